/*
 * Shows a list of attendance records waiting for a score and lets the user score one record or all
 * of them through a dialog. Each row holds its own nested list of records. loadData fetches the
 * whole list in one request, and refreshComplete rebinds it. Each row's inner adapter reports
 * clicks back to onItemClick, which opens the single-score dialog. A single score is written into
 * the shared entity and the list is rebound, while scoring all records calls autoRefresh to reload
 * from the server. Both dialogs are created when first needed and kept until onDestroy.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceScoreContentEntity;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceScoreEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.mine.attendance.AttendanceScoreContentAdapter;
import com.gardevik.scheduling.uis.dialogs.AttendanceMarkDialog;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * Each AttendanceScoreEntity is one outer row, and the activity is the click listener for every
 * inner AttendanceScoreContentAdapter built in convert.
 */
public class AttendanceScoreActivity extends BaseStateRefreshingLoadingActivity<AttendanceScoreEntity> implements BaseAdapterWithHF.OnItemClickListener<AttendanceScoreContentEntity> {

    @BindView(R.id.pre_v_right)
    TextView preVRight;

    private long date = System.currentTimeMillis();

    @Override
    public int getContentViewId() {
        return R.layout.activity_attendance_score;
    }

    @Override
    protected String getTitleText() {
        return "评价打分";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The header's right-hand view becomes the score-all button that onViewClicked handles.
        preVRight.setText("一键评价");
    }

    @Override
    protected MultiItemTypeAdapter<AttendanceScoreEntity> getAdapter() {
        // All outer rows share one item layout, and their real content is the inner RecyclerView
        // filled in convert.
        return new BaseAdapter<AttendanceScoreEntity>(this, R.layout.activity_attendance_score_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, AttendanceScoreEntity bean, int position) {
                // The row's date label comes from its first inner record; with a null or empty
                // list the label is not set.
                List<AttendanceScoreContentEntity> attendanceResponseList = bean.getAttendanceResponseList();
                if (attendanceResponseList != null && attendanceResponseList.size() > 0) {
                    holder.setText(R.id.tv_date, TimeUtil.getYMdTimeText(attendanceResponseList.get(0).getDate()));
                }
                RecyclerView rvItem = holder.getView(R.id.rv_item);
                // A new inner adapter and layout manager are built on every bind, so a rebind
                // after notifyDataSetChanged shows the entity's current fields, such as a score
                // set in onMarkedClick.
                AttendanceScoreContentAdapter contentAdapter = new AttendanceScoreContentAdapter(AttendanceScoreActivity.this);
                contentAdapter.setOnItemClickListener(AttendanceScoreActivity.this);
                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(AttendanceScoreActivity.this);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                rvItem.setHasFixedSize(true);
                // With nested scrolling off, the outer list handles scrolling instead of the inner
                // one.
                rvItem.setNestedScrollingEnabled(false);
                rvItem.setLayoutManager(layoutManager);
                rvItem.setAdapter(contentAdapter);
                contentAdapter.refreshDatas(bean.getAttendanceResponseList());
            }
        };
    }

    @Override
    protected void setDivider() {
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(this, R.color.black_divider)).sizeResId(R.dimen.spacing_small)
                .build());
    }

    /**
     * On failure, a non-zero page counter steps back by one so that page is asked for again.
     * Load-more is switched off after every refresh, so the list is only filled by a full refresh.
     */
    @Override
    protected void refreshComplete(boolean isSuccess) {
        initState(isSuccess);
        if (!isSuccess && mCurrPage > 0) {
            mCurrPage--;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    protected void loadData(final int page) {
        // markAttendanceList takes no page argument, so each call returns the whole list. Page 0
        // clears mItems first, and a null result adds nothing, so on page 0 the list ends up
        // empty.
        NetService.getInstance().markAttendanceList()
                .compose(this.bindLifeCycle())
                .subscribe(new AbsAPICallback<List<AttendanceScoreEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshComplete(false);
                    }

                    @Override
                    public void onNext(List<AttendanceScoreEntity> attendanceScoreEntityPageListEntity) {
                        if (page == 0) {
                            mItems.clear();
                        }
                        if (attendanceScoreEntityPageListEntity != null) {
                            mItems.addAll(attendanceScoreEntityPageListEntity);
                        }
                        refreshComplete(true);
                    }
                });
    }

    private AttendanceMarkDialog markAllDialog;

    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        // With nothing listed there is nothing to score, so the dialog is not shown.
        if (mItems.size() == 0) {
            showToast("暂无评分数据");
            return;
        }
        // Built once and reused. Its listener sends the chosen score and reason for all records at
        // once.
        if (markAllDialog == null) {
            markAllDialog = new AttendanceMarkDialog(this, AttendanceMarkDialog.MARK_ALL, new AttendanceMarkDialog.OnMarkedListener() {
                @Override
                public void onMarked(int score, int type, String reason) {
                    showProgressDialog(getString(R.string.wait));
                    NetService.getInstance().markScoreAll(score, reason)
                            .compose(AttendanceScoreActivity.this.<JsonElement>bindLifeCycle())
                            .subscribe(new AbsAPICallback<JsonElement>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    hideProgress();
                                    showToast(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(JsonElement jsonElement) {
                                    hideProgress();
                                    showToast("一键评分成功");
                                    // The scores changed on the server for every record, so the
                                    // list is reloaded instead of patched locally.
                                    autoRefresh();
                                }
                            });
                }
            });
        }
        markAllDialog.show();
    }

    @Override
    public void onItemClick(View view, int position, AttendanceScoreContentEntity item) {
        // Only the mark button on a record not yet evaluated opens the dialog; clicks on other
        // views in the inner row are ignored.
        if (view.getId() == R.id.tv_mark && !item.isEvaluate()) {
            onMarkedClick(item);
        }
    }

    /**
     * markEntity holds the record currently being scored. It is replaced on each open, so a reply
     * is applied to the record chosen last.
     */
    private AttendanceScoreContentEntity markEntity;
    private AttendanceMarkDialog markDialog;

    private void onMarkedClick(final AttendanceScoreContentEntity item) {
        if (item != null) {
            markEntity = item;

            if (markDialog == null) {
                // The dialog is reused, so the item being marked is read from markEntity
                markDialog = new AttendanceMarkDialog(this, AttendanceMarkDialog.MARK_ONE, new AttendanceMarkDialog.OnMarkedListener() {
                    @Override
                    public void onMarked(final int score, int type, String reason) {
                        showProgressDialog(getString(R.string.wait));
                        NetService.getInstance()
                                .markAttendance(markEntity.getType(), markEntity.getObjectId(), score, reason)
                                .compose(AttendanceScoreActivity.this.<JsonElement>bindLifeCycle())
                                .subscribe(new AbsAPICallback<JsonElement>() {
                                    @Override
                                    protected void onResultError(ApiException ex) {
                                        hideProgress();
                                        showToast(ex.getDisplayMessage());
                                    }

                                    @Override
                                    public void onNext(JsonElement jsonElement) {
                                        hideProgress();
                                        // The evaluate check stops a second success for the same
                                        // record from overwriting it. The change is made on the
                                        // shared entity, so the outer rebind shows it without a
                                        // new request.
                                        if (!markEntity.isEvaluate()) {
                                            markEntity.setEvaluate(true);
                                            markEntity.setScore(score);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                });
            }
            markDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both dialogs so neither outlives the activity through these fields.
        markAllDialog = null;
        markDialog = null;
        super.onDestroy();
    }
}
