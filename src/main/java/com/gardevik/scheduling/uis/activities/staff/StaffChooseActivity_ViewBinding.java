/*
 * Connects StaffChooseActivity's view fields and its done-button click to the inflated layout, and
 * undoes that on unbind. The constructor looks up each required view by id, assigns it to the
 * target, and routes clicks on the operate view to target.onClick through a debouncing listener.
 * unbind clears those same fields and the listener.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class StaffChooseActivity_ViewBinding<T extends StaffChooseActivity> implements Unbinder {
  protected T target;

  /**
   * This reference is kept so unbind can remove the click listener from the same view.
   */
  private View view2131624393;

  @UiThread
  public StaffChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'back'", ImageView.class);
    view2131624393 = Utils.findRequiredView(source, R.id.pre_tv_operate, "field 'right_txt' and method 'onClick'");
    target.right_txt = Utils.castView(view2131624393, R.id.pre_tv_operate, "field 'right_txt'", TextView.class);
    view2131624393.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stateLayout = null;
    target.back = null;
    target.right_txt = null;

    view2131624393.setOnClickListener(null);
    view2131624393 = null;

    this.target = null;
  }
}
