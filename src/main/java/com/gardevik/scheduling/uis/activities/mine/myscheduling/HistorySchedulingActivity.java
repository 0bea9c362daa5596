/*
 * Shows a paged history of shifts, grouped by date, for the id passed in the "value_2" extra.
 * loadData requests one page at a time; on page 0 it clears the rows and the running count. onNext
 * adds each page's detail entries to count before it calls refreshComplete. The overridden
 * refreshComplete uses that cumulative count to decide whether load-more stays enabled. It also
 * steps mCurrPage back when a load fails.
 */
package com.gardevik.scheduling.uis.activities.mine.myscheduling;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.HistorySchedulingEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.HistorySchedulingItemAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HistorySchedulingActivity extends BaseRefreshLoadingActivity<HistorySchedulingEntity> {

    @BindView(R.id.pre_right_img)
    ImageView right_img;
    /**
     * Read once in initViews, defaulting to 0 when the extra is absent, and sent with every page
     * request.
     */
    private long id;
    @BindView(R.id.my_scheduling_stateLayout)
    StateLayout stateLayout;

    @Override
    protected String getTitleText() {
        return "历史排班";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_myscheduling;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        id = getIntent().getLongExtra("value_2", 0);
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Retry from the error or empty screen reloads mCurrPage instead of restarting from page
        // 0.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData(mCurrPage);
            }
        });
        stateLayout.showProgressView("正在加载...");
    }

    @Override
    protected MultiItemTypeAdapter<HistorySchedulingEntity> getAdapter() {
        BaseAdapter<HistorySchedulingEntity> adapter = new BaseAdapter<HistorySchedulingEntity>(this, R.layout.my_sschduling_main_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, HistorySchedulingEntity item, int position) {
                holder.setText(R.id.scheduling_item_date, item.getDate());
                RecyclerView recyclerView = holder.getView(R.id.scheduling_item_recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(HistorySchedulingActivity.this));
                // The tag guards the divider so a recycled RecyclerView gets only one decoration.
                if (recyclerView.getTag(R.id.scheduling_item_recyclerview) == null) {
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                            .Builder(HistorySchedulingActivity.this)
                            .color(getResources().getColor(R.color.black_divider))
                            .sizeResId(R.dimen.spacing_divider)
                            .build());
                    recyclerView.setTag(R.id.scheduling_item_recyclerview, Boolean.TRUE);
                }
                // When details are present, the entity's own list object is passed to the nested
                // adapter; otherwise an empty list is passed.
                List<HistorySchedulingEntity.ScheDetailsBean> items = new ArrayList<>();
                if (item.getScheDetails() != null) {
                    items = item.getScheDetails();
                }
                HistorySchedulingItemAdapter itemAdapter = new HistorySchedulingItemAdapter(HistorySchedulingActivity.this, R.layout.activity_staff_details_scheduling_item, items, 0);
                recyclerView.setAdapter(itemAdapter);
            }
        };
        return adapter;
    }

    /**
     * Running total of detail entries across all loaded pages; refreshComplete reads it to gate
     * load-more.
     */
    private int count = 0;

    @Override
    protected void loadData(final int page) {
        NetService.getInstance().getSchedulingHistory(id, page)
                .subscribe(new AbsAPICallback<List<HistorySchedulingEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // The error view appears only for page 0; refreshComplete(false) also
                        // rolls the page counter back.
                        if (page == 0) stateLayout.showErrorView();
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<HistorySchedulingEntity> mySchedulingEntities) {
                        if (page == 0) {
                            mItems.clear();
                            count = 0;
                        }
                        // Dates with null details add nothing to count, but the date rows are
                        // still added to the list.
                        if (mySchedulingEntities != null && mySchedulingEntities.size() > 0) {
                            for (HistorySchedulingEntity mySchedulingEntity : mySchedulingEntities) {
                                if (mySchedulingEntity.getScheDetails() != null)
                                    count = count + mySchedulingEntity.getScheDetails().size();
                            }
                            mItems.addAll(mySchedulingEntities);
                        }
                        refreshComplete(true);
                        // A later page that returns nothing turns load-more off after
                        // refreshComplete, which may have just turned it on because count is still
                        // 15 or more.
                        if (page > 0 && (mySchedulingEntities == null || mySchedulingEntities.isEmpty()))
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        stateLayout.showContentView();
                    }
                });
    }

    @Override
    protected void refreshComplete(boolean loadSuccess) {
        // A failed load-more undoes the page step, so the next attempt retries the same page; for
        // example, a failure on page 2 leaves mCurrPage at 1.
        if (!loadSuccess && mCurrPage > 0) mCurrPage--;
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        // Load-more is enabled only after a success with at least 15 detail entries loaded in
        // total. For example, 3 dates × 5 entries = 15 enables it, while 14 keeps it off. Because
        // count is cumulative, it stays on for later pages until a later page returns nothing.
        mSwipeRefreshHelper.setLoadMoreEnable(loadSuccess && count >= 15);
        // On any page after the first, the load-more state is completed whether the load succeeded
        // or failed.
        if (mCurrPage > 0) mSwipeRefreshHelper.loadMoreComplete(true);
    }
}
