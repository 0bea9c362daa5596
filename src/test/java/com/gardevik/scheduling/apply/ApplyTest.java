/*
 * Drives one leave application from filing to decision through the apply screens under
 * Robolectric, against the in-process test server. The tests switch sessions between the applicant
 * and the admin. Screens are opened either with Host.start or by following the activity that the
 * last click launched. UI steps alternate with direct API calls that check what the server stored
 * or that try audits the UI would not offer. Each test starts from a reset server, so the seeded
 * pending leave is the only other application. Order matters: a session must be set before a
 * screen is started, and Host.follow must come right after the click that launches the screen.
 */
package com.gardevik.scheduling.apply;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.mine.apply.ApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.AuditApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.CreateApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.MyApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.MyApplyRecordActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.MyAuditActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.MyAuditRecordActivity;
import com.leo.afbaselibrary.nets.exceptions.ApiException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A leave application filed by staff 2 is reviewed by the admin (seed: a pending sick
 * leave of staff 1301, who like staff 2 works at location 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps records filed or decided by another test from changing the row
        // counts and pending numbers asserted below.
        Host.server().reset();
        Host.grantPermissions();
        // room for every row, so that all of them are laid out and shown
        RuntimeEnvironment.setQualifiers("w1080dp-h4000dp");
    }

    /**
     * Ui.waitRows returns once the list holds count rows. The extra 100 ms idle lets row bindings
     * posted after that point run before the screen is read.
     */
    private static void waitRows(Activity activity, int count) {
        Ui.waitRows(activity, count);
        Host.idleFor(100);
    }

    /**
     * Each text is a plain substring check against the whole screen dump, and the dump goes into
     * the failure message. Texts are bracketed the way Host.screen renders views, e.g. "[病假]".
     */
    private static void assertShows(Activity activity, String... texts) {
        String screen = Host.screen(activity);
        for (String text : texts) {
            assertTrue(text + " in " + screen, screen.contains(text));
        }
    }

    /** The screen's own button: the application card in audit_head has views of the same ids. */
    private static View button(AuditApplyActivity audit, int id) {
        // Only the direct children of ed_reason's parent, the form body, are searched. A view with
        // the same id inside the header card is therefore never returned.
        ViewGroup body = (ViewGroup) audit.findViewById(R.id.ed_reason).getParent();
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).getId() == id) {
                return body.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** Opens a picker with the row, turns wheel `wheel` to `value` (a negative wheel: none) and confirms. */
    private static void pick(Activity activity, int row, int wheel, int value) {
        // The picker dialog opens asynchronously, so the code polls for up to 5 s for a showing
        // dialog whose decor has a view tagged "confirm" before touching the wheels.
        activity.findViewById(row).performClick();
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().findViewWithTag("confirm") != null;
            }
        }, 5000));
        // A negative wheel leaves every wheel as it opened and confirms at once; the start time is
        // accepted this way.
        if (wheel >= 0) {
            NumberPicker picker = Ui.wheels().get(wheel);
            int old = picker.getValue();
            picker.setValue(value);
            // NumberPicker.setValue does not notify the listener. It is called by hand with the
            // old and new values so the screen reacts as it would to a real scroll.
            if (shadowOf(picker).getOnValueChangeListener() != null) {
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
            }
        }
        Ui.confirmPicker();
    }

    /**
     * Reads the current session's leave applications straight from the API: the first page of 15
     * with the given history flag. The test expects list 0 to be empty once its application has
     * been decided and read.
     */
    private static List<MyApplyItemEntity> myApply(int history) {
        return Net.getInstance().getApi().myApply("APPLY_LEAVE", 0, 15, history).toBlocking().first();
    }

    /** Filed, pending for the admin, approved, then in both histories. */
    @Test
    public void leaveApplicationIsApprovedAndShownInBothHistories() {
        Host.session("13800000002", "123456", 1);
        // The hub leads to MyApplyActivity, whose right button opens a sheet; the sheet's apply
        // button starts CreateApplyActivity for a result.
        ApplyActivity hub = Host.start(ApplyActivity.class, new Intent());
        hub.findViewById(R.id.rl_my_apply).performClick();
        MyApplyActivity mine = (MyApplyActivity) Host.follow(hub, 2000);
        mine.findViewById(R.id.pre_v_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.button_apply).performClick();
        // The started-for-result intent is peeked before following, so it can be replayed into
        // MyApplyActivity once the form has finished.
        ShadowActivity.IntentForResult request = shadowOf(mine).peekNextStartedActivityForResult();
        CreateApplyActivity create = (CreateApplyActivity) Host.follow(mine, 2000);

        // Committing an empty form must be refused field by field: type first, then start time,
        // then reason, each with its own toast.
        create.findViewById(R.id.pre_v_right).performClick();
        Ui.toast("请选择申请类型");
        pick(create, R.id.rl_type, 0, 1);
        assertShows(create, "[病假]");
        create.findViewById(R.id.pre_v_right).performClick();
        Ui.toast("请选择开始时间");
        pick(create, R.id.rl_start, -1, 0);
        // With Y the current year, setting the end to Y-1 is refused because it is before the
        // start. Setting it to Y+1 is accepted. Moving the start to Y+2 is then refused because it
        // would pass the end.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pick(create, R.id.rl_end, 0, year - 1);
        Ui.toast("结束时间不能小于开始时间");
        pick(create, R.id.rl_end, 0, year + 1);
        pick(create, R.id.rl_start, 0, year + 2);
        Ui.toast("开始时间不能大于结束时间");
        create.findViewById(R.id.pre_v_right).performClick();
        Ui.toast("请填写申请原因");
        ((EditText) create.findViewById(R.id.ed_reason)).setText("家中有事");
        create.findViewById(R.id.pre_v_right).performClick();
        Ui.toast("操作成功");
        assertTrue(create.isFinishing());
        // The first item on list 0 is the application just filed, the only pending one of this
        // applicant.
        MyApplyItemEntity filed = myApply(0).get(0);
        assertEquals("家中有事", filed.getReason());
        assertEquals(year + 1, yearOf(filed.getEnd()));
        // The start stays at the picker's default and only the end's year moved to Y+1, so the
        // span must exceed 364 × 24 × 3600 × 1000 = 31,449,600,000 ms.
        assertTrue(filed.getEnd() - filed.getStart() > 364L * 24 * 3600 * 1000);

        // Robolectric does not route results back by itself. Replaying the request with the form's
        // result code lets MyApplyActivity reload its list.
        shadowOf(mine).receiveResult(request.intent, shadowOf(create).getResultCode(), null);
        waitRows(mine, 1);
        assertShows(mine, "[待审核]", "[病假]", "[李强]", "[家中有事]");
        // Tapping a pending row only toasts its status; it opens no detail screen.
        Ui.tapAt(mine, R.id.pre_recycler_view, 0);
        Ui.toast("待审核");

        // The admin sees it with the seeded one among his pending leaves and approves it.
        Host.session("13800000001", "123456", 1);
        // The hub's "[2]" is the admin's pending count: the seeded leave plus the one just filed.
        hub = Host.start(ApplyActivity.class, new Intent());
        assertShows(hub, "[2]");
        hub.findViewById(R.id.rl_my_audit).performClick();
        MyAuditActivity audits = (MyAuditActivity) Host.follow(hub, 2000);
        waitRows(audits, 2);
        assertShows(audits, "[请假] [2]");
        Ui.tapAt(audits, R.id.pre_recycler_view, 0);
        AuditApplyActivity audit = (AuditApplyActivity) Host.follow(audits, 2000);
        assertShows(audit, "[审核]", "[家中有事]");
        ((EditText) audit.findViewById(R.id.ed_reason)).setText("同意，注意交接");
        // The pass button is taken from the form body through button(), not from the application
        // card above it.
        button(audit, R.id.tv_pass).performClick();
        assertTrue(Host.waitFor(Ui.finished(audit), 5000));
        // After the approval one row remains, the seeded leave "[发烧就医]", and the leave count drops
        // to 1.
        waitRows(audits, 1);
        assertShows(audits, "[发烧就医]", "[请假] [1]");
        audits.findViewById(R.id.pre_v_right).performClick();
        MyAuditRecordActivity audited = (MyAuditRecordActivity) Host.follow(audits, 2000);
        waitRows(audited, 1);
        assertShows(audited, "[已同意]", "[家中有事]");

        // The applicant sees the decision, marked until he opens it, and in his history.
        Host.session("13800000002", "123456", 1);
        // Back as the applicant, the list now holds his decided application, counted as "[请假] [1]"
        // until he opens it.
        mine = Host.start(MyApplyActivity.class, new Intent());
        waitRows(mine, 1);
        assertShows(mine, "[请假] [1]", "[已同意]");
        Ui.tapAt(mine, R.id.pre_recycler_view, 0);
        AuditApplyActivity detail = (AuditApplyActivity) Host.follow(mine, 2000);
        assertShows(detail, "[详情]", "[同意，注意交接]");
        // Opening a decided application shows it read-only, with no pass button.
        assertFalse(button(detail, R.id.tv_pass).isShown());
        // Opening the detail clears the unread mark on the server asynchronously, so the unread
        // leave count is polled for up to 3 s until it reaches 0.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Net.getInstance().getApi().getCountMyApply().toBlocking().first().getApplyLeave() == 0;
            }
        }, 3000));
        // Once read, the application leaves list 0 and appears only in the history reached through
        // pre_v_right_left.
        assertEquals(0, myApply(0).size());
        mine.findViewById(R.id.pre_v_right_left).performClick();
        MyApplyRecordActivity history = (MyApplyRecordActivity) Host.follow(mine, 2000);
        waitRows(history, 1);
        assertShows(history, "[已同意]", "[家中有事]");
    }

    /** Only a higher role audits; a rejection reaches the applicant; a decided one stays decided. */
    @Test
    public void rejectionAndWhoMayAudit() {
        // A staff session has no applications to audit, so the list stays at 0 rows.
        Host.session("13800000002", "123456", 1);
        MyAuditActivity audits = Host.start(MyAuditActivity.class, new Intent());
        waitRows(audits, 0);
        try {
            // Application 1 is the seeded sick leave. The blocking call wraps the server's
            // ApiException in a RuntimeException, and its display message names the refusal.
            Net.getInstance().getApi().auditApply(1, "", 1).toBlocking().first();
            fail("a staff member approved a colleague's leave");
        } catch (RuntimeException e) {
            assertEquals("您无权审核该申请", ((ApiException) e.getCause()).getDisplayMessage());
        }

        Host.session("13800000001", "123456", 1);
        audits = Host.start(MyAuditActivity.class, new Intent());
        waitRows(audits, 1);
        Ui.tapAt(audits, R.id.pre_recycler_view, 0);
        AuditApplyActivity audit = (AuditApplyActivity) Host.follow(audits, 2000);
        // A reject from the admin removes the only pending row. A second audit of the same id is
        // then refused because the application is already decided.
        button(audit, R.id.tv_reject).performClick();
        waitRows(audits, 0);
        try {
            Net.getInstance().getApi().auditApply(1, "", 1).toBlocking().first();
            fail("a decided application was decided again");
        } catch (RuntimeException e) {
            assertEquals("该申请已审核", ((ApiException) e.getCause()).getDisplayMessage());
        }

        // The seeded leave's applicant sees it rejected in his history.
        Host.session("13800001301", "123456", 1);
        MyApplyRecordActivity history = Host.start(MyApplyRecordActivity.class, new Intent());
        waitRows(history, 1);
        assertShows(history, "[被驳回]", "[发烧就医]");
        // the other tabs hold none of it
        history.findViewById(R.id.audit_classorder).performClick();
        waitRows(history, 0);
    }

    /**
     * Converts millis to a year in the default time zone, the same Calendar basis used for `year`
     * in the first test.
     */
    private static int yearOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }
}

