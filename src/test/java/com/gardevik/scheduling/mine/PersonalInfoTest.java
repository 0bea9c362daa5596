/*
 * Drives the profile screens through Robolectric against a server that the base class resets
 * before each test. Each test opens a session with Host.session, starts a screen, taps and types
 * through the Ui helpers, and picks up the next screen with Host.follow. It then checks toasts,
 * titles, the local preferences and fresh server reads. When a sub-screen is opened for a result,
 * the test hands the child's result code and intent back to the parent through answer. Values that
 * arrive over the network are read inside await, because they are filled in asynchronously.
 */
package com.gardevik.scheduling.mine;

import android.app.Activity;
import android.content.Intent;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.uis.activities.mine.userinfo.BindMobilePhoneActivity;
import com.gardevik.scheduling.uis.activities.mine.userinfo.ChangeValueActivity;
import com.gardevik.scheduling.uis.activities.mine.userinfo.IdentifyActivity;
import com.gardevik.scheduling.uis.activities.mine.userinfo.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile and ChangeValue, change of phone number, identity photos. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends MineTestBase {
    /**
     * Base64 text that picked decodes and writes out as the image file handed to the identity
     * screen.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void aNameChangedAndSavedReachesTheServerAndComesBack() {
        // The third argument is the enterprise id, as the mine helper in the tab tests passes it.
        Host.session("13800000001", "123456", 1);
        final PersonalInfoActivity info = Host.start(PersonalInfoActivity.class, new Intent());
        // The name only appears once the profile has loaded, so the screen is polled for it before
        // the other fields are read.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(info, R.id.personal_name).equals("张敏");
            }
        });
        assertEquals("13800000001", text(info, R.id.personal_phone));
        assertEquals("未认证", text(info, R.id.personal_identify));

        // Tapping the name row starts the edit screen; follow yields that started activity, and
        // the cast expects it to be ChangeValueActivity.
        tap(info, R.id.personal_name_layout);
        ChangeValueActivity change = (ChangeValueActivity) Host.follow(info, 2000);
        assertEquals("更改姓名", text(change, R.id.pre_tv_title));
        // An empty value is refused with a toast and the edit screen stays open, so an empty name
        // never goes back to the profile.
        type(change, R.id.change_value_text, "");
        tap(change, R.id.pre_tv_operate);
        toast("修改内容不能为空");
        assertTrue(!change.isFinishing());
        type(change, R.id.change_value_text, "张敏华");
        tap(change, R.id.pre_tv_operate);
        // The edit screen only sets its result; answer delivers that result intent to the profile
        // as the reply to its request, which is how the new name reaches it.
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        answer(info, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("张敏华", text(info, R.id.personal_name));

        // Tapping the title-bar action is what saves the name, which the local copy and the server
        // hold only after that step.
        tap(info, R.id.pre_tv_operate);
        toast("保存成功");
        await(finished(info));
        // The local copy and a fresh server read both carry the new name, and the unchanged email
        // shows that the save kept the other fields.
        assertEquals("张敏华", DataSharedPreferences.getUserBean().getName());
        assertEquals("张敏华", Net.getInstance().getApi().getProfile().toBlocking().first().getName());
        assertEquals("zhangmin@example.com", DataSharedPreferences.getUserBean().getEmail());
    }

    @Test
    public void theNumberIsChangedAfterTheOldOneIsVerified() {
        Host.session("13800000001", "123456", 1);
        // With the current number in value_2, the screen opens in its verify-old-number step, as
        // the title check shows.
        Intent intent = new Intent().putExtra("value_2", "13800000001");
        BindMobilePhoneActivity change = Host.start(BindMobilePhoneActivity.class, intent);
        assertEquals("更换手机号", text(change, R.id.pre_tv_title));
        // Confirming before any code is typed is refused first.
        tap(change, R.id.tv_ensure);
        toast("请输入验证码");

        tap(change, R.id.tv_get_verify);
        toast("验证码已发送");
        // lastCode reads the code the server issued for that number, so the real code can be typed
        // without going through the UI.
        type(change, R.id.ed_verify_code, Host.server().lastCode("13800000001"));
        tap(change, R.id.tv_ensure);
        // A correct code makes the screen start a second BindMobilePhoneActivity, which has a
        // binding title.
        BindMobilePhoneActivity bind = (BindMobilePhoneActivity) Host.follow(change, 5000);
        assertEquals("绑定手机号", text(bind, R.id.pre_tv_title));

        type(bind, R.id.ed_mobile, "13900001600");
        tap(bind, R.id.tv_get_verify);
        toast("验证码已发送");
        // A wrong code is refused with a toast; the code the server issued for the new number then
        // succeeds.
        type(bind, R.id.ed_verify_code, "0");
        tap(bind, R.id.tv_ensure);
        toast("验证码错误");
        type(bind, R.id.ed_verify_code, Host.server().lastCode("13900001600"));
        tap(bind, R.id.tv_ensure);
        toast("绑定成功");
        // After binding, the app sends the user to login; logging in with the new number and the
        // old password returns the same profile name, so the number moved onto the existing
        // account.
        assertTrue(Host.follow(bind, 2000) instanceof LoginAndRegisterActivity);
        UserEntity user = Net.getInstance().getApi().login("13900001600", "123456", "Android").toBlocking().first().getUser();
        assertEquals("张敏", user.getName());
    }

    @Test
    public void identityNeedsBothPhotosThenIsVerified() throws Exception {
        Host.session("13800000002", "123456", 1);
        IdentifyActivity identify = Host.start(IdentifyActivity.class, new Intent());
        // Each missing photo has its own toast, and the front photo is checked before the back
        // one. Each add-image row starts a picker for a result, which answer fills with a picked
        // file.
        tap(identify, R.id.personal_upload_ok);
        toast("请选择身份证正面图片");
        tap(identify, R.id.personal_add_img_front_layout);
        answer(identify, Activity.RESULT_OK, picked("front.png"));
        tap(identify, R.id.personal_upload_ok);
        toast("请选择身份证反面图片");
        tap(identify, R.id.personal_add_img_reverse_layout);
        answer(identify, Activity.RESULT_OK, picked("back.png"));

        tap(identify, R.id.personal_upload_ok);
        toast("操作成功");
        // The screen finishes with result code 666, and a fresh server read then reports the
        // identity as verified.
        assertEquals(666, shadowOf(identify).getResultCode());
        assertTrue(Net.getInstance().getApi().getProfile().toBlocking().first().isIdentity());
    }

    /**
     * Overwrites any file of the same name in the app's files dir, then returns the path as a
     * one-element string list under select_result, the shape of reply the identity screen reads.
     */
    private static Intent picked(String name) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(Base64.getDecoder().decode(PNG));
        out.close();
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
    }
}
