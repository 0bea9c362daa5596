/*
 * Connects BindDeviceActivity to its layout. The constructor fills the activity's three view
 * fields from the source view by id and gives the apply_change view a click listener that forwards
 * to the activity's onClick. unbind reverses this by clearing the fields, detaching the listener
 * and dropping the target.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class BindDeviceActivity_ViewBinding<T extends BindDeviceActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view so unbind can detach its listener later.
   */
  private View view2131624187;

  @UiThread
  public BindDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
    // quoted text names the field in that error message.
    target.applyReason = Utils.findRequiredViewAsType(source, R.id.apply_reason, "field 'applyReason'", EditText.class);
    target.deviceImei = Utils.findRequiredViewAsType(source, R.id.device_imei, "field 'deviceImei'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.apply_role, "field 'role'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_change, "method 'onClick'");
    view2131624187 = view;
    // DebouncingOnClickListener ignores repeated taps that come in quick succession, so a double
    // tap cannot send the change request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.applyReason = null;
    target.deviceImei = null;
    target.role = null;

    view2131624187.setOnClickListener(null);
    view2131624187 = null;

    this.target = null;
  }
}
