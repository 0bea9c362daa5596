/*
 * Shows the attendance menu with two entries: the score page and the user's own attendance page,
 * plus a count beside the score entry. initViews shows the score entry only for users whose role
 * range is not 0. onResume fetches the count again each time the screen returns to the foreground.
 * Tapping an entry opens the matching page.
 */
package com.gardevik.scheduling.uis.activities.mine.attendance;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

/**
 * 考勤列表
 */

public class AttendanceActivity extends BaseSwipeBackActivity {

    @BindView(R.id.tv_my_score)
    TextView tvMyScore;

    @BindView(R.id.tv_my_attendance)
    TextView tvMyAttendance;

    @BindView(R.id.tv_my_score_num)
    TextView tvMyScoreNum;

    @BindView(R.id.tv_my_attendance_num)
    TextView tvMyAttendanceNum;

    @BindView(R.id.rl_my_score)
    RelativeLayout rl_myScore;


    @Override
    public int getContentViewId() {
        return R.layout.activity_attendance;
    }

    @Override
    protected String getTitleText() {
        return "考勤列表";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvMyAttendance.setSelected(true);
        tvMyScore.setSelected(true);
        UserEntity user = DataSharedPreferences.getUserBean();
        // With no stored user, the row keeps the visibility set in the layout.
        if (user != null) {
            //具有考勤评分权限才能显示
            if(user.getRoleRange() == 0 ){
                rl_myScore.setVisibility(View.GONE);
            }else{
                rl_myScore.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the count is refetched after coming back
        // from either child page.
        getNums();
    }

    @OnClick({R.id.rl_my_score, R.id.rl_my_attendance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_score:
                //我的评分
                startActivity(AttendanceScoreActivity.class);
                break;
            case R.id.rl_my_attendance:
                //考勤
                startActivity(MyAttendanceActivity.class);
                break;
        }
    }

    /**
     * A "0" reply clears the text so no count is shown. Any other string is shown as is. A failed
     * request leaves the previous text untouched.
     */
    private void getNums() {
        NetService.getInstance().getAttendenceMarkNumber().compose(this.<String>bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {

            }

            @Override
            public void onNext(String integer) {
                if ("0".equals(integer)) {
                    tvMyScoreNum.setText("");
                } else {
                    tvMyScoreNum.setText(integer);
                }

            }
        });
    }

    /**
     * Turns a count into label text: 0 or any negative number gives an empty string, and 3 gives
     * "3".
     */
    private String getNumText(int num) {
        String s;
        if (num < 1) {
            s = "";
        } else {
            s = String.valueOf(num);
        }
        return s;
    }
}
