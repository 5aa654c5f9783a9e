/*
 * Custom LinearLayout that inflates a chat input bar, binds its child views through ButterKnife
 * and reports sends to one OnInputSend listener as a type code plus optional text. A text watcher
 * swaps the text send button and the icon button depending on whether the field is empty. Focus,
 * click and touch handlers keep the emoji panel and the soft keyboard from being opened together.
 * Deleting right after a cached @-mention removes the whole mention in one keystroke. bindView
 * must run before isInterceptBackPress, since only bindView assigns the EmotionKeyboard it
 * delegates to.
 */
package cn.zenrorel.dryad.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.EmotionKeyboard;
import cn.zenrorel.dryad.util.im.ImCache;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputMessageView extends LinearLayout {
    /**
     * Type codes passed as the first argument of OnInputSend.onInputClick; only text sends carry a
     * body, while image and video pass null.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    @BindView(R.id.input_content)
    LinearLayout _inputContent;
    @BindView(R.id.et_text)
    EditText _inputText;
    @BindView(R.id.iv_send)
    ImageView _ivSend;
    @BindView(R.id.tv_send)
    TextView _tvSend;
    @BindView(R.id.emoji)
    ImageView _emojiButton;
    @BindView(R.id.iv_line)
    View _line;
    @BindView(R.id.is_enable)
    View _isEnable;
    @BindView(R.id.emoji_view)
    RelativeLayout _emojiView;

    /**
     * Single listener for sends; every send path checks it for null, so with no listener a text
     * send still clears the field but delivers nothing.
     */
    private OnInputSend _onInputSend;

    /**
     * Obtained once in init and reused by each handler that hides the keyboard.
     */
    private InputMethodManager _inputMethodManager;

    public void setOnInputSend(OnInputSend onInputSend) {
        this._onInputSend = onInputSend;
    }

    /**
     * All three constructors call init, so the layout is inflated and bound whether the view is
     * built in code or from XML.
     */
    public InputMessageView(Context context) {
        super(context);
        init();
    }

    public InputMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Binding must come before the listeners are installed, because every listener below uses the
     * bound fields and they are null until ButterKnife.bind runs.
     */
    void init() {
        //加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_input, null);
        // The layout was inflated with a null parent, so explicit params give it match-parent
        // width and wrap-content height when added.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);
        ButterKnife.bind(this, view);

        _inputText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Compares the full text with the empty string, so text of only spaces still shows the
            // text send button; onInputTextClick trims and rejects that case with a toast instead.
            public void afterTextChanged(Editable s) {
                if ("".equals(_inputText.getText().toString())) {
                    _tvSend.setVisibility(INVISIBLE);
                    _ivSend.setVisibility(VISIBLE);
                } else {
                    _tvSend.setVisibility(VISIBLE);
                    _ivSend.setVisibility(INVISIBLE);
                }
            }
        });

        //输入法
        _inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //软件盘获取到焦点后，隐藏Emoji面板
        _inputText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    _emojiView.setVisibility(GONE);
                    // Resets the toggle icon to the expression image, the same image updateIcon
                    // picks when the panel is not visible.
                    _emojiButton.setImageResource(R.drawable.ic_switch_expression);
                }
            }
        });

        _inputText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the delete key for the text field, and only while ImCache holds an
                // @-mention user and the cursor is past the start.
                if(v.equals(_inputText)&&event.getKeyCode()==KeyEvent.KEYCODE_DEL){

                    int position = _inputText.getSelectionStart();
                    String text = _inputText.getText().toString();
                    if(position > 0 && ImCache.getInstance().getAtUser()!= null) {


                        //对"@用户名"进行正则表达式判断
                        Pattern atPattern = Pattern.compile("\\@" + Pattern.quote(String.valueOf(ImCache.getInstance().getAtUser().name)), Pattern.CASE_INSENSITIVE);
                        // The user name is quoted so regex characters in it match literally, and
                        // matching ignores case.
                        Matcher matcher = atPattern.matcher(text);

                        //获取要删除的数据位置
                        int startPosition = position - 1;
                        // Keeps the start of any match that ends exactly at the cursor; with none,
                        // startPosition stays one before the cursor and a single character is
                        // removed. Example: text "hi @Ann" with the cursor at 7 matches 3..7, so
                        // all of "@Ann" is deleted in one step.
                        while (matcher.find()) {
                            if (matcher.end() == position) {
                                startPosition = matcher.start();


                            }
                        }

                        // The cached mention is cleared after any delete handled here, even a
                        // single-character one, so later deletes fall through to the field's
                        // normal handling.
                        ImCache.getInstance().setAtUser(null);
                        //删除所选位置
                        _inputText.getText().delete(startPosition, position);
                        // Consumed, so the EditText does not delete a second time.
                        return true;

                    }
                }
                // Otherwise returning false lets the EditText apply its own delete.
                return false;
            }
        });
    }

    /**
     * Sends the untrimmed text but rejects text that is blank after trimming; after a send the
     * field is cleared whether or not a listener is set.
     */
    @OnClick(R.id.tv_send)
    void onInputTextClick() {
        if(TextUtils.isEmpty(_inputText.getText().toString().trim())){
            Toast.makeText(getContext(), "不允许发送空消息", Toast.LENGTH_SHORT).show();
        }else {
            if(_onInputSend != null){
                _onInputSend.onInputClick(TYPE_TEXT,_inputText.getText().toString());
            }
            _inputText.setText("");
        }

    }

    /**
     * Reports an image request like addImageClicked, then refreshes the toggle icon from the
     * panel's current visibility.
     */
    void onInputImageClick() {
        if (_onInputSend != null) {
            _onInputSend.onInputClick(TYPE_IMAGE, null);
        }
        updateIcon();
    }

    /**
     * Disabling hides the field with INVISIBLE, so it keeps its space while the _isEnable view
     * shows; enabling removes that view from layout with GONE.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        _ivSend.setEnabled(enabled);
        _tvSend.setEnabled(enabled);
        _inputText.setEnabled(enabled);
        _emojiButton.setEnabled(enabled);
        if (enabled) {
            _isEnable.setVisibility(View.GONE);
            _inputText.setVisibility(View.VISIBLE);
        } else {
            _isEnable.setVisibility(View.VISIBLE);
            _inputText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bound to the iv_send icon. With the panel showing, it hides it, focuses the field and
     * reopens the keyboard; otherwise it asks the keyboard to hide and shows the panel 150 ms
     * later.
     */
    @OnClick(R.id.iv_send)
    void onEmojiClicked() {
        //切换表情
        if (_emojiView.getVisibility() == View.VISIBLE) {
            _emojiView.setVisibility(View.GONE);
            _inputText.requestFocus();
            TimerShowKeyboard(_inputText);
        } else {
            _inputMethodManager.hideSoftInputFromWindow(_inputText.getWindowToken(), 0);
            _emojiView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _emojiView.setVisibility(View.VISIBLE);
                }
            }, 150);
        }
    }

    /**
     * Reads visibility at call time, so a call made before the 150 ms delay in onEmojiClicked has
     * elapsed still sees the panel hidden.
     */
    public void updateIcon() {
        if (_emojiView.getVisibility() == View.VISIBLE) {
            //已经显示，切换成键盘按钮
            _emojiButton.setImageResource(R.drawable.ic_switch_keyboard);
        } else {
            //不在显示，切换成表情按钮
            _emojiButton.setImageResource(R.drawable.ic_switch_expression);
        }
    }



    /**
     * Closes the keyboard and the emoji panel together and leaves focus on the text field.
     */
    public void invisiableInput() {
        _inputMethodManager.hideSoftInputFromWindow(_inputText.getWindowToken(), 0);
        _emojiView.setVisibility(GONE);
        _inputText.requestFocus();

    }

    /**
     * Tapping the field closes the emoji panel; the keyboard is left to the field's own focus
     * handling.
     */
    @OnClick(R.id.et_text)
    void onInputClicked() {
        _emojiView.setVisibility(GONE);
    }

    /**
     * Makes the field a plain click target: it loses focus, can no longer take it, and the given
     * listener replaces the one that called onInputClicked.
     */
    public void setInputClick(OnClickListener click) {
        _inputText.clearFocus();
        _inputText.setFocusable(false);
        _inputText.setOnClickListener(click);
    }

    /**
     * Replaces the icon button's click listener, so onEmojiClicked no longer runs when it is
     * tapped.
     */
    public void setNotSendabled(OnClickListener click) {
        _ivSend.setOnClickListener(click);
    }

    public void setInputText(String text) {
        _inputText.setText(text);
        // Moves the cursor to the end of the new text.
        _inputText.setSelection(_inputText.getText().length());
    }

    /**
     * Both media handlers only report their type with a null body; choosing the media is left to
     * the listener.
     */
    @OnClick(R.id.add_image)
    void addImageClicked() {
        if (_onInputSend != null) {
            _onInputSend.onInputClick(TYPE_IMAGE, null);
        }
    }
    @OnClick(R.id.add_video)
    void addVideoClicked() {
        if (_onInputSend != null) {
            _onInputSend.onInputClick(TYPE_VIDEO, null);
        }
    }

    /**
     * Toggles the keyboard after 10 ms so the focus request has time to take effect first; each
     * call starts a new Timer thread, which the task cancels when it has run.
     */
    public static void TimerShowKeyboard(final View v) {
        //输入框显示软件盘
        Timer timer = new Timer();
        // The task runs on the Timer's own thread. toggleSoftInput shows the keyboard if hidden
        // and hides it if shown, so the result depends on its state when the task runs.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 10);
    }


    /**
     * Callback for all sends: type is one of the TYPE_ constants and body holds text only for
     * TYPE_TEXT.
     */
    public interface OnInputSend {
        void onInputClick(int type, String body);

    }

    /**
     * Keyboard height in pixels from the last hideInputMethod call; zero or less is read as a
     * closed keyboard.
     */
    int keyHeight = 0;

    /**
     * 点击空白处回收键盘
     */
    public boolean hideInputMethod(Fragment fragment, MotionEvent event) {
        // Raw coordinates are screen-relative, the same frame getLocationOnScreen gives
        // isTouchPointInView.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        int screenHeight = fragment.getActivity().getWindow().getDecorView().getHeight();//获取屏幕的高度

        Rect r = new Rect();
        //获取屏幕可见高度
        fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Decor height minus visible bottom minus navigation bar height. Example: 1920 - 1080 - 0
        // = 840, so the keyboard counts as open; 1920 - 1794 - 126 = 0 counts as closed.
        keyHeight = screenHeight - r.bottom - getSoftButtonsBarHeight(fragment.getActivity());//键盘高度


        //如果不是点击输入区域，
        if (!isTouchPointInView(_inputContent, x, y)) {
            //键盘是否打开
            if (keyHeight > 0) {
                //键盘处于打开状态，切换为关闭。
                _inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                //键盘处于关闭状态
                if (_emojiView.getVisibility() == VISIBLE) {
                    _emojiView.setVisibility(GONE);
                }
            }

            // For any touch outside the input area, focus moves to the fragment's root view so the
            // text field loses it.
            fragment.getView().requestFocus();
        }


        // Never reports the event as consumed.
        return false;
    }

    /**
     * 获取虚拟按键栏的高度
     */
    private int getSoftButtonsBarHeight(Activity activity) {

        // Returns real display height minus the usable height from getMetrics, or 0 when they
        // match. Example: real 1920 and usable 1794 give 126.
        DisplayMetrics metrics = new DisplayMetrics();

        //这个方法获取可能不是真实屏幕的高度

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int usableHeight = metrics.heightPixels;

        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        int realHeight = metrics.heightPixels;

        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }



    //判断点击的位置是否属于输入区域的位置（不限制下边界）
    private boolean isTouchPointInView(View view, int x, int y) {
        // A null view counts as outside. Example: a view at left 0, top 1500, width 1080 treats
        // point (500, 1800) as inside even beyond its measured height.
        boolean isInView = false;
        if (view != null) {
            int[] leftTop = new int[2];
            view.getLocationOnScreen(leftTop);

            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + view.getMeasuredWidth();
            int bottom = top + view.getMeasuredHeight();
            if (y >= top && x >= left
                    && x <= right) {
                isInView = true;
            }
        }
        return isInView;
    }


    // 表情键盘
    EmotionKeyboard _emotionKeyboard;

    /**
     * The cast requires this view to have been created with an Activity context, or a
     * ClassCastException is thrown here.
     */
    public void bindView(View contentView) {
        _emotionKeyboard = EmotionKeyboard.with((Activity) getContext())
                .setEmotionView(_emojiView)//绑定表情面板
                .bindToContent(contentView)//绑定内容view
                .bindToEditText(_inputText)//绑定输入框
                .bindToEmotionButton(_ivSend)//表情键盘切换按钮，我们将按钮传过来用于切换
                .build();


    }
    /**
     * Delegates to the helper built in bindView, so bindView must have been called first.
     */
    public boolean isInterceptBackPress(){
      return  _emotionKeyboard.interceptBackPress();
    }
}
