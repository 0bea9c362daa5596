/*
 * Binds AuditApplyActivity's five view fields to the inflated layout and routes clicks on the
 * reject and pass buttons to onViewClicked through debounced listeners. Each of the two buttons is
 * both a field and a click target, so it is found once and that same view is then cast and given a
 * listener. unbind clears the fields, the listeners and the target, and it fails if called again.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class AuditApplyActivity_ViewBinding<T extends AuditApplyActivity> implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  protected T target;

  /**
   * The reject button, kept so unbind can remove its listener.
   */
  private View view2131624181;

  /**
   * The pass button, kept for the same reason.
   */
  private View view2131624182;

  @UiThread
  public AuditApplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
    // One required lookup serves both the field and the click handler, and castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_reject, "field 'tvReject' and method 'onViewClicked'");
    target.tvReject = Utils.castView(view, R.id.tv_reject, "field 'tvReject'", TextView.class);
    view2131624181 = view;
    // The debounce drops a rapid second tap, which helps keep one decision from being submitted
    // twice before the buttons are disabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pass, "field 'tvPass' and method 'onViewClicked'");
    target.tvPass = Utils.castView(view, R.id.tv_pass, "field 'tvPass'", TextView.class);
    view2131624182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edReason = Utils.findRequiredViewAsType(source, R.id.ed_reason, "field 'edReason'", EditText.class);
    target.auditHead = Utils.findRequiredViewAsType(source, R.id.audit_head, "field 'auditHead'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvPhoto = null;
    target.tvReject = null;
    target.tvPass = null;
    target.edReason = null;
    target.auditHead = null;

    view2131624181.setOnClickListener(null);
    view2131624181 = null;
    view2131624182.setOnClickListener(null);
    view2131624182 = null;

    // Clearing target last is what makes any later unbind call hit the check above.
    this.target = null;
  }
}
