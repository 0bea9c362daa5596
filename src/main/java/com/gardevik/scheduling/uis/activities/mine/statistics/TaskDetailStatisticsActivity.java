/*
 * Shows the task records behind one statistics figure, using the type, date and scope that the
 * launching Intent passes in. `initViews` fills the header from the Intent extras, and `loadData`
 * chooses one of two `NetService` requests based on `params.isMyStatistic()`. The result fills
 * `mItems`, which the adapter from `getAdapter` renders row by row. `refreshComplete` turns off
 * load-more after every load, so only the first batch is ever requested. `stateLayout` switches
 * between progress, empty and content views, and tapping its error or empty view reloads the data.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TaskParams;
import com.gardevik.scheduling.entity.TaskStatisticDetailEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import rx.Observable;

public class TaskDetailStatisticsActivity extends BaseRefreshLoadingActivity<TaskStatisticDetailEntity> {

  /**
   * Read from the Intent in `initViews` and dereferenced in `loadData` without a null check, so
   * the launcher must supply it under "value_2".
   */
  private TaskParams params;

  @BindView(R.id.task_detail_date)
  TextView date;

  @BindView(R.id.task_detail_state)
  TextView task_state;

  @BindView(R.id.task_detail_count)
  TextView taskCount;

  @BindView(R.id.task_detail_stateLayout)
  StateLayout stateLayout;

  @Override
  protected String getTitleText() {
    return "已完成任务";
  }

  @Override
  public int getContentViewId() {
    return R.layout.activity_task_detail_statistics;
  }

  /**
   * The status label from the Intent. Every row's state line shows this same value, not a per-item
   * status.
   */
  private String title;

  @Override
  protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);

    title = getIntent().getStringExtra("value_1");
    params = getIntent().getParcelableExtra("value_2");
    String s_date = getIntent().getStringExtra("value_4");
    date.setText(s_date);
    task_state.setText(title);
    // Defaults to 0 when the launcher omits "value_3".
    taskCount.setText("共" + getIntent().getIntExtra("value_3", 0) + "个");
    // Replaces the fixed text from `getTitleText` with the passed status followed by the task
    // suffix.
    tvTitle.setText(title + "任务");

    stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
    // The error/empty action shows the spinner again and retries the page currently held in
    // `mCurrPage`.
    stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stateLayout.showProgressView("正在加载...");
        loadData(mCurrPage);
      }
    });
    // Shows the spinner until the first response arrives and switches the view in `loadData`.
    stateLayout.showProgressView("正在加载...");
  }

  @Override
  protected MultiItemTypeAdapter<TaskStatisticDetailEntity> getAdapter() {
    return new BaseAdapter<TaskStatisticDetailEntity>(this, R.layout.activity_task_detail_statistics_item, mItems) {
      @Override
      protected void convert(CommonHolder holder, TaskStatisticDetailEntity item, int position) {

        holder.setText(R.id.task_detail_item_name, item.getTaskName());
        // A missing publisher or performer blanks the whole line, label included.
        holder.setText(R.id.task_detail_item_publisher, item.getPublisher() == null ? "" : "发布人：" + item.getPublisher().getName());
        holder.setText(R.id.task_detail_item_executor, item.getPerformer() == null ? "" : "执行人：" + item.getPerformer().getName());
        holder.setText(R.id.task_detail_item_create_time, "创建时间：" + TimeUtil.getYmdWithDot(item.getCreateTime()));
        // A completion time that is null or 0 counts as unfinished and hides the row; because
        // views are reused, the visibility must be set in both branches.
        if (item.getCompleteTime() == null || item.getCompleteTime() == 0) {
          holder.setVisible(R.id.task_detail_item_finish_time, false);
        } else {
          holder.setVisible(R.id.task_detail_item_finish_time, true);
          holder.setText(R.id.task_detail_item_finish_time, "完成时间：" + TimeUtil.getYmdWithDot(item.getCompleteTime()));
        }
        holder.setText(R.id.task_detail_item_score, "职业积分：" + item.getIntegrationScore());

        MaterialRatingBar materialRatingBar = holder.getView(R.id.task_detail_item_ratingbar);
        if (item.isEvaluated()) {
          materialRatingBar.setVisibility(View.VISIBLE);
          // The score is cast to float before halving so odd values keep their half star; for
          // example, 7 gives 3.5 rather than 3.
          float ratingbar = (float) item.getScoring() / 2;
          materialRatingBar.setRating(ratingbar);
        } else {
          materialRatingBar.setVisibility(View.GONE);
        }

        holder.setText(R.id.task_detail_item_state, "状态：" + title);
        holder.setText(R.id.task_detail_item_comment, item.getRemark());
      }
    };
  }


  @Override
  protected void refreshComplete(boolean loadSuccess) {
    // On failure, `mCurrPage` is stepped back one so the failed page can be requested again; it
    // never goes below 0.
    if (!loadSuccess && mCurrPage > 0) {
      --mCurrPage;
    }
    mAdapter.notifyDataSetChanged();
    mSwipeRefreshHelper.refreshComplete();
    // Turned off after every load, so the list never asks for a further page.
    mSwipeRefreshHelper.setLoadMoreEnable(false);
  }

  @Override
  protected void loadData(final int page) {
    // Neither request takes the `page` argument; `page` only decides whether `mItems` is cleared
    // and whether the empty view may be shown.
    Observable<List<TaskStatisticDetailEntity>> taskStatisticDetail = null;
    if (params.isMyStatistic()) {
      taskStatisticDetail = NetService.getInstance().getMyTaskInfo(params.getType(), params.getDate(), params.isMonth());
    } else {
      taskStatisticDetail = NetService.getInstance().getStatementTaskDetail(params.getType(), params.getLocationId(), params.getDate(), params.isMonth());
    }
    if (taskStatisticDetail != null) {
      taskStatisticDetail.compose(this.<List<TaskStatisticDetailEntity>>bindLifeCycle())
          .subscribe(new AbsAPICallback<List<TaskStatisticDetailEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
              // `refreshComplete(false)` runs first so the page counter and refresh spinner are
              // reset before the UI shows the error.
              refreshComplete(false);
              // The empty view is shown only on the first page; on a later page the existing rows
              // stay visible.
              if (page == 0) {
                stateLayout.showEmptyView();
              }
              showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<TaskStatisticDetailEntity> taskDetailEntities) {
              // A null list changes nothing, so the state layout keeps whatever view it last
              // showed.
              if (taskDetailEntities != null) {
                if (taskDetailEntities.size() == 0 && page == 0) {
                  TaskDetailStatisticsActivity.this.refreshComplete(true);
                  stateLayout.showEmptyView();
                } else {
                  // Page 0 replaces the old rows, and any other page appends to them.
                  if (page == 0) {
                    mItems.clear();
                  }
                  mItems.addAll(taskDetailEntities);
                  TaskDetailStatisticsActivity.this.refreshComplete(true);
                  stateLayout.showContentView();
                }
              }
            }
          });
    }
  }

}
