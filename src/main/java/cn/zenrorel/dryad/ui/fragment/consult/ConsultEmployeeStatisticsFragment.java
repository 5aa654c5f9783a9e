/*
 * Shows reply statistics for the session's platform: messages answered, patients answered and
 * reply time. The range can be today, this week, this month, or all time. Clicking one of four
 * tabs restyles the tabs and asks ConsultEmployeeStatisticsPresenter for that range. The presenter
 * answers through reponseData or reponseFail, and both clear the loading state. onViewCreated
 * creates the presenter before it simulates a click on today, because onViewClicked uses the
 * presenter. The action bar's back arrow finishes the host activity.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.EmployeeStatistics;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.presenter.doctor.ConsultEmployeeStatisticsPresenter;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.util.Session;
import cn.zenrorel.dryad.util.TimeUtil;

public class ConsultEmployeeStatisticsFragment extends FragmentX implements IViewCommon<EmployeeStatistics> {

    @BindView(R.id.tv_today)
    TextView mTvToday;
    @BindView(R.id.tv_all)
    TextView mTvAll;
    @BindView(R.id.tv_week)
    TextView mTvWeek;
    @BindView(R.id.tv_month)
    TextView mTvMonth;
    @BindView(R.id.total_patients)
    TextView mTvPatients;
    @BindView(R.id.total_messages)
    TextView mTvMessages;
    @BindView(R.id.total_time)
    TextView mTvTime;


    /**
     * Built with this fragment as its view, so every request's outcome comes back to reponseData
     * or reponseFail.
     */
    ConsultEmployeeStatisticsPresenter mStatisticsPresenter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult_info,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        setActionBarTitle("咨询详情");
        // The screen opens on today's range, as if its tab were clicked.
        mStatisticsPresenter = new ConsultEmployeeStatisticsPresenter(getContext(),this);
        onViewClicked(mTvToday);
    }

    @Override
    protected View addActionBarLeftView() {
        ImageView left = new ImageView(getContext());
        left.setImageResource(R.mipmap.ic_back_white);
        return left;
    }

    @Override
    public void onAcitonBarLeftClick() {
        getActivity().finish();
    }

    /**
     * The two counts get unit suffixes appended, while replyTime is shown exactly as received.
     */
    @Override
    public void reponseData(ResponseData<EmployeeStatistics> data) {
        loadingOk();
        mTvMessages.setText(data.data.replyMessageNum + "条");
        mTvPatients.setText(data.data.replyPatientNum +"人");
        mTvTime.setText(data.data.replyTime);
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        loadingOk();
    }

    /**
     * Every tab is first reset to grey text at size 14. Each case then sets all four backgrounds:
     * a blue drawable for the chosen tab, grey for the others, with left, middle and right shapes
     * that match the tab positions. The chosen tab also gets white text at size 16. The request is
     * sent last.
     */
    @OnClick({R.id.tv_today, R.id.tv_all, R.id.tv_week, R.id.tv_month})
    public void onViewClicked(View view) {
        mTvToday.setBackgroundResource(R.drawable.bg_blue_left);
        mTvAll.setBackgroundResource(R.drawable.bg_gray_right);
        mTvWeek.setBackgroundResource(R.drawable.bg_gray_middle);
        mTvMonth.setBackgroundResource(R.drawable.bg_gray_middle);
        mTvToday.setTextSize(14);
        mTvAll.setTextSize(14);
        mTvWeek.setTextSize(14);
        mTvMonth.setTextSize(14);
        mTvToday.setTextColor(getActivity().getResources().getColor(R.color.bar_grey_90));
        mTvAll.setTextColor(getActivity().getResources().getColor(R.color.bar_grey_90));
        mTvWeek.setTextColor(getActivity().getResources().getColor(R.color.bar_grey_90));
        mTvMonth.setTextColor(getActivity().getResources().getColor(R.color.bar_grey_90));
        switch (view.getId()) {
            case R.id.tv_today:
                mTvToday.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvToday.setTextSize(16);
                mTvToday.setBackgroundResource(R.drawable.bg_blue_left);
                mTvAll.setBackgroundResource(R.drawable.bg_gray_right);
                mTvWeek.setBackgroundResource(R.drawable.bg_gray_middle);
                mTvMonth.setBackgroundResource(R.drawable.bg_gray_middle);
                // The same date is given as both start and end, so the range covers the single
                // current day.
                String today = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD);
                mStatisticsPresenter.getPortalEmployeeStatisticsInfo(Session.getInstance(getContext()).getPlatformID(), today, today);
                break;
            case R.id.tv_week:
                mTvWeek.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvWeek.setTextSize(16);
                mTvToday.setBackgroundResource(R.drawable.bg_gray_left);
                mTvAll.setBackgroundResource(R.drawable.bg_gray_right);
                mTvWeek.setBackgroundResource(R.drawable.bg_blue_middle);
                mTvMonth.setBackgroundResource(R.drawable.bg_gray_middle);
                // Week bounds come from TimeUtil in the same year-month-day format as the other
                // ranges.
                String firstDay = TimeUtil.getFirstDayOfWeek(TimeUtil.dateFormatYMD);
                String lastDay = TimeUtil.getLastDayOfWeek(TimeUtil.dateFormatYMD);
                mStatisticsPresenter.getPortalEmployeeStatisticsInfo(Session.getInstance(getContext()).getPlatformID(), firstDay, lastDay);
                break;
            case R.id.tv_month:
                mTvMonth.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvMonth.setTextSize(16);
                mTvToday.setBackgroundResource(R.drawable.bg_gray_left);
                mTvAll.setBackgroundResource(R.drawable.bg_gray_right);
                mTvWeek.setBackgroundResource(R.drawable.bg_gray_middle);
                mTvMonth.setBackgroundResource(R.drawable.bg_blue_middle);
                // Both month bounds are derived from today's date string, so the range is the
                // calendar month containing today.
                String startDate = TimeUtil.getFirstDayOfMonth(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD),TimeUtil.dateFormatYMD);
                String endDate = TimeUtil.getLastDayOfMonth(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD),TimeUtil.dateFormatYMD);
                mStatisticsPresenter.getPortalEmployeeStatisticsInfo(Session.getInstance(getContext()).getPlatformID(), startDate, endDate);
                break;
            case R.id.tv_all:
                mTvAll.setTextColor(getActivity().getResources().getColor(R.color.white));
                mTvAll.setTextSize(16);
                mTvToday.setBackgroundResource(R.drawable.bg_gray_left);
                mTvAll.setBackgroundResource(R.drawable.bg_blue_right);
                mTvWeek.setBackgroundResource(R.drawable.bg_gray_middle);
                mTvMonth.setBackgroundResource(R.drawable.bg_gray_middle);
                // For all time, null is passed for both bounds instead of dates.
                mStatisticsPresenter.getPortalEmployeeStatisticsInfo(Session.getInstance(getContext()).getPlatformID(), null, null);
                break;
        }
    }
}
