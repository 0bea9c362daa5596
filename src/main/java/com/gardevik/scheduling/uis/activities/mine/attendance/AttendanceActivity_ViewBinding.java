/*
 * Binds AttendanceActivity's views. Four text views and the score row go into its fields, and
 * clicks on the score and attendance rows are routed to onViewClicked. The two clickable views are
 * also held here so unbind can remove their listeners. unbind clears every bound field and may be
 * called only once.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class AttendanceActivity_ViewBinding<T extends AttendanceActivity> implements Unbinder {
  protected T target;

  private View view2131624161;

  private View view2131624157;

  @UiThread
  public AttendanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the layout lacks the view.
    target.tvMyScore = Utils.findRequiredViewAsType(source, R.id.tv_my_score, "field 'tvMyScore'", TextView.class);
    target.tvMyAttendance = Utils.findRequiredViewAsType(source, R.id.tv_my_attendance, "field 'tvMyAttendance'", TextView.class);
    target.tvMyScoreNum = Utils.findRequiredViewAsType(source, R.id.tv_my_score_num, "field 'tvMyScoreNum'", TextView.class);
    target.tvMyAttendanceNum = Utils.findRequiredViewAsType(source, R.id.tv_my_attendance_num, "field 'tvMyAttendanceNum'", TextView.class);
    // The score row is both a bound field and a click target, so it is looked up once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.rl_my_score, "field 'rl_myScore' and method 'onViewClicked'");
    target.rl_myScore = Utils.castView(view, R.id.rl_my_score, "field 'rl_myScore'", RelativeLayout.class);
    view2131624161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_attendance, "method 'onViewClicked'");
    view2131624157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvMyScore = null;
    target.tvMyAttendance = null;
    target.tvMyScoreNum = null;
    target.tvMyAttendanceNum = null;
    target.rl_myScore = null;

    // The listeners are removed so the rows stop holding the activity after it goes away.
    view2131624161.setOnClickListener(null);
    view2131624161 = null;
    view2131624157.setOnClickListener(null);
    view2131624157 = null;

    // Clearing target last makes a repeated unbind throw at the check above.
    this.target = null;
  }
}
