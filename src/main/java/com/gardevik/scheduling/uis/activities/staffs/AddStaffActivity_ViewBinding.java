/*
 * Connects AddStaffActivity's fields and click handlers to its layout with Butter Knife. The
 * constructor finds each required view in source, assigns it to the target's fields and attaches
 * debouncing listeners that forward clicks to the target's handlers. Each clickable view is also
 * kept in a private field, so unbind can detach its listener and clear every reference. The
 * constructor runs once; unbind may then run once, and a second call throws.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class AddStaffActivity_ViewBinding<T extends AddStaffActivity> implements Unbinder {
  /**
   * Held until unbind, which nulls it and uses it to detect a repeated call.
   */
  protected T target;

  private View preVRightView;

  private View tvCommitView;

  private View tvCommitContinueView;

  private View permissionLayoutView;

  private View locationLayoutView;

  private View postLayoutView;

  private View stateLayoutView;

  @UiThread
  public AddStaffActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.add_staff_name, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.add_staff_email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.add_staff_phone, "field 'phone'", EditText.class);
    target.permission = Utils.findRequiredViewAsType(source, R.id.add_staff_permission, "field 'permission'", TextView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.add_staff_location, "field 'location'", TextView.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.add_staff_post, "field 'post'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.add_staff_state, "field 'state'", TextView.class);
    // One local is reused for every lookup; each result is copied into its own field before the
    // next lookup.
    View view;
    view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onViewClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", ImageView.class);
    preVRightView = view;
    // pre_v_right calls the no-argument onViewClicked, while the layout rows call
    // onViewClicked(View). These are two separate handlers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onCommitClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommitClicked();
      }
    });
    // tv_commit_continue is stored in the target field named getTvCommit.
    view = Utils.findRequiredView(source, R.id.tv_commit_continue, "field 'getTvCommit' and method 'onCommitContinueClicked'");
    target.getTvCommit = Utils.castView(view, R.id.tv_commit_continue, "field 'getTvCommit'", TextView.class);
    tvCommitContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCommitContinueClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_permission, "field 'permissionLayout' and method 'onViewClicked'");
    target.permissionLayout = Utils.castView(view, R.id.ll_permission, "field 'permissionLayout'", LinearLayout.class);
    permissionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // ll_location, ll_post and ll_state get no target field; they are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.ll_location, "method 'onViewClicked'");
    locationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_post, "method 'onViewClicked'");
    postLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_state, "method 'onViewClicked'");
    stateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.email = null;
    target.phone = null;
    target.permission = null;
    target.location = null;
    target.post = null;
    target.state = null;
    target.preVRight = null;
    target.tvCommit = null;
    target.getTvCommit = null;
    target.permissionLayout = null;

    // Detaching the listeners stops the views from keeping the target reachable through the
    // anonymous listeners.
    preVRightView.setOnClickListener(null);
    preVRightView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    tvCommitContinueView.setOnClickListener(null);
    tvCommitContinueView = null;
    permissionLayoutView.setOnClickListener(null);
    permissionLayoutView = null;
    locationLayoutView.setOnClickListener(null);
    locationLayoutView = null;
    postLayoutView.setOnClickListener(null);
    postLayoutView = null;
    stateLayoutView.setOnClickListener(null);
    stateLayoutView = null;

    this.target = null;
  }
}
