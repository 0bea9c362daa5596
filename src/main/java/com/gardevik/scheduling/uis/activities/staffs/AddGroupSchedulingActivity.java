/*
 * Lets the user create a new shift or edit an existing one: a name, work start and end times, and
 * an optional rest period. The times come from four lazily built time pickers. Each picker writes
 * one Date field and then calls onDateChange, which re-checks the whole chain of start, end, rest
 * start and rest end, and clears any value that breaks the order. loadData fetches the location's
 * default settings and turns them into the hint limits behind the "time may be unreasonable"
 * warnings. The confirm button checks the form, posts it as JSON, and then returns the saved shift
 * to the caller or posts an EventBus event.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.gardevik.scheduling.entity.staff.LocationDefultSetting;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.KeyBoardUtils;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加或编辑班次
 */
public class AddGroupSchedulingActivity extends BaseStateLoadingActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.rg_is_rest)
    RadioGroup rgIsRest;
    @BindView(R.id.tv_rest_start_time)
    TextView tvRestStartTime;
    @BindView(R.id.tv_rest_end_time)
    TextView tvRestEndTime;
    @BindView(R.id.ll_rest)
    LinearLayout llRest;

    /**
     * Each picker is created on first use and reused after that, so its listener is attached only
     * once.
     */
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    private TimePickerView restStartTimePicker;
    private TimePickerView restEndTimePicker;
    /**
     * Selected times as Date objects; null means not chosen yet. onDateChange may clear them, or
     * shift the rest dates by a day.
     */
    private Date startDate;
    private Date endDate;
    private Date restStartDate;
    private Date restEndDate;
    /**
     * Taken from the intent extra "value_2" and sent as groupId; defaults to 0.
     */
    private long groupId;
    /**
     * Location used by loadData to fetch the default settings.
     */
    private long locationId;
    /**
     * Null in add mode; when non-null it marks edit mode, fills the form and supplies the id that
     * is sent.
     */
    private GroupSchedulingEntity groupSchedulingEntity;
    /**
     * Limits in epoch milliseconds or durations in milliseconds, set by loadData's success
     * callback. Until then they stay zero, so comparisons against them use zero.
     */
    private long hintStartTime;
    private long hintEndTime;
    private long hintWorkTime;
    private long hintRestTime;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_scheduling;
    }

    @Override
    protected String getTitleText() {
        // initViews reads groupSchedulingEntity, so it depends on this method having run first.
        groupSchedulingEntity = getIntent().getParcelableExtra("value_1");
        groupId = getIntent().getLongExtra("value_2", 0);
        return groupSchedulingEntity == null ? "添加班次" : "编辑班次";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rgIsRest.setOnCheckedChangeListener(this);
        // A saved default location takes precedence over the "value_3" intent extra; with neither
        // present, locationId stays 0.
        PlaceChooseEntity locationDefult = DataSharedPreferences.getLocationDefult();
        if (locationDefult != null) {
            locationId = locationDefult.getObjectId();
        } else {
            locationId = getIntent().getLongExtra("value_3", 0);
        }

        // A new shift starts with "no rest" checked and the rest row hidden. An edited shift
        // restores its name, times and rest state from the entity.
        if (groupSchedulingEntity == null) {
            rgIsRest.check(R.id.rb_not_rest);
            llRest.setVisibility(View.GONE);

        } else {
            edName.setText(groupSchedulingEntity.getName());
            startDate = new Date(groupSchedulingEntity.getWorkStart());
            tvStartTime.setText(TimeUtil.getHmTime(groupSchedulingEntity.getWorkStart()));
            endDate = new Date(groupSchedulingEntity.getWorkEnd());
            tvEndTime.setText(TimeUtil.getHmTime(groupSchedulingEntity.getWorkEnd()));
            if (groupSchedulingEntity.isRest()) {
                rgIsRest.check(R.id.rb_rest);
                restStartDate = new Date(groupSchedulingEntity.getRestStart());
                tvRestStartTime.setText(TimeUtil.getHmTime(groupSchedulingEntity.getRestStart()));
                restEndDate = new Date(groupSchedulingEntity.getRestEnd());
                tvRestEndTime.setText(TimeUtil.getHmTime(groupSchedulingEntity.getRestEnd()));
                llRest.setVisibility(View.VISIBLE);
            } else {
                rgIsRest.check(R.id.rb_not_rest);
                llRest.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.ll_start_time, R.id.ll_end_time, R.id.ll_rest_start_time, R.id.ll_rest_end_time})
    public void onViewClicked(View view) {
        // Hides the soft keyboard so it does not cover the picker about to open.
        KeyBoardUtils.closeKeybord(edName, this);
        switch (view.getId()) {
            case R.id.ll_start_time:
                showStartTimePickerView();
                break;
            case R.id.ll_end_time:
                showEndTimePicker();
                break;
            case R.id.ll_rest_start_time:
                // The rest start picker opens only when an end time exists both as a Date and as
                // displayed text.
                if (endDate != null && !TextUtils.isEmpty(CommonUtil.getEditText(tvEndTime))) {
                    showRestStartTimePickerView();
                } else {
                    showToast("请先选择结束时间");
                }
                break;
            case R.id.ll_rest_end_time:
                showRestEndTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is checked until a start time exists. The steps go in order: end must follow start,
     * rest start must lie strictly between start and end, and rest end must lie between them and
     * follow rest start. A failing value is cleared together with its text. A failing rest start
     * also clears rest end.
     */
    private void onDateChange() {
        if (startDate != null) {
            //开始时间校验
            if (startDate.getTime() < hintStartTime) {
                // Only a warning; the chosen start time is kept.
                showToast("时间可能不合理");
            }
            tvStartTime.setText(TimeUtil.getHmTime(startDate.getTime()));
            if (endDate != null) {
                String result = "";
                // An end equal to or earlier than the start is rejected, and the rest checks below
                // are skipped.
                if (endDate.getTime() <= startDate.getTime()) {
                    tvEndTime.setText("");
                    endDate = null;
                    showToast("结束时间必须大于开始时间");
                } else {
                    //结束时间校验
                    if (endDate.getTime() > hintEndTime) {
                        showToast("时间可能不合理");
                    }
                    //工作时长校验
                    if (endDate.getTime() - startDate.getTime() > hintWorkTime) {
                        showToast("时间可能不合理");
                    }
                    tvEndTime.setText(result + TimeUtil.getHmTime(endDate.getTime()));
                    if (restStartDate != null) {
                        result = "";
                        // Example: start 22:00, rest picked at 01:00 on the same date. The rest
                        // time is not after the start, so it moves one day forward and the text
                        // gets the "next day" prefix.
                        if (restStartDate.getTime() <= startDate.getTime()) {//如果 休息开始时间比开始时间小 则可能是第二天
                            restStartDate = TimeUtil.getAfterDayDate(restStartDate);
                            result = "第二天 ";
                        }
                        // Undoes an earlier forward shift that no longer fits. For example, a rest
                        // start at next-day 01:00 lies more than a day past a new start of 00:30,
                        // so it moves back to 01:00 on the start's date.
                        if (restStartDate.getTime() > TimeUtil.getAfterDayDate(startDate).getTime()) {//超过开始时间一天则退回一天
                            restStartDate = TimeUtil.getBeforBayDate(restStartDate);
                        }
                        // Replaces the plain text the picker listener wrote with a version that
                        // may carry the "next day" prefix.
                        tvRestStartTime.setText(result + TimeUtil.getHmTime(restStartDate.getTime()));
                        if (restStartDate.getTime() > startDate.getTime() && restStartDate.getTime() < endDate.getTime()) {
                            if (restEndDate != null) {
                                result = "";
                                // Rest end is put onto the right day in the same way as rest
                                // start, before any comparison is made.
                                if (restEndDate.getTime() <= startDate.getTime()) {//如果 休息结束时间比开始时间小 则可能是第二天
                                    restEndDate = TimeUtil.getAfterDayDate(restEndDate);
                                    result = "第二天 ";
                                }
                                if (restEndDate.getTime() > TimeUtil.getAfterDayDate(startDate).getTime()) {//超过开始时间一天则退回一天
                                    restEndDate = TimeUtil.getBeforBayDate(restEndDate);
                                }
                                // Example: with a 60-minute rest time, hintRestTime is 3,600,000
                                // ms, so a 90-minute rest only warns and is kept.
                                if (restEndDate.getTime() - restStartDate.getTime() > hintRestTime) {
                                    showToast("时间可能不合理");
                                }
                                tvRestEndTime.setText(result + TimeUtil.getHmTime(restEndDate.getTime()));
                                if (restEndDate.getTime() > startDate.getTime() && restEndDate.getTime() < endDate.getTime()) {
                                    if (restEndDate.getTime() <= restStartDate.getTime()) {
                                        showToast("休息结束时间必须大于休息开始时间");
                                        tvRestEndTime.setText("");
                                        restEndDate = null;
                                    }
                                } else {
                                    showToast("休息时间必须在开始结束时间之内");
                                    tvRestEndTime.setText("");
                                    restEndDate = null;
                                }
                            }
                        } else {
                            showToast("休息时间必须在开始结束时间之内");
                            tvRestStartTime.setText("");
                            restStartDate = null;
                            tvRestEndTime.setText("");
                            restEndDate = null;
                        }
                    }
                }
            }
        }
    }

    private void showStartTimePickerView() {
        if (startTimePicker == null) {
            startTimePicker = TimePickerUtil.getHmPickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the raw picked Date; onDateChange then checks it and shows the
                    // formatted time.
                    startDate = date;
                    onDateChange();
                }
            });
        }
        startTimePicker.show();
    }

    private void showEndTimePicker() {
        if (endTimePicker == null) {
            endTimePicker = TimePickerUtil.getHmPickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    endDate = date;
                    onDateChange();
                }
            });
        }
        endTimePicker.show();
    }

    private void showRestStartTimePickerView() {
        if (restStartTimePicker == null) {
            restStartTimePicker = TimePickerUtil.getHmPickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    restStartDate = date;
                    // Shows the plain time at once. If a start time exists, onDateChange
                    // overwrites this text or clears it.
                    tvRestStartTime.setText(TimeUtil.getHmTime(restStartDate.getTime()));
                    onDateChange();
                }
            });
        }
        restStartTimePicker.show();
    }

    private void showRestEndTimePicker() {
        if (restEndTimePicker == null) {
            restEndTimePicker = TimePickerUtil.getHmPickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    restEndDate = date;
                    tvRestEndTime.setText(TimeUtil.getHmTime(date.getTime()));
                    onDateChange();
                }
            });
        }
        restEndTimePicker.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Only changes visibility. Rest dates chosen earlier are kept while the row is hidden, but
        // submit sends them only when "rest" is checked.
        if (i == R.id.rb_rest) {
            llRest.setVisibility(View.VISIBLE);
        } else if (i == R.id.rb_not_rest) {
            llRest.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_ensure)
    public void onViewClicked() {
        // Checks run in order, and the first missing field stops the submit with its own toast.
        if (TextUtils.isEmpty(CommonUtil.getEditText(edName))) {
            showToast("请输入班次名称");
        } else if (startDate == null) {
            showToast("请选择开始时间");
        } else if (endDate == null) {
            showToast("请选择结束时间");
        } else {
            // Rest times are required only when the rest option is checked.
            if (rgIsRest.getCheckedRadioButtonId() == R.id.rb_rest) {
                if (restStartDate == null) {
                    showToast("请选择休息开始时间");
                    return;
                }
                if (restEndDate == null) {
                    showToast("请选择休息结束时间");
                    return;
                }
            }
            showProgressDialog("请稍后...");
            JsonObject parms = new JsonObject();
            // "id" is sent only in edit mode; without it the request carries no id.
            if (groupSchedulingEntity != null) {
                parms.addProperty("id", groupSchedulingEntity.getObjectId());
            }
            parms.addProperty("groupId", groupId);
            parms.addProperty("name", CommonUtil.getEditText(edName));
            // Times are sent as epoch milliseconds, including any one-day shift made by
            // onDateChange.
            parms.addProperty("workStart", startDate.getTime());
            parms.addProperty("workEnd", endDate.getTime());
            boolean isRest = rgIsRest.getCheckedRadioButtonId() == R.id.rb_rest;
            parms.addProperty("rest", isRest);
            if (isRest) {
                // Both dates are non-null here, having been checked above, so getRestTime returns
                // their millisecond values.
                parms.addProperty("restStart", getRestTime(restStartDate));
                parms.addProperty("restEnd", getRestTime(restEndDate));
            }
            NetService.getInstance().shiftAddOrEdit(CommonUtil.getRequestBody(parms.toString()))
                    .compose(this.<GroupSchedulingEntity>bindLifeCycle())
                    .subscribe(new AbsAPICallback<GroupSchedulingEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            hideProgress();
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(GroupSchedulingEntity groupSchedulingEntity) {
                            hideProgress();
                            // The callback parameter hides the field of the same name, so the
                            // outer instance is named to test for add mode. In add mode the saved
                            // shift goes back to the caller under "value_1"; in edit mode an event
                            // is posted.
                            if (AddGroupSchedulingActivity.this.groupSchedulingEntity == null) {
                                Intent intent = new Intent();
                                intent.putExtra("value_1", groupSchedulingEntity);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                EventBus.getDefault().post(new GroupSchedulingEntity());
                            }
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns null for a null date and the date's milliseconds otherwise.
     */
    private Long getRestTime(Date restDate) {
        return restDate == null ? null : restDate.getTime();
    }

    @Override
    protected void loadData() {
        NetService.getInstance().locationDefultSetting(locationId)
                .compose(this.<LocationDefultSetting>bindLifeCycle())
                .subscribe(new AbsAPICallback<LocationDefultSetting>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(LocationDefultSetting locationDefultSetting) {
                        loadingComplete(0);
                        // Converts the setting's start and end with the project's TimeUtil, not
                        // the base library's.
                        hintStartTime = com.gardevik.scheduling.utils.TimeUtil.getLongTimeByHms(locationDefultSetting.getStart());
                        // When the end is not later than the start, the period crosses midnight.
                        // Example: start 22:00, end 06:00 makes hintEndTime next-day 06:00.
                        if (com.gardevik.scheduling.utils.TimeUtil.getLongTimeByHms(locationDefultSetting.getEnd()) > com.gardevik.scheduling.utils.TimeUtil.getLongTimeByHms(locationDefultSetting.getStart())) {
                            hintEndTime = com.gardevik.scheduling.utils.TimeUtil.getLongTimeByHms(locationDefultSetting.getEnd());
                        } else {
                            hintEndTime = TimeUtil.getAfterDayDate(new Date(com.gardevik.scheduling.utils.TimeUtil.getLongTimeByHms(locationDefultSetting.getEnd()))).getTime();
                        }
                        // Working hours become milliseconds (hours × 3,600,000), and rest time
                        // becomes milliseconds from minutes (× 60,000). The long literal makes the
                        // multiplication run in long arithmetic.
                        hintWorkTime = locationDefultSetting.getWorkingHour() * 1000L * 60 * 60;
                        hintRestTime = locationDefultSetting.getRestTime() * 1000L * 60;
                    }
                });
    }
}
