/*
 * Shows the customer applications for the session's project in a CompoundedRecyclerView, which
 * supplies the list, the pull-to-refresh layout and the error view. onViewCreated sets up the list
 * and calls loadData. CustomerApplyPresenter then answers through reponseData, reponseApply or
 * reponseFail. The inner Adapter reads the fragment's _customers list directly, so reponseData
 * refills that list and then notifies the adapter. Each row's accept button sends an accept
 * request only for a pending application; after a successful accept the whole list is reloaded.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.widget.CompoundedRecyclerView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.CustomerApplyInfo;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.CustomerApplyPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerApplyFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class ApplyCustomerListFragment extends FragmentX implements IViewCustomerApplyFragment {
    @BindView(R.id.list)
    CompoundedRecyclerView _compoundedRecyclerView;

    /**
     * Taken from _compoundedRecyclerView in onViewCreated; it is null until then.
     */
    RecyclerView _recyclerView;
    /**
     * The inner Adapter reads its rows and count straight from this list, so any change to it must
     * be followed by a notify call.
     */
    ArrayList<CustomerApplyInfo> _customers = new ArrayList<CustomerApplyInfo>();
    CustomerApplyPresenter _customerPresenter;

    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, ApplyCustomerListFragment.class, new Bundle(), "");
    }

    @Override
    protected View addActionBarLeftView() {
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
        // Created before the view exists so that onViewCreated can load at once; the fragment
        // passes itself to receive the presenter's callbacks.
        _customerPresenter = new CustomerApplyPresenter(getContext(), this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("申请信息");

        _recyclerView = _compoundedRecyclerView.getRecyclerView();
        _recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        _recyclerView.setAdapter(new Adapter());
        // Only onRefreshBegin is overridden, so PtrDefaultHandler's own check decides when a pull
        // may start a refresh.
        _compoundedRecyclerView.getSwipeRefreshLayout().setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        loadData();
        loading();
    }

    void loadData() {
        Session.getInstance(getContext()).getUser();
        _customerPresenter.getCustomerData(Session.getInstance(getContext()).getProjectID());
    }

    @Override
    public void reponseApply(ResponseData<String> obj) {
        dismissProgressDialog();
        loadData();
    }

    @Override
    public void reponseData(ResponseData<CustomerApplyInfo[]> obj) {
        // If data is null, the old rows are kept. The empty check below still runs: for example,
        // three old rows stay on screen and the error view is hidden.
        if (obj.data != null) {
            _customers.clear();
            if (obj.data != null) {
                for (CustomerApplyInfo customer : obj.data) {
                    customer._isBind = false;
                    _customers.add(customer);
                }
            }
            _recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (_recyclerView.getAdapter().getItemCount() == 0) {
            _compoundedRecyclerView.showErrorView(R.drawable.ic_no_data, "暂无数据");
        } else {
            _compoundedRecyclerView.hideErrorView();
        }
        // The refresh indicator is ended whether the load came from a pull or from the first
        // loadData call.
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        loadingOk();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        // Ends the loading state, the pull refresh and any accept progress dialog together, then
        // shows the error's description.
        loadfail();
        _compoundedRecyclerView.getSwipeRefreshLayout().refreshComplete();
        dismissProgressDialog();
        showToast(error.description, Toast.LENGTH_SHORT);
    }

    /**
     * One list row; _customer remembers the entry bound last, so that onAccpetClick acts on the
     * row the user sees.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo)
        ImageView _header;
        @BindView(R.id.name)
        TextView _name;
        @BindView(R.id.address)
        TextView _address;
        @BindView(R.id.message)
        TextView _message;
        @BindView(R.id.accpet)
        TextView _accpet;

        CustomerApplyInfo _customer;

        public ViewHolder(ViewGroup parent) {
            // Inflated against the parent without attaching it, so the RecyclerView adds the view
            // itself and the parent's layout params still apply.
            super(LayoutInflater.from(getContext()).inflate(R.layout.item_apply_customer, parent, false));
            itemView.setOnClickListener(view -> {
            });
            ButterKnife.bind(this, itemView);
        }

        void onBind(final CustomerApplyInfo customer) {
            _customer = customer;
            String name;
            // When patientName is null or empty, the phone number is used instead, both as the
            // name and in the greeting line.
            if (!TextUtils.isEmpty(customer.patientName)) {
                name = customer.patientName;
            } else {
                name = customer.patientPhoneNo;
            }
            _name.setText(name);
            _message.setText("来源: 扫一扫");
            _address.setText("您好，我是您的患者:" + name);

            // Scales the image with fitCenter, caches it on disk with DiskCacheStrategy.ALL, and
            // shows the image from Helps.getDefaultImage until the head picture loads.
            RequestOptions myOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"));

            // Passing the fragment ties the image request to the fragment's lifecycle.
            Glide.with(ApplyCustomerListFragment.this)
                    .load(customer.applyerHeadPicUrl)
                    .apply(myOptions)
                    .into(_header);
            // bindStatus 1 gets the highlighted accept style and 2 the grey accepted style. Any
            // other value, such as 0 or 3, gets the grey cancelled text.
            if (customer.bindStatus == 1) {
                _accpet.setBackgroundResource(R.drawable.bg_blue_gradient_left);
                _accpet.setTextColor(getResources().getColor(R.color.main_white));
                _accpet.setText("接受");
            } else if (customer.bindStatus == 2) {
                _accpet.setBackgroundResource(R.color.main_white);
                _accpet.setTextColor(getResources().getColor(R.color.color_9397a2));
                _accpet.setText("已接受");
            } else {
                _accpet.setBackgroundResource(R.color.main_white);
                _accpet.setTextColor(getResources().getColor(R.color.color_9397a2));
                _accpet.setText("已取消");
            }
        }

        @OnClick(R.id.accpet)
        void onAccpetClick() {
            // Only a pending application (bindStatus 1) can be accepted.
            if (_customer.bindStatus != 1) return;
            // The dialog stays open until reponseApply or reponseFail dismisses it.
            showProgressDialog("正在绑定...");
            _customerPresenter.accpetApply(_customer.messageId);
        }
    }

    /**
     * Builds one kind of ViewHolder and takes the row count and each row's entry from _customers.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.onBind(_customers.get(position));
        }

        @Override
        public int getItemCount() {
            return _customers.size();
        }
    }
}
