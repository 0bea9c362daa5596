/*
 * Checks the entry screens under Robolectric. They cover LoadingActivity's routing by whether the
 * intro was seen and whether a token is saved, the intro pager, the login and register forms and
 * password reset. Each test resets the server and grants permissions, then drives views through
 * the Ui helpers and follows started activities with Host.follow. The forms live in fragments of
 * LoginAndRegisterActivity, so form() looks up the visible one each time. Results are read from
 * toasts, from DataSharedPreferences and from the screen that opens next.
 */
package com.gardevik.scheduling.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.activities.GuideActivity;
import com.gardevik.scheduling.uis.activities.LoadingActivity;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.uis.activities.login.ResetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.rows;
import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Launch routing, the guide, login, register and password reset against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
    }

    /**
     * Returns the view of the first visible fragment. The register test calls it after switching
     * tabs, so the lookup is repeated rather than kept.
     */
    private static View form(LoginAndRegisterActivity host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        // No visible fragment fails the test here, before a null view could surface later.
        throw new AssertionError("no visible form");
    }

    @Test
    public void launchRoutesByFirstRunAndToken() {
        // From a freshly reset state, the loading screen routes to the intro pager.
        Activity guide = Host.follow(Host.start(LoadingActivity.class, new Intent()), 3000);
        assertTrue(String.valueOf(guide), guide instanceof GuideActivity);
        View button = guide.findViewById(R.id.guide_button);
        // The start button stays hidden until the last of the 4 pages; moving to index 3 shows it.
        assertEquals(View.GONE, button.getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(Host.follow(guide, 1000) instanceof LoginAndRegisterActivity);
        // Opening login from the intro also finishes the intro.
        assertTrue(guide.isFinishing());

        // The guide was seen: without a token the launch goes to login, with one to the main screen.
        assertTrue(Host.follow(Host.start(LoadingActivity.class, new Intent()), 3000) instanceof LoginAndRegisterActivity);
        // With a token saved, the same launch now routes to MainActivity.
        DataSharedPreferences.saveToken("saved-token");
        Activity next = Host.follow(Host.start(LoadingActivity.class, new Intent()), 3000);
        assertTrue(String.valueOf(next), next instanceof MainActivity);
    }

    @Test
    public void loginChecksFieldsShowsServerErrorAndOpensEnterpriseList() {
        LoginAndRegisterActivity host = Host.start(LoginAndRegisterActivity.class, new Intent());
        View form = form(host);
        // The empty phone is checked before the empty password, and each check stops at its own
        // toast.
        tap(form, R.id.tv_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_phone, "13800000001");
        tap(form, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ed_pwd, "wrong");
        tap(form, R.id.tv_login);
        // The server's refusal of the wrong password comes back as a toast, and the stored token
        // stays empty.
        toast("手机号或密码错误");
        assertEquals("", DataSharedPreferences.getToken());

        type(form, R.id.ed_pwd, "123456");
        tap(form, R.id.tv_login);
        toast("登录成功");
        // A successful login stores the phone as the login name before the enterprise list opens.
        assertEquals("13800000001", DataSharedPreferences.getLoginName());
        Activity list = Host.follow(host, 3000);
        assertTrue(String.valueOf(list), list instanceof ChooseEnterpriseListActivity);
        assertTrue(Host.screen(list), Host.screen(list).contains("示例餐饮有限公司"));
        assertTrue(Host.screen(list), Host.screen(list).contains("过期商贸有限公司"));
        // Two rows in the joined list, the two names above. The create tips stay hidden while the
        // account belongs to enterprises.
        assertEquals(2, rows(list, R.id.pre_recycler_view));
        assertEquals(View.GONE, list.findViewById(R.id.create_tips).getVisibility());
    }

    @Test
    public void registerNeedsTheSentCodeAndStartsWithNoEnterprise() {
        LoginAndRegisterActivity host = Host.start(LoginAndRegisterActivity.class, new Intent());
        // The register tab changes the title, and form() from here on returns the register
        // fragment.
        tap(host.getWindow().getDecorView(), R.id.tv_register);
        assertEquals("注册", ((TextView) host.findViewById(R.id.pre_tv_title)).getText().toString());
        View form = form(host);
        type(form, R.id.ed_mobile, "13800000001");
        // Asking for a code for a number that is already registered is refused.
        tap(form, R.id.tv_get_verify);
        toast("该手机号已注册");
        type(form, R.id.ed_mobile, "13900000009");
        tap(form, R.id.tv_get_verify);
        toast("验证码已发送");
        // lastCode gives the code the server recorded for this number, which is how the test
        // learns it.
        String code = Host.server().lastCode("13900000009");
        assertNotNull(code);
        tap(form, R.id.tv_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The wrong code is whichever of two fixed values differs from the real one, so it can
        // never match by chance.
        type(form, R.id.ed_verify_code, code.equals("000000") ? "111111" : "000000");
        type(form, R.id.ed_pwd, "abc123");
        tap(form, R.id.tv_register);
        toast("验证码错误");

        type(form, R.id.ed_verify_code, code);
        tap(form, R.id.tv_register);
        toast("注册成功");
        Activity list = Host.follow(host, 3000);
        assertTrue(String.valueOf(list), list instanceof ChooseEnterpriseListActivity);
        // A fresh account has no enterprise: the create tips show, and the joined and waiting
        // lists together have 0 rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.create_tips).getVisibility());
        assertEquals(0, rows(list, R.id.pre_recycler_view) + rows(list, R.id.wait_recycler_view));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        // A staff member who used enterprise 1 before: logging in again caches its location.
        Host.session("13800000002", "123456", 1);
        // The saved login name is what fills the reset screen's mobile field, as the ed_mobile
        // check shows.
        DataSharedPreferences.saveLoginName("13800000002");
        LoginAndRegisterActivity host = Host.start(LoginAndRegisterActivity.class, new Intent());
        // The forgot-password link is inside the login fragment, so it is reached through form().
        tap(form(host), R.id.tv_forget_pwd);
        Activity reset = Host.follow(host, 1000);
        assertTrue(String.valueOf(reset), reset instanceof ResetPasswordActivity);
        View root = reset.getWindow().getDecorView();
        assertEquals("13800000002", ((TextView) reset.findViewById(R.id.ed_mobile)).getText().toString());
        tap(root, R.id.tv_get_verify);
        toast("验证码已发送");
        // The verification code is the one the server recorded for this mobile.
        type(root, R.id.ed_verify_code, Host.server().lastCode("13800000002"));
        // A code without a new password is refused.
        tap(root, R.id.tv_ensure);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.ed_pwd, "newpass");
        tap(root, R.id.tv_ensure);
        toast("操作成功");
        // A successful reset finishes the reset screen, which leaves the login form on host.
        assertTrue(reset.isFinishing());

        // The form is looked up again after the reset screen closes.
        View form = form(host);
        // The old password is now rejected.
        type(form, R.id.ed_pwd, "123456");
        tap(form, R.id.tv_login);
        toast("手机号或密码错误");
        type(form, R.id.ed_pwd, "newpass");
        tap(form, R.id.tv_login);
        toast("登录成功");
        // The default location is stored some time after the login succeeds, so the test polls
        // until DataSharedPreferences holds one.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataSharedPreferences.getLocationDefult() != null;
            }
        }, 3000);
        // The cached location is the one with object id 1, from the enterprise this account used
        // before.
        assertEquals(1L, DataSharedPreferences.getLocationDefult().getObjectId());
    }
}
