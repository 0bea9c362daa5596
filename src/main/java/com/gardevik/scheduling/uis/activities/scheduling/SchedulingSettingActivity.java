/*
 * Lets a user view and edit the default scheduling settings of the location stored as the default
 * in shared preferences. initViews reads that location's id, loadData fetches its current settings
 * and fills the form, and each choice row opens a picker that writes the selection back into its
 * text view. On commit, geParams checks that the required fields have text, builds a JSON body
 * from the view texts, and commitData posts it, broadcasts a refresh event and closes with
 * RESULT_OK. One options picker is shared by four rows, and chooseType tells its listener which
 * field the chosen index belongs to.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.RefreshEntity;
import com.gardevik.scheduling.entity.WeekEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.LocationDefultSetting;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SchedulingSettingActivity extends BaseStateLoadingActivity {

    @BindView(R.id.setting_week)
    TextView settingWeek;
    @BindView(R.id.setting_start_time)
    TextView settingStartTime;
    @BindView(R.id.setting_end_time)
    TextView settingEndTime;
    @BindView(R.id.setting_totaltime)
    TextView settingTotalTime;
    @BindView(R.id.setting_restime)
    EditText settingRestTime;
    @BindView(R.id.setting_score)
    TextView settingScore;
    @BindView(R.id.setting_take_photo)
    TextView settingTakePhoto;

    /**
     * Built on first use and then reused; each time a row opens it, setPicker swaps in that row's
     * options.
     */
    private OptionsPickerView picker;
    /**
     * A single list instance that is cleared and refilled before every picker opening. The picker
     * listener captured this same instance when it was created, so its get(options1) reads the
     * options currently on screen.
     */
    private ArrayList<Object> chooseData;

    /**
     * Server id of the default location, read in initViews and used by both the settings load
     * request and the submitted body.
     */
    private long locationId;
    /**
     * Set only when the user picks a week in the picker; when non-null, its id replaces the loaded
     * weekday in the request.
     */
    private WeekEntity weekEntity;
    /**
     * Weekday number from the loaded settings, sent when the user has not picked a week.
     */
    private int weekday;

    @Override
    protected String getTitleText() {
        return "排班设置";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        chooseData = new ArrayList<>();
        PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
        locationId = placeChooseEntity.getObjectId();

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_scheduling_setting;
    }

    @OnClick({R.id.tv_commit, R.id.rl_setting_choose_week, R.id.rl_setting_choose_start_time, R.id.rl_setting_choose_end_time, R.id.rl_setting_choose_total_time, R.id.rl_setting_score, R.id.rl_setting_take_photo})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_commit:
                geParams();
                break;
            case R.id.rl_setting_choose_week:
                // Week options carry an id and a display name, and picking one stores the whole
                // entity in weekEntity.
                chooseType = 1;
                chooseData.clear();
                chooseData.add(new WeekEntity("1", "周一"));
                chooseData.add(new WeekEntity("2", "周二"));
                chooseData.add(new WeekEntity("3", "周三"));
                chooseData.add(new WeekEntity("4", "周四"));
                chooseData.add(new WeekEntity("5", "周五"));
                chooseData.add(new WeekEntity("6", "周六"));
                chooseData.add(new WeekEntity("7", "周日"));
                initPicker(chooseData);
                picker.show();
                break;
            case R.id.rl_setting_choose_start_time:
                // The start and end pickers write the formatted time straight into the text view,
                // and geParams later sends that text unchanged.
                TimePickerUtil.getSettingBottomTimeChoosePickerView(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        settingStartTime.setText(TimeUtil.getHmsTime(date.getTime()));
                    }
                }).show();

                break;
            case R.id.rl_setting_choose_end_time:
                TimePickerUtil.getSettingBottomTimeChoosePickerView(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        settingEndTime.setText(TimeUtil.getHmsTime(date.getTime()));
                    }
                }).show();
                break;
            case R.id.rl_setting_choose_total_time:
                chooseType = 2;
                chooseData.clear();
                // Options run from "1" to "24", so index 0 yields "1".
                for (int i = 1; i <= 24; i++) {
                    chooseData.add(i + "");
                }
                initPicker(chooseData);
                picker.show();
                break;
            case R.id.rl_setting_score:
                chooseType = 3;
                chooseData.clear();
                // Score options run from "1" to "10".
                for (int i = 1; i < 11; i++) {
                    chooseData.add(i + "");
                }
                initPicker(chooseData);
                picker.show();
                break;
            case R.id.rl_setting_take_photo:
                chooseType = 4;
                chooseData.clear();
                // Yes/no texts; geParams compares the shown text with "是" to set
                // defaultScheduling.
                chooseData.add("是");
                chooseData.add("否");
                initPicker(chooseData);
                picker.show();
                break;
        }

    }

    /**
     * Checks fields in form order and shows a toast only for the first empty one, so the request
     * goes out only when all six required fields have text. The take-photo row is not checked, and
     * an empty value there falls to the false branch below.
     */
    private void geParams() {
        if (TextUtils.isEmpty(CommonUtil.getEditText(settingWeek))) {
            showToast("请选择开始周");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(settingStartTime))) {
            showToast("请选择开始时间");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(settingEndTime))) {
            showToast("请选择结束时间");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(settingTotalTime))) {
            showToast("请选择总工时");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(settingRestTime))) {
            showToast("请选择休息时间");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(settingScore))) {
            showToast("请选择默认评分");
        } else {
            showProgressDialog("正在提交");
            JsonObject jsonObject = new JsonObject();
            // A picked week takes priority over the loaded weekday. For example, if 3 is loaded
            // and the user then picks 周五, the request sends "5", the entity's id string.
            if (weekEntity != null) {
                jsonObject.addProperty("weekday", weekEntity.getId());
            } else {
                jsonObject.addProperty("weekday", weekday);
            }
            jsonObject.addProperty("start", CommonUtil.getEditText(settingStartTime));
            jsonObject.addProperty("end", CommonUtil.getEditText(settingEndTime));
            jsonObject.addProperty("workingHour", CommonUtil.getEditText(settingTotalTime));
            jsonObject.addProperty("restTime", CommonUtil.getEditText(settingRestTime));
            jsonObject.addProperty("defaultScore", CommonUtil.getEditText(settingScore));
            jsonObject.addProperty("locationId", locationId);
            // When the answer is yes, the start and end times are sent a second time as the shift
            // times.
            if (CommonUtil.getEditText(settingTakePhoto).equals("是")) {
                jsonObject.addProperty("defaultScheduling", true);
                jsonObject.addProperty("shiftStartTime", CommonUtil.getEditText(settingStartTime));
                jsonObject.addProperty("shiftEndTime", CommonUtil.getEditText(settingEndTime));
            } else {
                jsonObject.addProperty("defaultScheduling", false);
            }
            jsonObject.addProperty("coercePhoto", false);
            commitData(jsonObject);
        }
    }

    /**
     * Posts the body bound to the activity lifecycle, and hides the progress dialog opened by
     * geParams on either outcome. On success it posts a RefreshEntity on the default EventBus so
     * subscribers can reload, then returns RESULT_OK to the caller and finishes.
     */
    private void commitData(JsonObject jsonObject) {
        NetService.getInstance().schdulingSetting(CommonUtil.getRequestBody(jsonObject.toString())).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                showToast("设置成功");
                EventBus.getDefault().post(new RefreshEntity());
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    /**
     * Creates the picker only once; later calls only replace its options.
     */
    private void initPicker(final ArrayList<Object> strings) {
        if (picker == null) {
            picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // onClick sets chooseType just before showing the picker, so the selected
                    // index is applied to the field of the row that was tapped.
                    switch (chooseType) {
                        case 1:

                            // The cast holds because chooseType 1 is set only together with
                            // WeekEntity options.
                            weekEntity = (WeekEntity) strings.get(options1);
                            settingWeek.setText(weekEntity.getName());

                            break;
                        case 2:
                            String objecct = (String) strings.get(options1);
                            settingTotalTime.setText(objecct);
                            break;
                        case 3:
                            settingScore.setText((String) strings.get(options1));
                            break;
                        case 4:
                            settingTakePhoto.setText((String) strings.get(options1));
                            break;
                    }
                }
            })
                    .setCyclic(false, false, false)
                    .setTitleText("")
                    .build();
        }
        picker.setPicker(strings);
    }

    @Override
    protected void loadData() {
        // Fetches the location's current settings and fills every field, so a submit without edits
        // resends the stored values.
        NetService.getInstance().locationDefultSetting(locationId).compose(bindLifeCycle()).subscribe(new AbsAPICallback<LocationDefultSetting>() {
            @Override
            protected void onResultError(ApiException ex) {
                loadingComplete(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(LocationDefultSetting locationDefultSetting) {
                loadingComplete(0);
                // A null result leaves the form empty, and geParams will then prompt for the first
                // field.
                if(locationDefultSetting!=null){
                    weekday=locationDefultSetting.getWeekday();
                    settingWeek.setText(getWeekName(weekday));
                    settingStartTime.setText(locationDefultSetting.getStart());
                    settingEndTime.setText(locationDefultSetting.getEnd());
                    // Numbers are turned into text so they go through the same text-based submit
                    // path as picked values.
                    settingTotalTime.setText(locationDefultSetting.getWorkingHour()+"");
                    settingRestTime.setText(locationDefultSetting.getRestTime()+"");
                    settingScore.setText(locationDefultSetting.getDefaultScore()+"");
                    // Mapped back to yes/no text so the comparison in geParams also works on
                    // loaded data.
                    settingTakePhoto.setText(locationDefultSetting.isDefaultScheduling()?"是":"否");
                }
            }
        });
    }

    /**
     * Maps 1 to 7 onto 周一 through 周日, the same ids the week picker uses. Any other value gives an
     * empty string, so the week field then fails validation on commit.
     */
    private String getWeekName(int weekday) {
        String weekdayText = "";
        switch (weekday) {
            case 1:
                weekdayText = "周一";
                break;
            case 2:
                weekdayText = "周二";
                break;
            case 3:
                weekdayText = "周三";
                break;
            case 4:
                weekdayText = "周四";
                break;
            case 5:
                weekdayText = "周五";
                break;
            case 6:
                weekdayText = "周六";
                break;
            case 7:
                weekdayText = "周日";
                break;
        }
        return weekdayText;
    }

    /**
     * Tells which picker is open: 1 week, 2 total hours, 3 score, 4 take photo. It is read by the
     * shared picker listener.
     */
    private int chooseType;

}
