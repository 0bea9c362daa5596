/*
 * Binds ClassOrderListActivity's recycler view and refresh layout fields to its layout and sends
 * clicks on the search bar to onSearchClicked. The constructor expects source to already contain
 * these views. unbind clears the two fields, removes the listener and the target, and throws if it
 * is called a second time.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class ClassOrderListActivity_ViewBinding<T extends ClassOrderListActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the search bar's click listener.
   */
  private View view2131624985;

  @UiThread
  public ClassOrderListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pre_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_staff_search, "method 'onSearchClicked'");
    view2131624985 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails here before touching
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    view2131624985.setOnClickListener(null);
    view2131624985 = null;

    this.target = null;
  }
}
