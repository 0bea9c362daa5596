/*
 * Covers past-day clock cards, fill-card applications and the rank lists through MainActivity's
 * clock tab. Days are chosen with the date-picker helpers, which AttendanceTest also uses. The
 * fill-card test files an application from the card's missed punch and checks the stored record.
 * It then approves the application through the API as the admin and reloads the day to see both
 * punches filled. The rank test reads the names on two rank tabs, each polled until its rows
 * arrive.
 */
package com.gardevik.scheduling.clock;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.ClockRankActivity;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.fragments.ClockRankFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.clock.ClockTest.card;
import static com.gardevik.scheduling.clock.ClockTest.cardShows;
import static com.gardevik.scheduling.clock.ClockTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Past days' cards, fill-card applications and ranks, as 赵磊 with the seeded 早班 of 2019-03-04 (punched late, like
 * 钱芳 who left early) and of 2019-03-05 (never punched).
 */
@RunWith(RobolectricTestRunner.class)
public class ClockPastTest {

    @Before
    public void setUp() throws Exception {
        // Reuses ClockTest's setup, so the server is reset, permissions are granted and the device
        // id is set before the staff session starts.
        new ClockTest().setUp();
        Host.session("13800000900", "123456", 1);
    }

    @Test
    public void pastDayCardAndRanks() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        View root = ClockTest.fragment(main).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.pre_recycler_view);
        // On this seeded day the start punch was late, the end punch normal, on the 早班 shift.
        pickDay(root, 2019, 3, 4);
        assertTrue(cardShows(list, R.id.start_clock_status, "迟到"));
        assertEquals("正常", text(card(list), R.id.end_clock_status));
        assertEquals("班次：早班", text(card(list), R.id.tv_name));

        // The card's rank button opens ClockRankActivity for that day's shift.
        card(list).findViewById(R.id.tuziRank).performClick();
        ClockRankActivity rank = (ClockRankActivity) Host.follow(main, 3000);
        assertEquals("[钱芳, 赵磊]", names(rank, "按上班时间排序").toString());
        ((ViewGroup) ((ViewGroup) rank.findViewById(R.id.rank_tab_layout)).getChildAt(0)).getChildAt(2).performClick();
        // Idling lets the selected tab's fragment attach and load before its names are read.
        Host.idle();
        // The two tabs list the same two people in opposite order: one tab sorts by punch-in time,
        // the other by time worked.
        assertEquals("[赵磊, 钱芳]", names(rank, "按工作时长排序").toString());
    }

    @Test
    public void missedPunchFillCardApply() throws Exception {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        View root = ClockTest.fragment(main).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.pre_recycler_view);
        // On this seeded day nothing was punched, so the card offers a fill-card application.
        pickDay(root, 2019, 3, 5);
        assertTrue(cardShows(list, R.id.start_clock_status, "缺卡"));
        assertEquals("申请补卡", text(card(list), R.id.start_clock_update));
        // The screen is given a location fix at the store address before the application is made.
        fix(main, 120.2001, 30.2801, "东湖路8号");
        card(list).findViewById(R.id.start_clock_update).performClick();
        Dialog lack = ShadowDialog.getLatestDialog();
        lack.findViewById(R.id.tv_ensure).performClick();
        // An empty reason is refused and the dialog stays open for the second attempt.
        assertEquals("补卡理由不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) lack.findViewById(R.id.ed_reason)).setText("忘记打卡");
        lack.findViewById(R.id.tv_ensure).performClick();
        toast("申请成功");
        assertTrue(cardShows(list, R.id.start_clock_update, "补卡申请审核中"));
        // The newest record in "applies" is the one just filed, tied to the day's shift by its
        // schedulingId.
        JsonObject apply = ServerRecords.all("applies").get(ServerRecords.all("applies").size() - 1);
        assertEquals("APPLY_FILL_CARD", apply.get("category").getAsString());
        assertEquals(902, apply.get("schedulingId").getAsLong());
        assertEquals("忘记打卡", apply.get("reason").getAsString());

        // The admin's approval fills the missed punches at the shift's times.
        Host.session("13800000001", "123456", 1);
        // The admin's approval goes straight through the API, with an empty remark and status 1,
        // as in ApplyTest.
        Net.getInstance().getApi().auditApply(apply.get("objectId").getAsLong(), "", 1).toBlocking().first();
        Host.session("13800000900", "123456", 1);
        // Picking the day again makes the card reload after the approval.
        pickDay(root, 2019, 3, 5);
        assertTrue(cardShows(list, R.id.start_clock_status, "正常"));
        assertEquals("正常", text(card(list), R.id.end_clock_status));
    }

    /**
     * Values are year, month and day, matched to the picker's wheels in order.
     */
    static void pickDay(View root, int... values) {
        pick(root.findViewById(R.id.ll_time), values);
    }

    /** Taps `opener`, turns the date picker's wheels (year, month, day ...) to the values, confirms. */
    static void pick(View opener, int... values) {
        opener.performClick();
        // Ui.pick sets the open picker's wheels to the values in order and confirms.
        Ui.pick(values);
    }

    /** The names on the rank tab headed `way`, once they arrived. */
    static List<String> names(ClockRankActivity rank, final String way) {
        // Polls up to 50 times, idling the looper before each try, and stops at the first
        // non-empty result. It reads only the ClockRankFragment whose rank_way text equals `way`
        // and takes only rows laid out on screen. If none arrive it returns an empty list.
        List<String> names = new ArrayList<>();
        for (int tries = 0; tries < 50 && names.isEmpty(); tries++) {
            Host.idle();
            for (Fragment fragment : rank.getSupportFragmentManager().getFragments()) {
                View view = fragment.getView();
                if (fragment instanceof ClockRankFragment && view != null && way.equals(text(view, R.id.rank_way))) {
                    RecyclerView rows = (RecyclerView) view.findViewById(R.id.pre_recycler_view);
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        names.add(((TextView) rows.getChildAt(i).findViewById(R.id.rank_item_name)).getText().toString());
                    }
                }
            }
        }
        return names;
    }
}
