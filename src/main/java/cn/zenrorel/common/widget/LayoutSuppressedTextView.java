/*
 * A TextView whose requestLayout only marks itself for relayout through forceLayout, without
 * asking its parents. Text or size changes are therefore applied at the next layout pass started
 * elsewhere.
 */
package cn.zenrorel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LayoutSuppressedTextView extends TextView {
    public LayoutSuppressedTextView(Context context) {
        super(context);
    }

    public LayoutSuppressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutSuppressedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void requestLayout() {
        forceLayout();
    }
}
