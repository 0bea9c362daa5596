/*
 * Binds a PersonalInfoActivity's view fields to its layout and routes clicks from nine views to
 * the activity's onClick method, in the ButterKnife generated-binding style. The constructor looks
 * up each view by resource id in the source hierarchy. Utils.findRequiredView fails at once when a
 * view is absent, and a type mismatch fails when the view is cast. Each view that gets a listener
 * is also stored in a private field. unbind is meant to run once after construction: it nulls the
 * activity's view fields, detaches every listener and clears the target, and a second call throws.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

/**
 * Generic over T so the same binding fills any PersonalInfoActivity subtype; target is the
 * activity being filled, and unbind sets it back to null to mark the binding as released.
 */
public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These nine fields hold the views that get click listeners in the constructor, so unbind can
   * remove those listeners without another lookup; each one is written once in the constructor and
   * cleared once in unbind.
   */
  private View view2131624393;

  private View view2131624421;

  private View view2131624406;

  private View view2131624409;

  private View view2131624411;

  private View view2131624413;

  private View view2131624415;

  private View view2131624417;

  private View view2131624419;

  /**
   * Expects source to already contain the activity's content views, because every lookup searches
   * source's hierarchy; the description strings name the field or method involved and end up in
   * the error when a lookup or cast fails.
   */
  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The operate view is both the right field and a click target, so it is found once untyped,
    // then cast to TextView for the field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.pre_tv_operate, "field 'right' and method 'onClick'");
    target.right = Utils.castView(view, R.id.pre_tv_operate, "field 'right'", TextView.class);
    view2131624393 = view;
    // DebouncingOnClickListener suppresses a repeat click that arrives before the previous one has
    // been handled, so a quick double tap reaches onClick once; every listener here passes the
    // clicked view along, so onClick must tell the nine sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only fields: each is found and checked against its declared class in a single call,
    // and no listener is attached to any of them.
    target.head_img = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'head_img'", ImageView.class);
    target.name_avar = Utils.findRequiredViewAsType(source, R.id.tv_name_avar, "field 'name_avar'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.personal_name, "field 'name'", TextView.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.personal_birthday, "field 'birthday'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.personal_sex, "field 'sex'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.personal_email, "field 'email'", TextView.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.personal_qq, "field 'qq'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.personal_phone, "field 'phone'", TextView.class);
    target.identifyState = Utils.findRequiredViewAsType(source, R.id.personal_identify, "field 'identifyState'", TextView.class);
    target.register_date = Utils.findRequiredViewAsType(source, R.id.personal_register_date, "field 'register_date'", TextView.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.personal_stateLayout, "field 'stateLayout'", StateLayout.class);
    target.realNameLayout = Utils.findRequiredViewAsType(source, R.id.personal_real_name_layout, "field 'realNameLayout'", LinearLayout.class);
    target.real_name = Utils.findRequiredViewAsType(source, R.id.personal_real_name, "field 'real_name'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.identity_date_layout = Utils.findRequiredViewAsType(source, R.id.personal_identify_date_layout, "field 'identity_date_layout'", LinearLayout.class);
    target.identity_date = Utils.findRequiredViewAsType(source, R.id.personal_identity_date, "field 'identity_date'", TextView.class);
    target.joinCompanydate = Utils.findRequiredViewAsType(source, R.id.join_company_date, "field 'joinCompanydate'", TextView.class);
    // The row layouts from here on are bound only for clicks; the activity keeps no field for
    // them, so this class holds the only reference used later to detach the listener.
    view = Utils.findRequiredView(source, R.id.personal_identify_layout, "method 'onClick'");
    view2131624421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_head_layout, "method 'onClick'");
    view2131624406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_name_layout, "method 'onClick'");
    view2131624409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_birthday_layout, "method 'onClick'");
    view2131624411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_sex_layout, "method 'onClick'");
    view2131624413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_email_layout, "method 'onClick'");
    view2131624415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_qq_layout, "method 'onClick'");
    view2131624417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personal_phone_layout, "method 'onClick'");
    view2131624419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The order matters: target is copied into a local and checked first, so a repeated call throws
   * before touching anything, and this.target is cleared only after all fields and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's view fields drops its references to the views that were bound.
    target.right = null;
    target.head_img = null;
    target.name_avar = null;
    target.name = null;
    target.birthday = null;
    target.sex = null;
    target.email = null;
    target.qq = null;
    target.phone = null;
    target.identifyState = null;
    target.register_date = null;
    target.stateLayout = null;
    target.realNameLayout = null;
    target.real_name = null;
    target.swipeRefreshLayout = null;
    target.identity_date_layout = null;
    target.identity_date = null;
    target.joinCompanydate = null;

    // Removing each listener drops the anonymous listener, which captures target, from the view;
    // after that the view reference itself is released.
    view2131624393.setOnClickListener(null);
    view2131624393 = null;
    view2131624421.setOnClickListener(null);
    view2131624421 = null;
    view2131624406.setOnClickListener(null);
    view2131624406 = null;
    view2131624409.setOnClickListener(null);
    view2131624409 = null;
    view2131624411.setOnClickListener(null);
    view2131624411 = null;
    view2131624413.setOnClickListener(null);
    view2131624413 = null;
    view2131624415.setOnClickListener(null);
    view2131624415 = null;
    view2131624417.setOnClickListener(null);
    view2131624417 = null;
    view2131624419.setOnClickListener(null);
    view2131624419 = null;

    this.target = null;
  }
}
