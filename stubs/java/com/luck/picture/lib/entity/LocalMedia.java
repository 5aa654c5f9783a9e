package com.luck.picture.lib.entity;

import java.io.Serializable;

/** Stand-in for PictureSelector's chosen media item (com.luck.picture.lib.entity): its file path. */
public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
