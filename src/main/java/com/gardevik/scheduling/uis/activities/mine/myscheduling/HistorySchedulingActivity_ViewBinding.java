/*
 * Binds two required views from source to HistorySchedulingActivity's right_img and stateLayout
 * fields at construction. unbind clears both fields and drops the target reference. A second
 * unbind finds a null target and throws IllegalStateException.
 */
package com.gardevik.scheduling.uis.activities.mine.myscheduling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class HistorySchedulingActivity_ViewBinding<T extends HistorySchedulingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HistorySchedulingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or has a different type; the quoted
    // field name is used in that error.
    target.right_img = Utils.findRequiredViewAsType(source, R.id.pre_right_img, "field 'right_img'", ImageView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.my_scheduling_stateLayout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.right_img = null;
    target.stateLayout = null;

    this.target = null;
  }
}
