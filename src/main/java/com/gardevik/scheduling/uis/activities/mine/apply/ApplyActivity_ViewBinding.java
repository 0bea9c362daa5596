/*
 * Connects ApplyActivity's annotated fields and click handler to the views of its inflated layout.
 * The constructor looks up the four TextViews by id and attaches debounced listeners to the two
 * row containers, which forward to the activity's onViewClicked. unbind reverses this by clearing
 * fields, listeners and the target, and it may succeed only once.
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

public class ApplyActivity_ViewBinding<T extends ApplyActivity> implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  protected T target;

  /**
   * The "my applications" row, kept so unbind can remove its click listener.
   */
  private View view2131624149;

  /**
   * The "audit" row, kept for the same reason.
   */
  private View view2131624153;

  @UiThread
  public ApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: the quoted text names the binding in the error raised when the view is
    // absent or of the wrong type.
    target.tvMyApply = Utils.findRequiredViewAsType(source, R.id.tv_my_apply, "field 'tvMyApply'", TextView.class);
    target.tvMyAudit = Utils.findRequiredViewAsType(source, R.id.tv_my_audit, "field 'tvMyAudit'", TextView.class);
    target.tvMyApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_my_apply_num, "field 'tvMyApplyNum'", TextView.class);
    target.tvMyAuditNum = Utils.findRequiredViewAsType(source, R.id.tv_my_audit_num, "field 'tvMyAuditNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_my_apply, "method 'onViewClicked'");
    view2131624149 = view;
    // The debouncing listener drops rapid repeated taps, so one quick double tap does not open the
    // next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_audit, "method 'onViewClicked'");
    view2131624153 = view;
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
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMyApply = null;
    target.tvMyAudit = null;
    target.tvMyApplyNum = null;
    target.tvMyAuditNum = null;

    view2131624149.setOnClickListener(null);
    view2131624149 = null;
    view2131624153.setOnClickListener(null);
    view2131624153 = null;

    // Clearing target last is what makes a later unbind call hit the check above.
    this.target = null;
  }
}
