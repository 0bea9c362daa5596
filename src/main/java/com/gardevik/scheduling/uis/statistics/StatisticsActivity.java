/*
 * Shows an attendance statistics screen whose list holds a summary, a per-shift ranking and paged
 * abnormal-attendance rows for a day, week, month or year range. Tab selection and the date
 * pickers set the shared startTime, endTime, isWeek and type fields, then start a reload. A page-0
 * load chains three requests: the summary goes to index 0, the ranking adds a title and rank entry
 * at indices 1 and 2 and fills mShiftList, and the abnormal list is appended after them. Choosing
 * another shift in the popup replaces only indices 1 and 2; staff events from the bus open a staff
 * detail screen.
 */
package com.gardevik.scheduling.uis.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.statistcs.BaseStatisticsEntity;
import com.gardevik.scheduling.entity.statistcs.CountEntity;
import com.gardevik.scheduling.entity.statistcs.ExceptionEntity;
import com.gardevik.scheduling.entity.statistcs.RankEntity;
import com.gardevik.scheduling.entity.statistcs.TitleEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//考勤统计页面
public class StatisticsActivity extends BaseStateRefreshingLoadingActivity<BaseStatisticsEntity> {

    @BindView(R.id.statistics_tab)
    TabLayout mTabLayout;
    @BindView(R.id.statement_date)
    TextView statementDate;

    /**
     * Pickers are built lazily on first use and then reused; the day and week tabs share
     * timePicker, whose listener reads type when a date is picked.
     */
    private TimePickerView timePicker, mMonthTimePicker, mYearTimePicker;
    /**
     * Shifts offered in the popup, taken from the latest page-0 ranking. The list is cleared and
     * refilled in place and never reassigned.
     */
    private List<RankEntity.ShiftBaseResponseListBean> mShiftList;
    /**
     * Tabs in position order (day, week, month, year), so a tab's index equals the type value it
     * sets.
     */
    private ArrayList<TabLayout.Tab> mTabs;
    private PopupWindow popupWindow;
    /**
     * True only while the week tab is active; sent with every summary, ranking and abnormal
     * request.
     */
    private boolean isWeek;
    /**
     * Day chosen for the day tab. The day-ranking requests always use it, whatever the active tab.
     */
    private long mSelectTime;
    /**
     * Today's formatted date, captured once in initViews; the later label checks compare against
     * it.
     */
    private String currentDay;
    /**
     * Range sent to the server. Every tab and picker rewrites both startTime and endTime before
     * reloading, so they always describe the same range.
     */
    private String startTime;
    private String endTime;
    /**
     * Month and year of the moment the screen opened, compared with the picked month or year.
     */
    private int currentMonth;
    private int currentYear;
    /**
     * Picked month, week and year; 0 means nothing picked yet, and the tab then falls back to the
     * current time.
     */
    private long monthTime;
    /**
     * Position of the selected tab: 0 day, 1 week, 2 month, 3 year. The loaders use it to choose
     * between the day ranking and the ranged ranking.
     */
    private int type;
    /**
     * Shift shown in the ranking, set from the first shift of a page-0 load or from a popup
     * choice; null until one of those runs.
     */
    private Long mShiftId;
    private long weekTime;
    private long yearTime;
    /**
     * Name of the shift shown in the day ranking title; the ranged loaders use the first shift's
     * name directly.
     */
    private String currentShfitName;
    /**
     * Stays 0 when no default location is stored.
     */
    private long locationId;

    public StatisticsActivity() {
        // Created here so the list exists before any view setup or network callback touches it.
        mShiftList = new ArrayList<>();
    }

    @Override
    protected String getTitleText() {
        return "排行榜";
    }

    @Override
    protected MultiItemTypeAdapter<BaseStatisticsEntity> getAdapter() {
        // Wraps mItems itself, so the loaders change the shown rows by editing mItems and
        // notifying the adapter.
        return new StatisticsAdapter(this, mItems);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The stored default location, if there is one, limits every request to that location.
        PlaceChooseEntity location = DataSharedPreferences.getLocationDefult();
        if (location != null) {
            locationId = location.getObjectId();
        }
        //设置当前的时间
        Calendar calendar = Calendar.getInstance();
        // Start and end both hold today, so the first summary covers a single day, matching the
        // day tab.
        mSelectTime = calendar.getTimeInMillis();
        startTime = TimeUtil.getYMdTime(mSelectTime);
        currentDay = TimeUtil.getYMdTime(mSelectTime);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        endTime = startTime;
        statementDate.setText(TimeUtil.getYMdTimeDot(mSelectTime));
        super.initViews(savedInstanceState);
        mTabs = new ArrayList<>();
        // Tabs are added in the order 0 day, 1 week, 2 month, 3 year; onTabSelected maps
        // getPosition() to these values.
        TabLayout.Tab day = mTabLayout.newTab();
        mTabLayout.addTab(day.setText("按天"));
        TabLayout.Tab week = mTabLayout.newTab();
        mTabLayout.addTab(week.setText("按周"));
        TabLayout.Tab month = mTabLayout.newTab();
        mTabLayout.addTab(month.setText("按月"));
        TabLayout.Tab year = mTabLayout.newTab();
        mTabLayout.addTab(year.setText("按年"));
        mTabs.add(day);
        mTabs.add(week);
        mTabs.add(month);
        mTabs.add(year);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each case sets isWeek and the range before reloading, because all three requests
                // read these fields.
                type = tab.getPosition();
                Calendar calendar1 = Calendar.getInstance();
                switch (type) {
                    case 0:
                        isWeek = false;
                        startTime = TimeUtil.getYMdTime(mSelectTime);
                        if (currentDay.equals(startTime)) {
                            mTabs.get(0).setText("按天");
                        } else {
                            mTabs.get(0).setText("按天");
                        }
                        endTime = startTime;
                        autoRefresh();
                        statementDate.setText(startTime);
                        break;
                    case 1:
                        isWeek = true;
                        //如果为0，则设置为今天所在的周
                        if (weekTime == 0) {
                            // With no picked week, the week starts today.
                            startTime = TimeUtil.getYMdTime(mSelectTime);
                            calendar1.setTimeInMillis(mSelectTime);
                        } else {
                            startTime = TimeUtil.getYMdTime(weekTime);
                            calendar1.setTimeInMillis(weekTime);
                        }
                        //判断当前按钮是否为本周
                        if (currentDay.equals(TimeUtil.getYMdTime(calendar1.getTimeInMillis()))) {
                            mTabs.get(1).setText("按周");
                        } else {
                            mTabs.get(1).setText("按周");
                        }
                        // The week end is seven days after the start; a start on day 10 of a month
                        // gives an end on day 17.
                        calendar1.add(Calendar.DAY_OF_MONTH, 7);
                        endTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                        statementDate.setText(startTime);
                        autoRefresh();
                        break;
                    case 2:
                        isWeek = false;
                        //判断月为0时
                        if (monthTime == 0) {
                            //设置当前月
                            statementDate.setText(com.gardevik.scheduling.utils.TimeUtil.getYm(calendar1.getTimeInMillis()));
                            // With no picked month, the current month is used. The day is set to
                            // its minimum (1), then to the actual maximum; for a 30-day month that
                            // gives day 1 to day 30.
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMinimum(Calendar.DAY_OF_MONTH));
                            startTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                        } else {

                            calendar1.setTimeInMillis(monthTime);
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMinimum(Calendar.DAY_OF_MONTH));
                            startTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            statementDate.setText(com.gardevik.scheduling.utils.TimeUtil.getYm(monthTime));
                        }
                        // calendar1 now holds the chosen month's last day, so its MONTH is the
                        // chosen month.
                        if (currentMonth == calendar1.get(Calendar.MONTH)) {
                            mTabs.get(2).setText("按月");
                        } else {
                            mTabs.get(2).setText("按月");
                        }
                        autoRefresh();
                        break;
                    case 3:
                        isWeek = false;
                        if (yearTime == 0) {
                            statementDate.setText(com.gardevik.scheduling.utils.TimeUtil.getY(calendar1.getTimeInMillis()));
                            // The month is set to January before the day is set to 1. After that,
                            // moving to December and then setting the day to its actual maximum
                            // (31) gives 1 January to 31 December, and the day never spills into
                            // another month.
                            calendar1.set(Calendar.MONTH, calendar1.getActualMinimum(Calendar.MONTH));
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMinimum(Calendar.DAY_OF_MONTH));
                            startTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            calendar1.set(Calendar.MONTH, calendar1.getActualMaximum(Calendar.MONTH));
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                        } else {
                            calendar1.setTimeInMillis(yearTime);
                            calendar1.set(Calendar.MONTH, calendar1.getActualMinimum(Calendar.MONTH));
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMinimum(Calendar.DAY_OF_MONTH));
                            startTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            calendar1.set(Calendar.MONTH, calendar1.getActualMaximum(Calendar.MONTH));
                            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.getActualMaximum(Calendar.DAY_OF_MONTH));
                            endTime = TimeUtil.getYMdTime(calendar1.getTimeInMillis());
                            statementDate.setText(com.gardevik.scheduling.utils.TimeUtil.getY(yearTime));
                        }
                        // calendar1 has been moved to 31 December of the chosen year, so YEAR is
                        // still that year.
                        if (currentYear == calendar1.get(Calendar.YEAR)) {
                            mTabs.get(3).setText("按年");
                        } else {
                            mTabs.get(3).setText("按年");
                        }
                        autoRefresh();
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ((StatisticsAdapter) mInnerAdapter).setChooseClassClickListener(new StatisticsAdapter.ChooseClassClickListener() {
            @Override
            public void onClicKView(View view, TextView textView) {
                // The popup is offered only when there are at least two shifts; with zero or one
                // shift there is nothing to switch to.
                if (mShiftList.size() < 2) {
                    showToast("无更多班次");
                } else {
                    showPoupWindow(view, textView);
                }
            }

            @Override
            public void onClickRank(int rankType) {
                // The rank screen gets the rank kind, the current shift, the active range and the
                // tab type. putLong unboxes mShiftId, so a shift must already have been loaded.
                Bundle bundle = new Bundle();
                bundle.putInt("value_1", rankType);
                bundle.putLong("value_2", mShiftId);
                bundle.putString("value_3", startTime);
                bundle.putString("value_4", endTime);
                bundle.putInt("value_5", type);
                startActivity(StatisticsRankActivity.class, bundle);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the bus no longer delivers events to this
        // screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives a staff row from the abnormal list through the bus. Only id, head image and name
     * are copied into a StaffPerson before the staff detail screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoStaff(ExceptionEntity.StaffResponseBean bean) {
        if (bean != null) {
            StaffPerson person = new StaffPerson();
            person.setObjectId(bean.getObjectId());
            person.setImgHead(bean.getImgHead());
            person.setName(bean.getName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("value_1", person);
            startActivity(StaffDetailsActivity.class, bundle);

        }
    }


    /**
     * Same destination as gotoStaff, for events that already carry a StaffPerson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoStaff1(StaffPerson bean) {
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("value_1", bean);
            startActivity(StaffDetailsActivity.class, bundle);

        }
    }


    private void showPoupWindow(View v, final TextView textView) {
        // The popup, its list and its click listener are built once. The listener keeps the
        // textView from the first call, and later calls only show the popup again under the new
        // anchor.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            // Gives the popup a transparent background drawable and a fixed width of 70 dp.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setWidth(ScreenUtil.dp2px(70));
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_branch_view, null, false);
            popupWindow.setContentView(view);
            ListView list = (ListView) view.findViewById(R.id.poupwindow_list);
            list.setDividerHeight(ScreenUtil.dp2px(0.5f));
            //班次实体类
            ArrayAdapter<RankEntity.ShiftBaseResponseListBean> adapter = new ArrayAdapter<RankEntity.ShiftBaseResponseListBean>(this, R.layout.banci_item, mShiftList);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (textView != null) {
                        textView.setText(mShiftList.get(position).getShiftName());
                        currentShfitName = mShiftList.get(position).getShiftName();
                        showProgressDialog("正在加载");
                        // Only the ranking is reloaded for the new shift. The Long argument picks
                        // the Long overloads, which replace indices 1 and 2 and leave the summary
                        // and abnormal rows alone.
                        mShiftId = mShiftList.get(position).getShiftId();
                        if (type == 0) {
                            getRankData(mShiftId);
                        } else {
                            getOtherRankData(mShiftId);
                        }
                    }
                    // Runs on every choice, even when no label was given.
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAsDropDown(v);
    }

    @OnClick(R.id.statement_date)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.statement_date:
                //显示日
                if (type == 0 || type == 1) {
                    if (timePicker == null) {
                        timePicker = TimePickerUtil.getTimeFromTodayPickerView(StatisticsActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                if (statementDate != null) {
                                    statementDate.setText(TimeUtil.getYMdTimeDot(date.getTime()));
                                }
                                if (type == 1) {
                                    weekTime = date.getTime();
                                    startTime = TimeUtil.getYMdTime(weekTime);
                                    Calendar c = Calendar.getInstance();
                                    c.setTimeInMillis(weekTime);
                                    c.add(Calendar.DAY_OF_MONTH, 7);
                                    endTime = TimeUtil.getYMdTime(c.getTimeInMillis());
                                    if (currentDay.equals(startTime)) {
                                        mTabs.get(1).setText("按周");
                                    } else {
                                        mTabs.get(1).setText("按周");
                                    }
                                } else {
                                    mSelectTime = date.getTime();
                                    startTime = TimeUtil.getYMdTime(mSelectTime);
                                    if (currentDay.equals(startTime)) {
                                        mTabs.get(0).setText("按天");
                                    } else {
                                        mTabs.get(0).setText("按天");
                                    }
                                    endTime = startTime;
                                }
                                showProgressDialog("正在加载");
                                // A page-0 reload that rebuilds the summary, the ranking and the
                                // abnormal list for the new range.
                                loadData(0);
                            }
                        });
                    }
                    timePicker.show();
                }
                if (type == 2) {
                    if (mMonthTimePicker == null) {
                        mMonthTimePicker = TimePickerUtil.getStatementTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar c = Calendar.getInstance();
                                monthTime = date.getTime();
                                c.setTime(date);
                                // Month range from the picked date: day set to 1, then to the
                                // month's actual maximum.
                                c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(c.DAY_OF_MONTH));
                                startTime = TimeUtil.getYMdTime(c.getTimeInMillis());
                                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(c.DAY_OF_MONTH));
                                endTime = TimeUtil.getYMdTime(c.getTimeInMillis());
                                //按月
                                if (currentMonth == c.get(Calendar.MONTH)) {
                                    mTabs.get(2).setText("按月");
                                } else {
                                    mTabs.get(2).setText("按月");
                                }
                                // monthTime keeps the picked date, so switching away from the
                                // month tab and back restores this month.
                                statementDate.setText(com.gardevik.scheduling.utils.TimeUtil.getYm(monthTime));
                                showProgressDialog("正在加载");
                                loadData(0);
                            }
                        });
                    }
                    mMonthTimePicker.show();
                }
                if (type == 3) {
                    if (mYearTimePicker == null) {
                        mYearTimePicker = TimePickerUtil.getYearTimePickerView(this, new TimePickerView.OnTimeSelectListener() {

                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                yearTime = date.getTime();
                                // Same January-first, December-last order as the year tab, so the
                                // range spans the whole picked year.
                                c.set(Calendar.MONTH, c.getActualMinimum(c.MONTH));
                                c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(c.DAY_OF_MONTH));
                                startTime = TimeUtil.getYMdTime(c.getTimeInMillis());
                                c.set(Calendar.MONTH, c.getActualMaximum(c.MONTH));
                                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(c.DAY_OF_MONTH));
                                endTime = TimeUtil.getYMdTime(c.getTimeInMillis());
                                // The label shows the bare year number.
                                statementDate.setText(c.get(Calendar.YEAR) + "");
                                //按年
                                if (currentYear == c.get(Calendar.YEAR)) {
                                    mTabs.get(3).setText("按年");
                                } else {
                                    mTabs.get(3).setText("按年");
                                }
                                showProgressDialog("正在加载");
                                loadData(0);
                            }
                        });
                    }
                    mYearTimePicker.show();
                }
                break;
        }
    }

    /**
     * Sets a month range as yyyy-MM-dd strings: the first day of time's month, and the end depends
     * on whether that month is the current month.
     */
    private void setStartAndEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        int current_month = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //当月开始时间
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        startTime = sdf.format(date);
        // Only the month numbers are compared, not the years.
        if (calendar.get(Calendar.MONTH) == current_month) {
            Calendar calendar1 = Calendar.getInstance();
            // For the current month the end is yesterday. If today is day 15, the end is day 14.
            // If today is day 1, the end is day 0, which a lenient Calendar rolls back to the
            // previous month's last day.
            calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - 1);
            date = calendar1.getTime();
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            date = calendar.getTime();
        }
        endTime = sdf.format(date);
    }

    @Override
    protected void loadData(final int page) {
        // A page above 0 only appends further abnormal rows. Page 0 rebuilds the whole list,
        // starting with the summary.
        if (page > 0) {
            getAbnormalSituation(page);
        } else {
            NetService.getInstance().generalStatistic(isWeek, startTime, endTime, locationId).subscribe(new AbsAPICallback<CountEntity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    showToast(ex.getDisplayMessage());
                    showState(3);
                }

                @Override
                public void onNext(CountEntity countEntity) {
                    // Both lists are cleared before the ranking is refilled, so shifts from an
                    // earlier range never linger.
                    mItems.clear();
                    mShiftList.clear();
                    // When every count in the summary is zero, the empty state is shown and no
                    // ranking or abnormal request is made.
                    if (countEntity.getShiftNumber() == 0 && countEntity.getEarlyGoNumber() == 0 && countEntity.getPeopleNumber() == 0 && countEntity.getLateNumber() == 0 && countEntity.getWorkHour() == 0) {
                        showState(1);
                        hideProgress();
                        refreshComplete(true);
                    } else {
                        // The summary always sits at index 0; the rank title and entry added next
                        // become indices 1 and 2.
                        mItems.add(countEntity);
                        //加载排行数据
                        if (type == 0) {
                            //天
                            getRankData(page);
                        } else {
                            //周 月 年
                            getOtherRankData(page);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the day ranking for a chosen shift. It expects mItems to hold the summary at 0, a
     * rank title at 1 and the rank entry at 2, and swaps out indices 1 and 2.
     */
    private void getRankData(Long shiftId) {
        // The day comes from mSelectTime, not startTime.
        NetService.getInstance().getRankDay(shiftId, TimeUtil.getYMdTime(mSelectTime), locationId).subscribe(new AbsAPICallback<RankEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(RankEntity rankEntity) {
                hideProgress();
                rankEntity.setDay(true);
                // Index 1 is removed and the new title inserted, then index 2 is removed and the
                // new rank inserted, so the list keeps its length and the later abnormal rows keep
                // their place.
                mItems.remove(1);
                TitleEntity rankTitle = new TitleEntity("排行榜");
                rankTitle.setDefaultClass(currentShfitName);
                mItems.add(1, rankTitle);
                mItems.remove(2);
                mItems.add(2, rankEntity);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Ranged counterpart of getRankData(Long), sent with isWeek and the current start and end.
     * Unlike the day version, it leaves currentShfitName out of the title update and does not
     * change mShiftList.
     */
    private void getOtherRankData(Long shiftId) {
        NetService.getInstance().getOtherRankDay(isWeek, shiftId, startTime, endTime, locationId).subscribe(new AbsAPICallback<RankEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showState(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(RankEntity rankEntity) {
                rankEntity.setDay(false);
                hideProgress();
                mItems.remove(1);
                TitleEntity rankTitle = new TitleEntity("排行榜");
                rankTitle.setDefaultClass(currentShfitName);
                mItems.add(1, rankTitle);
                mItems.remove(2);
                mItems.add(2, rankEntity);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void getOtherRankData(final int page) {
        // Passing null as the shift leaves the choice of shift to the server; the first shift in
        // the reply becomes the default.
        NetService.getInstance().getOtherRankDay(isWeek, null, startTime, endTime, locationId).subscribe(new AbsAPICallback<RankEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showState(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(RankEntity rankEntity) {
                rankEntity.setDay(false);
                // When no shifts come back, no rank title or entry is added, and the abnormal rows
                // follow the summary directly.
                if (rankEntity != null && rankEntity.getShiftBaseResponseList() != null && rankEntity.getShiftBaseResponseList().size() > 0) {
                    TitleEntity rankTitle = new TitleEntity("排行榜");
                    rankTitle.setDefaultClass(rankEntity.getShiftBaseResponseList().get(0).getShiftName());
                    mItems.add(rankTitle);
                    mItems.add(rankEntity);
                    mShiftList.addAll(rankEntity.getShiftBaseResponseList());
                    mShiftId = rankEntity.getShiftBaseResponseList().get(0).getShiftId();
                }
                // Called whether or not shifts came back, so a page-0 load always ends with the
                // abnormal request, and that request calls refreshComplete.
                getAbnormalSituation(page);
            }
        });
    }


    private void getRankData(final int page) {
        NetService.getInstance().getRankDay(null, TimeUtil.getYMdTime(mSelectTime), locationId).subscribe(new AbsAPICallback<RankEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showState(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(RankEntity rankEntity) {
                rankEntity.setDay(true);
                if (rankEntity != null && rankEntity.getShiftBaseResponseList() != null && rankEntity.getShiftBaseResponseList().size() > 0) {
                    TitleEntity rankTitle = new TitleEntity("排行榜");
                    // Here currentShfitName is also kept, so a later popup switch on the day tab
                    // has a title to reuse.
                    currentShfitName = rankEntity.getShiftBaseResponseList().get(0).getShiftName();
                    rankTitle.setDefaultClass(currentShfitName);
                    mItems.add(rankTitle);
                    mItems.add(rankEntity);
                    mShiftList.addAll(rankEntity.getShiftBaseResponseList());
                    mShiftId = rankEntity.getShiftBaseResponseList().get(0).getShiftId();
                }
                getAbnormalSituation(page);
            }
        });
    }

    private void getAbnormalSituation(final int page) {
        // Pages through abnormal rows for the current range. On page 0 it is the last step of the
        // chain; for higher pages loadData calls it directly.
        NetService.getInstance().getAbnormalSituation(isWeek, startTime, endTime, locationId, page).subscribe(new AbsAPICallback<List<ExceptionEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
                refreshComplete(false);
            }

            @Override
            public void onNext(List<ExceptionEntity> exceptionEntity) {
                hideProgress();
                if (exceptionEntity != null && exceptionEntity.size() > 0) {
                    // The section title is added only on page 0, so later pages append rows under
                    // the existing title.
                    if (page == 0) {
                        TitleEntity exceptionTitle = new TitleEntity("异常情况");
                        exceptionTitle.setException(true);
                        mItems.add(exceptionTitle);
                    }
                    mItems.addAll(exceptionEntity);
                }
                // Reached for an empty or null page too, so the refresh always finishes.
                refreshComplete(true);
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, BaseStatisticsEntity item, int position) {
        if (item instanceof RankEntity) {

        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_statistics;
    }
}
