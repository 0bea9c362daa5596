/*
 * Connects MyApplyActivity's annotated fields and click handlers to views in an inflated layout,
 * using ButterKnife's helpers. The constructor looks up each required view under the given source
 * and assigns the tab and badge TextViews to the activity's fields. It also attaches
 * DebouncingOnClickListener instances that forward taps to clickType or onViewClicked. Each
 * clickable view is kept in its own field so unbind can detach its listener. unbind works once: it
 * clears the activity's fields and the listeners, then drops the target, and a second call throws
 * IllegalStateException.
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

public class MyApplyActivity_ViewBinding<T extends MyApplyActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null marks the binding as already
   * released.
   */
  protected T target;

  /**
   * Held only so unbind can remove the listener attached to this view; each view field below does
   * the same for one clickable view.
   */
  private View view2131624337;

  private View view2131624341;

  private View view2131624339;

  private View view2131624343;

  private View view2131624345;

  private View view2131624867;

  private View view2131624869;

  @UiThread
  public MyApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // apply_leave is both a field and a click source, so it is looked up once, cast to TextView
    // for the field, and wired to clickType. findRequiredView throws when source lacks the id, and
    // the description string names the binding that needed it.
    view = Utils.findRequiredView(source, R.id.apply_leave, "field 'apply_leave' and method 'clickType'");
    target.apply_leave = Utils.castView(view, R.id.apply_leave, "field 'apply_leave'", TextView.class);
    view2131624337 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap reaches clickType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    target.apply_leave_number = Utils.findRequiredViewAsType(source, R.id.apply_leave_number, "field 'apply_leave_number'", TextView.class);
    target.apply_classorder_number = Utils.findRequiredViewAsType(source, R.id.apply_classorder_number, "field 'apply_classorder_number'", TextView.class);
    target.apply_reclock_number = Utils.findRequiredViewAsType(source, R.id.apply_reclock_number, "field 'apply_reclock_number'", TextView.class);
    target.apply_vacant_number = Utils.findRequiredViewAsType(source, R.id.apply_vacant_number, "field 'apply_vacant_number'", TextView.class);
    target.apply_device_number = Utils.findRequiredViewAsType(source, R.id.apply_device_number, "field 'apply_device_number'", TextView.class);
    // The other four tabs are bound for clicks only; no field on the activity holds them.
    view = Utils.findRequiredView(source, R.id.apply_reclock, "method 'clickType'");
    view2131624341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_classorder, "method 'clickType'");
    view2131624339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_vacant_class, "method 'clickType'");
    view2131624343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_device_class, "method 'clickType'");
    view2131624345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickType(p0);
      }
    });
    // Both toolbar views call the same onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.pre_v_right, "method 'onViewClicked'");
    view2131624867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_v_right_left, "method 'onViewClicked'");
    view2131624869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.apply_leave = null;
    target.apply_leave_number = null;
    target.apply_classorder_number = null;
    target.apply_reclock_number = null;
    target.apply_vacant_number = null;
    target.apply_device_number = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity once it is unbound.
    view2131624337.setOnClickListener(null);
    view2131624337 = null;
    view2131624341.setOnClickListener(null);
    view2131624341 = null;
    view2131624339.setOnClickListener(null);
    view2131624339 = null;
    view2131624343.setOnClickListener(null);
    view2131624343 = null;
    view2131624345.setOnClickListener(null);
    view2131624345 = null;
    view2131624867.setOnClickListener(null);
    view2131624867 = null;
    view2131624869.setOnClickListener(null);
    view2131624869 = null;

    this.target = null;
  }
}
