/*
 * Collects an application and posts it as JSON to the server. The user picks a type from a list
 * loaded from the server, picks start and end times, and types a reason. The type picker is built
 * on the first tap after the types arrive, and each time picker is built once and then reused.
 * startTime and endTime hold epoch milliseconds, with -1 meaning not chosen. Each time picker
 * checks its choice against the other value and fills the total field only when both are known.
 * Submitting validates the fields in order, disables the submit button while the request runs, and
 * on success returns RESULT_OK and closes.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.apply.ApplyTypeEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Desc 申请界面
 */
public class CreateApplyActivity extends BaseSwipeBackActivity {


    @BindView(R.id.pre_v_right)
    TextView preVRight;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.ed_total)
    TextView edTotal;
    @BindView(R.id.ed_reason)
    EditText edReason;
    /**
     * Epoch milliseconds of the accepted start, or -1 until a start passes the picker's check. It
     * is sent as-is in the request and combined with endTime to compute the minute duration.
     */
    private long startTime=-1;
    /**
     * Epoch milliseconds of the accepted end, or -1 until chosen, with the same role as startTime.
     */
    private long endTime=-1;
    private OptionsPickerView typePickerView;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    /**
     * Types returned by the server. They are kept together with typePickerView so later taps
     * reopen the picker without another request. The picker's selected index is looked up in this
     * list.
     */
    private ArrayList<ApplyTypeEntity> typeItems;
    /**
     * Set only from the type picker's listener; createApply refuses to submit while it is null.
     */
    private ApplyTypeEntity selectedApplyType;

    @Override
    public int getContentViewId() {
        return R.layout.activity_create_apply;
    }

    @Override
    protected String getTitleText() {
        return "申请";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The toolbar's right-hand view serves as the submit button, and its clicks reach the
        // no-argument onViewClicked.
        preVRight.setText("提交");
    }


    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        createApply();
    }

    /**
     * 创建新的申请
     */
    private void createApply() {
        // Checks run in this order and only the first failing one is reported. The total field is
        // filled only by a time picker once both times are set, so a non-empty total also means
        // both times were chosen.
        if (selectedApplyType==null){
            showToast("请选择申请类型");
        }
        else if (TextUtils.isEmpty(CommonUtil.getEditText(tvStart))){
            showToast("请选择开始时间");
        }
        else if (TextUtils.isEmpty(CommonUtil.getEditText(tvEnd))){
            showToast("请选择结束时间");
        }
        else if (TextUtils.isEmpty(CommonUtil.getEditText(edTotal))){
            showToast("请填写总时长");
        }
        else if (TextUtils.isEmpty(CommonUtil.getEditText(edReason))){
            showToast("请填写申请原因");
        }
        else {
            showProgressDialog(getString(R.string.wait));
            // Disabling submit while the request is in flight stops a second tap from posting the
            // same application again. Both callbacks enable it again.
            preVRight.setEnabled(false);
            JsonObject paramas=new JsonObject();
            paramas.addProperty("type",selectedApplyType.getType());
            paramas.addProperty("start",startTime);
            paramas.addProperty("end",endTime);
            // Duration is in whole minutes, truncated by integer division. Times 2 hours apart
            // give 7,200,000 ms, then 7,200 s, then 120. A gap of 90,500 ms gives 1.
            paramas.addProperty("duration",(endTime-startTime)/1000/60);
            paramas.addProperty("reason", CommonUtil.getEditText(edReason));
            NetService.getInstance().creatApply(CommonUtil.getRequestBody(paramas.toString()))
                    .compose(bindLifeCycle())
                    .subscribe(new AbsAPICallback<JsonElement>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            hideProgress();
                            preVRight.setEnabled(true);
                            showToast(ex.getDisplayMessage());
                        }
                        @Override
                        public void onNext(JsonElement jsonElement) {
                            hideProgress();
                            showToast("操作成功");
                            preVRight.setEnabled(true);
                            // RESULT_OK lets the launching screen know a new application exists.
                            // MyApplyActivity refreshes when it receives this for request code
                            // 666.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }
    @OnClick({R.id.rl_type, R.id.rl_start, R.id.rl_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_type:
                showTypePicker();
                break;
            case R.id.rl_start:
                showStartTimePicker();
                break;
            case R.id.rl_end:
                showEndTimePicker();
                break;
        }
    }

    private void showTypePicker() {
        // The picker is reused only when both it and the cached list exist; otherwise the types
        // are fetched again and a new picker is built.
        if (typePickerView!=null&&typeItems!=null){
            typePickerView.show();
        }else {
            showProgressDialog(getString(R.string.wait));
            NetService.getInstance().getApplyTypes().compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<ApplyTypeEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showToast(ex.getDisplayMessage());
                    hideProgress();
                }

                @Override
                public void onNext(List<ApplyTypeEntity> applyTypeEntities) {
                    hideProgress();
                    typeItems= (ArrayList<ApplyTypeEntity>) applyTypeEntities;
                    // An empty list shows a toast and leaves typePickerView null, so the next tap
                    // requests the types again.
                    if (applyTypeEntities==null||typeItems.size()<1){
                        showToast("没有申请类型可以选择");
                    }else {
                        typePickerView = new OptionsPickerView.Builder(CreateApplyActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                if (typeItems!=null||typeItems.size()>options1){
                                    // options1 is the row index within typeItems, the same list
                                    // passed to setPicker below. The hint is cleared so it does
                                    // not remain alongside the chosen name.
                                    selectedApplyType=typeItems.get(options1);
                                    tvType.setHint("");
                                    tvType.setText(selectedApplyType.getName());
                                }
                            }})
                                .setCyclic(false,false,false)
                                .build();
                        typePickerView.setPicker(typeItems);
                        typePickerView.show();
                    }
                }
            });
        }
    }

    private void showStartTimePicker() {
        // Created on the first tap only; later taps show the same picker and listener.
        if (startTimePicker==null){
            startTimePicker =TimePickerUtil.getApplyTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvStart.setHint("");
                    // When an end is already set, a start later than it is rejected and startTime
                    // keeps its old value. An equal time is accepted and gives a zero gap.
                    // Example: with the end at 18:00, picking 09:00 on the same day passes a
                    // 9-hour gap, 32,400,000 ms, to getformatTimeWithDay.
                    if (endTime!=-1){
                        if (date.getTime()>endTime){
                            showToast("开始时间不能大于结束时间");
                            return;
                        }else {
                            edTotal.setText(TimeUtil.getformatTimeWithDay(endTime-date.getTime()));
                        }
                    }
                    // Stored only after the check, so a rejected pick changes neither the field
                    // nor the shown text; only the hint has been cleared.
                    startTime=date.getTime();
                    tvStart.setText(com.leo.afbaselibrary.utils.TimeUtil.getAllTimeNoSecond(date.getTime()));
                }
            });
        }
        startTimePicker.show();
    }

    private void showEndTimePicker() {
        if (endTimePicker==null){
            endTimePicker =TimePickerUtil.getApplyTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvEnd.setHint("");
                    // Mirrors the start picker: an end earlier than an already chosen start is
                    // rejected, and otherwise the gap fills the total field.
                    if (startTime!=-1) {
                        if (startTime > date.getTime()) {
                            showToast("结束时间不能小于开始时间");
                            return;
                        }else {
                            edTotal.setText(TimeUtil.getformatTimeWithDay(date.getTime()-startTime));
                        }
                    }
                    endTime=date.getTime();
                    tvEnd.setText(com.leo.afbaselibrary.utils.TimeUtil.getAllTimeNoSecond(endTime));
                }
            });
        }
        endTimePicker.show();
    }
}
