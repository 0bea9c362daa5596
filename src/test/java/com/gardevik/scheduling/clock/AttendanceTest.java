/*
 * Checks the screens behind AttendanceActivity: a staff member's monthly attendance counts and
 * their detail lists, and an admin scoring clock records one at a time and then all at once. The
 * row and count waits are borrowed from ClockTest, and month selection uses ClockPastTest's picker
 * helper. Scores are checked on the server's clock records through ServerRecords. The
 * pending-score number is read through the API before and after each step. Each test resets the
 * server so those numbers start from the seed.
 */
package com.gardevik.scheduling.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.mine.attendance.AttendanceActivity;
import com.gardevik.scheduling.uis.activities.mine.attendance.AttendanceScoreActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.clock.ClockTest.shown;
import static com.gardevik.scheduling.clock.ClockTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My attendance and scoring through AttendanceActivity, as 赵磊 (staff) and as the enterprise admin who scores him.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @Before
    public void setUp() throws Exception {
        // Without the reset, scores given by an earlier test would change the pending-score number
        // and the count of 8-point records.
        Host.server().reset();
    }

    @Test
    public void monthlyCountsAndDetail() {
        Host.session("13800000900", "123456", 1);
        AttendanceActivity attendance = Host.start(AttendanceActivity.class, new Intent());
        // For this staff session the score entry on the hub is hidden.
        assertFalse(attendance.findViewById(R.id.rl_my_score).isShown());
        attendance.findViewById(R.id.rl_my_attendance).performClick();
        Activity month = Host.follow(attendance, 3000);
        RecyclerView list = (RecyclerView) month.findViewById(R.id.pre_recycler_view);
        // Before a month is picked, the monthly list is empty.
        assertEquals(0, list.getAdapter().getItemCount());
        // Picks the year and month wheels, then waits up to 5 s for a row whose attendance count
        // reads "1次".
        ClockPastTest.pick(month.findViewById(R.id.tv_time), 2019, 3);
        assertTrue(Host.waitFor(shown(row(list, R.id.tv_attendance_num, "1次")), 5000));
        View row = list.getChildAt(0);
        assertTrue(text(row, R.id.tv_task).startsWith("早班 "));
        assertEquals("1次", text(row, R.id.tv_late_num));
        assertEquals("1次", text(row, R.id.tv_absenteeism_num));
        assertEquals("0次", text(row, R.id.tv_normal_num));
        // The late cell opens a detail list filtered to late days, titled "[迟到]".
        row.findViewById(R.id.rl_late).performClick();
        Activity detail = Host.follow(month, 3000);
        assertTrue(Host.screen(detail).contains("[迟到]"));
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(ClockTest.count(rows, 1), 5000));
        // The expected text is built from the two stored punch times with the same formatter the
        // app uses, so the assertion holds in any time zone.
        assertEquals("打卡：" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(1551665100000L) + "-"
                + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(1551693720000L), text(rows.getChildAt(0), R.id.tv_clock));
        // 外勤 lists field work only, and he has none
        row.findViewById(R.id.rl_outside).performClick();
        // "[暂无数据]" appears only after the empty result has loaded, so it is polled rather than
        // asserted at once.
        final Activity outside = Host.follow(month, 3000);
        assertTrue(Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.screen(outside).contains("[暂无数据]");
            }
        }, 5000));
    }

    @Test
    public void scoreOneThenAll() throws Exception {
        Host.session("13800000001", "123456", 1);
        AttendanceActivity attendance = Host.start(AttendanceActivity.class, new Intent());
        // The number comes back as a string; the seed leaves at least 4 records waiting for a
        // score.
        final String before = Net.getInstance().getApi().getAttendenceMarkNumber().toBlocking().first();
        assertTrue(Integer.parseInt(before) >= 4);
        // The hub's badge must show exactly the number the API returns.
        assertEquals(before, text(attendance.getWindow().getDecorView(), R.id.tv_my_score_num));
        attendance.findViewById(R.id.rl_my_score).performClick();
        AttendanceScoreActivity score = (AttendanceScoreActivity) Host.follow(attendance, 3000);
        RecyclerView groups = (RecyclerView) score.findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(shown(row(groups, R.id.tv_mark, "评分")), 5000));
        // Groups are nested lists: the first group's inner rv_item list holds the entry whose mark
        // still reads "评分".
        View entry = row((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_item), R.id.tv_mark, "评分").call();
        // The 8-point records are counted before scoring, so exactly one more must exist
        // afterwards.
        int eights = eights();
        entry.findViewById(R.id.tv_mark).performClick();
        Dialog mark = ShadowDialog.getLatestDialog();
        // ButterKnife ignores a second click until the main looper has run.
        mark.findViewById(R.id.decrease).performClick();
        Host.idle();
        mark.findViewById(R.id.decrease).performClick();
        Host.idle();
        // After the two decreases the entry must read "8分". The server then holds one more record
        // scored 8, and the pending number falls by one, e.g. "5" to "4".
        mark.findViewById(R.id.tv_ensure).performClick();
        assertTrue(Host.waitFor(shown(row((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_item), R.id.tv_mark, "8分")), 5000));
        assertEquals(eights + 1, eights());
        assertEquals(String.valueOf(Integer.parseInt(before) - 1), Net.getInstance().getApi().getAttendenceMarkNumber().toBlocking().first());

        score.findViewById(R.id.pre_v_right).performClick();
        // Rate-all asks for confirmation first. After it, no record is left waiting and the number
        // reads "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        toast("一键评分成功");
        assertEquals("0", Net.getInstance().getApi().getAttendenceMarkNumber().toBlocking().first());
    }

    /**
     * Only records that carry a score field equal to 8 are counted; unscored records have no score
     * field.
     */
    private static int eights() throws Exception {
        int eights = 0;
        for (JsonObject clock : ServerRecords.all("clocks")) {
            eights += clock.has("score") && clock.get("score").getAsInt() == 8 ? 1 : 0;
        }
        return eights;
    }

    @Test
    public void rateAllWithNothingToRate() {
        // Enterprise 2 has nothing to score, so rate-all answers with a toast instead of a
        // confirmation dialog.
        Host.session("13800000001", "123456", 2);
        AttendanceScoreActivity score = Host.start(AttendanceScoreActivity.class, new Intent());
        score.findViewById(R.id.pre_v_right).performClick();
        assertEquals("暂无评分数据", ShadowToast.getTextOfLatestToast());
        // Lets ButterKnife's debounce re-enable clicks before the looper is reset for the next test.
        Host.idle();
    }
}
