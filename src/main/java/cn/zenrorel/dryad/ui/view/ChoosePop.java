/*
 * Shows a drop-down filter panel below an anchor view, used to choose a date range and a record
 * status, and reports the choice through BottomClick. popShow inflates the layout, wires every
 * option to onClick and starts the date picker at today. onClick keeps startDate, endDate and
 * status in step with the highlighted option, and the picker listener writes into whichever end
 * beginSelect points at. Confirm passes the three values to the callback and closes the window;
 * reset restores the defaults and notifies the callback without closing. popShow must run before
 * dismiss or any click, because the views and the window are created there.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.util.TimeUtil;

import java.util.Calendar;

public class ChoosePop implements View.OnClickListener {
    /**
     * popupwindow
     */
    private PopupWindow window;
    //视图
    TextView mAllDay;
    TextView mToday;
    TextView mThisWeek;
    TextView mThisMonth;
    TextView mDiy;
    TextView mTvBegin;
    TextView mTvEnd;
    TextView mAllChoose;
    TextView mNoRecord;
    TextView mHasRecord;
    TextView mReset;
    TextView mConfirm;
    //日期选择控件
    DatePicker mDpPicker;
    //LL
    LinearLayout mLlpicker;
    //当前为开始日期还是结束日期
    private boolean beginSelect = true;
    //开始结束日期
    private String startDate;
    /**
     * Both dates are null after all days is chosen. Otherwise the option handlers or the picker
     * set them as date strings.
     */
    private String endDate;
    /**
     * status is null for all records, "0" for no record and "1" for has record. confirm receives
     * it unchanged.
     */
    private String status = null;
    private Context mContext;
    private View mAnchView;
    /**
     * Optional: each use is guarded by a null check, so the panel works without a callback.
     */
    private BottomClick mBottomClick;

    public ChoosePop(Context context, View anchView) {
        mContext = context;
        mAnchView = anchView;
    }

    public void setBottomClick(BottomClick bottomClick) {
        mBottomClick = bottomClick;
    }

    public void popShow() {
        // Inflated without a parent; the PopupWindow below sets the size to full width and content
        // height.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.task_title_pop, null, false);
        mAllDay = (TextView) contentView.findViewById(R.id.all_day);
        mToday = (TextView) contentView.findViewById(R.id.today);
        mThisWeek = (TextView) contentView.findViewById(R.id.this_week);
        mThisMonth = (TextView) contentView.findViewById(R.id.this_month);
        mDiy = (TextView) contentView.findViewById(R.id.diy);
        mTvBegin = (TextView) contentView.findViewById(R.id.tv_begin);
        mTvEnd = (TextView) contentView.findViewById(R.id.tv_end);
        mAllChoose = (TextView) contentView.findViewById(R.id.all_choose);
        mNoRecord = (TextView) contentView.findViewById(R.id.no_record);
        mHasRecord = (TextView) contentView.findViewById(R.id.has_record);
        mReset = (TextView) contentView.findViewById(R.id.reset);
        mConfirm = (TextView) contentView.findViewById(R.id.confirm);
        mLlpicker = (LinearLayout) contentView.findViewById(R.id.ll_picker);
        mAllDay.setOnClickListener(this);
        mToday.setOnClickListener(this);
        mThisMonth.setOnClickListener(this);
        mThisWeek.setOnClickListener(this);
        mDiy.setOnClickListener(this);
        mTvBegin.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mAllChoose.setOnClickListener(this);
        mNoRecord.setOnClickListener(this);
        mHasRecord.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.dpPicker);
        // 获取当前的年、月、日
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, so month + 1 is shown: January (0) prints as 01, and %02d
        // pads day 7 to 07.
        mTvBegin.setText(String.format("%d-%02d-%02d", year, month + 1, day));
        mTvEnd.setText(String.format("%d-%02d-%02d", year, month + 1, day));
        // Each picker change writes both the label text and the stored value of the start or end
        // date, chosen by beginSelect, which the tv_begin and tv_end clicks set.
        datePicker.init(year, month, day,
                new DatePicker.OnDateChangedListener() {
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (beginSelect) {
                            mTvBegin.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                            startDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        } else {
                            mTvEnd.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
                            endDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        }
                    }
                });
        // The final true makes the window focusable, so it receives touch and key events while it
        // is shown.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可触摸弹出框以外的区域能使popupwindow消失
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        //popupWindow显示
        window.showAsDropDown(mAnchView, 0, 0, Gravity.TOP | Gravity.LEFT);

        //选择完毕 状态默认
        mAllChoose.performClick();
        mAllDay.performClick();
        // performClick runs onClick at once, so this leaves status null, both dates null and the
        // begin side as the picker target. The first picker change then updates the start date.
        mTvBegin.performClick();
    }

    /**
     * Throws NullPointerException if popShow has not run, because window is created only there.
     */
    public void dismiss() {
        window.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Each option group highlights one label and clears the others through setTvSelect. The
        // date options also set startDate and endDate and either hide or show the picker row.
        switch (view.getId()) {
        case R.id.all_day:
            setTvSelect(true, mAllDay);
            setTvSelect(false, mToday);
            setTvSelect(false, mThisWeek);
            setTvSelect(false, mThisMonth);
            setTvSelect(false, mDiy);
            mLlpicker.setVisibility(View.GONE);
            // Both dates become null and reach confirm as null.
            startDate = null;
            endDate = null;
            break;
        case R.id.today:
            setTvSelect(false, mAllDay);
            setTvSelect(true, mToday);
            setTvSelect(false, mThisWeek);
            setTvSelect(false, mThisMonth);
            setTvSelect(false, mDiy);
            mLlpicker.setVisibility(View.GONE);
            // Today's date is used for both ends, so the range covers a single day.
            startDate = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD);
            endDate = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD);
            break;
        case R.id.this_week:
            setTvSelect(false, mAllDay);
            setTvSelect(false, mToday);
            setTvSelect(true, mThisWeek);
            setTvSelect(false, mThisMonth);
            setTvSelect(false, mDiy);
            mLlpicker.setVisibility(View.GONE);
            // Week and month bounds come from TimeUtil in dateFormatYMD. The picker stays hidden,
            // so these ranges cannot be edited.
            startDate = TimeUtil.getFirstDayOfWeek(TimeUtil.dateFormatYMD);
            endDate = TimeUtil.getLastDayOfWeek(TimeUtil.dateFormatYMD);
            break;
        case R.id.this_month:
            setTvSelect(false, mAllDay);
            setTvSelect(false, mToday);
            setTvSelect(false, mThisWeek);
            setTvSelect(true, mThisMonth);
            setTvSelect(false, mDiy);
            mLlpicker.setVisibility(View.GONE);
            startDate = TimeUtil.getFirstDayOfMonth(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD), TimeUtil.dateFormatYMD);
            endDate = TimeUtil.getLastDayOfMonth(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD), TimeUtil.dateFormatYMD);
            break;
        case R.id.diy:
            // A custom range starts with today at both ends. Later picker changes overwrite one
            // end at a time.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            startDate = String.format("%d-%02d-%02d", year, month + 1, day);
            endDate = String.format("%d-%02d-%02d", year, month + 1, day);
            setTvSelect(false, mAllDay);
            setTvSelect(false, mToday);
            setTvSelect(false, mThisWeek);
            setTvSelect(false, mThisMonth);
            setTvSelect(true, mDiy);
            mLlpicker.setVisibility(View.VISIBLE);
            // Returns the picker target and its highlight to the start date whenever the custom
            // option is chosen again.
            mTvBegin.performClick();
            break;
        case R.id.tv_begin:
            beginSelect = true;
            mTvBegin.setTextColor(mContext.getResources().getColor(R.color.color_00A6C9));
            mTvEnd.setTextColor(mContext.getResources().getColor(R.color.color_717e8c));
            break;
        case R.id.tv_end:
            beginSelect = false;
            mTvBegin.setTextColor(mContext.getResources().getColor(R.color.color_717E8C));
            mTvEnd.setTextColor(mContext.getResources().getColor(R.color.color_00A6C9));
            break;
        case R.id.all_choose:
            status = null;
            setTvSelect(true, mAllChoose);
            setTvSelect(false, mNoRecord);
            setTvSelect(false, mHasRecord);
            break;
        case R.id.no_record:
            status = "0";
            setTvSelect(false, mAllChoose);
            setTvSelect(true, mNoRecord);
            setTvSelect(false, mHasRecord);
            break;
        case R.id.has_record:
            status = "1";
            setTvSelect(false, mAllChoose);
            setTvSelect(false, mNoRecord);
            setTvSelect(true, mHasRecord);
            break;
        case R.id.reset:
            // Reset is highlighted and confirm dimmed, marking which bottom button was pressed
            // last.
            mReset.setTextColor(mContext.getResources().getColor(R.color.color_00A6C9));
            mReset.setAlpha(0.8f);
            mConfirm.setTextColor(mContext.getResources().getColor(R.color.color_717e8c));
            //重置 所有日期默认 所有记录
            mAllChoose.performClick();
            // Restores all records and all days, so both dates are null and any custom range is
            // lost. The popup stays open.
            mAllDay.performClick();
            if (mBottomClick != null) {
                mBottomClick.reset();
            }
            break;
        case R.id.confirm:
            mConfirm.setTextColor(mContext.getResources().getColor(R.color.color_00A6C9));
            mConfirm.setAlpha(0.8f);
            mReset.setTextColor(mContext.getResources().getColor(R.color.color_717e8c));
            if (mBottomClick != null) {
                // Any of the three values can be null, for all days or for all records.
                mBottomClick.confirm(startDate, endDate, status);
            }
            // Dismiss runs after the callback, so the callback runs while the window is still
            // showing.
            dismiss();
            break;
        }
    }

    /**
     * 改变选中状态
     *
     * @param view
     */
    private void setTvSelect(boolean isSelect, TextView view) {
        // A selected label gets color_00A6C9 text and the bg_choose_blue background; an unselected
        // one gets color_717e8c text and input_bg_drawable.
        if (isSelect) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_00A6C9));
            view.setBackground(mContext.getResources().getDrawable(R.drawable.bg_choose_blue));
        } else {
            view.setTextColor(mContext.getResources().getColor(R.color.color_717e8c));
            view.setBackground(mContext.getResources().getDrawable(R.drawable.input_bg_drawable));
        }
    }

    /**
     * Callback for the two bottom buttons. confirm receives the current start, end and status;
     * reset only signals that the defaults were restored.
     */
    public interface BottomClick {
        void confirm(String begin, String end, String status);

        void reset();
    }
}
