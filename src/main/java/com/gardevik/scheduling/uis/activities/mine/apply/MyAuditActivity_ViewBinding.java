/*
 * Connects MyAuditActivity to its layout. The constructor stores eight TextViews on the target:
 * three tabs and five count badges. It routes clicks on the five tab views to clickType and on
 * pre_v_right to onViewClicked, each through ButterKnife's DebouncingOnClickListener, which drops
 * taps that come too soon after the last one. unbind reverses this, clearing the target's fields
 * and every listener it set.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class MyAuditActivity_ViewBinding<T extends MyAuditActivity> implements Unbinder {
  protected T target;

  private View auditClassorderView;

  private View auditLeaveView;

  private View auditReclockView;

  private View auditVacantClassView;

  private View applyDeviceClassView;

  private View preVRightView;

  @UiThread
  public MyAuditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is not in the layout, and castView
    // throws if the view is not a TextView, so changing the widget type in the layout breaks
    // binding here.
    view = Utils.findRequiredView(source, R.id.audit_classorder, "field 'audit_order' and method 'clickType'");
    target.audit_order = Utils.castView(view, R.id.audit_classorder, "field 'audit_order'", TextView.class);
    auditClassorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_leave, "field 'audit_leave' and method 'clickType'");
    target.audit_leave = Utils.castView(view, R.id.audit_leave, "field 'audit_leave'", TextView.class);
    auditLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_reclock, "field 'audit_reclock' and method 'clickType'");
    target.audit_reclock = Utils.castView(view, R.id.audit_reclock, "field 'audit_reclock'", TextView.class);
    auditReclockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    // The five badges are only looked up and cast, with no listener, because MyAuditActivity only
    // sets their text and visibility.
    target.audit_leave_number = Utils.findRequiredViewAsType(source, R.id.audit_leave_number, "field 'audit_leave_number'", TextView.class);
    target.audit_classorder_number = Utils.findRequiredViewAsType(source, R.id.audit_classorder_number, "field 'audit_classorder_number'", TextView.class);
    target.audit_reclock_number = Utils.findRequiredViewAsType(source, R.id.audit_reclock_number, "field 'audit_reclock_number'", TextView.class);
    target.audit_vacant_number = Utils.findRequiredViewAsType(source, R.id.audit_vacant_number, "field 'audit_vacant_number'", TextView.class);
    target.apply_device_number = Utils.findRequiredViewAsType(source, R.id.apply_device_number, "field 'apply_device_number'", TextView.class);
    // audit_vacant_class and apply_device_class only take clicks: there is no target field, just a
    // stored view so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.audit_vacant_class, "method 'clickType'");
    auditVacantClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_device_class, "method 'clickType'");
    applyDeviceClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    // pre_v_right calls onViewClicked without passing the view, to match that method's empty
    // parameter list.
    view = Utils.findRequiredView(source, R.id.pre_v_right, "method 'onViewClicked'");
    preVRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind; target is cleared as the last step, so this check catches a
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every target field set in the constructor is cleared here. A binding added above needs a
    // matching line here, or the activity keeps a reference to that view.
    target.audit_order = null;
    target.audit_leave = null;
    target.audit_reclock = null;
    target.audit_leave_number = null;
    target.audit_classorder_number = null;
    target.audit_reclock_number = null;
    target.audit_vacant_number = null;
    target.apply_device_number = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity alive.
    auditClassorderView.setOnClickListener(null);
    auditClassorderView = null;
    auditLeaveView.setOnClickListener(null);
    auditLeaveView = null;
    auditReclockView.setOnClickListener(null);
    auditReclockView = null;
    auditVacantClassView.setOnClickListener(null);
    auditVacantClassView = null;
    applyDeviceClassView.setOnClickListener(null);
    applyDeviceClassView = null;
    preVRightView.setOnClickListener(null);
    preVRightView = null;

    this.target = null;
  }
}
