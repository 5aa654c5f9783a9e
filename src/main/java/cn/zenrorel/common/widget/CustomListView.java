package cn.zenrorel.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical-less LinearLayout that builds one child per adapter item with no view recycling; meant
 * for short lists.
 */
public class CustomListView extends LinearLayout {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on each attach, and rebuilds to show changes made while detached.
        if (_adapter != null) {
            _adapter.registerDataSetObserver(_myDataObserver);
            _myDataObserver.onChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregisters when leaving the window so the adapter does not keep this view alive;
        // reattaching registers again.
        if (_adapter != null) {
            _adapter.unregisterDataSetObserver(_myDataObserver);
        }
    }

    BaseAdapter _adapter;
    MyDataObserver _myDataObserver = new MyDataObserver();

    /**
     * The observer is registered only while attached, and with the current adapter only, so a
     * second call, with the same adapter or another, leaves one registration. The direct call
     * makes the first fill.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (_adapter != null && ViewCompat.isAttachedToWindow(this)) {
            _adapter.unregisterDataSetObserver(_myDataObserver);
        }
        _adapter = adapter;
        if (ViewCompat.isAttachedToWindow(this)) {
            _adapter.registerDataSetObserver(_myDataObserver);
        }
        _myDataObserver.onChanged();
    }

    class MyDataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            // Each change rebuilds every child, passing null as the convert view, so getView makes
            // a new view every time.
            removeAllViews();

            for (int i = 0; i < _adapter.getCount(); i++) {
                // Items wrap their width and fill the height.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                addView(_adapter.getView(i,null,CustomListView.this), params);
            }
        }
    }
}
