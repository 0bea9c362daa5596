/*
 * Wires a StaffFragment's views to its fields. The constructor looks up the back image, title
 * text, right-hand text and swipe-refresh layout in the source view by resource id, and sends
 * clicks on the right-hand view to the fragment's onViewClicked. unbind undoes this by clearing
 * the fields and the click listener, and each binding can be unbound only once.
 */
package com.gardevik.scheduling.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class StaffFragment_ViewBinding<T extends StaffFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so that unbind can still detach the click listener after
   * that field has been set to null.
   */
  private View preVRightView;

  @UiThread
  public StaffFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.preVBack = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onViewClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", TextView.class);
    preVRightView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one fast double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.staff_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.preVBack = null;
    target.preTvTitle = null;
    target.preVRight = null;
    target.refreshLayout = null;

    preVRightView.setOnClickListener(null);
    preVRightView = null;

    this.target = null;
  }
}
