/*
 * Draws section headers over a RecyclerView, using a SectionIndexer adapter to map item positions
 * to sections. getItemOffsets reserves space next to a section's first item (for TOP/BOTTOM) or
 * every item from it onward (for LEFT/RIGHT). It also records the layout manager's decoration size
 * there as the header's offset. onDrawOver walks the visible children from last to first, places
 * each section's header, and for sticky headers keeps them between the top limit and the header
 * below. Header holders live in _cachedScrap and are reused by section, then by view type, with
 * flags ensuring a holder used in the latest draw is not given to a different section.
 */
package cn.zenrorel.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public static class HeaderViewHolder {
        /**
         * A holder fetched during a pass is marked JUST_USED. At the end of drawHeader it becomes
         * DONT_REUSE, and any other holder becomes REUSABLE. A holder therefore stays with its
         * section until a whole draw passes without it.
         */
        private static final int FLAG_REUSABLE = 0;
        private static final int FLAG_DONT_REUSE = 1;
        private static final int FLAG_JUST_USED = 2;

        public final View view;

        public HeaderViewHolder(View view) {
            if (view == null) {
                throw new InvalidParameterException();
            }
            this.view = view;
        }

        public int getViewType() {
            return _viewType;
        }

        public int getGravity() {
            return _gravity;
        }

        public boolean getSticky() {
            return _sticky;
        }

        public void setSticky(boolean sticky) {
            _sticky = sticky;
        }

        /**
         * Width is measured as a fixed dimension and height as the scrolling one, both against the
         * parent's size minus padding. The header is laid out at the origin, and draw() moves it
         * with a canvas translation.
         */
        private void measureAndLayout(RecyclerView parent) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                // Headers without params take the layout manager's defaults.
                lp = parent.getLayoutManager().generateDefaultLayoutParams();
                view.setLayoutParams(lp);
            }

            int widthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parent.getWidth(), parent.getPaddingLeft() + parent.getPaddingRight(), lp.width, false);
            int heightSpec = RecyclerView.LayoutManager.getChildMeasureSpec(parent.getHeight(), parent.getPaddingTop() + parent.getPaddingBottom(), lp.height, true);

            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.setDrawingCacheEnabled(true);
        }

        private void draw(Canvas canvas, int x, int y) {
            canvas.save();
            canvas.translate(x, y);
            // The drawing cache is enabled in measureAndLayout and built here before drawing.
            view.getDrawingCache(); // 绘制前先构建绘图缓存
            view.draw(canvas);
            canvas.restore();
        }

        /**
         * A header that is not VISIBLE reports zero size. It then reserves no space and drawHeader
         * does not draw it.
         */
        private int getHeight() {
            return view.getVisibility() == View.VISIBLE ? view.getMeasuredHeight() : 0;
        }

        private int getWidth() {
            return view.getVisibility() == View.VISIBLE ? view.getMeasuredWidth() : 0;
        }

        private int _viewType;
        private int _gravity;
        /**
         * The decoration size read from the layout manager for the section's start item.
         * drawHeader adds it to the header's position on its gravity's axis.
         */
        private int _offset;
        /**
         * -1 means unbound. getHeaderViewHolder rebinds whenever this differs from the requested
         * section.
         */
        private int _headerIndex = -1;
        private boolean _sticky = true;
        private int _flag = FLAG_REUSABLE;

        /**
         * View type and gravity are kept, so the holder can still be reused for any section of the
         * same type.
         */
        private void reset() {
            _headerIndex = -1;
            _sticky = true;
            _flag = FLAG_REUSABLE;
            _offset = 0;
        }
    }

    /**
     * Adapter to get views of header.
     */
    public interface HeaderAdapter<VH extends HeaderViewHolder> extends SectionIndexer {
        /**
         * Returns view type of header
         * 
         * @param headerIndex
         *            header index between 0 and {@link android.widget.SectionIndexer#getSections()}
         */
        int getHeaderViewType(int headerIndex);

        /**
         * Returns gravity of header, it could be {@link android.view.Gravity Gravity}.{TOP,LEFT,RIGHT,BOTTOM}
         */
        int getHeaderViewGravity(int viewType);

        /**
         * Create view holder.
         */
        VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

        /**
         * Bind data to header view.
         * 
         * @param headerIndex
         *            header index between 0 and {@link android.widget.SectionIndexer#getSections()}
         */
        void onBindHeaderViewHolder(VH viewHolder, int headerIndex);
    }

    private static final String TAG = StickyHeaderDecoration.class.getName();

    private final HeaderAdapter _adapter;
    /**
     * Every header holder ever created; this list grows to the largest number of headers needed at
     * once.
     */
    private final ArrayList<HeaderViewHolder> _cachedScrap = new ArrayList<>();

    public StickyHeaderDecoration(HeaderAdapter adapter) {
        if (adapter == null) {
            throw new InvalidParameterException();
        }
        _adapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        boolean clipToPadding = parent.getLayoutManager().getClipToPadding();
        c.save();
        // With clipToPadding, headers cannot draw into the padding.
        if (clipToPadding) {
            c.clipRect(
                    parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        }
        // Only horizontal padding is applied here. Header x values in drawHeader are relative to
        // the padded left, while y values stay in parent coordinates.
        c.translate(parent.getPaddingLeft(), 0);
        drawHeader(c, parent);
        c.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items with no layout position or no section get no extra space.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildLayoutPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final int headerIndex = _adapter.getSectionForPosition(position);
        final int startPosition = _adapter.getPositionForSection(headerIndex);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();

        if (headerIndex != RecyclerView.NO_POSITION) {
            // Fetching the holder here binds and measures it, so its size is known before items
            // are laid out.
            final HeaderViewHolder viewHolder = getHeaderViewHolder(parent, headerIndex);
            int gravity = viewHolder.getGravity();
            // TOP and BOTTOM reserve space only above or below the section's first item. LEFT and
            // RIGHT inset every item from the start position on, forming a side column.
            if (gravity == Gravity.TOP) {
                if (position == startPosition) {
                    viewHolder._offset = lm.getTopDecorationHeight(view);
                    outRect.top = viewHolder.getHeight();
                }
            } else if (gravity == Gravity.BOTTOM) {
                if (position == startPosition) {
                    viewHolder._offset = lm.getBottomDecorationHeight(view);
                    outRect.bottom = viewHolder.getHeight();
                }

            } else if (gravity == Gravity.LEFT) {
                if (position >= startPosition) {
                    if (position == startPosition) {
                        viewHolder._offset = lm.getLeftDecorationWidth(view);
                    }
                    outRect.left = viewHolder.getWidth();
                }
            } else if (gravity == Gravity.RIGHT) {
                if (position >= startPosition) {
                    if (position == startPosition) {
                        viewHolder._offset = lm.getRightDecorationWidth(view);
                    }
                    outRect.right = viewHolder.getWidth();
                }
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        final int childCount = parent.getChildCount();
        boolean clipToPadding = parent.getLayoutManager().getClipToPadding();
        // The smallest top a sticky header may take: the top padding when content is clipped to
        // it, else 0.
        int previousHeaderTop = clipToPadding ? parent.getPaddingTop() : 0;// 吸顶标题的最小位置，默认为0，clipToPadding时为paddingTop
        // The top of the header drawn just below. It starts unbounded because the loop runs
        // bottom-up.
        int lastHeaderTop = Integer.MAX_VALUE;

        for (int i = childCount - 1; i >= 0; --i) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildLayoutPosition(child);
            // A child with no layout position ends the whole pass, skipping the remaining headers
            // and the flag update.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final int headerIndex = _adapter.getSectionForPosition(position);
            final int startPosition = _adapter.getPositionForSection(headerIndex);
            if (headerIndex == RecyclerView.NO_POSITION) {
                continue;
            }
            // A header is drawn at the first item of its section. The topmost visible child also
            // gets one when its section began above the screen, so the current section's header
            // stays shown.
            if (position == startPosition ||
                    i == 0 && position > startPosition) {
                HeaderViewHolder headerViewHolder = getHeaderViewHolder(parent, headerIndex);
                int headerHeight = headerViewHolder.getHeight();
                int headerWidth = headerViewHolder.getWidth();
                int headerTop;
                int headerLeft;
                if (headerViewHolder._gravity == Gravity.TOP) {
                    headerLeft = 0;
                    // The decorated top already includes the space reserved in getItemOffsets.
                    headerTop = layoutManager.getDecoratedTop(child) + headerViewHolder._offset;
                } else if (headerViewHolder._gravity == Gravity.BOTTOM) {
                    headerLeft = 0;
                    headerTop = child.getBottom() + headerViewHolder._offset;
                } else if (headerViewHolder._gravity == Gravity.LEFT) {
                    headerLeft = headerViewHolder._offset;
                    headerTop = child.getTop();
                } else if (headerViewHolder._gravity == Gravity.RIGHT) {
                    // paddingLeft is subtracted because the canvas was already moved right by it
                    // in onDrawOver.
                    headerLeft = child.getRight() - parent.getPaddingLeft() + headerViewHolder._offset;
                    headerTop = child.getTop();
                } else {
                    throw new IllegalStateException();
                }
                // Sticky example: a header 40 tall with a computed top of -100 is raised to 0. If
                // the next header below sits at 30, it becomes min(0, 30 - 40) = -10, pushed up by
                // the incoming header.
                if (headerHeight > 0 && headerWidth > 0) {
                    if (headerViewHolder.getSticky()) {
                        headerTop = Math.max(headerTop, previousHeaderTop);
                        headerTop = Math.min(headerTop, lastHeaderTop - headerHeight);
                    }
                    headerViewHolder.draw(c, headerLeft, headerTop);
                }
                // Recorded even when the header was not drawn or is not sticky, so it still limits
                // the header above.
                lastHeaderTop = headerTop;
            }
        }

        // Ages the flags for the next pass; see the flag constants.
        final int size = _cachedScrap.size();
        for (int i = 0; i < size; ++i) {
            HeaderViewHolder viewHolder = _cachedScrap.get(i);
            if (viewHolder._flag == HeaderViewHolder.FLAG_JUST_USED) {
                viewHolder._flag = HeaderViewHolder.FLAG_DONT_REUSE;
            } else {
                viewHolder._flag = HeaderViewHolder.FLAG_REUSABLE;
            }
        }
    }

    private void bindHeaderViewHolder(RecyclerView parent, HeaderViewHolder viewHolder, int headerIndex) {
        _adapter.onBindHeaderViewHolder(viewHolder, headerIndex);
        viewHolder._headerIndex = headerIndex;
        // The offset is cleared on rebind and set again by getItemOffsets for the new section.
        viewHolder._offset = 0;
        viewHolder.measureAndLayout(parent);
    }

    private HeaderViewHolder getHeaderViewHolder(RecyclerView parent, int headerIndex) {
        if (headerIndex == RecyclerView.NO_POSITION) {
            throw new IllegalStateException();
        }

        HeaderViewHolder headerViewHolder = _getHeaderViewHolder(parent, headerIndex);
        headerViewHolder._flag = HeaderViewHolder.FLAG_JUST_USED;
        // Rebinding and measuring happen only when the holder last served another section.
        if (headerViewHolder._headerIndex != headerIndex) {
            bindHeaderViewHolder(parent, headerViewHolder, headerIndex);
        }
        return headerViewHolder;
    }

    /**
     * Lookup order: first a holder already bound to this section, then a REUSABLE holder of the
     * same view type, else a new holder from the adapter. A new holder is appended to the cache
     * with its type and gravity.
     */
    private HeaderViewHolder _getHeaderViewHolder(RecyclerView parent, int headerIndex) {
        int size = _cachedScrap.size();
        for (int i = 0; i < size; ++i) {
            HeaderViewHolder headerViewHolder = _cachedScrap.get(i);
            if (headerViewHolder._headerIndex == headerIndex) {
                return headerViewHolder;
            }
        }

        int viewType = _adapter.getHeaderViewType(headerIndex);
        for (int i = 0; i < size; ++i) {
            HeaderViewHolder headerViewHolder = _cachedScrap.get(i);
            if (headerViewHolder._flag == HeaderViewHolder.FLAG_REUSABLE
                    && headerViewHolder._viewType == viewType) {
                return headerViewHolder;
            }
        }

        int gravity = _adapter.getHeaderViewGravity(viewType);
        // Only the four plain gravities are accepted; combined values such as TOP|LEFT are
        // rejected.
        if (gravity != Gravity.LEFT
                && gravity != Gravity.RIGHT
                && gravity != Gravity.TOP
                && gravity != Gravity.BOTTOM) {
            throw new InvalidParameterException();
        }
        HeaderViewHolder headerViewHolder = _adapter.onCreateHeaderViewHolder(parent, viewType);
        headerViewHolder._viewType = viewType;
        headerViewHolder._gravity = gravity;
        _cachedScrap.add(headerViewHolder);
        return headerViewHolder;
    }

    /**
     * Unbinds every cached holder so each is rebound on next use. It does not redraw the
     * RecyclerView itself.
     */
    public void invalidate() {
        final int size = _cachedScrap.size();
        for (int i = 0; i < size; ++i) {
            _cachedScrap.get(i).reset();
        }
    }
}
