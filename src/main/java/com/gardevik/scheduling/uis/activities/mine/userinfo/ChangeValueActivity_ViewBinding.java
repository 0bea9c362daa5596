/*
 * Connects the views of ChangeValueActivity to its fields and routes taps on the operate button to
 * the activity's onClick; unbind undoes all of it.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class ChangeValueActivity_ViewBinding<T extends ChangeValueActivity> implements Unbinder {
  protected T target;

  private View rightView;

  @UiThread
  public ChangeValueActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'title'", TextView.class);
    target.change_text = Utils.findRequiredViewAsType(source, R.id.change_value_text, "field 'change_text'", EditText.class);
    // One lookup serves both the right field and the click method, and the view is kept so unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.pre_tv_operate, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.pre_tv_operate, "field 'right'", TextView.class);
    rightView = view;
    // Taps arriving in quick succession are collapsed by the debouncing listener before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.change_text = null;
    target.right = null;

    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
