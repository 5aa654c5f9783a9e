/*
 * Turns raw touches on a view into per-cell press, click and long-press callbacks for a grid with
 * the given column and row counts. onTouch feeds every event to a GestureDetector whose listener
 * is this object. onDown maps the point to a cell with hitTest and stores it in _hit, the later
 * gesture callbacks act on that stored cell, and onTouch clears it on UP or CANCEL. If a tap's
 * press was never shown, it gets a short press that a main-thread Runnable clears later; pending
 * Runnables are kept per Hit so a new press on an equal Hit can cancel them.
 */
package cn.zenrorel.common.widget.calendar;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;

public abstract class GridPageTouchListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
    /**
     * Main-thread handler, shared by all instances, that runs the delayed unpress Runnables.
     */
    static final Handler HANDLER = new Handler(Looper.getMainLooper());

    final View _view;
    final GestureDetector _gd;
    final int _columnCount;
    final int _rowCount;

    /**
     * 最后一个命中的格子
     * 如果为null, 说明没有命中任何格子
     */
    Hit _hit;
    /**
     * True while onPressed(_hit, true) has been reported for the current hit.
     */
    boolean _pressShown;
    /**
     * 点击后要解除压下的Runnable
     */
    final HashMap<Hit, UnpressRunnable> _unpressRunnables = new HashMap<Hit, UnpressRunnable>();

    public GridPageTouchListener(View view, int columnCount, int rowCount) {
        _view = view;
        _gd = new GestureDetector(view.getContext(), this);
        _gd.setIsLongpressEnabled(true);
        this._columnCount = columnCount;
        this._rowCount = rowCount;
    }

    /**
     * Returns the cell under the event in content coordinates, with padding removed, or null when
     * the view has no content area or the point lies outside the grid.
     */
    Hit hitTest(MotionEvent e) {
        int w = _view.getWidth() - _view.getPaddingLeft() - _view.getPaddingRight();
        int h = _view.getHeight() - _view.getPaddingTop() - _view.getPaddingBottom();

        // Guards the divisions below against zero width or height.
        if (w < 1 || h < 1)
            return null;

        int x = (int) e.getX();
        int y = (int) e.getY();

        x -= _view.getPaddingLeft();
        y -= _view.getPaddingTop();

        // Integer division picks the cell; e.g. 7 columns, w = 700, x = 350 gives 7*350/700 = 3.
        // Points in the padding give a negative offset or a too-large index and are rejected
        // below; the offset is checked, as division rounds a small negative one to index 0.
        int column = _columnCount * x / w;
        int row = _rowCount * y / h;

        if (x < 0 || y < 0
                || column < 0
                || column >= _columnCount
                || row < 0
                || row >= _rowCount)
            return null;

        return new Hit(x, y, column, row);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != _view)
            return false;

        // The detector calls back into this object during this call, so for an UP the tap is
        // handled before the reset below.
        boolean consumed = _gd.onTouchEvent(event);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_UP) {
            if (_hit != null) {
                if (_pressShown)
                    onPressed(_hit, false);

                _hit = null;
                _pressShown = false;
            }
        }

        return consumed;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Releases any cell still pressed from an earlier gesture before testing the new point.
        if (_hit != null)
            onPressed(_hit, false);

        _pressShown = false;

        _hit = hitTest(e);
        if (_hit != null) {
            _pressShown = true;
            onPressed(_hit, true);
        }

        // Returning false on a miss leaves the gesture unconsumed by this listener.
        return _hit != null;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (_hit != null) {
            // Cancels a pending delayed unpress for an equal Hit so that it cannot clear the press
            // shown here.
            UnpressRunnable ur = _unpressRunnables.remove(_hit);
            if (ur != null)
                HANDLER.removeCallbacks(ur);

            _pressShown = true;
            onPressed(_hit, true);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean ret;
        // ret is set to whether a cell is hit, and the click is reported only in that case.
        if (ret = _hit != null) {
            if (_pressShown)
                onPressed(_hit, false);
            else {
                onPressed(_hit, true);
                HANDLER.postDelayed(
                        new UnpressRunnable(_hit),
                        ViewConfiguration.getPressedStateDuration());
            }

            onClicked(_hit);
        }

        return ret;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // _hit is null when the down missed every cell, so onLongClick can be given null.
        onLongClick(_hit, e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * 捕获单击事件
     */
    protected abstract void onClicked(Hit hit);

    /**
     * 捕获长按事件
     */
    protected abstract void onLongClick(Hit hit, MotionEvent e);

    /**
     * 捕获按下或解除按下事件
     */
    protected abstract void onPressed(Hit hit, boolean down);

    class UnpressRunnable implements Runnable {
        final Hit hit;

        /**
         * Registers itself under its Hit at creation so onShowPress can find and cancel it before
         * it runs.
         */
        UnpressRunnable(Hit hit) {
            this.hit = hit;
            _unpressRunnables.put(hit, this);
        }

        @Override
        public void run() {
            // Drops its own map entry before releasing the cell, so the map holds only runnables
            // that are still pending.
            _unpressRunnables.remove(hit);
            onPressed(hit, false);
        }
    }

    public static class Hit {
        /**
         * 被击中的位置
         */
        public final int downX;
        public final int downY;
        /**
         * 被击中的列
         */
        public final int column;
        /**
         * 被击中的行
         */
        public final int row;

        public Hit(int downX, int downY, int column, int row) {
            this.downX = downX;
            this.downY = downY;
            this.column = column;
            this.row = row;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Hit hit = (Hit) o;

            return downX == hit.downX
                    && downY == hit.downY
                    && column == hit.column
                    && row == hit.row;
        }

        @Override
        public int hashCode() {
            int result = downX;
            result = 31 * result + downY;
            result = 31 * result + column;
            result = 31 * result + row;
            return result;
        }
    }
}
