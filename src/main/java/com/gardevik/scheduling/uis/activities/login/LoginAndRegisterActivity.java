/*
 * Hosts login and registration in one activity by switching two fragments inside a shared
 * container: the current one is hidden, and the other is shown or, on first use, created and
 * added. The isRegister flag is the single piece of mode state. Tab selection, the title and the
 * visible fragment are all derived from it by changeContent(View). Other components drive the
 * screen through the event bus: a LoginAndRegisterEntity switches the mode and a FinishEntity
 * closes the activity. When opened as a re-login, it first removes the stored user's push alias
 * and posts a TabEntity.
 */
package com.gardevik.scheduling.uis.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.FinishEntity;
import com.gardevik.scheduling.entity.LoginAndRegisterEntity;
import com.gardevik.scheduling.entity.TabEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.uis.activities.HtmlActivity;
import com.gardevik.scheduling.uis.fragments.login.LoginFragment;
import com.gardevik.scheduling.uis.fragments.login.RegisterFragment;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAndRegisterActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * Defaults to false, so login is the first mode shown. It is not saved in the instance state,
     * so a recreated activity also starts in login mode.
     */
    private boolean isRegister;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login_and_register;
    }

    @Override
    protected String getTitleText() {
        return getActivityTitle();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so the subscriber methods below only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
        // A missing "value_1" extra reads as false, so only callers that set it explicitly trigger
        // the re-login cleanup below.
        boolean isReLogin = getIntent().getBooleanExtra("value_1", false);
        if (isReLogin) {
            UserEntity userObject = DataSharedPreferences.getUserBean();
            // The stored user may be absent, so the alias is only deleted when a user object is
            // found.
            if (userObject != null)
                JPushInterface.deleteAlias(App.getContext(), userObject.getObjectId());

            EventBus.getDefault().post(new TabEntity(true));
        }

        // After recreation the fragment manager restores both fragments under their tags.
        // Re-fetching them here keeps changeContent from adding a second copy over the restored
        // one.
        if (savedInstanceState != null) {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
            registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag("register");
        }

        changeContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-applies the current mode only; the new intent's extras are not read, so the re-login
        // cleanup in initViews does not run again.
        changeContent();
    }

    private void changeContent() {
        if (isRegister) {
            changeContent(tvRegister);
        } else {
            changeContent(tvLogin);
        }
    }


    /**
     * The view id alone decides the mode. For example, tapping tv_register selects that tab, sets
     * isRegister to true, hides both fragments after saving their focus, then shows the register
     * fragment or adds it under the "register" tag that initViews looks up.
     */
    @OnClick({R.id.tv_login, R.id.tv_register})
    public void changeContent(View view) {
        tvLogin.setSelected(view.getId() == R.id.tv_login);
        tvRegister.setSelected(view.getId() == R.id.tv_register);
        isRegister = view.getId() == R.id.tv_register;
        // tvTitle comes from the base class and may not be bound, hence the null check before
        // setting the title.
        if (tvTitle != null)
            tvTitle.setText(getActivityTitle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (loginFragment != null) {
            loginFragment.saveFocus();
            transaction.hide(loginFragment);
        }

        if (registerFragment != null) {
            registerFragment.saveFocus();
            transaction.hide(registerFragment);
        }

        if (isRegister) {
            if (registerFragment == null) {
                registerFragment = new RegisterFragment();
                transaction.add(R.id.layout_content, registerFragment, "register");
            } else {
                transaction.show(registerFragment);
            }
        } else {
            if (loginFragment == null) {
                loginFragment = new LoginFragment();
                transaction.add(R.id.layout_content, loginFragment, "login");
            } else {
                transaction.show(loginFragment);
            }
        }

        // Hides, shows and adds are applied together in this one commit, so only one fragment is
        // visible once it runs.
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(LoginAndRegisterEntity entity) {
        if (entity != null) {
            // Only switches when the requested mode differs from the current one, which avoids
            // re-running the fragment transaction for a no-op.
            if (entity.isRegister() && !isRegister) {
                changeContent(tvRegister);
            } else if (!entity.isRegister() && isRegister) {
                changeContent(tvLogin);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishEntity entity) {
        // Any FinishEntity closes the screen regardless of its contents or the current mode.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The title depends only on isRegister, so it must be read after the flag is updated.
     */
    private String getActivityTitle() {
        return isRegister ? "注册" : "登录";
    }

    @Override
    @OnClick({R.id.tv_agreement, R.id.service_message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_message: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务条款");
                bundle.putString("url", "http://www.roster-app.example/signupagreement/");
                startActivity(HtmlActivity.class, bundle);
                break;
            }
            case R.id.tv_agreement: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私协议");
                bundle.putString("url", "http://www.roster-app.example/privacy/");
                startActivity(HtmlActivity.class, bundle);
                break;
            }
        }
    }
}
