/*
 * Routes the pull gesture of the optional R.id.pre_refresh layout to onRefresh. autoRefresh starts
 * the spinner itself before loading, and refreshComplete stops it; both work when the layout has
 * no such view.
 */
package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.leo.afbaselibrary.R;

/**
 * Screen with pull-to-refresh on R.id.pre_refresh; a pull calls onRefresh().
 */
public abstract class BaseRefreshActivity extends BaseSwipeBackActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when the layout lacks R.id.pre_refresh.
     */
    protected SwipeRefreshLayout mLayoutRefresh;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.pre_refresh);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setOnRefreshListener(this);
        }
    }

    /** Shows the refresh spinner and reloads. */
    public void autoRefresh() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(true);
        }
        // Runs even without a refresh layout, so loading never depends on the spinner.
        onRefresh();
    }

    public void refreshComplete() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(false);
        }
    }
}
