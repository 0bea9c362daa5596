/*
 * Builds the form for creating one scheduling entry of four kinds and sends it to the server as a
 * JSON body. The kind is an integer type read from the fragment arguments. Date and time pickers
 * fill their labels in place. Staff, shift and address are picked in separate activities, and
 * their results come back as EventBus events that update the shared fields and labels. The
 * fragment registers on the bus in init and unregisters in onDestroy. On commit, onClick checks
 * the fields the current type needs, then saveData builds the request; success closes the host
 * activity and posts a refresh event.
 */
package com.gardevik.scheduling.uis.fragments.scheduling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.RefreshEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.ClassGroupEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTask;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.LocationSelectorActivity;
import com.gardevik.scheduling.uis.activities.scheduling.ClassOrderListActivity;
import com.gardevik.scheduling.uis.activities.staff.GroupStaffListActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffChooseActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建班次
 */

public class CreateClassFragment extends BaseFragment {

    @BindView(R.id.rl_rest)
    RelativeLayout rl_rest;
    @BindView(R.id.rl_choose_staff)
    RelativeLayout rl_choose_staff;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.pre_tv_title)
    TextView title;
    @BindView(R.id.tv_name)
    EditText className;
    @BindView(R.id.tv_date)
    TextView date_txt;
    @BindView(R.id.tv_class_order)
    TextView class_order;
    @BindView(R.id.tv_start_time)
    TextView start_time;
    @BindView(R.id.tv_end_time)
    TextView end_time;
    @BindView(R.id.tv_staff)
    TextView staff;
    @BindView(R.id.new_class_total_time)
    TextView total_time;
    @BindView(R.id.tv_address)
    TextView address;
    @BindView(R.id.rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.task_explain)
    EditText task_explain;
    @BindView(R.id.tv_rest)
    TextView rest_time;
    /**
     * Entry kind from argument value_1, default 0. Types 2 and 3 use the second layout and free
     * start and end time pickers, and types 1 and 4 pick a predefined shift. Type 3 hides the
     * address and rest rows, type 2 hides the rest row and type 4 hides the staff row.
     */
    private int classType;
    private String classDate;
    private long startTime;
    private long endTime;
    /**
     * Set only by onPoiChoosed. For type 2 its coordinates are required on commit, and only type 2
     * sends them.
     */
    private PoiItem addressPoi;

    /**
     * Object id of the shift picked through ClassOrderListActivity, set by onClassOrderChoosed and
     * otherwise -1. It is sent as schedulingId for types 1 and 4 and passed to
     * StaffChooseActivity.
     */
    private int chooseBanciId=-1;
    /**
     * Current staff selection. Each selection event replaces it, and it is nulled when a new shift
     * is picked or a save fails. Validation treats null and empty alike as no staff, and saveData
     * turns its ids into staffIds.
     */
    private ArrayList<StaffPerson> principalPerson;

    /**
     * Types 2 and 3 share the second layout; every other value, including the default 0, uses the
     * first.
     */
    @Override
    public int getContentViewId() {
        int layoutId = R.layout.fragment_creat_class;
        if (classType == 2 || classType == 3) {
            layoutId = R.layout.fragment_create_class_2;
        }
        return layoutId;
    }


    /**
     * Reads the arguments before calling super.onCreateView, so classType and classDate are
     * already set if the base class calls getContentViewId or init during that call. The arguments
     * bundle is dereferenced directly, so the fragment must be created with arguments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        classType = bundle.getInt("value_1", 0);
        classDate = bundle.getString("value_2");
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Shows the passed-in date, then sets the title and hides rows by type. Any type outside 1 to
     * 4 keeps the layout's defaults.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        date_txt.setText(classDate);
        EventBus.getDefault().register(this);
        switch (classType) {
            case 1:
                title.setText("新建排班");
                break;
            case 2:
                title.setText("新建外勤");
                rl_rest.setVisibility(View.GONE);
                break;
            case 3:
                title.setText("新建临时班次");
                rl_address.setVisibility(View.GONE);
                rl_rest.setVisibility(View.GONE);
                break;
            case 4:
                title.setText("新建空缺班");
                rl_choose_staff.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Ends the registration made in init, so the default bus no longer delivers events to this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every bound click lands here. Most cases open a picker or an activity, and tv_commit checks
     * the form, then saves. A failed check shows a toast and breaks out of the switch before
     * saveData, so only the first missing field is reported.
     */
    @Override
    @OnClick({R.id.tv_commit, R.id.rl_date, R.id.rl_class_order, R.id.rl_choose_staff
            , R.id.rl_start_time, R.id.rl_end_time,R.id.rl_rest,R.id.rl_address})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_commit:
                // Types 2 and 3 need staff label text, a date, and start and end times. Type 2
                // also needs an address that has coordinates. This staff check reads the label,
                // not principalPerson.
                if (classType == 2 || classType == 3) {
                    if (TextUtils.isEmpty(CommonUtil.getEditText(staff))) {
                        showToast("请选择人员");
                        break;
                    }

                    if (TextUtils.isEmpty(CommonUtil.getEditText(date_txt))) {
                        showToast("请选择日期");
                        break;
                    }
                    if (classType!=3&&(addressPoi == null || addressPoi.getLatLonPoint() == null)) {
                        showToast("请设置地址");
                        break;
                    }
                    if (TextUtils.isEmpty(CommonUtil.getEditText(start_time))) {
                        showToast("请选择开始时间");
                        break;
                    }
                    if (TextUtils.isEmpty(CommonUtil.getEditText(end_time))) {
                        showToast("请选择结束时间");
                        break;
                    }
                } else {
                    // Types 1 and 4 need a date and a shift. Staff is required only for type 1,
                    // since type 4 hides the staff row.
                    if (classType!=4&&(principalPerson == null || principalPerson.size() == 0)) {
                        showToast("请选择人员");
                        break;
                    }
                    if (TextUtils.isEmpty(CommonUtil.getEditText(date_txt))) {
                        showToast("请选择日期");
                        break;
                    }
                    if (TextUtils.isEmpty(CommonUtil.getEditText(class_order))) {
                        showToast("请选择班次");
                        break;
                    }
                }


                // The dialog stays up until onNext or onResultError hides it.
                showProgressDialog("正在保存");
                saveData();
                break;
            // Only types 2 and 3 have free end times. For other types the row does nothing,
            // because times come from the chosen shift.
            case R.id.rl_end_time:
                if (classType == 2 || classType == 3) {
                    TimePickerUtil.getBottomTimeChoosePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // endTime is assigned only after the comparison passes. A rejected
                            // pick keeps the stored value.
                            long pickedEnd = date.getTime();
                            long time = pickedEnd - startTime;
                            if (time<0){
                                showToast("结束时间不能小于开始时间");
                            }else {
                                endTime = pickedEnd;
                                String timeNoHour = TimeUtil.getHmTime(endTime);
                                end_time.setText(timeNoHour);
                                // If no start has been picked, startTime is 0 and the comparison
                                // above passes for any pick. This check then leaves the total
                                // label unchanged until a start exists.
                                if (startTime != 0 && endTime != 0) {
                                    time = endTime - startTime;
                                    total_time.setText(com.gardevik.scheduling.utils.TimeUtil.getformatTime(time));
                                }
                            }

                        }
                    }).show();
                }
                break;
            // The date label text is what saveData sends and what StaffChooseActivity receives.
            case R.id.rl_date:
                TimePickerUtil.getTaskEndTimePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        date_txt.setText(com.gardevik.scheduling.utils.TimeUtil.getTimeNoHour(date.getTime()));
                    }
                }).show();
                break;
            // The chosen shift comes back through onClassOrderChoosed.
            case R.id.rl_class_order:
                startActivity(ClassOrderListActivity.class);
                break;

            // Works like the end-time case in reverse. A pick is refused only when an end is
            // already set and the pick is after it. For example, with end 17:00, picking 18:00
            // keeps the old startTime and label.
            case R.id.rl_start_time:
                if (classType == 2 || classType == 3) {
                    TimePickerUtil.getBottomTimeChoosePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            long pickedStart = date.getTime();
                            if (endTime != 0&&endTime-pickedStart<0) {
                                showToast("开始时间不能大于结束时间");
                            } else {
                                startTime = pickedStart;
                                String time = TimeUtil.getHmTime(startTime);
                                start_time.setText(time);
                                if (startTime != 0 && endTime != 0) {
                                    long time1 = endTime - startTime;
                                    total_time.setText(com.gardevik.scheduling.utils.TimeUtil.getformatTime(time1));
                                }
                            }

                        }
                    }).show();
                }
                break;
            case R.id.rl_rest:
                if (classType == 2 || classType == 3) {
                }


                break;
            // Type 1 sends the date, the shift id and any current selection to
            // StaffChooseActivity, so it refuses to open until a date and a shift are shown. Other
            // types go through choosePerson with the stored default location.
            case R.id.rl_choose_staff:
                if (classType == 1) {
                    if (TextUtils.isEmpty(CommonUtil.getEditText(date_txt)) ||
                            TextUtils.isEmpty(CommonUtil.getEditText(class_order))) {
                        showToast("请先选择日期和班次");
                        break;
                    }
                    Bundle bundle=new Bundle();
                    bundle.putString("value_1", CommonUtil.getEditText(date_txt));
                    // The int shift id is stored as a long extra.
                    bundle.putLong("value_2",chooseBanciId);


                    if (principalPerson!=null){
                        bundle.putParcelableArrayList("value_3", principalPerson);
                    }
                    startActivity(StaffChooseActivity.class, bundle);
                } else {
                    PlaceChooseEntity placeChooseEntity = DataSharedPreferences.getLocationDefult();
                    choosePerson(placeChooseEntity);
                }
                break;

            case R.id.rl_address:
                startActivity(LocationSelectorActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Users whose stored role range is 1 open GroupStaffListActivity with no extras. Everyone else
     * opens StaffListActivity with a location StaffTask built from the given entity's object id,
     * plus fixed flag extras. On that second path placeChooseEntity is read directly and must not
     * be null.
     */
    private void choosePerson(PlaceChooseEntity placeChooseEntity) {
        UserEntity userEntity = DataSharedPreferences.getUserBean();
        if (userEntity != null && userEntity.getRoleRange() == 1) {
            startActivity(GroupStaffListActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("value_1", false);
            bundle.putInt("value_2", 1);
            bundle.putParcelable("value_8", new StaffTask("location", placeChooseEntity.getObjectId()));
            bundle.putInt("value_5", 266);
            bundle.putBoolean("value_7", true);
            bundle.putBoolean("value_10", true);
            startActivity(StaffListActivity.class, bundle);
        }
    }

    /**
     * Builds the request from label and edit text and from the picked objects, not from startTime
     * and endTime. Every value except the coordinates is added as a string. For example, type 3
     * with staff ids 12 and 7 sends locationId, type "3", date, staffIds "12,7", workStart,
     * workEnd and explain, plus name if one was typed.
     */
    private void saveData() {
        JsonObject jsonObject = new JsonObject();
        // The location id comes from the stored user, so a stored user with a location must exist
        // when saving.
        jsonObject.addProperty("locationId", ""+DataSharedPreferences.getUserBean().getLocation().getObjectId());
        jsonObject.addProperty("type", classType+"");
        jsonObject.addProperty("date", CommonUtil.getEditText(date_txt));

        if (classType==1||classType==4) {
            jsonObject.addProperty("schedulingId", chooseBanciId+"");
        }
        if (principalPerson!=null) {
            jsonObject.addProperty("staffIds", getPersonIdString(principalPerson));
        }

        String name = CommonUtil.getEditText(className);
        if (!TextUtils.isEmpty(name)){
            jsonObject.addProperty("name", name);
        }
        // Address and coordinates are sent only for type 2, matching the check that requires them
        // only there.
        if (classType == 2 && addressPoi != null) {
            String addresstr = CommonUtil.getEditText(address);
            jsonObject.addProperty("address", addresstr);
            LatLonPoint latLonPoint = addressPoi.getLatLonPoint();
            jsonObject.addProperty("longitude", latLonPoint.getLongitude());
            jsonObject.addProperty("latitude", latLonPoint.getLatitude());
        }

        // Start and end are read back from their label text and converted by getTimeHm. explain is
        // sent even when it is empty.
        if (classType == 2 || classType == 3) {
         jsonObject.addProperty("workStart", com.gardevik.scheduling.utils.TimeUtil.getTimeHm(CommonUtil.getEditText(start_time)));
         jsonObject.addProperty("workEnd",com.gardevik.scheduling.utils.TimeUtil.getTimeHm(CommonUtil.getEditText(end_time)));

            jsonObject.addProperty("explain", CommonUtil.getEditText(task_explain));
        }

        String s = jsonObject.toString();
        NetService.getInstance().createScheduling(CommonUtil.getRequestBody(s)).compose(this.<String>bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                staff.setText("");
                if (principalPerson != null) {
                    principalPerson.clear();
                }
                principalPerson = null;
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String entity) {
                hideProgress();
                showToast("新建成功");
                getActivity().finish();
                EventBus.getDefault().post(new RefreshEntity());
            }

        });
    }

    /**
     * Joins object ids with commas and drops the last comma. For ids 12 and 7 the builder holds
     * "12,7," and "12,7" is returned. A null or empty list gives an empty string.
     */
    private String getPersonIdString(List<StaffPerson> listSelected) {
        StringBuilder builder = new StringBuilder();
        if (listSelected != null && listSelected.size() > 0) {
            for (StaffPerson personEntity : listSelected) {
                builder.append(personEntity.getObjectId()).append(",");
            }
        }
        if (builder.length() > 1) {
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }


    /**
     * Single-pick result. It replaces any earlier selection with a one-person list and shows that
     * person's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrincipalChoosed(RadioedEntity radioFinishEntity) {
        if (radioFinishEntity!=null&&radioFinishEntity.getStaffPerson()!=null){
            StaffPerson staffPerson=radioFinishEntity.getStaffPerson();
            principalPerson=new ArrayList<>();
            principalPerson.add(staffPerson);
            staff.setText(staffPerson.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassOrderChoosed(ClassGroupEntity.SchedulingBean classOrderItemEntity) {
        if (classOrderItemEntity != null) {
             // Staff chosen earlier were picked for the previous date and shift, which
             // StaffChooseActivity receives, so picking a new shift clears them. Only the labels
             // get the shift's times; startTime and endTime are not changed.
             principalPerson=null;
            staff.setText("");
            class_order.setText(classOrderItemEntity.getNameX());
            chooseBanciId=classOrderItemEntity.getObjectId();
            long workStart = classOrderItemEntity.getWorkStart();
            start_time.setText(TimeUtil.getHmTime(workStart));
            long workEnd = classOrderItemEntity.getWorkEnd();
            end_time.setText(TimeUtil.getHmTime(workEnd));
            long time=0;
            long restStart = classOrderItemEntity.getRestStart();
            long restEnd = classOrderItemEntity.getRestEnd();
            // When both rest bounds are set, the rest break is left out of the total. For example,
            // work 09:00–18:00 with rest 12:00–13:00 gives 5 h + 3 h = 8 h. Otherwise the total is
            // end minus start.
            if (restStart!=0&&restEnd!=0){
                String start = TimeUtil.getHmTime(restStart);
                String end = TimeUtil.getHmTime(restEnd);
                rest_time.setText(start+"-"+end);
                time=workEnd-restEnd+(restStart-workStart);
            }else {
                rest_time.setText("无休息时间");
                time=workEnd-workStart;
            }

            total_time.setText(com.gardevik.scheduling.utils.TimeUtil.getformatTime(time));

        }
    }


    /**
     * Keeps the whole PoiItem, whose coordinates saveData reads, and shows its title in the
     * address row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiChoosed(PoiItem poiItem) {
        if (poiItem != null) {
            addressPoi = poiItem;
            address.setText(poiItem.getTitle());
        }
    }

    /**
     * Multi-pick result. It copies the chosen people into a new list and shows either the single
     * name or the first name with the total count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(PersonChoosedEntity personChoosedEntity) {
        if (personChoosedEntity != null) {
            principalPerson=new ArrayList<>();
            principalPerson.addAll(personChoosedEntity.getChoosed());
            if (principalPerson!=null&&principalPerson.size()>0){
                if (principalPerson.size()==1){
                    staff.setText(principalPerson.get(0).getName());
                }else {
                    staff.setText(principalPerson.get(0).getName()+"等共"+principalPerson.size()+"人");
                }

            }
        }
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    /**
     * The back button closes the whole host activity, not just this fragment.
     */
    @OnClick(R.id.pre_back_btn)
    public void backPressed(View view) {
        getActivity().finish();
    }
}
