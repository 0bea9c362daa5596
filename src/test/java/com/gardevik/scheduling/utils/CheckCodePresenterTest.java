package com.gardevik.scheduling.utils;

import android.app.Application;
import android.widget.TextView;

import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.server.SchedulingServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The code button: a bad number sends nothing; a good one is sent with its code type and the button
 * counts down 60 s; a refused request gives the button back at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckCodePresenterTest {
    private SchedulingServer server;
    private TextView button;
    private CheckCodePresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        button = new TextView(app);
        button.setText("获取验证码");
        presenter = new CheckCodePresenter(app, button);
    }

    private void waitForToast(final String text) {
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
    }

    @Test
    public void countsDownAfterSendingAndChecksTheNumber() {
        presenter.getCode("1380000", CheckCodePresenter.VerifyCodeType.REGISTER);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("1380000"));
        assertTrue(button.isEnabled());

        presenter.getCode("13900000009", CheckCodePresenter.VerifyCodeType.REGISTER);
        assertFalse(button.isEnabled());
        assertEquals("60s", button.getText().toString());
        waitForToast("验证码已发送");
        assertNotNull(server.lastCode("13900000009"));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30s", button.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void refusedRequestGivesTheButtonBack() {
        // A reset code for a number nobody registered is refused by the server.
        presenter.getCode("13900000008", CheckCodePresenter.VerifyCodeType.RESET_PASSWORD);
        waitForToast("该手机号未注册");
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
        // The same number may register: the type reaches the server as a register code.
        presenter.getCode("13900000008", CheckCodePresenter.VerifyCodeType.REGISTER);
        waitForToast("验证码已发送");
    }
}
