/*
 * Checks the statistics screens against the seeded attendance data. This covers day and month
 * reports per location and shift, the per-status staff and task lists they open, the rank screen
 * and the entry from MainActivity's tab. Most tests open the admin session with a default location
 * saved, choose a date through Ui.pick and then find lists by a text they show. list() polls the
 * window until a RecyclerView, laid out at a fixed size, contains the text. rowView and rowOf then
 * pick a laid-out child row by its text, so rows outside that layout are not seen.
 */
package com.gardevik.scheduling.statistics;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.EnterpriseSituationActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatementDetailActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatementMonthDetailActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatisticsReportActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.StatisticsStatementActivity;
import com.gardevik.scheduling.uis.activities.mine.statistics.TaskDetailStatisticsActivity;
import com.gardevik.scheduling.uis.statistics.StatisticsActivity;
import com.gardevik.scheduling.uis.statistics.StatisticsRankActivity;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.pick;
import static com.gardevik.scheduling.Ui.tap;
import static com.gardevik.scheduling.Ui.texts;
import static com.gardevik.scheduling.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The statistics screens against seed-statistics.json: on 2024-03-05 at 人民路店 the 早班 has 李强 on time, 赵磊
 * late, 钱芳 late and early, 孙悦 without punch-out, 周杰 absent; 2024-03-06 has one 早班.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
    }

    /** Admin with 人民路店 as default location, saved as switching the location saves it. */
    private void admin() {
        // The location comes from the blocking API for enterprise 1 and is saved, so screens that
        // read the default location find one without MainActivity having run.
        Host.session("13800000001", "123456", 1);
        DataSharedPreferences.saveLocationDefult(Net.getInstance().getApi().locationDefult(1).toBlocking().first());
    }

    @Test
    public void dayReportOfALocationListsItsCountsAndTheLateStaff() {
        admin();
        EnterpriseSituationActivity situation = Host.start(EnterpriseSituationActivity.class, new Intent());
        // After the date is picked, the location row is awaited and must show the percentage
        // computed from the seed.
        tap(situation, R.id.situation_date);
        pick(2024, 3, 0);
        RecyclerView locations = list(situation, "人民路店");
        assertTrue(rowOf(locations, "人民路店"), rowOf(locations, "人民路店").contains("63%"));
        // Clicking the location's row opens its report screen, followed below.
        rowView(locations, "人民路店").performClick();
        Activity report = Host.follow(situation, 3000);

        tap(report, R.id.statement_date);
        pick(2024, 3, 5);
        // The shift list is recognised by a row it must hold, then must have exactly 3 items.
        RecyclerView shifts = list(report, "晚班");
        assertEquals(3, shifts.getAdapter().getItemCount());
        // 正常, 迟到, 早退, 缺卡, 旷工, 外勤
        assertTrue(rowOf(shifts, "早班"), rowOf(shifts, "早班").contains("[考勤人数5人][1人][2人][1人][1人][1人][0人]"));
        // The task total sits outside the shift rows, so it is read from the whole screen text.
        assertTrue(Host.screen(report).contains("[任务总数6个]"));

        // rl_late is the late-count cell inside that shift's row; clicking it opens the late staff
        // list.
        rowView(shifts, "早班").findViewById(R.id.rl_late).performClick();
        Activity late = Host.follow(report, 3000);
        assertTrue(late instanceof StatementDetailActivity);
        RecyclerView staff = list(late, "钱芳");
        // Both staff recorded late are listed, including the one who also left early, and the
        // header counts 2.
        assertEquals(2, staff.getAdapter().getItemCount());
        assertTrue(rowOf(staff, "赵磊").contains("[迟到]"));
        assertTrue(Host.screen(late).contains("[迟到 共2人]"));

        // The report activity still answers taps while the late list is open, so its
        // finished-tasks cell opens the task list next.
        tap(report, R.id.statement_finish_layout);
        Activity tasks = Host.follow(report, 3000);
        assertTrue(tasks instanceof TaskDetailStatisticsActivity);
        assertEquals(3, list(tasks, "整理菜单").getAdapter().getItemCount());
    }

    @Test
    public void monthReportCountsPerPersonAndOpensTheirDays() {
        admin();
        StatisticsStatementActivity report = Host.start(StatisticsStatementActivity.class, new Intent());
        // The month tab is selected before the date is picked, so the picked date applies to the
        // month report.
        tap(report, R.id.tv_month_statement);
        tap(report, R.id.statement_date);
        pick(2024, 3, 0);
        RecyclerView shifts = list(report, "晚班");
        // Month rows count occurrences (次) rather than people: 8 attendances, 4 of them in the
        // first status cell.
        assertTrue(rowOf(shifts, "早班"), rowOf(shifts, "早班").contains("[考勤次数8次][4次]"));
        // The normal-count cell opens the per-person month list.
        rowView(shifts, "早班").findViewById(R.id.rl_normal).performClick();
        Activity people = Host.follow(report, 3000);
        assertTrue(people instanceof StatementMonthDetailActivity);
        RecyclerView rows = list(people, "赵磊");
        // The person with 2 normal days must be the first child, and that child is clicked next.
        assertTrue(rowOf(rows, "李强"), texts(rows.getChildAt(0)).contains("李强") && rowOf(rows, "李强").contains("2次"));
        rows.getChildAt(0).performClick();
        Activity days = Host.follow(people, 3000);
        // Their day list has one row per counted day, 2 here.
        assertEquals(2, list(days, "李强").getAdapter().getItemCount());
    }

    @Test
    public void staffSeeOnlyTheirOwnReportAndZeroCountsOpenNothing() {
        // Staff session, with no default location saved by the test.
        Host.session("13800000002", "123456", 1);
        StatisticsStatementActivity report = Host.start(StatisticsStatementActivity.class, new Intent());
        assertTrue(Host.screen(report), Host.screen(report).contains("[我的报表]"));
        // The row for switching to other reports is hidden for staff.
        assertEquals(View.GONE, report.findViewById(R.id.rl_statement).getVisibility());
        tap(report, R.id.statement_date);
        pick(2024, 3, 0);
        RecyclerView shifts = list(report, "外勤");
        assertTrue(rowOf(shifts, "早班").contains("[考勤次数2次][2次]"));
        // The absenteeism cell holds a zero count, and clicking it starts nothing: Host.follow
        // returns null after a wait of 500.
        rowView(shifts, "早班").findViewById(R.id.rl_absenteeism).performClick();
        assertNull(Host.follow(report, 500));
    }

    @Test
    public void rankTabsListStaffInTheOrderTheServerRanks() {
        admin();
        StatisticsActivity ranks = Host.start(StatisticsActivity.class, new Intent());
        tap(ranks, R.id.statement_date);
        pick(2024, 3, 5);
        // The rank screen's list is recognised by its exceptions title row.
        RecyclerView items = list(ranks, "异常情况");
        String screen = texts(items);
        // Exception rows carry the person and the kind, so the list text holds the name and both
        // kinds.
        assertTrue(screen, screen.contains("[孙悦]") && screen.contains("[旷工]") && screen.contains("[早退]"));
        // counts, rank title, rank, exception title, 5 exceptions
        assertEquals(9, items.getAdapter().getItemCount());

        // findViewById returns the first rabbit_layout in the list's laid-out children, and
        // clicking it opens the rank screen.
        items.findViewById(R.id.rabbit_layout).performClick();
        Activity rank = Host.follow(ranks, 3000);
        assertTrue(rank instanceof StatisticsRankActivity);
        RecyclerView byStart = list(rank, "钱芳");
        List<String> names = new ArrayList<>();
        // Names are read in child order, which for these laid-out rows follows the adapter order
        // and so the server's ranking.
        for (int i = 0; i < byStart.getChildCount(); i++) {
            names.add(((TextView) byStart.getChildAt(i).findViewById(R.id.rank_item_name)).getText().toString());
        }
        // The expected order is compared as the List.toString form.
        assertEquals("[孙悦, 李强, 赵磊, 钱芳]", names.toString());
    }

    @Test
    public void aDayWithOneShiftHasNoOtherShiftToSwitchTo() {
        admin();
        StatisticsActivity ranks = Host.start(StatisticsActivity.class, new Intent());
        tap(ranks, R.id.statement_date);
        // On a day with a single shift, the shift switcher only shows a toast.
        pick(2024, 3, 6);
        RecyclerView items = list(ranks, "排行榜");
        items.findViewById(R.id.pre_tv_subbranch_layout).performClick();
        toast("无更多班次");
    }

    @Test
    public void statisticsEntryNeedsALocationAndOpensTheHubForManagers() {
        // The admin session has no saved default location here, so the statistics entry only shows
        // a toast.
        Host.session("13800000001", "123456", 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ((TabStripView) main.findViewById(R.id.tabBar)).setCurrentSelectedTab(4);
        // Host.idle lets the tab switch settle before the statistics row is clicked.
        Host.idle();
        main.findViewById(R.id.tv_statistics).performClick();
        toast("当前没有位置");

        // A manager session. This time MainActivity saves a default location, and the test waits
        // for it before clicking.
        Host.session("13800001504", "123456", 1);
        MainActivity manager = Host.start(MainActivity.class, new Intent());
        ((TabStripView) manager.findViewById(R.id.tabBar)).setCurrentSelectedTab(4);
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DataSharedPreferences.getLocationDefult() != null;
            }
        }, 5000);
        manager.findViewById(R.id.tv_statistics).performClick();
        Activity hub = Host.follow(manager, 3000);
        assertTrue(String.valueOf(hub), hub instanceof StatisticsReportActivity);
        // The enterprise overview entry is hidden for this manager, while the statement entry
        // still opens StatisticsActivity.
        assertEquals(View.GONE, hub.findViewById(R.id.tv_enterprise_gaikuang).getVisibility());
        tap(hub, R.id.tv_statement);
        assertTrue(Host.follow(hub, 3000) instanceof StatisticsActivity);
    }

    // ---- helpers ----

    /** The screen's list that shows the text in a row, laid out in full. */
    private static RecyclerView list(final Activity activity, final String text) {
        // A one-element array lets the anonymous Callable hand the found list back to this method.
        final RecyclerView[] found = new RecyclerView[1];
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole window is searched on every poll, so a list that appears or fills late
                // is still caught.
                found[0] = find(activity.getWindow().getDecorView(), text);
                return found[0] != null;
            }
        }, 5000);
        // A timeout leaves the slot empty. The error then carries the screen text to show what was
        // there.
        if (found[0] == null) {
            throw new AssertionError("no row with " + text + " in " + Host.screen(activity));
        }
        return found[0];
    }

    private static RecyclerView find(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // A RecyclerView has no child rows until measured and laid out. The width is fixed at
            // 1080, and the height may grow to 20000, so as many rows as fit are created.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // A RecyclerView is not searched inside: it either holds the text itself or that
            // branch yields null.
            return texts(list).contains(text) ? list : null;
        }
        // Other groups are searched depth-first, and the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only attached children are scanned, so the list must already have been laid out, as list()
     * does.
     */
    private static View rowView(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    /**
     * Joins the texts of the first row containing the text, for substring checks on a single row.
     */
    private static String rowOf(RecyclerView list, String text) {
        return texts(rowView(list, text));
    }
}
