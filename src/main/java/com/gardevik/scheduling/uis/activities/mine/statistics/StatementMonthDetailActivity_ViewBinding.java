/*
 * Butter Knife binding for StatementMonthDetailActivity. The constructor finds each required view
 * in source by id, casts it to the field's type and stores it in the target's package-private
 * field, failing if a view is absent or of another type. unbind clears every bound field and then
 * the target reference. A second unbind throws IllegalStateException, so it must run exactly once,
 * after binding.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class StatementMonthDetailActivity_ViewBinding<T extends StatementMonthDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StatementMonthDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each description string names the field in the error raised when its lookup fails.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'titleView'", TextView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.statement_detail_stateLayout, "field 'stateLayout'", StateLayout.class);
    target.dateTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_date, "field 'dateTxt'", TextView.class);
    target.banciTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_banci, "field 'banciTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_time, "field 'timeTxt'", TextView.class);
    target.stateTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_state, "field 'stateTxt'", TextView.class);
    target.show_layout = Utils.findRequiredViewAsType(source, R.id.show_title, "field 'show_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.stateLayout = null;
    target.dateTxt = null;
    target.banciTxt = null;
    target.timeTxt = null;
    target.stateTxt = null;
    target.show_layout = null;

    // Clearing target last is what makes a repeated unbind reach the throw above.
    this.target = null;
  }
}
