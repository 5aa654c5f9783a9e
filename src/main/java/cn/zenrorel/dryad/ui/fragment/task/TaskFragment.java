/*
 * Task list screen. Pages of TaskList are fetched through RecordTaskPresenter.recordTaskSearch,
 * using one shared recordTaskParams object, and TaskAdapter shows them below a line that describes
 * the current filter. A filter confirmed in ChoosePop rewrites the params, starts again from page
 * 1 and empties the list. The search icon hands the same params object to TaskSearchFragment.
 * reponseData merges each response into mTaskLists by comparing it with mLastTaskLists, and it
 * moves pageNo forward only after a full page of 20. Pull-to-refresh sends the params again
 * exactly as they stand.
 */
package cn.zenrorel.dryad.ui.fragment.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.adapter.TaskAdapter;
import cn.zenrorel.dryad.bean.RecordTaskParams;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.main.RecordTaskPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.view.ChoosePop;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class TaskFragment extends FragmentX implements IViewCommon<ArrayList<TaskList>> {

    @BindView(R.id.recycler_view)
    CompoundedRecyclerView _compoundedRecyclerView;
    RecyclerView _list;
    TaskAdapter _taskAdapter;
    RecordTaskPresenter mRecordTaskPresenter;
    /**
     * Request state shared by the first load, refresh, the filter popup and the search screen.
     * pageNo follows _page after each full page.
     */
    RecordTaskParams recordTaskParams=new RecordTaskParams();
    int _page = 1;
    int _pageSize = 20;
    ArrayList<TaskList> mTaskLists=new ArrayList<>();
    /**
     * The list from the previous response, which reponseData uses to decide whether a short page
     * replaces the earlier one or is appended.
     */
    ArrayList<TaskList> mLastTaskLists=new ArrayList<>();
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("任务");
        setActionBarTitleColor(R.color.main_text_color);
        setActionBarBackground(R.color.main_white);
        _list = _compoundedRecyclerView.getRecyclerView();
        _list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given mTaskLists itself, so clearing or adding to that list and then
        // notifying updates the rows.
        _taskAdapter = new TaskAdapter(this,mTaskLists, true);
        _compoundedRecyclerView.getRecyclerView().setAdapter(_taskAdapter);
        _compoundedRecyclerView.setInProgress(false);
        _taskAdapter.setChooseCondition("患者列表筛选:全部/全部");
        recordTaskParams.listSize=_pageSize;
        recordTaskParams.pageNo=_page;
        // First load: no status filter, an empty keyword, page 1 with 20 rows.
        recordTaskParams.recordStatus=null;
        recordTaskParams.keyword="";
        mRecordTaskPresenter = new RecordTaskPresenter(getContext(),this);
        mRecordTaskPresenter.recordTaskSearch(recordTaskParams);
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reuses pageNo as it stands. After a full first page that value is 2, so
                // the refresh asks for page 2 and not page 1.
                mRecordTaskPresenter.recordTaskSearch(recordTaskParams);
            }
        });
    }

    @Override
    protected View addActionBarRightView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.choose_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePop choosePop = new ChoosePop(getActivity(), get_topLine());
                choosePop.popShow();
                choosePop.setBottomClick(new ChoosePop.BottomClick() {
                    @Override
                    public void reset() {

                    }

                    @Override
                    public void confirm(String startTime, String endTime, String keyword) {
                        // Confirming a filter starts paging again from page 1.
                        _page=1;
                        String status=null;
                        // Here keyword carries a status code. Empty means all, "0" and "1" each
                        // map to their own label, and any other value leaves the label null.
                        if (TextUtils.isEmpty(keyword)) {
                            status = "全部";
                        } else if (keyword.equals("0")) {
                            status = "未录入";
                        } else if (keyword.equals("1")) {
                            status = "已录入";
                        }

                        String time;
                        // Only when both dates are empty is the date range cleared. Otherwise both
                        // values are sent as given and joined in the label.
                        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                            time = "全部";
                            recordTaskParams.endDate=null;
                            recordTaskParams.startDate=null;
                        } else {
                            time = startTime + "至" + endTime;
                            recordTaskParams.endDate=endTime;
                            recordTaskParams.startDate=startTime;
                        }
                        _taskAdapter.setChooseCondition("患者列表筛选:"+time+"/"+status);
                        // The text keyword is dropped, and the chosen code goes into recordStatus
                        // instead.
                        recordTaskParams.keyword=null;
                        recordTaskParams.listSize=_pageSize;
                        recordTaskParams.pageNo=_page;
                        recordTaskParams.recordStatus=keyword;
                        mRecordTaskPresenter.recordTaskSearch(recordTaskParams);
                        // The list is cleared after the request is sent, and the adapter is told,
                        // so rows of the old filter are not shown or bound while it loads or if it
                        // fails.
                        mTaskLists.clear();
                        _taskAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        return imageView;
    }

    @Override
    protected View addActionBarRightView2() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.search_icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with the current params object, so it searches with the
                // same filter.
                startActivity(TaskSearchFragment.buildPickIntent(getContext(),recordTaskParams));
            }
        });
        return imageView;
    }

    @Override
    protected void updateStatusBar() {
        // Tints the status and navigation bars with the gray text color while this screen is
        // shown.
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(getActivity());
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setNavigationBarTintEnabled(true);
        systemBarTintManager.setTintColor(getResources().getColor(R.color.main_text_gray));
    }

    @Override
    public void reponseData(ResponseData<ArrayList<TaskList>> response) {
        // The loading and pull-to-refresh indicators are stopped before the data is merged.
        loadingOk();
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        if (response.data == null) {
            response.data = new ArrayList<TaskList>();
        }
        // A full page of 20 moves the page forward and appends the items. For example, page 1
        // returns 20, so _page and pageNo become 2.
        if (response.data != null && response.data.size() == _pageSize) {
            _page++;
            recordTaskParams.pageNo=_page;
            mTaskLists.addAll(response.data);
            _taskAdapter.notifyDataSetChanged();
        } else if (response.data.size() != 0 && mLastTaskLists.size()<_pageSize){
            mTaskLists.removeAll(mLastTaskLists);
            mTaskLists.addAll(response.data);
        }else if (response.data.size() != 0 && mLastTaskLists.size()==_pageSize){
            mTaskLists.addAll(response.data);
        }
        // An empty response still replaces mLastTaskLists, so the next short page will not remove
        // anything.
        mLastTaskLists=response.data;
        _taskAdapter.setList(mTaskLists);
        _taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // On failure only the indicators stop, and the list keeps its current rows.
        loadingOk();
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
    }
}
