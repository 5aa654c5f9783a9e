/*
 * Shows a list of images in a swipeable pager, each page a zoomable PhotoView filled through
 * Glide, with the current image's caption in a TextView below. Callers build the launch Intent
 * with buildIntent, and onCreate reads the list, start position and editable flag back from its
 * extras. In editable mode the delete button removes the shown image from the same list the
 * adapter reads, and the result Intent is replaced after every removal. Removing the last image
 * closes the screen.
 */
package cn.zenrorel.dryad.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;

import cn.zenrorel.common.app.AppCompatActivityX;
import cn.zenrorel.dryad.R;
import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen image pager (PhotoView, Glide). In editable mode "删除" removes the current image, and
 * leaving returns RESULT_OK with the remaining list under "images".
 */
public class ImagePreviewActivity extends AppCompatActivityX {
    /**
     * The same "images" key carries the list passed in and the list handed back as the result.
     */
    static final String EXTRA_IMAGES = "images";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_EDITABLE = "editable";

    /** One image: url is the thumbnail, fullUrl the full image (shown, url when empty), desc a caption. */
    public static class Image implements Serializable {
        public String url;
        public String fullUrl;
        public String desc;
    }

    /** A viewer of one image; from (the tapped view) is not used. */
    public static Intent buildIntent(Context context, Image image, View from) {
        // A single image becomes a one-item list opened at position 0, not editable.
        ArrayList<Image> images = new ArrayList<>();
        images.add(image);
        return buildIntent(context, images, 0, from, false);
    }

    /** The images starting at position (0-based); from (the tapped view) is not used. */
    public static Intent buildIntent(Context context, ArrayList<Image> images, int position, View from, boolean editable) {
        return new Intent(context, ImagePreviewActivity.class).putExtra(EXTRA_IMAGES, images)
                .putExtra(EXTRA_POSITION, position).putExtra(EXTRA_EDITABLE, editable);
    }

    private ArrayList<Image> _images;
    private boolean _editable;
    private ViewPager _pager;
    private TextView _desc;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // A missing extra becomes an empty list, so getCount returns 0 and the delete handler
        // returns at once.
        _images = (ArrayList<Image>) getIntent().getSerializableExtra(EXTRA_IMAGES);
        if (_images == null) _images = new ArrayList<>();
        _editable = getIntent().getBooleanExtra(EXTRA_EDITABLE, false);
        _desc = (TextView) findViewById(R.id.desc);
        View delete = findViewById(R.id.delete);
        delete.setVisibility(_editable ? View.VISIBLE : View.GONE);
        // Set up front so that leaving without deleting anything still returns RESULT_OK with the
        // unchanged list.
        if (_editable) setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGES, _images));
        // The listener reads _pager only when clicked, which is after onCreate has assigned it
        // below.
        delete.setOnClickListener(v -> {
            if (_images.isEmpty()) return;
            // Removes by index. Example: three images, viewing index 2, the third is removed and
            // the pager falls back to index 1 after the refresh.
            _images.remove(_pager.getCurrentItem());
            // A fresh result after each removal, so the caller gets the list as it stands when the
            // screen closes.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGES, _images));
            if (_images.isEmpty()) {
                finish();
                return;
            }
            // With getItemPosition returning POSITION_NONE, this makes the pager drop and rebuild
            // every page, so no page keeps showing a removed image.
            _pager.getAdapter().notifyDataSetChanged();
            showDesc();
        });
        _pager = (ViewPager) findViewById(R.id.view_pager);
        _pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return _images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every existing page as gone on each data change; without it, pages after a
                // deleted image would keep their old pictures.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView view = new PhotoView(container.getContext());
                Image image = _images.get(position);
                // Loads fullUrl when it is set and falls back to the thumbnail url when fullUrl is
                // null or empty.
                Glide.with(ImagePreviewActivity.this).load(TextUtils.isEmpty(image.fullUrl) ? image.url : image.fullUrl).into(view);
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        _pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDesc();
            }
        });
        // Jumps without animation. ViewPager clamps an out-of-range position to the first or last
        // page.
        _pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        // Called directly so the caption is set for the starting page even when no page-change
        // event fires.
        showDesc();
    }

    private void showDesc() {
        int i = _pager.getCurrentItem();
        // The size check covers an empty list (current item 0, size 0); it and a null desc both
        // give an empty caption.
        _desc.setText(i < _images.size() && _images.get(i).desc != null ? _images.get(i).desc : "");
    }

}
