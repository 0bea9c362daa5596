/*
 * Binds the four header and state views of `TaskDetailStatisticsActivity` by looking up each
 * required id in `source` and assigning it to the activity's field. No listeners are attached, so
 * `unbind` only nulls those fields and `target`. A second `unbind` call throws
 * `IllegalStateException`.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class TaskDetailStatisticsActivity_ViewBinding<T extends TaskDetailStatisticsActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is absent from `source` or is not of the
   * expected type.
   */
  @UiThread
  public TaskDetailStatisticsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.task_detail_stateLayout, "field 'stateLayout'", StateLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.task_detail_date, "field 'date'", TextView.class);
    target.taskCount = Utils.findRequiredViewAsType(source, R.id.task_detail_count, "field 'taskCount'", TextView.class);
    target.task_state = Utils.findRequiredViewAsType(source, R.id.task_detail_state, "field 'task_state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stateLayout = null;
    target.date = null;
    target.taskCount = null;
    target.task_state = null;

    this.target = null;
  }
}
