/*
 * Binds MyAuditRecordActivity's views: the leave tab is stored in the audit_leave field, and
 * clicks from all five tab views are routed to clickType. Each clickable view is also held in its
 * own field so unbind can detach the listener and drop the reference. The constructor must run
 * before unbind, and unbind may run only once per binding.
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

public class MyAuditRecordActivity_ViewBinding<T extends MyAuditRecordActivity> implements Unbinder {
  protected T target;

  private View view2131624352;

  private View view2131624354;

  private View view2131624353;

  private View view2131624355;

  private View view2131624356;

  @UiThread
  public MyAuditRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the layout lacks
    // this view.
    view = Utils.findRequiredView(source, R.id.audit_leave, "field 'audit_leave' and method 'clickType'");
    target.audit_leave = Utils.castView(view, R.id.audit_leave, "field 'audit_leave'", TextView.class);
    view2131624352 = view;
    // The debouncing listener ignores a further click until the current one has been handled, so a
    // quick double tap calls clickType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_reclock, "method 'clickType'");
    view2131624354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_classorder, "method 'clickType'");
    view2131624353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_vacant_class, "method 'clickType'");
    view2131624355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_device_class, "method 'clickType'");
    view2131624356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so unbind must be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.audit_leave = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold the
    // activity.
    view2131624352.setOnClickListener(null);
    view2131624352 = null;
    view2131624354.setOnClickListener(null);
    view2131624354 = null;
    view2131624353.setOnClickListener(null);
    view2131624353 = null;
    view2131624355.setOnClickListener(null);
    view2131624355 = null;
    view2131624356.setOnClickListener(null);
    view2131624356 = null;

    this.target = null;
  }
}
