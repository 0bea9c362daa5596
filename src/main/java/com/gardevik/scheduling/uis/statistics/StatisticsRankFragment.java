/*
 * Shows a ranked list of staff for one attendance statistic over a day, week, month or year, and
 * lets the user pick another period. newInstance packs the rank kind, scheduling id, start and end
 * dates and period kind into the arguments; init reads them back, sets the date and sort labels
 * and attaches an adapter backed by mItems. Choosing a date in the picker for the current period
 * recomputes mDate and mEndDate and calls loadData. loadData picks a NetService query by rank kind
 * and by whether the period is a single day, then refills mItems and reports a loading state.
 * onRefresh runs the same loadData.
 */
package com.gardevik.scheduling.uis.statistics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.RankEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.uis.fragments.BaseStateRefreshingFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class StatisticsRankFragment extends BaseStateRefreshingFragment {
    /**
     * Rank kind, 1 to 4: clock-in time, clock-out time, working hours or task count. It chooses
     * both the label and the query in loadData.
     */
    private int type;
    private long schedulingId;
    @BindView(R.id.rank_date)
    TextView statementDate;
    private BaseAdapter<RankEntity> mAdapter;
    @BindView(R.id.pre_recycler_view)
    RecyclerView mRecyclerView;
    private ArrayList<RankEntity> mItems;
    /**
     * Unlike isDay and isWeek, which are derived from mDateType, this value is read again on every
     * date click to choose which picker opens.
     */
    private int mDateType;//日期类型 0 日 1 周 2 月 3 年
    /**
     * True only for date type 0. Single-day queries take one date, and every other period calls a
     * range endpoint.
     */
    private boolean isDay;
    /**
     * Only ever set to true, in init, for date type 1. It is passed as the first argument of each
     * range endpoint to tell a week apart from a month or year.
     */
    private boolean isWeek;//默认不是周
    /**
     * Start of the queried period. The picker callbacks overwrite it before each reload.
     */
    private String mDate;
    /**
     * End of the queried period. Only the range endpoints use it.
     */
    private String mEndDate;

    @BindView(R.id.rank_way)
    TextView rank_way;

    /**
     * The argument keys written here must match the keys read in init, and dateType must be 0 to 3
     * for the label switch there to set any text.
     */
    public static StatisticsRankFragment newInstance(int type, long schedulingId, String dateStr, String endDate, int dateType) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_1", type);
        bundle.putLong("value_2", schedulingId);
        bundle.putString("value_3", dateStr);
        bundle.putString("value_4", endDate);
        bundle.putInt("value_5", dateType);
        StatisticsRankFragment fragment = new StatisticsRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("value_1");
        schedulingId = bundle.getLong("value_2");
        mDate = bundle.getString("value_3");
        mEndDate = bundle.getString("value_4");
        // The default of 0 treats a missing date type as a single day.
        mDateType = bundle.getInt("value_5", 0);
        if (mDateType == 0) {
            isDay = true;
        } else {
            isDay = false;
        }
        if (mDateType == 1) {
            isWeek = true;
        }
        switch (mDateType) {
            case 0:
            case 1:
                statementDate.setText(mDate);
                break;
            case 2:
                // For the month type, mDate must hold at least seven characters. Its first seven
                // are shown, otherwise substring throws.
                statementDate.setText(mDate.substring(0, 7));
                break;
            case 3:
                // For the year type, only the first four characters of mDate are shown.
                statementDate.setText(mDate.substring(0, 4));
                break;
        }

        switch (type) {
            case 1:
                rank_way.setText("按上班时间排序");
                break;
            case 2:
                rank_way.setText("按下班时间排序");
                break;
            case 3:
                rank_way.setText("按工作时长排序");
                break;
            case 4:
                rank_way.setText("按任务最多排序");
                break;
            default:
                rank_way.setText("按上班时间排序");
                break;
        }
        // No data is fetched here. The first fetch happens in loadData, which runs from onRefresh
        // or after a date is picked.
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter keeps this exact list instance, so later updates must change it in place
        // rather than assign a new list.
        mItems = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Day and week picker, built on the first click and reused afterwards.
     */
    private TimePickerView timePicker;

    private BaseAdapter<RankEntity> getAdapter() {
        return new BaseAdapter<RankEntity>(getContext(), R.layout.clock_rank_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, RankEntity item, final int position) {
                // When the staff response is null, nothing is bound for this row, so it has no
                // name, avatar, rank or click handler.
                final RankEntity.StaffResponseBean response = item.getStaffResponse();
                if (response != null) {
                    holder.setText(R.id.rank_item_name, response.getName());
                    String imgHead = response.getImgHead();
                    // With no image address, the name-based text from StaffUtil.getShowName fills
                    // the avatar. Otherwise the circle image is loaded instead.
                    if(TextUtils.isEmpty(imgHead)){
                        holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(response.getName()));
                    }else{
                        holder.setCircleImage(R.id.img_head, imgHead);
                    }
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the id, image and name are copied into the StaffPerson handed
                            // to StaffDetailsActivity under "value_1".
                            StaffPerson person = new StaffPerson();
                            person.setObjectId(response.getObjectId());
                            person.setImgHead(response.getImgHead());
                            person.setName(response.getName());

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1", person);
                            startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });
                    // The rank is the 1-based adapter position, so the order returned by the
                    // server is the ranking. The third item shows "3".
                    holder.setText(R.id.rank_item_ranking, (position + 1) + "");

                    // Task ranking always shows a count. For the other kinds, a single day shows a
                    // time: total hours for type 3, or the clock time for types 1 and 2. Longer
                    // periods show a count followed by "次".
                    if (type == 4) {
                        holder.setText(R.id.rank_item_time, item.getTaskNumber() + "次");
                    } else {
                        if (isDay) {
                            if (type == 3) {
                                holder.setText(R.id.rank_item_time, TimeUtil.getHourTime(item.getTotalTime()));
                            } else {
                                holder.setText(R.id.rank_item_time, com.leo.afbaselibrary.utils.TimeUtil.getHmsTime(item.getClock()));
                            }
                        } else {
                            holder.setText(R.id.rank_item_time, item.getNumber() + "次");
                        }
                    }
                }
            }
        };
    }

    /**
     * This method is both the base-class override and the ButterKnife click target for the date
     * label. super.onClick runs first.
     */
    @Override
    @OnClick({R.id.rank_date})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rank_date:
                // The three checks below are exclusive because mDateType holds a single value, so
                // each click opens at most one picker.
                if (mDateType == 0 || mDateType == 1) {
                    if (timePicker == null) {
                        timePicker = TimePickerUtil.getTimeFromTodayPickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                // The label is null-checked because the picker can still report a
                                // selection after the views have been unbound.
                                if (statementDate != null) {
                                    statementDate.setText(com.leo.afbaselibrary.utils.TimeUtil.getYMdTimeDot(date.getTime()));
                                }
                                // The stored date and the shown date use different formats:
                                // getYMdTime is sent to the server, while getYMdTimeDot is only
                                // displayed.
                                mDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(date.getTime());
                                // Only the week view moves the end date, to seven days after the
                                // picked date. The day view keeps whatever mEndDate it already had.
                                if (mDateType == 1) {
                                    // Calendar.add rolls over month ends. Picking the 28th of a
                                    // 30-day month gives an end date on the 5th of the next month.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(date.getTime());
                                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                                    mEndDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
                                }
                                showProgressDialog("正在加载");
                                loadData();
                            }
                        });
                    }
                    timePicker.show();
                }
                if (mDateType == 2) {
                    if (mMonthTimePicker == null) {
                        mMonthTimePicker = TimePickerUtil.getStatementTimePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // The actual minimum day is 1 and the actual maximum is 28 to 31
                                // for the picked month. February in a leap year gives the 29th.
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                                mDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                mEndDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
                                statementDate.setText(TimeUtil.getYm(date.getTime()));
                                showProgressDialog("正在加载");
                                loadData();
                            }
                        });
                    }
                    mMonthTimePicker.show();
                }
                if (mDateType == 3) {
                    if (mYearTimePicker == null) {
                        mYearTimePicker = TimePickerUtil.getYearTimePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // The month is set before the day in both halves, so
                                // getActualMaximum for the day is taken from December, which gives
                                // the 31st. Setting the day first would use the picked month's
                                // length.
                                calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                                mDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
                                calendar.set(Calendar.MONTH, calendar.getActualMaximum(Calendar.MONTH));
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                                mEndDate = com.leo.afbaselibrary.utils.TimeUtil.getYMdTime(calendar.getTimeInMillis());
                                // The year is read from the adjusted calendar. Only the month and
                                // day changed, so it equals the picked year.
                                statementDate.setText(calendar.get(Calendar.YEAR) + "");
                                showProgressDialog("正在加载");
                                loadData();
                            }
                        });
                    }
                    mYearTimePicker.show();
                }
                break;
        }
    }

    /**
     * Both pickers are created lazily, once each, and their callbacks read mDateType only through
     * the click that opened them.
     */
    private TimePickerView mMonthTimePicker;//月考勤的时间选择器
    private TimePickerView mYearTimePicker;//年考勤的时间选择器

    private void loadData() {
        Observable<List<RankEntity>> observable = null;
        // Types 1 to 3 query by schedulingId. Type 4 queries by the saved default location
        // instead.
        switch (type) {
            case 1:
                if (isDay) {
                    observable = NetService.getInstance().getRabbitAttendance(schedulingId, mDate);//兔子
                } else {
                    observable = NetService.getInstance().getMonthRabbitAttendance(isWeek, schedulingId, mDate, mEndDate);
                }
                break;
            case 2:
                if (isDay) {
                    observable = NetService.getInstance().getSnailAttendance(schedulingId, mDate);//蜗牛
                } else {
                    observable = NetService.getInstance().getMonthSnailAttendance(isWeek, schedulingId, mDate, mEndDate);//蜗牛
                }

                break;
            case 3:
                if (isDay) {
                    observable = NetService.getInstance().getHorseAttendance(schedulingId, mDate);//马
                } else {
                    observable = NetService.getInstance().getMonthHorseAttendance(isWeek, schedulingId, mDate, mEndDate);//马
                }

                break;
            case 4:
                // The id falls back to 0 when no default location is stored. The request is still
                // sent with that value.
                long objectId = 0;
                PlaceChooseEntity entity = DataSharedPreferences.getLocationDefult();
                if (entity != null) {
                    objectId = entity.getObjectId();
                }
                if (isDay) {
                    observable = NetService.getInstance().getBeeAttendance(objectId, mDate);//蜜蜂
                } else {
                    observable = NetService.getInstance().getMonthBeeAttendance(isWeek, objectId, mDate, mEndDate);
                }
                break;
            default:
                break;
        }

        // A type outside 1 to 4 leaves the observable null. That case then ends the refresh and
        // reports state 1, the same state as an empty result.
        if (observable != null) {
            observable.subscribe(new AbsAPICallback<List<RankEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // On error the dialog and the refresh indicator are cleared, and state 3 is
                    // reported. mItems keeps its previous rows.
                    hideProgress();
                    loadingComplete(3);
                    showToast(ex.getDisplayMessage());
                    refreshComplete();
                }

                @Override
                public void onNext(List<RankEntity> rankEntities) {
                    hideProgress();
                    // The list is cleared before refilling, so each load replaces the rows instead
                    // of appending to them. A null or empty response leaves the list empty and
                    // reports state 1.
                    mItems.clear();
                    refreshComplete();
                    if (rankEntities != null && rankEntities.size() > 0) {
                        mItems.addAll(rankEntities);
                        loadingComplete(0);
                    } else {
                        loadingComplete(1);
                    }
                }
            });
        } else {
            hideProgress();
            refreshComplete();
            loadingComplete(1);
        }
    }

    @Override
    protected void dealLeackCanary() {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the current period with the mDate and mEndDate last set by
        // init or a picker.
        loadData();
    }
}
