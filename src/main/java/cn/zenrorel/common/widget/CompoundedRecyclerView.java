/*
 * Combines a RecyclerView inside a pull-to-refresh frame with a progress view and an error view,
 * all from the compounded_recycler_view layout. Each constructor installs a CustomPtrHeader and a
 * scroll listener that allows pulling only while the list is at its top and _pullToRefreshEnabled
 * is on. The error view can show an icon and text, or have its content replaced by any view the
 * caller supplies. Whether it is visible is kept across state saving.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrorel.common.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CompoundedRecyclerView extends FrameLayout {
    RecyclerView _recyclerView;
    PtrFrameLayout _swipeRefresh;
    View _progress;
    ErrorView _errorView;

    /**
     * The three constructors repeat this setup step for step, so edits must be kept in line across
     * all of them.
     */
    public CompoundedRecyclerView(Context context) {
        super(context);

        inflate(getContext(), R.layout.compounded_recycler_view, this);
        _recyclerView = (RecyclerView) findViewById(R.id.__recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        // The header is added with no layout params of its own, so its size comes from
        // CustomPtrHeader and the frame's defaults; a refresh fires at a pull of 1.4 times that
        // height.
        CustomPtrHeader header = new CustomPtrHeader(getContext());
        _swipeRefresh.setHeaderView(header);
        _swipeRefresh.addPtrUIHandler(header);
        _swipeRefresh.setRatioOfHeaderHeightToRefresh(1.4f);

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is false only at the top, so pulling works there and is
                // switched off once the list moves down, leaving upward drags in mid-list to the
                // list.
                if (_pullToRefreshEnabled) {
                    _swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });


    }

    public CompoundedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.compounded_recycler_view, this);
        _recyclerView = (RecyclerView) findViewById(R.id.__recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        CustomPtrHeader header = new CustomPtrHeader(getContext());
        _swipeRefresh.setHeaderView(header);
        _swipeRefresh.addPtrUIHandler(header);
        _swipeRefresh.setRatioOfHeaderHeightToRefresh(1.4f);

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (_pullToRefreshEnabled) {
                    _swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    public CompoundedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.compounded_recycler_view, this);
        _recyclerView = (RecyclerView) findViewById(R.id.__recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        CustomPtrHeader header = new CustomPtrHeader(getContext());
        _swipeRefresh.setHeaderView(header);
        _swipeRefresh.addPtrUIHandler(header);
        _swipeRefresh.setRatioOfHeaderHeightToRefresh(1.4f);

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (_pullToRefreshEnabled) {
                    _swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state under key r, with one added flag for the error view.
        bundle.putParcelable("r", super.onSaveInstanceState());
        bundle.putBoolean("errorViewVisible", _errorView.getVisibility() == VISIBLE);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle from onSaveInstanceState. Only a saved true acts, by showing the
        // error view; a saved false leaves it as it is.
        Bundle bundle = (Bundle) state;

        Parcelable parcelable = bundle.getParcelable("r");
        if (bundle.getBoolean("errorViewVisible", false)) {
            _errorView.setVisibility(VISIBLE);
        }


        super.onRestoreInstanceState(parcelable);
    }

    boolean _pullToRefreshEnabled = true;

    /**
     * Applies the flag at once; the scroll listener checks the list position again on the next
     * scroll.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        _pullToRefreshEnabled = enabled;
        _swipeRefresh.setEnabled(enabled);
    }

    public RecyclerView getRecyclerView() {
        return _recyclerView;
    }

    public PtrFrameLayout getSwipeRefreshLayout() {
        return _swipeRefresh;
    }

    /**
     * Delegates with 0 as the description resource.
     */
    public void showErrorView(@DrawableRes int icon, @StringRes int text) {
        showErrorView(icon, text, 0);
    }
    public void showErrorView(@LayoutRes int layoutId){
      _errorView.removeAllViews();
      // The layout is inflated with no parent, so the layout params of its root in XML are
      // dropped; showErrorView(View) supplies match-parent params instead.
      View view=LayoutInflater.from(getContext()).inflate(layoutId,null);
      showErrorView(view);
    }
    public void showErrorView(@DrawableRes int icon, String text) {
        _errorView.setIcon(icon);
        _errorView.setText(text);
        _errorView.setVisibility(VISIBLE);
    }

    public void showErrorView(View view) {
        // Clearing first means the error view holds only one custom view at a time; MATCH_PARENT
        // makes that view fill the error view.
        _errorView.removeAllViews();
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        _errorView.addView(view,params);
        _errorView.setVisibility(VISIBLE);
    }

    public void showErrorView(@DrawableRes int icon, @StringRes int text, @StringRes int desc) {
        _errorView.setIcon(icon);
        _errorView.setText(text);
        _errorView.setDesc(desc);
        _errorView.setVisibility(VISIBLE);
    }

    public void hideErrorView() {
        // INVISIBLE keeps the error view's space in the layout, unlike GONE.
        _errorView.setVisibility(INVISIBLE);
    }
    public void needTopMargin(){
      _errorView.needTopMargin();
    }

    public ErrorView getErrorView() {
        return _errorView;
    }

    /**
     * Swaps the progress view and the refresh frame: true shows only the progress view, false
     * shows only the list. GONE frees the space of whichever is hidden, and the error view is left
     * untouched.
     */
    public void setInProgress(boolean inProgress) {
        if (inProgress) {
            _progress.setVisibility(VISIBLE);
            _swipeRefresh.setVisibility(GONE);
        } else {
            _progress.setVisibility(GONE);
            _swipeRefresh.setVisibility(VISIBLE);
        }

    }

}
