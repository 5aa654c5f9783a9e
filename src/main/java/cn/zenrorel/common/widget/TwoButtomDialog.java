/*
 * A dialog with a content message, an optional title and two buttons. The setters only store
 * values, and initView applies them from onCreate, so they must be called before the dialog is
 * first shown. Cancel notifies the listener and then always dismisses. Submit hands the dialog to
 * the listener, or dismisses it when there is no listener.
 */
package cn.zenrorel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zenrorel.common.R;

public class TwoButtomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private TextView titleTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private TextView contentTxt;

    /**
     * The title is hidden unless setShowTitle(true) is called, even when setTitle was given text.
     */
    private boolean showTitle = false;
    private String title;

    private String content;

    /**
     * Color resource ids passed to getColor, not ARGB values. 0 keeps the layout's color.
     */
    private int submitColor;

    private int cancleColor;

    private String positiveName;

    private String negativeName;

    private OnCloseListener listener;

    public TwoButtomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public TwoButtomDialog(Context context, int theme,String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
    }

    /**
     * This is the only constructor that sets a listener; there is no setter for it.
     */
    public TwoButtomDialog(Context context, int theme,String content, OnCloseListener listener) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public TwoButtomDialog(Context context,String content) {
        // Uses the dialog style from the module's resources.
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
    }

    protected TwoButtomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public TwoButtomDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public TwoButtomDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    public TwoButtomDialog setPositiveButtonColor(int color){
        submitColor = color;
        return this;
    }

    public TwoButtomDialog setNegativeButton(String name){
        negativeName = name;
        return this;
    }

    public TwoButtomDialog setNegativeButtonColor(int color){
        cancleColor = color;
        return this;
    }

    public TwoButtomDialog setShowTitle(boolean showTitle){
        this.showTitle = showTitle;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Touches outside do not close the dialog, but the Dialog default still lets the back key
        // cancel it.
        this.setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        if(cancleColor != 0){
            cancelTxt.setTextColor(getContext().getResources().getColor(cancleColor));
        }
        if(submitColor != 0){
            submitTxt.setTextColor(getContext().getResources().getColor(submitColor));
        }

        contentTxt.setText(content);
        // A null or empty label keeps the text defined in the layout.
        if (!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }

        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener runs before dismiss, and the dialog closes whether or not a listener is
        // set.
        if (id == R.id.cancel) {
            if (listener != null){
                listener.onClickNo(this);
            }
            dismiss();
        } else if (id == R.id.submit) {
            // A listener dismisses the dialog itself; without one the dialog closes here.
            if(listener != null){
                listener.onClickYes(this);
            } else {
                dismiss();
            }
        }
    }

    /**
     * Both callbacks receive the dialog, so onClickYes can dismiss it.
     */
    public interface OnCloseListener {
        void onClickYes(Dialog dialog);

        void onClickNo(Dialog dialog);
    }

}
