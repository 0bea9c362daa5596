/*
 * Lets the user bind a new mobile number or replace the current one, using a verification code.
 * The boolean extra value_1 picks the mode. In change mode the current number from value_2 is
 * shown locked, and the code is requested as CHANGE_MOBILE. In bind mode the number field is
 * editable and the code type is BIND_MOBILE. On confirm, the number, code and mode go to the
 * server in one call.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TabEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.utils.CheckCodePresenter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public class BindMobilePhoneActivity extends BaseSwipeBackActivity {


    @BindView(R.id.pre_tv_title)
    TextView tv_title;
    @BindView(R.id.ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.ed_verify_code)
    EditText ed_code;
    @BindView(R.id.tv_get_verify)
    TextView get_code;

    /**
     * True in bind mode and false in change mode; it is read once in initViews and then decides
     * both the code request type and the server call's mode.
     */
    private boolean isBind;

    private CheckCodePresenter checkCodePresenter;

    @Override
    protected String getTitleText() {
        return "更换手机号";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without the extra the screen falls back to change mode.
        isBind = getIntent().getBooleanExtra("value_1", false);
        String mobile = getIntent().getStringExtra("value_2");
        if (isBind) {
            tv_title.setText("绑定手机号");
        } else {
            tv_title.setText("更换手机号");
            ed_mobile.setText(mobile);
            ed_mobile.setEnabled(false);
        }
        // Created after the views are bound, because the presenter is handed the get-code view
        // along with this activity.
        checkCodePresenter = new CheckCodePresenter(this,get_code);
    }

    @Override
    @OnClick({R.id.tv_ensure, R.id.tv_get_verify, R.id.tv_cancel})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ensure:
                // Only the code is checked for emptiness here; the number is sent as typed in bind
                // mode or as prefilled in change mode.
                if (TextUtils.isEmpty(CommonUtil.getEditText(ed_code))) {
                    showToast("请输入验证码");
                } else {
                    changeAndBindMobile(CommonUtil.getEditText(ed_mobile),CommonUtil.getEditText(ed_code),isBind);
                }
                break;
            case R.id.tv_get_verify:
                if (isBind) {
                    checkCodePresenter.getCode(CommonUtil.getEditText(ed_mobile), CheckCodePresenter.VerifyCodeType.BIND_MOBILE);
                } else {
                    checkCodePresenter.getCode(CommonUtil.getEditText(ed_mobile), CheckCodePresenter.VerifyCodeType.CHANGE_MOBILE);
                }

                break;
        }
    }

    /**
     * Shows a progress dialog and sends the request bound to this activity's lifecycle, hiding the
     * dialog on both the error and success paths. After a bind it opens the login screen and posts
     * a TabEntity(true) event. After a change it reopens this screen in bind mode so a new number
     * can be bound. In either case this instance then finishes.
     */
    public void changeAndBindMobile(String mobile,String code,boolean isbind) {
        showProgressDialog("请稍后");
        NetService.getInstance().changeAndBindMobile(mobile,code,isbind).compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(JsonElement jsonObject) {
                hideProgress();
                if (isbind) {
                    showToast("绑定成功");
                    startActivity(LoginAndRegisterActivity.class);
                    EventBus.getDefault().post(new TabEntity(true));
                }else {
                    // No value_2 is passed, so the new instance starts with an empty, editable
                    // number field.
                    Intent intent = new Intent(BindMobilePhoneActivity.this, BindMobilePhoneActivity.class);
                    intent.putExtra("value_1",true);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
