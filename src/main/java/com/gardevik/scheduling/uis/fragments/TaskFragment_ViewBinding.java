/*
 * Connects a TaskFragment to the views inside a given source view. The constructor looks up each
 * required view by id and assigns it, cast to its type, to the fragment's fields. It also attaches
 * click listeners that forward taps to the fragment's handler methods. unbind reverses this by
 * clearing the fragment's fields and detaching every listener, and it may run only once per
 * binding.
 */
package com.gardevik.scheduling.uis.fragments;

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

public class TaskFragment_ViewBinding<T extends TaskFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here as well as on the target, because unbind needs them to
   * remove listeners; the received and duplicate rows have no target field, so these references
   * are the only way to reach them.
   */
  private View preVRightView;

  private View rlScheduleTaskView;

  private View rlUncommentTaskView;

  private View rlReceivedTaskView;

  private View rlDuplicateTaskView;

  @UiThread
  public TaskFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted string describes the field in the error raised when the id is missing from source
    // or the view has a different type, so a broken layout fails here rather than later.
    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    View view;
    // The view is looked up once and then cast, so the same object is stored on the target, stored
    // locally for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onRightClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", ImageView.class);
    preVRightView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a rapid
    // double tap calls onRightClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener calls the final constructor parameter, not this.target, so it still reaches
        // the fragment after unbind nulls the field, up to the point where the listener itself is
        // removed.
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
    rlScheduleTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four row listeners share onViewClicked and pass the tapped view, so the fragment can
        // tell rows apart, for example by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_uncomment_task, "field 'rl_uncommentLayout' and method 'onViewClicked'");
    target.rl_uncommentLayout = Utils.castView(view, R.id.rl_uncomment_task, "field 'rl_uncommentLayout'", RelativeLayout.class);
    rlUncommentTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This row is bound only for its click, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.rl_received_task, "method 'onViewClicked'");
    rlReceivedTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_duplicate_task, "method 'onViewClicked'");
    rlDuplicateTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // After unbind, target is null, so a second call throws instead of running setOnClickListener
    // on view fields that are already null.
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

    // Removing the listeners drops their captured reference to the fragment, which lets it be
    // freed even if the views live on.
    preVRightView.setOnClickListener(null);
    preVRightView = null;
    rlScheduleTaskView.setOnClickListener(null);
    rlScheduleTaskView = null;
    rlUncommentTaskView.setOnClickListener(null);
    rlUncommentTaskView = null;
    rlReceivedTaskView.setOnClickListener(null);
    rlReceivedTaskView = null;
    rlDuplicateTaskView.setOnClickListener(null);
    rlDuplicateTaskView = null;

    // Clearing target last is what makes the check at the top of unbind reject a later call.
    this.target = null;
  }
}
