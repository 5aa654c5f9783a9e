package cn.zenrorel.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** Settings row text that shows a right-hand arrow while clickable. */
public class ClickableTextView extends AppCompatTextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets clickability and puts {@code resId} (or nothing) as the right drawable, keeping the others. */
    public void setClickable(boolean clickable, @DrawableRes int resId) {
        super.setClickable(clickable);
        // Slots are left, top, right, bottom; index 2 is the right-hand one.
        Drawable[] d = getCompoundDrawables();
        // When not clickable, an empty BitmapDrawable takes the arrow's place, so the right slot
        // shows nothing.
        d[2] = clickable ? getResources().getDrawable(resId) : new BitmapDrawable();
        // The other three drawables are passed back unchanged; all get their intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
    }
}
