/*
 * Fills UploadImaginGraveFragment's ten view fields from views under a root: a scroll view, a
 * description field, and eight UploadRecordImagesRecyclerView lists, each under its own ID. Every
 * lookup is required, so a layout missing any of these IDs fails at bind time with an error naming
 * the field. unbind nulls the same ten fields and then target.
 */
package cn.zenrorel.dryad.ui.fragment.customer;

import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.zenrorel.common.widget.UploadRecordImagesRecyclerView;
import cn.zenrorel.dryad.R;

public class UploadImaginGraveFragment_ViewBinding<T extends UploadImaginGraveFragment> implements Unbinder {
  protected T target;

  public UploadImaginGraveFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target._desc = finder.findRequiredViewAsType(source, R.id.desc, "field '_desc'", EditText.class);
    // The eight image lists share one type and differ only by layout ID, so swapping two IDs here
    // would silently swap which list each field points to.
    target.blood = finder.findRequiredViewAsType(source, R.id.recyclerView_blood, "field 'blood'", UploadRecordImagesRecyclerView.class);
    target.lung = finder.findRequiredViewAsType(source, R.id.recyclerView_lung, "field 'lung'", UploadRecordImagesRecyclerView.class);
    target.air = finder.findRequiredViewAsType(source, R.id.recyclerView_air, "field 'air'", UploadRecordImagesRecyclerView.class);
    target.sputum = finder.findRequiredViewAsType(source, R.id.recyclerView_sputum, "field 'sputum'", UploadRecordImagesRecyclerView.class);
    target.slgE = finder.findRequiredViewAsType(source, R.id.recyclerView_slgE, "field 'slgE'", UploadRecordImagesRecyclerView.class);
    target.allergy = finder.findRequiredViewAsType(source, R.id.recyclerView_allergy, "field 'allergy'", UploadRecordImagesRecyclerView.class);
    target.record = finder.findRequiredViewAsType(source, R.id.recyclerView_record, "field 'record'", UploadRecordImagesRecyclerView.class);
    target.other = finder.findRequiredViewAsType(source, R.id.recyclerView_other, "field 'other'", UploadRecordImagesRecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the exception stops a second clear. Clearing every
    // field keeps the fragment from holding views after they are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target._desc = null;
    target.blood = null;
    target.lung = null;
    target.air = null;
    target.sputum = null;
    target.slgE = null;
    target.allergy = null;
    target.record = null;
    target.other = null;

    this.target = null;
  }
}
