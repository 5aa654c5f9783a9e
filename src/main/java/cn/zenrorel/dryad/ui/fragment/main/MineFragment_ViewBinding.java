/*
 * Connects MineFragment to its layout: it finds the photo, sex icon, name and address views, and
 * the QR code and notice entries, which serve both as fields and as click targets. The settings,
 * info and help rows only receive click listeners that call the matching fragment methods. Every
 * clickable view is kept in a private field so unbind can detach its listener. unbind then clears
 * the fragment's fields and the target, and a second call throws.
 */
package cn.zenrorel.dryad.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.CircleImageView;
import cn.zenrorel.common.widget.ClickableTextView;
import cn.zenrorel.dryad.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the QR code entry's listener; the four fields below do the same for
   * their own views.
   */
  private View view2131624285;

  private View view2131624286;

  private View view2131624288;

  private View view2131624251;

  private View view2131624287;

  public MineFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target._photo = finder.findRequiredViewAsType(source, R.id.photo, "field '_photo'", CircleImageView.class);
    target._sex = finder.findRequiredViewAsType(source, R.id.iv_sex, "field '_sex'", CircleImageView.class);
    target._name = finder.findRequiredViewAsType(source, R.id.name, "field '_name'", TextView.class);
    target._address = finder.findRequiredViewAsType(source, R.id.address, "field '_address'", TextView.class);
    // The view is looked up once and used twice: castView checks it is a ClickableTextView for the
    // field, and the same view receives the click listener.
    view2131624285 = finder.findRequiredView(source, R.id.qr_code, "field '_qrCode' and method 'onQrCodeClicked'");
    target._qrCode = finder.castView(view2131624285, R.id.qr_code, "field '_qrCode'", ClickableTextView.class);
    // Debouncing ignores further clicks until its re-enable runs, so a quick double tap opens the
    // QR code screen only once.
    view2131624285.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQrCodeClicked();
      }
    });
    view2131624286 = finder.findRequiredView(source, R.id.notice, "field '_notice' and method 'onNoticeClicked'");
    target._notice = finder.castView(view2131624286, R.id.notice, "field '_notice'", ClickableTextView.class);
    view2131624286.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoticeClicked();
      }
    });
    // The settings, info and help rows are only click targets; the fragment keeps no field for
    // them.
    view2131624288 = finder.findRequiredView(source, R.id.setting, "method 'onSettingsClicked'");
    view2131624288.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view2131624251 = finder.findRequiredView(source, R.id.info_wrap, "method 'onInfoClicked'");
    view2131624251.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClicked();
      }
    });
    view2131624287 = finder.findRequiredView(source, R.id.help, "method 'onHelpClicked'");
    view2131624287.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._sex = null;
    target._name = null;
    target._address = null;
    target._qrCode = null;
    target._notice = null;

    // Detaching each listener drops that view's reference to this binding and, through it, to the
    // fragment, before the field itself is cleared.
    view2131624285.setOnClickListener(null);
    view2131624285 = null;
    view2131624286.setOnClickListener(null);
    view2131624286 = null;
    view2131624288.setOnClickListener(null);
    view2131624288 = null;
    view2131624251.setOnClickListener(null);
    view2131624251 = null;
    view2131624287.setOnClickListener(null);
    view2131624287 = null;

    this.target = null;
  }
}
