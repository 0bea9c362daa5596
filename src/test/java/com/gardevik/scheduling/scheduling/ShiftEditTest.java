/*
 * Robolectric tests of a manager's editing screens: substituting staff on a week page, removing
 * shifts by long-click, searching shift classes while creating a shift, deleting templates and
 * saving location settings. Each test starts from a reset test server under the manager session.
 * It seeds data with Shifts.create, saveTemplate or the cached default location, then drives views
 * through Ui helpers. Results are checked by toasts and screen state, and where a reload is
 * asynchronous, by polling with Host.waitFor until texts appear or vanish.
 */
package com.gardevik.scheduling.scheduling;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.RefreshEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.scheduling.ClassOrderSearchActivity;
import com.gardevik.scheduling.uis.activities.scheduling.CreateClassActivity;
import com.gardevik.scheduling.uis.activities.scheduling.SchedulingSettingActivity;
import com.gardevik.scheduling.uis.activities.scheduling.TemplateListActivity;
import com.gardevik.scheduling.uis.fragments.scheduling.SchedulingContentFragment;
import com.gardevik.scheduling.utils.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Substitute, remove, class-order search, delete template and settings (as manager 王经理). */
@RunWith(RobolectricTestRunner.class)
public class ShiftEditTest {
    @Before
    public void setUp() throws Exception {
        // Reset comes before sign-in so both the session and the seeded data start from the
        // server's initial state.
        Host.server().reset();
        Host.grantPermissions();
        Host.session("13800001000", "123456", 1);
    }

    /** A page of the week pager (26 = this week) on its own, once loaded. */
    private static View page(int position) {
        // Hosts the fragment in a bare AppCompatActivity, with the app theme set before setup, so
        // one week page is tested without the pager around it.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        final Fragment fragment = SchedulingContentFragment.newInstance(position);
        // commitNow attaches the fragment synchronously, so getView() is available to the wait
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waits up to 8000 ms for the today label to fill. The boolean is ignored, so on timeout
        // the view is still returned and later assertions fail instead.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.text(fragment.getView(), R.id.scheduling_today).length() > 0;
            }
        }, 8000);
        return fragment.getView();
    }

    @Test
    public void substituteOffersFreeStaffAndReassigns() {
        // Days until the next Monday: DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 is
        // 0 on Monday and 6 on Sunday, giving 7 and 1. Page 27 is then the week holding that
        // Monday.
        String monday = Shifts.day(7 - (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
        Shifts.create(1, monday, 1000, "1001,1002");
        // A vacant 早班 on the same day gives the page a 空缺 row for the refusal check.
        Shifts.create(4, monday, 1000, "");
        View page = page(27);
        Ui.tapRow(page, "空缺");
        Ui.toast("无法顶班");
        Ui.tapRow(page, "赵一");
        View dialog = Ui.dialog();
        // The substitute dialog starts with 王经理 preselected.
        assertEquals("王经理", Ui.text(dialog, R.id.scheduling_personal));
        Ui.tap(dialog, R.id.scheduling_personal_click_layout);
        ListView candidates = Shifts.popupList();
        // Two free staff are offered, and index 1 is 孙三.
        assertEquals(2, candidates.getCount());
        candidates.performItemClick(null, 1, 1);
        assertEquals("孙三", Ui.text(dialog, R.id.scheduling_personal));
        Ui.tap(dialog, R.id.dialog_positive);
        Ui.toast("操作成功");
        // The page reloads on its own and shows 孙三 in 赵一's place.
        final View reloaded = page;
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shifts.shows(reloaded, "孙三") && !Shifts.shows(reloaded, "赵一");
            }
        }, 5000));
        // Another shift member: the drop-down lists this shift's candidates, the shown first one is sent.
        Ui.tapRow(page, "钱二");
        Ui.tap(dialog, R.id.scheduling_personal_click_layout);
        // 赵一, replaced earlier, is now free and is the second candidate. Confirming without a pick
        // sends the first shown one, 王经理.
        assertEquals("赵一", candidates.getAdapter().getItem(1).toString());
        ShadowToast.reset();
        Ui.tap(dialog, R.id.dialog_positive);
        Ui.toast("操作成功");
        // Posts a refresh event before polling for the second substitution.
        EventBus.getDefault().post(new RefreshEntity());
        final View shown = page;
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shifts.shows(shown, "孙三") && Shifts.shows(shown, "王经理") && !Shifts.shows(shown, "赵一") && !Shifts.shows(shown, "钱二");
            }
        }, 5000));
    }

    @Test
    public void removeRefusesAStartedShiftAndDeletesAnother() {
        long midnight = TimeUtil.getLongTime(Shifts.day(0));
        // A temporary shift (type 3) for staff 1003 that runs from one second to two hours after
        // midnight today. Its start is already past when the test runs, which the refusal toast
        // below relies on.
        Shifts.create(3, Shifts.day(0), 0, "1003", midnight + 1000, midnight + 7200000);
        Shifts.publish(Shifts.day(0), Shifts.day(0));
        // An unpublished 早班 today for 1001 and 1002 whose rows can be deleted.
        Shifts.create(1, Shifts.day(0), 1000, "1001,1002");
        final View page = page(26);
        // The first load (default location fetched, not cached) selects today.
        assertEquals(TimeUtil.getCurrentTimeWithWeek(midnight), Ui.text(page, R.id.scheduling_today));
        // Long-clicking a member of the started shift is refused with a toast.
        Ui.row(page, "孙三").performLongClick();
        Ui.toast("该排班已开始无法删除");
        Ui.row(page, "钱二").performLongClick();
        // Confirms the deletion dialog. Only 钱二 is removed, and 赵一 stays on the same shift.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.toast("删除成功");
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Shifts.shows(page, "钱二") && Shifts.shows(page, "赵一");
            }
        }, 5000));
    }

    @Test
    public void searchFiltersShiftsAndPicksOne() {
        // value_1 is the shift type (1, normal) and value_2 the date.
        Activity create = Shifts.open(CreateClassActivity.class, new Intent().putExtra("value_1", 1).putExtra("value_2", Shifts.day(1)));
        Ui.tap(create, R.id.rl_class_order);
        Activity list = Host.follow(create, 3000);
        Ui.tap(list, R.id.ll_staff_search);
        Activity search = Host.follow(list, 3000);
        assertTrue(search instanceof ClassOrderSearchActivity);
        Ui.row(search, "早班");
        Ui.row(search, "默认班次");
        EditText word = (EditText) search.findViewById(R.id.ed_staff_search);
        // "夜" matches no class, so no bracketed text ending in 班 is left.
        word.setText("夜");
        // Idles so the filter runs before the texts are read.
        Host.idle();
        assertFalse(Ui.texts(Ui.root(search)).contains("班]"));
        word.setText("晚");
        Host.idle();
        assertFalse(Ui.texts(Ui.root(search)).contains("[早班]"));
        Ui.tapRow(search, "晚班");
        // Choosing a result closes both the search and the class list and hands 晚班 back to the
        // create screen.
        assertTrue(search.isFinishing() && list.isFinishing());
        assertEquals("晚班", Ui.text(create, R.id.tv_class_order));
    }

    @Test
    public void deleteTemplateAsksFirst() {
        Shifts.create(1, Shifts.day(0), 1000, "1001");
        // Two templates are saved from today's shifts, so one can be deleted while the other is
        // checked to remain.
        for (String name : new String[]{"甲模板", "乙模板"}) {
            Net.getInstance().getApi().saveTemplate(Shifts.day(0), name, 1000).toBlocking().first();
        }
        DataSharedPreferences.saveLocationDefult(Net.getInstance().getApi().getDefaultLocation().toBlocking().first());
        final Activity list = Shifts.open(TemplateListActivity.class, new Intent().putExtra("value_1", Shifts.day(0)));
        Ui.row(list, "乙模板");
        Ui.tapRow(list, "甲模板");
        Ui.tap(Ui.dialog(), R.id.delete_template);
        // Cancelling the confirmation keeps the template, so the row must be tapped again before
        // deleting.
        Ui.tap(Ui.dialog(), R.id.dialog_cancel);
        Ui.tapRow(list, "甲模板");
        Ui.tap(Ui.dialog(), R.id.delete_template);
        Ui.tap(Ui.dialog(), R.id.dialog_positive);
        Ui.toast("删除成功");
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Shifts.shows(Ui.root(list), "甲模板");
            }
        }, 5000));
        // The other template survives the deletion.
        Ui.row(list, "乙模板");
    }

    @Test
    public void settingsNeedEveryFieldAndSave() {
        DataSharedPreferences.saveLocationDefult(Net.getInstance().getApi().getDefaultLocation().toBlocking().first());
        final Activity settings = Shifts.open(SchedulingSettingActivity.class, new Intent());
        // Waits for the loaded settings to show 周一; the boolean is ignored.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "周一".equals(Ui.text(settings, R.id.setting_week));
            }
        }, 5000);
        EditText rest = (EditText) settings.findViewById(R.id.setting_restime);
        // An empty rest time is refused before anything is saved.
        rest.setText("");
        Ui.tap(settings, R.id.tv_commit);
        Ui.toast("请选择休息时间");
        rest.setText("2");
        Ui.tap(settings, R.id.tv_commit);
        Ui.toast("设置成功");
        assertTrue(settings.isFinishing());
        // The screen finishes with RESULT_OK, and the server then returns a rest time of 2 for
        // location 1000.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(2, Net.getInstance().getApi().locationDefultSetting(1000).toBlocking().first().getRestTime());
    }
}
