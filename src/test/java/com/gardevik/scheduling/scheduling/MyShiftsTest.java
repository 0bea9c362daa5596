/*
 * Robolectric tests of a staff member's own shifts, run against a test server that setUp resets
 * and fills with published shifts before each test. Each test switches accounts through
 * Host.session, acting as staff through the screens and as the manager (13800001000) through
 * direct NetApi calls. mine() checks the results by reading the signed-in user's schedule back
 * from the server. Screens are driven through Ui helpers and checked by toasts and row texts,
 * while server effects are polled with Host.waitFor because the requests finish asynchronously.
 */
package com.gardevik.scheduling.scheduling;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.MySchedulingEntity;
import com.gardevik.scheduling.entity.MySchedulingItemEntity;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.NetApi;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.mine.apply.AuditApplyActivity;
import com.gardevik.scheduling.uis.activities.mine.apply.MyAuditActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.CanChooseSchedulingActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.MySchedulingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Confirming shifts, adjust / swap requests audited as APPLY_CHANGE_SHIFT, claiming a vacant shift. */
@RunWith(RobolectricTestRunner.class)
public class MyShiftsTest {
    /**
     * Tomorrow and the day after as yyyy-MM-dd strings; they are instance fields, so they are
     * computed again for each test.
     */
    private final String d1 = Shifts.day(1);
    private final String d2 = Shifts.day(2);

    /** Published: d1 早班 赵一+孙三, 晚班 钱二, vacant 早班; d2 晚班 and 默认班次 赵一, vacant 晚班. */
    @Before
    public void setUp() throws Exception {
        // Reset comes first so shifts and requests left by another test cannot change counts such
        // as the two pending audits or the single vacant shift left over.
        Host.server().reset();
        Host.grantPermissions();
        Host.session("13800001000", "123456", 1);
        // Arguments are type, date, shift id and staff ids; type 4 with empty staff makes a vacant
        // shift, and ids 1000, 1001 and 1002 are 早班, 晚班 and 默认班次 as the setUp note lists them.
        Shifts.create(1, d1, 1000, "1001,1003");
        Shifts.create(1, d1, 1001, "1002");
        Shifts.create(1, d2, 1001, "1001");
        Shifts.create(1, d2, 1002, "1001");
        Shifts.create(4, d1, 1000, "");
        Shifts.create(4, d2, 1001, "");
        // Publishing d1 through d2 makes these shifts visible to staff; create() runs under the
        // manager session opened just above.
        Shifts.publish(d1, d2);
    }

    private static NetApi api() {
        return Net.getInstance().getApi();
    }

    private static MySchedulingItemEntity mine(String date, String name) {
        // Only the first page (offset 0, 20 items) is searched, and the date must match the stored
        // string exactly.
        for (MySchedulingEntity day : api().myScheduling(0, 20).toBlocking().first()) {
            for (MySchedulingItemEntity item : day.getScheduling()) {
                if (day.getDate().equals(date) && item.getName().equals(name)) {
                    return item;
                }
            }
        }
        // Null when the user has no shift of that name that day; the swap test relies on this to
        // prove the 早班 was handed over.
        return null;
    }

    /** As the manager: agrees to the only pending request of the category and returns it. */
    private static MyApplyItemEntity agree(String category) {
        // Switches to the manager, so callers must sign back in as staff before reading their own
        // shifts.
        Host.session("13800001000", "123456", 1);
        List<MyApplyItemEntity> pending = api().myAudit(category, 0, 20, 0).toBlocking().first();
        // Takes the first pending item; the swap test calls this twice and relies on an agreed
        // request leaving the pending list so the second call gets the other one.
        MyApplyItemEntity request = pending.get(0);
        api().auditApply(request.getObjectId(), "同意", 1).toBlocking().first();
        return request;
    }

    /** The content of the dialog shown last that holds the view (a progress dialog may come after it). */
    private static View dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, so a later dialog without the view is skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        throw new AssertionError("no dialog with the view");
    }

    @Test
    public void confirmAShiftButNotTheDefaultOne() {
        // Signs in as the staff account whose shifts mine() reads in this test.
        Host.session("13800001001", "123456", 1);
        Activity screen = Shifts.open(MySchedulingActivity.class, new Intent());
        Ui.row(screen, "【前厅】晚班");
        Ui.tapRow(screen, "【后厨】默认班次");
        // A 默认班次 row is refused with this toast instead of opening the confirm dialog.
        Ui.toast("默认班次不能调班和换班");
        Ui.tapRow(screen, "【前厅】早班");
        Ui.tap(Ui.dialog(), R.id.button_sure);
        // Polls the server for up to 5000 ms because the confirmation is sent asynchronously after
        // the dialog button.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine(d1, "早班").isStatus();
            }
        }, 5000));
        // Only the tapped 早班 is confirmed; the 晚班 of d2 keeps its unconfirmed status.
        assertTrue(!mine(d2, "晚班").isStatus());
    }

    @Test
    public void swapAndAdjustRequestsAreAuditedAndCarriedOut() {
        Host.session("13800001001", "123456", 1);
        // Both shifts are confirmed through the API first, so the swap and adjust below start from
        // confirmed shifts.
        api().sureShift(mine(d1, "早班").getObjectId(), 1).toBlocking().first();
        api().sureShift(mine(d2, "晚班").getObjectId(), 1).toBlocking().first();
        Activity screen = Shifts.open(MySchedulingActivity.class, new Intent());
        Ui.tapRow(screen, "【前厅】早班");
        Ui.tap(Ui.dialog(), R.id.button_exchange);
        View swap = dialogWith(R.id.scheduling_date);
        // Shown as the swap dialog opens, before any date is picked: the preselected date offers
        // nobody to swap with.
        Ui.toast("所选择日期下没有可换人员和班次");
        Ui.tap(swap, R.id.scheduling_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = d1.split("-");
        // DatePicker months are zero-based, so the month part is lowered by one, e.g. "03" becomes
        // 2.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View form = swap;
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After d1 is picked, the form fills itself with 孙三 as the first swap candidate
                // once the server answers.
                return "孙三".equals(Ui.text(form, R.id.scheduling_personal));
            }
        }, 5000));
        Ui.tap(swap, R.id.scheduling_personal_click_layout);
        // Chooses the second entry of the popup; the next assertion shows that its shift, 晚班,
        // fills the class field.
        Shifts.popupList().performItemClick(null, 1, 1);
        assertEquals("晚班", Ui.text(swap, R.id.scheduling_banci));
        Ui.tap(swap, R.id.scheduling_apply);
        Ui.toast("申请成功");
        Ui.row(screen, "换班申请中");

        // Clears recorded toasts so the next Ui.toast check cannot match the earlier 申请成功.
        ShadowToast.reset();
        Ui.tapRow(screen, "【前厅】晚班");
        Ui.tap(Ui.dialog(), R.id.button_adjust);
        View adjust = dialogWith(R.id.scheduling_date);
        Ui.tap(adjust, R.id.scheduling_banci_layout);
        // The adjust popup lists three shifts to move to, and index 0 is taken.
        assertEquals(3, Shifts.popupList().getCount());
        Shifts.popupList().performItemClick(null, 0, 0);
        Ui.tap(adjust, R.id.scheduling_apply);
        Ui.toast("申请成功");
        Ui.row(screen, "调班申请中");

        Host.session("13800001000", "123456", 1);
        // Swap and adjust requests share the APPLY_CHANGE_SHIFT category, so both are pending
        // here.
        assertEquals(2, api().myAudit("APPLY_CHANGE_SHIFT", 0, 20, 0).toBlocking().first().size());
        // The manager opens one from 我的审核: its card is the class-order row.
        MyAuditActivity audits = Host.start(MyAuditActivity.class, new Intent());
        Ui.tap(audits, R.id.audit_classorder);
        Ui.waitRows(audits, 2);
        Ui.tapAt(audits, R.id.pre_recycler_view, 0);
        // Host.screen(audits) is the failure message; tapping the first card must open
        // AuditApplyActivity within 2000 ms.
        assertTrue(Host.screen(audits), Host.follow(audits, 2000) instanceof AuditApplyActivity);
        // The first agreed request has type 9 and an applied scheduling naming 早班; the second is
        // the swap with 钱二 that starts from d1's 早班.
        MyApplyItemEntity request = agree("APPLY_CHANGE_SHIFT");
        assertEquals(9, request.getApplyType().getType());
        assertTrue(request.getApplyScheduling(), request.getApplyScheduling().contains("早班"));
        request = agree("APPLY_CHANGE_SHIFT");
        assertEquals("钱二", request.getReplaceName());
        assertTrue(request.getCurrentScheduling(), request.getCurrentScheduling().startsWith(d1 + " 早班"));
        // Back as staff: after the swap, d1 holds 晚班 and no 早班.
        Host.session("13800001001", "123456", 1);
        assertNotNull(mine(d1, "晚班"));
        assertNull(mine(d1, "早班"));
    }

    @Test
    public void claimAVacantShiftOnce() {
        // A different staff account claims the vacant shift.
        Host.session("13800001002", "123456", 1);
        // The default location is stored before open() because the activity is created inside that
        // call.
        DataSharedPreferences.saveLocationDefult(api().getDefaultLocation().toBlocking().first());
        Activity screen = Shifts.open(CanChooseSchedulingActivity.class, new Intent());
        Ui.row(screen, "晚班");
        Ui.tapRow(screen, "早班");
        Ui.tap(Ui.dialog(), R.id.button_apply);
        Ui.toast("申请成功");
        // The claimed row switches to 申请中, and a second tap is refused with a toast rather than
        // applying twice.
        Ui.row(screen, "申请中");
        Ui.tapRow(screen, "早班");
        Ui.toast("该空缺班已申请");
        // A vacant-shift claim is audited under APPLY_CHOOSE and has type 11.
        assertEquals(11, agree("APPLY_CHOOSE").getApplyType().getType());
        Host.session("13800001002", "123456", 1);
        // Of the two vacant shifts made in setUp, one is still claimable after the agreement, and
        // the claimant now holds d1's 早班.
        assertEquals(1, api().canChooseBanci(1000).toBlocking().first().size());
        assertNotNull(mine(d1, "早班"));
    }
}
