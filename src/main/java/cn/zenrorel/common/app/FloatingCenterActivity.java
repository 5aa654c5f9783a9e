/*
 * Shows the container fragment as a full-window, transparent, centered overlay that fades in on
 * resume and fades out before it finishes. The setContentView override replaces whatever layout
 * ContainerActivity asks for with activity_floating_popup, whose container view holds the
 * fragment. finish is deferred: it runs the fade-out animation and calls the real finish only when
 * that animation ends. The _finishCalled flag guards against repeated calls and suppresses the
 * fade-in while a finish is pending.
 */
package cn.zenrorel.common.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zenrorel.common.R;

/**
 * 显示在中间的一个透明浮层Activity
 */
public class FloatingCenterActivity extends ContainerActivity {

    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, int titleRes) {
        Intent intent = ContainerActivity.buildIntent(context, fragClass, args, titleRes);
        // Only the target class changes; the extras from ContainerActivity.buildIntent are kept,
        // so ContainerActivity.onCreate reads them unchanged.
        intent.setClass(context, FloatingCenterActivity.class);
        return intent;
    }

    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, String title) {
        Intent intent = ContainerActivity.buildIntent(context, fragClass, args, title);
        intent.setClass(context, FloatingCenterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将Activity设置为中央的样子，可以设置大小：
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        // A BitmapDrawable with no bitmap draws nothing, which leaves the window background
        // transparent.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        // A touch outside the window calls finish, so the exit animation also runs in that case.
        setFinishOnTouchOutside(true);
        // The container already exists here, because super.onCreate set the layout through the
        // override below.
        contentView = findViewById(R.id.container);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Target of both the enter and exit animations; finish depends on it being set.
     */
    View contentView;

    @Override
    protected void onResume() {
        super.onResume();
        // 加上alpha动画
        // Not while a finish waits: its exit animation, held while the activity was stopped and
        // not drawn, runs on and ends in the real finish.
        if(contentView != null && !_finishCalled) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_in);
            contentView.startAnimation(animation);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // ContainerActivity.onCreate calls this with activity_container, but
        // activity_floating_popup is always used; ActivityX then wraps it.
        super.setContentView(R.layout.activity_floating_popup);
    }

    /**
     * Set on the first finish call and never cleared.
     */
    boolean _finishCalled;
    @Override public void finish() {
        if(_finishCalled) {
            return;
        }
        // Set before the animation starts, so a back press followed by an outside touch does not
        // restart it.
        _finishCalled = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_alpha_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            // The view stays hidden so the view does not reappear before the activity closes.
            @Override public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.INVISIBLE);
                FloatingCenterActivity.super.finish();
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        contentView.startAnimation(animation);
    }

    @Override public void onBackPressed() {
        // 先交给当前可见的Fragment处理
        final Fragment visible = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fragment that consumes the back press keeps the overlay open; otherwise the call ends
        // in the animated finish.
        if (!(visible instanceof OnBackPressListener) || !visible.isVisible()
                || !((OnBackPressListener) visible).onBackPressed(this)) {
            super.onBackPressed();
        }

    }
}
