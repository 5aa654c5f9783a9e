/*
 * Binds ConsultTakeingFragment's frame and answer views and routes answer clicks to target.answer,
 * then undoes both on unbind. Missing or mistyped views throw at construction. unbind clears the
 * fields, detaches the click listener and nulls target, so a second unbind throws.
 */
package cn.zenrorel.dryad.ui.fragment.consult;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class ConsultTakeingFragment_ViewBinding<T extends cn.zenrorel.dryad.ui.fragment.consult.ConsultTakeingFragment> implements Unbinder {
  protected T target;

  private View answerView;

  public ConsultTakeingFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mFrameLayout = finder.findRequiredViewAsType(source, R.id.frame, "field 'mFrameLayout'", FrameLayout.class);
    View view;
    // One lookup serves both the mAnswer field and the click handler; answerView keeps it so
    // unbind can detach the listener.
    view = finder.findRequiredView(source, R.id.answer, "field 'mAnswer' and method 'answer'");
    target.mAnswer = finder.castView(view, R.id.answer, "field 'mAnswer'", TextView.class);
    answerView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // does not call answer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answer();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameLayout = null;
    target.mAnswer = null;

    answerView.setOnClickListener(null);
    answerView = null;

    this.target = null;
  }
}
