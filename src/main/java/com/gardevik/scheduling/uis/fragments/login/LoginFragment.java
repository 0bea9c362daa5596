/*
 * Handles phone-and-password sign-in. init wipes stored login info, and whenever the fragment
 * resumes or is shown again it refills the phone field from the saved login name and restores
 * focus to the field recorded by saveFocus. The login button checks both fields, disables itself
 * and sends the request. On success the returned token goes into the Net singleton and into
 * preferences, along with the user and the login name; then the enterprise chooser opens, the host
 * activity finishes, and a follow-up request stores the default location. The forget-password link
 * opens the reset activity.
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
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.activities.login.ResetPasswordActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;

/**
 * @Title: LoginFragment
 * @Package com.gardevik.scheduling.uis.fragments.login
 * @Description: 密码登陆Fragment
 */
public class LoginFragment extends BaseFragment {

    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.ed_pwd)
    EditText edPwd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    /**
     * Field that had focus when saveFocus last ran; null until then, in which case requestFoucus
     * falls back to the phone field.
     */
    private EditText currentFocusEditText;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_login;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Stored login info is dropped whenever this fragment is initialized, so each visit to
        // this screen starts without it.
        DataSharedPreferences.clearLoginInfo();
    }

    @Override
    @OnClick({R.id.tv_login, R.id.tv_forget_pwd})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                startActivity(ResetPasswordActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserName();
        requestFoucus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The name is refilled whether the fragment is being hidden or shown, but focus is only
        // requested when it becomes visible.
        showUserName();
        if (!hidden) {
            requestFoucus();
        }
    }

    /**
     * Records the focused field for requestFoucus; if neither field has focus, the previously
     * stored field is kept.
     */
    public void saveFocus() {
        if (edPhone.hasFocus()) {
            currentFocusEditText = edPhone;
        }
        if (edPwd.hasFocus()) {
            currentFocusEditText = edPwd;
        }
    }

    private void showUserName() {
        String name = DataSharedPreferences.getLoginName();
        if (!TextUtils.isEmpty(name)) {
            edPhone.setText(name);
            // Moves the cursor to the end of the refilled text, e.g. an 11-digit number gives
            // selection index 11, so typing appends.
            edPhone.setSelection(CommonUtil.getEditText(edPhone).length());
        }

    }

    private void requestFoucus() {
        EditText current = currentFocusEditText != null ? currentFocusEditText : edPhone;
        // Both focusable flags are set before requestFocus, because Android ignores a focus
        // request on a view that is not focusable, and in touch mode it also needs
        // focusableInTouchMode.
        current.setFocusable(true);
        current.setFocusableInTouchMode(true);
        current.requestFocus();
    }

    private void login() {
        // Checks run in order, so an empty phone is reported before an empty password and only one
        // toast is shown.
        if (CommonUtil.getEditText(edPhone).isEmpty()) {
            showToast("请输入手机号");
        } else if (CommonUtil.getEditText(edPwd).isEmpty()) {
            showToast("请输入密码");
        } else {
            // The name is saved before the request, so it is kept even after a failed attempt and
            // showUserName refills it on the next resume.
            DataSharedPreferences.saveLoginName(CommonUtil.getEditText(edPhone));
            showProgressDialog(getString(R.string.wait));
            // Disabled while the request runs to block a second submit; both callbacks enable it
            // again.
            tvLogin.setEnabled(false);
            NetService.getInstance().login(CommonUtil.getEditText(edPhone), CommonUtil.getEditText(edPwd)).compose(bindLifeCycle()).subscribe(new AbsAPICallback<LoginResultEntity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showToast(ex.getDisplayMessage());
                    tvLogin.setEnabled(true);
                    hideProgress();
                }

                @Override
                public void onNext(LoginResultEntity loginResultEntity) {
                    // The token must be set on Net first, because saveToken reads it back from Net
                    // rather than from the result.
                    Net.getInstance().setToken(loginResultEntity.getToken());
                    DataSharedPreferences.saveToken(Net.getInstance().getToken());
                    DataSharedPreferences.saveUserBean(loginResultEntity.getUser());
                    DataSharedPreferences.saveLoginName(CommonUtil.getEditText(edPhone));
                    hideProgress();
                    showToast("登录成功");
                    startActivity(ChooseEnterpriseListActivity.class);
                    tvLogin.setEnabled(true);
                    getActivity().finish();
                    // Started after the host activity has been told to finish; its result only
                    // goes to preferences.
                    getDefaultLocation();
                }
            });
        }

    }

    /**
     * Fetches the default location and stores it in preferences; on failure it only shows the
     * error toast and stores nothing.
     */
    private void getDefaultLocation(){
        NetService.getInstance().getDefaultLocation()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                    showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(PlaceChooseEntity data) {
                        DataSharedPreferences.saveLocationDefult(data);
                    }
                });
    }



    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }
}
