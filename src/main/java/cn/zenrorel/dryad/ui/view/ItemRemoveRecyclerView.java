/*
 * Tracks one touch at a time through down(), startDrag() and onTouchEvent. down() records the row
 * under the finger and its sliding layout, sets the delete click on that row and closes any other
 * open row. Once the finger passes the touch slop more horizontally than vertically, the list
 * intercepts the gesture and scrolls the row's layout within 0.._max, the delete view's width. On
 * lift the row snaps fully open or shut. A tap without dragging closes an open row or reports
 * onItemClick. _open holds the one layout left open.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.zenrorel.dryad.R;

/**
 * A list of {@link RemoveAdapter} rows: a left swipe slides a row's layout to show its delete
 * button (item_delete); tapping it reports onDeleteClick, tapping a closed row onItemClick.
 */
public class ItemRemoveRecyclerView extends RecyclerView {
    public interface OnRemoveItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }

    OnRemoveItemClickListener _listener;
    /**
     * Sliding layout of the row touched last; null when that row is not a
     * RemoveAdapter.ApplyRemoveItemViewHolder.
     */
    LinearLayout _layout;
    LinearLayout _open;
    View _row;
    /**
     * _position is the adapter position at touch-down, _max the delete view's width and so the
     * furthest scroll, and _lastX the previous x used for step-by-step scrolling.
     */
    int _position, _max, _downX, _downY, _lastX;
    boolean _dragging;
    final int _slop;

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnRemoveItemClickListener listener) {
        _listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // ACTION_DOWN always reaches this method, so down() runs before any move or up of the
        // gesture is handled.
        if (e.getAction() == MotionEvent.ACTION_DOWN) down(e);
        else if (e.getAction() == MotionEvent.ACTION_MOVE && startDrag(e)) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int x = (int) e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(e)) {
                    // Finger travel to the left raises scrollX and reveals the delete view,
                    // clamped to 0.._max. With scrollX 30 and a move from 200 to 180 it becomes
                    // 50, or _max if smaller.
                    _layout.scrollTo(Math.max(0, Math.min(_max, _layout.getScrollX() + _lastX - x)), 0);
                    _lastX = x;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_dragging) {
                    _dragging = false;
                    // Snaps at half the delete width: with _max 160, a release at scrollX 90 opens
                    // fully and one at 70 closes.
                    boolean open = _layout.getScrollX() > _max / 2;
                    _layout.scrollTo(open ? _max : 0, 0);
                    _open = open ? _layout : null;
                    return true;
                }
                // A tap is an up within the slop of the down point; it first closes an open row,
                // and only a closed row reports onItemClick.
                if (e.getAction() == MotionEvent.ACTION_UP && _row != null && Math.abs(x - _downX) < _slop) {
                    if (_layout.getScrollX() != 0) {
                        _layout.scrollTo(0, 0);
                        _open = null;
                    } else if (_listener != null) {
                        _listener.onItemClick(_row, _position);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** Takes the row under the finger; a row left open elsewhere closes. */
    private void down(MotionEvent e) {
        _downX = _lastX = (int) e.getX();
        _downY = (int) e.getY();
        _dragging = false;
        _row = findChildViewUnder(e.getX(), e.getY());
        ViewHolder holder = _row == null ? null : getChildViewHolder(_row);
        // Only rows of the adapter's removable holder type take part; for any other row both _row
        // and _layout are null, so no drag or tap is handled.
        if (!(holder instanceof RemoveAdapter.ApplyRemoveItemViewHolder)) {
            _row = null;
            _layout = null;
        } else {
            _layout = ((RemoveAdapter.ApplyRemoveItemViewHolder) holder).layout;
            _position = holder.getAdapterPosition();
            View delete = _layout.findViewById(R.id.item_delete);
            // If the delete view is not laid out yet its width is 0, and startDrag then refuses to
            // begin a drag.
            _max = delete.getWidth();
            LinearLayout layout = _layout;
            // Set again on every touch-down for the row; the position is re-read at click time so
            // a row that moved after earlier removals reports its current index, and NO_POSITION
            // is skipped.
            delete.setOnClickListener(v -> {
                layout.scrollTo(0, 0);
                _open = null;
                int position = holder.getAdapterPosition();
                if (_listener != null && position != NO_POSITION) _listener.onDeleteClick(position);
            });
        }
        // Touching any other row, or empty space, closes the row left open before.
        if (_open != null && _open != _layout) {
            _open.scrollTo(0, 0);
            _open = null;
        }
    }

    /** Whether a horizontal drag of the row is under way (begins once the finger passes the slop). */
    private boolean startDrag(MotionEvent e) {
        // Once started, the drag stays on until up or cancel clears _dragging.
        if (_dragging) return true;
        if (_layout == null || _max == 0) return false;
        int dx = (int) e.getX() - _downX, dy = (int) e.getY() - _downY;
        // The drag starts only after the horizontal distance passes the slop and beats the
        // vertical, so vertical list scrolling is left alone.
        if (Math.abs(dx) > _slop && Math.abs(dx) > Math.abs(dy)) {
            _dragging = true;
            // Stops ancestors, such as an outer scrolling container, from taking the gesture once
            // the row is sliding.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return _dragging;
    }
}
