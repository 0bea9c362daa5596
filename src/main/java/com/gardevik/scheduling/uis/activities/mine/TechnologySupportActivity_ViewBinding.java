/*
 * Binds the required stateLayout view of an inflated layout into a TechnologySupportActivity and
 * fails at bind time if the id is missing or is not a StateLayout. unbind nulls that field and the
 * target, and it throws if called again.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class TechnologySupportActivity_ViewBinding<T extends TechnologySupportActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TechnologySupportActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stateLayout = null;

    this.target = null;
  }
}
