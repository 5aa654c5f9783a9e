/*
 * RecyclerView asks getItemOffsets for each child; the offsets come from the cell's span index, so
 * columns get about equal width and neighbouring cells share one horizontal gap.
 */
package cn.zenrorel.dryad.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even gaps between the cells of a GridLayoutManager list; full-width rows get none. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int _hSpacing;
    private final int _vSpacing;
    private final boolean _includeEdge;

    public GridSpacingItemDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        _hSpacing = hSpacing;
        _vSpacing = vSpacing;
        _includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        // Other layout managers get no offsets at all.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // A cell spanning every column, such as a header, keeps zero offsets, bottom included.
        if (lp.getSpanSize() == spans) return;
        int col = lp.getSpanIndex();
        if (_includeEdge) {
            // Example with hSpacing 30 and 3 spans: columns 0, 1, 2 get left 30, 20, 10 and right
            // 10, 20, 30, so outer edges are 30 and each inner gap is 10 + 20 = 30.
            out.left = _hSpacing - col * _hSpacing / spans;
            out.right = (col + 1) * _hSpacing / spans;
        } else {
            // The same example gives left 0, 10, 20 and right 20, 10, 0: no outer margin, inner
            // gaps still 30.
            out.left = col * _hSpacing / spans;
            out.right = _hSpacing - (col + 1) * _hSpacing / spans;
        }
        out.bottom = _vSpacing;
    }
}
