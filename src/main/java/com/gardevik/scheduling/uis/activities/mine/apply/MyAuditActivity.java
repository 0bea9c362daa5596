/*
 * Lists applications of one kind from myAudit in a paged list, with five tabs choosing the kind
 * and five badges showing a count for each kind. clickType moves the tab highlight, sets type,
 * shows a progress dialog and calls onfresh. loadData requests that page of items and, on every
 * call, also fetches counts from getCountMyCheck to update the badges. Both item callbacks call
 * hideProgress to close the dialog. The activity is registered with EventBus between initViews and
 * onDestroy, and in that time it reloads when a MyApplyItemEntity event arrives and opens staff
 * details when a StaffPerson event arrives.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.entity.mine.apply.NumEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.MyApplyAdapter;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAuditActivity extends BaseStateRefreshingLoadingActivity<MyApplyItemEntity> {
    @BindView(R.id.audit_classorder)
    TextView audit_order;
    @BindView(R.id.audit_leave)
    TextView audit_leave;
    @BindView(R.id.audit_reclock)
    TextView audit_reclock;
    @BindView(R.id.audit_leave_number)
    TextView audit_leave_number;
    @BindView(R.id.audit_classorder_number)
    TextView audit_classorder_number;
    @BindView(R.id.audit_reclock_number)
    TextView audit_reclock_number;
    @BindView(R.id.audit_vacant_number)
    TextView audit_vacant_number;
    @BindView(R.id.apply_device_number)
    TextView apply_device_number;
    /**
     * Kind string sent to myAudit; it starts as APPLY_LEAVE and is changed only by clickType.
     */
    private String type;
    /**
     * Tab view that is currently highlighted; it must be non-null before the first tab tap.
     */
    View currentView;
    @Override
    public int getContentViewId() {
        return R.layout.activity_my_audit;
    }

    @Override
    protected String getTitleText() {
        return "我的审核";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, and the two must stay paired: registering
        // the same subscriber twice makes EventBus throw, and a missed unregister leaves the bus
        // holding this activity.
        EventBus.getDefault().register(this);
        // Set before super.initViews so the default leave tab and its kind are in place before the
        // base setup runs.
        currentView=audit_leave;
        currentView.setSelected(true);
        type="APPLY_LEAVE";
        super.initViews(savedInstanceState);
    }
    @OnClick({R.id.audit_leave,
            R.id.audit_classorder,
            R.id.audit_reclock,
            R.id.audit_vacant_class,
            R.id.apply_device_class})
    public void clickType(View view){
        // The switch only updates the highlight and type. The dialog and onfresh below run after
        // it for every id, including a tap on the tab that is already selected.
        switch (view.getId()){
            case R.id.audit_leave:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_LEAVE";
                break;
            case R.id.audit_classorder:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_CHANGE_SHIFT";
                break;
            case R.id.audit_reclock:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_FILL_CARD";
                break;
            case R.id.audit_vacant_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_CHOOSE";
                break;
            case R.id.apply_device_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView=view;
                type="APPLY_IDENTIFIER";
                break;
        }
        // The dialog is closed by hideProgress in both the success and the error callback of
        // loadData's item request.
        showProgressDialog("正在加载");
        onfresh();
    }

    @Override
    protected MultiItemTypeAdapter<MyApplyItemEntity> getAdapter() {
        return new MyApplyAdapter(this,mItems);
    }

    @Override
    protected void loadData(final int page) {
        // Page 0 counts as a fresh load: if it fails, the error view is shown, and if it succeeds,
        // mItems is cleared first.
        NetService.getInstance().myAudit(type,page,0)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<List<MyApplyItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        if(page==0){
                            stateLayout.showErrorView();
                        }
                        showToast(ex.getDisplayMessage());
                        refreshComplete(false);
                    }
                    @Override
                    public void onNext(List<MyApplyItemEntity> myApplyItemEntityPageListEntity) {
                        hideProgress();
                        if(page==0){
                            mItems.clear();
                        }
                        // Only a null result skips the add. An empty list goes to the else branch
                        // and adds nothing, so either way page 0 ends with an empty list and
                        // refreshComplete(true).
                        if(myApplyItemEntityPageListEntity==null){
                            refreshComplete(true);
                        }else {
                            if(myApplyItemEntityPageListEntity!=null){
                                mItems.addAll(myApplyItemEntityPageListEntity);
                            }
                            refreshComplete(true);
                        }
                    }
                });

        // The count request runs on every loadData call, later pages included, apart from the item
        // request. Its failures are ignored and leave the badges as they were.
        NetService.getInstance().getCountMyCheck()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<NumEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(NumEntity numEntity) {
                        // Each badge follows one rule: 0 hides it, a value above 99 shows 99+, and
                        // any other value shows its number. For example, 5 shows 5 and 100 shows
                        // 99+. A negative value would show its digits, because only 0 hides the
                        // badge.
                        if(numEntity.getApplyLeave()==0){
                            audit_leave_number.setVisibility(View.GONE);
                        }else {
                            if(numEntity.getApplyLeave()>99){
                                audit_leave_number.setText("99+");
                                audit_leave_number.setVisibility(View.VISIBLE);
                            }else {
                                audit_leave_number.setText(""+numEntity.getApplyLeave());
                                audit_leave_number.setVisibility(View.VISIBLE);
                            }
                        }
                        if(numEntity.getApplyChangeShift()==0){
                            audit_classorder_number.setVisibility(View.GONE);
                        }else {
                            if(numEntity.getApplyChangeShift()>99){
                                audit_classorder_number.setText("99+");
                                audit_classorder_number.setVisibility(View.VISIBLE);
                            }else {
                                audit_classorder_number.setText(""+numEntity.getApplyChangeShift());
                                audit_classorder_number.setVisibility(View.VISIBLE);
                            }
                        }
                        if(numEntity.getApplyFillCard()==0){
                            audit_reclock_number.setVisibility(View.GONE);
                        }else {
                            if(numEntity.getApplyFillCard()>99){
                                audit_reclock_number.setText("99+");
                                audit_reclock_number.setVisibility(View.VISIBLE);
                            }else {
                                audit_reclock_number.setText(""+numEntity.getApplyFillCard());
                                audit_reclock_number.setVisibility(View.VISIBLE);
                            }
                        }
                        if(numEntity.getApplyChoose()==0){
                            audit_vacant_number.setVisibility(View.GONE);
                        }else {
                            if(numEntity.getApplyChoose()>99){
                                audit_vacant_number.setText("99+");
                                audit_vacant_number.setVisibility(View.VISIBLE);
                            }else {
                                audit_vacant_number.setText(""+numEntity.getApplyChoose());
                                audit_vacant_number.setVisibility(View.VISIBLE);
                            }
                        }
                        if(numEntity.getApplyIdentifier()==0){
                            apply_device_number.setVisibility(View.GONE);
                        }else {
                            if(numEntity.getApplyIdentifier()>99){
                                apply_device_number.setText("99+");
                                apply_device_number.setVisibility(View.VISIBLE);
                            }else {
                                apply_device_number.setText(""+numEntity.getApplyIdentifier());
                                apply_device_number.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }
    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        // Opens MyAuditRecordActivity without extras.
        startActivity(MyAuditRecordActivity.class);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MyApplyItemEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // The detail screen is opened first and the read-marking request is sent after it. Its
        // result is ignored either way, so a failed call changes nothing on screen.
        Bundle bundle=new Bundle();
        bundle.putParcelable("value_1",item);
        startActivity(AuditApplyActivity.class,bundle);
        NetService.getInstance().setPendingReaded(item.getObjectId(),2)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeApllyStatus(MyApplyItemEntity event){
        // Any non-null MyApplyItemEntity posted on the bus triggers autoRefresh; its contents are
        // not read. Delivery is on the main thread, so UI calls are allowed here.
        if(event!=null){
            autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToStaff(StaffPerson event){
        // Opens StaffDetailsActivity with the posted person under value_1, the same key used for
        // application items.
        if(event!=null){
            Bundle bundle=new Bundle();
            bundle.putParcelable("value_1",event);
            startActivity(StaffDetailsActivity.class,bundle);
        }
    }
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no further events reach an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
