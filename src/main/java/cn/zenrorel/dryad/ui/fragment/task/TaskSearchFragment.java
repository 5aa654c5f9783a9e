package cn.zenrorel.dryad.ui.fragment.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.adapter.TaskAdapter;
import cn.zenrorel.dryad.bean.RecordTaskParams;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.main.RecordTaskPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;

import icepick.State;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TaskSearchFragment extends FragmentX implements IViewCommon<ArrayList<TaskList>> {

    private static final String TASK = "TASK";
    private static final String ARG_TYPE = "type";
    @BindView(R.id.search_name)
    TextView _searchText;
    @BindView(R.id.detail_list)
    CompoundedRecyclerView _compoundedRecyclerView;

    /**
     * Kept across recreation of the fragment through the state-saving annotation.
     */
    @State
    int _type;

    /**
     * Holds the merged search results, and its mList is handed to the adapter on each response.
     */
    IData _iData;
    RecyclerView _list;

    TaskAdapter _adapter;

    RecordTaskPresenter mRecordTaskPresenter;
    /**
     * Taken from the arguments in onViewCreated and changed in place by every search.
     */
    RecordTaskParams recordTaskParam;
    int _page = 1;
    int _pageSize = 20;
    ArrayList<TaskList> mTaskLists=new ArrayList<>();
    ArrayList<TaskList> mLastTaskLists=new ArrayList<>();
    int PAGE_SIZE = 10;
    /**
     * Typed keywords go through this subject, so a search starts once typing pauses for 200 ms.
     */
    PublishSubject<String> _debouncedQuery;
    /**
     * Subscription to the debounced query stream. It is created in onViewCreated and disposed in
     * onDestroyView.
     */
    Disposable _debouncedSearch;
    public static Intent buildPickIntent(Context context, RecordTaskParams recordTaskParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TASK, recordTaskParams);
        return ContainerActivity.buildIntent(context, TaskSearchFragment.class, bundle, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _iData = new IData(getContext());
        mRecordTaskPresenter = new RecordTaskPresenter(getContext(),this);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops a debounced search that is still pending from running after the views
        // are gone.
        _debouncedSearch.dispose();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_search,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        inVisiableActionBar();
        // The adapter starts with its own empty list, which setList replaces with _iData.mList in
        // reponseData.
        _adapter = new TaskAdapter(this, new ArrayList<TaskList>(), false);
        _list = _compoundedRecyclerView.getRecyclerView();
        _list.setLayoutManager(new LinearLayoutManager(getContext()));
        _compoundedRecyclerView.getRecyclerView().setAdapter(_adapter);
        _compoundedRecyclerView.setInProgress(false);
        // The params must be present in the arguments, because search writes into this object.
        recordTaskParam = (RecordTaskParams) getArguments().getSerializable(TASK);
        _debouncedQuery = PublishSubject.create();
        // The search runs on the main thread, through the list's handler.
        _debouncedSearch = _debouncedQuery.debounce(200, TimeUnit.MILLISECONDS, Schedulers.from(_list::post))
                .subscribe(query -> search(query, 0));
        _searchText.addTextChangedListener(new TextWatcher() {
            // Holds the text the field had when the view was created, so the first callback
            // compares against that text.
            String _lastSearchString = _searchText.getText().toString();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a real change in text resets paging and clears results, so repeated
                // callbacks for the same text do nothing; the search itself waits for the pause.
                if (!TextUtils.equals(_lastSearchString, s)) {
                    _lastSearchString = s.toString();
                    _page = 1;
                    _iData.mList.clear();
                    _adapter.notifyDataSetChanged();
                    _debouncedQuery.onNext(_lastSearchString);
                }
            }
        });
        _searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action or the Enter key is consumed here by returning true. Any other
                // action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(_searchText.getText().toString())) {
                    }
                    return true;

                } else {
                    return false;
                }
            }
        });
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh runs the search again with the current text and the current page.
                search(_searchText.getText().toString(), 0);
            }
        });

        // An empty field at start triggers a search with an empty keyword, so a list loads without
        // waiting for typing.
        if (TextUtils.isEmpty(_searchText.getText().toString())) {
            search(_searchText.getText().toString(), 0);
        }
        _searchText.requestFocus();
        openSoftInput();
    }

    @OnClick(R.id.clear_search)
    void clearSearch() {
        // Clearing the text fires the watcher, which resets the page, empties the results and
        // schedules an empty search.
        _searchText.setText("");
    }

    @Override
    public void reponseData(ResponseData<ArrayList<TaskList>> response) {
        if (response.data == null) {
            response.data = new ArrayList<TaskList>();
        }
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        // Pages merge the same way as on the task list screen. A full page of 20 moves _page from
        // 1 to 2 and appends. A short page replaces the previous short response, or is appended
        // after a full one.
        if (response.data != null && response.data.size() == _pageSize) {
            _page++;
            recordTaskParam.pageNo=_page;
            _iData.mList.addAll(response.data);
        } else if (response.data.size() != 0 && mLastTaskLists.size()<_pageSize){
            _iData.mList.removeAll(mLastTaskLists);
            _iData.mList.addAll(response.data);
        }else if (response.data.size() != 0 && mLastTaskLists.size()==_pageSize){
            _iData.mList.addAll(response.data);
        }
        mLastTaskLists=response.data;
        // When the list is still empty after the merge, for example because the first page came
        // back empty, the no-data view is shown.
        if (_iData.mList == null || _iData.mList.size() == 0) {
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data,"没有数据");
        } else {
            _compoundedRecyclerView.hideErrorView();
        }
        _adapter.setList(_iData.mList);
        // Notifies through the RecyclerView's current adapter, which is _adapter.
        _compoundedRecyclerView.getRecyclerView().getAdapter().notifyDataSetChanged();
        _compoundedRecyclerView.setInProgress(false);
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // On failure an error view and the hint text appear, and the list keeps its contents.
        _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data,"加载错误");
        _compoundedRecyclerView.setInProgress(false);
        showToast(error.getErrorHint(), Toast.LENGTH_SHORT);
    }

    void search(String searchString, final int type) {
        // While pull-to-refresh is active its own indicator is showing, so the in-progress view
        // stays off. Otherwise it is turned on.
        if (_compoundedRecyclerView.getSwipeRefreshLayout().isRefreshing()) {
            _compoundedRecyclerView.setInProgress(false);
        } else {
            _compoundedRecyclerView.setInProgress(true);
        }
        _compoundedRecyclerView.hideErrorView();
        // Uses the current _page, which reponseData moves forward after a full page and a text
        // change resets to 1.
        recordTaskParam.pageNo=_page;
        recordTaskParam.listSize=_pageSize;
        recordTaskParam.keyword=searchString;
        mRecordTaskPresenter.recordTaskSearch(recordTaskParam);
    }

    @OnClick(R.id.cancel)
    void onCancelClicked() {
        getActivity().finish();
    }

    /**
     * Holder for the merged results of this screen.
     */
    static class IData {
        ArrayList<TaskList> mList = new ArrayList<>();

        IData(Context context) {

        }
    }


}
