package com.luck.picture.lib;

import android.content.Intent;

/**
 * Stand-in for PictureSelector's option builder (com.luck.picture.lib): only the count is kept;
 * the other options are accepted and ignored.
 */
public final class PictureSelectionModel {
    private final PictureSelector _selector;
    private int _max = 9;

    PictureSelectionModel(PictureSelector selector) {
        _selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        _max = max;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int count) { return this; }

    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    public PictureSelectionModel videoQuality(int quality) { return this; }

    public PictureSelectionModel previewVideo(boolean preview) { return this; }

    public PictureSelectionModel videoMaxSecond(int seconds) { return this; }

    public PictureSelectionModel recordVideoSecond(int seconds) { return this; }

    /** Starts the picker with the fragment's startActivityForResult, so the fragment gets the result. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(_selector._fragment.getContext(), PictureSelectorActivity.class)
                .putExtra("MAX_COUNT", _max);
        _selector._fragment.startActivityForResult(intent, requestCode);
    }
}
