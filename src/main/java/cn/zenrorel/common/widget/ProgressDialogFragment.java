/*
 * An indeterminate progress dialog whose message is kept in the fragment arguments. onCreateDialog
 * reads the message from there when the dialog is built, and setMessage also pushes it straight to
 * a dialog that is already showing.
 */
package cn.zenrorel.common.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import cn.zenrorel.common.app.DialogFragmentX;

/**
 * Indeterminate progress dialog with a message.
 */
public class ProgressDialogFragment extends DialogFragmentX {

    public static final String ARG_MESSAGE = "msg";

    public void show(FragmentManager fm, String tag, String message) {
        // The message is stored before show, so onCreateDialog finds it when the dialog is
        // created.
        setMessage(message);
        show(fm, tag);
    }

    /** Updates the message, also on a dialog already shown. */
    public void setMessage(String message) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(ARG_MESSAGE, message);
        // getDialog() is null before onCreateDialog has run; in that case only the stored argument
        // takes effect.
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        // With no arguments at all, the dialog is built with a null message.
        dialog.setMessage(getArguments() == null ? null : getArguments().getString(ARG_MESSAGE));
        return dialog;
    }
}
