/*
 * Stacks a pull-to-refresh list, a delayed progress bar and an error view inside one frame built
 * from the compounded_load_recycler_view layout. Each constructor gives the refresh frame a
 * full-width header 50dp tall, plus a scroll listener that allows pulling only when the list is at
 * its top and the _pullToRefreshEnabled flag is on. Load-more calls pass straight to the inner
 * CustomRecyclerView, and whether the error view is visible survives state saving through a
 * Bundle.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.DimenUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class CompoundedLoadRecyclerView extends FrameLayout {
    CustomRecyclerView _recyclerView;
    PtrFrameLayout _swipeRefresh;
    DelayedProgressBar _progress;
    ErrorView _errorView;

    /**
     * The three constructors repeat the same setup step for step, so a change to one has to be
     * copied to the other two.
     */
    public CompoundedLoadRecyclerView(Context context) {
        super(context);

        inflate(getContext(), R.layout.compounded_load_recycler_view, this);
        _recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = (DelayedProgressBar) findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(getContext(),50));
        header.setLayoutParams(params);
        _swipeRefresh.setHeaderView(header);
        _swipeRefresh.addPtrUIHandler(header);
        // A refresh fires once the pull reaches 1.4 times the header height: with a header
        // measured at 100px, that is a 140px pull.
        _swipeRefresh.setRatioOfHeaderHeightToRefresh(1.4f);

        _recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The flag is read at each scroll, not at construction. canScrollVertically(-1) is
                // false only at the very top, so pulling is enabled there and switched off once
                // the list moves down, leaving upward drags in mid-list to the list.
                if (_pullToRefreshEnabled) {
                    _swipeRefresh.setEnabled(!recyclerView.canScrollVertically(-1));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });


    }
    /**
     * Both load-more methods only forward to the inner CustomRecyclerView, which does the
     * handling.
     */
    public void setLoadMoreListener(OnLoadMoreListner onLoadMoreListner){
        _recyclerView.setLoadMoreListener(onLoadMoreListner);
    }
    public void completeLoadMore(boolean isOk,String message){
          _recyclerView.completeLoadMore(isOk,message);
    }
    public CompoundedLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.compounded_load_recycler_view, this);
        _recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = (DelayedProgressBar) findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());

        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(getContext(),50));
        header.setLayoutParams(params);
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

    public CompoundedLoadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.compounded_load_recycler_view, this);
        _recyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        _swipeRefresh = (PtrFrameLayout) findViewById(R.id.__swipe_refresh);

        _progress = (DelayedProgressBar) findViewById(R.id.__progress);
        _errorView = (ErrorView) findViewById(R.id.__error_view);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());

        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(getContext(), 50));
        header.setLayoutParams(params);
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
        // The superclass state is nested under key r so onRestoreInstanceState can unwrap it; the
        // only extra item stored is the error view's visibility.
        bundle.putParcelable("r", super.onSaveInstanceState());
        bundle.putBoolean("errorViewVisible", _errorView.getVisibility() == VISIBLE);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on state being the Bundle built by onSaveInstanceState. A saved true
        // makes the error view visible; a saved false changes nothing, so an error view that is
        // already shown stays shown.
        Bundle bundle = (Bundle) state;

        Parcelable parcelable = bundle.getParcelable("r");
        if (bundle.getBoolean("errorViewVisible", false)) {
            _errorView.setVisibility(VISIBLE);
        }


        super.onRestoreInstanceState(parcelable);
    }

    boolean _pullToRefreshEnabled = true;

    /**
     * Sets the flag read by the scroll listener and applies it now; enabling turns refresh on even
     * when the list is not at its top, until the next scroll event checks the position again.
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

    public void showErrorView(@DrawableRes int icon, @StringRes int text) {
        // Delegates to the three-argument form, with 0 as the description resource.
        showErrorView(icon, text, 0);
    }

    public void showErrorView(@DrawableRes int icon, String text) {
        _errorView.setIcon(icon);
        _errorView.setText(text);
        _errorView.setVisibility(VISIBLE);
    }
    public void setErrorViewPadding(int left,int top,int right,int bottom){
        // The cast requires the error view's parent in the layout to be a LinearLayout, or it
        // throws ClassCastException. The values are margins in pixels, written into the existing
        // params object.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) _errorView.getLayoutParams();
        params.leftMargin=left;
        params.topMargin=top;
        params.rightMargin=right;
        params.bottomMargin=bottom;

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

    public ErrorView getErrorView() {
        return _errorView;
    }

    /**
     * When the bar actually appears or disappears is left to DelayedProgressBar's show and hide;
     * the list's own visibility is not changed here.
     */
    public void setInProgress(boolean inProgress) {
        if (inProgress) {
            _progress.show();
        } else {
            _progress.hide();
        }

    }
    /**
     * Implemented by callers and handed to the inner list through setLoadMoreListener.
     */
    public interface   OnLoadMoreListner{
        void loadMore();
    }

}
