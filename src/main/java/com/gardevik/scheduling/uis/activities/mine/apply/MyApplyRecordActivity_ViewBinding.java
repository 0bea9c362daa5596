/*
 * Connects MyApplyRecordActivity to its layout. The constructor looks up the five tab views in
 * source, stores audit_leave on the target as a TextView, and routes clicks on all five to
 * target.clickType. Each click goes through ButterKnife's DebouncingOnClickListener, which drops
 * repeat taps that arrive too quickly. Each looked-up view is kept in a field so that unbind can
 * later detach its listener and drop the reference.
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

public class MyApplyRecordActivity_ViewBinding<T extends MyApplyRecordActivity> implements Unbinder {
  protected T target;

  private View auditLeaveView;

  private View auditReclockView;

  private View auditClassorderView;

  private View auditVacantClassView;

  private View auditDeviceClassView;

  @UiThread
  public MyApplyRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception quoting this description if the id is missing, so the
    // layout must contain all five ids.
    view = Utils.findRequiredView(source, R.id.audit_leave, "field 'audit_leave' and method 'clickType'");
    // castView fails the same way if the view found is not a TextView.
    target.audit_leave = Utils.castView(view, R.id.audit_leave, "field 'audit_leave'", TextView.class);
    auditLeaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    // The other four tabs are only wired for clicks and not stored on the target; clickType tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.audit_reclock, "method 'clickType'");
    auditReclockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_classorder, "method 'clickType'");
    auditClassorderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_vacant_class, "method 'clickType'");
    auditVacantClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_device_class, "method 'clickType'");
    auditDeviceClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared as the last step of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field and every listener removes the references from the views back to the
    // activity, so the views no longer hold it after unbinding.
    target.audit_leave = null;

    auditLeaveView.setOnClickListener(null);
    auditLeaveView = null;
    auditReclockView.setOnClickListener(null);
    auditReclockView = null;
    auditClassorderView.setOnClickListener(null);
    auditClassorderView = null;
    auditVacantClassView.setOnClickListener(null);
    auditVacantClassView = null;
    auditDeviceClassView.setOnClickListener(null);
    auditDeviceClassView = null;

    this.target = null;
  }
}
