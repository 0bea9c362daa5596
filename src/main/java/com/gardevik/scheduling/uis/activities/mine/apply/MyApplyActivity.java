/*
 * Shows a paged, refreshable list of applications filtered by one of five application types, with
 * a count badge on each type tab. A tab click records the type key and reloads the list. Each
 * loadData call fetches one page for the current type and also refetches the counts behind all
 * five badges. The toolbar either opens a bottom dialog for starting a new application or opens
 * the records screen, and a successful new application triggers a refresh. Tapping an item whose
 * status is not 0 opens its detail screen and reports the item as read.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.entity.mine.apply.NumEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.MyApplyAdapter;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.MySchedulingActivity;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.List;

public class MyApplyActivity extends BaseStateRefreshingLoadingActivity<MyApplyItemEntity> {
    @BindView(R.id.apply_leave_number)
    TextView apply_leave_number;
    @BindView(R.id.apply_classorder_number)
    TextView apply_classorder_number;
    @BindView(R.id.apply_reclock_number)
    TextView apply_reclock_number;
    @BindView(R.id.apply_vacant_number)
    TextView apply_vacant_number;
    @BindView(R.id.apply_device_number)
    TextView apply_device_number;
    @BindView(R.id.apply_leave)
    TextView apply_leave;
    /**
     * Recreated on every showDialog call; dialogClick dismisses whichever instance is current.
     */
    private AlertDialog dialog;
    /**
     * Type key sent with every list request. It starts as APPLY_LEAVE and changes only in
     * clickType.
     */
    private String type;
    /**
     * The tab currently marked selected, kept so the next tab click can clear it and only one tab
     * stays highlighted.
     */
    View currentView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_apply;
    }

    @Override
    protected String getTitleText() {
        return "我的申请";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The leave tab and its type key are set before the base class's setup runs, so any
        // request made from then on uses the type that matches the highlighted tab.
        currentView = apply_leave;
        currentView.setSelected(true);
        type = "APPLY_LEAVE";
        super.initViews(savedInstanceState);
    }

    @OnClick({R.id.pre_v_right, R.id.pre_v_right_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_right:
                showDialog();
                break;
            case R.id.pre_v_right_left:
                startActivity(MyApplyRecordActivity.class);
                break;
        }
    }

    @OnClick({R.id.apply_leave, R.id.apply_classorder, R.id.apply_reclock, R.id.apply_vacant_class, R.id.apply_device_class})
    public void clickType(View view) {
        switch (view.getId()) {
            case R.id.apply_leave:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_LEAVE";
                break;
            case R.id.apply_classorder:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_CHANGE_SHIFT";
                break;
            case R.id.apply_reclock:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_FILL_CARD";
                break;
            case R.id.apply_vacant_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_CHOOSE";
                break;
            case R.id.apply_device_class:
                currentView.setSelected(false);
                view.setSelected(true);
                currentView = view;
                type = "APPLY_IDENTIFIER";
                break;
        }
        // onfresh then reloads the list for the new type. The progress dialog shown here is hidden
        // by either callback in loadData.
        showProgressDialog("正在加载");
        onfresh();
    }

    @Override
    protected MultiItemTypeAdapter<MyApplyItemEntity> getAdapter() {
        return new MyApplyAdapter(this, mItems);
    }

    @Override
    protected void loadData(final int page) {
        NetService.getInstance().myApply(type, page, 0)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<List<MyApplyItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        // Only a failed first page swaps in the error view; a failed later page
                        // leaves the rows already shown in place.
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                        showToast(ex.getDisplayMessage());
                        refreshComplete(false);
                    }

                    @Override
                    public void onNext(List<MyApplyItemEntity> myApplyItemEntityPageListEntity) {
                        hideProgress();
                        if (page == 0) {
                            // Page 0 replaces the list instead of appending to it, so switching
                            // type or refreshing drops the previous rows.
                            mItems.clear();
                        }
                        // A null or empty page adds nothing but still completes the refresh as
                        // successful.
                        if (myApplyItemEntityPageListEntity == null || myApplyItemEntityPageListEntity.size() == 0) {
                            refreshComplete(true);
                        } else {
                            if (myApplyItemEntityPageListEntity != null) {
                                mItems.addAll(myApplyItemEntityPageListEntity);
                            }
                            refreshComplete(true);
                        }
                    }
                });
        NetService.getInstance().getCountMyApply()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<NumEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(NumEntity numEntity) {
                        // Each of the five badges follows the same rule: 0 hides it, a value above
                        // 99 shows "99+", and any other value shows the number. For example, 0 is
                        // hidden, 7 shows "7" and 150 shows "99+".
                        if (numEntity.getApplyLeave() == 0) {
                            apply_leave_number.setVisibility(View.GONE);
                        } else if (numEntity.getApplyLeave() > 99){
                            apply_leave_number.setText("99+");
                            apply_leave_number.setVisibility(View.VISIBLE);
                        }else {
                            apply_leave_number.setText(numEntity.getApplyLeave() + "");
                            apply_leave_number.setVisibility(View.VISIBLE);
                        }



                        if (numEntity.getApplyChangeShift() == 0) {
                            apply_classorder_number.setVisibility(View.GONE);
                        } else if (numEntity.getApplyChangeShift() > 99){
                            apply_classorder_number.setText("99+");
                            apply_classorder_number.setVisibility(View.VISIBLE);
                        }else {
                            apply_classorder_number.setText(numEntity.getApplyChangeShift() + "");
                            apply_classorder_number.setVisibility(View.VISIBLE);
                        }



                        if (numEntity.getApplyFillCard() == 0) {
                            apply_reclock_number.setVisibility(View.GONE);
                        } else if (numEntity.getApplyFillCard() > 99){
                            apply_reclock_number.setText("99+");
                            apply_reclock_number.setVisibility(View.VISIBLE);
                        }else {
                            apply_reclock_number.setText(numEntity.getApplyFillCard() + "");
                            apply_reclock_number.setVisibility(View.VISIBLE);
                        }



                        if (numEntity.getApplyChoose() == 0) {
                            apply_vacant_number.setVisibility(View.GONE);
                        } else if (numEntity.getApplyChoose() > 99){
                            apply_vacant_number.setText("99+");
                            apply_vacant_number.setVisibility(View.VISIBLE);
                        }else {
                            apply_vacant_number.setText(numEntity.getApplyChoose() + "");
                            apply_vacant_number.setVisibility(View.VISIBLE);
                        }



                        if (numEntity.getApplyIdentifier() == 0) {
                            apply_device_number.setVisibility(View.GONE);
                        } else if (numEntity.getApplyIdentifier() > 99){
                            apply_device_number.setText("99+");
                            apply_device_number.setVisibility(View.VISIBLE);
                        }else {
                            apply_device_number.setText(numEntity.getApplyIdentifier() + "");
                            apply_device_number.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    private void showDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated without a parent because the dialog supplies the container once the view is set
        // on the builder.
        View view = LayoutInflater.from(this).inflate(R.layout.create_apply_dialog_view, null, false);
        builder.setView(view);
        dialog = builder.create();
        // Anchors the dialog window to the bottom of the screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // Colour 0 is fully transparent, which removes the window's default background so only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // One listener serves all three buttons, and it closes the dialog after any of them.
        dialogClick dialogClick = new dialogClick();
        view.findViewById(R.id.button_apply).setOnClickListener(dialogClick);
        view.findViewById(R.id.button_class_change).setOnClickListener(dialogClick);
        view.findViewById(R.id.button_cancel).setOnClickListener(dialogClick);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code used when the dialog starts CreateApplyActivity. That screen
        // sets RESULT_OK only after a successful submit, so backing out of it causes no refresh.
        if ((requestCode == 666) && (resultCode == Activity.RESULT_OK)) {
            autoRefresh();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MyApplyItemEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // Items with status 0 only show a toast and are neither opened nor marked read. Any other
        // status opens the detail screen.
        if (item.getStatus()==0){
            showToast("待审核");
        }
        else {
            Bundle bundle = new Bundle();
            // The whole item is passed as a Parcelable under the key "value_1".
            bundle.putParcelable("value_1", item);
            startActivity(AuditApplyActivity.class, bundle);
            // Marks the item read with flag 1 after the detail screen is started. Both callbacks
            // are empty, so a failure goes unnoticed and the list is left as it is.
            NetService.getInstance().setPendingReaded(item.getObjectId(),1).compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
                @Override
                protected void onResultError(ApiException ex) {

                }

                @Override
                public void onNext(JsonElement jsonElement) {

                }
            });
        }
    }

    /**
     * Handles the dialog's three buttons: start CreateApplyActivity for a result with code 666,
     * open MySchedulingActivity, or only close.
     */
    private class dialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_apply:
                    startActivityForResult(CreateApplyActivity.class,666);
                    break;
                case R.id.button_class_change:
                    startActivity(MySchedulingActivity.class);
                    break;
                case R.id.button_cancel:
                    break;
            }
            // Runs after every branch, including cancel, so a button tap always closes the dialog.
            dialog.dismiss();
        }
    }
}
