package com.gardevik.scheduling.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.gardevik.scheduling.entity.VerifyCodeEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.utils.ToastUtils;

/**
 * Sends SMS verification codes for the "get code" button it is given. The callers pass the phone
 * field as typed, so the empty and format checks are made here.
 */
public class CheckCodePresenter {

    private static final int COUNT_SECONDS = 60;

    public enum VerifyCodeType {
        REGISTER("REGISTER"),
        RESET_PASSWORD("REST_PASSWORD"),
        CHANGE_MOBILE("CHANGE_MOBILE"),
        BIND_MOBILE("BIND_MOBILE");

        private final String value;

        VerifyCodeType(String value) {
            this.value = value;
        }

        /**
         * The code type the server expects (NetService.sendVerifyCode matches on it).
         */
        public String getValue() {
            return value;
        }
    }

    private final Context context;
    private final TextView button;
    private final CharSequence buttonText;
    private CountDownTimer timer;

    public CheckCodePresenter(Context context, TextView button) {
        this.context = context;
        this.button = button;
        this.buttonText = button.getText();
    }

    /**
     * Checks the number, then disables the button and counts it down from 60 s while the code is
     * requested. A failed request stops the count and gives the button back at once.
     */
    public void getCode(String mobile, VerifyCodeType type) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.toast(context, "请输入手机号");
            return;
        }
        if (!CommonUtil.isMobile(mobile)) {
            ToastUtils.toast(context, "手机号格式错误");
            return;
        }
        startCountDown();
        NetService.getInstance().sendVerifyCode(mobile, type).subscribe(new AbsAPICallback<VerifyCodeEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                stopCountDown();
                ToastUtils.toast(context, ex.getDisplayMessage());
            }

            @Override
            public void onNext(VerifyCodeEntity verifyCodeEntity) {
                ToastUtils.toast(context, "验证码已发送");
            }
        });
    }

    private void startCountDown() {
        button.setEnabled(false);
        button.setText(COUNT_SECONDS + "s");
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still reads 60s rather than 59s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    private void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        button.setText(buttonText);
        button.setEnabled(true);
    }
}
