/*
 * Fills the two view fields of GroupSchedulingActivity from its layout and clears them again. The
 * constructor looks up each view by id in source as the field's type and fails if the view is
 * missing. unbind nulls both fields and the stored target.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class GroupSchedulingActivity_ViewBinding<T extends GroupSchedulingActivity> implements Unbinder {
    protected T target;

    @UiThread
    public GroupSchedulingActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.stateLayout = null;

        this.target = null;
    }
}
