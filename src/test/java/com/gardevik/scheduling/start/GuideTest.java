/*
 * Walks a newly created enterprise through its setup guide under Robolectric. setUp resets the
 * server, logs the creator in with blocking NetApi calls, creates the enterprise, keeps its id in
 * companyId and opens an app session on it. Each test starts CreateEnterpriseGuidActivity with
 * that id, or one of its steps directly, and follows each started screen with Host.follow,
 * checking validation toasts on the way. Every path ends on MainActivity with the fromGuide flag.
 * assertInvited then logs in as the invited mobile and checks, through the enterprise list, the
 * role it holds in the new enterprise.
 */
package com.gardevik.scheduling.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.CompanyEntity;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetApi;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.enterprise.CreateEnterpriseGuidActivity;
import com.gardevik.scheduling.uis.activities.enterprise.GuideAddGroupActivity;
import com.gardevik.scheduling.uis.activities.enterprise.GuideAddLocationActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.gardevik.scheduling.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The setup guide of a newly created enterprise (location, group, first staff) and the
 * manager invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Object id of the enterprise made in setUp. It goes to the guide as the value_1 extra and is
     * the id assertInvited looks for among the joined enterprises.
     */
    private long companyId;

    /** User 3 created an enterprise as CreateEnterpriseActivity does; the guide opens for it. */
    @Before
    public void setUp() throws Exception {
        // The server is reset before anything else, so the login and the enterprise creation below
        // run from the same starting data in every test.
        Host.server().reset();
        Host.grantPermissions();
        NetApi api = Net.getInstance().getApi();
        // toBlocking().first() waits for the first emitted value, so the token exists before
        // setToken and before the creation call that needs it.
        LoginResultEntity login = api.login("13800000003", "123456", "Android").toBlocking().first();
        Net.getInstance().setToken(login.getToken());
        // The body is built from a JSON string by CommonUtil.getRequestBody, and its mobile is the
        // account just logged in.
        CompanyEntity company = api.createEnterprise(CommonUtil.getRequestBody(
                "{\"name\":\"新开张餐厅\",\"connectName\":\"王芳\",\"mobile\":\"13800000003\"}")).toBlocking().first();
        companyId = company.getObjectId();
        // Opens the app session for this account on the new enterprise; the activities started in
        // the tests run under it.
        Host.session("13800000003", "123456", companyId);
    }

    /**
     * Starts the guide for companyId, taps the given button on its window and returns the activity
     * that tap started, with 1000 as the wait given to Host.follow.
     */
    private Activity guide(int button) {
        Activity guide = Host.start(CreateEnterpriseGuidActivity.class, new Intent().putExtra("value_1", companyId));
        tap(guide.getWindow().getDecorView(), button);
        return Host.follow(guide, 1000);
    }

    /** Logs the invited person in: the new enterprise waits for them, with the given role. */
    private void assertInvited(String mobile, int role) {
        // The Net token is shared, so after this switch every later API call in the same test acts
        // as the invited person.
        NetApi api = Net.getInstance().getApi();
        Net.getInstance().setToken(api.login(mobile, "123456", "Android").toBlocking().first().getToken());
        // Returns at the first joined enterprise whose id equals companyId, after checking its
        // role. A matching enterprise with another role fails at the assertEquals.
        for (ChooseEnterpriseEntity.JoinEnterpriseBean bean : api.getEnterpriseList().toBlocking().first().getJoinEnterprise()) {
            if (bean.getObjectId() == companyId) {
                assertEquals(role, bean.getRole());
                return;
            }
        }
        // Reached only when no joined enterprise has companyId.
        throw new AssertionError(mobile + " not invited");
    }

    @Test
    public void guideAddsLocationGroupAndFirstStaffThenOpensMain() {
        // The create button leads to the location step; the cast fails the test if another screen
        // opened.
        GuideAddLocationActivity location = (GuideAddLocationActivity) guide(R.id.create_guide_enterprise);
        View root = location.getWindow().getDecorView();
        type(root, R.id.guide_add_location_name, "西湖店");
        tap(root, R.id.pre_tv_operate);
        // A name without an address is refused on save.
        assertEquals("请设置地址", ShadowToast.getTextOfLatestToast());
        // The address arrives as a PoiItem posted on the default EventBus, not through a map
        // screen; with it set, the second save goes through.
        EventBus.getDefault().post(new PoiItem("p1", new LatLonPoint(30.25, 120.16), "湖滨路1号", "湖滨路"));
        tap(root, R.id.pre_tv_operate);
        // The extras checked next show that the group step got the location name as value_3 and
        // the enterprise id as value_2.
        GuideAddGroupActivity group = (GuideAddGroupActivity) Host.follow(location, 5000);
        assertEquals("西湖店", group.getIntent().getStringExtra("value_3"));
        assertEquals(companyId, group.getIntent().getLongExtra("value_2", 0));

        root = group.getWindow().getDecorView();
        // Choosing members before any group exists is refused with a toast.
        tap(root, R.id.guide_add_group_choose);
        assertEquals("请先点击小组名称创建小组", ShadowToast.getTextOfLatestToast());
        // Tapping the group name opens a dialog. Confirming it empty is refused, and the dialog
        // stays open for the name typed next.
        tap(root, R.id.guide_add_group_name);
        View dialog = Ui.dialog();
        tap(dialog, R.id.sure);
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.name, "厨房组");
        tap(dialog, R.id.sure);
        // Host.idle lets the group creation settle before the name label is read back.
        Host.idle();
        assertEquals("厨房组", ((TextView) group.findViewById(R.id.guide_add_group_name)).getText().toString());
        tap(root, R.id.pre_tv_operate);
        // The last step is AddStaffActivity in its guide mode.
        AddStaffActivity staff = (AddStaffActivity) Host.follow(group, 1000);

        root = staff.getWindow().getDecorView();
        // Host.screen joins the visible texts, each in brackets, so the location shows as [西湖店].
        // The same string is also the failure message.
        assertTrue(Host.screen(staff), Host.screen(staff).contains("[西湖店]"));
        tap(root, R.id.ll_location);
        // The location row has nothing to choose from here and only shows a toast.
        assertEquals("无可选位置", ShadowToast.getTextOfLatestToast());
        // Commit with no phone is refused before anything else is checked.
        tap(root, R.id.tv_commit);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.add_staff_phone, "13800000002");
        tap(root, R.id.tv_commit);
        // A valid phone commits the invitation, and the guide ends on MainActivity.
        Activity main = Host.follow(staff, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertTrue(main.getIntent().getBooleanExtra("fromGuide", false));

        // Role 0 is the role asserted for a staff member invited from this step.
        assertInvited("13800000002", 0);
    }

    @Test
    public void inviteManagerChecksPhoneAndEmailThenEntersTheEnterprise() {
        // The invite button opens AddStaffActivity with a manager title and location label. The
        // commit-and-continue button is hidden there, as asserted below.
        AddStaffActivity invite = (AddStaffActivity) guide(R.id.create_guide_invite);
        View root = invite.getWindow().getDecorView();
        String screen = Host.screen(invite);
        assertTrue(screen, screen.contains("[邀请管理员]") && screen.contains("[管理员位置]"));
        assertEquals(View.GONE, invite.findViewById(R.id.tv_commit_continue).getVisibility());
        // A seven-digit number fails the phone format check.
        type(root, R.id.add_staff_phone, "1380000");
        tap(root, R.id.tv_commit);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.add_staff_phone, "13800000001");
        // Once the phone is valid, a malformed email is the next thing refused.
        type(root, R.id.add_staff_email, "boss@");
        tap(root, R.id.tv_commit);
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(root, R.id.add_staff_email, "boss@example.com");
        type(root, R.id.add_staff_post, "店长");
        // The state row opens a picker. Index 1 on its first wheel is confirmed, and that is the
        // state the profile check below expects to read back.
        tap(root, R.id.ll_state);
        Ui.wheels().get(0).setValue(1);
        Ui.confirmPicker();
        tap(root, R.id.tv_commit);
        Activity main = Host.follow(invite, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertTrue(main.getIntent().getBooleanExtra("fromGuide", false));

        // The invited manager's profile keeps the duty and status given.
        StaffPerson manager = new StaffPerson();
        // The manager is read back as the staff person with object id 1, whose profile opens from
        // a StaffPerson carrying only that id.
        manager.setObjectId(1);
        final AddStaffActivity profile = Host.start(AddStaffActivity.class, new Intent().putExtra("value_1", manager));
        // The profile fills its fields after loading, so the test waits for the duty text before
        // comparing duty and state together.
        Host.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "店长".equals(Ui.text(profile, R.id.add_staff_post));
            }
        }, 5000);
        assertEquals("店长 试用", Ui.text(profile, R.id.add_staff_post) + " " + Ui.text(profile, R.id.add_staff_state));
        // Role 3 is the role asserted for the person invited as manager.
        assertInvited("13800000001", 3);
    }

    @Test
    public void backFromTheGuideStaffStepStillEntersTheEnterprise() {
        // Starting AddStaffActivity with only value_3 set to the enterprise id opens the guide's
        // staff step directly, without the earlier steps.
        AddStaffActivity staff = Host.start(AddStaffActivity.class, new Intent().putExtra("value_3", companyId));
        // Going back instead of committing must still lead into the enterprise.
        tap(staff.getWindow().getDecorView(), R.id.pre_v_back);
        Activity main = Host.follow(staff, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertTrue(main.getIntent().getBooleanExtra("fromGuide", false));
    }
}
