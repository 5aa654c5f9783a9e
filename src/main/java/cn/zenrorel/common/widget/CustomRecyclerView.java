/*
 * Wraps any RecyclerView adapter in LoadAdapter, which appends one footer row showing either a
 * progress bar or a status text, and turns a scroll to the bottom into a load-more request. A
 * scroll listener sets LoadAdapter.isLoading, rebinds the footer and calls the listener, and the
 * caller then ends the load with completeLoadMore, which clears the flag, stores the status text
 * and rebinds the footer again. setAdapter must run before completeLoadMore or any scrolling,
 * since both cast getAdapter() to LoadAdapter. Change notices from the wrapped adapter are relayed
 * to the wrapper at the same positions, which line up because the footer sits after every wrapped
 * item.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrorel.common.R;

/**
 * 自定义loadMoreRecyclerView。
 */
public class CustomRecyclerView extends RecyclerView {

    /**
     * Text shown in the footer when no load is running; null until the first completeLoadMore
     * call.
     */
    private String _loadStatus;


    /**
     * Load-more callback; while it is null the footer content is hidden and reaching the bottom
     * requests nothing.
     */
    private CompoundedLoadRecyclerView.OnLoadMoreListner _onLoadMoreListner;

    public void setLoadMoreListener(CompoundedLoadRecyclerView.OnLoadMoreListner onLoadMoreListner) {
        this._onLoadMoreListner = onLoadMoreListner;
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The caller keeps using the adapter it passed in, and its notify calls reach the wrapper
     * through the observer registered below.
     */
    @Override
    public void setAdapter(final Adapter adapter) {
        //初始化时传入同样的adapter类，在自己的adapter上包装一层，在原adapter最后加上了Loading的holder
        super.setAdapter(new LoadAdapter(adapter));

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True only when the list can still scroll up but not down, so the list is at the
                // bottom after moving away from the top; a list too short to scroll at all never
                // triggers a load.
                if (recyclerView.canScrollVertically(-1) && !recyclerView.canScrollVertically(1)) {
                    //到底了
                    LoadAdapter loadAdapter = (LoadAdapter) getAdapter();
                    // isLoading blocks repeated requests while more scroll events arrive at the
                    // bottom; it stays set until completeLoadMore clears it.
                    if (_onLoadMoreListner != null && !loadAdapter.isLoading) {
                        loadAdapter.isLoading = true;
                        // The footer is the last row, so rebinding it swaps the status text for
                        // the progress bar before the listener starts loading.
                        loadAdapter.notifyItemChanged(getAdapter().getItemCount() - 1);
                        _onLoadMoreListner.loadMore();
                    }
                }
            }
        });

        // Wrapped positions equal wrapper positions because the footer follows every wrapped row,
        // so each notice is forwarded unchanged; e.g. inserting 10 rows at 20 into 20 wrapped rows
        // becomes an insert at 20 in the wrapper, moving the footer from 20 to 30.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                getAdapter().notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                getAdapter().notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                getAdapter().notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                getAdapter().notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                getAdapter().notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Clears isLoading so the next bottom scroll can request again, and rebinds the last row so
     * the footer shows loadStatus instead of the progress bar.
     */
    public void completeLoadMore(boolean isOk, String loadStatus) {
        ((LoadAdapter) getAdapter()).isLoading = false;
        _loadStatus = loadStatus;
        getAdapter().notifyItemChanged(getAdapter().getItemCount() - 1);
    }

    /**
     * Footer row; the item_load layout must contain loading_wrap, progress and loading_status.
     */
    class LoadHolder extends ViewHolder {
        View _loadWrap;
        View _progress;
        TextView _loadingStatus;

        public LoadHolder(ViewGroup parent) {
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_load, parent, false));
            _loadWrap = itemView.findViewById(R.id.loading_wrap);
            _progress = itemView.findViewById(R.id.progress);
            _loadingStatus = (TextView) itemView.findViewById(R.id.loading_status);
        }

        void onBind(int status, LoadAdapter adapter) {
            // With no listener the footer content is hidden, although the row itself is still
            // counted.
            _loadWrap.setVisibility(_onLoadMoreListner == null ? GONE : VISIBLE);

            if (!adapter.isLoading) {
                _progress.setVisibility(GONE);
                _loadingStatus.setText(_loadStatus);
            } else {
                _progress.setVisibility(VISIBLE);
                _loadingStatus.setText("正在加载...");
            }
        }
    }


    public class LoadAdapter extends RecyclerView.Adapter {
        /**
         * View type reserved for the footer; a wrapped adapter returning this same value would
         * have its rows created as LoadHolder.
         */
        static final int TYPE_LOAD = 0xffff0000;

        Adapter _originalAdapter;
        int _scrollStatus = LOAD_OK;
        boolean isLoading = false;

        LoadAdapter(Adapter adapter) {
            this._originalAdapter = adapter;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOAD) {
                return new LoadHolder(parent);
            }
            return _originalAdapter.createViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null layout manager fails this instanceof test, and then the wrapper adds no
            // footer; getItemCount and getItemViewType use the same test so the three methods
            // agree on the row count.
            if (!(getLayoutManager() instanceof LayoutManager)) {
                _originalAdapter.onBindViewHolder(holder, position);
                return;
            }
            // With a layout manager set, the footer is the last row, at the index equal to the
            // wrapped count.
            if (position == getItemCount() - 1) {
                ((LoadHolder) holder).onBind(_scrollStatus, this);
            } else {
                _originalAdapter.onBindViewHolder(holder, position);
            }

        }

        @Override
        public int getItemCount() {
            if (!(getLayoutManager() instanceof LayoutManager)) {
                return _originalAdapter.getItemCount();
            }
            // One extra row for the footer, e.g. 20 wrapped items give 21 rows with the footer at
            // position 20.
            return _originalAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (!(getLayoutManager() instanceof LayoutManager)) {
                return _originalAdapter.getItemViewType(position);
            }
            return position == getItemCount() - 1 ? TYPE_LOAD : _originalAdapter.getItemViewType(position);
        }
    }


    public static final int LOAD_MORE = 1;
    public static final int LOAD_FAIL = 1 << 1;
    public static final int LOAD_OK = 3;
    public static final int LOAD_NO_MORE = 4;
}
