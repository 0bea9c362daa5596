/*
 * Shows the apply-list screen with two rows, "my applications" and "applications to audit", each
 * with a pending-count badge. The counts are fetched from the server in onResume, so they refresh
 * every time the screen becomes visible again, including on return from either sub-screen. Tapping
 * a row opens MyApplyActivity or MyAuditActivity. ApplyActivity_ViewBinding fills the view fields
 * and routes the row clicks to onViewClicked.
 */
package com.gardevik.scheduling.uis.activities.mine.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.PendingNumberEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

/**
 * 申请
 */
public class ApplyActivity extends BaseSwipeBackActivity {

    @BindView(R.id.tv_my_apply)
    TextView tvMyApply;
    @BindView(R.id.tv_my_audit)
    TextView tvMyAudit;
    @BindView(R.id.tv_my_apply_num)
    TextView tvMyApplyNum;
    @BindView(R.id.tv_my_audit_num)
    TextView tvMyAuditNum;

    @Override
    public int getContentViewId() {
        return R.layout.activity_apply;
    }

    @Override
    protected String getTitleText() {
        return "申请列表";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvMyAudit.setSelected(true);
        tvMyApply.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initViews reloads both badges whenever the user comes back
        // from a sub-screen where items may have been handled.
        getNums();
    }

    @OnClick({R.id.rl_my_apply, R.id.rl_my_audit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_my_apply:
                //我的申请
                startActivity(MyApplyActivity.class);
                break;
            case R.id.rl_my_audit:
                //申请审核
                startActivity(MyAuditActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取各待处理数量
     */
    private void getNums() {
        NetService.getInstance().getPendingNumber().compose(bindLifeCycle()).subscribe(new AbsAPICallback<PendingNumberEntity>() {
            // Errors are ignored, so the badges keep whatever text they showed before the request.
            @Override
            protected void onResultError(ApiException ex) {

            }

            @Override
            public void onNext(PendingNumberEntity pendingNumberEntity) {
                // getNumText hides a zero count, so a row with nothing pending shows an empty
                // badge.
                tvMyApplyNum.setText(getNumText(pendingNumberEntity.getApplyNumber()));
                tvMyAuditNum.setText(getNumText(pendingNumberEntity.getCheckNumber()));
            }
        });
    }

    /**
     * Turns a count into badge text, with blanks for counts below 1: 3 gives "3", while 0 or -1
     * give "".
     */
    private String getNumText(int num) {
        String str = num + "";
        if (num < 1) str = "";
        return str;
    }
}
