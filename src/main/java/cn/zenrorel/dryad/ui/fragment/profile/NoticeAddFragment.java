/*
 * Lets the user type a notice and send it. onViewCreated binds the text field, creates
 * NoticeAddPresenter, sets the title and raises the soft keyboard on the field. The right
 * action-bar button checks the text and hands it to the presenter as an AddNoticeParam.
 * reponseData closes the screen on success, and reponseFail shows the given reason. The left
 * button closes the screen without sending.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.mvp.model.doctor.DoctorService;
import cn.zenrorel.dryad.mvp.presenter.main.NoticeAddPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewNoticeAddFragment;

public class NoticeAddFragment extends FragmentX implements IViewNoticeAddFragment{

    @BindView(R.id.addEt)
    EditText _add;

    NoticeAddPresenter _addPresenter;

    public static Intent buildPickIntent(Context context)
    {
        return ContainerActivity.buildIntent(context, NoticeAddFragment.class, new Bundle(), "");
    }


    @Override
    protected View addActionBarLeftView()
    {
        TextView tvLeft = new TextView(getContext());
        // Both action-bar labels are white, 16sp and drawn with fake bold, so the two buttons
        // match.
        tvLeft.getPaint().setFakeBoldText(true);
        tvLeft.setText("取消");
        tvLeft.setTextSize(16);
        tvLeft.setTextColor(getResources().getColor(R.color.main_white));
        return tvLeft;
    }

    @Override
    protected View addActionBarRightView()
    {
        TextView tvRight = new TextView(getContext());
        tvRight.getPaint().setFakeBoldText(true);
        tvRight.setText("发送");
        tvRight.setTextSize(16);
        tvRight.setTextColor(getResources().getColor(R.color.main_white));
        return tvRight;
    }

    @Override
    public void onAcitonBarLeftClick ( ) {
        getActivity().finish();
    }

    @Override
    public void onActionBarRightClick() {
        // Only a completely empty field is rejected; text made only of spaces passes
        // TextUtils.isEmpty and is sent.
        if(TextUtils.isEmpty(_add.getText().toString())){
            showToast("请输入公告内容",Toast.LENGTH_LONG);
        }else {
            // Only content is set on the parameter object before it goes to the presenter.
            final DoctorService.AddNoticeParam addNoticeParam = new DoctorService.AddNoticeParam();
            addNoticeParam.content = _add.getText().toString();
            _addPresenter.addNotice(addNoticeParam);
        }

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_notice_add,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        _addPresenter = new NoticeAddPresenter(getContext(), this);
        setActionBarTitle("新增公告");
        // Must run after binding, since it works on the bound _add field.
        showSoftInputFromWindow(getActivity(),_add);
    }

    @Override
    public void reponseData() {
        // Success closes the activity and returns to the screen that opened it; NoticeFragment,
        // for one, reloads its list in onResume.
        getActivity().finish();
    }

    @Override
    public void reponseFail(String reason) {
        // The reason is shown as a long toast and the screen stays open, so the text can be sent
        // again.
        showToast(reason,Toast.LENGTH_LONG);
    }

    /**
     * 显示并获取焦点，弹出软键盘
     * */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Focus has to be enabled and requested first; the window's soft-input mode then asks for
        // the keyboard to be shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
