/*
 * Shows attendance and task statistics for one location as a daily, monthly or personal report,
 * and opens detail screens from its counts and rows. The report kind is held twice: in which of
 * the three tab views is selected (read by getType) and in statementType. The time span is
 * currentTime plus the month range startTime/endTime that setStartAndEndTime derives from it. Each
 * tab, date or location change updates those fields first and then calls loadData, whose response
 * refills the adapter list and the task counters; the location list is fetched once at start and
 * feeds a drop-down popup that changes currentLocationId and reloads.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.MyAttendanceItem;
import com.gardevik.scheduling.entity.StatisticsParams;
import com.gardevik.scheduling.entity.StatisticsStatementEntity;
import com.gardevik.scheduling.entity.TaskParams;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.adapter.StatisticsStatementAdapter;
import com.gardevik.scheduling.uis.activities.mine.attendance.AttendanceDetailActivity;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.entities.PageListEntity;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshActivity;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import rx.Observable;

/**
 * 考勤统计
 */

public class StatisticsStatementActivity extends BaseRefreshActivity implements StatisticsStatementAdapter.OnStatementItemClickListener {

    /**
     * Date label for the shown period: a day in daily mode, a year and month in month and personal
     * modes; its text is also passed on to the detail screens.
     */
    @BindView(R.id.statement_date)
    TextView statementDate;
    /**
     * Holds the day, month and personal tabs; hidden when the user's role range is 0.
     */
    @BindView(R.id.rl_statement)
    LinearLayout rl_statment;
    /**
     * getType reads the selected state of these three tabs, so each tab handler selects one of
     * them and clears the other two.
     */
    @BindView(R.id.tv_day_statement)
    TextView dayStatement;
    @BindView(R.id.tv_month_statement)
    TextView monthStatement;
    @BindView(R.id.tv_my_statement)
    TextView myStatement;
    @BindView(R.id.pre_recycler_view)
    RecyclerView recyclerView;

    /**
     * Task counters filled by setTaskData; tapping their surrounding layouts runs taskOnClick.
     */
    @BindView(R.id.tv_task_num)
    TextView tv_taskNum;
    @BindView(R.id.tv_finish_num)
    TextView tv_finishNum;
    @BindView(R.id.tv_progress_num)
    TextView tv_progressNum;
    @BindView(R.id.tv_uncertain_num)
    TextView tv_uncertainNum;
    @BindView(R.id.tv_close_num)
    TextView tv_closeNum;
    @BindView(R.id.pre_tv_subbranch)
    TextView tv_subbranch;
    /**
     * Branch selector, visible only for role ranges other than 0 and 1; tapping it toggles the
     * location popup.
     */
    @BindView(R.id.pre_tv_subbranch_layout)
    LinearLayout subbranch_layout;
    /**
     * Switches between the progress, empty and content views; its empty/error action retries the
     * load.
     */
    @BindView(R.id.tv_statistics_statement_stateLayout)
    StateLayout stateLayout;
    /**
     * Placeholder shown when a response has task counts but no attendance rows.
     */
    @BindView(R.id.attendance_content)
    TextView tv_attendance;

    private StatisticsStatementAdapter mAdapter;
    /**
     * Backing list handed to mAdapter when it is built; loadData clears and refills this same list
     * and then notifies the adapter.
     */
    private ArrayList<StatisticsStatementEntity.CountAttendanceResponsesListBean> datas;

    /**
     * Locations from getLocationList; null until that request succeeds, which the branch click
     * handler treats like an empty list.
     */
    private ArrayList<PlaceChooseEntity> locationList;

    /**
     * Task counts in the order closed, unconfirmed, completed, doing, as written by setTaskData;
     * taskOnClick reads indexes 0 to 3 in that order. All zero until a response carries task
     * counts.
     */
    private int[] taskNums = new int[4];

    /**
     * Day and month pickers, each created on first use of the date label and reused afterwards.
     */
    private TimePickerView timePicker;
    private TimePickerView monthTimePickerView;
    private PopupWindow popupWindow;
    /**
     * First day of currentTime's month and the end of the range, both as yyyy-MM-dd, set by
     * setStartAndEndTime; used by month and personal queries and their detail screens.
     */
    private String startTime;
    private String endTime;

    /**
     * Millisecond instant the report is for; only its day (daily mode) or its month range (through
     * startTime/endTime) reaches a request.
     */
    private long currentTime;
    /**
     * Location id sent with daily and monthly queries and detail params; stays 0 if neither the
     * intent nor stored preferences supply one. The personal query does not send it.
     */
    private long currentLocationId;
    /**
     * Report kind, 1 day, 2 month, 3 personal; set alongside the tab selection and read by
     * taskOnClick and onItemClick, while loads use getType.
     */
    private int statementType = 0;
    private HashMap<String, String> parmas;

    @Override
    protected String getTitleText() {
        return "统计报表";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_statistic_statement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A caller can preselect a location: the boolean extra value_3 turns it on, value_1
        // carries the id and value_2 the display name. Otherwise the stored default location is
        // used, if there is one.
        if (getIntent().getBooleanExtra("value_3", false)) {
            currentLocationId = getIntent().getLongExtra("value_1", 0);
            tv_subbranch.setText(getIntent().getStringExtra("value_2"));
        } else {
            PlaceChooseEntity locationDefult = DataSharedPreferences.getLocationDefult();
            if (locationDefult != null) {
                currentLocationId = locationDefult.getObjectId();
                tv_subbranch.setText(locationDefult.getName());
            }
        }
        // The empty/error view's action reloads the kind of the currently selected tab.
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData(getType());
            }
        });
        stateLayout.showProgressView("正在加载...");
        initRecyclerView();
        // Starts on yesterday. Calendar is lenient by default, so on the 1st, setting day 0 rolls
        // back to the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        currentTime = calendar.getTimeInMillis();
        UserEntity userBean = DataSharedPreferences.getUserBean();
        // Role range chooses the layout: 0 gets only the personal report with no tabs and no
        // branch selector, 1 gets the tabs with a fixed location, and any other value also gets
        // the branch selector. Without a stored user the daily tab is selected and the date label
        // is left as it is.
        if (userBean != null) {
            if (userBean.getRoleRange() == 0) {
                tvTitle.setText("我的报表");
                rl_statment.setVisibility(View.GONE);
                subbranch_layout.setVisibility(View.GONE);
                statementType = 3;
                statementDate.setText(TimeUtil.getYmWithDot(currentTime));
                myStatement.setSelected(true);
            } else if (userBean.getRoleRange() == 1) {
                tvTitle.setText("统计报表");
                rl_statment.setVisibility(View.VISIBLE);
                subbranch_layout.setVisibility(View.GONE);
                statementType = 1;
                dayStatement.setSelected(true);
                statementDate.setText(TimeUtil.getYmdWithDot(currentTime));
            } else {
                tvTitle.setText("统计报表");
                rl_statment.setVisibility(View.VISIBLE);
                subbranch_layout.setVisibility(View.VISIBLE);
                statementType = 1;
                dayStatement.setSelected(true);
                statementDate.setText(TimeUtil.getYmdWithDot(currentTime));
            }
        } else {
            statementType = 1;
            dayStatement.setSelected(true);
        }
        // For role range 0 this range drives the first personal load: on day 15 it spans the 1st
        // to the 14th, and on the 1st, since yesterday lies in the previous month, it spans that
        // whole month.
        setStartAndEndTime(currentTime);
        loadData(getType());
        // Fetches page 0 of the locations for the branch popup, separately from the report load.
        getLocationList(0);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        setDivider(recyclerView);
        datas = new ArrayList<>();
        mAdapter = new StatisticsStatementAdapter(this, R.layout.activity_statement_item, datas);
        mAdapter.setOnStatementItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Derives the kind from the tab selection: day selected gives 1, else month selected gives 2,
     * else 3, so with no tab selected this still yields 3.
     */
    private int getType() {
        return dayStatement.isSelected() ? 1 : monthStatement.isSelected() ? 2 : 3;
    }

    private void setDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.black_divider)).sizeResId(R.dimen.spacing_divider).build());
    }


    /**
     * Opens the task list for one task status of the current report. The params carry yesterday's
     * or the picked day in daily mode and startTime, the first of the month, in month and personal
     * modes, with the month flag telling which; personal mode also sets the my-statistic flag.
     */
    @OnClick({R.id.statement_finish_layout, R.id.statement_process_layout, R.id.statement_undetermined_layout, R.id.statement_close_layout})
    public void taskOnClick(View view) {
        if (parmas == null) {
            parmas = new HashMap<>();
        }
        parmas.clear();
        TaskParams taskParams = new TaskParams();
        taskParams.setMyStatistic(false);
        taskParams.setMonth(true);
        if (statementType == 2) {
            taskParams.setMonth(true);
            taskParams.setDate(startTime);
        } else if (statementType == 1) {
            taskParams.setDate(TimeUtil.getYmd(currentTime, 0));
            taskParams.setMonth(false);
        } else if (statementType == 3) {
            taskParams.setDate(startTime);
            taskParams.setMonth(true);
            taskParams.setMyStatistic(true);
        }
        // The location id is set in every mode, including personal.
        taskParams.setLocationId(currentLocationId);

        Intent intent = new Intent(this, TaskDetailStatisticsActivity.class);
        // Status code per tapped layout: closed 3, unconfirmed 0, finished 2, in progress 1; the
        // count comes from taskNums, e.g. the finished layout sends type 2 and taskNums[2], the
        // completed count.
        switch (view.getId()) {
            case R.id.statement_close_layout:
                intent.putExtra("value_1", "已关闭");
                taskParams.setType(Integer.parseInt("3"));
                intent.putExtra("value_3", taskNums[0]);
                break;
            case R.id.statement_undetermined_layout:
                intent.putExtra("value_1", "未确定");
                taskParams.setType(Integer.parseInt("0"));
                intent.putExtra("value_3", taskNums[1]);
                break;
            case R.id.statement_finish_layout:
                intent.putExtra("value_1", "已完成");
                taskParams.setType(Integer.parseInt("2"));
                intent.putExtra("value_3", taskNums[2]);
                break;
            case R.id.statement_process_layout:
                intent.putExtra("value_1", "进行中");
                taskParams.setType(Integer.parseInt("1"));
                intent.putExtra("value_3", taskNums[3]);
                break;
        }
        // value_2 carries the params and value_4 the date label text exactly as displayed.
        intent.putExtra("value_2", taskParams);
        intent.putExtra("value_4", statementDate.getText().toString());
        startActivity(intent);
    }


    /**
     * Sets startTime to the first day of time's month and endTime to that month's last day, except
     * in the current month, where the end comes from today; e.g. a time in a past 30-day month
     * yields the 1st and the 30th. Both use yyyy-MM-dd in the default locale and time zone.
     */
    private void setStartAndEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        // The month and year fields are compared below.
        int current_month = calendar.get(Calendar.MONTH);
        // Read from now before the same instance is moved to time.
        int current_year = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // getActualMinimum is 1 for the Gregorian calendar; only the day changes, so month and
        // year still match time for the comparison below.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        startTime = dateFormat.format(date);

        if (calendar.get(Calendar.MONTH) == current_month && calendar.get(Calendar.YEAR) == current_year) {
            Calendar calendar1 = Calendar.getInstance();
            // If the month of time is the current month, the range ends yesterday instead of at
            // the month's end, or today on the 1st.
            if (calendar1.get(Calendar.DAY_OF_MONTH) > 1) {
                calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - 1);
            }
            // calendar1 keeps the current time of day; only its date part is formatted.
            date = calendar1.getTime();
        } else {
            // getActualMaximum depends on month and leap year, e.g. 29 for February of a leap
            // year, 31 for a 31-day month.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            date = calendar.getTime();
        }

        endTime = dateFormat.format(date);
    }

    @OnClick({R.id.statement_date, R.id.tv_day_statement, R.id.tv_month_statement, R.id.tv_my_statement, R.id.pre_tv_subbranch_layout})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.statement_date:
                // Any open location popup is closed before a picker opens or a tab changes.
                hidePopupwindow();
                // Month and personal modes pick a year and month and recompute the month range;
                // daily mode picks a day and only updates currentTime, since the daily query and
                // day details derive their date from it.
                if (getType() == 2 || getType() == 3) {
                    if (monthTimePickerView == null) {
                        // Built once and reused; the listener calls getType when a date is chosen,
                        // not when the picker was built.
                        monthTimePickerView = TimePickerUtil.getStatementTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                if (statementDate != null) {
                                    statementDate.setText(TimeUtil.getYmWithDot(date.getTime()));
                                }
                                currentTime = date.getTime();
                                setStartAndEndTime(date.getTime());
                                showProgressDialog("正在加载");
                                loadData(getType());
                            }
                        });
                    }
                    monthTimePickerView.show();
                } else {
                    if (timePicker == null) {
                        timePicker = TimePickerUtil.getTimeStatementDayPickerView(this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                if (statementDate != null) {
                                    statementDate.setText(com.leo.afbaselibrary.utils.TimeUtil.getYMdTimeDot(date.getTime()));
                                }
                                currentTime = date.getTime();
                                showProgressDialog("正在加载");
                                loadData(getType());
                            }
                        });
                    }
                    timePicker.show();
                }
                break;
            case R.id.tv_day_statement:
                // The day tab resets to yesterday with the same lenient day-minus-one step as
                // initViews; the month range is left untouched because daily loads do not use it.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
                hidePopupwindow();
                dayStatement.setSelected(true);
                monthStatement.setSelected(false);
                myStatement.setSelected(false);
                statementDate.setText(TimeUtil.getYmdWithDot(calendar.getTimeInMillis()));
                currentTime = calendar.getTimeInMillis();
                showProgressDialog("正在加载");
                statementType = 1;
                loadData(statementType);
                break;
            case R.id.tv_month_statement:
                hidePopupwindow();
                dayStatement.setSelected(false);
                monthStatement.setSelected(true);
                myStatement.setSelected(false);
                // The month tab resets to now, so the range becomes the 1st of this month through
                // yesterday, or through today on the 1st.
                statementDate.setText(TimeUtil.getYmWithDot(System.currentTimeMillis()));
                currentTime = System.currentTimeMillis();
                setStartAndEndTime(currentTime);
                showProgressDialog("正在加载");
                statementType = 2;
                loadData(statementType);
                break;
            case R.id.tv_my_statement:
                hidePopupwindow();
                dayStatement.setSelected(false);
                monthStatement.setSelected(false);
                myStatement.setSelected(true);
                // The personal tab resets to now the same way; its query uses that range and no
                // location.
                statementDate.setText(TimeUtil.getYmWithDot(System.currentTimeMillis()));
                currentTime = System.currentTimeMillis();
                setStartAndEndTime(currentTime);
                showProgressDialog("正在加载");
                statementType = 3;
                loadData(statementType);
                break;
            case R.id.pre_tv_subbranch_layout:
                // No locations (null or empty) only shows a toast, and a single location cannot be
                // switched, so it also only toasts. With two or more, a tap closes an open popup
                // or opens a closed one.
                if (locationList == null || locationList.size() == 0) {
                    showToast("无位置信息");
                } else {
                    if (popupWindow == null) {
                        if (locationList.size() == 1) {
                            showToast("无更多位置");
                        } else {
                            showPoupWindow(view, locationList);
                        }
                    } else {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        } else {
                            if (locationList.size() == 1) {
                                showToast("无更多位置");
                            } else {
                                showPoupWindow(view, locationList);
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * 隐藏位置选择popupwindow
     */
    private void hidePopupwindow() {
        // The null check covers a popup that was never built.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 获取分支机构列表
     */
    private void getLocationList(int page) {
        // Loads one page of locations and replaces locationList with its content. The branch label
        // turns secondary grey for a single location and main colour otherwise, matching the click
        // handler, which refuses to open the popup for one entry. On error only the message is
        // shown and locationList keeps its previous value.
        NetService.getInstance().locationList(page).compose(bindLifeCycle()).subscribe(new AbsAPICallback<PageListEntity<PlaceChooseEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(PageListEntity<PlaceChooseEntity> placeChooseEntityPageListEntity) {
                hideProgress();
                locationList = new ArrayList<>();
                locationList.addAll(placeChooseEntityPageListEntity.getContent());
                if (locationList.size() == 1) {
                    tv_subbranch.setTextColor(getResources().getColor(R.color.black_secondary));
                } else {
                    tv_subbranch.setTextColor(getResources().getColor(R.color.mainColor));
                }
            }
        });
    }


    /**
     * Chooses the request by kind: 1 sends the day derived from currentTime and the location, 2
     * sends startTime to endTime and the location, 3 sends startTime to endTime for the user's own
     * records. Any other kind builds no request.
     */
    private void loadData(int type) {
        Observable<StatisticsStatementEntity> observable = null;
        if (type == 1) //日查找
            observable = NetService.getInstance().getStatement(TimeUtil.getYmd(currentTime, type), currentLocationId);
        if (type == 2) // 月查找
            observable = NetService.getInstance().getStatementMoth(startTime, endTime, currentLocationId);
        if (type == 3) // 我的
            observable = NetService.getInstance().getMyStatement(startTime, endTime);

        if (observable != null) {
            observable.compose(bindLifeCycle()).subscribe(new AbsAPICallback<StatisticsStatementEntity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // Errors end both the progress dialog and the pull-to-refresh state and show
                    // the empty view, whose action retries.
                    hideProgress();
                    stateLayout.showEmptyView();
                    refreshComplete();
                    showToast(ex.getDisplayMessage());
                }

                @Override
                public void onNext(StatisticsStatementEntity statisticsStatementEntity) {
                    hideProgress();
                    refreshComplete();
                    // Cleared before the response is inspected, so rows from the previous load are
                    // not kept.
                    datas.clear();
                    // The whole screen is empty only when there are no attendance rows and no task
                    // counts; if either is present the content view is shown.
                    if ((statisticsStatementEntity.getCountAttendanceResponsesList() == null || statisticsStatementEntity.getCountAttendanceResponsesList().size() == 0) && statisticsStatementEntity.getCountTaskResponse() == null) {
                        stateLayout.showEmptyView();
                    } else {
                        if (statisticsStatementEntity.getCountAttendanceResponsesList() == null || statisticsStatementEntity.getCountAttendanceResponsesList().size() == 0) {
                            tv_attendance.setVisibility(View.VISIBLE);
                            tv_attendance.setText("暂无数据");
                        } else {
                            tv_attendance.setVisibility(View.GONE);
                        }
                        if (statisticsStatementEntity.getCountAttendanceResponsesList() != null && statisticsStatementEntity.getCountAttendanceResponsesList().size() > 0) {
                            datas.addAll(statisticsStatementEntity.getCountAttendanceResponsesList());
                        }
                        // The adapter is told whether this is a month-range result (kinds 2 and 3)
                        // or a single day.
                        if (type == 2 || type == 3) {
                            mAdapter.setMonth(true);
                        } else {
                            mAdapter.setMonth(false);
                        }
                        mAdapter.notifyDataSetChanged();
                        StatisticsStatementEntity.CountTaskResponseBean countTaskResponse = statisticsStatementEntity.getCountTaskResponse();
                        // The task counters and taskNums are rewritten only when the response has
                        // task counts; otherwise the previous values stay.
                        if (countTaskResponse != null) {
                            setTaskData(countTaskResponse);
                        }
                        stateLayout.showContentView();
                    }
                }
            });
        }

    }

    /**
     * Stores the counts in the closed, unconfirmed, completed, doing order that taskOnClick
     * indexes, and writes the total and each count followed by the unit suffix.
     */
    private void setTaskData(StatisticsStatementEntity.CountTaskResponseBean task) {
        taskNums = new int[]{task.getClosed(), task.getUnconfirmed(), task.getCompleted(), task.getDoing()};
        tv_taskNum.setText("任务总数" + task.getTotal() + "个");
        tv_finishNum.setText(task.getCompleted() + "个");
        tv_progressNum.setText(task.getDoing() + "个");
        tv_uncertainNum.setText(task.getUnconfirmed() + "个");
        tv_closeNum.setText(task.getClosed() + "个");
    }

    /**
     * Builds the popup on the first call only, binding its list to the list passed at that time;
     * later calls just show it again below the anchor v. Choosing an item sets the branch label
     * and currentLocationId, reloads the selected kind and dismisses the popup.
     */
    private void showPoupWindow(View v, final ArrayList<PlaceChooseEntity> datas) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            // The background drawable together with setOutsideTouchable lets a tap outside the
            // popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Fixed width of 120 dp converted to pixels; the height wraps the list.
            popupWindow.setWidth(ScreenUtil.dp2px(120));
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_branch_view, null, false);
            popupWindow.setContentView(view);
            ListView list = (ListView) view.findViewById(R.id.poupwindow_list);
            list.setDividerHeight(ScreenUtil.dp2px(0.5f));
            // ArrayAdapter shows each entry's toString() text in the item layout.
            ArrayAdapter<PlaceChooseEntity> adapter = new ArrayAdapter<PlaceChooseEntity>(this, R.layout.banci_item, datas);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The null check skips the update when the bound view is gone, but the popup
                    // is dismissed either way.
                    if (tv_subbranch != null) {
                        tv_subbranch.setText(datas.get(position).getName());
                        currentLocationId = datas.get(position).getObjectId();
                        showProgressDialog("正在加载");
                        loadData(getType());
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the kind of the current tab and keeps the date and location.
        loadData(getType());
    }

    @Override
    public void onItemClick(StatisticsStatementEntity.CountAttendanceResponsesListBean item, int position, int type) {
        hidePopupwindow();
        // Personal mode passes the row's id and type in a MyAttendanceItem, together with the
        // category and currentTime, to AttendanceDetailActivity.
        if (statementType == 3) { // 我的报表
            MyAttendanceItem myAttendanceItem = new MyAttendanceItem();
            myAttendanceItem.setObjectId(item.getObjectId());
            myAttendanceItem.setType(item.getType());
            Bundle bundle = new Bundle();
            bundle.putInt("value_1", type);
            bundle.putParcelable("value_2", myAttendanceItem);
            bundle.putLong("value_3", currentTime);
            startActivity(AttendanceDetailActivity.class, bundle);
        } else {
            StatisticsParams statisticsParams = new StatisticsParams();
            Intent intent = null;
            // Month mode sends the startTime to endTime range; day mode sends a single day from
            // currentTime.
            if (statementType == 2) {
                intent = new Intent(this, StatementMonthDetailActivity.class);
                statisticsParams.setDateStart(startTime);
                statisticsParams.setDateEnd(endTime);
            } else if (statementType == 1) {
                intent = new Intent(this, StatementDetailActivity.class);
                statisticsParams.setDate(TimeUtil.getYmd(currentTime, 0));
            }
            statisticsParams.setId(item.getObjectId());
            statisticsParams.setType(item.getType());
            statisticsParams.setFindType(type);
            statisticsParams.setLocationId(currentLocationId);
            // value_1 gets the category label and value_3 the row's count for it, e.g. type 2
            // sends the late count.
            switch (type) {
                case 1: // 正常
                    intent.putExtra("value_1", "正常");
                    intent.putExtra("value_3", item.getNormal());
                    break;
                case 2://  迟到
                    intent.putExtra("value_1", "迟到");
                    intent.putExtra("value_3", item.getLate());
                    break;
                case 3:// 早退
                    intent.putExtra("value_1", "早退");
                    intent.putExtra("value_3", item.getEarly());
                    break;
                case 4: // 缺卡
                    intent.putExtra("value_1", "缺卡");
                    intent.putExtra("value_3", item.getForget());
                    break;
                case 5: // 旷工
                    intent.putExtra("value_1", "旷工");
                    intent.putExtra("value_3", item.getAbsenteeism());
                    break;
                case 6: // 外勤
                    intent.putExtra("value_1", "外勤");
                    intent.putExtra("value_3", item.getOutside());
                    break;
            }
            // value_4 carries the params and value_6 the date label text as displayed.
            intent.putExtra("value_4", statisticsParams);
            intent.putExtra("value_6", statementDate.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed after the base back handling has run.
        super.onBackPressed();
        hidePopupwindow();
    }
}
