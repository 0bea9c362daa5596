/*
 * Binds MessageListActivity's view fields to their layout views and routes clicks on the right
 * title icon to its onClick; unbind undoes both.
 */
package com.gardevik.scheduling.uis.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class MessageListActivity_ViewBinding<T extends MessageListActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener set here.
   */
  private View preRightImgView;

  @UiThread
  public MessageListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, with a message naming the
    // field and method.
    view = Utils.findRequiredView(source, R.id.pre_right_img, "field 'pre_right_img' and method 'onClick'");
    target.pre_right_img = Utils.castView(view, R.id.pre_right_img, "field 'pre_right_img'", ImageView.class);
    preRightImgView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap opens
    // the compose screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pre_back_img = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'pre_back_img'", ImageView.class);
    target.pre_tv_title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'pre_tv_title'", TextView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.message_stateLayout, "field 'stateLayout'", StateLayout.class);
    target.type_recyclerview = Utils.findRequiredViewAsType(source, R.id.message_type_recyclerview, "field 'type_recyclerview'", RecyclerView.class);
    target.left = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'left'", TextView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'right'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pre_right_img = null;
    target.pre_back_img = null;
    target.pre_tv_title = null;
    target.stateLayout = null;
    target.type_recyclerview = null;
    target.left = null;
    target.right = null;

    // Removing the listener stops the view from calling back into the activity after unbind.
    preRightImgView.setOnClickListener(null);
    preRightImgView = null;

    this.target = null;
  }
}
