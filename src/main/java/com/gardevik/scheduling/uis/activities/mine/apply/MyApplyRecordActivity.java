/*
 * Lists applications of one kind at a time in a paged, refreshable list, with five tab views
 * choosing the kind. clickType keeps currentView and type in step with the tapped tab, shows the
 * progress view and calls autoRefresh. loadData sends type and the requested page to
 * NetService.myApply and writes the results into the shared mItems list, which getAdapter hands to
 * MyApplyAdapter. onItemClick opens AuditApplyActivity for items whose status is not 0.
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

public class MyApplyRecordActivity extends BaseStateRefreshingLoadingActivity<MyApplyItemEntity> {
    @BindView(R.id.audit_leave)
    TextView audit_leave;
    /**
     * Kind string sent to myApply; starts as APPLY_LEAVE and each tab tap replaces it, so every
     * load uses the tab chosen most recently.
     */
    private String type;
    /**
     * Tab view that is currently highlighted; clickType clears it before highlighting the new tab,
     * so only one tab stays selected.
     */
    private View currentView;
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_apply_record;
    }

    @Override
    protected String getTitleText() {
        return "申请历史";
    }

    @Override
    protected MultiItemTypeAdapter<MyApplyItemEntity> getAdapter() {
        return new MyApplyAdapter(this,mItems);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set before super.initViews so the default leave tab and its kind are in place before the
        // base setup runs; clickType dereferences currentView, so it must never be null by the
        // first tap.
        currentView=audit_leave;
        currentView.setSelected(true);
        type="APPLY_LEAVE";
        super.initViews(savedInstanceState);
    }
    @OnClick({R.id.audit_leave,
            R.id.audit_classorder,
            R.id.audit_reclock,
            R.id.audit_vacant_class,
            R.id.audit_device_class})
    public void clickType(View view){
        // Every case runs the same steps with its own kind string. Tapping the tab that is already
        // selected clears and then resets the same view's highlight, so it stays selected and the
        // list still reloads.
        switch (view.getId()){
            case R.id.audit_leave:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_LEAVE";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_classorder:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_CHANGE_SHIFT";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_reclock:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_FILL_CARD";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_vacant_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_CHOOSE";
                stateLayout.showProgressView();
                autoRefresh();
                break;
            case R.id.audit_device_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_IDENTIFIER";
                stateLayout.showProgressView();
                autoRefresh();
                break;
        }
    }
    @Override
    protected void loadData(final int page) {
        NetService.getInstance().myApply(type,page,1)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<List<MyApplyItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // Only a failed first page swaps in the error view; a failed later page
                        // keeps the rows already shown and just shows the message.
                        if(page==0){
                            stateLayout.showErrorView();
                        }
                        showToast(ex.getDisplayMessage());
                        refreshComplete(false);
                    }
                    @Override
                    public void onNext(List<MyApplyItemEntity> myApplyItemEntityPageListEntity) {
                        // Page 0 replaces the list rather than appending to it, so after a tab
                        // switch the old kind's rows are dropped before the new ones arrive.
                        if(page==0){
                            mItems.clear();
                        }
                        // A null or empty result adds nothing, and both branches still end with
                        // refreshComplete(true); for example, an empty page 0 leaves mItems empty
                        // after the clear.
                        if(myApplyItemEntityPageListEntity!=null&&myApplyItemEntityPageListEntity.size()==0){
                            refreshComplete(true);
                        }else {
                            if(myApplyItemEntityPageListEntity!=null){
                                mItems.addAll(myApplyItemEntityPageListEntity);
                            }
                            refreshComplete(true);
                        }
                    }
                });
    }
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MyApplyItemEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // Status 0 only shows a pending-review toast; any other status opens AuditApplyActivity
        // with the item under key value_1, the same key MyAuditActivity uses.
        if(item.getStatus()==0){
            showToast("待审核");
        }else {
            Bundle bundle=new Bundle();
            bundle.putParcelable("value_1",item);
            startActivity(AuditApplyActivity.class,bundle);
        }
    }
}
