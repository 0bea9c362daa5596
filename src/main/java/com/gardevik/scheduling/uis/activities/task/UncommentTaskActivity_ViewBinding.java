/*
 * Looks up the header layout and the message-type frame inside the given source view and stores
 * them in the target activity's fields, failing through Utils.findRequiredViewAsType if either id
 * is missing. unbind() nulls those fields and drops the target, so a second unbind call throws
 * IllegalStateException.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class UncommentTaskActivity_ViewBinding<T extends UncommentTaskActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UncommentTaskActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The string names the field, for use in the error if the view is absent or has the wrong
        // type.
        target.header_layout = Utils.findRequiredViewAsType(source, R.id.task_header_layout, "field 'header_layout'", LinearLayout.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.message_type_layout, "field 'mFrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.header_layout = null;
        target.mFrameLayout = null;

        // Clearing target is what makes the null check above reject any later unbind call.
        this.target = null;
    }
}
