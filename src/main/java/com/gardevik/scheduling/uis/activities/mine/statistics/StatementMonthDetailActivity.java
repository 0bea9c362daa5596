/*
 * Shows a month of attendance statistics for one category, in one of two modes chosen by the
 * boolean extra value_5. In list mode it loads per-staff counts and fills a header from the first
 * result. Tapping a row reopens this screen in detail mode, with that staff member's id written
 * into the shared StatisticsParams. In detail mode it loads that person's daily records and hides
 * the header. Both modes fetch everything in one request, so refreshComplete turns load-more off
 * after each load, and stateLayout switches between progress, empty, error and content views
 * around each request.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.StatementDetailEntity;
import com.gardevik.scheduling.entity.StatisticsParams;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import rx.Observable;

/**
 * 打卡详情
 */

public class StatementMonthDetailActivity extends BaseRefreshLoadingActivity<StatementDetailEntity> {

    @Override
    protected String getTitleText() {
        return "早退";
    }

    @BindView(R.id.pre_tv_title)
    TextView titleView;

    @BindView(R.id.statement_detail_stateLayout)
    StateLayout stateLayout;

    @BindView(R.id.statement_detail_date)
    TextView dateTxt;

    @BindView(R.id.statement_detail_banci)
    TextView banciTxt;

    @BindView(R.id.statement_detail_time)
    TextView timeTxt;

    @BindView(R.id.statement_detail_state)
    TextView stateTxt;

    @BindView(R.id.show_title)
    RelativeLayout show_layout;


    /**
     * Category label from value_1, shown in the toolbar, on each detail row and in the header
     * summary.
     */
    private String title;
    /**
     * Total from value_3, defaulting to 0; it is only displayed in the header and passed on to
     * detail mode.
     */
    private int statementCount;
    /**
     * Request parameters from value_4, sent by both requests; onItemClick writes userId into this
     * same object before forwarding it.
     */
    private StatisticsParams param_entity;
    private boolean showDetail;//是否显示详情，默认false,显示列表数据，为true时显示详情数据

    @Override
    public int getContentViewId() {
        return R.layout.activity_statement_detail;
    }

    /**
     * Month label from value_6, shown only in the header's date field.
     */
    private String monthDate;

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        // Read ahead of super.initViews; getAdapter, loadData and onItemClick all branch on this
        // flag, and a missing extra means list mode.
        showDetail = getIntent().getBooleanExtra("value_5", false);
        super.initViews(savedInstanceState);

        title = getIntent().getStringExtra("value_1");
        statementCount = getIntent().getIntExtra("value_3", 0);
        param_entity = getIntent().getParcelableExtra("value_4");
        monthDate = getIntent().getStringExtra("value_6");

        titleView.setText(title);

        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows progress again and retries the current page.
        stateLayout.setErrorAndEmptyAction(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateLayout.showProgressView("正在加载...");
                        loadData(mCurrPage);
                    }
                }
        );
        // Progress stays up until loadData's callback shows content, empty or error.
        stateLayout.showProgressView("正在加载...");
    }

    /**
     * Picks the row layout and binder by mode: per-day attendance rows in detail mode,
     * name-and-count rows in list mode. Both bind over mItems, which loadData fills.
     */
    @Override
    protected MultiItemTypeAdapter<StatementDetailEntity> getAdapter() {
        if (showDetail) {
            return new BaseAdapter<StatementDetailEntity>(this, R.layout.acitivity_statement_detail_item, mItems) {

                @Override
                protected void convert(CommonHolder holder, final StatementDetailEntity item, int position) {
                    long date = item.getDate();
                    // The date shows only on the first row of a run with the same date, so rows
                    // must arrive grouped by date. previousDate is the row above's date, 0 for
                    // the first row, so the first row always shows its date.
                    long previousDate = position == 0 ? 0 : mItems.get(position - 1).getDate();
                    if (date != previousDate) {//月考勤记录中，添加日期展示
                        holder.setVisible(R.id.tv_date, true);
                        holder.setText(R.id.tv_date, TimeUtil.getCurrentTimeWithWeek(item.getDate()));
                    } else {
                        holder.setVisible(R.id.tv_date, false);
                    }

                    final StatementDetailEntity.StaffResponseBean staff = item.getStaffResponse();
                    // Without staff data, the avatar and name views are not set.
                    if (staff != null) {
                        // Exactly one of the photo and the text avatar is shown; both get a
                        // visibility on each bind because holders are reused across rows.
                        if (!TextUtils.isEmpty(staff.getImgHead())) {
                            holder.setVisible(R.id.tv_name_avar, false);
                            ImageView img = holder.getView(R.id.img_head);
                            img.setVisibility(View.VISIBLE);
                            GlideUtils.loadCircleImage(StatementMonthDetailActivity.this, staff.getImgHead(), img);
                        } else {
                            holder.setVisible(R.id.tv_name_avar, true);
                            holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
                            holder.setVisible(R.id.img_head, false);
                        }
                        holder.setText(R.id.statement_detail_name, staff.getName());
                        // Tapping the name opens the staff profile with a StaffPerson holding id,
                        // photo and name under value_1.
                        holder.setOnClickListener(R.id.statement_detail_name, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StaffPerson staffPerson = new StaffPerson();
                                staffPerson.setObjectId(staff.getObjectId());
                                staffPerson.setImgHead(staff.getImgHead());
                                staffPerson.setName(staff.getName());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("value_1", staffPerson);
                                startActivity(StaffDetailsActivity.class, bundle);
                            }
                        });
                    }
                    holder.setText(R.id.statement_detail_state, title);
                    // An item without rest sets empty text, so a reused row shows no earlier rest
                    // period.
                    if (item.isHasRest()) {//是否休息
                        holder.setText(R.id.statement_detail_rest_time, "休息：" + TimeUtil.getTimePeroid(item.getRestStart(), item.getRestEnd()));
                    } else {
                        holder.setText(R.id.statement_detail_rest_time, "");
                    }

                    // Shown when at least one punch exists, and a missing side reads 缺卡: clock-in
                    // only gives 打卡：, the start time, then -缺卡. With neither punch the line is
                    // hidden.
                    if (item.isClockIn() || item.isPunchOut()) {//上下班打卡
                        holder.setVisible(R.id.statement_detail_clock_time, true);
                        holder.setText(R.id.statement_detail_clock_time, "打卡：" + (item.isClockIn() ? (TimeUtil.getHmTime(item.getWorkStartClock()) + "-") : "缺卡-")
                                + (item.isPunchOut() ? TimeUtil.getHmTime(item.getWorkEndClock()) : "缺卡"));
                    } else {
                        holder.setVisible(R.id.statement_detail_clock_time, false);
                    }

                    MaterialRatingBar ratingbar = holder.getView(R.id.statement_detail_ratingbar);
                    if (item.isEvaluate()) {//是否评价
                        ratingbar.setVisibility(View.VISIBLE);
                        // The score is halved for the bar, so a score of 7 shows 3.5 stars.
                        float rating = item.getScore() / 2f;
                        ratingbar.setRating(rating);
                    } else {
                        ratingbar.setVisibility(View.GONE);
                    }

                    holder.setText(R.id.statement_detail_work_time, "工作：" + TimeUtil.getTimePeroid(item.getWorkStart(), item.getWorkEnd()));
                    if (!TextUtils.isEmpty(item.getRemark())) {
                        holder.setVisible(R.id.statement_detail_comment, true);
                        holder.setText(R.id.statement_detail_comment, "评价：" + item.getRemark());
                    } else {
                        holder.setVisible(R.id.statement_detail_comment, false);
                    }
                    // Locale.CHINA fixes the decimal point, and two decimals means 3.456 prints as
                    // 3.46.
                    holder.setText(R.id.statement_detail_score, "职业积分：" + String.format(Locale.CHINA, "%.2f", item.getIntegrationScore()));
                }
            };
        } else {
            return new BaseAdapter<StatementDetailEntity>(this,R.layout.activity_statement_day_detail_item, mItems) {

                @Override
                protected void convert(CommonHolder holder, final StatementDetailEntity item, int position) {
                    final StatementDetailEntity.StaffResponseBean staff = item.getStaffResponse();
                    if (staff != null) {
                        if (!TextUtils.isEmpty(staff.getImgHead())) {
                            holder.setVisible(R.id.tv_name_avar, false);
                            ImageView img = holder.getView(R.id.img_head);
                            img.setVisibility(View.VISIBLE);
                            GlideUtils.loadCircleImage(StatementMonthDetailActivity.this, staff.getImgHead(), img);
                        } else {
                            holder.setVisible(R.id.tv_name_avar, true);
                            holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
                            holder.setVisible(R.id.img_head, false);
                        }
                        holder.setText(R.id.day_detail_item_name,staff.getName());
                    }

                    // List rows show only the staff member and a count, so 2 becomes 2次.
                    holder.setText(R.id.day_detail_item_count,item.getCount()+"次");
                }
            };
        }
    }

    /**
     * Runs after each load. On failure it steps mCurrPage back, never below 0, so a retry asks for
     * the same page. Load-more is then switched off because loadData sends no page number and each
     * response holds the full set.
     */
    @Override
    protected void refreshComplete(boolean isSuccess) {
        if (!isSuccess && mCurrPage > 0) {
            mCurrPage--;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    protected void loadData(final int page) {
        Observable<List<StatementDetailEntity>> observable;
        // Detail mode requests one person's records and list mode requests per-staff totals; both
        // send only param_entity, never the page.
        if (showDetail) {
            observable = NetService.getInstance().getStatementPersonMothDetail(param_entity);
        } else {
            observable = NetService.getInstance().getStatementPersonMoth(param_entity);
        }
        observable.compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<StatementDetailEntity>>() {

            @Override
            protected void onResultError(ApiException ex) {
                refreshComplete(false);
                // The error view replaces the screen only on the first page; later pages keep
                // their rows and only show the toast.
                if (page == 0) {
                    stateLayout.showErrorView();
                }
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<StatementDetailEntity> statementDetailEntities) {
                // A null list only shows a toast.
                if (statementDetailEntities == null) {
                    showToast("获取数据错误");
                } else if (statementDetailEntities.size() == 0 && page == 0) {
                    stateLayout.showEmptyView();
                } else {
                    // A first page replaces the items. get(0) cannot fail here because an empty
                    // first page was handled above.
                    if (page == 0) {
                        mItems.clear();
                        if (!showDetail) {
                            show_layout.setVisibility(View.VISIBLE);
                            setHeadData(statementDetailEntities.get(0));
                        } else {
                            show_layout.setVisibility(View.GONE);
                        }
                    }
                    mItems.addAll(statementDetailEntities);
                    refreshComplete(true);
                    stateLayout.showContentView();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StatementDetailEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // Only list rows respond; in detail mode nothing runs beyond the base handling.
        if (!showDetail) {
            // Opens a new instance of this screen in detail mode, carrying the title as displayed
            // and the same count.
            Intent intent = new Intent(this, StatementMonthDetailActivity.class);
            intent.putExtra("value_1", titleView.getText().toString());
            intent.putExtra("value_3", statementCount);
            StatementDetailEntity.StaffResponseBean staffResponse = item.getStaffResponse();
            // This sets userId on this screen's own param_entity, which the list's own request
            // does not send. A row without staff clears it, so no earlier row's id is passed on.
            if (staffResponse != null) {
                param_entity.setUserId(staffResponse.getObjectId());
            } else {
                param_entity.setUserId(0);
            }
            intent.putExtra("value_4", param_entity);
            intent.putExtra("value_5", true);
            startActivity(intent);
        }
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    /**
     * The header uses the first list entry's name and work period. The summary joins title and
     * count, so 早退 and 3 give 早退 共3次.
     */
    private void setHeadData(StatementDetailEntity statementDetailEntity) {
        dateTxt.setText(monthDate);
        banciTxt.setText(statementDetailEntity.getName());
        timeTxt.setText(TimeUtil.getTimePeroid(statementDetailEntity.getWorkStart(), statementDetailEntity.getWorkEnd()));
        stateTxt.setText(title + " 共" + statementCount + "次");
    }

}
