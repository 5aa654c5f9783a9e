package com.luck.picture.lib;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Stand-in for PictureSelector's picker screen (com.luck.picture.lib): the photo picker stand-in
 * over the device's Movies folder, listing video files; "完成" returns RESULT_OK with the chosen
 * paths, read back by {@link PictureSelector#obtainMultipleResult}.
 */
public class PictureSelectorActivity extends PhotoPickerActivity {
    static final String EXTRA_RESULT = "extra_result_media";

    @Override
    protected File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    }

    @Override
    protected String[] endings() {
        return new String[]{".mp4", ".3gp", ".mkv", ".webm", ".mov"};
    }

    @Override
    protected Intent result(ArrayList<String> chosen) {
        return new Intent().putStringArrayListExtra(EXTRA_RESULT, chosen);
    }
}
