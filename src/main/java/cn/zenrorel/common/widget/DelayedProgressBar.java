package cn.zenrorel.common.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;

/** Progress bar that appears only after a short delay and stays a minimum time (show()/hide()). */
public class DelayedProgressBar extends ContentLoadingProgressBar {

    /**
     * Constructors only pass through. The delay and minimum-show behaviour come from
     * ContentLoadingProgressBar.
     */
    public DelayedProgressBar(Context context) {
        super(context);
    }

    public DelayedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
