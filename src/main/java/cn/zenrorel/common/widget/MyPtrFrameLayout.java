/*
 * A pull-to-refresh frame that sends a move to the full pull handling only after the gesture has
 * become clearly vertical. Until then, moves go through dispatchTouchEventSupper instead.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyPtrFrameLayout extends PtrFrameLayout {

    public MyPtrFrameLayout(Context context) {
        super(context);
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    float _downX;
    float _downY;
    /**
     * The platform touch slop in pixels, read once when the view is constructed.
     */
    final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    boolean _fire;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _downX = event.getX();
            _downY = event.getY();
            // Each new gesture starts undecided.
            _fire = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - _downX);
            float dy = Math.abs(event.getY() - _downY);
            // A move counts as vertical once it passes the slop and is more than twice the
            // horizontal travel. For example, dx 10 and dy 25 qualifies if the slop is below 25.
            // After that, _fire stays true until the next ACTION_DOWN.
            if (dy > touchSlop && dy > 2 * dx) {
                _fire = true;
            }
            if (!_fire) {
                return dispatchTouchEventSupper(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
