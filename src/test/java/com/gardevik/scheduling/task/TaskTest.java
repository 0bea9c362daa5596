/*
 * Runs the task feature end to end under Robolectric against the seeded tasks. A manager, two
 * staff and the admin log in through login(), which also saves the default location returned by
 * the API. The tests drive the task home, the arranged, received, copied, unrated and history
 * lists, and the detail and edit screens. They check both what the screens show and what the
 * blocking task API returns afterwards. until() polls with Host.waitFor, row() finds rows by text
 * by laying out each adapter position in turn, and popup and dialog items are reached through
 * Robolectric shadows. Results of screens started for result are handed back by hand with
 * receiveResult.
 */
package com.gardevik.scheduling.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.TaskListEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.message.MessageResponseActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.activities.task.DuplicateTaskActivity;
import com.gardevik.scheduling.uis.activities.task.HistoryTaskActivity;
import com.gardevik.scheduling.uis.activities.task.ReceivedTaskActivity;
import com.gardevik.scheduling.uis.activities.task.ScheduleTaskActivity;
import com.gardevik.scheduling.uis.activities.task.TaskActvitity;
import com.gardevik.scheduling.uis.activities.task.TaskDetailActivity;
import com.gardevik.scheduling.uis.activities.task.TaskEditActivity;
import com.gardevik.scheduling.uis.activities.task.UncommentTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.confirmPicker;
import static com.gardevik.scheduling.Ui.root;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static com.gardevik.scheduling.Ui.waitRows;
import static com.gardevik.scheduling.Ui.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tasks created, listed, viewed, replied to, closed, stopped, deleted, edited and rated,
 * as the app's screens join them, against the stand-in server. Seed (seed-task.json): manager
 * 赵经理 1201 arranged 盘点库存 (to 1202, done), 清洁门店 (to 1203, CC 1202, weekly, in progress)
 * and 更换灯箱 (to 1203, unconfirmed); the admin gave 1201 提交周报.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Mobiles of the seeded manager and the two staff members the seed assigns tasks to; every
     * login uses the same password.
     */
    private static final String MANAGER = "13800001201", QIAN = "13800001202", SUN = "13800001203";

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
    }

    /** Logs in and keeps the default location, as MainActivity does on start. */
    private static void login(String mobile) {
        // Opens the session on enterprise 1, then saves the API's default location, since the task
        // form and lists read it.
        Host.session(mobile, "123456", 1);
        DataSharedPreferences.saveLocationDefult(Net.getInstance().getApi().getDefaultLocation().toBlocking().first());
    }

    private static void until(final String what, Callable<Boolean> condition) {
        // Fails with the message when the condition is still false after a wait of 5000.
        assertTrue(what, Host.waitFor(condition, 5000));
    }

    private static void shows(final Activity activity, final String text) {
        // The message is built once from the screen at call time, while the condition reads the
        // screen again on each poll.
        until(text + " in " + Host.screen(activity), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.screen(activity).contains(text);
            }
        });
    }

    private static void listed(final Activity activity, final String text) {
        // Passes once any list row anywhere in the window contains the text.
        until(text + " in a list of " + Host.screen(activity), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(root(activity), text) != null;
            }
        });
    }

    /** Taps the first row of any list of the view whose texts contain the text. */
    private static void tapRow(View root, String text) {
        View row = row(root, text);
        assertNotNull("row " + text, row);
        row.performClick();
        // Host.idle after the click lets the started screen or request settle before the caller
        // looks.
        Host.idle();
    }

    /**
     * Adapter positions are visited one by one, and the first row whose texts contain the text is
     * returned. Other groups are searched depth-first, including a RecyclerView without a match,
     * so lists nested inside rows are reached too.
     */
    private static View row(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Each position is scrolled to, then the list is measured and laid out at 1000 by
                // 2000, so a holder exists even for rows beyond the first screen.
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1000, 2000);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // The holder lookup can yield null for a position that is not laid out; such
                // positions are skipped.
                if (holder != null && has(holder.itemView, text)) {
                    return holder.itemView;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(View view, String text) {
        // The match is a substring, so "+" matches the first label holding a plus sign anywhere in
        // the tree.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Turns the last picker's first wheel to the index (when not negative) and confirms. */
    private static void pick(int index) {
        // A negative index leaves the wheel as the picker set it and only confirms.
        if (index >= 0) {
            wheels().get(0).setValue(index);
        }
        confirmPicker();
    }

    /**
     * Opens the detail's right-hand menu and clicks one item in the latest popup window. The item
     * must be visible, which is how the tests check that the operation is offered in the task's
     * current state.
     */
    private static void popup(Activity detail, int item) {
        detail.findViewById(R.id.right_choose).performClick();
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        Host.idle();
    }

    /**
     * Lays the list out so its first child exists, then clicks it. In the create test this starts
     * the image picker.
     */
    private static void tapFirst(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        Host.idle();
    }

    private static void mark(Activity activity) {
        // Clicks the mark button inside the done task's row, which opens the rating dialog read
        // through ShadowDialog.
        row(root(activity), "盘点库存").findViewById(R.id.tv_mark).performClick();
        Host.idle();
    }

    private static List<TaskListEntity> list(int type, int status) {
        // First page of up to 20 tasks from offset 0, for the current token's account, by list
        // type and status. With status -1 the delete test counts all three arranged tasks.
        return Net.getInstance().getApi().getTaskList(type, status, 0, 20).toBlocking().first();
    }

    /** The manager creates a task; it reaches the executor, the CC and the counters. */
    @Test
    public void createdTaskReachesExecutorCopyAndCounters() throws Exception {
        login(MANAGER);
        TaskActvitity home = Host.start(TaskActvitity.class, new Intent());
        // Seeded counters for the manager: received, arranged and unrated.
        assertEquals("1", text(home, R.id.tv_received_num));
        assertEquals("3", text(home, R.id.tv_schedule_num));
        assertEquals("1", text(home, R.id.tv_unvalued_num));
        home.findViewById(R.id.pre_v_right).performClick();
        // Peeking leaves the intent queued, so Host.follow can still open it; the request code is
        // checked afterwards.
        ShadowActivity.IntentForResult open = shadowOf(home).peekNextStartedActivityForResult();
        TaskDetailActivity create = (TaskDetailActivity) Host.follow(home, 1000);
        assertEquals(888, open.requestCode);

        create.findViewById(R.id.tv_commit).performClick();
        toast("请输入任务标题");
        type(create, R.id.tv_task_title, "布置橱窗");
        create.findViewById(R.id.rl_end_time).performClick();
        // The end time keeps the picker's preset value.
        pick(-1);
        create.findViewById(R.id.tv_commit).performClick();
        toast("请添加执行人");

        // Executor: radio pick in the location's staff, without the manager himself.
        tapRow(root(create), "+");
        // The first "+" opens the executor chooser, which leaves out the manager himself.
        Activity chooser = Host.follow(create, 1000);
        listed(chooser, "钱小红");
        assertNull(row(root(chooser), "赵经理"));
        // Picking one person closes the chooser at once.
        tapRow(root(chooser), "钱小红");
        assertTrue(chooser.isFinishing());
        // CC: the executor is not offered; tick one and finish.
        tapRow(root(create), "+");
        // With the executor set, the first "+" found now opens the CC chooser, which leaves out
        // the executor.
        chooser = Host.follow(create, 1000);
        listed(chooser, "孙大伟");
        assertNull(row(root(chooser), "钱小红"));
        tapRow(root(chooser), "孙大伟");
        // The CC chooser allows ticking several people, so it is closed with its right button.
        chooser.findViewById(R.id.pre_v_right).performClick();
        Host.idle();
        // The CC adapter holds one item besides the chosen people, hence the minus one.
        assertEquals(1, ((RecyclerView) create.findViewById(R.id.rv_duplicate)).getAdapter().getItemCount() - 1);

        create.findViewById(R.id.rl_repet_type).performClick();
        pick(0);
        create.findViewById(R.id.tv_commit).performClick();
        toast("请输入任务说明");
        type(create, R.id.ed_explain, "按新品海报布置");
        // A small file in the cache directory acts as the photo; its bytes are compared with the
        // stored copy later.
        byte[] photo = "poster-bytes".getBytes("UTF-8");
        File file = new File(create.getCacheDir(), "poster.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(photo);
        out.close();
        tapFirst((RecyclerView) create.findViewById(R.id.rv_explain_image));
        // Unlike the peek above, this removes the picker intent, and its result is then delivered
        // with the file path under select_result.
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(4001, picker.requestCode);
        shadowOf(create).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
        create.findViewById(R.id.tv_commit).performClick();
        toast("保存成功");
        // The create screen ends with result 999, which the test hands to home as the answer to
        // the request opened above.
        assertEquals(999, shadowOf(create).getResultCode());
        shadowOf(home).receiveResult(open.intent, 999, null);
        // The arranged counter becomes 4 once home gets the result.
        shows(home, "[4]");

        ScheduleTaskActivity arranged = Host.start(ScheduleTaskActivity.class, new Intent());
        waitRows(arranged, 4);
        // The new task's row shows it unconfirmed, with its title.
        shows(arranged, "[小红] [小红] [未确认] [布置橱窗]");

        // Logging in switches the shared token, so the screens started next act as the executor.
        login(QIAN);
        ReceivedTaskActivity received = Host.start(ReceivedTaskActivity.class, new Intent());
        waitRows(received, 2);
        shows(received, "[布置橱窗]");
        tapRow(root(received), "布置橱窗");
        TaskDetailActivity detail = (TaskDetailActivity) Host.follow(received, 1000);
        // The executor's detail shows the task in progress.
        shows(detail, "[任务【进行中】]");
        String screen = Host.screen(detail);
        assertTrue(screen, screen.contains("[赵经理]") && screen.contains("[孙大伟]") && screen.contains("[按新品海报布置]"));
        // The first task in list(1, 1) is taken to be the new one. The URL of its first image is
        // opened to read the stored bytes.
        String url = Net.getInstance().getApi().getTaskDetailList(list(1, 1).get(0).getObjectId())
                .toBlocking().first().getImages().get(0).getUrl();
        InputStream in = new URL(url).openStream();
        byte[] stored = new byte[photo.length];
        // The stored image must yield exactly the written length and the same text.
        assertEquals(photo.length, in.read(stored));
        in.close();
        assertEquals("poster-bytes", new String(stored, "UTF-8"));

        login(SUN);
        // The CC person's copied list holds the new task.
        DuplicateTaskActivity copied = Host.start(DuplicateTaskActivity.class, new Intent());
        waitRows(copied, 1);
        shows(copied, "[布置橱窗]");
    }

    /** The task screens for staff (role 0) and the form's location check: no default location, no picker. */
    @Test
    public void staffSeesOwnCountersAndPickerNeedsLocation() {
        login(QIAN);
        TaskActvitity home = Host.start(TaskActvitity.class, new Intent());
        // Staff have no create button and no arranged section, while their received and copied
        // counters still show.
        assertEquals(View.GONE, home.findViewById(R.id.pre_v_right).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_schedule_task).getVisibility());
        assertEquals("1", text(home, R.id.tv_received_num));
        assertEquals("1", text(home, R.id.tv_duplicate_num));

        // The admin session with the API's default location saved. Opening a person chooser from
        // the create form then shows a toast and starts no activity.
        Host.session("13800000001", "123456", 1);
        DataSharedPreferences.saveLocationDefult(Net.getInstance().getApi().getDefaultLocation().toBlocking().first());
        TaskDetailActivity create = Host.start(TaskDetailActivity.class, new Intent().putExtra("value_2", true));
        tapRow(root(create), "+");
        toast("当前位置不存在");
        assertEquals(null, shadowOf(create).getNextStartedActivity());
    }

    /** The list tabs and closing: close moves a task to 已关闭; the repeat task stops; a closed task is deleted. */
    @Test
    public void closeStopAndDeleteFromArrangedList() {
        login(MANAGER);
        ScheduleTaskActivity arranged = Host.start(ScheduleTaskActivity.class, new Intent());
        // The three seeded tasks fill the arranged list.
        waitRows(arranged, 3);
        tapRow(root(arranged), "清洁门店");
        TaskDetailActivity detail = (TaskDetailActivity) Host.follow(arranged, 1000);
        shows(detail, "[任务【进行中】]");
        popup(detail, R.id.close_task);
        toast("修改成功");
        detail.onBackPressed();
        // Leaving the detail after closing the task sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The list tabs are rows of message_type_recyclerview, found by their label.
        tapRow(arranged.findViewById(R.id.message_type_recyclerview), "已关闭");
        waitRows(arranged, 1);
        shows(arranged, "[清洁门店]");
        // The repeat tab lists the weekly task.
        tapRow(arranged.findViewById(R.id.message_type_recyclerview), "重复");
        waitRows(arranged, 1);
        shows(arranged, "[重复]");
        tapRow(root(arranged), "清洁门店");
        detail = (TaskDetailActivity) Host.follow(arranged, 1000);
        shows(detail, "[任务【已关闭】]");
        // Closed: the publisher's operations are stop and delete.
        popup(detail, R.id.stop_task);
        // Stopping finishes the detail.
        toast("任务已停止");
        assertTrue(detail.isFinishing());
        // After the stop, list(2, 4) is empty.
        assertEquals(0, list(2, 4).size());

        tapRow(arranged.findViewById(R.id.message_type_recyclerview), "已关闭");
        waitRows(arranged, 1);
        tapRow(root(arranged), "清洁门店");
        detail = (TaskDetailActivity) Host.follow(arranged, 1000);
        shows(detail, "[任务【已关闭】]");
        popup(detail, R.id.delete_task);
        // Delete asks for confirmation first. The negative button leaves all three tasks in place.
        assertEquals("确认删除此任务", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertEquals(3, list(2, -1).size());
        popup(detail, R.id.delete_task);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        // The positive button removes it, leaving 2.
        assertEquals(2, list(2, -1).size());

        // Gone for the person in copy too.
        login(QIAN);
        // The task is gone from the CC person's copied list as well.
        DuplicateTaskActivity copied = Host.start(DuplicateTaskActivity.class, new Intent());
        waitRows(copied, 0);
    }

    /** The publisher edits an unconfirmed task; an emptied title is refused. */
    @Test
    public void editUnconfirmedTask() {
        login(MANAGER);
        ScheduleTaskActivity arranged = Host.start(ScheduleTaskActivity.class, new Intent());
        waitRows(arranged, 3);
        tapRow(root(arranged), "更换灯箱");
        TaskDetailActivity detail = (TaskDetailActivity) Host.follow(arranged, 1000);
        // The edit operation is asserted only here, on an unconfirmed task.
        shows(detail, "[任务【未确认】]");
        popup(detail, R.id.edit_task);
        TaskEditActivity edit = (TaskEditActivity) Host.follow(detail, 1000);
        shows(edit, "[更换灯箱]");
        shows(edit, "[孙大伟]");
        // An emptied title is refused on commit.
        type(edit, R.id.tv_task_title, "");
        edit.findViewById(R.id.btn_tv_commit).performClick();
        toast("请输入任务标题");
        type(edit, R.id.tv_task_title, "更换门头灯箱");
        edit.findViewById(R.id.rl_repet_type).performClick();
        pick(1);
        edit.findViewById(R.id.btn_tv_commit).performClick();
        toast("修改成功");
        // After saving, the edit screen starts the arranged list.
        assertEquals(ScheduleTaskActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // list(2, 0)'s first task carries the new title, and list(2, 4) now has 2 entries.
        TaskListEntity changed = list(2, 0).get(0);
        assertEquals("更换门头灯箱", changed.getTitle());
        assertEquals(2, list(2, 4).size());
    }

    /** The executor replies; an empty reply is refused; the reply shows on the detail. */
    @Test
    public void executorRepliesToTask() {
        login(SUN);
        ReceivedTaskActivity received = Host.start(ReceivedTaskActivity.class, new Intent());
        waitRows(received, 2);
        tapRow(root(received), "清洁门店");
        TaskDetailActivity detail = (TaskDetailActivity) Host.follow(received, 1000);
        shows(detail, "[回复]");
        // On a received task in progress, the commit button opens the reply screen for a result,
        // and its request code is checked after following it.
        detail.findViewById(R.id.tv_commit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
        MessageResponseActivity response = (MessageResponseActivity) Host.follow(detail, 1000);
        assertEquals(666, request.requestCode);
        response.findViewById(R.id.tv_commit).performClick();
        // An empty reply is refused.
        toast("未回复任何内容");
        type(response, R.id.response_content, "已打扫完前厅");
        response.findViewById(R.id.tv_commit).performClick();
        toast("回复成功");
        // The reply screen's result code is handed back to the detail by hand, and the detail then
        // shows the reply and the replier.
        shadowOf(detail).receiveResult(request.intent, shadowOf(response).getResultCode(), null);
        shows(detail, "[已打扫完前厅]");
        shows(detail, "[孙大伟]");
    }

    /** The publisher rates a done task; a missing reason is refused; stars and remark show. */
    @Test
    public void rateDoneTask() {
        login(MANAGER);
        UncommentTaskActivity unrated = Host.start(UncommentTaskActivity.class, new Intent());
        waitRows(unrated, 1);
        mark(unrated);
        Dialog mark = ShadowDialog.getLatestDialog();
        // The score is read after one decrease, so the final check does not hang on the dialog's
        // starting value.
        mark.findViewById(R.id.decrease).performClick();
        int score = Integer.parseInt(((TextView) mark.findViewById(R.id.tv_score)).getText().toString());
        // Confirming without a reason is refused.
        mark.findViewById(R.id.tv_ensure).performClick();
        toast("理由不能为空");
        // Mark is opened again and the latest dialog fetched; only a reason is entered before
        // confirming.
        mark(unrated);
        mark = ShadowDialog.getLatestDialog();
        ((TextView) mark.findViewById(R.id.ed_reason)).setText("盘点准确");
        mark.findViewById(R.id.tv_ensure).performClick();
        waitRows(unrated, 0);
        TaskListEntity rated = list(2, 2).get(0);
        // The rated task carries the marked flag and the score read earlier.
        assertTrue(rated.isMarked());
        assertEquals(score, rated.getScore());

        login(QIAN);
        ReceivedTaskActivity received = Host.start(ReceivedTaskActivity.class, new Intent());
        waitRows(received, 1);
        tapRow(root(received), "盘点库存");
        TaskDetailActivity detail = (TaskDetailActivity) Host.follow(received, 1000);
        // The executor sees the rating reason on the task detail.
        shows(detail, "[盘点准确]");
    }

    /**
     * A staff member's profile lists their tasks by day, and its 历史任务 row opens the
     * history, one date row per day with its tasks; a newcomer's profile has neither.
     */
    @Test
    public void staffTaskHistory() {
        login(MANAGER);
        // The profile gets a StaffPerson that carries only the object id, built by person().
        StaffDetailsActivity profile = Host.start(StaffDetailsActivity.class, new Intent().putExtra("value_1", person(1203)));
        listed(profile, "更换灯箱");
        Ui.tap(profile, R.id.tv_history_task);
        HistoryTaskActivity history = (HistoryTaskActivity) Host.follow(profile, 2000);
        // Date rows and task rows share the history list, 4 rows in all.
        waitRows(history, 4);
        assertNotNull(row(root(history), "执行人：孙大伟"));
        assertNotNull(row(root(history), "更换灯箱"));
        // A newcomer's profile shows their location but no task rows.
        profile = Host.start(StaffDetailsActivity.class, new Intent().putExtra("value_1", person(3)));
        shows(profile, "所在位置：人民路店");
        assertEquals(0, Ui.rows(profile, R.id.rv_staff_details));
    }

    /**
     * Builds a StaffPerson with only the object id set, for the value_1 extra of a profile screen.
     */
    private static StaffPerson person(long id) {
        StaffPerson person = new StaffPerson();
        person.setObjectId(id);
        return person;
    }
}
