/*
 * Binds a new phone number with a verification code. onIdentifyClicked checks the number, stamps
 * the request time in the Cache and asks the presenter for a code. onBindingClicked sends the
 * project ID, code and number to the presenter's changePhoneNo behind a progress dialog.
 * updateIdentifyView drives the resend countdown from Cache.lastValidateTime and reposts itself
 * each second while the fragment is resumed. reponseData and reponseFail close the dialog and
 * toast the outcome.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.BindingFragmentPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Cache;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.ValidateUtil;

public class BindingFragment extends FragmentX implements IViewCommon<String>{

    /**
     * Seconds the get-code button stays locked after a code request.
     */
    public static final int MAX_TIME = 60;
    @BindView(R.id.phone_number)
    EditText _phoneNumber;
    @BindView(R.id.identify)
    EditText _identify;
    @BindView(R.id.get_identify)
    TextView _getIdentify;

    /**
     * Taken from Cache.getInstance in onCreate. Its lastValidateTime is the countdown start, so
     * each tick and each resume rebuilds the countdown from that stored time.
     */
    Cache _cache;
    /**
     * Built in onCreate with this fragment as its IViewCommon view, so it can report back through
     * the callbacks below.
     */
    BindingFragmentPresenter _bindingFragmentPresenter;


    @Override
    protected View addActionBarLeftView(){
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(R.mipmap.ic_back_white);
        return imageView;
    }

    @Override
    public void onAcitonBarLeftClick(){
        getActivity().finish();
    }



    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, BindingFragment.class, new Bundle(), "");
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_binding,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cache = Cache.getInstance(getContext());
        _bindingFragmentPresenter = new BindingFragmentPresenter(getContext(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ButterKnife.bind(this,view);

        setActionBarTitle("绑定手机");


    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown loop stops while paused, so it picks up here with the time that passed.
        updateIdentifyView();
    }

    @OnClick(R.id.get_identify)
    void onIdentifyClicked(){
        String phoneNumber = _phoneNumber.getText().toString();
        // An invalid number only toasts: no time is stamped and no request is sent.
        if(!ValidateUtil.isMobileNO(phoneNumber)){
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else{
            // Stamped before updateIdentifyView so the first tick sees diffTime 0 and locks the
            // button showing 60 before the request goes out.
            _cache.lastValidateTime = System.currentTimeMillis();
            updateIdentifyView();
            _bindingFragmentPresenter.getIdentify(phoneNumber);

        }
    }

    @OnClick(R.id.binding)
    void onBindingClicked(){
        String phoneNumber = _phoneNumber.getText().toString();
        if(!ValidateUtil.isMobileNO(phoneNumber)){
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(_identify.getText())){
            Toast.makeText(getContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
        }else {
            // The checks run in order, so only the first failure is toasted. The dialog opened
            // next is closed by either callback.
            _bindingFragmentPresenter.changePhoneNo(Session.getInstance(getContext()).getProjectID(),1,_identify.getText().toString(),phoneNumber);
            showProgressDialog("请稍后...");
        }
    }


    // Refreshes the resend countdown every second until MAX_TIME seconds have passed.
    void updateIdentifyView(){
        // Stops the one-second loop once the fragment is no longer resumed, so no views are
        // touched after it is paused; onResume starts it again.
        if(!isResumed()){
            return;
        }
        long currentMillis = System.currentTimeMillis();
        // Whole seconds since the last request, truncated: 59,999 ms gives 59.
        long diffTime =  (currentMillis - _cache.lastValidateTime)/1000;
        // Example: at 0 s the label reads 60 and at 60 s it reads 0, and both post another tick.
        // At 61 s diffTime is 61 and the button unlocks.
        if(diffTime > MAX_TIME){
            _getIdentify.setTextColor(getResources().getColor(R.color.style_blue_3_0));
            _getIdentify.setText("获取验证码");
            _getIdentify.setClickable(true);

        }else{
            _getIdentify.setClickable(false);
            _getIdentify.setTextColor(getResources().getColor(R.color.text_gray_sub));
            _getIdentify.setText((MAX_TIME - diffTime) +" 秒后重发");

            // Posted on the button itself. The isResumed check at the top is what ends the chain.
            _getIdentify.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIdentifyView();
                }
            },1000);
        }
    }

    @Override
    public void reponseData(ResponseData<String> obj) {
        // Closes the dialog opened by onBindingClicked, then reports that the binding changed.
        dismissProgressDialog();
        showToast( "修改绑定成功",Toast.LENGTH_SHORT);
    }
    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error){
        dismissProgressDialog();
        // Shows the hint text the Error carries.
        showToast(error.getErrorHint(),Toast.LENGTH_SHORT);
    }

}
