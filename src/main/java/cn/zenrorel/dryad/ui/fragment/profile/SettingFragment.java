/*
 * Settings screen with rows for bindings, about and logout. The bindings and about rows start
 * BindingFragment or AboutFragment through their own intents. Logout asks for confirmation with a
 * YesNoDialogFragment shown in the child fragment manager. onDismiss, the fragment's
 * YesNoDialogFragment.OnDismissListener method, acts only when confirm is true. Views and click
 * handlers are wired by ButterKnife.bind in onViewCreated, so the fields are null before it runs.
 */
package cn.zenrorel.dryad.ui.fragment.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.app.RestStateCallback;
import cn.zenrorel.common.app.YesNoDialogFragment;
import cn.zenrorel.common.widget.ClickableTextView;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.im.ImCache;

public class SettingFragment extends FragmentX implements YesNoDialogFragment.OnDismissListener {
    @BindView(R.id.bindings)
    ClickableTextView _bindings;
    @BindView(R.id.about)
    ClickableTextView _about;

    @Override
    protected View addActionBarLeftView() {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(R.mipmap.ic_back_white);
        return iv;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    public static Intent buildPickIntent(Context context) {
        return ContainerActivity.buildIntent(context, SettingFragment.class, new Bundle(), "");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        setActionBarTitle("设置");
        // Only the two navigation rows get the blue right-turn icon. The logout view is never
        // touched here.
        _bindings.setClickable(true, R.mipmap.ic_turnright_blue);
        _about.setClickable(true, R.mipmap.ic_turnright_blue);
    }

    @OnClick(R.id.about)
    void onAboutClicked() {
        Intent intent = AboutFragment.buildPickIntent(getContext());
        startActivity(intent);
    }

    @OnClick(R.id.bindings)
    void onBindingClicked() {
        Intent intent = BindingFragment.buildPickIntent(getContext());
        startActivity(intent);
    }

    @OnClick(R.id.logout)
    void onLogoutClicked() {
        Activity activity = getActivity();
        // The host activity's onRelogin runs as soon as the logout row is tapped, before the
        // dialog is shown and whatever the answer will be. Activities that do not implement
        // RestStateCallback are skipped.
        if (activity instanceof RestStateCallback) {
            ((RestStateCallback) activity).onRelogin();
        }

        YesNoDialogFragment dialog = new YesNoDialogFragment();
        // The dialog class name serves as the fragment tag, and the third argument is the prompt
        // text.
        dialog.show(getChildFragmentManager(), dialog.getClass().getName(), "确定退出登录?");
    }

    @Override
    public void onDismiss(YesNoDialogFragment dialog, boolean confirm) {
        // A false confirm changes nothing. On confirm, the IM cache is cleared, then the session
        // logs out, then RESULT_OK is set before finish so the calling activity receives that
        // result.
        if (confirm) {
            ImCache.getInstance().clearCache();
            Session.getInstance(getContext()).logOut();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
