/*
 * Resets an account password from a phone number, a verification code and a new password.
 * CheckCodePresenter is bound to the get-code button and handles the code request. The confirm
 * button validates the three fields and then calls NetService.resetPassword, with the request
 * bound to the activity lifecycle. On success it stores the phone number as the login name and
 * closes with a custom exit animation; the top-right button closes the same way without a request.
 */
package com.gardevik.scheduling.uis.activities.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CheckCodePresenter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

public class ResetPasswordActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pre_v_right)
    TextView preVRight;
    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.ed_verify_code)
    EditText edVerifyCode;
    @BindView(R.id.tv_get_verify)
    TextView tvGetVerify;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    private CheckCodePresenter checkCodePresenter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected String getTitleText() {
        return "重置密码";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Pre-fills the phone field with the last saved login name, if one exists.
        String mobile = DataSharedPreferences.getLoginName();
        if (mobile != null) {
            edMobile.setText(mobile);
        }
        preVRight.setText("登录");
        // Created once here; the get-code click dereferences it, so clicks rely on initViews
        // having run.
        checkCodePresenter = new CheckCodePresenter(this, tvGetVerify);
    }

    @OnClick({R.id.tv_ensure, R.id.tv_get_verify})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ensure:
                register();
                break;
            case R.id.tv_get_verify: {
                // Requests a reset-password code for whatever is in the phone field at click time;
                // this method does no emptiness check itself.
                checkCodePresenter.getCode(CommonUtil.getEditText(edMobile), CheckCodePresenter.VerifyCodeType.RESET_PASSWORD);
                break;
            }
        }
    }

    /**
     * Despite its name, this performs the password reset. Fields are checked in a fixed order and
     * only the first empty one is reported. For example, with the phone filled and the code empty,
     * only the code prompt is shown and no request is sent.
     */
    private void register() {
        if (TextUtils.isEmpty(CommonUtil.getEditText(edMobile))) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(edVerifyCode))) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(edPwd))) {
            showToast("请输入密码");
        } else {
            showProgressDialog(getString(R.string.wait));
            // Disabling confirm blocks duplicate submissions while the request is in flight; both
            // callbacks re-enable it and hide the progress dialog.
            tvEnsure.setEnabled(false);
            // Arguments go in the order phone, password, code. bindLifeCycle ties the subscription
            // to the activity so callbacks are not delivered after it ends.
            NetService.getInstance().resetPassword(CommonUtil.getEditText(edMobile), CommonUtil.getEditText(edPwd), CommonUtil.getEditText(edVerifyCode))
                    .compose(bindLifeCycle())
                    .subscribe(new AbsAPICallback<LoginResultEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            // The error message comes from the API exception, and the user stays
                            // on the screen so they can correct the input and retry.
                            showToast(ex.getDisplayMessage());
                            tvEnsure.setEnabled(true);
                            hideProgress();
                        }

                        @Override
                        public void onNext(LoginResultEntity entity) {
                            // Saving the number here means the next pre-fill, here or on other
                            // screens reading the login name, uses the number just reset.
                            DataSharedPreferences.saveLoginName(CommonUtil.getEditText(edMobile));
                            tvEnsure.setEnabled(true);
                            hideProgress();
                            showToast("操作成功");
                            finish();
                            // overridePendingTransition is called right after finish() so Android
                            // applies these animations to this exit.
                            overridePendingTransition(R.anim.ui_right_in, R.anim.fade_out);
                        }
                    });
        }
    }

    @OnClick(R.id.pre_v_right)
    public void onRightClick() {
        // Same exit and animation as the success path, but nothing is saved.
        finish();
        overridePendingTransition(R.anim.ui_right_in, R.anim.fade_out);
    }
}
