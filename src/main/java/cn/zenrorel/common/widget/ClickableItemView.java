/*
 * Builds a horizontal, vertically centred row from the clickable_item_view layout, holding a
 * title, a value and a red star marker, and makes it clickable. The setters change the title's
 * text, colour, size and left icon and the value's text, while the two setClickable forms add or
 * remove the value's right icon.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrorel.common.R;

public class ClickableItemView extends LinearLayout {
    TextView _title;
    TextView _value;
    TextView _starRed;

    /**
     * Each constructor inflates the layout, finds the three text views, then calls the overridden
     * setClickable, which needs _value to be found already.
     */
    public ClickableItemView(Context context) {
        super(context);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.clickable_item_view, this);
        _title = (TextView) findViewById(R.id.__title);
        _value = (TextView) findViewById(R.id.__value);
        _starRed = (TextView) findViewById(R.id.__star_red);

        setClickable(true);

    }

    public ClickableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.clickable_item_view, this);
        _title = (TextView) findViewById(R.id.__title);
        _value = (TextView) findViewById(R.id.__value);
        _starRed = (TextView) findViewById(R.id.__star_red);

        setClickable(true);
    }

    public ClickableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.clickable_item_view, this);
        _title = (TextView) findViewById(R.id.__title);
        _value = (TextView) findViewById(R.id.__value);
        _starRed = (TextView) findViewById(R.id.__star_red);

        setClickable(true);

    }

    public void setTitle(@StringRes int title) {
        _title.setText(title);
    }
    /**
     * Takes a colour resource id, not a colour value, and resolves it through the resources before
     * applying it.
     */
    public void setTitleColor(int colorRes){
        _title.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitle(String title) {
        _title.setText(title);
    }

    /**
     * The int is passed to TextView.setTextSize(float), so it is read as scaled pixels (sp).
     */
    public void setTitleSize(int size) {
        _title.setTextSize(size);
    }

    public void setValue(String value) {
        _value.setText(value);
    }

    public void setIcon(Drawable icon) {
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set to
        // its intrinsic size first; passing null clears the other three title slots.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        _title.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // Turning clicks off strips all four value drawables, not just the right one; turning them
        // on changes none.
        if (!clickable) {
            _value.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setClickable(boolean clickable,int ResId) {
        super.setClickable(clickable);
        // The array holds left, top, right, bottom; only slot 2 (right) is replaced, and an empty
        // BitmapDrawable fills it when not clickable.
        Drawable[] drawables=_value.getCompoundDrawables();
        if (clickable) {
            drawables[2]=getResources().getDrawable(ResId);
        } else {
            drawables[2]=new BitmapDrawable();
        }
        _value.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],drawables[2],drawables[3]);
    }
    public void setTitleIcon(int resId){
        // Unlike setIcon, this keeps the other three title drawables and sizes the new one to its
        // intrinsic bounds.
        Drawable[] drawables=_title.getCompoundDrawables();
        drawables[0]=getResources().getDrawable(resId);
        _title.setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],drawables[2],drawables[3]);
    }
    public String getValue() {
        return _value.getText().toString();
    }

    public void setIcon(@DrawableRes int icon) {
        setIcon(getResources().getDrawable(icon));
    }

    /**
     * Nothing in this class hides the star again.
     */
    public void requiredPoint() {
        _starRed.setVisibility(VISIBLE);
    }
}
