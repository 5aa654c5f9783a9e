/*
 * Hosts a question that can be accepted: a NoInputChatFragment child fills the frame, next to an
 * answer button. Tapping the button asks for confirmation, then ConsultTakingPresenter sends
 * receiveQuestion with the question id from the arguments. A successful response hides the button
 * and turns on chat input; a failure shows the error text. Callers open this screen through
 * buildPickIntent, and its arguments are shared with the child chat fragment.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.Utils;
import cn.zenrorel.common.widget.TwoButtomDialog;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.Error;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.ConsultTakingPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.fragment.customer.NoInputChatFragment;

import java.util.ArrayList;

public class ConsultTakeingFragment extends FragmentX implements IViewCommon<ArrayList<TaskList>> {
    /**
     * Argument key for the question id; written by buildPickIntent and read back in answer.
     */
    public static final String QUESTIONID = "QUESTIONID";

    @BindView(R.id.frame)
    FrameLayout mFrameLayout;
    @BindView(R.id.answer)
    TextView mAnswer;
    FragmentManager mFragmentManager;
    NoInputChatFragment mChatFragment;
    ConsultTakingPresenter mConsultTakingPresenter;

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult_taking, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        //隐藏 actionbar
        inVisiableActionBar();
        // Created for each new view, after binding, so its callbacks can reach mAnswer.
        mConsultTakingPresenter = new ConsultTakingPresenter(getContext(), this);
        initChatFragment();
    }

    /**
     * Packs all values into one Bundle and wraps it in a ContainerActivity intent that shows this
     * fragment; that bundle later becomes the chat child's arguments too.
     */
    public static Intent buildPickIntent(Context context, long cid, int chatType, String name, String phone,
                                         int status, String questionId, String groupId, int employeeId, int questionEmployeeId) {
        Bundle args = new Bundle();
        args.putLong("cid", cid);
        args.putInt("chatType", chatType);
        args.putString("_name", name);
        args.putString("phone", phone);
        args.putInt("status", status);
        args.putString(QUESTIONID, questionId);
        args.putString("GrouPID", groupId);
        args.putInt("EMPLOYID", employeeId);
        args.putInt("QUESTION_EMPLOYID", questionEmployeeId);
        return ContainerActivity.buildIntent(context, ConsultTakeingFragment.class, args, "");

    }

    private void initChatFragment() {

        mFragmentManager = getChildFragmentManager();
        // After a recreation the child manager has already restored the chat fragment.
        mChatFragment = (NoInputChatFragment) mFragmentManager.findFragmentById(R.id.frame);
        if (mChatFragment != null) {
            return;
        }
        mChatFragment = new NoInputChatFragment();
        // The child shares this fragment's argument bundle, so it sees cid, chatType, the question
        // id and the other keys from buildPickIntent.
        mChatFragment.setArguments(getArguments());
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.frame, mChatFragment);
        // commitAllowingStateLoss does not throw if the host's state has already been saved.
        ft.commitAllowingStateLoss();
        // Runs the add at once, so mChatFragment is attached before setShowInput can be called on
        // it.
        mFragmentManager.executePendingTransactions();

    }

    /**
     * Hides the answer button and enables input in the chat child; initChatFragment sets
     * mChatFragment before any response can arrive.
     */
    private void setShowInput() {
        mAnswer.setVisibility(View.GONE);
        mChatFragment.setShowInput();
    }

    @Override
    public void reponseData(ResponseData obj) {
        // Any success switches to answering mode; the response body is not read.
        setShowInput();
    }

    @Override
    public void reponseFail(Error error) {
        // error.description is shown as given; loadingOk then ends the loading state.
        showToast(error.description, Toast.LENGTH_SHORT);
        loadingOk();
    }

    @OnClick(R.id.answer)
    public void answer() {

        new TwoButtomDialog(getContext(), R.style.dialog, "确定要解答？", new TwoButtomDialog.OnCloseListener() {
            @Override
            public void onClickNo(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClickYes(Dialog dialog) {
                // A missing question id sends an empty string.
                mConsultTakingPresenter.receiveQuestion(Utils.getArgumentString(ConsultTakeingFragment.this, QUESTIONID, ""));
                // Logs the cid argument, which defaults to 0 when absent.
                Log.e("answer", Utils.getArgumentLong(ConsultTakeingFragment.this, "cid", 0L) + " cid");
                // The dialog closes right after the request starts; the result comes back through
                // reponseData or reponseFail.
                dialog.dismiss();
            }
        }).setNegativeButtonColor(R.color.color_01a7ca).setPositiveButtonColor(R.color.tip_red_color).setShowTitle(false).show();

    }
}
