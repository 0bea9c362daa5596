package com.leo.afbaselibrary.uis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

/**
 * Fragment with a StateLayout (R.id.stateLayout) and pull-to-refresh (R.id.pre_refresh), both
 * optional. onRefresh() loads; the first load runs under the progress view once init is done.
 */
public abstract class BaseStateRefreshingFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected StateLayout stateLayout;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void init(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.pre_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        stateLayout = (StateLayout) getView().findViewById(R.id.stateLayout);
        if (stateLayout != null) {
            stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateLayout.showProgressView();
                    onRefresh();
                }
            });
            stateLayout.showProgressView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    /** Shows the refresh spinner and reloads. */
    protected void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        onRefresh();
    }

    protected void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** state: 0 content, 1 empty, 2 progress, 3 error. */
    protected void showState(int state) {
        if (stateLayout != null) {
            stateLayout.showState(state);
        }
    }

    /** Ends the refresh spinner and shows the state (see showState). */
    protected void loadingComplete(int state) {
        refreshComplete();
        showState(state);
    }
}
