/*
 * Wires an optional SwipeRefreshLayout found in init to this fragment as its refresh listener;
 * autoRefresh and refreshComplete toggle its spinner and skip it when the layout is absent.
 */
package com.leo.afbaselibrary.uis.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.leo.afbaselibrary.R;

/**
 * Fragment with pull-to-refresh on R.id.pre_refresh; a pull calls onRefresh().
 */
public abstract class BaseRefreshFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mLayoutRefresh;

    @Override
    public void init(Bundle savedInstanceState) {
        // getView() is non-null here because BaseFragment calls init from onViewCreated.
        mLayoutRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.pre_refresh);
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setOnRefreshListener(this);
        }
    }

    /** Shows the refresh spinner and reloads. */
    protected void autoRefresh() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(true);
        }
        // onRefresh still runs when there is no refresh layout.
        onRefresh();
    }

    protected void refreshComplete() {
        if (mLayoutRefresh != null) {
            mLayoutRefresh.setRefreshing(false);
        }
    }
}
