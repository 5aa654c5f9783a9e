/*
 * Shows the customer applications for the current session's project in a list where each row can
 * be accepted or deleted. onViewCreated binds the views, registers a broadcast receiver, sets up
 * the pull-to-refresh header and the list, then asks CustomerApplyPresenter for data. The
 * presenter answers through the IViewCustomerApplyFragmentNew callbacks: reponseData,
 * reponseApply, reponseFail, deleteApplySucess and deleteApplyFail. Three events reload the whole
 * list through loadData: a refresh gesture, a successful accept and a BIND_ACTION broadcast. A
 * successful delete only removes the one row from the adapter.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CustomPtrHeader;
import cn.zenrorel.common.widget.ErrorView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.CustomerApplyInfo;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.CustomerApplyPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerApplyFragmentNew;
import cn.zenrorel.dryad.ui.view.ItemRemoveRecyclerView;
import cn.zenrorel.dryad.ui.view.RemoveAdapter;
import cn.zenrorel.dryad.util.Session;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ApplyCustomerListCanRemoveFragment extends FragmentX implements IViewCustomerApplyFragmentNew{

    @BindView(R.id.__progress)
    LinearLayout _progress;
    @BindView(R.id.__error_view)
    ErrorView _errorView;
    @BindView(R.id.__swipe_refresh)
    PtrFrameLayout _swipeRefresh;
    @BindView(R.id._itemRemoveRecyclerView)
    ItemRemoveRecyclerView _itemRemoveRecyclerView;

    /**
     * Cleared and refilled by each successful reponseData and handed to RemoveAdapter.
     * onDeleteClick reads the messageId at the clicked position from this list, so its order must
     * match the adapter's rows.
     */
    ArrayList<CustomerApplyInfo> _customers = new ArrayList<CustomerApplyInfo>();
    CustomerApplyPresenter _customerPresenter;
    boolean _pullToRefreshEnabled = true;
    BindReceiver _bindReceiver;
    RemoveAdapter _removeAdapter;

    /**
     * Builds an Intent that opens this fragment inside ContainerActivity with no arguments.
     */
    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, ApplyCustomerListCanRemoveFragment.class, new Bundle(), "");
    }

    @Override
    protected View addActionBarLeftView() {
        // The back arrow placed on the left of the action bar; a click on it reaches
        // onAcitonBarLeftClick, which finishes the host activity.
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so the loadData call in onViewCreated already has
        // a presenter; the fragment passes itself so the presenter can call back into it.
        _customerPresenter = new CustomerApplyPresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because every later step in this method uses the bound view fields.
        ButterKnife.bind(this, view);
        initReceiver();
        setActionBarTitle("申请信息");
        setSwipeRefresh();
        initRecyclerView();
        // loadData only starts the request; loading() is the FragmentX state that reponseData ends
        // with loadingOk and reponseFail ends with loadfail.
        loadData();
        loading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is registered in onViewCreated through the activity, so it must be
        // unregistered with the view on that same activity; unregistering one never registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(_bindReceiver);
    }

    private void setSwipeRefresh(){
        CustomPtrHeader ptrHeader = new CustomPtrHeader(getContext());
        _swipeRefresh.setHeaderView(ptrHeader);
        _swipeRefresh.addPtrUIHandler(ptrHeader);
        //下拉去顶部距离的参数
        _swipeRefresh.setRatioOfHeaderHeightToRefresh(1.4f);

        // The refresh check looks at _itemRemoveRecyclerView rather than the frame's content view,
        // so a pull starts a refresh only when the list cannot scroll any further up.
        _swipeRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, _itemRemoveRecyclerView, header);
            }
        });
    }

    private void initRecyclerView(){
        _removeAdapter = new RemoveAdapter(getContext(), _customers);
        // Shows a progress dialog before the accept request; reponseApply or reponseFail dismisses
        // it.
        _removeAdapter.setAccpetClickLinsenser(new RemoveAdapter.AccpetClickLinsenser() {
            @Override
            public void accpetClick(CustomerApplyInfo applyInfo) {
                showProgressDialog("正在绑定...");
                _customerPresenter.accpetApply(applyInfo.messageId);
            }
        });
        _itemRemoveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _itemRemoveRecyclerView.setAdapter(_removeAdapter);
        _itemRemoveRecyclerView.setOnItemClickListener(new ItemRemoveRecyclerView.OnRemoveItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onDeleteClick(int position) {
                // The position goes to the presenter together with the messageId and comes back in
                // deleteApplySucess, which removes that same adapter row.
                _customerPresenter.deleteApply(position, _customers.get(position).messageId);
            }
        });
        _itemRemoveRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top edge of the first attached child. For example, if that child's top
                // is -20 after a scroll, refresh is disabled so that a downward drag scrolls the
                // list instead. If the top is 0, or the list has no children, refresh is enabled.
                int topRowVerticalPosition=(recyclerView ==null|| recyclerView.getChildCount()==0)?0: recyclerView.getChildAt(0).getTop();
                _swipeRefresh.setEnabled(topRowVerticalPosition >=0);
            }
        });
    }

    void loadData() {
        Session.getInstance(getContext()).getUser();
        // Requests the applications for the session's project ID; the result arrives in
        // reponseData or in reponseFail.
        _customerPresenter.getCustomerData(Session.getInstance(getContext()).getProjectID());
    }

    @Override
    public void reponseApply(ResponseData<String> obj) {
        // After an accept succeeds, the whole list is reloaded so each row shows the status the
        // server now holds.
        dismissProgressDialog();
        loadData();
    }

    @Override
    public void reponseData(ResponseData<CustomerApplyInfo[]> obj) {
        // If data is null, the previous rows stay as they were, but the pull refresh and the
        // loading state still finish below. The list is cleared before it is refilled so that
        // repeated loads do not duplicate rows.
        if (obj.data != null) {
            _customers.clear();
            if (obj.data != null) {
                for (CustomerApplyInfo customer : obj.data) {
                    // Every received entry starts with _isBind set to false.
                    customer._isBind = false;
                    _customers.add(customer);
                }
            }
            _removeAdapter.set_customers(_customers);
            _removeAdapter.notifyDataSetChanged();
            // An empty array from the server leaves the item count at 0, so the no-data view is
            // shown instead of an empty list.
            if (_removeAdapter.getItemCount() == 0) {
                showErrorView(R.drawable.ic_no_data, "暂无数据");
            } else {
                hideErrorView();
            }
        }
        _swipeRefresh.refreshComplete();
        loadingOk();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // Ends all three pending states (the loading state, the progress dialog and the pull
        // refresh), whichever request failed, then shows the error's description.
        loadfail();
        dismissProgressDialog();
        _swipeRefresh.refreshComplete();
        showToast(error.description, Toast.LENGTH_SHORT);
    }

    @Override
    public void deleteApplySucess(ResponseData<String> obj, int position) {
        // Removes only the deleted row, without reloading the list, then shows or hides the
        // no-data view based on the new count.
        _removeAdapter.removeItem(position);
        if (_removeAdapter.getItemCount() == 0) {
            showErrorView(R.drawable.ic_no_data, "暂无数据");
        } else {
            hideErrorView();
        }
    }

    @Override
    public void deleteApplyFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // Only shows a message; the row stays in the list.
        showToast("删除失败！", Toast.LENGTH_SHORT);
    }

    /**
     * Fills the shared error view with the given icon and text and makes it visible; both
     * reponseData and deleteApplySucess use it for the empty case.
     */
    public void showErrorView(@DrawableRes int icon, String text) {
        _errorView.setIcon(icon);
        _errorView.setText(text);
        _errorView.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        // INVISIBLE hides the error view but keeps its space in the layout, unlike GONE.
        _errorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Registered on the host activity, not on the fragment; onDestroyView unregisters it from that
     * same activity.
     */
    private void initReceiver(){
        _bindReceiver = new BindReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BIND_ACTION);
        getActivity().registerReceiver(_bindReceiver,intentFilter);
    }

    /**
     * Any broadcast carrying this action while the view exists makes the fragment reload its list.
     */
    public static final String BIND_ACTION = "BIND_ACTION";
    public class BindReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs onReceive on the main thread, so
            // loadData is started from there.
            loadData();
        }
    }
}
