package com.leo.afbaselibrary.uis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * Paged list (R.id.pre_recycler_view) with pull-to-refresh and load-more; any state view belongs
 * to the subclass. Pages start at 0: a refresh asks loadData(0), load-more asks
 * loadData(mCurrPage + 1). The first load runs once init is done.
 */
public abstract class BaseRefreshLoadingFragment<T> extends BaseRefreshFragment
        implements MultiItemTypeAdapter.OnItemClickListener<T>, SwipeRefreshHelper.OnSwipeRefreshListener {

    protected List<T> mItems = new ArrayList<>();
    protected RecyclerView.Adapter mAdapter;
    protected SwipeRefreshHelper mSwipeRefreshHelper;
    protected int mCurrPage;

    protected abstract MultiItemTypeAdapter<T> getAdapter();

    protected abstract void loadData(int page);

    @Override
    public int getContentViewId() {
        return R.layout.base_refresh_loading;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.pre_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiItemTypeAdapter<T> adapter = getAdapter();
        adapter.setOnItemClickListener(this);
        mAdapter = adapter;
        recyclerView.setAdapter(mAdapter);
        if (isShowDivider()) {
            DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.base_divider));
            recyclerView.addItemDecoration(divider);
        }
        mSwipeRefreshHelper = new SwipeRefreshHelper(mLayoutRefresh, recyclerView, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onfresh();
    }

    protected boolean isShowDivider() {
        return true;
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

    /** Load-more stays on while every loaded page came back full (15 rows), or to retry a failed one. */
    protected void refreshComplete(boolean loadSuccess) {
        mAdapter.notifyDataSetChanged();
        mCurrPage = mSwipeRefreshHelper.pageComplete(mCurrPage, loadSuccess, mItems.size() >= (mCurrPage + 1) * SwipeRefreshHelper.PAGE_SIZE);
    }
}
