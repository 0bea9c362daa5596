/*
 * Lists open shifts for the user's stored default location, grouped by date, and lets the user
 * apply for one. loadData fetches the whole list in one request and, on page 0, replaces mItems.
 * The outer adapter binds one row per date and builds a nested list of that date's shifts. Tapping
 * a shift records its objectId in the shared id field and opens a bottom dialog, so id is always
 * set before the dialog's apply button reads it. A successful application calls autoRefresh to
 * reload the list.
 */
package com.gardevik.scheduling.uis.activities.mine.myscheduling;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.MySchedulingEntity;
import com.gardevik.scheduling.entity.MySchedulingItemEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.MySchedulingItemAdapter;
import com.gardevik.scheduling.uis.activities.mine.apply.CreateApplyActivity;
import com.gardevik.scheduling.utils.TimeUtil;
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

/*
空缺排班
 */
public class CanChooseSchedulingActivity extends BaseRefreshLoadingActivity<MySchedulingEntity> {


    /**
     * Switches between the progress, content, empty and error views that cover the list.
     */
    @BindView(R.id.my_scheduling_stateLayout)
    StateLayout stateLayout;

    @Override
    protected String getTitleText() {
        return "可选空缺班";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_myscheduling;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // The same action serves the error and empty screens: it shows progress again and reloads
        // the current page, mCurrPage.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData(mCurrPage);
            }
        });
        // Progress stays visible until the first loadData result replaces it with content, empty
        // or error.
        stateLayout.showProgressView("正在加载...");

    }

    @OnClick({R.id.pre_right_img})
    @Override
    public void onClick(View view) {
        // super.onClick runs first, and then the right header image opens CreateApplyActivity.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pre_right_img:
                startActivity(CreateApplyActivity.class);
                break;
        }
    }

    @Override
    protected MultiItemTypeAdapter<MySchedulingEntity> getAdapter() {
        // Each outer row binds one MySchedulingEntity from mItems, that is, one date with its
        // shifts.
        BaseAdapter<MySchedulingEntity> adapter = new BaseAdapter<MySchedulingEntity>(this, R.layout.my_sschduling_main_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, MySchedulingEntity item, int position) {
                // The weekday comes from TimeUtil, after the date string is converted to a long
                // time.
                holder.setText(R.id.scheduling_item_date, item.getDate() + "  星期" + TimeUtil.getDayOfWeed(TimeUtil.getLongTime(item.getDate())));
                RecyclerView recyclerView = holder.getView(R.id.scheduling_item_recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(CanChooseSchedulingActivity.this));
                // Row views are recycled, so the tag records that this RecyclerView already has a
                // divider, and rebinding does not stack another decoration.
                if (recyclerView.getTag(R.id.scheduling_item_recyclerview) == null) {
                    recyclerView.setTag(R.id.scheduling_item_recyclerview, Boolean.TRUE);
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                            .Builder(CanChooseSchedulingActivity.this)
                            .color(getResources().getColor(R.color.black_divider))
                            .sizeResId(R.dimen.spacing_divider)
                            .build());
                }
                // The shifts are copied into a fresh list, so a null scheduling gives the nested
                // adapter an empty list instead of null.
                List<MySchedulingItemEntity> items = new ArrayList<>();
                List<MySchedulingItemEntity> scheduling = item.getScheduling();
                if (scheduling != null) {
                    items.addAll(scheduling);
                }
                // A new nested adapter is built on every bind, and each one gets an OnItemClick,
                // so a tap on any shift enters the apply flow.
                MySchedulingItemAdapter itemAdapter = new MySchedulingItemAdapter(CanChooseSchedulingActivity.this, R.layout.acitvity_scheduling_item, items, 1);
                itemAdapter.setOnItemClickListener(new OnItemClick());
                recyclerView.setAdapter(itemAdapter);
            }
        };

        return adapter;
    }

    @Override
    protected void loadData(final int page) {
        // The request depends only on the default location's objectId and not on page, so each
        // call returns the full list.
        PlaceChooseEntity location = DataSharedPreferences.getLocationDefult();
        NetService.getInstance().getCanChooseBanci(location.getObjectId())
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<List<MySchedulingEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // The error view replaces the list only on the first page; on later pages
                        // the loaded rows stay and only the toast reports the failure.
                        if (page==0)  stateLayout.showErrorView();
                        refreshComplete(false, 1);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<MySchedulingEntity> mySchedulingEntities) {
                        // A null or empty result clears the list and shows the empty view only on
                        // page 0; on a later page the existing rows are kept unchanged.
                        if (mySchedulingEntities==null||mySchedulingEntities.size()==0){
                            if (page==0){
                                mItems.clear();
                                stateLayout.showEmptyView();
                            }
                            refreshComplete(true, 1);
                            return;
                        }
                        // Page 0 replaces the rows and any later page appends to them, before
                        // refreshComplete redraws.
                        if (page==0) mItems.clear();
                        mItems.addAll(mySchedulingEntities);

                        refreshComplete(true, 1);
                        stateLayout.showContentView();
                    }
                });
    }

    /**
     * Holds the objectId of the last shift tapped; OnItemClick writes it and dialogClick reads it
     * when apply is pressed.
     */
    private long id;
    private class OnItemClick implements MultiItemTypeAdapter.OnItemClickListener<MySchedulingItemEntity> {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, MySchedulingItemEntity item, int position) {
            // A choose status of 0 only shows a toast; any other value records the shift and opens
            // the dialog.
            if (item.getChooseStatus() == 0) {
                showToast("该空缺班已申请");
            } else {
                id = item.getObjectId();
                showDialog();
            }

        }
    }

    /**
     * Both outcomes hide the progress dialog opened by the apply button; success also reloads the
     * list so the shift's new status appears.
     */
    private void applyCanChooseClass(long id){
        NetService.getInstance().applyCanChooseClass(id)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast("申请成功");
                        autoRefresh();
                    }
                });

    }


    /**
     * A new dialog is inflated on each call and replaces the dialog field, so the click handler
     * always dismisses the one now showing.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.canscheduling_dialog_view, null, false);
        builder.setView(layout);
        dialog = builder.create();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Bottom gravity is set on the window attributes before show().
        params.gravity = Gravity.BOTTOM; // 显示在底部
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // ColorDrawable(0) is fully transparent, so the window's default background is removed and
        // only the inflated layout's own look remains.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogClick onClick = new dialogClick();
        layout.findViewById(R.id.button_apply).setOnClickListener(onClick);
        layout.findViewById(R.id.button_cancel).setOnClickListener(onClick);
    }

    /**
     * The most recent dialog created by showDialog; dialogClick dismisses it.
     */
    private AlertDialog dialog;

    /**
     * Both buttons close the dialog; apply then shows a progress dialog and sends the stored id.
     */
    private class dialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_cancel:
                    dialog.dismiss();
                    break;
                case R.id.button_apply:
                    dialog.dismiss();
                    showProgressDialog("正在申请");
                    applyCanChooseClass(id);
                    break;
            }
        }
    }

    private void applyScheduling(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showToast("已申请");
            }
        }, 1000);
    }
}
