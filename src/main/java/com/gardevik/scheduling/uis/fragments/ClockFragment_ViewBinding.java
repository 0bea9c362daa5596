/*
 * Finds the views of a ClockFragment layout inside a given source view, stores them in the
 * fragment's fields, and routes clicks on five of them to the fragment's handlers through
 * ButterKnife debouncing listeners. The constructor must run on the UI thread once the layout
 * exists, and each required lookup fails at once if its id is absent or the view has the wrong
 * type. The clickable views are also kept in private fields so that unbind can detach their
 * listeners, clear the fragment's fields and then drop the target; after that, a second unbind
 * throws.
 */
package com.gardevik.scheduling.uis.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class ClockFragment_ViewBinding<T extends ClockFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept so that unbind can remove the back button's click listener; each of the view fields below
   * does the same for its own clickable view.
   */
  private View view2131623947;

  private View view2131624867;

  private View view2131624677;

  private View view2131624678;

  private View view2131624697;

  @UiThread
  public ClockFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, so a layout without one of these views fails
    // while binding rather than leaving a null field; the description string goes into that error
    // message.
    view = Utils.findRequiredView(source, R.id.pre_v_back, "field 'preVBack' and method 'onViewClicked'");
    target.preVBack = Utils.castView(view, R.id.pre_v_back, "field 'preVBack'", ImageView.class);
    view2131623947 = view;
    // All four of these listeners pass the clicked view to the same onViewClicked, which has to
    // tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.preTvTitle = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'preTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pre_v_right, "field 'preVRight' and method 'onViewClicked'");
    target.preVRight = Utils.castView(view, R.id.pre_v_right, "field 'preVRight'", ImageView.class);
    view2131624867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'tvMessageNum'", TextView.class);
    target.preRecyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'preRecyclerView'", RecyclerView.class);
    target.tvNameAvar = Utils.findRequiredViewAsType(source, R.id.tv_name_avar, "field 'tvNameAvar'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.no_schedulingTip = Utils.findRequiredViewAsType(source, R.id.clock_no_scheduling_tip, "field 'no_schedulingTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_default_clock, "field 'openClock' and method 'onViewClicked'");
    target.openClock = Utils.castView(view, R.id.open_default_clock, "field 'openClock'", TextView.class);
    view2131624677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_my_schedule, "field 'openMyschedule' and method 'onViewClicked'");
    target.openMyschedule = Utils.castView(view, R.id.open_my_schedule, "field 'openMyschedule'", TextView.class);
    view2131624678 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rl_no_View = Utils.findRequiredViewAsType(source, R.id.rl_no_clock_data, "field 'rl_no_View'", LinearLayout.class);
    // This view is not stored on the fragment; it is held only in the private field so that unbind
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.ll_time, "method 'onTimeClicked'");
    view2131624697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, this one receives no view argument.
        target.onTimeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so throwing here stops a second pass from using the
    // view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.preVBack = null;
    target.preTvTitle = null;
    target.preVRight = null;
    target.tvMessageNum = null;
    target.preRecyclerView = null;
    target.tvNameAvar = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.no_schedulingTip = null;
    target.openClock = null;
    target.openMyschedule = null;
    target.rl_no_View = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment if they live on after unbinding.
    view2131623947.setOnClickListener(null);
    view2131623947 = null;
    view2131624867.setOnClickListener(null);
    view2131624867 = null;
    view2131624677.setOnClickListener(null);
    view2131624677 = null;
    view2131624678.setOnClickListener(null);
    view2131624678 = null;
    view2131624697.setOnClickListener(null);
    view2131624697 = null;

    // Cleared last; this is the value checked at the top of unbind.
    this.target = null;
  }
}
