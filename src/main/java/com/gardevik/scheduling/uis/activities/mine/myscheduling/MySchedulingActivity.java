/*
 * Shows the signed-in user's paged schedule as one dated card per day, each with a nested list of
 * that day's shifts. From it the user can bind or replace the attendance device, confirm a shift,
 * or apply to adjust or swap one. Tapping a shift stores its id and type, then opens a bottom
 * action dialog. Its adjust and exchange buttons open a form dialog whose date, shift and person
 * fields are filled from server lists kept in banCiDatas and personalDatas. The two popups show
 * those lists through adapters built once over the same list objects, so the lists are refilled in
 * place and never replaced. The device flows compare a string built from the brand and IMEI with
 * the stored id or the server's id.
 */
package com.gardevik.scheduling.uis.activities.mine.myscheduling;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ClassOrderItemEntity;
import com.gardevik.scheduling.entity.ExchangeClassEntity;
import com.gardevik.scheduling.entity.MySchedulingEntity;
import com.gardevik.scheduling.entity.MySchedulingItemEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.BindDeviceActivity;
import com.gardevik.scheduling.uis.activities.mine.DeviceInfoActivity;
import com.gardevik.scheduling.uis.activities.mine.adapter.MySchedulingItemAdapter;
import com.gardevik.scheduling.uis.activities.mine.attendance.MyAttendanceActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Paging base activity. mItems holds the day entries, and loadData receives the page index, with
 * page 0 treated as a fresh load that replaces the list.
 */
public class MySchedulingActivity extends BaseRefreshLoadingActivity<MySchedulingEntity> {

    @BindView(R.id.pre_right_img)
    ImageView right_img;
    @BindView(R.id.my_scheduling_stateLayout)
    StateLayout stateLayout;

    /**
     * Candidate target shifts for the form. For an adjust they come straight from the server; for
     * an exchange they are rebuilt from the chosen person's shifts. The shift popup's adapter
     * wraps this exact list, so it is only ever cleared and refilled.
     */
    private ArrayList<ClassOrderItemEntity> banCiDatas = new ArrayList<>();
    /**
     * People offered for an exchange on the chosen date. getExchangeClassData keeps only entries
     * whose shift list is non-empty, and the staff popup adapter wraps this same list.
     */
    private List<ExchangeClassEntity> personalDatas = new ArrayList<>();
    private ArrayList<ClassOrderItemEntity> chooseDatas;
    /**
     * Bottom action dialog from showDialog. It is replaced on every shift tap and is read by the
     * cancel, confirm, adjust and exchange handlers, so those handlers assume showDialog has run.
     */
    private AlertDialog dialog;
    //申请方式 1:调班   2：换班
    private int applyType;
    private int choosetype;
    private boolean isGetData = false;
    private int memberId = -1;
    //被调班班次id
    private long banciId = -1;
    //申请班次id
    private long targetBanciId = -1;
    //自己的班次类型
    private int banciType;

    /**
     * Last shift picked from banCiDatas on the adjust path or by the shift popup. Picking a person
     * on the exchange path sets targetBanciId without updating this field.
     */
    private ClassOrderItemEntity selectClassEntity;
    /**
     * True only for role range 3. Managers submit this device's string directly when asking for a
     * replacement, instead of opening BindDeviceActivity.
     */
    private boolean isManager;

    @Override
    public int getContentViewId() {
        return R.layout.activity_myscheduling;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The state layout starts on its progress view and stays there until loadData's page 0
        // result switches it to content, empty or error.
        super.initViews(savedInstanceState);
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if (userBean.getRoleRange() == 3) {
            isManager = true;
        }
        right_img.setVisibility(View.VISIBLE);
        right_img.setImageResource(R.mipmap.icon_sechduling_right);
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows progress again and reloads the current page, so a
        // failed first load can be retried in place.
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
    protected String getTitleText() {
        return "我的排班";
    }

    @OnClick({R.id.right_phone, R.id.pre_right_img})
    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. The two ids below reach this method through
        // the @OnClick binding above.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_phone:
                //请求设备信息
                final String imei = CommonUtil.getIMEI(this);
                String deviceID = DataSharedPreferences.getDeviceID();
                String model = Build.BRAND;
                // Device string format is the brand, or a fixed fallback label when the brand is
                // empty, followed by "-IMEI(imei)" when an IMEI is available. Brand "abc" with
                // IMEI "123" gives "abc-IMEI(123)"; with no IMEI it gives "abc". The same format
                // is built in two other places, and the equality checks depend on all of them
                // matching.
                final String info = (TextUtils.isEmpty(model) ? "Android设备" : model) + (TextUtils.isEmpty(imei) ? "" :
                        "-IMEI(" + imei + ")");
                // An empty stored id means this install has never recorded a binding, so a
                // first-time bind dialog is offered instead of a server check.
                if (TextUtils.isEmpty(deviceID)) {
                    //绑定设备,没有绑定设备
                    showChangeDeviceDialog(false);
                } else {
                    // A stored id equal to this device's info skips the server check entirely.
                    if (deviceID.equals(info)) {
                        startActivity(DeviceInfoActivity.class);
                    } else {
                        //请求服务器检查设备id
                        showProgressDialog("请稍后");
                        // The server returns the id it has bound for this user. A match is cached
                        // so later taps skip the request, while a mismatch or empty reply offers a
                        // device change.
                        NetService.getInstance().judgeIdentifier()
                                .compose(this.bindLifeCycle())
                                .subscribe(new AbsAPICallback<String>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        hideProgress();
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        hideProgress();
                                        if (!TextUtils.isEmpty(response)) {
                                            // The comparison uses the string built from this
                                            // device at tap time, not the stored id, which already
                                            // differed from it to reach this branch.
                                            if (response.equals(info)) {
                                                DataSharedPreferences.saveDeviceID(response);
                                                startActivity(DeviceInfoActivity.class);
                                            } else {
                                                showChangeDeviceDialog(true);
                                            }
                                        } else {
                                            showChangeDeviceDialog(true);
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.pre_right_img:
                startActivity(MyAttendanceActivity.class);
                break;
        }
    }

    /**
     * 更换考勤设备或者绑定考勤设备
     */
    private void showChangeDeviceDialog(final boolean isChange) {
        // isChange picks both the wording and the action. When true, the apply button starts
        // identifyApply; when false, it binds this device directly. The dialog is held in
        // mAlertDialog so either button can dismiss it and clear the field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.device_info_dialog, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field after dismissal keeps a second tap from dismissing an already
                // closed dialog.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        TextView apply = (TextView) view.findViewById(R.id.apply);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView title = (TextView) view.findViewById(R.id.title);
        if (isChange) {
            content.setText("您当前设备不是您绑定的考勤设备，是否申请更换考勤设备？");
            apply.setText("申请更换");
            title.setText("更换考勤设备");
        } else {
            content.setText("是否使用当前设备作为您的考勤设备？绑定后更换需要管理员审核");
            apply.setText("绑定设备");
            title.setText("绑定考勤设备");
        }
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                if (isChange) {
                    identifyApply();
                } else {
                    final String imei = CommonUtil.getIMEI(MySchedulingActivity.this);
                    // Binding needs an IMEI. Unlike the check in onClick, a brand-only string is
                    // never sent here.
                    if (TextUtils.isEmpty(imei)) {
                        showToast("无法获取到设备标识");
                    } else {
                        showProgressDialog("请稍后");
                        String model = Build.BRAND;
                        final String info = (TextUtils.isEmpty(model) ? "Android设备" : model) + (TextUtils.isEmpty
                                (imei) ? "" :
                                "-IMEI(" + imei + ")");
                        // bindDevice receives the full device string. Only a successful reply
                        // saves it locally, so a failed bind leaves the stored id empty and the
                        // next tap offers binding again.
                        NetService.getInstance().bindDevice(info)
                                .compose(MySchedulingActivity.this.bindLifeCycle())
                                .subscribe(new AbsAPICallback<String>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        hideProgress();
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        hideProgress();
                                        // After a first-time bind the stored id is the string
                                        // sent, which is what the equality check in onClick
                                        // compares against.
                                        DataSharedPreferences.saveDeviceID(info);
                                        showToast("设备绑定成功");
                                    }
                                });
                    }
                }
            }
        });
        builder.setView(view);
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    private void identifyApply() {
        // First asks whether a replacement request is already under review; a true reply stops a
        // duplicate request. Otherwise managers submit this device's string through
        // managerBindDevice, and everyone else goes to BindDeviceActivity.
        showProgressDialog("请稍后");
        NetService.getInstance().identifierApplication()
                .subscribe(new AbsAPICallback<Boolean>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(Boolean isReviewing) {
                        hideProgress();
                        if (isReviewing) {
                            showToast("更换考勤设备审核中，无法重复申请");
                        } else {
                            if (isManager) {
                                //创建设备信息
                                final String imei = CommonUtil.getIMEI(MySchedulingActivity.this);
                                if (TextUtils.isEmpty(imei)) {
                                    showToast("无法获取到设备标识");
                                } else {
                                    String model = Build.BRAND;
                                    final String info = (TextUtils.isEmpty(model) ? "Android设备" : model) + (TextUtils
                                            .isEmpty(imei) ? "" : "-IMEI(" + imei + ")");
                                    managerBindDevice(info);
                                }
                            } else {
                                startActivity(BindDeviceActivity.class);
                            }
                        }
                    }
                });
    }

    private void managerBindDevice(String info) {
        // Success only shows a toast and does not touch the stored device id. The next device tap
        // therefore still goes through the server comparison in onClick.
        showProgressDialog("请稍后");
        NetService.getInstance().mangerIdentifierBind(info)
                .compose(MySchedulingActivity.this.bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        hideProgress();
                        showToast("申请设备更换成功");
                    }
                });
    }

    @Override
    protected MultiItemTypeAdapter<MySchedulingEntity> getAdapter() {
        // Each day card shows its date with the weekday and a nested RecyclerView of that day's
        // shifts. The nested adapter is rebuilt on every bind.
        return new BaseAdapter<MySchedulingEntity>(this, R.layout.my_sschduling_main_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, MySchedulingEntity item, int position) {
                // The weekday comes from parsing the date string to milliseconds with TimeUtil, so
                // the card text reads as the date followed by the weekday.
                holder.setText(R.id.scheduling_item_date, item.getDate() + "  星期" + TimeUtil.getDayOfWeed(TimeUtil
                        .getLongTime(item.getDate())));
                RecyclerView recyclerView = holder.getView(R.id.scheduling_item_recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(MySchedulingActivity.this));
                // Rows are recycled, so the tag marks a RecyclerView that already has its divider.
                // Without it, every rebind would stack another divider decoration on the same
                // view.
                if (recyclerView.getTag(R.id.scheduling_item_recyclerview) == null) {
                    recyclerView.setTag(R.id.scheduling_item_recyclerview, Boolean.TRUE);
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(MySchedulingActivity.this)
                            .color(getResources().getColor(R.color.black_divider))
                            .sizeResId(R.dimen.spacing_divider).build());
                }
                // A null shift list becomes an empty list, so the nested adapter always receives a
                // non-null list.
                List<MySchedulingItemEntity> scheduling = new ArrayList<>();
                if (item.getScheduling() != null) {
                    scheduling = item.getScheduling();
                }
                MySchedulingItemAdapter mySchedulingItemAdapter = new MySchedulingItemAdapter(MySchedulingActivity
                        .this,
                        R.layout.acitvity_scheduling_item, scheduling, 0);
                // Every nested list shares the same click behaviour. A tap writes the
                // activity-wide banciId and banciType before any dialog opens.
                mySchedulingItemAdapter.setOnItemClickListener(new OnItemClick());
                recyclerView.setAdapter(mySchedulingItemAdapter);

            }
        };
    }

    @Override
    protected void loadData(final int page) {
        NetService.getInstance().myScheduling(page)
                .subscribe(new AbsAPICallback<List<MySchedulingEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<MySchedulingEntity> mySchedulingEntities) {
                        // A null or empty page counts as success with nothing to add. For later
                        // pages this ends loading without changing the shown list.
                        if (mySchedulingEntities == null || mySchedulingEntities.size() == 0) {
                            if (page == 0) {
                                stateLayout.showEmptyView();
                            }
                            refreshComplete(true);
                        } else {
                            if (page == 0) {
                                mItems.clear();
                            }
                            mItems.addAll(mySchedulingEntities);
                            refreshComplete(true);
                            stateLayout.showContentView();
                        }
                    }
                });
    }


    /**
     * Holds only the device dialog from showChangeDeviceDialog. Its own buttons set it back to
     * null when they dismiss it.
     */
    private AlertDialog mAlertDialog;

    /**
     * 调班和换班dialog
     */
    private void showDialog(boolean ishow, boolean showApply) {
        // ishow true (shift not yet confirmed) shows only the confirm button. ishow false together
        // with showApply shows the adjust and exchange buttons. Every other case leaves only
        // cancel. The dialog is anchored to the bottom, 8dp above the edge.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_dialog_view, null, false);
        builder.setView(layout);
        dialog = builder.create();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.y = ScreenUtil.dp2px(8);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // One DialogClick instance serves every button here and dispatches on the view id, since
        // all the state it needs lives in activity fields.
        DialogClick click = new DialogClick();
        View buttonSure = layout.findViewById(R.id.button_sure);
        if (ishow) {
            buttonSure.setOnClickListener(click);
        } else {
            buttonSure.setVisibility(View.GONE);
        }
        if (!ishow && showApply) {
            View button_adjust = layout.findViewById(R.id.button_adjust);
            View button_exchange = layout.findViewById(R.id.button_exchange);
            button_adjust.setVisibility(View.VISIBLE);
            button_exchange.setVisibility(View.VISIBLE);
            button_adjust.setOnClickListener(click);
            button_exchange.setOnClickListener(click);
        } else {
            layout.findViewById(R.id.button_adjust).setVisibility(View.GONE);
            layout.findViewById(R.id.button_exchange).setVisibility(View.GONE);
        }
        layout.findViewById(R.id.button_cancel).setOnClickListener(click);
    }

    //申请调班或换班，type 8 为换班，其余为调班
    private void applyScheduling(final int type) {
        // schedulingDetailId is the user's own tapped shift. Type 8 sends the target as
        // targetSchedulingDetailId, another person's shift detail; any other type sends it as
        // targetShiftId. For example, banciId 11 and target 42 with type 8 give
        // {"schedulingDetailId":11,"date":"...","targetSchedulingDetailId":42,"type":8}.
        JsonObject parmas = new JsonObject();
        parmas.addProperty("schedulingDetailId", banciId);
        parmas.addProperty("date", CommonUtil.getEditText(date));
        if (type == 8) {
            parmas.addProperty("targetSchedulingDetailId", targetBanciId);
        } else {
            parmas.addProperty("targetShiftId", targetBanciId);
        }
        parmas.addProperty("type", type);
        // On success the form is closed if still showing, and autoRefresh reloads the schedule so
        // the changed shift appears.
        NetService.getInstance().adjustClass(CommonUtil.getRequestBody(parmas.toString())).
                compose(this.<String>bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String entity) {
                hideProgress();
                showToast("申请成功");
                if (schedulingDialog != null && schedulingDialog.isShowing()) {
                    schedulingDialog.dismiss();
                }
                autoRefresh();

            }
        });
    }

    //确定班次
    private void sureScheduling() {
        // Confirms the tapped shift by id and type. Success dismisses the action dialog and
        // refreshes the list, which relies on dialog having been set by showDialog.
        NetService.getInstance()
                .sureShift(banciId, banciType)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String aBoolean) {
                        hideProgress();
                        dialog.dismiss();
                        autoRefresh();
                    }
                });
    }

    /**
     * Handles clicks for both the action dialog and the form dialog. New instances are created
     * freely because the class holds no state of its own and only reads and writes activity
     * fields.
     */
    private class DialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_cancel:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                // Both apply types open the same date picker. The picker's callback is what
                // branches on applyType to refetch the right data.
                case R.id.scheduling_date:
                    if (applyType == 1) {
                        // 调班申请开始
                        showDateSelector((TextView) v);
                    } else {
                        //换班申请开始
                        showDateSelector((TextView) v);
                    }
                    break;
                case R.id.scheduling_personal_click_layout:
                    // Acts as a toggle. The first tap builds and shows the popup, a tap while it
                    // shows closes it, and any later tap shows it again with refreshed data.
                    if (personalDatas == null || personalDatas.size() == 0) {
                        showToast("无可换人员");
                    } else {
                        if (staffPopupWindow == null) {
                            showStaffPoupWindow(v);
                        } else {
                            if (staffPopupWindow.isShowing()) {
                                staffPopupWindow.dismiss();
                            } else {
                                showStaffPoupWindow(v);
                            }

                        }
                    }
                    break;
                case R.id.scheduling_banci_layout:
                    if (banCiDatas == null || banCiDatas.size() == 0) {
                        showToast("无可调整班次");
                    } else {
                        if (banciPopupWindow == null) {
                            showBanciPoupWindow(v);
                        } else {
                            if (banciPopupWindow.isShowing()) {
                                banciPopupWindow.dismiss();
                            } else {
                                showBanciPoupWindow(v);
                            }
                        }
                    }
                    break;
                case R.id.scheduling_cancel:
                    // 取消申请不区分调班或者换班
                    schedulingDialog.dismiss();
                    break;
                case R.id.scheduling_apply:
                    // 申请不区分调班和换班
                    if (TextUtils.isEmpty(CommonUtil.getEditText(date)) || TextUtils.isEmpty(CommonUtil.getEditText
                            (banci))) {
                        showToast("请选择日期或班次");
                    } else if (applyType == 2) {
                        //换班，判断是否选择了人员
                        if (TextUtils.isEmpty(CommonUtil.getEditText(personal))) {
                            showToast("请选择人员");
                        } else {
                            //发送申请换班
                            showProgressDialog("正在申请");
                            applyScheduling(8);
                        }
                    } else {
                        //申请调班
                        showProgressDialog("正在申请");
                        // Reached whenever applyType is not 2. A value of 1 sends type 9, and any
                        // other value sends 8.
                        applyScheduling(applyType == 1 ? 9 : 8);
                    }
                    break;
                case R.id.button_sure:
                    showProgressDialog("正在确定");
                    sureScheduling();
                    break;
                case R.id.button_adjust:
                    //    1:调班   2：换班
                    applyType = 1;
                    showChangeSchedulingDialog(1);
                    dialog.dismiss();
                    break;
                case R.id.button_exchange:
                    applyType = 2;
                    showChangeSchedulingDialog(2);
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Shift type 0 or below, or a default shift, is rejected with a toast. Otherwise banciId is
     * stored. If either shiftStatus or switchStatus is 0, adjust and exchange are not offered. An
     * unconfirmed shift opens the confirm dialog; a confirmed one opens the action dialog only
     * when both statuses are nonzero.
     */
    private class OnItemClick implements MultiItemTypeAdapter.OnItemClickListener<MySchedulingItemEntity> {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, MySchedulingItemEntity item, int position) {
            // banciType is stored before the checks, so it changes even for a shift that is then
            // rejected.
            banciType = item.getType();
            if (banciType <= 0) {
                showToast("临时或外勤班次不能调班和换班");
            } else if (item.isDefaultScheduling()){
                showToast("默认班次不能调班和换班");
            } else {
                banciId = item.getObjectId();
                boolean dialogType = true;
                // Example: shiftStatus 1 with switchStatus 0 makes dialogType false. A confirmed
                // shift in that state then opens no dialog at all, and an unconfirmed one shows
                // only the confirm button.
                if (item.getShiftStatus() == 0 ||item.getSwitchStatus() == 0) {
                    dialogType = false;
                }
                if (!item.isStatus()) {
                    showDialog(true, dialogType);
                } else {
                    if (dialogType) {
                        showDialog(false, dialogType);
                    }
                }
            }
        }
    }

    /**
     * Both popups are built lazily on first show and kept for the activity's lifetime. Later shows
     * only refresh their adapters.
     */
    private PopupWindow banciPopupWindow;
    private PopupWindow staffPopupWindow;
    private ArrayAdapter<ClassOrderItemEntity> banciAdapter;
    private ArrayAdapter<ExchangeClassEntity> staffAdapter;
    /**
     * Form dialog from showChangeSchedulingDialog. date, banci and personal point into the most
     * recent form; personal is assigned only when an exchange form is built.
     */
    private AlertDialog schedulingDialog;
    private TextView date;
    private TextView banci;
    private TextView personal;

    /**
     * @param type 1:调班   2：换班
     */
    private void showChangeSchedulingDialog(int type) {
        // Builds the form. Type 2 reveals the person row. The date label is prefilled with today's
        // date, and candidates are fetched for today straight away.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.change_scheduling_dialog_view, null, false);
        builder.setView(layout);
        schedulingDialog = builder.create();
        schedulingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (type == 2) {
            layout.findViewById(R.id.scheduling_personal_layout).setVisibility(View.VISIBLE);
            personal = (TextView) layout.findViewById(R.id.scheduling_personal);
            View personLayout = layout.findViewById(R.id.scheduling_personal_click_layout);
            personLayout.setOnClickListener(new DialogClick());
        } else {
            layout.findViewById(R.id.scheduling_personal_layout).setVisibility(View.GONE);
        }
        date = (TextView) layout.findViewById(R.id.scheduling_date);
        date.setOnClickListener(new DialogClick());
        // The view held in cancel is the scheduling_apply button, so this line wires the apply
        // action.
        View cancel = layout.findViewById(R.id.scheduling_apply);
        cancel.setOnClickListener(new DialogClick());
        banci = (TextView) layout.findViewById(R.id.scheduling_banci);
        View lyout = layout.findViewById(R.id.scheduling_banci_layout);
        lyout.setOnClickListener(new DialogClick());
        layout.findViewById(R.id.scheduling_cancel).setOnClickListener(new DialogClick());
        // The vertical offset is written into the params before show, but the params are only
        // applied to the window after it is shown.
        WindowManager.LayoutParams params = schedulingDialog.getWindow().getAttributes();
        params.y = ScreenUtil.dp2px(80);
        schedulingDialog.show();
        schedulingDialog.getWindow().setAttributes(params);
        // The dialog width is 80% of the display's pixel width held in height; for example, 1080
        // pixels gives 864.
        int height = getResources().getDisplayMetrics().widthPixels;
        int width = (int) (height * 0.8);
        schedulingDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        final Calendar calendar = Calendar.getInstance();
        date.setText(TimeUtil.getYmd(calendar.getTimeInMillis(), 1));
        // The request date uses the library TimeUtil format, which can differ from the label text
        // set just above.
        String time = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
        if (type == 2) {
            getExchangeClassData(time);
        } else {
            getAdjustClassOrderData();
        }


    }

    /**
     * 显示班次popwindow
     */
    private void showBanciPoupWindow(final View parent) {
        // The list adapter wraps banCiDatas itself, so the notifyDataSetChanged below picks up any
        // in-place refill before each show. Picking a row sets the label, selectClassEntity and
        // targetBanciId.
        if (banciPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_view, null);
            ListView listView = (ListView) view.findViewById(R.id.poupwindow_list);
            banciAdapter = new ArrayAdapter<ClassOrderItemEntity>(this, R.layout.banci_item, banCiDatas);
            listView.setAdapter(banciAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
                    selectClassEntity = banCiDatas.get(position);
                    banci.setText(selectClassEntity.getName_1());
                    targetBanciId = selectClassEntity.getObjectId();
                    banciPopupWindow.dismiss();
                }
            });
            // With a background drawable, focus and outside touch enabled, a tap outside the popup
            // closes it.
            banciPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            banciPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            banciPopupWindow.setFocusable(true);
            banciPopupWindow.setOutsideTouchable(true);
        }
        if (banciAdapter != null) {
            banciAdapter.notifyDataSetChanged();
        }
        banciPopupWindow.showAsDropDown(parent);
    }

    /**
     * 显示人员popwindow
     */
    private void showStaffPoupWindow(final View parent) {
        // Picking a person replaces banCiDatas with that person's shifts, converted to
        // ClassOrderItemEntity, and preselects the first of them. If the person's shift list is
        // null, banCiDatas keeps its old entries.
        if (staffPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_view, null);
            ListView listView = (ListView) view.findViewById(R.id.poupwindow_list);
            staffAdapter = new ArrayAdapter<ExchangeClassEntity>(this, R.layout.banci_item, personalDatas);
            listView.setAdapter(staffAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parents, View view, int position, long id) {
                    ExchangeClassEntity exchangeClassEntity = personalDatas.get(position);
                    if (exchangeClassEntity != null && exchangeClassEntity.getStaffResponse() != null) {
                        ExchangeClassEntity.StaffResponseBean person = exchangeClassEntity.getStaffResponse();
                        personal.setText(person.getName());
                        //用所选人员的班次替换可选班次
                        List<ExchangeClassEntity.SchedulingDetailBaseListBean> schedulingDetailBaseList =
                                exchangeClassEntity
                                        .getSchedulingDetailBaseList();
                        if (schedulingDetailBaseList != null) {
                            banCiDatas.clear();
                            for (int i = 0; i < schedulingDetailBaseList.size(); i++) {
                                ClassOrderItemEntity classOrderItemEntity = new ClassOrderItemEntity();
                                classOrderItemEntity.setName_1(schedulingDetailBaseList.get(i).getName());
                                classOrderItemEntity.setObjectId(schedulingDetailBaseList.get(i).getObjectId());
                                banCiDatas.add(classOrderItemEntity);
                            }
                            // Preselecting the first shift keeps targetBanciId in step with the
                            // label, so applying right after choosing a person sends that person's
                            // first shift.
                            if (banCiDatas.size() > 0) {
                                banci.setText(banCiDatas.get(0).getName_1());
                                targetBanciId = banCiDatas.get(0).getObjectId();
                            }
                        }
                    } else {
                        showToast("无数据");
                    }
                    staffPopupWindow.dismiss();
                }
            });
            staffPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            staffPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            staffPopupWindow.setFocusable(true);
            staffPopupWindow.setOutsideTouchable(true);
        }
        if (staffAdapter != null) {
            staffAdapter.notifyDataSetChanged();
        }
        staffPopupWindow.showAsDropDown(parent);
    }

    private void showDateSelector(final TextView textView) {
        // The picker opens on today. The chosen date is written as zero-padded year-month-day,
        // with one added to the month because DatePicker months count from 0; month 2 and day 5
        // give "-03-05".
        final Calendar startCal = Calendar.getInstance();
        final int startYear = startCal.get(Calendar.YEAR);
        final int startMonth = startCal.get(Calendar.MONTH);
        final int startDay = startCal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(MySchedulingActivity.this, new DatePickerDialog.OnDateSetListener
                () {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String date = year + "-" + String.format(Locale.CHINA, "%02d", month + 1) + "-" + String.format
                        (Locale.CHINA,
                                "%02d", dayOfMonth);
                textView.setText(date);
                // An adjust refetches the adjustable shifts, a request that carries no date. An
                // exchange refetches people and shifts for the picked date.
                if (applyType == 1) {
                    //申请调班
                    getAdjustClassOrderData();
                } else {
                    //申请换班
                    getExchangeClassData(date);
                }
            }
        }, startYear, startMonth, startDay);
        dialog.show();
    }

    //获取调班班次
    private void getAdjustClassOrderData() {
        // Refills banCiDatas in place and preselects the first entry. An empty reply leaves the
        // shift label and targetBanciId as they were before.
        showProgressDialog("正在获取班次");
        Observable<List<ClassOrderItemEntity>> observable = NetService.getInstance().getAdjuableBanci();
        observable.compose(this.<List<ClassOrderItemEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<ClassOrderItemEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ClassOrderItemEntity> entityList) {
                        hideProgress();
                        // Refilling in place matters because the shift popup's adapter still holds
                        // the list it was built with.
                        if (banCiDatas == null) {
                            banCiDatas = new ArrayList<>();
                        }
                        banCiDatas.clear();
                        if (entityList != null) {
                            banCiDatas.addAll(entityList);
                        }
                        if (banCiDatas.size() > 0) {
                            selectClassEntity = banCiDatas.get(0);
                            banci.setText(selectClassEntity.getName_1());
                            targetBanciId = selectClassEntity.getObjectId();
                        }
                    }
                });
    }

    //换班人员
    private void getExchangeClassData(String date) {
        // Clears both lists before anything else and keeps only people with at least one shift.
        // The first remaining person is selected, banCiDatas is rebuilt from their shifts, and the
        // first shift is preselected.
        showProgressDialog("正在获取人员和班次");
        NetService.getInstance().getExchangeClass(date)
                .compose(this.<List<ExchangeClassEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<ExchangeClassEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ExchangeClassEntity> exchangeClassEntities) {
                        banCiDatas.clear();
                        personalDatas.clear();
                        hideProgress();
                        // With no usable people, both labels are blanked and targetBanciId set to
                        // 0. The apply handler then refuses on the empty shift label.
                        if (exchangeClassEntities == null || exchangeClassEntities.size() == 0) {
                            showToast("所选择日期下没有可换人员和班次");
                            personal.setText("");
                            banci.setText("");
                            targetBanciId = 0;
                        } else {
                            for (ExchangeClassEntity exchangeClassEntity : exchangeClassEntities) {
                                List<ExchangeClassEntity.SchedulingDetailBaseListBean> schedulingDetailBaseList =
                                        exchangeClassEntity
                                                .getSchedulingDetailBaseList();
                                if (schedulingDetailBaseList != null && schedulingDetailBaseList.size() > 0) {
                                    personalDatas.add(exchangeClassEntity);
                                }
                            }
                            if (personalDatas.size() == 0) {
                                showToast("所选择日期下没有可换人员和班次");
                                personal.setText("");
                                banci.setText("");
                                targetBanciId = 0;
                            } else {
                                // personalDatas only holds people whose shift list is non-empty,
                                // so reading the first shift below finds an element.
                                ExchangeClassEntity exchangeClassEntity = personalDatas.get(0);
                                if (exchangeClassEntity != null && exchangeClassEntity.getStaffResponse() != null) {
                                    personal.setText(exchangeClassEntity.getStaffResponse().getName());
                                    List<ExchangeClassEntity.SchedulingDetailBaseListBean> schedulingDetailBaseListBeens =
                                            exchangeClassEntity
                                                    .getSchedulingDetailBaseList();
                                    if (schedulingDetailBaseListBeens != null && schedulingDetailBaseListBeens.get(0)
                                            != null) {
                                        banci.setText(schedulingDetailBaseListBeens.get(0).getName());
                                        targetBanciId = schedulingDetailBaseListBeens.get(0).getObjectId();
                                        for (int i = 0; i < schedulingDetailBaseListBeens.size(); i++) {
                                            ClassOrderItemEntity classOrderItemEntity = new ClassOrderItemEntity();
                                            classOrderItemEntity.setName_1(schedulingDetailBaseListBeens.get(i)
                                                    .getName());
                                            classOrderItemEntity.setObjectId(schedulingDetailBaseListBeens.get(i)
                                                    .getObjectId());
                                            banCiDatas.add(classOrderItemEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
