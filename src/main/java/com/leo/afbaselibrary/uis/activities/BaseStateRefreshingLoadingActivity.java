package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.widgets.SwipeRefreshHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list (R.id.pre_recycler_view) with a StateLayout, pull-to-refresh and load-more. Pages
 * start at 0: a refresh asks loadData(0), load-more asks loadData(mCurrPage + 1). The subclass
 * fills mItems (clearing it for page 0) and reports with refreshComplete or loadingComplete.
 */
public abstract class BaseStateRefreshingLoadingActivity<T> extends BaseStateRefreshingActivity
        implements MultiItemTypeAdapter.OnItemClickListener<T>, SwipeRefreshHelper.OnSwipeRefreshListener {

    protected List<T> mItems = new ArrayList<>();
    protected MultiItemTypeAdapter<T> mInnerAdapter;
    protected RecyclerView.Adapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshHelper mSwipeRefreshHelper;
    protected int mCurrPage;

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    protected abstract void loadData(int page);

    @Override
    public int getContentViewId() {
        return R.layout.base_refresh_loading;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.pre_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mInnerAdapter = getAdapter();
        mInnerAdapter.setOnItemClickListener(this);
        mAdapter = mInnerAdapter;
        mRecyclerView.setAdapter(mAdapter);
        if (isShowDivider()) {
            setDivider();
        }
        mSwipeRefreshHelper = new SwipeRefreshHelper(mLayoutRefresh, mRecyclerView, this);
    }

    protected boolean isShowDivider() {
        return true;
    }

    protected void setDivider() {
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.base_divider));
        mRecyclerView.addItemDecoration(divider);
    }

    @Override
    public void onRefresh() {
        onfresh();
    }

    @Override
    public void onLoadMore() {
        mCurrPage++;
        loadData(mCurrPage);
    }

    /** Reloads from page 0 without the refresh spinner. */
    protected void onfresh() {
        mCurrPage = 0;
        loadData(mCurrPage);
    }

    /** Rows do nothing unless a subclass handles the click. */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int position) {
    }

    /** Empty view when the first page has no rows, error view when the first page failed. */
    protected void initState(boolean loadSuccess) {
        if (stateLayout == null) {
            return;
        }
        if (loadSuccess) {
            if (mCurrPage == 0 && mItems.isEmpty()) {
                stateLayout.showEmptyView();
            } else {
                stateLayout.showContentView();
            }
        } else if (mCurrPage == 0) {
            stateLayout.showErrorView();
        }
    }

    /** Load-more stays on while every loaded page came back full (15 rows), or to retry a failed one. */
    protected void refreshComplete(boolean loadSuccess) {
        initState(loadSuccess);
        completeLoad(loadSuccess, mItems.size() >= (mCurrPage + 1) * SwipeRefreshHelper.PAGE_SIZE);
    }

    /** Like refreshComplete(boolean), with load-more on while pages remain of totalPages. */
    protected void loadingComplete(boolean loadSuccess, int totalPages) {
        initState(loadSuccess);
        completeLoad(loadSuccess, mCurrPage + 1 < totalPages);
    }

    private void completeLoad(boolean loadSuccess, boolean hasMore) {
        mAdapter.notifyDataSetChanged();
        mCurrPage = mSwipeRefreshHelper.pageComplete(mCurrPage, loadSuccess, hasMore);
    }
}
