/*
 * Handles sign-up with phone, verification code and password. The code button hands the typed
 * phone number to a CheckCodePresenter, built in init with that button, and asks for a
 * register-type code. The register button checks that all three fields are filled, disables itself
 * and sends the request. On success it stores the returned token, the user and the phone as login
 * name, then opens the enterprise chooser and finishes the host activity. Focus handling mirrors
 * the login screen: saveFocus records the focused field and requestFoucus restores it on resume or
 * when shown.
 */
package com.gardevik.scheduling.uis.fragments.login;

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
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.utils.CheckCodePresenter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;

/**
 * @Title: RegisterFragment
 * @Package com.gardevik.scheduling.uis.fragments.login
 * @Description: 注册Fragment
 */
public class RegisterFragment extends BaseFragment {

    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.tv_get_verify)
    TextView tvGetVerify;
    @BindView(R.id.ed_verify_code)
    EditText edVerifyCode;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    /**
     * Created in init with the get-code button; onClick relies on it being set before the first
     * tap.
     */
    private CheckCodePresenter checkCodePresenter;
    private EditText currentFocusEditText;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_register;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        checkCodePresenter = new CheckCodePresenter(getActivity(), tvGetVerify);
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    @Override
    @OnClick({R.id.tv_get_verify, R.id.tv_register})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verify:
                // Passes the phone text as typed, without the empty check that register applies.
                checkCodePresenter.getCode(CommonUtil.getEditText(edMobile), CheckCodePresenter.VerifyCodeType.REGISTER);
                break;
            case R.id.tv_register:
                register();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFoucus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onResume, focus is only requested here when the fragment becomes visible.
        if (!hidden) {
            requestFoucus();
        }
    }

    /**
     * Records which of the three fields has focus; a later check wins, and with no field focused
     * the previous choice is kept.
     */
    public void saveFocus() {
        if (edMobile.hasFocus()) {
            currentFocusEditText = edMobile;
        }
        if (edVerifyCode.hasFocus()) {
            currentFocusEditText = edVerifyCode;
        }
        if (edPwd.hasFocus()) {
            currentFocusEditText = edPwd;
        }
    }

    private void requestFoucus() {
        // Falls back to the mobile field until saveFocus has recorded a field.
        EditText current = currentFocusEditText != null ? currentFocusEditText : edMobile;
        current.setFocusable(true);
        current.setFocusableInTouchMode(true);
        current.requestFocus();
    }

    private void register() {
        // TextUtils.isEmpty also counts null as empty; fields are checked top to bottom, so only
        // the first missing one is reported.
        if (TextUtils.isEmpty(CommonUtil.getEditText(edMobile))) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(edVerifyCode))) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(CommonUtil.getEditText(edPwd))) {
            showToast("请输入密码");
        } else {
            showProgressDialog(getString(R.string.wait));
            // Disabled during the request to block repeated submits; enabled again in both
            // callbacks.
            tvRegister.setEnabled(false);
            // Arguments are passed as mobile, password, code, which is not the on-screen order of
            // code before password.
            NetService.getInstance().regist(CommonUtil.getEditText(edMobile), CommonUtil.getEditText(edPwd), CommonUtil.getEditText(edVerifyCode)).compose(bindLifeCycle()).subscribe(new AbsAPICallback<LoginResultEntity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showToast(ex.getDisplayMessage());
                    tvRegister.setEnabled(true);
                    hideProgress();
                }

                @Override
                public void onNext(LoginResultEntity loginResultEntity) {
                    // The token goes to Net first, because saveToken reads it back from Net.
                    Net.getInstance().setToken(loginResultEntity.getToken());
                    DataSharedPreferences.saveToken(Net.getInstance().getToken());
                    DataSharedPreferences.saveUserBean(loginResultEntity.getUser());
                    // The login name is saved only after success, so the login screen's
                    // showUserName later shows the newly registered number.
                    DataSharedPreferences.saveLoginName(CommonUtil.getEditText(edMobile));
                    tvRegister.setEnabled(true);
                    hideProgress();
                    showToast("注册成功");
                    startActivity(ChooseEnterpriseListActivity.class);
                    // Finishing the host activity leaves the enterprise chooser as the next
                    // screen.
                    getActivity().finish();
                }
            });
        }
    }
}
