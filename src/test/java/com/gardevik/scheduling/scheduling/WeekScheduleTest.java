/*
 * Robolectric tests of the 排班 tab's week grid and the screens it leads to: creating shifts through
 * the class and staff pickers, input checks on the create screen, saving a week as a template and
 * applying it two weeks later, publishing with its count, and a staff profile with its history.
 * Each test resets the test server and signs in as the manager. thisWeek() hosts
 * SchedulingFragment in a bare activity and returns the current week's page, and createForTwo()
 * drives the + sheet on that page to add one 早班 for two staff. createForTwo() needs the host field
 * that thisWeek() sets, because it follows the activity started from that host. Results are read
 * back from the server through NetApi or from screen texts.
 */
package com.gardevik.scheduling.scheduling;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.HistorySchedulingActivity;
import com.gardevik.scheduling.uis.activities.scheduling.ClassOrderListActivity;
import com.gardevik.scheduling.uis.activities.scheduling.CreateClassActivity;
import com.gardevik.scheduling.uis.activities.scheduling.TemplateListActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffChooseActivity;
import com.gardevik.scheduling.uis.fragments.SchedulingFragment;
import com.gardevik.scheduling.uis.fragments.scheduling.TemplateDetailActivity;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The week grid of the "排班" tab, creating shifts through the pickers, publishing,
 * substituting, removing, and saving and applying templates.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekScheduleTest {
    /**
     * Set by thisWeek() and read by createForTwo() to follow the create screen it starts.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
        Host.session("13800001000", "123456", 1);
    }

    /** The "排班" tab as MainActivity shows it, and its page of this week once loaded. */
    private View thisWeek() {
        // A bare AppCompatActivity with the app theme applied before setup, so the tab is tested
        // on its own.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SchedulingFragment()).commitNow();
        // Idles so the tab has built its pages before todaysPage looks for this week's.
        Host.idle();
        return Ui.todaysPage((SchedulingFragment) host.getSupportFragmentManager().getFragments().get(0));
    }

    /** Through the "+" sheet: a normal shift 早班 today for 赵一 and 钱二. */
    private void createForTwo(View page) {
        Ui.tap(page, R.id.pre_right_add);
        Ui.tap(Ui.dialog(), R.id.create_new_class);
        Activity create = Host.follow(host, 3000);
        assertTrue(Host.screen(create), Host.screen(create).contains("新建排班"));
        Ui.tap(create, R.id.rl_choose_staff);
        // Staff cannot be chosen before a date and class are set, and this toast is the refusal.
        Ui.toast("请先选择日期和班次");
        Ui.tap(create, R.id.rl_class_order);
        Activity classes = Host.follow(create, 3000);
        assertTrue(classes instanceof ClassOrderListActivity);
        Ui.row(classes, "【后厨】默认班次");
        Ui.tapRow(classes, "【前厅】早班");
        // Picking a class row finishes the list and returns to the create screen.
        assertTrue(classes.isFinishing());
        Ui.tap(create, R.id.rl_choose_staff);
        Activity choose = Host.follow(create, 3000);
        assertTrue(choose instanceof StaffChooseActivity);
        // Each row is selected through its own tv_choose toggle, and pre_tv_operate then confirms
        // both.
        Ui.row(choose, "赵一").findViewById(R.id.tv_choose).performClick();
        Ui.row(choose, "钱二").findViewById(R.id.tv_choose).performClick();
        Ui.tap(choose, R.id.pre_tv_operate);
        // The summary shows the first name and the count, here 2.
        assertEquals("赵一等共2人", Ui.text(create, R.id.tv_staff));
        Ui.tap(create, R.id.tv_commit);
        Ui.toast("新建成功");
    }

    @Test
    public void createdShiftAppearsInTodaysGrid() {
        View page = thisWeek();
        assertEquals("滨江店", Ui.text(page, R.id.pre_tv_title));
        // The freshly reset server has no shifts, so today's list starts empty.
        assertEquals(0, Ui.rows(page, R.id.pre_recycler_view));
        createForTwo(page);
        View shift = Ui.row(page, "【前厅】早班");
        // Ui.texts(shift) is the failure message; both staff must appear bracketed in the new
        // shift's row.
        assertTrue(Ui.texts(shift), Ui.texts(shift).contains("[赵一]") && Ui.texts(shift).contains("[钱二]"));
    }

    @Test
    public void createChecksItsInputs() {
        // value_1 4 opens the vacant-shift form. Without value_2 no date is set, so commit stops
        // at the date check.
        Intent vacant = new Intent().putExtra("value_1", 4);
        Activity create = Shifts.open(CreateClassActivity.class, vacant);
        assertTrue(Host.screen(create), Host.screen(create).contains("新建空缺班"));
        Ui.tap(create, R.id.tv_commit);
        Ui.toast("请选择日期");
        // With type 1 and today's date, commit stops at the staff check instead.
        create = Shifts.open(CreateClassActivity.class, new Intent().putExtra("value_1", 1).putExtra("value_2", Shifts.day(0)));
        Ui.tap(create, R.id.tv_commit);
        Ui.toast("请选择人员");
        // Type 3 opens the temporary-shift form, which also requires staff.
        create = Shifts.open(CreateClassActivity.class, new Intent().putExtra("value_1", 3).putExtra("value_2", Shifts.day(0)));
        assertTrue(Host.screen(create), Host.screen(create).contains("新建临时班次"));
        Ui.tap(create, R.id.tv_commit);
        Ui.toast("请选择人员");
    }

    @Test
    public void templateSavedFromAWeekFillsAnotherWeek() {
        View page = thisWeek();
        createForTwo(page);
        Ui.tap(page, R.id.pre_right_add);
        Ui.tap(Ui.dialog(), R.id.save_template);
        View save = Ui.dialog();
        // Saving with an empty name is refused first.
        Ui.tap(save, R.id.dialog_save_positive);
        Ui.toast("请输入模板名称");
        ((android.widget.EditText) save.findViewById(R.id.dialog_save_template_name)).setText("常规周");
        Ui.tap(save, R.id.dialog_save_positive);
        Ui.toast("保存成功");

        // Two weeks ahead, so the target falls on the same weekday in a week without shifts.
        String date = Shifts.day(14);
        Activity list = Shifts.open(TemplateListActivity.class, new Intent().putExtra("value_1", date));
        Ui.tapRow(list, "常规周");
        Ui.tap(Ui.dialog(), R.id.apply_template);
        Activity detail = Host.follow(list, 3000);
        assertTrue(detail instanceof TemplateDetailActivity);
        GridView grid = (GridView) detail.findViewById(R.id.scheduling_gridview);
        // Monday-first index of today: DAY_OF_WEEK Sunday=1 to Saturday=7 gives (d+5)%7 of 0 on
        // Monday and 6 on Sunday, e.g. Wednesday (4) gives 2. Selecting that cell shows the saved
        // 早班.
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        grid.performItemClick(grid, weekday, weekday);
        Ui.row(detail, "早班");
        Ui.tap(detail, R.id.pre_tv_operate);
        Ui.tap(Ui.dialog(), R.id.apply_sure);
        // The toast counts two new shifts for the one 早班 with two staff, and the server check
        // below finds two staff on the target date.
        Ui.toast("应用成功，新增2个排班");
        assertTrue(detail.isFinishing());
        int staffThatDay = 0;
        // Entries of other dates returned with the target date are skipped by the date check.
        for (ClassOrderEntity day : Net.getInstance().getApi().getSchedulingData(date, 1000).toBlocking().first()) {
            for (ClassOrderEntity.SchedulingBean shift : day.getScheduling()) {
                if (day.getDate().equals(date)) {
                    staffThatDay += shift.getStaff().size();
                }
            }
        }
        assertEquals(2, staffThatDay);
    }

    @Test
    public void publishingTheWeekCountsNewShifts() {
        final View page = thisWeek();
        createForTwo(page);
        // The unpublished-count badge reaches 2 once the page has reloaded after creation.
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(Ui.text(page, R.id.publish_count));
            }
        }, 5000));
        Ui.tap(page, R.id.pre_right_publish);
        Ui.confirm();
        Ui.toast("发布成功，共2个排班");
        // The result is ignored; the second publish below checks that nothing new remains.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.text(page, R.id.publish_count).isEmpty();
            }
        }, 5000);
        // With everything published, a second publish reports that there are no new shifts.
        Ui.tap(page, R.id.pre_right_publish);
        Ui.toast("当前没有新排班");
    }

    /**
     * 赵一's profile lists his published shifts after today, then those up to today latest
     * first; its 历史排班 row opens the history of the past ones, a scored one with its state,
     * stars and remark.
     */
    @Test
    public void historyListsAStaffMembersPastDays() {
        // A published shift tomorrow gives the profile an entry under 未来排班.
        String tomorrow = Shifts.day(1);
        Shifts.create(1, tomorrow, 1000, "1001");
        Shifts.publish(tomorrow, tomorrow);
        // 王经理 scores 赵一's 早班 of 2020-01-06, which has no punches.
        Net.getInstance().getApi().markAttendance("1", 1000, 7, "准时到岗").toBlocking().first();
        StaffPerson zhao = new StaffPerson();
        // Only the object id is set on the staff member passed to the profile.
        zhao.setObjectId(1001);
        Activity profile = Shifts.open(StaffDetailsActivity.class, new Intent().putExtra("value_1", zhao));
        Ui.row(profile, "2020-01-06");
        String shown = Ui.texts(Ui.root(profile));
        // Expected order in the screen texts: the future heading, then tomorrow, then the two past
        // days latest first, plus 晚班 and the remark from the scoring call.
        assertTrue(shown, shown.indexOf("[未来排班]") < shown.indexOf("[" + tomorrow + "]")
                && shown.contains("[" + tomorrow + "]") && shown.indexOf("[" + tomorrow + "]") < shown.indexOf("[2020-01-07]")
                && shown.indexOf("[2020-01-07]") < shown.indexOf("[2020-01-06]") && shown.contains("[晚班]") && shown.contains("[准时到岗]"));
        Ui.tap(profile, R.id.tv_history_scheduling);
        Activity history = Host.follow(profile, 3000);
        assertTrue(history instanceof HistorySchedulingActivity);
        Ui.row(history, "2020-01-07");
        Ui.row(history, "2020-01-06");
        // The history lists only past days, not tomorrow.
        assertTrue(!Shifts.shows(Ui.root(history), tomorrow));
        View scored = Ui.row(history, "准时到岗");
        assertEquals("早班", Ui.text(scored, R.id.tv_task));
        // With no punches the scored shift shows 旷工, and the score of 7 sent above appears as 3.5
        // stars.
        assertEquals("旷工", Ui.text(scored, R.id.tv_status));
        MaterialRatingBar stars = (MaterialRatingBar) scored.findViewById(R.id.mrb_score);
        assertEquals(View.VISIBLE, stars.getVisibility());
        assertEquals(3.5f, stars.getRating(), 0.01f);
    }
}
