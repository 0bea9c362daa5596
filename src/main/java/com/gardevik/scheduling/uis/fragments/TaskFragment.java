/*
 * Shows the task home screen with four counters (received, duplicate, arranged and not evaluated)
 * fetched from NetService.getTaskStatistics; each row opens its own task list. loadData also runs
 * on pull-to-refresh and when TaskDetailActivity returns result 999 for request 888. Both callback
 * paths stop the refresh spinner before reporting a state to loadingComplete. init hides the
 * right-hand button and the schedule and uncomment rows for a stored user whose role range is 0.
 */
package com.gardevik.scheduling.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.TaskStatisticsEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.task.DuplicateTaskActivity;
import com.gardevik.scheduling.uis.activities.task.ReceivedTaskActivity;
import com.gardevik.scheduling.uis.activities.task.ScheduleTaskActivity;
import com.gardevik.scheduling.uis.activities.task.TaskDetailActivity;
import com.gardevik.scheduling.uis.activities.task.UncommentTaskActivity;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.fragments.BaseStateLoadingFragment;

public class TaskFragment extends BaseStateLoadingFragment implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_v_right)
    ImageView preVRight;
    @BindView(R.id.pre_v_right_left)
    ImageView preVRightLeft;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.rl_schedule_task)
    RelativeLayout rl_scheduleLayout;
    @BindView(R.id.rl_uncomment_task)
    RelativeLayout rl_uncommentLayout;


    @BindView(R.id.tv_received_num)
    TextView tvReceivedTaskNum;
    @BindView(R.id.tv_duplicate_num)
    TextView tvDuplicateTaskNum;
    @BindView(R.id.tv_schedule_num)
    TextView tvScheduleTaskNum;
    @BindView(R.id.tv_unvalued_num)
    TextView tvUnvaluedTaskNum;


    @Override
    public int getContentViewId() {
        return R.layout.fragment_task;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        UserEntity userBean = DataSharedPreferences.getUserBean();

        if (userBean != null) {
            // Role range 0 hides the right-hand button together with the schedule and uncomment
            // rows.
            if(userBean.getRoleRange() == 0) {
                preVRight.setVisibility(View.GONE);
                rl_scheduleLayout.setVisibility(View.GONE);
                rl_uncommentLayout.setVisibility(View.GONE);
            }
        }else {
            // With no stored user, the right-hand button is shown.
            preVRight.setVisibility(View.VISIBLE);
        }

        preVBack.setVisibility(View.GONE);
        preVRightLeft.setVisibility(View.GONE);
        preTvTitle.setText("任务");
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {
        NetService.getInstance().getTaskStatistics()
                .compose(this.<TaskStatisticsEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<TaskStatisticsEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshLayout.setRefreshing(false);
                        // The error path reports state 3 to loadingComplete and shows the
                        // exception's display message.
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(TaskStatisticsEntity taskStatisticsEntity) {
                        refreshLayout.setRefreshing(false);
                        int receiveTaskNum = taskStatisticsEntity.getReceiveTaskNum();
                        // Concatenating with "" turns the counts into text; passing an int to
                        // setText would be read as a string resource id.
                        tvReceivedTaskNum.setText(""+receiveTaskNum);
                        tvDuplicateTaskNum.setText(""+taskStatisticsEntity.getDuplicateTaskNum());
                        tvScheduleTaskNum.setText(""+taskStatisticsEntity.getArrangeTaskNum());
                        tvUnvaluedTaskNum.setText(""+taskStatisticsEntity.getNotEvaluatedTaskNum());
                        // State 0 is reported only after all four counters have been filled.
                        loadingComplete(0);
                    }
                });
    }

    @OnClick(R.id.pre_v_right)
    public void onRightClicked(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_2", true);
        // Request code 888 pairs with the check in onActivityResult, which reloads the counters
        // only when the result code is 999.
        startActivityForResult(TaskDetailActivity.class, 888, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==888 && resultCode == 999){
            loadData();
        }
    }

    /**
     * One handler serves the four rows and picks the target activity by the clicked view's id.
     */
    @OnClick({R.id.rl_received_task, R.id.rl_schedule_task, R.id.rl_uncomment_task,R.id.rl_duplicate_task})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_received_task:
                startActivity(ReceivedTaskActivity.class);
                break;
            case R.id.rl_schedule_task:
                startActivity(ScheduleTaskActivity.class);
                break;
            case R.id.rl_uncomment_task:
                startActivity(UncommentTaskActivity.class);
                break;
            case R.id.rl_duplicate_task:
                startActivity(DuplicateTaskActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void dealLeackCanary() {

    }

}
