/*
 * The consultation screen shows two pages in a ViewPager, with tabs in a TabPageIndicator. Each
 * page is a ConsultSubFragment that receives its list type through a "TYPE" argument. The
 * right-hand action bar icon opens ConsultEmployeeStatisticsFragment inside ContainerActivity. The
 * IViewCommon callbacks here only clear the loading state. onViewCreated binds the views first,
 * because the adapter and indicator setup that follows uses the bound fields.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.common.app.ContainerActivity;
import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.common.util.Tools;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.TaskList;
import cn.zenrorel.dryad.mvp.model.ResponseData;
import cn.zenrorel.dryad.mvp.view.main.IViewCommon;
import cn.zenrorel.dryad.ui.view.customer.TabPageIndicator;

import java.util.ArrayList;

public class ConsultFragment extends FragmentX implements IViewCommon<ArrayList<TaskList>>{
    @BindView(R.id.indicator)
    TabPageIndicator mTabPageIndicator;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_consult,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        setActionBarTitle("咨询");
        // The child manager hosts the page fragments, so they are restored and removed with this
        // fragment.
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Called after setAdapter, so the pager already has its two titled pages when the
        // indicator receives it.
        mTabPageIndicator.setViewPager(mViewPager);
        setTabPagerIndicator();
    }

    @Override
    protected View addActionBarRightView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.statistics);
        return imageView;
    }

    @Override
    public void onActionBarRightClick() {
        startActivity(ContainerActivity.buildIntent(context, ConsultEmployeeStatisticsFragment.class, null, ""));
    }

    /**
     * The titles array decides both the page count and the tab labels. getItem builds a new
     * ConsultSubFragment with TYPE set to position + 1: position 0 ("咨询中") gives TYPE 1 and
     * position 1 ("待咨询") gives TYPE 2. A third title would add a page with TYPE 3.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        String[] titles = {"咨询中","待咨询"};
        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ConsultSubFragment consultSubFragment = new ConsultSubFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE",position+1);
            consultSubFragment.setArguments(bundle);
            return consultSubFragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  titles[position];
        }
    }

    @Override
    public void reponseData(ResponseData<ArrayList<TaskList>> data) {
        loadingOk();
    }

    @Override
    public void reponseFail(cn.zenrorel.dryad.mvp.model.Error error) {
        loadingOk();
    }

    /**
     * Sizes are given in dp and turned into pixels with Tools.dip2px: a 10 dp divider padding and
     * a 16 dp text size. Selected text and the indicator share main_blue, and unselected text is
     * #333333.
     */
    private void setTabPagerIndicator() {
        mTabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        mTabPageIndicator.setDividerColor(Color.parseColor("#eeeeee"));
        mTabPageIndicator.setDividerPadding(Tools.dip2px(getContext(), 10));
        mTabPageIndicator.setIndicatorColor(getContext().getResources().getColor(R.color.main_blue));
        mTabPageIndicator.setTextColorSelected(getContext().getResources().getColor(R.color.main_blue));
        mTabPageIndicator.setTextColor(Color.parseColor("#333333"));
        mTabPageIndicator.setTextSize(Tools.dip2px(getContext(), 16));
    }
}
