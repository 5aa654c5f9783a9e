/*
 * Shows a searchable list of customers. Each change to the search text, each pull-to-refresh, and
 * an empty box at view creation all start a search through CustomerSeacherPresenter. The fragment
 * hands itself to that presenter as the IViewCommon view, and its reponseData and reponseFail
 * methods update the list. Results are stored in the IData holder, whose customers array the inner
 * adapter reads for both the row count and the rows, so replacing that array and calling
 * notifyDataSetChanged is how the list changes. The id sent with each search comes from Session:
 * the inputer id when it is not -1, else the project id.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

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
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.CustomerSeacherPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.view.customer.CustomerViewHolder;
import cn.zenrorel.dryad.util.Session;

import icepick.State;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomerSearchFragment extends FragmentX implements IViewCommon<Customer[]> {
    @State
    int _type;
    private static final String ARG_TYPE = "type";
    int PAGE_SIZE = 10;
    @BindView(R.id.detail_list)
    CompoundedRecyclerView _compoundedRecyclerView;
    @BindView(R.id.search_name)
    TextView _searchText;
    /**
     * Set in onViewCreated to the RecyclerView held inside _compoundedRecyclerView.
     */
    RecyclerView _list;
    TheAdapter _adapter;
    /**
     * Holds one more than the page index last passed to search, so search(text, 0) leaves it at 1.
     */
    @State
    int _index = 0;
    /**
     * Created in onCreate, so the adapter built later in onViewCreated always finds a holder, even
     * before any result arrives.
     */
    IData _iData;
    CustomerSeacherPresenter _customerSeacherPresenter;

    /**
     * Opens this fragment inside ContainerActivity with an empty argument Bundle.
     */
    public static Intent buildPickIntent(Context context) {
        Bundle args = new Bundle();
        return ContainerActivity.buildIntent(context, CustomerSearchFragment.class, args, "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder and the presenter are built before the view exists, because onViewCreated may
        // start a search at once.
        _iData = new IData(getContext());

        _customerSeacherPresenter = new CustomerSeacherPresenter(getContext(), this);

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
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_search, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        inVisiableActionBar();

        _adapter = new TheAdapter();

        // The layout manager and adapter are set before any listener or the initial search can
        // run, because reponseData notifies the adapter through the recycler view.
        _list = _compoundedRecyclerView.getRecyclerView();
        _list.setLayoutManager(new LinearLayoutManager(getContext()));
        _compoundedRecyclerView.getRecyclerView().setAdapter(_adapter);

        _searchText.addTextChangedListener(new TextWatcher() {

            // Starts as the text present when the watcher is attached, and it filters out
            // callbacks in which the content did not really change.
            String _lastSearchString = _searchText.getText().toString();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.equals compares the stored String with the Editable's characters; on a
                // real change a new search starts from page index 0.
                if (!TextUtils.equals(_lastSearchString, s)) {
                    _lastSearchString = s.toString();
                    search(_lastSearchString, 0);
                }
            }
        });

        _searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Send and Enter both return true, so the event counts as handled; searching
                // itself is driven by the text watcher above.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(_searchText.getText().toString())) {
                    }
                    handled = true;
                }

                return handled;
            }
        });

        // Pull-to-refresh reruns the search for the current text from page index 0.
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                search(_searchText.getText().toString(), 0);
            }
        });

        // With an empty box, the list is filled at once by searching for the empty string;
        // otherwise no search starts here.
        if (TextUtils.isEmpty(_searchText.getText().toString())) {
            search(_searchText.getText().toString(),0);
        }

        // Focus and the soft keyboard go to the search box so typing can begin straight away.
        _searchText.requestFocus();
        openSoftInput();
    }

    @OnClick(R.id.clear_search)
    void clearSearch() {
        // Setting empty text fires the watcher, which searches for the empty string unless the box
        // was already empty.
        _searchText.setText("");
    }

    @Override
    public void reponseData(ResponseData<Customer[]> obj) {
        // The refresh header is closed first, whether or not data came back.
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        // Clearing before copying means a response with null data empties the list instead of
        // keeping the old rows.
        _iData.customers = null;
        if (obj.data != null) _iData.customers = obj.data;

        // Both a null array and a zero-length array show the no-data error view, and the adapter
        // then reports 0 items.
        if (_iData.customers == null || _iData.customers.length == 0) {
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "没有数据");
        } else {
            _compoundedRecyclerView.hideErrorView();
        }

        // The adapter reads _iData.customers on demand, so this notify is what makes the new array
        // visible.
        _compoundedRecyclerView.getRecyclerView().getAdapter().notifyDataSetChanged();
        _compoundedRecyclerView.setInProgress(false);
    }

    @Override
    public void reponseFail(Error error) {
        // A failure keeps the previous customers array but covers it with the error view, stops
        // both progress indicators and shows the error's hint in a short toast.
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "加载错误");
        _compoundedRecyclerView.setInProgress(false);
        showToast(error.getErrorHint(), Toast.LENGTH_SHORT);
    }

    void search(String searchString, int pageIndex) {
        _index = pageIndex + 1;

        // During pull-to-refresh the header already shows progress, so the separate progress
        // indicator stays off; otherwise it is turned on.
        if (_compoundedRecyclerView.getSwipeRefreshLayout().isRefreshing()) {
            _compoundedRecyclerView.setInProgress(false);
        } else {
            _compoundedRecyclerView.setInProgress(true);
        }
        // Any earlier error view is hidden while the new request runs.
        _compoundedRecyclerView.hideErrorView();

        Session.getInstance(getContext()).getUser();
        // The inputer id takes priority, and the project id is used only when the inputer id is
        // -1. When both are -1, no request is sent and the progress state stays as set above.
        if (Session.getInstance(getContext()).getInputerID() != -1) {
            _customerSeacherPresenter.searchCustomer(Session.getInstance(getContext()).getInputerID(), searchString);
        } else if (Session.getInstance(getContext()).getProjectID() != -1){
            _customerSeacherPresenter.searchCustomer(Session.getInstance(getContext()).getProjectID(), searchString);
        }
    }

    /**
     * Each row is a CustomerViewHolder built with this fragment, and position n binds
     * _iData.customers[n].
     */
    class TheAdapter extends RecyclerView.Adapter<CustomerViewHolder> {

        @Override
        public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomerViewHolder(CustomerSearchFragment.this, parent);
        }

        @Override
        public void onBindViewHolder(CustomerViewHolder holder, int position) {
            holder.onBind(_iData.customers[position]);
        }

        @Override
        public int getItemCount() {
            return _iData.customers == null ? 0 : _iData.customers.length;
        }
    }

    /**
     * Holds the current customers array, which is null until a response carries data.
     */
    static class IData {

        Customer[] customers;

        IData(Context context) {
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClicked() {
        // Cancel closes the hosting activity and so leaves the search screen.
        getActivity().finish();
    }
}
