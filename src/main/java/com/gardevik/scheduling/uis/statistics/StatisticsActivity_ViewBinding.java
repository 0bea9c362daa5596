/*
 * Looks up the statistics tab layout and the statement date TextView in the source view and stores
 * them in the target activity's fields. It also routes taps on the date view to the activity's
 * onClick through a debouncing listener. unbind reverses all of this, and it uses the kept view
 * reference to detach that listener.
 */
package com.gardevik.scheduling.uis.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class StatisticsActivity_ViewBinding<T extends StatisticsActivity> implements Unbinder {
  protected T target;

  private View statementDateView;

  @UiThread
  public StatisticsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.statistics_tab, "field 'mTabLayout'", TabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.statement_date, "field 'statementDate' and method 'onClick'");
    target.statementDate = Utils.castView(view, R.id.statement_date, "field 'statementDate'", TextView.class);
    statementDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.statementDate = null;

    statementDateView.setOnClickListener(null);
    statementDateView = null;

    this.target = null;
  }
}
