package com.luck.picture.lib.config;

/** Stand-in for PictureSelector's media type constants (com.luck.picture.lib.config). */
public final class PictureMimeType {
    public static int ofVideo() {
        return 2;
    }
}
