/*
 * Wires BuyOfficialActivity's annotated fields and click handler to the views in the activity's
 * layout through ButterKnife. The constructor looks up each view by id and stores it in the
 * matching field. For goto_buy, select_month and invoice it also keeps the view and attaches a
 * listener that forwards to onViewClick. unbind reverses this: it clears the fields, removes the
 * three listeners and can run only once.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class BuyOfficialActivity_ViewBinding<T extends BuyOfficialActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; null here means the bindings are
   * already cleared.
   */
  protected T target;

  /**
   * Holds the goto_buy view so unbind can detach its click listener.
   */
  private View view2131624215;

  /**
   * Holds the select_month view for the same listener cleanup.
   */
  private View view2131624199;

  /**
   * Holds the invoice view for the same listener cleanup.
   */
  private View view2131624208;

  @UiThread
  public BuyOfficialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing from the
    // layout or has the wrong type.
    target.logo = Utils.findRequiredViewAsType(source, R.id.enterprise_logo, "field 'logo'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.enterprise_name, "field 'name'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.tvAliPay = Utils.findRequiredViewAsType(source, R.id.tv_ali_pay, "field 'tvAliPay'", TextView.class);
    target.tvWxPay = Utils.findRequiredViewAsType(source, R.id.tv_wx_pay, "field 'tvWxPay'", TextView.class);
    // Lookup and cast are split so the same view can both fill the field and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.goto_buy, "field 'tvEnsure' and method 'onViewClick'");
    target.tvEnsure = Utils.castView(view, R.id.goto_buy, "field 'tvEnsure'", TextView.class);
    view2131624215 = view;
    // DebouncingOnClickListener filters rapid repeated taps before the tap is forwarded to
    // onViewClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.member_title = Utils.findRequiredViewAsType(source, R.id.member_title, "field 'member_title'", TextView.class);
    target.buy_time_layout = Utils.findRequiredViewAsType(source, R.id.buy_time_layout, "field 'buy_time_layout'", RelativeLayout.class);
    target.member_count = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'member_count'", EditText.class);
    view = Utils.findRequiredView(source, R.id.select_month, "field 'select_month' and method 'onViewClick'");
    target.select_month = Utils.castView(view, R.id.select_month, "field 'select_month'", TextView.class);
    view2131624199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.month_num = Utils.findRequiredViewAsType(source, R.id.month_number, "field 'month_num'", EditText.class);
    target.buyDate = Utils.findRequiredViewAsType(source, R.id.buy_deadline, "field 'buyDate'", TextView.class);
    target.buyAfterDate = Utils.findRequiredViewAsType(source, R.id.deadline, "field 'buyAfterDate'", TextView.class);
    target.person_layout = Utils.findRequiredViewAsType(source, R.id.person_layout, "field 'person_layout'", LinearLayout.class);
    target.buyAfterLayout = Utils.findRequiredViewAsType(source, R.id.buy_after_layout, "field 'buyAfterLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.invoice, "field 'invoice' and method 'onViewClick'");
    target.invoice = Utils.castView(view, R.id.invoice, "field 'invoice'", TextView.class);
    view2131624208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every view field so the activity no longer refers to the views after unbinding.
    target.logo = null;
    target.name = null;
    target.radioGroup = null;
    target.tvAliPay = null;
    target.tvWxPay = null;
    target.tvEnsure = null;
    target.member_title = null;
    target.buy_time_layout = null;
    target.member_count = null;
    target.select_month = null;
    target.month_num = null;
    target.buyDate = null;
    target.buyAfterDate = null;
    target.person_layout = null;
    target.buyAfterLayout = null;
    target.invoice = null;

    // Listeners are removed through the stored views before those references are dropped.
    view2131624215.setOnClickListener(null);
    view2131624215 = null;
    view2131624199.setOnClickListener(null);
    view2131624199 = null;
    view2131624208.setOnClickListener(null);
    view2131624208 = null;

    this.target = null;
  }
}
