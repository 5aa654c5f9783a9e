package cn.zenrorel.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A horizontal strip of image thumbnails inside a vertical ScrollView; it leaves vertical scrolling
 * to the ScrollView.
 */
public class UploadRecordImagesRecyclerView extends RecyclerView {
    public UploadRecordImagesRecyclerView(Context context) {
        this(context, null);
    }

    public UploadRecordImagesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With nested scrolling off, vertical drags go to the enclosing ScrollView instead of this
        // strip.
        setNestedScrollingEnabled(false);
    }
}
