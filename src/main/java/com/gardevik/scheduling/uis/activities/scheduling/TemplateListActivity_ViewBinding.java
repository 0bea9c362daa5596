/*
 * Binds TemplateListActivity's recycler view and state layout by id: the constructor fails if
 * either view is missing or has the wrong type, and unbind sets both back to null.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class TemplateListActivity_ViewBinding<T extends TemplateListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TemplateListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.template_list_stateLayout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.stateLayout = null;

    this.target = null;
  }
}
