package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the PhotoPicker library's picker screen (me.iwf.photopicker): lists the image files
 * of the device's Pictures folder; tapping rows selects up to the int extra "MAX_COUNT" (default 9);
 * "完成" returns RESULT_OK with the chosen paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerActivity extends Activity {
    protected ListView _list;
    protected ArrayList<String> _paths = new ArrayList<>();

    /** The folder listed and the file endings shown. */
    protected File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    protected String[] endings() {
        return new String[]{".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    }

    /** The result intent for the chosen paths. */
    protected Intent result(ArrayList<String> chosen) {
        return new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra("MAX_COUNT", 9);
        // Only the top level of the public Pictures folder is read here. The PhotoPicker library
        // instead queries the device's MediaStore across all albums, so photos in other folders or
        // subfolders never appear in this stub.
        File[] files = folder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                for (String e : endings()) if (f.isFile() && name.endsWith(e)) _paths.add(f.getAbsolutePath());
            }
        }
        _list = new ListView(this);
        _list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        _list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, _paths));
        _list.setOnItemClickListener((parent, view, position, id) -> {
            if (_list.getCheckedItemCount() > max) _list.setItemChecked(position, false);
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = _list.getCheckedItemPositions();
            for (int i = 0; i < _paths.size(); i++) if (checked.get(i)) chosen.add(_paths.get(i));
            setResult(RESULT_OK, result(chosen));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(_list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }
}
