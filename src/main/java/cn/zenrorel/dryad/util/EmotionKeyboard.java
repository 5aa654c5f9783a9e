package cn.zenrorel.dryad.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keeps the chat's emoji panel and the soft keyboard from showing together: the window resizes
 * for the keyboard, touching the text box hides the panel, and back hides a visible panel. The
 * button that switches between them is InputMessageView's own; it is only remembered here.
 */
public class EmotionKeyboard {
    private final Activity _activity;
    private View _emotionView;
    private View _contentView;
    private EditText _editText;
    private View _emotionButton;

    private EmotionKeyboard(Activity activity) {
        _activity = activity;
    }

    /**
     * Each call gives a new helper. Set the views with the set and bind methods, then call build
     * last.
     */
    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(View view) {
        _emotionView = view;
        return this;
    }

    public EmotionKeyboard bindToContent(View view) {
        _contentView = view;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        _editText = editText;
        // Returns false so the touch still reaches the EditText and opens the keyboard. Hiding the
        // panel on release keeps the two from showing together.
        _editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) hideEmotion();
            return false;
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View button) {
        _emotionButton = button;
        return this;
    }

    public EmotionKeyboard build() {
        // ADJUST_RESIZE shrinks the content to sit above the keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        _activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Does nothing unless bindToEditText ran before build.
        hideKeyboard();
        return this;
    }

    /** Hides a visible emoji panel and returns true; false when there was none. */
    public boolean interceptBackPress() {
        if (_emotionView != null && _emotionView.getVisibility() == View.VISIBLE) {
            hideEmotion();
            return true;
        }
        return false;
    }

    private void hideEmotion() {
        if (_emotionView != null) _emotionView.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        if (_editText == null) return;
        InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
    }
}
