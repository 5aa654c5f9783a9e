/*
 * Shows the container fragment as a full-width panel attached to the bottom of the window, which
 * slides up on resume and slides down before it finishes. The setContentView override always uses
 * activity_floating_container, so ContainerActivity places the fragment in that layout's container
 * view. finish starts the exit animation and calls the real finish only when it ends. A flag
 * blocks repeated finishing and skips the enter animation while a finish is pending.
 */
package cn.zenrorel.common.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zenrorel.common.R;

/**
 * 从底部弹出的浮层Activity
 */
public class FloatingContainerActivity extends ContainerActivity {

    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, int titleRes) {
        Intent intent = ContainerActivity.buildIntent(context, fragClass, args, titleRes);
        // The ContainerActivity extras are kept; only the target class changes.
        intent.setClass(context, FloatingContainerActivity.class);
        return intent;
    }

    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, String title) {
        Intent intent = ContainerActivity.buildIntent(context, fragClass, args, title);
        intent.setClass(context, FloatingContainerActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将Activity设置为贴在底部的样子：
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        getWindow().setBackgroundDrawable(new BitmapDrawable());

        // Touching outside the panel goes through the animated finish below.
        setFinishOnTouchOutside(true);
        contentView = findViewById(R.id.container);
    }

    View contentView;

    @Override
    protected void onResume() {
        super.onResume();
        // 加上从底部进入的动画
        // Not while a finish waits: its exit animation, held while the activity was stopped and
        // not drawn, runs on and ends in the real finish.
        if(contentView != null && !_finishCalled) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_down_translate_in);
            contentView.startAnimation(animation);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout id is ignored in favour of activity_floating_container.
        super.setContentView(R.layout.activity_floating_container);
    }

    boolean _finishCalled;
    @Override public void finish() {
        if(_finishCalled) {
            return;
        }
        // Later calls return at once, so the slide-out is not restarted.
        _finishCalled = true;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_down_translate_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                // GONE keeps the panel from snapping back into view before the activity closes.
                contentView.setVisibility(View.GONE);
                FloatingContainerActivity.super.finish();
            }
            @Override public void onAnimationRepeat(Animation animation) { }
        });
        contentView.startAnimation(animation);
    }
}
