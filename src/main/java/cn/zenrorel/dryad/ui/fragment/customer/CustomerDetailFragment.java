/*
 * Shows one patient's details and offers two actions: opening the medical record, and starting or
 * returning to a chat. The fragment can start with a full Customer in the arguments, which is
 * shown at once. Otherwise it starts with an id, phone, chat type and source, and the presenter
 * fetches the detail and calls back reponseData, reponsePatientDialog or reponseFail. getEmployId
 * picks which session id to send based on _chatType, and _from decides what the right button does.
 * _customer stays null until the detail arrives, and the click handlers check for that.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableItemView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.bean.PatientDialog;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.CustomerDetailPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCustomerDetailFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.Tools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class CustomerDetailFragment extends FragmentX implements IViewCustomerDetailFragment {

    public static final String ARG_ID = "_id";
    public static final String ARG_TEL = "_tel";
    public static final String CHAT_TYPE = "_CHATTPYE";
    public static final String CUSTOM = "_CUSTOM";
    public static final String FROM = "FROM";

    /**
     * Values for the FROM argument; onRightClicked compares _from against them.
     */
    public static final int FROM_SINGLE_IM = 0x01;
    public static final int FROM_GROUP_IM = 0x02;
    public static final int FROM_PLATFORM_IM = 0x03;
    public static final int FROM_PATIONT_LIST = 0x04;

    @BindView(R.id.photo)
    CircleImageView _photo;

    @BindView(R.id.name)
    TextView _name;

    @BindView(R.id.ci_degree)
    ClickableItemView _ciDegree;

    @BindView(R.id.ci_control)
    ClickableItemView _ciControl;

    @BindView(R.id.ci_sex)
    ClickableItemView _ciSex;

    @BindView(R.id.ci_age)
    ClickableItemView _ciAge;

    @BindView(R.id.ci_address)
    ClickableItemView _ciAddress;


    @BindView(R.id.tv_left)
    TextView _tvLeft;

    @BindView(R.id.tv_right)
    TextView _tvRight;

    /**
     * Filled from the arguments in onCreate; when a Customer is passed, its patientId and tel
     * replace these.
     */
    long _patientId = 0;
    String _tel = "";
    /**
     * Stays 0 when a Customer is passed, so getEmployId then takes its fallback branch.
     */
    int _chatType = 0;

    /**
     * 客户详细信息
     */
    Customer _customer;

    /**
     * 来源:从环信进入还是从平台进入
     */
    long _from = 0;

    CustomerDetailPresenter _customerDetailPresenter;

    public static Intent buildPickIntent(Context context, long patientId, String tel, int chatType, int from) {
        Bundle b = new Bundle();
        b.putLong(ARG_ID, patientId);
        b.putString(ARG_TEL, tel);
        b.putInt(CHAT_TYPE, chatType);
        b.putInt(FROM, from);
        return ContainerActivity.buildIntent(context, CustomerDetailFragment.class, b, "");
    }

    /**
     * This entry sets no FROM, so _from stays 0. That matches none of the FROM_ constants, so the
     * right button does nothing.
     */
    public static Intent buildPickIntent(Context context, Customer customer) {
        Bundle b = new Bundle();
        b.putSerializable(CUSTOM, customer);
        return ContainerActivity.buildIntent(context, CustomerDetailFragment.class, b, "");
    }

    @Override
    protected View addActionBarLeftView() {
        ImageView back = new ImageView(getContext());
        back.setBackgroundResource(R.mipmap.ic_back_white);
        return back;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _patientId = Utils.getArgumentLong(this, ARG_ID, 0);
        _customerDetailPresenter = new CustomerDetailPresenter(getContext(), this);
        _tel = Utils.getArgumentString(this, ARG_TEL, "");
        // Null when the id-based intent was used. That decides which source fills the fields
        // below, and whether onViewCreated shows the detail at once or loads it.
        _customer = (Customer) Utils.getArgumentSerializable(this, CUSTOM);
        _from = Utils.getArgumentInt(this, FROM, 0);
        if (_customer != null) {
            _patientId = _customer.patientId;
            _tel = _customer.tel;
        } else {
            _patientId = Utils.getArgumentLong(this, ARG_ID, 0);
            _tel = Utils.getArgumentString(this, ARG_TEL, "");
            _chatType = Utils.getArgumentInt(this, CHAT_TYPE, 0);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setActionBarTitle("患者信息");
        _ciDegree.setTitle("严重程度");
        _ciControl.setTitle("控制水平");
        _ciSex.setTitle("性别");
        _ciAge.setTitle("年龄");
        _ciAddress.setTitle("所在地");
        // The rows are set non-clickable; they only display values.
        _ciDegree.setClickable(false);
        _ciControl.setClickable(false);
        _ciSex.setClickable(false);
        _ciAge.setClickable(false);
        _ciAddress.setClickable(false);

        if (_customer != null) {
            updateView(_customer);
        } else {
            // loading() is ended by loadingOk() in reponseData or by loadfail() in reponseFail.
            loading();
            loadData();
        }
    }

    void loadData() {
        _customerDetailPresenter.getCustomerDetail(getEmployId(), _patientId, _tel);
    }

    /**
     * Worked cases: a chat to a project or group gives the project ID, and a chat to the platform
     * gives the platform ID. With _chatType 0, a project ID of 5 gives 5, but a project ID of -1
     * falls back to the inputer ID. Any other chat type also falls back to the inputer ID.
     */
    long getEmployId() {
        Session session = Session.getInstance(getContext());
        long employID = 0;
        if (_chatType == ImChatFragmentNew.CHAT_TO_PROJECT || _chatType == ImChatFragmentNew.CHAT_TO_GROUP) {
            employID = session.getProjectID();
        } else if (_chatType == ImChatFragmentNew.CHAT_TO_PLATFORM) {
            employID = session.getPlatformID();
        } else {//从平台客服进来，chattype类型
            if (_chatType == 0 && session.getProjectID() != -1) {
                employID = session.getProjectID();
            } else {
                employID = session.getInputerID();
            }

        }
        return employID;
    }

    /**
     * Loads the head picture with a placeholder and fills the rows. A blank name shows the phone,
     * passed through Tools.getHideMiddlePhone, instead.
     */
    public void updateView(Customer customer) {
        RequestOptions myOptions = new RequestOptions().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Helps.getDefaultImage(1, "M"));
        Glide.with(getContext()).load(customer.headPicUrl).apply(myOptions).into(_photo);
        _name.setText(!TextUtils.isEmpty(customer.name) ? customer.name : Tools.getHideMiddlePhone(customer.tel));
        _ciDegree.setValue(customer.level);
        _ciControl.setValue(customer.controlStatus);
        _ciSex.setValue(Helps.getSexString(customer.sex));
        // If the age cannot be worked out, including when birthday is null, the error is logged
        // and the age row is left unchanged while the rest still fills.
        try {
            _ciAge.setValue(Tools.transToAge(customer.birthday.trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        _ciAddress.setValue(customer.address);

        // Styles the left button as active now that there is data to act on.
        _tvLeft.setClickable(true);
        _tvLeft.setBackgroundResource(R.drawable.bg_frame_blue);
        _tvLeft.setTextColor(getContext().getResources().getColor(R.color.main_blue));

        // Bind status is read from the field _customer, which both callers pass in as customer.
        // Status 2 or 3 sets the right button's text; other values leave the layout's text.
        if (_customer.bindstatus == 3) {
            _tvRight.setText("会话");
        } else if (_customer.bindstatus == 2) {
            _tvRight.setText("会话");
        }

    }

    @OnClick(R.id.tv_left)
    void onLeftClicked() {
        // Inactive until the detail has loaded or been passed in; a reply without data sets none.
        if (_customer == null) return;
        // Opens the record with the same employ id used to load this detail.
        startActivity(MedicalRecordFragment.buildPickIntent(getContext(), _patientId, _customer.tel, getEmployId()));
    }

    @OnClick(R.id.tv_right)
    void onRightClicked() {
        /**
         * 环信，会话分为单聊和群聊
         * 平台，与咨询者会话
         */
        if (_from == FROM_SINGLE_IM || _from == FROM_PLATFORM_IM) {
            // From a single or platform chat, the button only finishes this screen, so it works
            // even before the detail has loaded.
            getActivity().finish();
        } else if (_customer == null) {
            // No detail came back, so there is no patient to open a conversation with.
            return;
        } else if (_from == FROM_PATIONT_LIST) {
            // Only a bind status above 1 requests a chat; 0 or 1 shows a not-bound toast instead.
            if (_customer.bindstatus > 1) {
                _customerDetailPresenter.getCustomerPatientDialog(getEmployId(), _patientId);
            } else {
                Toast.makeText(getActivity(), "未绑定患者！", Toast.LENGTH_SHORT).show();
            }

        } else if (_from == FROM_GROUP_IM) {
            // From a group chat, the dialog is requested without checking bind status.
            _customerDetailPresenter.getCustomerPatientDialog(getEmployId(), _patientId);
        }
    }

    @Override
    public void reponseData(ResponseData<Customer> obj) {
        // Ends the loading state even when data is null, which leaves _customer null and the left
        // button inert.
        loadingOk();
        if (obj.data != null) {
            _customer = obj.data;
            updateView(_customer);
        }
    }

    @Override
    public void reponsePatientDialog(ResponseData<PatientDialog> obj) {
        if (obj != null && obj.data != null) {
            // Opens a project chat with the returned question and group ids. The project ID from
            // Session is cast to int and passed for two parameters.
            startActivity(ImChatFragmentNew.buildPickIntent(getContext(), _patientId, ImChatFragmentNew.CHAT_TO_PROJECT, _customer.name, _customer.tel, _customer.bindstatus, obj.data.questionId, obj.data.imGroupId,
                    (int) Session.getInstance(getContext()).getProjectID(), (int) Session.getInstance(getContext()).getProjectID(), obj.data.lastQuestionBizStatus));

        }
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error e) {
        // Shows the error hint from the failure, then marks the load as failed.
        showToast(e.getErrorHint(), Toast.LENGTH_SHORT);
        loadfail();
    }
}
