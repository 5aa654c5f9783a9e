/*
 * Builds the bottom tab bar from the roles in the session's Core and keeps one child fragment per
 * tab in the content area, tagged "tab" plus the tab number. onViewCreated adds any missing tab
 * fragments, hidden, in one transaction, then shows the saved tab or else the first one. showTab
 * walks the known tabs, showing one and hiding the rest. Badge counts go to TextViews stored by
 * tab number, so an update for a tab the user doesn't have is ignored.
 */
package cn.zenrorel.dryad.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Core;
import cn.zenrorel.dryad.ui.fragment.consult.ConsultFragment;
import cn.zenrorel.dryad.ui.fragment.main.CustomerFragment;
import cn.zenrorel.dryad.ui.fragment.main.HomeFragment;
import cn.zenrorel.dryad.ui.fragment.main.MessageFragment;
import cn.zenrorel.dryad.ui.fragment.task.TaskFragment;
import cn.zenrorel.dryad.ui.fragment.main.MineFragment;
import cn.zenrorel.dryad.util.Session;

/**
 * The main tabs, chosen by the roles of the logged-in user. Each tab is a child fragment that is
 * hidden and shown, never recreated; the Patients and Consult tabs carry a count badge.
 */
public class MainFragment extends FragmentX {
    /**
     * Tab numbers index TITLES, _badges and _tabViews. The order on the bar follows tabsFor, not
     * these numbers.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_PATIENTS = 1;
    public static final int TAB_MESSAGES = 2;
    public static final int TAB_CONSULT = 3;
    public static final int TAB_TASKS = 4;
    public static final int TAB_MINE = 5;
    static final String[] TITLES = {"首页", "患者", "消息", "咨询", "任务", "我的"};
    private static final String STATE_CURRENT = "currentTab";

    /**
     * Tabs that are on the bar, in bar order; showTab walks only these.
     */
    private final ArrayList<Integer> _tabs = new ArrayList<>();
    private final TextView[] _badges = new TextView[TITLES.length];
    private final View[] _tabViews = new View[TITLES.length];
    /**
     * -1 until a tab has been shown.
     */
    private int _current = -1;

    /**
     * The tabs a user sees: a task-only account gets Tasks and Mine; otherwise each role adds its
     * tabs, and Mine is always there.
     */
    public static ArrayList<Integer> tabsFor(Core core) {
        ArrayList<Integer> tabs = new ArrayList<>();
        // An id of -1 means the user lacks that role.
        boolean project = core.getProjectDoctorId() != -1;
        boolean inputer = core.getInputerId() != -1;
        // Example: project doctor id set, inputer, platform and remastered ids -1,
        // onlyTaskIdentity 0 gives Home, Patients, Messages, Mine. onlyTaskIdentity 1 with an
        // inputer id gives Tasks, Mine.
        if (core.onlyTaskIdentity != 1) {
            if (project) tabs.add(TAB_HOME);
            if (project || inputer) tabs.add(TAB_PATIENTS);
            if (project) tabs.add(TAB_MESSAGES);
            if (core.getPlatformId() != -1) tabs.add(TAB_CONSULT);
        }
        if (inputer || core.getRemasteredId() != -1) tabs.add(TAB_TASKS);
        tabs.add(TAB_MINE);
        return tabs;
    }

    /**
     * The fragment of a tab, or null while that screen is not part of the app.
     */
    Fragment createTab(int tab) {
        switch (tab) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_PATIENTS:
                return new CustomerFragment();
            case TAB_MESSAGES:
                return new MessageFragment();
            case TAB_TASKS:
                return new TaskFragment();
            case TAB_MINE:
                return new MineFragment();
            case TAB_CONSULT:
                return new ConsultFragment();
            default:
                return null;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inVisiableActionBar();
        ViewGroup tabBar = (ViewGroup) view.findViewById(R.id.tab_bar);
        Core core = Session.getInstance(getContext()).getCore();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int tab : tabsFor(core)) {
            // After recreation the child manager has restored the tagged fragments, so they are
            // reused rather than added twice.
            Fragment fragment = fm.findFragmentByTag(tag(tab));
            if (fragment == null) {
                fragment = createTab(tab);
                // A tab with no fragment gets no bar entry and never enters _tabs.
                if (fragment == null) continue;
                ft.add(R.id.tab_content, fragment, tag(tab)).hide(fragment);
            }
            // Restored and newly added tabs alike get a bar view, since the bar is inflated fresh
            // with this view.
            _tabs.add(tab);
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tab, tabBar, false);
            ((TextView) tabView.findViewById(R.id.tab_label)).setText(TITLES[tab]);
            _badges[tab] = (TextView) tabView.findViewById(R.id.tab_badge);
            _tabViews[tab] = tabView;
            tabView.setOnClickListener(v -> showTab(tab));
            tabBar.addView(tabView);
        }
        // Runs the adds at once so that showTab, which looks fragments up by tag, finds them.
        ft.commitNow();
        int current = savedInstanceState == null ? -1 : savedInstanceState.getInt(STATE_CURRENT, -1);
        if (!_tabs.isEmpty()) {
            // The saved tab is used only if this user still has it. Example: saved 3 (Consult) but
            // tabs 0, 1, 2, 5 shows tab 0.
            showTab(_tabs.contains(current) ? current : _tabs.get(0));
        }
    }

    static String tag(int tab) {
        return "tab" + tab;
    }

    /**
     * Shows one tab and hides the others.
     */
    public void showTab(int tab) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int t : _tabs) {
            Fragment fragment = fm.findFragmentByTag(tag(t));
            // Every tab in _tabs had its fragment found or added in onViewCreated, so the lookup
            // finds it.
            if (t == tab) ft.show(fragment);
            else ft.hide(fragment);
            _tabViews[t].setSelected(t == tab);
        }
        ft.commitNow();
        // Kept for onSaveInstanceState and getCurrentTab.
        _current = tab;
    }

    public int getCurrentTab() {
        return _current;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT, _current);
    }

    /**
     * Pending bind applies, on the Patients tab.
     */
    public void updatePatientCount(int count) {
        updateBadge(TAB_PATIENTS, count);
    }

    /**
     * Unread consult messages, on the Consult tab.
     */
    public void updateConsultCount(int count) {
        updateBadge(TAB_CONSULT, count);
    }

    private void updateBadge(int tab, int count) {
        TextView badge = _badges[tab];
        // Null for a tab the user doesn't have, such as Consult without a platform id.
        if (badge != null) {
            badge.setText(String.valueOf(count));
            // Zero or a negative count hides the badge; the text is set either way.
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
