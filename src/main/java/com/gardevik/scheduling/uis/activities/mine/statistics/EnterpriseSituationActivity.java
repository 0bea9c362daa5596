/*
 * Shows a monthly enterprise overview: a list of locations with per-location figures, fetched for
 * a yyyy-MM-dd start/end range that setStartAndEndTime derives from the chosen month. The shared
 * datas list holds one selection flag per column. initHead, the row adapter's convert and the
 * popup column chooser all index datas in the same order as tvContents and the item ids. Toggling
 * a flag in the popup therefore re-runs initHead and refreshes both lists. initViews must build
 * datas and the range before anything loads; loadData replaces mItems on page 0 and appends on
 * later pages. Tapping a row opens StatisticsStatementActivity for that location.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.EnterpriseSituationEntity;
import com.gardevik.scheduling.entity.EnterpriseSituationRowEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.EnterpriseSituationRowAdapter;
import com.gardevik.scheduling.utils.TimePickerUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 企业概况
 */

public class EnterpriseSituationActivity extends BaseRefreshLoadingActivity<EnterpriseSituationEntity> {
    /**
     * The header row is bound through the same ids (item_root, ll_situation_base, tv_group and so
     * on) that the situation_item rows use, so the header and the rows can be sized alike and
     * shown column by column.
     */
    @BindView(R.id.item_root)
    LinearLayout itemRoot;
    @BindView(R.id.enterprise_situation_stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.situation_date)
    TextView statementDate;
    @BindView(R.id.tv_employee)
    TextView tvEmployee;
    @BindView(R.id.tv_percent)
    TextView tvPercent;
    @BindView(R.id.tv_group)
    TextView tvGroup;
    @BindView(R.id.tv_credit_day)
    TextView tvCreditDay;
    @BindView(R.id.tv_credit)
    TextView tvCredit;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.img_detail)
    ImageView imgDetail;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_situation_base)
    LinearLayout llSituationBase;
    @BindView(R.id.ll_situation_more)
    LinearLayout llSituationMore;
    /**
     * Time at creation; it picks the month that is shown and fetched first.
     */
    private long currentTime;
    /**
     * Header cells in column order: group, employee, attendance, credit, single-day credit, time.
     * Index i matches datas.get(i).
     */
    private TextView tvContents[];
    /**
     * Column choices, one per header cell: six entries, with the first three selected at start.
     * The popup adapter holds this same list, so its toggles are seen by initHead and convert.
     */
    private List<EnterpriseSituationRowEntity> datas;
    /**
     * Created when the chooser is first opened and reused afterwards; null until then.
     */
    private PopupWindow popupWindow;
    private EnterpriseSituationRowAdapter rowAdapter;
    /**
     * Range bounds in yyyy-MM-dd, written only by setStartAndEndTime and sent with each request.
     */
    private String startTime;
    private String endTime;
    private boolean rowShow[] = {true, true, true, false, false, false,};

    private TimePickerView monthTimePickerView;

    @Override
    protected String getTitleText() {
        return "企业概况";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_enterprise_situation;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must run first: it sets currentTime, datas and tvContents, which the following lines and
        // initHead read.
        initDatas();
        super.initViews(savedInstanceState);
        // Pull-to-refresh is turned off, so reloads come from the month picker or from the
        // error/empty action.
        mLayoutRefresh.setEnabled(false);
        statementDate.setText(TimeUtil.getYmWithDot(currentTime));
        // Sets startTime and endTime for the current month before the first request is made.
        setStartAndEndTime(currentTime);
        initHead();
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());

        // Retrying from the error or empty view reloads the current page.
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
    @OnClick({R.id.situation_date, R.id.situation_more_info})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.situation_date:
                showDate();
                break;
            case R.id.situation_more_info:
                // The same button opens and closes the chooser. The first tap creates it, a tap
                // while it is showing dismisses it, and any other tap shows it again.
                if (popupWindow == null) {
                    showPoupWindow(getView(R.id.tv_check_item), datas);
                } else if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPoupWindow(getView(R.id.tv_check_item), datas);
                }
                break;
        }
    }

    @Override
    protected MultiItemTypeAdapter<EnterpriseSituationEntity> getAdapter() {
        return new BaseAdapter<EnterpriseSituationEntity>(this, R.layout.situation_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, EnterpriseSituationEntity item, int position) {
                // Ids are in the same column order as datas and tvContents, so ids[x] is shown
                // only when datas.get(x) is selected.
                int ids[] = {R.id.tv_group, R.id.tv_employee, R.id.tv_percent, R.id.tv_credit,
                        R.id.tv_credit_day, R.id.tv_time,};

                holder.setText(R.id.tv_name, item.getLocationName());
                // Only three values exist, so the loop below fills and toggles only the first
                // three columns; ids beyond index 2 are not touched here.
                String contents[] = {item.getGroupNumber() + "", item.getPersonTotal() + "",
                        item.getAttendance() + "%",};

                for (int x = 0; x < contents.length; x++) {
                    TextView tv = (TextView) holder.getView(ids[x]);
                    tv.setText(contents[x]);
                    holder.setVisible(ids[x], datas.get(x).isSelected());
                }
                // Rows copy the header's current pixel widths, which initHead sets, so each row
                // takes the same widths as the header.
                setWidth(holder.getView(R.id.ll_situation_base), llSituationBase.getWidth());
                setWidth(holder.getView(R.id.item_root), itemRoot.getWidth());
            }

        };
    }

    @Override
    protected void loadData(final int page) {
        // The page number is sent to the server. A failed first page swaps in the error view,
        // while a failure on a later page keeps what is already listed.
        NetService.getInstance().getEnterpriseGeneral
                (startTime, endTime, page)
                .compose(this.<List<EnterpriseSituationEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<EnterpriseSituationEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<EnterpriseSituationEntity> enterpriseSituationEntities) {
                        hideProgress();
                        // A null body only shows a toast. An empty first page shows the empty
                        // view, and an empty later page falls into the append branch with nothing
                        // added.
                        if (enterpriseSituationEntities == null) {
                            showToast("获取数据出错");
                        } else if (enterpriseSituationEntities.size() == 0 && page == 0) {
                            stateLayout.showEmptyView();
                        } else {
                            // Page 0 replaces the list; later pages append to it.
                            if (page == 0)
                                mItems.clear();
                            mItems.addAll(enterpriseSituationEntities);
                            refreshComplete(true);
                            stateLayout.showContentView();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, EnterpriseSituationEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // Extras passed to StatisticsStatementActivity: value_1 is the location id, value_2 the
        // location name, and value_3 is set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_3", true);
        bundle.putLong("value_1", item.getLocationId());
        bundle.putString("value_2", item.getLocationName());
        startActivity(StatisticsStatementActivity.class, bundle);
    }

    private void showDate() {
        // The picker is built once and reused. Its listener reloads from page 0 each time a month
        // is chosen.
        if (monthTimePickerView == null) {
            monthTimePickerView = TimePickerUtil.getStatementTimePickerView(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    if (statementDate != null)
                        statementDate.setText(TimeUtil.getYmWithDot(date.getTime()));
                    setStartAndEndTime(date.getTime());
                    // The progress dialog opened here is closed by hideProgress in both loadData
                    // callbacks.
                    showProgressDialog("正在加载");
                    mCurrPage = 0;
                    loadData(mCurrPage);
                }
            });
        }
        monthTimePickerView.show();
    }

    /**
     * Sets startTime to the first day of the chosen month. endTime is the month's last day, or
     * yesterday (today on the 1st) if the chosen month is the current one. Both use yyyy-MM-dd; for example, a past
     * 30-day month gives day 01 to day 30.
     */
    private void setStartAndEndTime(long time) {
        // The current month and year are read before the calendar is moved to the chosen time, so
        // the comparison below is made against today.
        Calendar calendar = Calendar.getInstance();
        int current_month = calendar.get(Calendar.MONTH);
        int current_year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        startTime = dateFormat.format(date);
        // Month and year must both match, so the same month of another year counts as a past
        // month. Example: on 15 June 2024, choosing June 2024 gives 2024-06-01 to 2024-06-14.
        if (calendar.get(Calendar.MONTH) == current_month && calendar.get(Calendar.YEAR) == current_year) {
            Calendar calendar1 = Calendar.getInstance();
            // On the 1st, endTime stays today so that it does not fall before startTime.
            if (calendar1.get(Calendar.DAY_OF_MONTH) > 1) {
                calendar1.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH) - 1);
            }
            date = calendar1.getTime();
        } else {
            // getActualMaximum follows the month's length, so February 2024 ends on 2024-02-29 and
            // February 2023 on 2023-02-28.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            date = calendar.getTime();
        }
        endTime = dateFormat.format(date);
    }

    private void setWidth(View view, int width) {
        // Changes the existing layout params in place, so the view must already have params;
        // setLayoutParams makes it lay out again.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    private void showPoupWindow(View v, List<EnterpriseSituationRowEntity> datas) {
        // Built only once; later calls just show it again below the anchor.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(EnterpriseSituationActivity.this);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
            popupWindow.setWidth(ScreenUtil.dp2px(120));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_branch_view, null, false);
            popupWindow.setContentView(view);
            ListView list = (ListView) view.findViewById(R.id.poupwindow_list);
            list.setDividerHeight(ScreenUtil.dp2px(0.5f));
            // The adapter wraps the list passed in, and every caller passes the datas field; the
            // click handler below flips flags on that same field.
            rowAdapter = new EnterpriseSituationRowAdapter(this, datas);
            list.setAdapter(rowAdapter);
            // A tap flips that column's flag. It then redraws the chooser, the header's widths and
            // visibility, and every row.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EnterpriseSituationRowEntity item = (EnterpriseSituationRowEntity) EnterpriseSituationActivity.this.datas.get(position);
                    item.setSelected(!item.isSelected());
                    rowAdapter.notifyDataSetChanged();
                    initHead();
                    mAdapter.notifyDataSetChanged();
                }
            });
            // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.showAsDropDown(v);
    }

    private void initHead() {
        // isMatch is true when all of the first three columns are selected; isMore is true when
        // any of the last three is selected.
        boolean isMatch = true;
        boolean isMore = false;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelected()) {
                tvContents[i].setVisibility(View.VISIBLE);
            } else {
                tvContents[i].setVisibility(View.GONE);
            }
            if (i < 3 && !datas.get(i).isSelected()) {
                isMatch = false;
            }
            if (i > 2 && datas.get(i).isSelected()) {
                isMore = true;
            }
        }

        // Example: in the start state only the first three columns are selected, so isMore is
        // false; the root spans the screen and the base block is the screen width minus 32dp. Also
        // selecting column 3 makes isMore and isMatch true: the root wraps its content and the
        // base block stays at screen width minus 32dp. If one of the first three is then cleared,
        // the base block wraps too.
        if (isMore) {
            setWidth(itemRoot, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isMatch) {
                setWidth(llSituationBase, ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(32));
            } else {
                setWidth(llSituationBase, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            setWidth(itemRoot, ScreenUtil.getScreenWidth(this));
            setWidth(llSituationBase, ScreenUtil.getScreenWidth(this) - ScreenUtil.dp2px(32));
        }
    }

    private void initDatas() {
        // The six entries below are in the same order as tvContents and the ids in convert.
        // initHead relies on datas.size() being equal to tvContents.length.
        currentTime = Calendar.getInstance().getTimeInMillis();
        datas = new ArrayList<>();
        datas.add(new EnterpriseSituationRowEntity("小组数量", true));
        datas.add(new EnterpriseSituationRowEntity("员工数量", true));
        datas.add(new EnterpriseSituationRowEntity("平均考勤率", true));
        datas.add(new EnterpriseSituationRowEntity("平均信用分数", false));
        datas.add(new EnterpriseSituationRowEntity("平均单日信用分数", false));
        datas.add(new EnterpriseSituationRowEntity("平均单日工作时长", false));

        // The bound header fields are read here, so they must already be bound when initViews
        // runs.
        tvContents = new TextView[]{tvGroup, tvEmployee, tvPercent, tvCredit, tvCreditDay, tvTime};
        for (int i = 0; i < tvContents.length; i++) {
            tvContents[i].setTextColor(getResources().getColor(R.color.black_secondary));
        }
        tvName.setTextColor(getResources().getColor(R.color.black_secondary));
        // INVISIBLE hides the header's detail image but keeps its space.
        imgDetail.setVisibility(View.INVISIBLE);
    }
}
