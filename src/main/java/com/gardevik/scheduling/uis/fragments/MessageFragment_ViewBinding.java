/*
 * Binds MessageFragment's views by id from the inflated source view and routes taps on the create
 * image to the fragment's onClick. unbind nulls every bound field and detaches that listener.
 */
package com.gardevik.scheduling.uis.fragments;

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

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
    protected T target;
    /**
     * Holds the clickable view so unbind can remove its listener after the target fields are
     * cleared.
     */
    private View view2131624395;

    @UiThread
    public MessageFragment_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
            // findRequiredView throws if the id is absent, so the layout must contain every bound
            // id.
            view = Utils.findRequiredView(source, R.id.pre_right_img, "field 'pre_right_img' and method 'onClick'");
            target.pre_right_img = Utils.castView(view, R.id.pre_right_img, "field 'pre_right_img'", ImageView.class);
            view2131624395 = view;
            // The debouncing listener ignores rapid repeat taps before forwarding them to
            // target.onClick, which opens the create screen.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });

        target.pre_back_img = Utils.findRequiredViewAsType(source, R.id.pre_v_back, "field 'pre_back_img'", ImageView.class);
        target.pre_tv_title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'pre_tv_title'", TextView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.message_stateLayout, "field 'stateLayout'", StateLayout.class);
        target.type_recyclerview = Utils.findRequiredViewAsType(source, R.id.message_type_recyclerview, "field 'type_recyclerview'", RecyclerView.class);
        target.left= Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'left'", TextView.class);
        target.right= Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'right'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pre_right_img = null;
        target.pre_back_img = null;
        target.pre_tv_title = null;
        target.stateLayout = null;
        target.type_recyclerview = null;
        target.left = null;
        target.right = null;

        // Detaching the listener drops the view's link to the target through the anonymous
        // listener.
        view2131624395.setOnClickListener(null);
        view2131624395 = null;


        this.target = null;
    }
}
