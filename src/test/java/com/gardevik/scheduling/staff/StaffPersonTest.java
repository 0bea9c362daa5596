/*
 * Robolectric tests of the person screens. They cover the invite form's field checks, its refusal
 * of a number already in the enterprise, the invited list, search leading to a profile, edits to a
 * person's duty, email and status, and the profile's mail and call guards. setUp resets the server
 * and opens a session so every test sees the same people. Persons go in as bare StaffPerson
 * objects holding only an id and a name, and finishedLoading decides when a screen's load has
 * arrived. Saved edits are checked by reopening the form, whose fields come from the server and
 * not from the intent.
 */
package com.gardevik.scheduling.staff;

import android.app.Activity;
import android.content.Intent;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.staff.HaveInviteStaffActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffSearchActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.tapRow;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.texts;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static com.gardevik.scheduling.staff.StaffUi.list;
import static com.gardevik.scheduling.staff.StaffUi.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite, list the invited, search, view and edit a person. */
@RunWith(RobolectricTestRunner.class)
public class StaffPersonTest {

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
        Host.session("13800000001", "123456", 1);
    }

    @Test
    public void addedStaffIsListedAsInvited() {
        // Each commit reports only the first problem, in this order: a missing phone, a badly
        // formed phone, a badly formed email, then a missing location. An emptied email passes the
        // email check.
        AddStaffActivity add = Host.start(AddStaffActivity.class, new Intent());
        tap(add, R.id.tv_commit);
        toast("请输入手机号码");
        type(add, R.id.add_staff_phone, "1380000110");
        tap(add, R.id.tv_commit);
        toast("手机号格式错误");
        type(add, R.id.add_staff_phone, "13800001102");
        type(add, R.id.add_staff_email, "zheng@");
        tap(add, R.id.tv_commit);
        toast("邮箱格式错误");
        type(add, R.id.add_staff_email, "");
        tap(add, R.id.tv_commit);
        toast("请选择位置");
        tap(add, R.id.ll_location);
        Activity places = Host.follow(add, 2000);
        tapRow(places, "解放路店");
        // The picker's result comes back through returnTo and shows as the location text.
        returnTo(add, places);
        assertEquals("解放路店", text(add, R.id.add_staff_location));
        type(add, R.id.add_staff_post, "收银员");
        tap(add, R.id.tv_commit);
        // A successful invite sets 888 as the form's result.
        toast("操作成功");
        assertEquals(888, shadowOf(add).getResultCode());

        // The same number again is refused, and the screen shows why.
        add = Host.start(AddStaffActivity.class, new Intent());
        type(add, R.id.add_staff_phone, "13800001102");
        tap(add, R.id.ll_location);
        places = Host.follow(add, 2000);
        tapRow(places, "解放路店");
        returnTo(add, places);
        tap(add, R.id.tv_commit);
        toast("该人员已在企业中");
        // The refusal leaves the form open for another try.
        assertFalse(add.isFinishing());

        HaveInviteStaffActivity invited = Host.start(HaveInviteStaffActivity.class, new Intent());
        // The invited list must show both asserted rows.
        String shown = texts(list(invited.getWindow().getDecorView(), "郑和"));
        assertTrue(shown, shown.contains("[王芳]"));
    }

    @Test
    public void searchOpensProfileAndEditSavesDuty() {
        ArrayList<StaffPerson> people = new ArrayList<>();
        people.add(person(1100, "冯远"));
        people.add(person(1101, "褚娜"));
        // The people to search go in under value_3 as a parcelable list. Typing one character
        // narrows that list to the single matching name.
        Intent intent = new Intent().putParcelableArrayListExtra("value_3", people);
        StaffSearchActivity search = Host.start(StaffSearchActivity.class, intent);
        type(search, R.id.ed_staff_search, "冯");
        Host.idle();
        String shown = texts(list(search.getWindow().getDecorView(), "冯远"));
        assertFalse(shown, shown.contains("褚娜"));
        tapRow(search, "冯远");
        Activity details = Host.follow(search, 2000);
        assertTrue(details instanceof StaffDetailsActivity);
        // The profile counts as loaded once a location name or the 所在位置： label appears.
        Host.waitFor(finishedLoading(details), 5000);
        assertEquals("所在小组：前厅组", text(details, R.id.staff_group));
        assertEquals("所在位置：人民路店", text(details, R.id.staff_pos));
        assertEquals("13800001100", text(details, R.id.tv_phone));

        tap(details, R.id.pre_v_right);
        AddStaffActivity edit = (AddStaffActivity) Host.follow(details, 2000);
        Host.waitFor(finishedLoading(edit), 5000);
        assertEquals("人民路店", text(edit, R.id.add_staff_location));
        // On the edit form opened from a profile, the phone cannot be changed.
        assertFalse(edit.findViewById(R.id.add_staff_phone).isEnabled());
        type(edit, R.id.add_staff_post, "领班");
        tap(edit, R.id.tv_commit);
        Host.waitFor(finished(edit), 5000);
        toast("操作成功");
        // After an edit is saved, the form's next started screen is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The saved duty comes back when the form opens again; a person without email can't be mailed.
        edit = Host.start(AddStaffActivity.class, new Intent().putExtra("value_1", people.get(0)));
        Host.waitFor(finishedLoading(edit), 5000);
        assertEquals("领班", text(edit, R.id.add_staff_post));
        details = Host.start(StaffDetailsActivity.class, new Intent().putExtra("value_1", people.get(1)));
        Host.waitFor(finishedLoading(details), 5000);
        // The second person belongs to no group and has no email, so mailing them is refused.
        assertEquals("所在小组：当前不属于任何小组", text(details, R.id.staff_group));
        tap(details, R.id.tv_mail_layout);
        toast("邮箱为空");
        // Person id 1 is the user of this session, which is why calling them is refused.
        details = Host.start(StaffDetailsActivity.class, new Intent().putExtra("value_1", person(1, "张敏")));
        Host.waitFor(finishedLoading(details), 5000);
        tap(details, R.id.ll_send_call);
        toast("不能给自己打电话");
    }

    @Test
    public void editingTrialStaffKeepsTrial() {
        // 褚娜 is on trial; saving only a new email keeps her on trial.
        AddStaffActivity edit = Host.start(AddStaffActivity.class, new Intent().putExtra("value_1", person(1101, "褚娜")));
        Host.waitFor(finishedLoading(edit), 5000);
        assertEquals("试用", text(edit, R.id.add_staff_state));
        // Opening a picker loads the options and keeps the loaded status.
        tap(edit, R.id.ll_permission);
        Host.idle();
        assertEquals("试用", text(edit, R.id.add_staff_state));
        // Only the email changes here. The save must keep the status the form loaded, otherwise
        // the reopened form would not show 试用.
        type(edit, R.id.add_staff_email, "chuna@example.com");
        tap(edit, R.id.tv_commit);
        Host.waitFor(finished(edit), 5000);
        toast("操作成功");
        edit = Host.start(AddStaffActivity.class, new Intent().putExtra("value_1", person(1101, "褚娜")));
        Host.waitFor(finishedLoading(edit), 5000);
        assertEquals("chuna@example.com 试用", text(edit, R.id.add_staff_email) + " " + text(edit, R.id.add_staff_state));
    }

    private static StaffPerson person(long id, String name) {
        StaffPerson person = new StaffPerson();
        person.setObjectId(id);
        person.setName(name);
        return person;
    }

    /**
     * This one check serves both the edit form, through a location name used in this data, and the
     * profile, through its location label. Each call reads the whole window again.
     */
    private static java.util.concurrent.Callable<Boolean> finishedLoading(final Activity activity) {
        return new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains("人民路店")
                        || texts(activity.getWindow().getDecorView()).contains("所在位置：");
            }
        };
    }
}
