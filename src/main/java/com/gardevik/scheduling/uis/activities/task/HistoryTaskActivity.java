/*
 * Shows one id's task history as a paged list grouped by date. The id is read from the intent at
 * start and selects which history getTaskHistory fetches. Each page of date groups is flattened
 * into mItems as a date row followed by that date's tasks, which StaffDetailsAdapter renders.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.os.Bundle;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.HistoryTaskEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailTimeEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailsItemEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.StaffDetailsAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.List;

public class HistoryTaskActivity extends BaseStateRefreshingLoadingActivity<StaffDetailsItemEntity> {
    private long id;


    @Override
    protected String getTitleText() {
        return "历史任务";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // If the value_2 extra is missing, the id falls back to 0 and is still sent as the id.
        id=getIntent().getLongExtra("value_2",0);
    }

    @Override
    protected MultiItemTypeAdapter<StaffDetailsItemEntity> getAdapter() {
        return new StaffDetailsAdapter(this, mItems);
    }

    @Override
    protected void loadData(final int page) {
        // bindLifeCycle ties the request to this activity's lifecycle.
        NetService.getInstance().getTaskHistory(id,page).compose(this.bindLifeCycle()).subscribe(new AbsAPICallback<List<HistoryTaskEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                // The error state replaces the screen only on a first-page load; later pages keep
                // their rows.
                if (page == 0) {
                    showState(3);
                }
                refreshComplete(false);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<HistoryTaskEntity> historyTaskEntities) {
                if (page == 0) {
                    mItems.clear();
                }
                if (historyTaskEntities != null && historyTaskEntities.size() > 0) {
                    for(HistoryTaskEntity historyTaskEntity:historyTaskEntities){
                        // Dates with no tasks get no date row; for example, groups of 2 and 0
                        // tasks produce three rows: one date row and two task rows.
                        if(historyTaskEntity.getTask()!=null&&historyTaskEntity.getTask().size()>0){
                            mItems.add(new StaffDetailTimeEntity(historyTaskEntity.getDate()));
                            mItems.addAll(historyTaskEntity.getTask());
                        }
                    }
                }
                refreshComplete(true);
                // This also runs when nothing was added, so an empty page still ends in state 0.
                showState(0);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_task_histroy;
    }
}
