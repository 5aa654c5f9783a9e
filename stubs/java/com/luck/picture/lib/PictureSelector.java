package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's entry point (com.luck.picture.lib): {@code create(fragment)
 * .openGallery(type)...forResult(code)} starts {@link PictureSelectorActivity} from the fragment;
 * {@link #obtainMultipleResult} reads its result.
 */
public final class PictureSelector {
    final Fragment _fragment;

    private PictureSelector(Fragment fragment) {
        _fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /**
     * This ignores mimeType and always lists videos; PictureSelector lists the asked type.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The chosen files; empty when there is no result. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_RESULT);
        if (paths != null) for (String p : paths) list.add(new LocalMedia(p));
        return list;
    }
}
