/*
 * Looks up the list activity's two recycler views, state layout, two linear layouts and tips text
 * in the given source view and stores them on the target activity. It then forwards debounced
 * clicks on the create_enterprise view to the target's onClick. The constructor must run before
 * the activity touches those fields. unbind reverses each assignment and works only once: a second
 * call finds target already null and throws.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class ChooseEnterpriseListActivity_ViewBinding<T extends ChooseEnterpriseListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the create_enterprise view.
     */
    private View view2131624235;

    @UiThread
    public ChooseEnterpriseListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the quoted field, if the id is missing from the
        // layout or the view has another type, so layout edits must keep these ids and types.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.waitRecylerView = Utils.findRequiredViewAsType(source, R.id.wait_recycler_view, "field 'waitRecylerView'", RecyclerView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.choose_enterprise_stateLayout, "field 'stateLayout'", StateLayout.class);
        target.choose_layout = Utils.findRequiredViewAsType(source, R.id.choose_work_enterprise_layout, "field 'choose_layout'", LinearLayout.class);
        target.wait_layout = Utils.findRequiredViewAsType(source, R.id.wait_join_enterprise_layout, "field 'wait_layout'", LinearLayout.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.create_tips, "field 'tips'", TextView.class);
        view2131624235 = Utils.findRequiredView(source, R.id.create_enterprise, "method 'onClick'");
        view2131624235.setOnClickListener(new DebouncingOnClickListener() {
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
        // Because target is set to null at the end of unbind, this check makes a repeated unbind
        // fail instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.waitRecylerView = null;
        target.stateLayout = null;
        target.choose_layout = null;
        target.wait_layout = null;
        target.tips = null;

        // Removing the listener drops the anonymous listener's reference to the activity before
        // the view reference itself is released.
        view2131624235.setOnClickListener(null);
        view2131624235 = null;

        this.target = null;
    }
}
