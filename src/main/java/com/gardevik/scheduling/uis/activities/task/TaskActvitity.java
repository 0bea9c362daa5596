/*
 * Shows a task hub with counts of received, arranged, duplicate and unevaluated tasks, fetched
 * from getTaskStatistics on load and on each pull-to-refresh. The four tiles open the matching
 * task list activities. The right toolbar button opens TaskDetailActivity with request code 888,
 * and a 999 result reloads the counts. A stored user with roleRange 0 has the create button and
 * the arranged and unevaluated tiles hidden.
 */
package com.gardevik.scheduling.uis.activities.task;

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
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;

public class TaskActvitity extends BaseStateLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_right_left)
    ImageView preVRightLeft;
    @BindView(R.id.pre_v_right)
    ImageView preVRight;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rl_schedule_task)
    RelativeLayout rl_scheduleLayout;
    @BindView(R.id.rl_uncomment_task)
    RelativeLayout rl_uncommentLayout;
    //任务数量
    @BindView(R.id.tv_received_num)
    TextView tvReceivedTaskNum;
    @BindView(R.id.tv_schedule_num)
    TextView tvScheduleTaskNum;
    @BindView(R.id.tv_duplicate_num)
    TextView tvDuplicateTaskNum;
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
        // roleRange 0 hides the create button and two tiles. With no stored user, the create
        // button is made visible. Any other role keeps the visibility set by the layout.
        if(userBean != null){
            if (userBean.getRoleRange() == 0) {
                preVRight.setVisibility(View.GONE);
                rl_scheduleLayout.setVisibility(View.GONE);
                rl_uncommentLayout.setVisibility(View.GONE);
            }
        }else{
            preVRight.setVisibility(View.VISIBLE);
        }

        preVRightLeft.setVisibility(View.GONE);
        preTvTitle.setText("任务");
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected String getTitleText() {
        return "任务";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    protected void loadData() {
        // The request is composed with the base class's bindLifeCycle(). Both callbacks stop the
        // refresh spinner: an error ends loading with state 3 and success with state 0.
        NetService.getInstance().getTaskStatistics()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<TaskStatisticsEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshLayout.setRefreshing(false);
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(TaskStatisticsEntity taskStatisticsEntity) {
                        refreshLayout.setRefreshing(false);
                        int receiveTaskNum = taskStatisticsEntity.getReceiveTaskNum();
                        // The ints are joined with "" so setText receives a String.
                        // TextView.setText(int) would read a bare int as a string resource id.
                        tvReceivedTaskNum.setText("" + receiveTaskNum);
                        tvDuplicateTaskNum.setText("" + taskStatisticsEntity.getDuplicateTaskNum());
                        tvScheduleTaskNum.setText("" + taskStatisticsEntity.getArrangeTaskNum());
                        tvUnvaluedTaskNum.setText("" + taskStatisticsEntity.getNotEvaluatedTaskNum());

                        loadingComplete(0);
                    }
                });
    }

    @OnClick(R.id.pre_v_right)
    public void onRightClicked() {
        Bundle bundle = new Bundle();
        // "value_2" true is the only extra sent when the detail screen is opened from the create
        // button.
        bundle.putBoolean("value_2", true);
        startActivityForResult(TaskDetailActivity.class, 888, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Counts reload only when the result code is 999 for request 888. RESULT_OK does not
        // trigger a reload here.
        if (resultCode == 999 && requestCode == 888) {
            loadData();
        }
    }

    @OnClick({R.id.rl_received_task, R.id.rl_schedule_task, R.id.rl_uncomment_task, R.id.rl_duplicate_task})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_received_task:
                //我收到的任务
                startActivity(ReceivedTaskActivity.class);
                break;
            case R.id.rl_schedule_task:
                //我安排的任务
                startActivity(ScheduleTaskActivity.class);
                break;
            case R.id.rl_uncomment_task:
                //待评论任务
                startActivity(UncommentTaskActivity.class);
                break;
            case R.id.rl_duplicate_task:
                //重复的任务
                startActivity(DuplicateTaskActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh runs the same statistics request as the initial load.
        loadData();
    }
}
