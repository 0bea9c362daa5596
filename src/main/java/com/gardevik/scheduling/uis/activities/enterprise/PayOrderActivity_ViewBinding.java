/*
 * Connects PayOrderActivity's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each required view and stores it in the target's fields. It also installs
 * debouncing click listeners on the buy button, the call button and both provider rows, and each
 * listener forwards to onViewClick. The listener views are kept in fields so that unbind can
 * detach them; unbind then nulls the target's view fields and its own, and it refuses to run a
 * second time.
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

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
    /**
     * Set to null by unbind, and checked there to detect a repeated call.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove this view's listener.
     */
    private View view2131624399;

    private View view2131624215;

    private View view2131624209;

    private View view2131624211;

    @UiThread
    public PayOrderActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has another type, so the
        // layout and the field must match.
        target.logo = Utils.findRequiredViewAsType(source, R.id.enterprise_logo, "field 'logo'", ImageView.class);
        target.tvAliPay = Utils.findRequiredViewAsType(source, R.id.tv_ali_pay, "field 'tvAliPay'", TextView.class);
        target.tvWxPay = Utils.findRequiredViewAsType(source, R.id.tv_wx_pay, "field 'tvWxPay'", TextView.class);
        // goto_buy is both a field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.goto_buy, "field 'tvEnsure' and method 'onViewClick'");
        target.tvEnsure = Utils.castView(view, R.id.goto_buy, "field 'tvEnsure'", TextView.class);
        view2131624215 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, which adds to the button
        // disabling done in onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.money_total = Utils.findRequiredViewAsType(source, R.id.money_total, "field 'money_total'", TextView.class);
        view = Utils.findRequiredView(source, R.id.call_button, "field 'callButton' and method 'onViewClick'");
        target.callButton = Utils.castView(view, R.id.call_button, "field 'callButton'", TextView.class);
        view2131624399 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The provider rows have no field; only their listener reference is kept.
        view = Utils.findRequiredView(source, R.id.ll_ali_pay, "method 'onViewClick'");
        view2131624209 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_wx_pay, "method 'onViewClick'");
        view2131624211 = view;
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
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.logo = null;
        target.tvAliPay = null;
        target.tvWxPay = null;
        target.tvEnsure = null;
        target.money_total = null;
        target.callButton = null;

        // Listeners are cleared before the references are dropped, so the views no longer hold the
        // target.
        view2131624215.setOnClickListener(null);
        view2131624215 = null;
        view2131624399.setOnClickListener(null);
        view2131624399 = null;
        view2131624209.setOnClickListener(null);
        view2131624209 = null;
        view2131624211.setOnClickListener(null);
        view2131624211 = null;

        this.target = null;
    }
}
