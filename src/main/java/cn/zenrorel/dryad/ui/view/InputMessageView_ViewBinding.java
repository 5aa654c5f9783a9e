/*
 * Wires an InputMessageView to the views of its inflated layout. Each required view is looked up
 * in the source, cast to its field's type and stored on the target. Clickable views get a
 * debouncing listener that calls the matching handler. Those five views are also kept in private
 * fields so unbind can detach their listeners, and unbind then clears every target field; a second
 * call throws because the target is already null.
 */
package cn.zenrorel.dryad.ui.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import cn.zenrorel.dryad.R;

public class InputMessageView_ViewBinding<T extends InputMessageView> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listeners from the same view objects.
   */
  private View view2131624372;

  private View view2131624375;

  private View view2131624376;

  private View view2131624379;

  private View view2131624381;

  public InputMessageView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the source, and the description names the
    // field and method in that error.
    view = finder.findRequiredView(source, R.id.et_text, "field '_inputText' and method 'onInputClicked'");
    target._inputText = finder.castView(view, R.id.et_text, "field '_inputText'", EditText.class);
    view2131624372 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap runs
    // onInputClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_send, "field '_ivSend' and method 'onEmojiClicked'");
    target._ivSend = finder.castView(view, R.id.iv_send, "field '_ivSend'", ImageView.class);
    view2131624375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmojiClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_send, "field '_tvSend' and method 'onInputTextClick'");
    target._tvSend = finder.castView(view, R.id.tv_send, "field '_tvSend'", TextView.class);
    view2131624376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputTextClick();
      }
    });
    // These views get fields but no click handler, so no reference to them is kept here.
    target._isEnable = finder.findRequiredView(source, R.id.is_enable, "field '_isEnable'");
    target._emojiView = finder.findRequiredViewAsType(source, R.id.emoji_view, "field '_emojiView'", RelativeLayout.class);
    target._line = finder.findRequiredView(source, R.id.iv_line, "field '_line'");
    target._emojiButton = finder.findRequiredViewAsType(source, R.id.emoji, "field '_emojiButton'", ImageView.class);
    target._inputContent = finder.findRequiredViewAsType(source, R.id.input_content, "field '_inputContent'", LinearLayout.class);
    // add_image and add_video have handlers but no fields on the target, so only the stored
    // reference holds them.
    view = finder.findRequiredView(source, R.id.add_image, "method 'addImageClicked'");
    view2131624379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.add_video, "method 'addVideoClicked'");
    view2131624381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addVideoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._inputText = null;
    target._ivSend = null;
    target._tvSend = null;
    target._isEnable = null;
    target._emojiView = null;
    target._line = null;
    target._emojiButton = null;
    target._inputContent = null;

    // Listeners are removed before the references are dropped so the views no longer call back
    // into the target.
    view2131624372.setOnClickListener(null);
    view2131624372 = null;
    view2131624375.setOnClickListener(null);
    view2131624375 = null;
    view2131624376.setOnClickListener(null);
    view2131624376 = null;
    view2131624379.setOnClickListener(null);
    view2131624379 = null;
    view2131624381.setOnClickListener(null);
    view2131624381 = null;

    this.target = null;
  }
}
