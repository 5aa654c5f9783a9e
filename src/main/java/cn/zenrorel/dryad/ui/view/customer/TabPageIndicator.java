/*
 * A HorizontalScrollView wrapping a LinearLayout of equal-weight TextView tabs. setViewPager
 * builds one tab per adapter page and registers a listener. Scrolling stores the page and offset
 * and redraws, selection recolours the tabs, and a tab tap sets the pager's page. onDraw paints
 * the indicator, sliding it between two tabs by the scroll offset, and the dividers. The colour
 * and size setters can run before setViewPager; updateTabs applies them once tabs exist.
 */
package cn.zenrorel.dryad.ui.view.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab strip over a ViewPager: one tab per page, tapping a tab shows its page, the selected tab
 * in the selected colour with the indicator line under it, and dividers between the tabs.
 */
public class TabPageIndicator extends HorizontalScrollView {
    /** How tabs share the width; MODE_WEIGHT_NOEXPAND_SAME gives every tab the same share. */
    public enum IndicatorMode { MODE_WEIGHT_NOEXPAND_SAME }

    /**
     * Holds one TextView per page, in page order, so child index equals page index in updateTabs
     * and onDraw.
     */
    private final LinearLayout _tabs;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager _pager;
    private IndicatorMode _mode = IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;
    private int _indicatorColor = 0xFF00A6C9, _dividerColor = 0x1A000000, _dividerPadding;
    private int _textColor = 0xFF333333, _textColorSelected = 0xFF00A6C9, _textSize;
    /**
     * _position and _offset come from the latest onPageScrolled; onDraw places the indicator with
     * them.
     */
    private int _position;
    private float _offset;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills the viewport so the tab row spans the full width, which the equal weights need
        // when the content is narrower than the view.
        setFillViewport(true);
        // Turns on onDraw, which a ViewGroup skips by default, so the indicator and dividers are
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        _tabs = new LinearLayout(context);
        addView(_tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds the tabs from the pager's adapter, which must already be set. */
    public void setViewPager(ViewPager pager) {
        _pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixels) {
                _position = position;
                _offset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        _tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> _pager.setCurrentItem(page));
            // Zero width with weight 1 gives every tab the same share of the row.
            _tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Sets the indicator on the current page before any scroll event arrives.
        _position = pager.getCurrentItem();
        updateTabs();
    }

    private void updateTabs() {
        if (_pager == null) return;
        for (int i = 0; i < _tabs.getChildCount(); i++) {
            TextView tab = (TextView) _tabs.getChildAt(i);
            tab.setSelected(i == _pager.getCurrentItem());
            tab.setTextColor(tab.isSelected() ? _textColorSelected : _textColor);
            // A text size of 0 or less leaves each tab at its default size.
            if (_textSize > 0) tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = _tabs.getChildCount();
        // Nothing is drawn before setViewPager has added tabs.
        if (count == 0) return;
        int height = getHeight();
        View tab = _tabs.getChildAt(_position);
        float left = tab.getLeft(), right = tab.getRight();
        // During a swipe the indicator moves toward the next tab by the offset. Tabs 0..200 and
        // 200..400 at offset 0.5 give 100..300.
        if (_offset > 0 && _position + 1 < count) {
            View next = _tabs.getChildAt(_position + 1);
            left += (next.getLeft() - left) * _offset;
            right += (next.getRight() - right) * _offset;
        }
        float density = getResources().getDisplayMetrics().density;
        _paint.setColor(_indicatorColor);
        // The indicator is 2dp high along the bottom edge.
        canvas.drawRect(left, height - 2 * density, right, height, _paint);
        _paint.setColor(_dividerColor);
        // One 1dp divider at the right edge of every tab but the last, inset from top and bottom
        // by _dividerPadding.
        for (int i = 0; i < count - 1; i++) {
            float x = _tabs.getChildAt(i).getRight();
            canvas.drawRect(x, _dividerPadding, x + density, height - _dividerPadding, _paint);
        }
    }

    public void setIndicatorMode(IndicatorMode mode) {
        _mode = mode;
        requestLayout();
    }

    public void setDividerColor(int color) {
        _dividerColor = color;
        invalidate();
    }

    public void setDividerPadding(int px) {
        _dividerPadding = px;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        _indicatorColor = color;
        invalidate();
    }

    public void setTextColorSelected(int color) {
        _textColorSelected = color;
        // Before setViewPager, updateTabs returns at once, but the new colour is still kept and
        // used when the tabs are built.
        updateTabs();
    }

    public void setTextColor(int color) {
        _textColor = color;
        updateTabs();
    }

    public void setTextSize(int px) {
        _textSize = px;
        updateTabs();
    }
}
