/*
 * Binds StatementDetailActivity's six header and state fields to views found by id in source, and
 * clears them again on unbind.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

public class StatementDetailActivity_ViewBinding<T extends StatementDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public StatementDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given type;
        // the quoted field name goes into that message.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'titleView'", TextView.class);
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.statement_detail_stateLayout, "field 'stateLayout'", StateLayout.class);
        target.dateTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_date, "field 'dateTxt'", TextView.class);
        target.banciTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_banci, "field 'banciTxt'", TextView.class);
        target.timeTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_time, "field 'timeTxt'", TextView.class);
        target.stateTxt = Utils.findRequiredViewAsType(source, R.id.statement_detail_state, "field 'stateTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields leaves the activity with no references to these views after
        // unbinding.
        target.titleView = null;
        target.stateLayout = null;
        target.dateTxt = null;
        target.banciTxt = null;
        target.timeTxt = null;
        target.stateTxt = null;

        this.target = null;
    }
}
