/*
 * Connects MyAttendanceActivity's view fields to the views in source by ID and sends tv_time
 * clicks to onClickTime; unbind undoes both. The findRequired lookups throw when a view is
 * missing, naming the field in the message.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class MyAttendanceActivity_ViewBinding<T extends MyAttendanceActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener from the tv_time view.
     */
    private View view2131624165;

    @UiThread
    public MyAttendanceActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.name_avar = Utils.findRequiredViewAsType(source, R.id.tv_name_avar, "field 'name_avar'", TextView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'head'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
        view2131624165 = Utils.findRequiredView(source, R.id.tv_time, "field 'time' and method 'onClickTime'");
        target.time = Utils.castView(view2131624165, R.id.tv_time, "field 'time'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps
        // call onClickTime once.
        view2131624165.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTime(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.name_avar = null;
        target.head = null;
        target.name = null;
        target.time = null;

        view2131624165.setOnClickListener(null);
        view2131624165 = null;


        this.target = null;
    }
}
