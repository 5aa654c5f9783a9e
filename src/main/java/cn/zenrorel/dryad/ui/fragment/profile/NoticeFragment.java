/*
 * Shows the user's notices in a pull-to-refresh list with an add button. onViewCreated binds
 * views, creates NoticePresenter and sets up a linear RecyclerView with Adapter. onResume and each
 * pull request the list, and reponseData swaps it into _notices and redraws. Tapping a row or its
 * content text opens NoticeDetailFragment for that notice. The add view opens NoticeAddFragment,
 * and onResume loads the list again on return.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Notice;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.main.NoticePresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewNoticeFragment;
import cn.zenrorel.dryad.util.TimeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class NoticeFragment extends FragmentX implements IViewNoticeFragment{

    @BindView(R.id.list)
    CompoundedRecyclerView _compoundedRecyclerView;
    @BindView(R.id.add)
    TextView _add;
    RecyclerView _recyclerView;
    NoticePresenter _noticePresenter;
    /**
     * Empty until the first response arrives. reponseData replaces the reference, and Adapter
     * reads this field on each call.
     */
    ArrayList<Notice> _notices = new ArrayList<>();


    public static Intent buildPickIntent(Context context)
    {
        return ContainerActivity.buildIntent(context, NoticeFragment.class, new Bundle(), "");
    }

    public NoticeFragment()
    {
    }

    @Override
    protected View addActionBarLeftView()
    {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick ( ) {
        getActivity().finish();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_notice_list,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        _noticePresenter = new NoticePresenter(getContext(), this);
        setActionBarTitle("我的公告");
        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        _recyclerView.setLayoutManager(linearLayoutManager);
        _recyclerView.setAdapter(new Adapter());
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // The indicator is closed before the request, so it never waits for the result.
                _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
                _noticePresenter.getList();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a notice sent from NoticeAddFragment appears
        // once that screen finishes.
        _noticePresenter.getList();
    }

    @Override
    public void reponseData(ResponseData<ArrayList<Notice>> obj) {
        // Replacing the field is enough because the adapter reads _notices each time;
        // notifyDataSetChanged then rebinds every visible row.
        _notices = obj.data;
        _recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * ButterKnife wires this to the view with id add when the fragment is bound.
     */
    @OnClick(R.id.add)
    void onAddClicked(){
        startActivity(NoticeAddFragment.buildPickIntent(getContext()));
    }


    class Adapter extends RecyclerView.Adapter<NoticeViewHolder>
    {

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(NoticeViewHolder holder, final int position) {
            holder.onBind(_notices.get(position));
            // position is fixed when the row is bound, but the notice is looked up in _notices
            // only at click time, so it comes from the list held then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(NoticeDetailFragment.buildPickIntent(getContext(),_notices.get(position)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return _notices.size();
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.content)
        TextView _content;

        @BindView(R.id.date)
        TextView _date;

        Notice _notice;

        public NoticeViewHolder(View itemView)
        {
            super(itemView);
        }

        public NoticeViewHolder(ViewGroup parent)
        {
            // attachToRoot false lets RecyclerView attach the row itself. The bind call fills
            // _content and _date and sets the content click handler.
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_mine_notice_item,parent,false));
            ButterKnife.bind(this,itemView);
        }

        public void onBind(Notice item)
        {
            _content.setText(item.content);
            // createOn is divided by 1000 before formatting with TimeUtil.dateFormatYMDHM, so
            // 1500000000000 becomes 1500000000. The detail screen uses dateFormatYMD.
            _date.setText(TimeUtil.formatData(TimeUtil.dateFormatYMDHM,item.createOn/1000));
            // Kept for onContentClicked, which has no position to look the notice up by.
            _notice = item;
        }

        /**
         * Clicks on the content text land here rather than on the row listener, because that text
         * view has its own listener. Both paths open the same detail screen.
         */
        @OnClick(R.id.content)
        void onContentClicked(){
            startActivity(NoticeDetailFragment.buildPickIntent(getContext(),_notice));
        }


    }
}
