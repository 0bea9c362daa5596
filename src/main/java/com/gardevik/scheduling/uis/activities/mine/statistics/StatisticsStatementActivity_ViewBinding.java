/*
 * Looks up the statistics screen's views in `source`, casts them and stores them on the activity,
 * then wires their clicks through Butter Knife's `DebouncingOnClickListener`, which drops rapid
 * repeat taps. Five views forward clicks to `target.onClick` and four row layouts forward them to
 * `target.taskOnClick`. Each clickable view is also kept in a private field so that `unbind` can
 * detach its listener later. `unbind` runs once after construction: it clears the activity's view
 * fields and these listeners, and a second call throws.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class StatisticsStatementActivity_ViewBinding<T extends StatisticsStatementActivity> implements Unbinder {
  protected T target;

  private View view2131624499;

  private View view2131624498;

  private View view2131624497;

  private View view2131624398;

  private View view2131624493;

  private View view2131624502;

  private View view2131624504;

  private View view2131624506;

  private View view2131624508;

  /**
   * Must run on the UI thread. Each lookup throws an exception naming the field or method if the
   * id is missing from `source` or has the wrong type, so a layout change that drops one of these
   * ids fails here rather than later.
   */
  @UiThread
  public StatisticsStatementActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for every clickable view, because each needs both its field cast and its listener set
    // from one lookup.
    View view;
    // These assignments write the activity's fields directly, so those fields cannot be private.
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.tv_statistics_statement_stateLayout, "field 'stateLayout'", StateLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The description names both the field and the handler, so a lookup failure reports both.
    view = Utils.findRequiredView(source, R.id.tv_my_statement, "field 'myStatement' and method 'onClick'");
    target.myStatement = Utils.castView(view, R.id.tv_my_statement, "field 'myStatement'", TextView.class);
    // Kept only so `unbind` can reach this view again and remove its listener.
    view2131624499 = view;
    // The listener captures `target`, so it holds a reference to the activity until `unbind`
    // replaces it with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_month_statement, "field 'monthStatement' and method 'onClick'");
    target.monthStatement = Utils.castView(view, R.id.tv_month_statement, "field 'monthStatement'", TextView.class);
    view2131624498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_day_statement, "field 'dayStatement' and method 'onClick'");
    target.dayStatement = Utils.castView(view, R.id.tv_day_statement, "field 'dayStatement'", TextView.class);
    view2131624497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The branch text view only gets a field; clicks on the branch area go through
    // `subbranch_layout`, bound below.
    target.tv_subbranch = Utils.findRequiredViewAsType(source, R.id.pre_tv_subbranch, "field 'tv_subbranch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.statement_date, "field 'statementDate' and method 'onClick'");
    target.statementDate = Utils.castView(view, R.id.statement_date, "field 'statementDate'", TextView.class);
    view2131624398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_taskNum = Utils.findRequiredViewAsType(source, R.id.tv_task_num, "field 'tv_taskNum'", TextView.class);
    target.tv_finishNum = Utils.findRequiredViewAsType(source, R.id.tv_finish_num, "field 'tv_finishNum'", TextView.class);
    target.tv_progressNum = Utils.findRequiredViewAsType(source, R.id.tv_progress_num, "field 'tv_progressNum'", TextView.class);
    target.tv_uncertainNum = Utils.findRequiredViewAsType(source, R.id.tv_uncertain_num, "field 'tv_uncertainNum'", TextView.class);
    target.tv_closeNum = Utils.findRequiredViewAsType(source, R.id.tv_close_num, "field 'tv_closeNum'", TextView.class);
    target.rl_statment = Utils.findRequiredViewAsType(source, R.id.rl_statement, "field 'rl_statment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.pre_tv_subbranch_layout, "field 'subbranch_layout' and method 'onClick'");
    target.subbranch_layout = Utils.castView(view, R.id.pre_tv_subbranch_layout, "field 'subbranch_layout'", LinearLayout.class);
    view2131624493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_attendance = Utils.findRequiredViewAsType(source, R.id.attendance_content, "field 'tv_attendance'", TextView.class);
    // These four row layouts get no field, only a click handler. All of them share `taskOnClick`,
    // so that method must tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.statement_finish_layout, "method 'taskOnClick'");
    view2131624502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.statement_process_layout, "method 'taskOnClick'");
    view2131624504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.statement_undetermined_layout, "method 'taskOnClick'");
    view2131624506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskOnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.statement_close_layout, "method 'taskOnClick'");
    view2131624508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.taskOnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means `unbind` has already run, so a second call fails instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stateLayout = null;
    target.recyclerView = null;
    target.myStatement = null;
    target.monthStatement = null;
    target.dayStatement = null;
    target.tv_subbranch = null;
    target.statementDate = null;
    target.tv_taskNum = null;
    target.tv_finishNum = null;
    target.tv_progressNum = null;
    target.tv_uncertainNum = null;
    target.tv_closeNum = null;
    target.rl_statment = null;
    target.subbranch_layout = null;
    target.tv_attendance = null;

    // Detaching each listener drops the anonymous listener objects, which are the only links from
    // these views back to the activity.
    view2131624499.setOnClickListener(null);
    view2131624499 = null;
    view2131624498.setOnClickListener(null);
    view2131624498 = null;
    view2131624497.setOnClickListener(null);
    view2131624497 = null;
    view2131624398.setOnClickListener(null);
    view2131624398 = null;
    view2131624493.setOnClickListener(null);
    view2131624493 = null;
    view2131624502.setOnClickListener(null);
    view2131624502 = null;
    view2131624504.setOnClickListener(null);
    view2131624504 = null;
    view2131624506.setOnClickListener(null);
    view2131624506 = null;
    view2131624508.setOnClickListener(null);
    view2131624508 = null;

    // Clearing `target` last marks the binding as released for the check at the top.
    this.target = null;
  }
}
