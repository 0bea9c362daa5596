/*
 * Splash screen that initialises AppContent, waits one second, and then routes the user to one of
 * three screens. The delay runs on a new thread and the routing callback runs on the main thread.
 * A first-launch flag in DataSharedPreferences sends a fresh install to the guide; after that, the
 * stored token decides between login and the main screen. onDestroy sets a flag that the callback
 * checks, so a screen destroyed during the wait starts nothing. Each branch finishes this activity
 * so it is not left beneath the next one.
 */
package com.gardevik.scheduling.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.DefultCompanyEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoadingActivity extends BaseActivity {
    @BindView(R.id.root)
    LinearLayout root;

    @Override
    public int getContentViewId() {
        return R.layout.activity_loading;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        AppContent.getInstance().init(this);

        //判断是否是第一次进入
        Observable.just("").delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers
                .mainThread())
                .subscribe(new Action1<String>() {
                    // The single empty-string item serves only as a tick: delay holds it for one
                    // second, and observeOn delivers this callback on the UI thread, where the
                    // activities are started.
                    @Override
                    public void call(String s) {

                            // Set by onDestroy; if the user left during the one-second wait, no
                            // screen is started.
                            if (isFinishedByUser){
                                return;
                            }
                            // A missing key reads as false, so a fresh install goes to
                            // GuideActivity. True is saved right after, so every later launch
                            // takes the token branch instead.
                            boolean isFirstComein = DataSharedPreferences.getBoolean
                                    ("IS_FIRST_COMEIN", false);
                            if (!isFirstComein) {
                                startActivity(new Intent(LoadingActivity.this, GuideActivity.class));
                                DataSharedPreferences.saveBoolean
                                        ("IS_FIRST_COMEIN", true);
                                finish();
                            } else {
                                String token = DataSharedPreferences.getToken();
                                // An empty or missing token is treated as logged out and leads to
                                // the login screen; any stored token goes straight to
                                // MainActivity.
                                if (TextUtils.isEmpty(token)) {
                                    startActivity(LoginAndRegisterActivity.class);
                                    finish();
                                } else {
                                    startActivity(MainActivity.class);
                                    finish();
                                }
                            }
                        }

                });
    }

    private void checkNeedCompany() {
        NetService.getInstance().getDefultCompany()
                .compose(this.<DefultCompanyEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<DefultCompanyEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        if (ex.getCode() != 1000){
                            startActivity(LoginAndRegisterActivity.class);
                        }
                        finish();
                    }

                    @Override
                    public void onNext(DefultCompanyEntity defultCompanyEntity) {
                        if (defultCompanyEntity == null){
                            startActivity(LoginAndRegisterActivity.class);
                        } else {
                            startActivity(MainActivity.class);
                        }
                        finish();
                    }
                });
    }

    /**
     * Written in onDestroy and read in the main-thread callback, so both accesses happen on the UI
     * thread.
     */
    private boolean isFinishedByUser = false;
    @Override
    protected void onDestroy() {
        isFinishedByUser = true;
        super.onDestroy();
    }
}
