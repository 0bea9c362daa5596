/*
 * Lists one user's attendance records for a single month, filtered by the attendance category
 * passed in from the previous screen. getTitleText reads the intent extras and works out the
 * month's start and end dates and the findType code. loadData then sends these, with the
 * attendance item's id and type, to fetch the whole list at once. Each row shows the date and
 * weekday, task, clock times, work and rest periods, the evaluation as stars with its remark, and
 * the career points score.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.text.TextUtils;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MyAttendanceItem;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceDetailEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 考勤详情
 */

public class AttendanceDetailActivity extends BaseStateRefreshingLoadingActivity<AttendanceDetailEntity> {
    /**
     * findType mirrors this value for 0 to 6 and is what the request actually sends.
     */
    private int type;//0:出勤次数 1:正常 2:迟到 3:早退 4:缺卡 5:旷工 6:外勤

    /**
     * Any millisecond time within the month to show; only its year and month affect the query.
     */
    private long date;

    private int findType;
    private MyAttendanceItem itemEntity;

    private String startTime;
    private String endTime;

    /**
     * Object id of the other staff member, set only when value_4 is true and a StaffPerson is
     * passed; otherwise it stays null.
     */
    private Long id;

    @Override
    public int getContentViewId() {
        return R.layout.activity_attendance_detail;
    }

    @Override
    protected String getTitleText() {
        // All extras are read here, so findType, startTime, endTime and itemEntity are ready only
        // after the title has been requested. loadData relies on all of them.
        type = getIntent().getIntExtra("value_1", 0);
        itemEntity = getIntent().getParcelableExtra("value_2");
        date = getIntent().getLongExtra("value_3",0);
        setStartAndEndTime(date);

        boolean isOtherUser = getIntent().getBooleanExtra("value_4",false);//true:查询他人信息 否则查看自己的
        if(isOtherUser){
            StaffPerson entity = getIntent().getParcelableExtra("value_5");//查询他人信息则不为空
            if(entity != null)
                id = entity.getObjectId();
        }
        return getTitleTextByType();
    }

    /**
     * 获取查询日期
     */
    private void setStartAndEndTime(long date) {
        // The current year and month are captured before the calendar is moved to date, because
        // the same instance is reused for the query month.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(date);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The start is day 1 of the date's month, formatted as yyyy-MM-dd.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));//1
        Date start = calendar.getTime();
        //开始日期
        startTime = simpleDateFormat.format(start);

        Calendar calendar1;
        Date end;
        //结束时间：如果是当月 则为前一天，否则为当月的最后一天
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {//当月
            calendar1 = Calendar.getInstance();
            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - 1);//减一天
            end = calendar1.getTime();
            if (end.before(start)) end = start;
        } else {//不是当月
            // Any other month runs to its last day, for example the 1st to the 30th of a 30-day
            // month.
            calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));//最后一天
            end = calendar.getTime();
        }
            //结束日期
        endTime = simpleDateFormat.format(end);
    }

    /**
     * findType follows the type code. Any code outside 0 to 6 gives an empty title.
     */
    private String getTitleTextByType() {
        String title = "";
        switch (type) {//0:出勤次数 1:正常 2:迟到 3:早退 4:缺卡 5:旷工 6:外勤
            case 0:
                title = "出勤次数";
                findType = 0;
                break;
            case 1:
                title = "正常";
                findType = 1;
                break;
            case 2:
                title = "迟到";
                findType = 2;
                break;
            case 3:
                title = "早退";
                findType = 3;
                break;
            case 4:
                title = "缺卡";
                findType = 4;
                break;
            case 5:
                title = "旷工";
                findType = 5;
                break;
            case 6:
                title = "外勤";
                findType = 6;
                break;
        }
        return title;
    }

    @Override
    protected MultiItemTypeAdapter<AttendanceDetailEntity> getAdapter() {
        return new BaseAdapter<AttendanceDetailEntity>(this, R.layout.activity_attendance_detail_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, AttendanceDetailEntity entity, int position) {
                holder.setText(R.id.tv_time, TimeUtil.getYmdCh(entity.getDate()) + " 星期" + TimeUtil.getDayOfWeed(entity.getDate()));//时间
                holder.setText(R.id.tv_task, (entity.getName() == null)?"":entity.getName());//任务
                // The clock line is hidden for code 5 (旷工). Otherwise a clock time of 0 counts as
                // missing: both 0 shows a single 缺卡, and only a 0 start gives something like
                // 打卡：缺卡-18:00.
                if(findType!=5) {
                    holder.setVisible(R.id.tv_clock, true);
                    long startTimeClock = entity.getWorkStartClock();
                    long endTimeClock = entity.getWorkEndClock();

                    if (startTimeClock == 0 && endTimeClock == 0) {
                        holder.setText(R.id.tv_clock, "打卡：缺卡");//打卡
                    } else {
                        holder.setText(R.id.tv_clock, "打卡：" + (startTimeClock == 0 ? "缺卡" : com.leo.afbaselibrary.utils.TimeUtil.getHmTime(startTimeClock)) + "-" + (endTimeClock == 0 ? "缺卡" : com.leo.afbaselibrary.utils.TimeUtil.getHmTime(endTimeClock)));//打卡
                    }
                }else{
                    holder.setVisible(R.id.tv_clock, false);
                }

                // Work and rest times are cast to long and formatted as hours and minutes. The
                // rest line is shown only when the entry has a rest period.
                holder.setText(R.id.tv_work, "工作：" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime((long) entity.getWorkStart()) + "-" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime((long) entity.getWorkEnd()));//工作
                if (entity.isHasRest()) {
                    holder.setVisible(R.id.tv_rest, true);
                    holder.setText(R.id.tv_rest, "休息：" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime((long) entity.getRestStart()) + "-" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime((long) entity.getRestEnd()));//休息
                } else {
                    holder.setVisible(R.id.tv_rest, false);
                }

                MaterialRatingBar ratingBar = holder.getView(R.id.mrb_score);
                // The score is halved for the star bar, so a score of 7 shows 3.5 stars. An
                // evaluated entry with an empty or null remark hides the remark block. An
                // unevaluated entry hides the block, the remark text and the stars.
                if (entity.isEvaluate()) {//已评价
                    ratingBar.setVisibility(View.VISIBLE);
                    float rating = (float) entity.getScoring()/2;
                    ratingBar.setRating(rating);

                    String remark = entity.getRemark();
                    if(TextUtils.isEmpty(remark)){
                        holder.setVisible(R.id.tv_info_layout,false);
                    }else {
                        holder.setVisible(R.id.tv_info_layout, true);
                        holder.setVisible(R.id.tv_info, true);
                        holder.setText(R.id.tv_info, entity.getRemark());//评分说明
                    }
                } else {
                    holder.setVisible(R.id.tv_info_layout, false);
                    holder.setVisible(R.id.tv_info, false);
                    ratingBar.setVisibility(View.GONE);
                }

                // Formatted with the China locale to two decimals, so 3.456 shows as 3.46.
                holder.setText(R.id.statement_detail_score, "职业积分：" + String.format(Locale.CHINA,"%.2f",entity.getIntegrationScore()));//职业积分
            }
        };
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    /**
     * The page number is ignored: each load fetches the full date range and replaces the list. A
     * failure keeps the current rows and shows a toast.
     */
    @Override
    protected void loadData(int page) {
        NetService.getInstance().myAttendanceDetail(itemEntity.getObjectId(),itemEntity.getType(),findType,startTime,endTime).compose(this.<List<AttendanceDetailEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<AttendanceDetailEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        loadingComplete(false, 1000);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<AttendanceDetailEntity> attendanceDetailEntities) {
                        mItems.clear();
                        mItems.addAll(attendanceDetailEntities);
                        loadingComplete(true, 1);
                    }
                });
    }

}
