/*
 * Robolectric tests that drive the staff screens against the data behind Host.server(), which
 * setUp resets before each test. They cover a group's edit form with its shift list and delete,
 * who may edit a group, and a member pick made several screens deep. Each test starts a screen
 * with Host.start, follows each screen a tap opens with Host.follow, and hands picker results back
 * with returnTo, walking the screens in the order a user would. Groups go in as bare StaffGroup
 * objects from group that carry only an id and a name, so everything else shown comes from the
 * screens' own loading.
 */
package com.gardevik.scheduling.staff;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.entity.staff.staffItems.StaffGroup;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.staff.GroupStaffListActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddGroupActivity;
import com.gardevik.scheduling.uis.activities.staffs.GroupSchedulingActivity;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.row;
import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.tapRow;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.texts;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static com.gardevik.scheduling.staff.StaffUi.list;
import static com.gardevik.scheduling.staff.StaffUi.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit and delete a group, its shifts, and who may edit a group. */
@RunWith(RobolectricTestRunner.class)
public class StaffGroupTest {

    @Before
    public void setUp() throws Exception {
        // The reset keeps the tests independent: the first test renames and deletes group 1100,
        // while groupPrincipalMayEditOnlyOwnGroup still expects that group to exist.
        Host.server().reset();
        Host.grantPermissions();
    }

    @Test
    public void groupEditShowsShiftsAndDeleteEmptiesIt() {
        Host.session("13800000001", "123456", 1);
        // The group goes in under the extra value_1 with only id and name set, so the shift and
        // principal texts asserted below can only come from what the screen loads.
        final AddGroupActivity edit = Host.start(AddGroupActivity.class, new Intent().putExtra("value_1", group(1100, "前厅组")));
        // The shift field fills in only after the load, so the test waits for it to be non-empty;
        // asserting straight away would read an empty field.
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(edit, R.id.tv_scheduling).length() > 0;
            }
        }, 5000);
        assertEquals("默认班次,晚班", text(edit, R.id.tv_scheduling));
        assertEquals("冯远", text(edit, R.id.tv_principal));
        // The principal must also appear as a row in the form's member list, not just in the
        // principal field.
        list(edit.getWindow().getDecorView(), "冯远");

        tap(edit, R.id.ll_scheduling);
        Activity shifts = Host.follow(edit, 2000);
        assertTrue(shifts instanceof GroupSchedulingActivity);
        // texts wraps each text in brackets, so a check such as "[晚班]" matches a whole text and
        // not a longer one that contains it.
        String shown = texts(list(shifts.getWindow().getDecorView(), "默认班次"));
        assertTrue(shown, shown.contains("[晚班]"));
        // A tap on the add row opens the add screen; a shift 09:00-17:00 resting 12:00-13:00 is listed.
        touch(Ui.row(shifts, "添加班次"));
        final Activity add = Host.follow(shifts, 2000);
        // The location has no settings of its own: the form shows with the defaults' limits.
        assertTrue(Host.screen(add), Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once the name field shows, the form counts as loaded. The screen dump is the
                // assertion message, and any 加载失败 text fails the check even when the field is
                // visible.
                return add.findViewById(R.id.ed_name).isShown();
            }
        }, 5000) && !Host.screen(add).contains("加载失败"));
        // Each confirm stops at the first gap, in a fixed order: with nothing filled it asks for a
        // name, and once a name is typed it asks for a start time.
        tap(add, R.id.tv_ensure);
        toast("请输入班次名称");
        type(add, R.id.ed_name, "夜班");
        tap(add, R.id.tv_ensure);
        toast("请选择开始时间");
        // With rest switched on, the rest start cannot be picked before an end time exists.
        tap(add, R.id.rb_rest);
        tap(add, R.id.ll_rest_start_time);
        toast("请先选择结束时间");
        pickHour(add, R.id.ll_start_time, 9);
        // An end of 8 after a start of 9 is refused on the pick itself and leaves the end unset,
        // which is why the next confirm asks for an end time again.
        pickHour(add, R.id.ll_end_time, 8);
        toast("结束时间必须大于开始时间");
        tap(add, R.id.tv_ensure);
        toast("请选择结束时间");
        // With an end of 17, the rest window 12 to 13 falls inside 9 to 17. The four fields then
        // read start, end, rest start, rest end, as asserted.
        pickHour(add, R.id.ll_end_time, 17);
        pickHour(add, R.id.ll_rest_start_time, 12);
        pickHour(add, R.id.ll_rest_end_time, 13);
        assertEquals("09:00 17:00 12:00 13:00", text(add, R.id.tv_start_time) + " " + text(add, R.id.tv_end_time)
                + " " + text(add, R.id.tv_rest_start_time) + " " + text(add, R.id.tv_rest_end_time));
        tap(add, R.id.tv_ensure);
        Host.waitFor(finished(add), 5000);
        // Only after returnTo hands the add screen's result back does the shift list show the new
        // shift.
        returnTo(shifts, add);
        shown = texts(list(shifts.getWindow().getDecorView(), "夜班"));
        // The row reads name, end, start, a rest flag, rest end and rest start in that order, so
        // this check also pins the row layout. The shift that was already there must still be
        // listed.
        assertTrue(shown, shown.contains("[夜班][17:00][09:00][有][13:00][12:00]") && shown.contains("[晚班]"));

        // The edit form stayed open under the shift screens; renaming and saving there finishes
        // it.
        type(edit, R.id.ed_name, "前厅一组");
        tap(edit, R.id.pre_tv_operate);
        Host.waitFor(finished(edit), 5000);

        final AddGroupActivity again = Host.start(AddGroupActivity.class, new Intent().putExtra("value_1", group(1100, "前厅一组")));
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "前厅一组".equals(text(again, R.id.ed_name));
            }
        }, 5000);
        // On the reopened form, tv_ensure brings up the delete confirmation, while saving goes
        // through pre_tv_operate.
        tap(again, R.id.tv_ensure);
        assertTrue(texts(Ui.dialog()).contains("[确认删除此小组]"));
        Ui.confirm();
        Host.waitFor(finished(again), 5000);
        // The deleted group's list is opened with the same extras a live group uses. Its name
        // still shows, but the former member no longer does.
        StaffListActivity deleted = Host.start(StaffListActivity.class, new Intent().putExtra("value_2", 3)
                .putExtra("value_4", group(1100, "前厅一组")).putExtra("value_9", 1L));
        list(deleted.getWindow().getDecorView(), "前厅一组");
        assertTrue(!texts(deleted.getWindow().getDecorView()).contains("冯远"));
    }

    @Test
    public void groupPrincipalMayEditOnlyOwnGroup() {
        // This session belongs to the principal of group 1100, so only that group's member list
        // should offer the right-hand action.
        Host.session("13800001100", "123456", 1);
        StaffListActivity own = Host.start(StaffListActivity.class, new Intent().putExtra("value_2", 3)
                .putExtra("value_4", group(1100, "前厅组")).putExtra("value_9", 1L));
        // Whether pre_v_right is visible is the whole permission check: visible for the user's own
        // group, gone for group 1101.
        assertEquals(View.VISIBLE, own.findViewById(R.id.pre_v_right).getVisibility());
        StaffListActivity other = Host.start(StaffListActivity.class, new Intent().putExtra("value_2", 3)
                .putExtra("value_4", group(1101, "后厨组")).putExtra("value_9", 1L));
        assertEquals(View.GONE, other.findViewById(R.id.pre_v_right).getVisibility());
        // The principal's own staff picker: tapping its 人员 header picks nobody and closes it.
        GroupStaffListActivity pick = Host.start(GroupStaffListActivity.class, new Intent());
        // Only the closing is checked here, not any result the picker sets.
        Ui.tapRow(pick, "人员");
        assertTrue(pick.isFinishing());
    }

    @Test
    public void pickInsideDrilledListReachesCaller() {
        // A new group's member picker, drilled from its location into a group; the pick made
        // there comes back to the group screen, which saves it.
        Host.session("13800000001", "123456", 1);
        // An empty intent makes this a new group.
        AddGroupActivity add = Host.start(AddGroupActivity.class, new Intent());
        // The location is picked first, because the new-group form refuses to open the member
        // picker until one is set (see StaffLocationTest).
        tap(add, R.id.ll_location);
        Activity places = Host.follow(add, 2000);
        tapRow(places, "人民路店");
        returnTo(add, places);
        type(add, R.id.ed_name, "茶点组");
        // The tap lands on the name view of the row showing +, and that opens the member picker.
        tap(row(add, "+"), R.id.add_staff_item_name);
        Activity choose = Host.follow(add, 2000);
        tapRow(choose, "人民路店");
        Activity inLocation = Host.follow(choose, 2000);
        tapRow(inLocation, "前厅组");
        Activity inGroup = Host.follow(inLocation, 2000);
        // After marking the person, one tap on the right action finishes all three picker screens.
        // The pick has to travel back past the location and group levels on its own.
        tap(row(inGroup, "冯远"), R.id.tv_choose);
        tap(inGroup, R.id.pre_v_right);
        assertTrue(inGroup.isFinishing() && inLocation.isFinishing() && choose.isFinishing());
        // No returnTo is called here, so the member row on the form shows that the result arrived
        // by itself.
        list(add.getWindow().getDecorView(), "冯远");
        tap(add, R.id.pre_tv_operate);
        Host.waitFor(finished(add), 5000);
        assertEquals(888, shadowOf(add).getResultCode());
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ((TabStripView) main.findViewById(R.id.tabBar)).setCurrentSelectedTab(2);
        tapRow(main, "人民路店");
        Activity location = Host.follow(main, 2000);
        tapRow(location, "茶点组");
        list(Host.follow(location, 2000).getWindow().getDecorView(), "冯远");
    }

    /** Opens the time picker with the row, turns its hour wheel (the first) and confirms. */
    private static void pickHour(Activity activity, int row, int hour) {
        // Ui.pick receives only an hour, so every time picked here falls on the hour, as the
        // 09:00-style texts show.
        tap(activity, row);
        Ui.pick(hour);
    }

    /** Touches the middle of the row, as a finger does (down and up on its list). */
    private static void touch(View row) {
        // The row's parent must be the RecyclerView or the cast fails. getLeft and getTop are
        // relative to that parent, so x and y are the row's centre in the list's own frame.
        RecyclerView rv = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Dispatching to the list instead of clicking the row sends the touch through the list's
        // own touch handling. The up event comes 50 ms of uptime after the down, which keeps it a
        // short tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the screen act on the tap before the caller follows the screen it opened.
        Host.idle();
    }

    /**
     * Only the id and name are set; every other field keeps its default.
     */
    private static StaffGroup group(long id, String name) {
        StaffGroup group = new StaffGroup();
        group.setObjectId(id);
        group.setName(name);
        return group;
    }
}
