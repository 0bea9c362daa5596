/*
 * Binds LackClockDialog's reason box, image and image row from the inflated view.
 * Utils.findRequiredView fails fast when any of these ids is missing. Image taps go through a
 * DebouncingOnClickListener to the dialog's onViewClicked. unbind reverses this by nulling the
 * dialog's fields and detaching the click listener, and the binding cannot be used again after
 * that.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class LackClockDialog_ViewBinding<T extends LackClockDialog> implements Unbinder {
  protected T target;

  /**
   * Keeps the image view so unbind can remove its click listener after the dialog's img field has
   * been nulled.
   */
  private View view2131624662;

  @UiThread
  public LackClockDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edReason = Utils.findRequiredViewAsType(source, R.id.ed_reason, "field 'edReason'", EditText.class);
    // The image view is looked up once, then cast for the field and reused for the click listener.
    view = Utils.findRequiredView(source, R.id.img, "field 'img' and method 'onViewClicked'");
    target.img = Utils.castView(view, R.id.img, "field 'img'", ImageView.class);
    view2131624662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edReason = null;
    target.img = null;
    target.llImg = null;

    view2131624662.setOnClickListener(null);
    view2131624662 = null;

    this.target = null;
  }
}
