/*
 * Places child views in rectangles given as fractions of the padded area, and can paint a row and
 * column grid with dividers behind them. reload() asks the adapter for the item count and gives
 * each index a holder: the existing child at that index, a recycled view, or a new holder from the
 * adapter, in that order. The holder's emptied frame is then passed to onBindViewHolder to fill,
 * and surplus children move to the recycle list. measureChildren and layoutChildren scale each
 * frame by the current padded size with the same pixelAlign rounding, so each block's size and
 * position agree. Each child's tag must be its ViewHolder, which the ViewHolder constructor sets.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 支持不规则块状排列
 * 每个block的布局由Adapter.onBindViewHolder()写入的RectF设定，值域为<code>[0, 1]</code>
 * <p/>
 * 其中ViewHolder与RecyclerView.ViewHolder结构相同，主要区别是增加了布局信息的存储
 */
public class FreeLayout extends ViewGroup {
    /**
     * Pushes a value away from zero before truncation, so float error just under a whole pixel
     * still reaches it: 0.333f * 300 = 99.9 becomes 100, not 99.
     */
    static final float PIXEL_ROUNDING_BIAS = 0.1f;
    /**
     * Views dropped by reload() because the adapter shrank. They stay tagged with their holders
     * and are taken from the front when the adapter grows again.
     */
    final ArrayList<View> _recycled = new ArrayList<>();
    private Decor _decor;
    /**
     * Scratch objects reused on every onDraw, so drawing allocates nothing per frame.
     */
    private final Path _tempPath;
    private final Rect _tempBound;

    public FreeLayout(Context context) {
        super(context);
        // ViewGroup skips onDraw by default; the Decor background and dividers are painted only
        // because of this call.
        setWillNotDraw(false);
        _tempPath = new Path();
        _tempBound = new Rect();
    }

    public FreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        _tempPath = new Path();
        _tempBound = new Rect();
    }

    public FreeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        _tempPath = new Path();
        _tempBound = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Decor decor = _decor;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int subWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int subHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (decor != null) {
            int rowCount = decor.getRowCount();
            int columnCount = decor.getColumnCount();
            for (int i = 0; i < rowCount; ++i) {
                // Cell edges use the integer formula i * size / count, so each cell's bottom is
                // the next cell's top and the last edge lands exactly on the padded end. For
                // example, height 100 with 3 rows gives 0, 33, 66, 100.
                int top = paddingTop + i * subHeight / rowCount;
                int bottom = paddingTop + (i + 1) * subHeight / rowCount;
                for (int j = 0; j < columnCount; ++j) {
                    int left =  paddingLeft + j * subWidth / columnCount;
                    int right = paddingLeft + (j + 1) * subWidth / columnCount;
                    _tempBound.set(left, top, right, bottom);
                    decor.onDrawBackground(canvas, i, j, _tempBound);
                }
            }

            // draw divider
            if (rowCount > 0) {
                for (int i = 0; i < rowCount + 1; ++i) {
                    Paint paint = decor.getDividerPaint(i, false);
                    if (paint != null) {
                        int y = paddingTop + i * subHeight / rowCount;
                        _tempPath.rewind();
                        _tempPath.moveTo(paddingLeft, y);
                        // The relative line spans the full padded width from the left padding.
                        _tempPath.rLineTo(subWidth, 0);
                        canvas.drawPath(_tempPath, paint);
                    }
                }
            }
            // Vertical dividers follow the same scheme, with index 0 as the left edge and
            // columnCount as the right edge.
            if (columnCount > 0) {
                for (int i = 0; i < columnCount + 1; ++i) {
                    Paint paint = decor.getDividerPaint(i, true);
                    if (paint != null) {
                        int x = paddingLeft + i * subWidth / columnCount;
                        _tempPath.rewind();
                        _tempPath.moveTo(x, paddingTop);
                        _tempPath.rLineTo(0, subHeight);
                        canvas.drawPath(_tempPath, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored. Sizes come from getWidth()/getHeight(), which already
        // hold the new frame at this point.
        measureChildren();
        layoutChildren();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children always get MarginLayoutParams, because measureChildren and layoutChildren cast
        // to that type to read margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    private void measureChildren() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); ++i) {
            final View view = getChildAt(i);
            final ViewHolder vh = (ViewHolder)view.getTag();
            // Each edge is rounded on its own so neighbouring blocks share an exact pixel edge.
            // For example, width 300 with left 0.25 and right 0.75 gives 75 and 225, so blockWidth
            // is 150 before margins.
            int left = pixelAlign(vh.logicalFrame.left * width);
            int right = pixelAlign(vh.logicalFrame.right * width);
            int top = pixelAlign(vh.logicalFrame.top * height);
            int bottom = pixelAlign(vh.logicalFrame.bottom * height);
            int blockWidth = right - left;
            int blockHeight = bottom - top;
            MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
            // The child is forced to exactly the block size minus its margins on both axes,
            // whatever its own layout params say.
            view.measure(
                          MeasureSpec.makeMeasureSpec(blockWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                          MeasureSpec.makeMeasureSpec(blockHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
        }
    }

    private void layoutChildren() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int subWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int subHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); ++i) {
            final View view = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams)view.getLayoutParams();
            final ViewHolder vh = (ViewHolder)view.getTag();
            // Only the left and top edges are recomputed. The right and bottom come from the
            // measured size, so margins inset the child inside its block.
            int x = pixelAlign(vh.logicalFrame.left * subWidth) + paddingLeft + lp.leftMargin;
            int y = pixelAlign(vh.logicalFrame.top * subHeight) + paddingTop + lp.topMargin;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    /**
     * Binding happens at once through reload(), not at the next layout pass.
     */
    public void setAdapter(Adapter adapter) {
        _adapter = adapter;
        reload();
    }

    public void reload() {
        reload(false);
    }

    public void reload(boolean fadeIn) {
        Adapter adapter = _adapter;
        // Without an adapter, all children and the recycle pool are dropped.
        if (adapter == null) {
            removeAllViews();
            _recycled.clear();
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; ++i) {
            ViewHolder vh;
            // Children already attached are rebound in place by index, so their views are not
            // removed and added again.
            if (i < getChildCount()) {
                vh = (ViewHolder) getChildAt(i).getTag();
            } else {
                if (_recycled.isEmpty()) {
                    vh = adapter.onCreateViewHolder(this);
                } else {
                    vh = (ViewHolder) _recycled.remove(0).getTag();
                }
                addView(vh.view);
            }
            // The frame is cleared before binding. If the adapter leaves dstRect untouched, the
            // block has zero size rather than keeping its old frame.
            vh.logicalFrame.setEmpty();
            adapter.onBindViewHolder(vh, vh.logicalFrame, i);
        }
        // Extra children are removed from the end, so indices 0..count-1 keep their views.
        while (count < getChildCount()) {
            int index = getChildCount() - 1;
            final View view = getChildAt(index);
            removeViewAt(index);
            _recycled.add(view);
        }
        // This runs with the current size. Before the first layout pass getWidth() is 0, so blocks
        // stay empty until onLayout runs.
        measureChildren();
        layoutChildren();
    }

    public void setDecor(Decor decor) {
        _decor = decor;
        // Only a redraw is needed; the decor does not affect child layout.
        invalidate();
    }

    /**
     * Holds a block's view together with its fractional frame.
     */
    public static class ViewHolder {
        public final View view;
        private final RectF logicalFrame = new RectF();

        public ViewHolder(View view) {
            this.view = view;
            // FreeLayout finds the holder through the view's tag, so the tag must not be replaced
            // with anything else.
            this.view.setTag(this);
        }
    }

    public interface Adapter<VH extends ViewHolder> {
        public int getItemCount();
        public VH onCreateViewHolder(FreeLayout parent);
        /**
         * dstRect is the holder's own frame. The values are fractions of the padded width and
         * height, normally from 0 to 1.
         */
        public void onBindViewHolder(VH holder, RectF dstRect, int position);
    }

    public interface Decor {
        public int getRowCount();
        public int getColumnCount();
        public void onDrawBackground(Canvas canvas, int row, int column, Rect bounds);
        /**
         * index runs from 0 to the row or column count inclusive; vertical is true for column
         * lines. Returning null skips that line.
         */
        public Paint getDividerPaint(int index, boolean vertical);
    }

    /**
     * Adds the bias away from zero, then truncates toward zero. For example, 2.95 becomes 3, -2.95
     * becomes -3, and 2.5 stays 2.
     */
    static int pixelAlign(float v) {
        return v > 0 ? (int) (v + PIXEL_ROUNDING_BIAS) : (int) (v - PIXEL_ROUNDING_BIAS);
    }


    private Adapter _adapter;
}
