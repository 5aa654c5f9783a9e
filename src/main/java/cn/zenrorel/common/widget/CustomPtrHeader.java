/*
 * A text view that serves as the pull-to-refresh header. Its height is forced to 50dp whatever the
 * parent asks. The PtrFrameLayout callbacks switch its text between the pull, release, refreshing
 * and complete strings as a refresh moves through its stages, and both reset and prepare put the
 * pull text back.
 */
package cn.zenrorel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zenrorel.common.R;
import cn.zenrorel.common.util.DimenUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Pull-to-refresh header: a 50dp line of text that follows the pull (pull / release / refreshing). */
public class CustomPtrHeader extends TextView implements PtrUIHandler {

    public CustomPtrHeader(Context context) {
        this(context, null);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.text_gray_sub));
        setText(R.string.widget_ptr_pull_down);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact 50dp converted to pixels, so 50 at
        // density 2 gives 100 px; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(DimenUtils.dip2px(getContext(), 50), View.MeasureSpec.EXACTLY));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        setText(R.string.widget_ptr_pull_down);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setText(R.string.widget_ptr_pull_down);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        setText(R.string.widget_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        setText(R.string.widget_ptr_refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // The text follows the pull offset only while the finger is still down in the prepare
        // stage; once the refresh begins, onUIRefreshBegin sets the text instead.
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && isUnderTouch) {
            // Past the refresh offset the header asks the user to release; pulling back below that
            // offset restores the pull text.
            setText(indicator.isOverOffsetToRefresh() ? R.string.widget_ptr_release : R.string.widget_ptr_pull_down);
        }
    }
}
