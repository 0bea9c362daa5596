/*
 * Connects an EnterpriseManageActivity to the views of an inflated layout: the constructor finds
 * each required view by id, stores it in the activity's fields, and attaches debounced click
 * listeners that all call the activity's one onViewClick method. The four clickable views are also
 * kept in this object's own fields so that unbind can detach their listeners. unbind then nulls
 * the activity's view fields, clears the listeners and drops the target, and a second call throws.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class EnterpriseManageActivity_ViewBinding<T extends EnterpriseManageActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the call view after binding so unbind can remove its listener; the other three view
   * fields below do the same for their own clickable views.
   */
  private View view2131624327;

  private View view2131624323;

  private View view2131624329;

  private View view2131624330;

  @UiThread
  public EnterpriseManageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field if the layout lacks the id
    // or the view has another type, so a layout edit fails at bind time instead of leaving a null
    // field.
    target.version = Utils.findRequiredViewAsType(source, R.id.enterprise_state_version, "field 'version'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.enterprise_state_id, "field 'id'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.enterprise_state_createTime, "field 'createTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.enterprise_state_endTime, "field 'endTime'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.enterprise_state_state, "field 'state'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the same object is stored, kept for unbind and given the listener.
    View view = Utils.findRequiredView(source, R.id.enterprise_state_call, "field 'call' and method 'onViewClick'");
    target.call = Utils.castView(view, R.id.enterprise_state_call, "field 'call'", TextView.class);
    view2131624327 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable views route to this one method, so onViewClick must tell them apart
        // by the view passed in.
        target.onViewClick(p0);
      }
    });
    target.member_count = Utils.findRequiredViewAsType(source, R.id.enterprise_member_count, "field 'member_count'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.caoZuoLayout = Utils.findRequiredViewAsType(source, R.id.caoZuo_layout, "field 'caoZuoLayout'", LinearLayout.class);
    target.buyCount = Utils.findRequiredViewAsType(source, R.id.enterprise_buy_count, "field 'buyCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enterprise_state_continue, "field 'accountContinue' and method 'onViewClick'");
    target.accountContinue = Utils.castView(view, R.id.enterprise_state_continue, "field 'accountContinue'", TextView.class);
    view2131624323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // add_staff and account_continue get only a click handler and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.add_staff, "method 'onViewClick'");
    view2131624329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_continue, "method 'onViewClick'");
    view2131624330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target was set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.version = null;
    target.id = null;
    target.createTime = null;
    target.endTime = null;
    target.state = null;
    target.call = null;
    target.member_count = null;
    target.refreshLayout = null;
    target.caoZuoLayout = null;
    target.buyCount = null;
    target.accountContinue = null;

    // Each anonymous listener holds the target, so removing the listeners stops the views from
    // keeping the activity reachable.
    view2131624327.setOnClickListener(null);
    view2131624327 = null;
    view2131624323.setOnClickListener(null);
    view2131624323 = null;
    view2131624329.setOnClickListener(null);
    view2131624329 = null;
    view2131624330.setOnClickListener(null);
    view2131624330 = null;

    this.target = null;
  }
}
