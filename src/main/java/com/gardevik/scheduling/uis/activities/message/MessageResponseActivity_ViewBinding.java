/*
 * Attaches the activity's picture list, its text field and its commit-button click to views found
 * in the given source view, and detaches them on unbind. Clicks pass through
 * DebouncingOnClickListener to the activity's onClick.
 */
package com.gardevik.scheduling.uis.activities.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class MessageResponseActivity_ViewBinding<T extends MessageResponseActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the commit button so unbind can remove its listener.
   */
  private View view2131624148;

  @UiThread
  public MessageResponseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.responseImages = Utils.findRequiredViewAsType(source, R.id.response_images, "field 'responseImages'", RecyclerView.class);
    target.response_content = Utils.findRequiredViewAsType(source, R.id.response_content, "field 'response_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onClick'");
    view2131624148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.responseImages = null;
    target.response_content = null;

    view2131624148.setOnClickListener(null);
    view2131624148 = null;

    this.target = null;
  }
}
