/*
 * Inflates the error_view layout into itself and lets callers set an icon, a title, a description
 * and a top spacer for an empty or error state. Each of the three constructors performs the same
 * inflate and lookup, so a layout or id change must be made in all three.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrorel.common.R;

/**
 * 有错误提示的空布局
 */
public class ErrorView extends FrameLayout {
    TextView _text;
    TextView _desc;
    ImageView _icon;
    ImageView _topMargin;
    /**
     * Last icon id passed to setIcon, kept even when that id cleared the image.
     */
    int _iconRes;

    public ErrorView(Context context) {
        super(context);
        inflate(this.getContext(), R.layout.error_view, this);

        _icon = (ImageView) findViewById(R.id.icon);
        _topMargin = (ImageView) findViewById(R.id.top_margin);
        _text = (TextView) findViewById(R.id.text);
        _desc = (TextView) findViewById(R.id.desc);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(this.getContext(), R.layout.error_view, this);

        _icon = (ImageView) findViewById(R.id.icon);
        _topMargin = (ImageView) findViewById(R.id.top_margin);
        _text = (TextView) findViewById(R.id.text);
        _desc = (TextView) findViewById(R.id.desc);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(this.getContext(), R.layout.error_view, this);

        _icon = (ImageView) findViewById(R.id.icon);
        _topMargin = (ImageView) findViewById(R.id.top_margin);
        _text = (TextView) findViewById(R.id.text);
        _desc = (TextView) findViewById(R.id.desc);
    }

    /**
     * Ids above 0 load the drawable; 0 or a negative value clears the image, so setIcon(0) removes
     * any icon.
     */
    public void setIcon(@DrawableRes int icon) {
        _iconRes = icon;
        if (icon > 0) {
            _icon.setImageResource(icon);
        } else {
            _icon.setImageDrawable(null);
        }

    }

    /**
     * Same rule as setIcon: a non-positive id clears the title instead of being looked up as a
     * resource.
     */
    public void setText(@StringRes int text) {
        if (text > 0) {
            _text.setText(text);
        } else {
            _text.setText(null);
        }
    }

    public void setText(String text) {
        _text.setText(text);
    }

    /**
     * A non-positive id clears the description line in the same way.
     */
    public void setDesc(@StringRes int desc) {
        if (desc > 0) {
            _desc.setText(desc);
        } else {
            _desc.setText(null);
        }
    }

    public void setDesc(String desc) {
        _desc.setText(desc);
    }


    /**
     * Shows the spacer view; nothing in this class hides it again, so the margin stays once
     * requested.
     */
    public void needTopMargin() {
        _topMargin.setVisibility(VISIBLE);
    }
}
