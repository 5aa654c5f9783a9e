package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ToggleButton library (com.zcw.togglebutton): a small on/off switch. A tap flips
 * it and tells the listener; setToggleOn/Off only set the state, which is kept as the view's
 * selected state.
 */
public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnToggleChanged _listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setSelected(!isSelected());
            if (_listener != null) _listener.onToggle(isSelected());
        });
    }

    public void setToggleOn() {
        setSelected(true);
    }

    public void setToggleOff() {
        setSelected(false);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        _listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        _paint.setColor(isSelected() ? 0xFF4CD964 : 0xFFDDDDDD);
        canvas.drawRoundRect(0, 0, w, h, r, r, _paint);
        _paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(isSelected() ? w - r : r, r, r - 2, _paint);
    }
}
