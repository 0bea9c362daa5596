/*
 * Lists the per-person records for one statistics entry. The intent supplies a title (value_1), a
 * StatisticsParams request (value_4) and a head count (value_3). The list is fetched with
 * getStatementDetail, and the header is filled from the first record of page 0. Each row shows an
 * avatar or initials, the name (tapping it opens StaffDetailsActivity), rest, work and clock
 * times, a rating, a remark and a score, with the intent title as the row's state text.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

/***
 * 统计明细详情
 */

public class StatementDetailActivity extends BaseRefreshLoadingActivity<StatementDetailEntity> {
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
    /**
     * From extra value_1; shown in the title view, in each row's state label and in the header
     * count line.
     */
    private String title;
    /**
     * Request parameters from extra value_4; when this is null, loadData makes no request.
     */
    private StatisticsParams parms_entity;
    /**
     * Head count from extra value_3, 0 when absent. It is shown only in the header and is not
     * derived from the loaded list.
     */
    private int statementCount;

    @Override
    protected String getTitleText() {
        return "早退";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_statement_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // title, parms_entity and statementCount stay null or 0 until these lines run.
        title = getIntent().getStringExtra("value_1");
        parms_entity = getIntent().getParcelableExtra("value_4");
        statementCount = getIntent().getIntExtra("value_3", 0);
        titleView.setText(title);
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
    protected MultiItemTypeAdapter<StatementDetailEntity> getAdapter() {
        return new BaseAdapter<StatementDetailEntity>(this, R.layout.acitivity_statement_detail_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, StatementDetailEntity item, int position) {
                final StatementDetailEntity.StaffResponseBean staff = item.getStaffResponse();
                if (staff != null) {
                    // With a head image URL, the initials view is hidden and the image is loaded
                    // as a circle; otherwise initials from the name are shown and the image is
                    // hidden. Both branches set both views because RecyclerView reuses holders.
                    if (!TextUtils.isEmpty(staff.getImgHead())) {
                        holder.setVisible(R.id.tv_name_avar, false);
                        ImageView img = holder.getView(R.id.img_head);
                        img.setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleImage(StatementDetailActivity.this, staff.getImgHead(), img);
                    } else {
                        holder.setVisible(R.id.tv_name_avar, true);
                        holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staff.getName()));
                        holder.setVisible(R.id.img_head, false);
                    }
                    holder.setText(R.id.statement_detail_name, staff.getName());
                    holder.setOnClickListener(R.id.statement_detail_name, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the id, head image and name are copied into the StaffPerson
                            // passed as value_1.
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
                // With no rest, the rest text is cleared rather than hidden, so a reused row shows
                // nothing stale.
                if (item.isHasRest()) {
                    holder.setText(R.id.statement_detail_rest_time, "休息：" + TimeUtil.getTimePeroid(item.getRestStart(), item.getRestEnd()));
                } else {
                    holder.setText(R.id.statement_detail_rest_time, "");
                }

                // A missing side is written as the missing-card text. Example: clock-in only gives
                // the prefix, the start clock time, a dash, then the missing-card text. With
                // neither clock-in nor clock-out, the line is hidden.
                if (item.isClockIn() || item.isPunchOut()) {
                    String clockInfoStr = "打卡：";
                    if (item.isClockIn()) {
                        clockInfoStr = clockInfoStr + TimeUtil.getHmTime(item.getWorkStartClock()) + "-";
                    } else {
                        clockInfoStr += "缺卡-";
                    }
                    clockInfoStr = clockInfoStr + (item.isPunchOut() ? TimeUtil.getHmTime(item.getWorkEndClock()) : "缺卡");
                    holder.setText(R.id.statement_detail_clock_time, clockInfoStr);
                    holder.setVisible(R.id.statement_detail_clock_time, true);
                } else
                    holder.setVisible(R.id.statement_detail_clock_time, false);
                holder.setText(R.id.statement_detail_state, title);

                MaterialRatingBar ratingbar = holder.getView(R.id.statement_detail_ratingbar);
                if (item.isEvaluate()) {
                    ratingbar.setVisibility(View.VISIBLE);
                    // The score is halved for the rating bar; a score of 9 shows a rating of 4.5.
                    float d = item.getScore() / 2f;
                    ratingbar.setRating(d);
                } else {
                    ratingbar.setVisibility(View.GONE);
                }
                holder.setText(R.id.statement_detail_work_time, "工作：" + TimeUtil.getTimePeroid(item.getWorkStart(), item.getWorkEnd()));
                if (!TextUtils.isEmpty(item.getRemark())) {
                    holder.setText(R.id.statement_detail_comment, "评价：" + item.getRemark());
                    holder.setVisible(R.id.statement_detail_comment, true);
                } else {
                    holder.setVisible(R.id.statement_detail_comment, false);
                }
                // Locale.CHINA fixes the decimal separator, and two decimals are kept; 3.456 shows
                // as 3.46.
                holder.setText(R.id.statement_detail_score, "职业积分：" + String.format(Locale.CHINA, "%.2f", item.getIntegrationScore()));
            }
        };
    }

    @Override
    protected void loadData(final int page) {
        // The page number is not part of the request; it only decides whether results replace the
        // list (page 0) or are appended. Without parms_entity nothing is requested, and the
        // progress view stays.
        if (parms_entity != null)
            NetService.getInstance().getStatementDetail(parms_entity)
                    .compose(this.<List<StatementDetailEntity>>bindLifeCycle())
                    .subscribe(new AbsAPICallback<List<StatementDetailEntity>>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            refreshComplete(false);
                            if (page == 0)
                                stateLayout.showErrorView();
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(List<StatementDetailEntity> statementDetailEntities) {
                            // A null list is handled like an error: the error view on page 0, plus
                            // a toast.
                            if (statementDetailEntities == null) {
                                refreshComplete(false);
                                if (page == 0)
                                    stateLayout.showErrorView();
                                showToast("获取数据错误");
                            } else if (statementDetailEntities.size() == 0 && page == 0) {
                                stateLayout.showEmptyView();
                            } else {
                                // The header shows the date, shift name and work period of the
                                // first record on page 0.
                                if (page == 0) {
                                    setHeadData(statementDetailEntities.get(0));
                                    mItems.clear();
                                }
                                mItems.addAll(statementDetailEntities);
                                refreshComplete(true);
                                stateLayout.showContentView();
                            }
                        }
                    });
    }

    private void setHeadData(StatementDetailEntity statementDetailEntity) {
        dateTxt.setText(TimeUtil.getYmdCh(statementDetailEntity.getDate()));
        banciTxt.setText(statementDetailEntity.getName());
        timeTxt.setText(TimeUtil.getTimePeroid(statementDetailEntity.getWorkStart(),
                statementDetailEntity.getWorkEnd()));
        // Example: a title T with a count of 5 gives "T 共5人".
        stateTxt.setText(title + " 共" + statementCount + "人");
    }
}
