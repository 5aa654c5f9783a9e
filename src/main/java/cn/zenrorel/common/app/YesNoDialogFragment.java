/*
 * Shows a yes/no alert whose message and button label ids travel in the fragment arguments, so a
 * re-created dialog rebuilds the same alert. Each answer, including cancelling, ends in onClick,
 * which reports yes or no to the first listener found: the one set directly, else the parent
 * fragment, else the activity.
 */
package cn.zenrorel.common.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.zenrorel.common.R;

public class YesNoDialogFragment extends DialogFragmentX implements DialogInterface.OnClickListener {

    public static final String ARG_MESSAGE = "msg";
    public static final String ARG_YES = "yes";
    public static final String ARG_NO = "no";
    OnDismissListener _onDismissListener;

    public void show(FragmentManager fm, String tag, String message,
                     @StringRes int yes, @StringRes int no) {
        // Reuses an existing arguments bundle so other keys in it are kept.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_YES, yes);
        args.putInt(ARG_NO, no);
        this.setArguments(args);
        show(fm, tag);
    }

    public void show(FragmentManager fm, String tag, String message) {
        show(fm, tag, message, R.string.yes, R.string.no);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read without a null check, so the dialog must have been shown through one of the show
        // methods of this class.
        Bundle args = getArguments();
        String msg = args.getString(ARG_MESSAGE);
        int yes = args.getInt(ARG_YES);
        int no = args.getInt(ARG_NO);

        AlertDialog.Builder dlgb = new AlertDialog.Builder(getActivity());
        dlgb.setMessage(msg).setPositiveButton(yes, this).setNegativeButton(no, this);
        return dlgb.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling reports the same as pressing no.
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean yes = which == DialogInterface.BUTTON_POSITIVE;
        Fragment parent = getParentFragment();
        // Only one listener is told, with one set directly taking precedence.
        if (_onDismissListener != null) {
            _onDismissListener.onDismiss(this, yes);
        } else if (parent instanceof OnDismissListener) {
            ((OnDismissListener) parent).onDismiss(this, yes);
        } else {
            Activity activity = getActivity();
            if (activity instanceof OnDismissListener) {
                ((OnDismissListener) activity).onDismiss(this, yes);
            }
        }
    }

    public interface OnDismissListener {
        /** 对话框销毁 */
        void onDismiss(YesNoDialogFragment source, boolean yes);
    }

    /**
     * A plain field, so a dialog re-created by the framework starts without it and falls back to
     * the parent fragment or activity.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        _onDismissListener = listener;
    }
}
