/*
 * Shows the patient list in a pull-to-refresh recycler view, together with a pending-applicant
 * badge and an entry into a patient group chat. Loads start from onResume, from pull-to-refresh
 * and from any BIND_ACTION broadcast. Each one goes through CustomerPresenter, which answers
 * through the reponse* callbacks of IViewCustomerFragment. reponseData merges each page into the
 * shared _customers list and may chain the next page request, so _page carries state from one call
 * to the next. The member count from reponseGroupMemberCount is kept in groupNum and reused when
 * the group chat is opened.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.CustomerPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerFragment;
import cn.zenrorel.dryad.ui.fragment.MainFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ApplyCustomerListCanRemoveFragment;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerSearchFragment;
import cn.zenrorel.dryad.ui.fragment.customer.ImChatFragmentNew;
import cn.zenrorel.dryad.ui.view.customer.CustomerViewHolder;
import cn.zenrorel.dryad.util.Session;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class CustomerFragment extends FragmentX implements IViewCustomerFragment{
    @BindView(R.id.tv_group_title)
    TextView _groupTitle;
    @BindView(R.id.apply_customer)
    LinearLayout _applyCustomer;
    @BindView(R.id.group)
    LinearLayout _group;
    @BindView(R.id.apply_count)
    TextView _applyCount;
    @BindView(R.id.list)
    CompoundedRecyclerView _compoundedRecyclerView;
    @BindView(R.id.group_name)
    TextView _groupName;

    RecyclerView _recyclerView;
    /**
     * This list builds up across loads and is never cleared here. reponseData only adds or moves
     * entries, so a customer missing from later responses stays listed.
     */
    ArrayList<Customer> _customers = new ArrayList<>();

    CustomerPresenter _customerPresenter ;

    /**
     * Next page to request. reponseData advances it after a full page and resets it to 1 after a
     * short one.
     */
    int _page = 1;
    /**
     * Also serves as the full-page test in reponseData: only a response of exactly 10000 items
     * triggers a follow-up request.
     */
    int _pageSize = 10000;

    @Override
    public void onAcitonBarLeftClick() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, because onViewCreated and onResume both call into
        // the presenter.
        _customerPresenter = new CustomerPresenter(getContext(), this);

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        return inflater.inflate(R.layout.fragment_customer, null);
    }


    BindReceiver _bindReceiver;
    /**
     * The receiver is registered on the activity with the view and unregistered in onDestroyView;
     * any "BIND_ACTION" broadcast triggers a reload.
     */
    private void initReceiver(){
        _bindReceiver = new BindReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BIND_ACTION");
        getActivity().registerReceiver(_bindReceiver, intentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the bound view fields below are used, since they are null until then.
        ButterKnife.bind(this, view);
        setActionBarTitle("患者列表");
        initReceiver();

        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads _customers directly, so changes to that list only show after
        // notifyDataSetChanged.
        _recyclerView.setAdapter(new Adapter());
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull indicator is closed at once instead of waiting for the responses, which
                // call refreshComplete again.
                _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
                loadData();
                _customerPresenter.getGroupMemberCount();// 获取群成员个数
            }
        });

        // A session with no project id but with an inputer id hides the group chat, applicant and
        // group title rows.
        if (Session.getInstance(getContext()).getProjectID() == -1 && Session.getInstance(getContext()).getInputerID() != -1) {
            _group.setVisibility(View.GONE);
            _applyCustomer.setVisibility(View.GONE);
            _groupTitle.setVisibility(View.GONE);
        }

        // Only the group count is requested here. The customer list itself is first loaded by
        // onResume.
        updateView();
    }


    /**
     * Requests page _page using the project id when one is set, otherwise the inputer id. When
     * both are -1, no request is made and no callback follows.
     */
    void loadData() {
        if (Session.getInstance(getContext()).getProjectID() != -1) {
            long id = Session.getInstance(getContext()).getProjectID();
            // The presenter takes an int, so the long id is narrowed here.
            _customerPresenter.getCustomerData((int) id, _page, _pageSize);

        } else if (Session.getInstance(getContext()).getInputerID() != -1) {
            long id = Session.getInstance(getContext()).getInputerID();
            _customerPresenter.getCustomerData((int) id, _page, _pageSize);
        }
    }

    public void updateView() {
        _customerPresenter.getGroupMemberCount();
    }

    @OnClick(R.id.apply_customer)
    void onApplyCustomerClicked() {
        startActivity(ApplyCustomerListCanRemoveFragment.buildPickIntent(getContext()));
    }

    @OnClick({R.id.header_view, R.id.search_name})
    void onSearchClicked() {
        startActivity(CustomerSearchFragment.buildPickIntent(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after view creation, so returning from
        // another screen reloads from the current _page.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initReceiver. Each onViewCreated registers a new receiver,
        // so each one must be removed when its view goes away.
        getContext().unregisterReceiver(_bindReceiver);
    }

    @OnClick(R.id.group)
    void onGroupClicked() {
        // The chat title embeds groupNum from the last count response, which is 0 until a response
        // arrives.
        startActivity(ImChatFragmentNew.buildPickIntent(getContext(), Session.getInstance(getContext()).getProjectID(), ImChatFragmentNew.CHAT_TO_GROUP,"我的患者群("+groupNum+")","" , -1, null, null, Session.getInstance(getContext()).getProjectID(), Session.getInstance(getContext()).getProjectID(), -1));
    }

    class Adapter extends RecyclerView.Adapter<CustomerViewHolder> {
        @Override
        public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomerViewHolder(CustomerFragment.this, parent);
        }

        @Override
        public void onBindViewHolder(CustomerViewHolder holder, int position) {
            // The position indexes straight into _customers, the same list getItemCount sizes.
            holder.onBind(_customers.get(position));
        }

        @Override
        public int getItemCount() {
            return _customers == null ? 0 : _customers.size();
        }
    }

    static class Data {

    }

    public class BindReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the current _page, so a broadcast that arrives mid-paging continues
            // from that page.
            loadData();
        }
    }

    /////////////////////   网络接口返回
    @Override
    public void reponseData(ResponseData<ArrayList<Customer>> obj) {
        // A full page (exactly _pageSize items) advances _page and fetches the following page at
        // once; a shorter one ends the list, so the next load starts again from page 1. Both
        // branches merge the same way.
        if(obj.data != null && obj.data.size() == _pageSize){
            // The next request is sent before this page is merged, and its response comes back
            // later through this same method.
            _page++;
            loadData();
            for (Customer c : obj.data) {
                // Matching uses Customer.equals. A customer already present is removed and
                // appended again, so it moves to the end and the newer object replaces the older
                // one.
                if (!_customers.contains(c)) {
                    _customers.add(c);
                } else {
                    _customers.remove(c);
                    _customers.add(c);
                }
            }
        }else {
            // Example: a response of 37 items fails the 10000 test, so the next load asks for page
            // 1 again.
            _page = 1;
            if(obj.data != null){
                for (Customer c : obj.data) {
                    if (!_customers.contains(c)) {
                        _customers.add(c);
                    } else {
                        _customers.remove(c);
                        _customers.add(c);
                    }
                }
            }
        }
        _recyclerView.getAdapter().notifyDataSetChanged();
        // The empty view depends on the whole merged list, not on this response, so a short final
        // page still shows the earlier items.
        if (_recyclerView.getAdapter().getItemCount() == 0) {
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "暂无数据");
        } else {
            _compoundedRecyclerView.hideErrorView();
        }
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        loadingOk();
    }

    @Override
    public void reponseApplyCount(int count) {
        loadingOk();
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        // The badge is hidden for zero or negative counts, but its text is updated either way.
        if (count > 0) {
            _applyCount.setVisibility(View.VISIBLE);
        } else {
            _applyCount.setVisibility(View.GONE);
        }
        _applyCount.setText(String.valueOf(count));
        // The parent must be a MainFragment; any other parent makes this cast throw.
        MainFragment mainFragment = (MainFragment) getParentFragment();
        mainFragment.updatePatientCount(count);
    }

    long groupNum = 0;
    @Override
    public void reponseGroupMemberCount(ResponseData<Long> obj) {
        loadingOk();
        // A null count is stored as 0, which both the chat title and the label below show.
        groupNum = obj.data == null ?0L:obj.data.longValue();
        _groupName.setText("我的患者群聊("+groupNum+")");
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        loadingOk();
        // The no-data view is shown even when earlier items are still in the list.
        _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "暂无数据");
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        showToast(error.description, Toast.LENGTH_SHORT);
    }
}
