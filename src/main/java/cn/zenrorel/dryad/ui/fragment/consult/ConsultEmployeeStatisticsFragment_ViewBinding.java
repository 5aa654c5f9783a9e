/*
 * Binds the statistics fragment's views through ButterKnife's Finder. The constructor looks up
 * four period views (today, all, week, month), stores each in the fragment, and sends its clicks
 * to target.onViewClicked, which must tell them apart by the clicked view. It also fills three
 * total text views. unbind must run once, after the constructor: it clears every field it set and
 * detaches the click listeners.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ConsultEmployeeStatisticsFragment_ViewBinding<T extends ConsultEmployeeStatisticsFragment> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept here only so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View tvTodayView;
  private View tvAllView;
  private View tvWeekView;
  private View tvMonthView;

  public ConsultEmployeeStatisticsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.tv_today, "field 'mTvToday' and method 'onViewClicked'");
    target.mTvToday = finder.castView(view, R.id.tv_today, "field 'mTvToday'", TextView.class);
    tvTodayView = view;
    // ButterKnife's DebouncingOnClickListener drops a repeated tap until the main thread has
    // caught up, so one fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onViewClicked(p0); }
    });
    view = finder.findRequiredView(source, R.id.tv_all, "field 'mTvAll' and method 'onViewClicked'");
    target.mTvAll = finder.castView(view, R.id.tv_all, "field 'mTvAll'", TextView.class);
    tvAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onViewClicked(p0); }
    });
    view = finder.findRequiredView(source, R.id.tv_week, "field 'mTvWeek' and method 'onViewClicked'");
    target.mTvWeek = finder.castView(view, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    tvWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onViewClicked(p0); }
    });
    view = finder.findRequiredView(source, R.id.tv_month, "field 'mTvMonth' and method 'onViewClicked'");
    target.mTvMonth = finder.castView(view, R.id.tv_month, "field 'mTvMonth'", TextView.class);
    tvMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) { target.onViewClicked(p0); }
    });
    // The three totals are bound as fields only, with no click handling, so unbind has no listener
    // to detach for them.
    target.mTvPatients = finder.findRequiredViewAsType(source, R.id.total_patients, "field 'mTvPatients'", TextView.class);
    target.mTvMessages = finder.findRequiredViewAsType(source, R.id.total_messages, "field 'mTvMessages'", TextView.class);
    target.mTvTime = finder.findRequiredViewAsType(source, R.id.total_time, "field 'mTvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the "still bound" flag, so a second unbind fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvToday = null;
    target.mTvAll = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mTvPatients = null;
    target.mTvMessages = null;
    target.mTvTime = null;

    // Removing each listener drops the anonymous listener's reference to target, so the view no
    // longer keeps the fragment alive.
    tvTodayView.setOnClickListener(null);
    tvTodayView = null;
    tvAllView.setOnClickListener(null);
    tvAllView = null;
    tvWeekView.setOnClickListener(null);
    tvWeekView = null;
    tvMonthView.setOnClickListener(null);
    tvMonthView = null;

    this.target = null;
  }
}
