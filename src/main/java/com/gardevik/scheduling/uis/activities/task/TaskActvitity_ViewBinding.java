/*
 * Connects a task-screen activity to the views in an already inflated layout: the constructor
 * looks up each id under `source`, stores the typed view on the activity's fields and attaches
 * debounced click listeners that call back into the activity. `unbind` reverses this by clearing
 * those fields, detaching every listener and then dropping the target. Construction must happen on
 * the UI thread before the fields are used, and `unbind` may run only once per instance.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

/**
 * Bound to `TaskActvitity` or a subclass, so the same binding fills fields declared on the base
 * activity.
 */
public class TaskActvitity_ViewBinding<T extends TaskActvitity> implements Unbinder {
  /**
   * Non-null from construction until `unbind` finishes; `unbind` relies on it becoming null to
   * reject a second call.
   */
  protected T target;

  /**
   * Clickable views are kept here so `unbind` can remove their listeners, including the two
   * received and duplicate layouts that have no field on the activity.
   */
  private View view2131624260;

  private View view2131624266;

  private View view2131624267;

  private View view2131624269;

  private View view2131624271;

  @UiThread
  public TaskActvitity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Butter Knife throws if the id is missing or the view is not the requested type, so a layout
    // change here fails at bind time rather than later.
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    // The view is looked up once and reused for the cast field, the stored reference and the
    // listener.
    view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onRightClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", ImageView.class);
    view2131624260 = view;
    // The debounced listener suppresses rapid repeat taps. Each listener captures `target`, which
    // is why `unbind` must detach them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRightClicked();
      }
    });
    target.preVRightLeft = Utils.findRequiredViewAsType(source, R.id.pre_v_right_left, "field 'preVRightLeft'", ImageView.class);
    target.tvReceivedTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_received_num, "field 'tvReceivedTaskNum'", TextView.class);
    target.tvScheduleTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_schedule_num, "field 'tvScheduleTaskNum'", TextView.class);
    target.tvUnvaluedTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_unvalued_num, "field 'tvUnvaluedTaskNum'", TextView.class);
    target.tvDuplicateTaskNum = Utils.findRequiredViewAsType(source, R.id.tv_duplicate_num, "field 'tvDuplicateTaskNum'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_schedule_task, "field 'rl_scheduleLayout' and method 'onViewClicked'");
    target.rl_scheduleLayout = Utils.castView(view, R.id.rl_schedule_task, "field 'rl_scheduleLayout'", RelativeLayout.class);
    view2131624266 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The schedule, uncomment, received and duplicate layouts all share this handler, so the
        // clicked view is passed on to let it tell them apart.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_uncomment_task, "field 'rl_uncommentLayout' and method 'onViewClicked'");
    target.rl_uncommentLayout = Utils.castView(view, R.id.rl_uncomment_task, "field 'rl_uncommentLayout'", RelativeLayout.class);
    view2131624267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_received_task, "method 'onViewClicked'");
    view2131624269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_duplicate_task, "method 'onViewClicked'");
    view2131624271 = view;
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
    // Calling `unbind` twice reaches this check, because the first call ends by nulling
    // `this.target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.preTvTitle = null;
    target.preVRight = null;
    target.preVRightLeft = null;
    target.tvReceivedTaskNum = null;
    target.tvScheduleTaskNum = null;
    target.tvUnvaluedTaskNum = null;
    target.tvDuplicateTaskNum = null;
    target.refreshLayout = null;
    target.rl_scheduleLayout = null;
    target.rl_uncommentLayout = null;

    // Removing the listeners drops their hold on the activity through the captured `target`.
    view2131624260.setOnClickListener(null);
    view2131624260 = null;
    view2131624266.setOnClickListener(null);
    view2131624266 = null;
    view2131624267.setOnClickListener(null);
    view2131624267 = null;
    view2131624269.setOnClickListener(null);
    view2131624269 = null;
    view2131624271.setOnClickListener(null);
    view2131624271 = null;

    // This is nulled last so that a failure partway through leaves the guard above still passable.
    this.target = null;
  }
}
