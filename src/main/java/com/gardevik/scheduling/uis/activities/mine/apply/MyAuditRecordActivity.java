/*
 * Shows the user's audit history as a paged list, filtered by one of five application kinds chosen
 * from a row of tabs. The selected tab view and its kind string are kept in currentView and type.
 * clickType swaps both and triggers a refresh, and loadData sends type with the page number to the
 * audit request. Tapping a row opens AuditApplyActivity with that item. Between initViews and
 * onDestroy, status changes posted on EventBus are written back into the matching row.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.MyApplyAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 审核历史
 */
public class MyAuditRecordActivity extends BaseStateRefreshingLoadingActivity<MyApplyItemEntity> {

    /**
     * The tab currently shown as selected. It is always one of the five tab views, so clickType
     * can deselect it before selecting the next one.
     */
    private View currentView;
    /**
     * Application kind sent to the audit request. loadData reads it, so it must be set before any
     * load runs.
     */
    private String type;

    @BindView(R.id.audit_leave)
    TextView audit_leave;


    @Override
    public int getContentViewId() {
        return R.layout.activity_my_apply_record;
    }

    @Override
    protected String getTitleText() {
        return "审核历史";
    }

    @Override
    protected MultiItemTypeAdapter<MyApplyItemEntity> getAdapter() {
        return new MyApplyAdapter(this, mItems);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // This registration is paired with the unregister in onDestroy. Without it,
        // changeApllyStatus never receives updates.
        EventBus.getDefault().register(this);
        currentView = audit_leave;
        currentView.setSelected(true);
        // Leave is the default kind, matching the tab selected above. Both are set before the base
        // initialization, so any load started there already has a type.
        type = "APPLY_LEAVE";
        super.initViews(savedInstanceState);
    }

    /**
     * Each branch deselects the old tab, selects the tapped one, records its kind, shows the
     * progress view and reloads. Tapping the tab that is already selected keeps it selected and
     * still reloads.
     */
    @OnClick({R.id.audit_leave,  R.id.audit_reclock, R.id.audit_classorder, R.id.audit_vacant_class, R.id.audit_device_class})
    public void clickType(View view) {
        switch (view.getId()) {
            case R.id.audit_leave://请假
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_LEAVE";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_classorder://调班换班
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_CHANGE_SHIFT";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_reclock://补卡审批
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_FILL_CARD";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_vacant_class://空班申请
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_CHOOSE";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_device_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_IDENTIFIER";
                stateLayout.showProgressView();
                autoRefresh();
                break;
        }
    }

    /**
     * Passes the tapped item as the parcelable extra value_1 to AuditApplyActivity.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MyApplyItemEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("value_1", item);
        startActivity(AuditApplyActivity.class, bundle);
    }

    /**
     * For page 0, a success replaces the list and a failure switches to the error view. For later
     * pages, a failure only shows a toast and keeps the rows already loaded. A null result ends
     * the refresh without changing the list.
     */
    @Override
    protected void loadData(final int page) {
        NetService.getInstance().myAudit(type,page, 1).
                compose(this.<List<MyApplyItemEntity>>bindLifeCycle()).
                subscribe(new AbsAPICallback<List<MyApplyItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        if (page == 0)
                            stateLayout.showErrorView();
                        showToast(ex.getDisplayMessage());
                        refreshComplete(false);
                    }

                    @Override
                    public void onNext(List<MyApplyItemEntity> myApplyItemEntityPageListEntity) {
                        if (page == 0)
                            mItems.clear();//清除缓存数据

                        if (myApplyItemEntityPageListEntity == null) {
                            refreshComplete(true);
                        } else {
                            if (myApplyItemEntityPageListEntity != null)
                                mItems.addAll(myApplyItemEntityPageListEntity);
                            refreshComplete(true);
                        }
                    }

                });
    }


    /**
     * Runs on the main thread, so the list and adapter are touched from the UI thread. Finds the
     * first loaded row whose object id matches the posted entity's, copies only its status and
     * redraws that row. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeApllyStatus(MyApplyItemEntity entity) {
        if (entity != null) {
            int positon = 0;
            for (int i = 0; i < mItems.size(); i++) {
                MyApplyItemEntity _entity = mItems.get(i);
                if (_entity.getObjectId() == entity.getObjectId()) {
                    _entity.setStatus(entity.getStatus());
                    positon = i;
                    break;
                }
            }
            mAdapter.notifyItemChanged(positon);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no event reaches this activity once it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
