/*
 * Connects SchedulingContentFragment's view fields and click handling to an inflated layout. The
 * constructor finds each view by id under the given root, casts it and writes it into the target's
 * field. For six of the views it also installs a debounced click listener that forwards to
 * target.onClick. Those six views are kept in private fields so unbind can detach their listeners,
 * and unbind also nulls every target field. unbind may run only once.
 */
package com.gardevik.scheduling.uis.fragments.scheduling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.widgets.StateLayout;

/**
 * Butterknife gen class
 * source from {@link SchedulingContentFragment}.
 */

public class SchedulingContentFragment_ViewBinding<T extends SchedulingContentFragment>
        implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind checks it for null to detect a second call.
     */
    protected T target;
    /**
     * The clickable views are kept here as well as in the target, because unbind nulls the
     * target's fields before it removes the listeners.
     */
    private View todayRightView;
    private View todayLeftView;
    private View imgLocationView;
    private View imgSettingView;
    private View rightAddView;
    private View rightPublishView;

    /**
     * Each required lookup throws, with the description string in its message, when the id is
     * missing or the view has another type. A layout without any of these ids therefore fails at
     * bind time rather than on first use.
     */
    @UiThread
    public SchedulingContentFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.today = Utils.findRequiredViewAsType(source, R.id.scheduling_today, "field 'today'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.scheduling_today_right, "field 'today_right' and method 'onClick'");
        target.today_right = Utils.castView(view, R.id.scheduling_today_right, "field 'today_right'", TextView.class);
        todayRightView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a fast double tap reaches onClick once. All six listeners call the same
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.scheduling_today_left, "field 'today_left' and method 'onClick'");
        target.today_left = Utils.castView(view, R.id.scheduling_today_left, "field 'today_left'", TextView.class);
        todayLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Views without handlers are looked up and cast in one call. Field and id names differ,
        // for example pre_recycler_view fills classOrderRView, so renaming either means editing
        // both the constructor and unbind.
        target.stateLayout = Utils.findRequiredViewAsType(source, R.id.scheduling_stateLayout, "field 'stateLayout'", StateLayout.class);
        target.classOrderRView = Utils.findRequiredViewAsType(source, R.id.pre_recycler_view, "field 'classOrderRView'", RecyclerView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.scheduling_gridview, "field 'gridView'", GridView.class);
        view = Utils.findRequiredView(source, R.id.pre_img_location, "field 'imgLocation' and method 'onClick'");
        target.imgLocation = Utils.castView(view, R.id.pre_img_location, "field 'imgLocation'", ImageView.class);
        imgLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_right_setting, "field 'imgSetting' and method 'onClick'");
        target.imgSetting = Utils.castView(view, R.id.pre_right_setting, "field 'imgSetting'", ImageView.class);
        imgSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_right_add, "field 'rightAdd' and method 'onClick'");
        target.rightAdd = Utils.castView(view, R.id.pre_right_add, "field 'rightAdd'", ImageView.class);
        rightAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.pre_right_publish, "field 'right_publish' and method 'onClick'");
        target.right_publish = Utils.castView(view, R.id.pre_right_publish, "field 'right_publish'", FrameLayout.class);
        rightPublishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.publishCount = Utils.findRequiredViewAsType(source, R.id.publish_count, "field 'publishCount'", TextView.class);
        target.imgPublic = Utils.findRequiredViewAsType(source, R.id.img_publish, "field 'imgPublic'", ImageView.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'noDataView'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.pre_tv_title, "field 'tv_title'", TextView.class);
    }

    /**
     * Any subclass that overrides unbind must call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call ends by nulling target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.today = null;
        target.today_right = null;
        target.today_left = null;
        target.stateLayout = null;
        target.classOrderRView = null;
        target.gridView = null;
        target.imgLocation = null;
        target.imgSetting = null;
        target.rightAdd = null;
        target.right_publish = null;
        target.publishCount = null;
        target.imgPublic = null;
        target.noDataView = null;
        target.tv_title = null;

        // Listeners come off the kept views before those references are dropped, so the views stop
        // holding the anonymous listeners, which refer to target.
        todayRightView.setOnClickListener(null);
        todayRightView = null;
        todayLeftView.setOnClickListener(null);
        todayLeftView = null;
        imgLocationView.setOnClickListener(null);
        imgLocationView = null;
        imgSettingView.setOnClickListener(null);
        imgSettingView = null;
        rightAddView.setOnClickListener(null);
        rightAddView = null;
        rightPublishView.setOnClickListener(null);
        rightPublishView = null;

        // Clearing target last marks the binding as spent for the check at the top.
        this.target = null;
    }
}
