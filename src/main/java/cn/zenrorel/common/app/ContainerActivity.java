/*
 * Hosts a single fragment named by class name in the intent, with an optional title and argument
 * bundle. The static buildIntent methods write the extras, and onCreate reads them back. onCreate
 * instantiates the fragment only on first creation, because the fragment manager restores it after
 * recreation. Back presses go first to a visible fragment implementing OnBackPressListener.
 * Touch-down events can be consumed by a registered keyboard-hiding listener.
 */
package cn.zenrorel.common.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrorel.common.R;

public class ContainerActivity extends ActivityX {
    static final String EXTRA_TITLE = "TITLE";
    static final String EXTRA_TITLE_STRING = "TITLE_STRING";
    // java的编译器会把static final的变量，当做常量，直接编译到类里面
    static final String EXTRA_FRAGMENT_CLASS_NAME = "FRAGMENT_CLASS_NAME";
    static final String EXTRA_FRAGMENT_ARGS = "FRAGMENT_ARGS";

    /**
     * A title resource is stored only when positive, so 0 means no resource title.
     */
    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, int titleRes) {
        Intent intent = new Intent(context.getApplicationContext(), ContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
        }
        if (titleRes > 0) {
            intent.putExtra(EXTRA_TITLE, titleRes);
        }
        return intent;
    }

    /**
     * Both titles may be present; onCreate uses the resource title when it is positive and the
     * string title only otherwise.
     */
    public static Intent buildIntent(Context context, Class<? extends Fragment> fragClass, Bundle args, String titleString) {
        Intent intent = buildIntent(context, fragClass, args, 0);
        if(!TextUtils.isEmpty(titleString)) {
            intent.putExtra(EXTRA_TITLE_STRING, titleString);
        }
        return intent;
    }

    /**
     * Set by setOnHideKeyboardListener and consulted on every ACTION_DOWN in dispatchTouchEvent.
     */
    private OnHideKeyboardListener onHideKeyboardListener;


    /**
     * Adds or clears FLAG_TRANSLUCENT_STATUS on the window; this flag only exists from KitKat on,
     * hence the SDK check at the call site.
     */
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

    @Override
    public void onBackPressed() {
        final Fragment visible = getSupportFragmentManager().findFragmentById(R.id.container);
        // The default back handling runs unless the fragment is an OnBackPressListener, is
        // visible, and returns true.
        if (!(visible instanceof OnBackPressListener) || !visible.isVisible()
                || !((OnBackPressListener) visible).onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        final Intent intent = getIntent();
        int titleRes = intent.getIntExtra(EXTRA_TITLE, 0);
        if(titleRes > 0) {
            setTitle(titleRes);
        } else {
            String title = intent.getStringExtra(EXTRA_TITLE_STRING);
            if(!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        if (savedInstanceState == null) {
            final String fragClassName = intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
            final Bundle fragArgs = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS);
            // The class name must name a Fragment subclass that can be instantiated; the class
            // name is also used as the transaction tag.
            final Fragment fragment = Fragment.instantiate(this, fragClassName, fragArgs);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getClass()
                    .getName()).commit();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public interface OnHideKeyboardListener {
        boolean hideKeyboard(MotionEvent ev);
    }

    public void setOnHideKeyboardListener(OnHideKeyboardListener onHideKeyboardListener) {
        this.onHideKeyboardListener = onHideKeyboardListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the listener returns true for ACTION_DOWN, the event is consumed and not dispatched;
        // every other event, or a false result, goes to super.
        return !(onHideKeyboardListener != null && ev.getAction() == MotionEvent.ACTION_DOWN && onHideKeyboardListener.hideKeyboard(ev)) && super.dispatchTouchEvent
                (ev);
    }


}
