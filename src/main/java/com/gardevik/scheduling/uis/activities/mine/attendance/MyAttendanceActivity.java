/*
 * Lists one person's attendance for a chosen month. This is the signed-in user, or another staff
 * member when the intent's value_1 flag is set. getTitleText reads the intent, sets the range to
 * the current month and fills the header. loadData sends startTime and endTime to myAttendance and
 * replaces the list. Choosing a month in the shared time picker, from either the adapter's time
 * callback or the tv_time view, moves date and the range and reloads through autoRefresh. Clicking
 * a day opens AttendanceDetailActivity with the position, item, month and flag.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.MyAttendanceItem;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.mine.attendance.MyAttendanceAdapter;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyAttendanceActivity extends BaseStateRefreshingLoadingActivity<MyAttendanceItem> implements MyAttendanceAdapter.OnAttendancdItemClickListener,
        MyAttendanceAdapter.OnTimeClickListener {

    @BindView(R.id.tv_name_avar)
    TextView name_avar;
    @BindView(R.id.img_head)
    ImageView head;
    @BindView(R.id.tv_name)
    TextView name;
    @BindView(R.id.tv_time)
    TextView time;
    private TimePickerView attendanceTimePicker;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_attendance;
    }

    @Override
    protected String getTitleText() {
        // Intent state and the first range are set here, so startTime and endTime hold the current
        // month for loadData.
        other = getIntent().getBooleanExtra("value_1", false);
        staffPerson = getIntent().getParcelableExtra("value_2");
        date = System.currentTimeMillis();
        setStartAndEndTime(date);
        if (!other) {//本人考勤
            UserEntity userEntity = DataSharedPreferences.getUserBean();
            if (userEntity != null) {
                setHeadView(userEntity);
            }
        }
        return "考勤";
    }

    /**
     * Without a head image, the user's name fills the avatar text view instead of a circular image
     * being loaded. The month label always starts at the current month.
     */
    private void setHeadView(UserEntity userEntity) {
        String imgHead = userEntity.getImgHead();
        if (TextUtils.isEmpty(imgHead)) {
            name_avar.setText(userEntity.getName());
        } else {
            GlideUtils.loadCircleImage(this, imgHead, head);
        }
        name.setText(userEntity.getName());
        time.setText(TimeUtil.getYm(System.currentTimeMillis()));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
    }

    @Override
    protected MultiItemTypeAdapter<MyAttendanceItem> getAdapter() {
        // The activity serves as both the day-click listener and the time-click listener.
        return new MyAttendanceAdapter(this, mItems, this, this);
    }

    @Override
    protected void loadData(int page) {
        // The page is ignored: each load fetches the whole range and clears mItems first, so a
        // null or empty reply leaves the list empty.
        NetService.getInstance().myAttendance(startTime, endTime)
                .compose(this.bindLifeCycle())
                .subscribe(new AbsAPICallback<List<MyAttendanceItem>>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        // hideProgress closes any progress dialog that is showing; the failure
                        // then goes to refreshComplete and is shown as a toast.
                        hideProgress();
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<MyAttendanceItem> myAttendanceItemEntities) {
                        hideProgress();
                        mItems.clear();
                        if (myAttendanceItemEntities != null && myAttendanceItemEntities.size() > 0) {
                            mItems.addAll(myAttendanceItemEntities);
                        }
                        refreshComplete(true);
                    }

                });

    }

    @Override
    public void onAttendancdItemClick(int position, MyAttendanceItem item) {
        // The detail screen receives the row position, the item, the selected month's time and the
        // other-person flag under keys value_1 to value_4.
        Bundle bundle = new Bundle();
        bundle.putInt("value_1", position);
        bundle.putParcelable("value_2", item);
        bundle.putLong("value_3", date);
        bundle.putBoolean("value_4", other);
        startActivity(AttendanceDetailActivity.class, bundle);
    }

    @Override
    public void onTimeClick() {
        // The picker is created once and shared with onClickTime, so its listener is the one from
        // whichever method ran first; this listener reloads without showing the state layout's
        // progress view.
        if (attendanceTimePicker == null)
            attendanceTimePicker = TimePickerUtil.getAttendanceTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    MyAttendanceActivity.this.date = date.getTime();
                    setStartAndEndTime(MyAttendanceActivity.this.date);
                    time.setText(TimeUtil.getYm(date.getTime()));
                    autoRefresh();
                }
            });
        attendanceTimePicker.show();
    }

    /**
     * date is the time picked, or the current time at start. startTime and endTime are its month
     * range as yyyy-MM-dd strings for myAttendance.
     */
    private long date;
    private String startTime;
    private String endTime;
    /**
     * other is true when showing another staff member. It skips the signed-in user's header and is
     * passed on to the detail screen.
     */
    private boolean other;
    private StaffPerson staffPerson;

    @OnClick(R.id.tv_time)
    public void onClickTime(View view) {
        if (attendanceTimePicker == null)
            attendanceTimePicker = TimePickerUtil.getAttendanceTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    MyAttendanceActivity.this.date = date.getTime();
                    setStartAndEndTime(MyAttendanceActivity.this.date);
                    time.setText(TimeUtil.getYm(date.getTime()));
                    // Unlike the listener in onTimeClick, this one shows the state layout's
                    // progress view while the list reloads.
                    stateLayout.showProgressView();
                    autoRefresh();
                }
            });
        attendanceTimePicker.show();
    }

    /**
     * Reads the current month and year before moving the calendar to time, so the check below can
     * tell whether time falls in the current month. The start is always day 1. For the current
     * month on day 15, the range runs from day 1 to day 14 (yesterday). For any other month of 30
     * days, it runs from day 1 to day 30.
     */
    private void setStartAndEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);//记录当前月份
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        ///获取每月起始
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));//起始
        Date startDate = calendar.getTime();
        startTime = format.format(startDate);//格式化


        ///获取每月结束
        if (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year) {//如果当月 结束是前一天
            Calendar todayCalendar = Calendar.getInstance();//获取今天日期
            // Calendar is lenient, so on the 1st this rolls back to the previous month; the range
            // then ends on the 1st instead.
            todayCalendar.set(Calendar.DATE, todayCalendar.get(Calendar.DATE) - 1);//昨天
            if (todayCalendar.getTime().before(startDate)) todayCalendar.setTime(startDate);
            endTime = format.format(todayCalendar.getTime());
        } else {//如果非当月 结束是当月 最后一天
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));//月末
            Date endDate = calendar.getTime();//计算结束时间
            endTime = format.format(endDate);//格式化
        }
    }
}
