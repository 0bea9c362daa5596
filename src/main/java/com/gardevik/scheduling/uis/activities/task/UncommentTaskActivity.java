/*
 * Lists completed tasks fetched page by page from getTaskList(3, -1, page) and lets the user open
 * a task, view the assignee's profile or score the task. Each row shows the assignee's avatar or
 * name, the place, the explanation, the date, a fixed green "已完成" status and a star rating. The
 * mark button opens one shared AttendanceMarkDialog. Submitting it calls taskScore, which on
 * success reloads the list and closes the dialog.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TaskListEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.dialogs.AttendanceMarkDialog;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 未评价的任务列表
 */

public class UncommentTaskActivity extends BaseStateRefreshingLoadingActivity<TaskListEntity> {

    /**
     * Hidden in initViews; this screen does not use the message-type area.
     */
    @BindView(R.id.message_type_layout)
    FrameLayout mFrameLayout;
    @BindView(R.id.task_header_layout)
    LinearLayout header_layout;
    /**
     * Task most recently picked for scoring; the dialog's listener reads this field, so the reused
     * dialog always scores the current row.
     */
    private TaskListEntity scheduleTaskEntity;
    /**
     * Created on the first mark tap and reused afterwards.
     */
    private AttendanceMarkDialog markDialog;

    @Override
    protected String getTitleText() {
        return "未评价的任务";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mFrameLayout.setVisibility(View.GONE);
    }

    @Override
    protected MultiItemTypeAdapter<TaskListEntity> getAdapter() {

        return new BaseAdapter<TaskListEntity>(this, R.layout.activity_schedule_task_item, mItems) {
            @Override
            protected void convert(final CommonHolder holder, final TaskListEntity item, int position) {
                // Rows without staff clear the click listener, so a recycled view does not keep
                // opening the previous person.
                final TaskListEntity.StaffBean staff = item.getStaff();
                if (staff != null) {
                    ImageView image = holder.getView(R.id.img_head);
                    // With no avatar URL the circle shows the name text; with one, the text is
                    // cleared and Glide draws the round image.
                    if (TextUtils.isEmpty(staff.getImgHead())) {
                        image.setImageDrawable(null);
                        holder.setText(R.id.tv_name, StaffUtil.getShowName(staff.getName()));
                    } else {
                        holder.setText(R.id.tv_name, "");
                        GlideUtils.loadCircleImage(UncommentTaskActivity.this, staff.getImgHead(), image);
                    }
                    holder.setText(R.id.task_content_item_name, StaffUtil.getShowName(staff.getName()));
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only id, avatar and name are copied for the details screen; other
                            // StaffPerson fields stay unset.
                            StaffPerson staffPerson = new StaffPerson();
                            staffPerson.setObjectId(staff.getObjectId());
                            staffPerson.setImgHead(staff.getImgHead());
                            staffPerson.setName(staff.getName());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1", staffPerson);
                            startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });
                } else {
                    holder.getView(R.id.fl).setOnClickListener(null);
                }
                holder.setText(R.id.tv_type, item.getTitle());

                // The place line is blank when the location or its name is missing.
                if (item.getLocation() != null && !TextUtils.isEmpty(item.getLocation().getName())) {
                    holder.setText(R.id.tv_place, "任务位置：" + item.getLocation().getName());
                } else {
                    holder.setText(R.id.tv_place, "");
                }
                holder.setText(R.id.tv_reason, "任务说明：" + item.getExplain());
                holder.setText(R.id.tv_time, "时间：" + TimeUtil.getYMdTimeText(item.getDate()));


                TextView tvStatus = holder.getView(R.id.tv_status);

                // Every row shows the same green completed status, whatever the item holds.
                tvStatus.setTextColor(getResources().getColor(R.color.green_status));
                tvStatus.setText("已完成");

                holder.setBackgroundRes(R.id.tv_name,R.drawable.bg_green_oval);
                // Scores are halved for the stars, e.g. 7 becomes 3.5.
                if (item.isMarked()) {
                    holder.setVisible(R.id.rb_score, true);
                    MaterialRatingBar score = holder.getView(R.id.rb_score);
                    int score_num = item.getScore();
                    float s = score_num / 2.0f;
                    score.setRating(s);
                } else {
                    holder.setVisible(R.id.rb_score, false);
                    // The mark button is hidden here, but the isCanMark check below decides its
                    // final visibility.
                    holder.setVisible(R.id.tv_mark, false);
                }
                if (item.isCanMark()) {
                    holder.setVisible(R.id.tv_mark, true);
                    holder.setOnClickListener(R.id.tv_mark, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMarkedClick(item);
                        }
                    });
                } else {
                    holder.setVisible(R.id.tv_mark, false);
                }
            }
        };
    }

    //点击评分
    private void onMarkedClick(TaskListEntity item) {
        // A null item is ignored and the dialog does not open.
        if (item != null) {
            scheduleTaskEntity = item;
            if (markDialog == null) {
                // The listener is attached only once, which is why it reads scheduleTaskEntity
                // rather than the item passed in.
                markDialog = new AttendanceMarkDialog(this, AttendanceMarkDialog.MARK_ONE, new AttendanceMarkDialog.OnMarkedListener() {
                    @Override
                    public void onMarked(int score, int s, String reason) {
                        // An empty reason only shows a toast; the dialog stays open and nothing is
                        // sent.
                        if (TextUtils.isEmpty(reason)) {
                            showToast("理由不能为空");
                        } else {
                            taskScore(scheduleTaskEntity.getObjectId(), score, reason);
                        }
                    }
                });
            }
            markDialog.show();
        }
    }

    //打分
    private void taskScore(int id, int score, String remark) {
        showProgressDialog("正在打分");
        // The request body carries the task id, score and reason as JSON.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("score", score);
        jsonObject.addProperty("reason", remark);
        showProgressDialog("正在打分");
        NetService.getInstance().taskScore(CommonUtil.getRequestBody(jsonObject.toString())).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                // On success the list reloads and the dialog closes; on error it stays open so the
                // user can retry.
                autoRefresh();
                markDialog.dismiss();

            }
        });
    }


    @Override
    protected void loadData(final int page) {
        // Page numbers come from the base class; a failed request rolls back through
        // refreshComplete(false).
        NetService.getInstance().getTaskList(3, -1, page).subscribe(new AbsAPICallback<List<TaskListEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                refreshComplete(false);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<TaskListEntity> taskListEntities) {
                // A null list shows the error view. Page 0 clears the old rows, so a refresh
                // replaces them while later pages append.
                if (taskListEntities == null) {
                    showToast("获取数据失败");
                    stateLayout.showErrorView();
                } else {
                    if (page == 0) {
                        mItems.clear();
                    }
                    mItems.addAll(taskListEntities);
                    refreshComplete(true);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskListEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        Bundle bundle = new Bundle();
        // The task id goes to TaskDetailActivity as a long under "value_1".
        bundle.putLong("value_1", item.getObjectId());
        startActivity(TaskDetailActivity.class, bundle);
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_received_task;
    }
}
