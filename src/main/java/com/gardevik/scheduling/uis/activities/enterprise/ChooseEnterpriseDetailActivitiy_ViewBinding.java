/*
 * Connects ChooseEnterpriseDetailActivitiy's annotated fields to views in the given source view,
 * and forwards clicks from the exit, enter/join and pay views to the activity's onClick. Each
 * lookup throws right away if the view is missing or is the wrong type. unbind clears the fields,
 * removes the listeners and drops the target, so it works only once.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class ChooseEnterpriseDetailActivitiy_ViewBinding<T extends ChooseEnterpriseDetailActivitiy> implements Unbinder {
  protected T target;

  /**
   * The three click-bound views are kept so that unbind can remove their listeners.
   */
  private View view2131624229;

  private View view2131624227;

  private View view2131624228;

  @UiThread
  public ChooseEnterpriseDetailActivitiy_ViewBinding(final T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.enterprise_detail_name, "field 'name'", TextView.class);
    target.peronal_name = Utils.findRequiredViewAsType(source, R.id.enterprise_detail_personal, "field 'peronal_name'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.enterprise_detail_img, "field 'img'", ImageView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.enterprise_detail_email, "field 'email'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.exit_enterprise, "field 'exit' and method 'onClick'");
    target.exit = Utils.castView(view, R.id.exit_enterprise, "field 'exit'", TextView.class);
    view2131624229 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goto_enterprise, "field 'goto_enterprise' and method 'onClick'");
    target.goto_enterprise = Utils.castView(view, R.id.goto_enterprise, "field 'goto_enterprise'", TextView.class);
    view2131624227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.createDate = Utils.findRequiredViewAsType(source, R.id.company_create_date, "field 'createDate'", TextView.class);
    // The pay view is looked up only to attach its click listener; no field in the activity
    // receives it.
    view = Utils.findRequiredView(source, R.id.pay, "method 'onClick'");
    view2131624228 = view;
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
    // A second call finds the target already null and throws, so unbind must be called exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.peronal_name = null;
    target.img = null;
    target.email = null;
    target.exit = null;
    target.goto_enterprise = null;
    target.createDate = null;

    view2131624229.setOnClickListener(null);
    view2131624229 = null;
    view2131624227.setOnClickListener(null);
    view2131624227 = null;
    view2131624228.setOnClickListener(null);
    view2131624228 = null;

    this.target = null;
  }
}
