/*
 * Robolectric tests of the enterprise choice that follows login: entering a valid or an expired
 * enterprise as an admin and as staff, joining from an invitation, leaving, and creating an
 * enterprise with an uploaded logo. Each test signs in through loginToList, which calls the login
 * API directly, stores the result in Net and DataSharedPreferences, and starts the list. open
 * clicks the visible row with a given name and follows the detail screen it opens, and enter taps
 * that screen's enter button and follows whatever screen comes next. Outcomes are checked on
 * screen and also through the API and DataSharedPreferences, which hold the current enterprise and
 * user.
 */
package com.gardevik.scheduling.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseDetailActivitiy;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.activities.enterprise.CreateEnterpriseActivity;
import com.gardevik.scheduling.uis.activities.enterprise.CreateEnterpriseGuidActivity;
import com.gardevik.scheduling.uis.activities.enterprise.EnterpriseBuyStateActivity;
import com.gardevik.scheduling.uis.activities.enterprise.NoLocationInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.rows;
import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.type;
import static com.gardevik.scheduling.Ui.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The enterprise list after login, entering, joining, the expiry check, leaving, and
 * creating an enterprise with a logo.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    @Before
    public void setUp() throws Exception {
        // The reset matters because the tests below join, leave and create enterprises on the
        // server.
        Host.server().reset();
        Host.grantPermissions();
    }

    /** What LoginFragment saves after user/login, then the list it opens. */
    private static ChooseEnterpriseListActivity loginToList(String mobile) {
        // toBlocking().first() waits on the test thread for the login reply. The token is stored
        // both in Net and in preferences before any screen starts.
        LoginResultEntity login = Net.getInstance().getApi().login(mobile, "123456", "Android").toBlocking().first();
        Net.getInstance().setToken(login.getToken());
        DataSharedPreferences.saveToken(login.getToken());
        DataSharedPreferences.saveUserBean(login.getUser());
        DataSharedPreferences.saveLoginName(mobile);
        return Host.start(ChooseEnterpriseListActivity.class, new Intent());
    }

    private static ChooseEnterpriseDetailActivitiy open(Activity list, int recycler, String name) {
        // Only rows the RecyclerView has laid out as children are searched, so a name further down
        // an unscrolled list is reported as missing.
        RecyclerView view = (RecyclerView) list.findViewById(recycler);
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            if (((TextView) row.findViewById(R.id.enterprise_item_name)).getText().toString().equals(name)) {
                row.performClick();
                return (ChooseEnterpriseDetailActivitiy) Host.follow(list, 1000);
            }
        }
        // The failure message carries a dump of the list screen.
        throw new AssertionError(name + " not in " + Host.screen(list));
    }

    private static Activity enter(Activity detail) {
        tap(detail.getWindow().getDecorView(), R.id.goto_enterprise);
        return Host.follow(detail, 5000);
    }

    private static int guideImages(Activity activity) {
        int images = 0;
        // Counts the ImageView roots among the views the window manager shadow holds for this
        // activity; every image laid straight onto the window is one root.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            images += view instanceof ImageView ? 1 : 0;
        }
        return images;
    }

    @Test
    public void adminEntersValidEnterpriseAndIsSentToBuyForExpiredOne() {
        ChooseEnterpriseListActivity list = loginToList("13800000001");
        // This admin has two joined enterprises.
        assertEquals(2, rows(list, R.id.pre_recycler_view));
        ChooseEnterpriseDetailActivitiy detail = open(list, R.id.pre_recycler_view, "示例餐饮有限公司");
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("[进入企业]") && screen.contains("[企业管理员：张敏]"));
        // The leave button is hidden on the detail screen for this admin.
        assertEquals(View.GONE, detail.findViewById(R.id.exit_enterprise).getVisibility());
        Activity main = enter(detail);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Entering finishes the list, stores enterprise 1 as the current one and records role
        // range 3 for the user.
        assertTrue(list.isFinishing());
        assertEquals(1L, DataSharedPreferences.getEnterpriseBean().getObjectId());
        assertEquals(3, DataSharedPreferences.getUserBean().getRoleRange());
        // The first entry lays the two guide images over the screen; leaving takes them away.
        Host.idleFor(1000);
        assertEquals(2, guideImages(main));
        main.finish();
        Host.idle();
        assertEquals(0, guideImages(main));

        // A fresh login and list are needed because the first list has already finished.
        detail = open(loginToList("13800000001"), R.id.pre_recycler_view, "过期商贸有限公司");
        Activity buy = enter(detail);
        assertTrue(String.valueOf(buy), buy instanceof EnterpriseBuyStateActivity);
        assertTrue(Host.screen(buy), Host.screen(buy).contains("当前企业【过期商贸有限公司】已到期"));
        // For an admin, the expired enterprise opens the buy screen and the detail screen stays
        // open.
        assertFalse(detail.isFinishing());
        // The expired enterprise was not entered: the one entered before is still the current one.
        assertEquals("2099-12-31 23:59:59", Net.getInstance().getApi().getCompanyExpire().toBlocking().first().getExpireTime());
        // From the buy screen, the change-enterprise action leads back to the list.
        tap(buy.getWindow().getDecorView(), R.id.tv_change_enterprise);
        assertTrue(Host.follow(buy, 1000) instanceof ChooseEnterpriseListActivity);
    }

    @Test
    public void staffIsRefusedAnExpiredEnterpriseAndNeedsALocation() {
        // A staff user entering the expired enterprise gets only a toast, and no screen starts.
        ChooseEnterpriseDetailActivitiy detail = open(loginToList("13800000800"), R.id.pre_recycler_view, "过期商贸有限公司");
        tap(detail.getWindow().getDecorView(), R.id.goto_enterprise);
        toast("企业已过期,无法进入");
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
        // The refused enterprise is not stored as the current one.
        assertNull(DataSharedPreferences.getEnterpriseBean());

        // User 801 is invited as admin of the expired enterprise and has no location in enterprise 1.
        ChooseEnterpriseListActivity list = loginToList("13800000801");
        // Here the expired enterprise sits in the invitation list (wait_recycler_view), and
        // entering it still reaches the buy screen.
        Activity buy = enter(open(list, R.id.wait_recycler_view, "过期商贸有限公司"));
        assertTrue(String.valueOf(buy), buy instanceof EnterpriseBuyStateActivity);
        assertTrue(Host.screen(buy), Host.screen(buy).contains("当前企业【过期商贸有限公司】已到期"));
        // In the enterprise where this user has no location, entering opens
        // NoLocationInfoActivity, and its close button finishes it.
        Activity info = enter(open(list, R.id.pre_recycler_view, "示例餐饮有限公司"));
        assertTrue(String.valueOf(info), info instanceof NoLocationInfoActivity);
        tap(info.getWindow().getDecorView(), R.id.close);
        assertTrue(info.isFinishing());
    }

    @Test
    public void invitedUserJoinsAndStaffLeaves() {
        ChooseEnterpriseListActivity list = loginToList("13800000003");
        // With no joined enterprise, the joined section is hidden and one invitation is shown.
        assertEquals(View.GONE, list.findViewById(R.id.choose_work_enterprise_layout).getVisibility());
        assertEquals(1, rows(list, R.id.wait_recycler_view));
        ChooseEnterpriseDetailActivitiy detail = open(list, R.id.wait_recycler_view, "示例餐饮有限公司");
        assertTrue(Host.screen(detail), Host.screen(detail).contains("[加入企业]"));
        Activity main = enter(detail);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        // Joining stores a user whose location has id 1.
        assertEquals(1L, DataSharedPreferences.getUserBean().getLocation().getObjectId());
        // Logging in again rebuilds the list: the enterprise has moved from invitations to joined,
        // and the invitation section is hidden.
        list = loginToList("13800000003");
        assertEquals(1, rows(list, R.id.pre_recycler_view));
        assertEquals(View.GONE, list.findViewById(R.id.wait_join_enterprise_layout).getVisibility());

        // Staff leaves; cancelling the confirmation keeps the membership.
        list = loginToList("13800000801");
        ChooseEnterpriseDetailActivitiy leaving = open(list, R.id.pre_recycler_view, "示例餐饮有限公司");
        tap(leaving.getWindow().getDecorView(), R.id.exit_enterprise);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling the first confirmation must leave the detail screen open; only the second,
        // confirmed one leaves.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        Host.idle();
        assertFalse(leaving.isFinishing());
        tap(leaving.getWindow().getDecorView(), R.id.exit_enterprise);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        Host.waitFor(finished(leaving), 5000);
        // Leaving finishes the detail screen with 999, and the test hands that result to the list
        // itself so the list can refresh.
        assertEquals(999, shadowOf(leaving).getResultCode());
        shadowOf(list).receiveResult(leaving.getIntent(), 999, null);
        Host.idle();
        assertEquals(View.GONE, list.findViewById(R.id.choose_work_enterprise_layout).getVisibility());
        assertEquals(0, rows(list, R.id.pre_recycler_view));
        // The API confirms the membership is gone on the server, not just hidden on screen.
        assertTrue(Net.getInstance().getApi().getEnterpriseList().toBlocking().first().getEnterprise().isEmpty());
    }

    @Test
    public void createEnterpriseChecksFieldsUploadsLogoAndOpensGuide() throws Exception {
        ChooseEnterpriseListActivity list = loginToList("13800000003");
        tap(list.getWindow().getDecorView(), R.id.create_enterprise);
        CreateEnterpriseActivity create = (CreateEnterpriseActivity) Host.follow(list, 1000);
        View root = create.getWindow().getDecorView();
        // The contact number comes prefilled with the mobile number used to log in.
        assertEquals("13800000003", ((TextView) create.findViewById(R.id.enterprise_contact_number)).getText().toString());
        // Register checks the fields in order, one toast per tap: name, contact name, phone
        // format, email format.
        tap(root, R.id.register);
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        type(root, R.id.enterPrise_name, "新开张餐厅");
        tap(root, R.id.register);
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        type(root, R.id.enterprise_contact_name, "王芳");
        type(root, R.id.enterprise_contact_number, "1380000");
        tap(root, R.id.register);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.enterprise_contact_number, "13800000003");
        type(root, R.id.enterprise_email, "wangfang@");
        tap(root, R.id.register);
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.enterprise_email, "wangfang@example.com");

        // The picker hands back the chosen file; it goes up to OSS before the form is sent.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        // The file holds known bytes, so the stored copy can be compared with it byte for byte at
        // the end.
        byte[] bytes = "logo image".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(image);
        out.write(bytes);
        out.close();
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(image.getPath())));
        // The picker's reply is handed straight to onActivityResult with the path under
        // select_result, and the upload toast must appear before registering.
        create.onActivityResult(999, Activity.RESULT_OK, picked);
        toast("上传成功");

        tap(root, R.id.register);
        // Registering opens the guide screen and sets 999 as the create screen's result. The guide
        // receives the new id under value_1, and that id must match the stored current enterprise.
        Activity guide = Host.follow(create, 5000);
        assertTrue(String.valueOf(guide), guide instanceof CreateEnterpriseGuidActivity);
        assertEquals(999, shadowOf(create).getResultCode());
        long id = guide.getIntent().getLongExtra("value_1", 0);
        assertEquals(id, DataSharedPreferences.getEnterpriseBean().getObjectId());
        assertEquals(3, DataSharedPreferences.getUserBean().getRoleRange());

        ChooseEnterpriseEntity.EnterpriseBean created = null;
        // Finds the new enterprise in the API list by id. If the id appeared twice, the last match
        // would be kept.
        for (ChooseEnterpriseEntity.EnterpriseBean bean : Net.getInstance().getApi().getEnterpriseList().toBlocking().first().getEnterprise()) {
            if (bean.getObjectId() == id) {
                created = bean;
            }
        }
        assertEquals("新开张餐厅", created.getName());
        assertEquals("wangfang@example.com", created.getEmail());
        assertEquals(3, created.getRole());
        // The logo field is a path under /scheduling/ on the test server, so reading it back
        // checks that the upload reached storage.
        InputStream in = new URL("http://127.0.0.1:" + Host.server().getPort() + "/scheduling/" + created.getLogo()).openStream();
        byte[] stored = new byte[bytes.length];
        // A single read must return every byte of the file.
        assertEquals(bytes.length, in.read(stored));
        in.close();
        assertArrayEquals(bytes, stored);
    }
}
