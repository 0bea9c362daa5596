/*
 * Binds the two title-bar TextViews of StaffListActivity by id and sends their clicks to
 * onViewClicked and onLeftClicked through debouncing listeners, which ignore rapid repeat taps.
 * unbind clears the fields and listeners and may run only once.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class StaffListActivity_ViewBinding<T extends StaffListActivity> implements Unbinder {
  protected T target;

  /**
   * Views are kept so unbind can detach their listeners.
   */
  private View view2131624867;

  private View view2131624869;

  @UiThread
  public StaffListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the source view lacks this id, so both buttons must exist in
    // the layout.
    view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onViewClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", TextView.class);
    view2131624867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_v_right_left, "field 'preVRightLeft' and method 'onLeftClicked'");
    target.preVRightLeft = Utils.castView(view, R.id.pre_v_right_left, "field 'preVRightLeft'", TextView.class);
    view2131624869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
  }

  /**
   * Nulls the target's fields and removes both click listeners so the activity is no longer
   * referenced.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVRight = null;
    target.preVRightLeft = null;

    view2131624867.setOnClickListener(null);
    view2131624867 = null;
    view2131624869.setOnClickListener(null);
    view2131624869 = null;

    this.target = null;
  }
}
