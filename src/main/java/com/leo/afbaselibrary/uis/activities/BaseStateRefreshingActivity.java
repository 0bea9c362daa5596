package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

/**
 * Screen with a StateLayout (R.id.stateLayout) and pull-to-refresh (R.id.pre_refresh), both
 * optional. onRefresh() loads; the first load runs under the progress view once init is done.
 */
public abstract class BaseStateRefreshingActivity extends BaseSwipeBackActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    protected StateLayout stateLayout;
    protected SwipeRefreshLayout mLayoutRefresh;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        onRefresh();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.pre_refresh);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setOnRefreshListener(this);
        }
        stateLayout = (StateLayout) findViewById(R.id.stateLayout);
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

    /** Shows the refresh spinner and reloads. */
    public void autoRefresh() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(true);
        }
        onRefresh();
    }

    public void refreshComplete() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(false);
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
