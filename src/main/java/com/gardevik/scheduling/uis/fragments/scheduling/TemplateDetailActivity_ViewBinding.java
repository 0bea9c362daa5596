/*
 * Binds TemplateDetailActivity's view fields to their layout views by id and sends clicks on the
 * operate view to the activity's onClick. Clicks pass through a debouncing listener, which drops
 * rapid repeats. unbind nulls those fields, removes the click listener and drops the target, so a
 * second unbind throws IllegalStateException.
 */
package com.gardevik.scheduling.uis.fragments.scheduling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class TemplateDetailActivity_ViewBinding<T extends TemplateDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View operateView;

  @UiThread
  public TemplateDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.classOrderRView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'classOrderRView'", RecyclerView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.scheduling_gridview, "field 'gridView'", GridView.class);
    // One lookup serves both the right_txt field and the click handler.
    View view = Utils.findRequiredView(source, R.id.pre_tv_operate, "field 'right_txt' and method 'onClick'");
    target.right_txt = Utils.castView(view, R.id.pre_tv_operate, "field 'right_txt'", TextView.class);
    operateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", TextView.class);
    target.today = Utils.findRequiredViewAsType(source, R.id.scheduling_today, "field 'today'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the target is cleared only at the very end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.classOrderRView = null;
    target.gridView = null;
    target.right_txt = null;
    target.noDataView = null;
    target.today = null;

    operateView.setOnClickListener(null);
    operateView = null;

    this.target = null;
  }
}
