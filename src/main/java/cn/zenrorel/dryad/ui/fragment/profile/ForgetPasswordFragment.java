/*
 * Resets a forgotten password on one screen. onIdentifyClicked checks the phone number, records
 * the request time in the Cache, starts the resend countdown and asks ForgetPasswordPresenter for
 * a code. onNextClicked checks number, code and new password in that order, then calls resetPwd
 * behind a progress dialog. updateIdentifyView reposts itself each second while resumed and
 * computes the remaining wait from Cache.lastValidateTime. The presenter answers through the
 * IViewForgetPassword callbacks: one for the code request, one for the reset and one for failures.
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
import cn.zenrorel.dryad.mvp.presenter.main.ForgetPasswordPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewForgetPassword;
import cn.zenrorel.dryad.util.Cache;
import cn.zenrorel.dryad.util.ValidateUtil;

public class ForgetPasswordFragment extends FragmentX implements IViewForgetPassword{

    /**
     * Length in seconds of the resend lock on the get-code button.
     */
    public static final int MAX_TIME = 60;
    @BindView(R.id.phone_number)
    EditText _phoneNumber;
    @BindView(R.id._identify)
    EditText _identify;
    @BindView(R.id.reset_password)
    EditText _resetPassword;

    @BindView(R.id.get_identify)
    TextView _getIdentify;

    /**
     * Its lastValidateTime is the countdown start, read again on every tick and every resume.
     */
    Cache _cache;
    /**
     * Created in onCreate with this fragment as its view, so it can call the IViewForgetPassword
     * methods below.
     */
    ForgetPasswordPresenter _forgetPasswordPresenter;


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
        return ContainerActivity.buildIntent(context, ForgetPasswordFragment.class, new Bundle(), "");
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_password_find,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _cache = Cache.getInstance(getContext());
        _forgetPasswordPresenter = new ForgetPasswordPresenter(getContext(),this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        ButterKnife.bind(this,view);
        setActionBarTitle("重置密码");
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
        if(!ValidateUtil.isMobileNO(phoneNumber)){
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else{
            // Set before updateIdentifyView so the first tick sees diffTime 0 and locks the button
            // showing 60.
            _cache.lastValidateTime = System.currentTimeMillis();
            updateIdentifyView();
            _forgetPasswordPresenter.getIdentify(phoneNumber);

        }
    }

    @OnClick(R.id.next)
    void onNextClicked(){
        String phoneNumber = _phoneNumber.getText().toString();
        if(!ValidateUtil.isMobileNO(phoneNumber)){
            Toast.makeText(getContext(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(_identify.getText())){
            Toast.makeText(getContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(_resetPassword.getText())){
            Toast.makeText(getContext(),"请输入新密码",Toast.LENGTH_SHORT).show();
        }else {
            // Reached only when all three checks pass. The dialog opened next is closed by
            // reponseReset or reponseFail.
            _forgetPasswordPresenter.resetPwd(phoneNumber,_identify.getText().toString(),_resetPassword.getText().toString());
            showProgressDialog("请稍后...");
        }
    }


    // Refreshes the resend countdown every second until MAX_TIME seconds have passed.
    void updateIdentifyView(){
        // Ends the loop once the fragment is paused; onResume starts it again.
        if(!isResumed()){
            return;
        }
        long currentMillis = System.currentTimeMillis();
        // Integer division drops the milliseconds: 30,500 ms elapsed gives 30, and the label reads
        // 30.
        long diffTime =  (currentMillis - _cache.lastValidateTime)/1000;
        // The test is strictly greater, so the label runs from 60 down to 0. The button unlocks on
        // the following tick, once more than 60 whole seconds have passed.
        if(diffTime > MAX_TIME){
            _getIdentify.setTextColor(getResources().getColor(R.color.style_blue_3_0));
            _getIdentify.setText("获取验证码");
            _getIdentify.setClickable(true);

        }else{
            _getIdentify.setClickable(false);
            _getIdentify.setTextColor(getResources().getColor(R.color.text_gray_sub));
            _getIdentify.setText((MAX_TIME - diffTime) +" 秒后重发");

            _getIdentify.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateIdentifyView();
                }
            },1000);
        }
    }

    @Override
    public void reponseIdentify(ResponseData<String> obj) {
        showToast( "发送成功",Toast.LENGTH_SHORT);
    }
    @Override
    public void reponseReset(ResponseData<String> obj) {
        showToast( "更改成功",Toast.LENGTH_SHORT);
        dismissProgressDialog();

    }
    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error){
        // Handles a failure of either request and closes the dialog in case onNextClicked opened
        // it.
        showToast(error.getErrorHint(),Toast.LENGTH_SHORT);
        dismissProgressDialog();

    }

}
