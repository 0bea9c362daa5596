/*
 * Binds the activity's views by id into its package-visible fields and wires the five status tabs
 * to the activity's onClick. Each lookup fails with the given description if the view is absent or
 * of the wrong type. The tab views are also kept in this object's fields so unbind can detach
 * their listeners. unbind then clears every bound field and the target, and a second call throws.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;

public class ReceivedTaskActivity_ViewBinding<T extends ReceivedTaskActivity> implements Unbinder {

    /**
     * Held until unbind; a null target marks the bindings as already cleared.
     */
    protected T target;
    /**
     * These five fields keep the task_all, task_no_sure, task_progress, task_finish and task_close
     * views, in that order, for unbind.
     */
    private View view2131624432;
    private View view2131624433;
    private View view2131624434;
    private View view2131624435;
    private View view2131624436;

    @UiThread
    public ReceivedTaskActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.header_layout = Utils.findRequiredViewAsType(source, R.id.task_header_layout, "field 'header_layout'", LinearLayout.class);
        View view;
        // The one local view variable is reused for each tab: the view is looked up once, cast
        // into the activity field and kept here.
        view = Utils.findRequiredView(source, R.id.task_all, "field 'task_all' and method 'onClick'");
        target.task_all = Utils.castView(view, R.id.task_all, "field 'task_all'", TextView.class);
        view2131624432 = view;
        // DebouncingOnClickListener drops a click that follows another too closely, then forwards
        // to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.task_no_sure, "field 'no_sure' and method 'onClick'");
        target.no_sure = Utils.castView(view, R.id.task_no_sure, "field 'no_sure'", TextView.class);
        view2131624433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.task_progress, "field 'progress' and method 'onClick'");
        target.progress = Utils.castView(view, R.id.task_progress, "field 'progress'", TextView.class);
        view2131624434 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        
        view = Utils.findRequiredView(source, R.id.task_finish, "field 'finish' and method 'onClick'");
        target.finish = Utils.castView(view, R.id.task_finish, "field 'finish'", TextView.class);
        view2131624435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });


        view = Utils.findRequiredView(source, R.id.task_close, "field 'close' and method 'onClick'");
        target.close = Utils.castView(view, R.id.task_close, "field 'close'", TextView.class);
        view2131624436 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without click handling are only looked up and cast.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.head_type_scrollview, "field 'mScrollView'", HorizontalScrollView.class);
        target.type_recyclerview = Utils.findRequiredViewAsType(source, R.id.message_type_recyclerview, "field 'type_recyclerview'", RecyclerView.class);
        target.left = Utils.findRequiredViewAsType(source, R.id.left_arrow, "field 'left'", TextView.class);
        target.right = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'right'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.header_layout = null;
        target.task_all = null;
        target.no_sure = null;
        target.progress = null;
        target.finish = null;
        target.close = null;
        target.mScrollView = null;
        target.type_recyclerview = null;
        target.left = null;
        target.right = null;
        // The listeners are removed so the tab views stop calling into the activity after
        // unbinding.
        view2131624432.setOnClickListener(null);
        view2131624432 = null;
        view2131624433.setOnClickListener(null);
        view2131624433 = null;
        view2131624434.setOnClickListener(null);
        view2131624434 = null;
        view2131624435.setOnClickListener(null);
        view2131624435 = null;
        view2131624436.setOnClickListener(null);
        view2131624436 = null;
        // Clearing target last makes any later unbind hit the check above.
        this.target = null;
    }
}
