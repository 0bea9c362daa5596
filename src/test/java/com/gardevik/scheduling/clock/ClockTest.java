/*
 * Exercises the clock tab of MainActivity: the main shell's back handling and the expiry dialog,
 * the default shift, in-range and out-of-range punches, punching at another location with a reason
 * and photo, and rest punches on a shift a manager publishes. Location fixes go straight into
 * MainActivity.onLocationChanged. Picked photos are handed in through onActivityResult. The
 * server's records are checked through ServerRecords. The small static waits and finders here
 * (card, cardShows, count, row, shown, visible, fix) are shared with ClockPastTest and
 * AttendanceTest, whose setUp also runs this class's setUp.
 */
package com.gardevik.scheduling.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.mine.PlaceChooseActivity;
import com.gardevik.scheduling.uis.fragments.ClockFragment;
import com.gardevik.scheduling.uis.fragments.SchedulingFragment;
import com.google.gson.JsonObject;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.confirm;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clock tab's jobs through MainActivity and its clock tab, as staff member 赵磊 (13800000900, location
 * 东湖店 at 120.2/30.28, whose setting creates a whole-day default shift).
 */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    /**
     * The device id set on the shadow TelephonyManager. otherPlaceWithCoercePhoto binds the brand
     * and this IMEI through the API, so its first punch opens the photo dialog directly.
     */
    static final String IMEI = "860000000000900";

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
        // The app reads the device id through TelephonyManager, so the shadow is given IMEI before
        // any screen starts.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(IMEI);
    }

    @Test
    public void mainShellBackAndExpiry() {
        // An expired enterprise, entered before it expired: its admin gets the renew dialog on resume.
        Host.session("13800000001", "123456", 2);
        // Entering enterprise 2 as its admin shows the renew dialog once the screen resumes; it is
        // polled for up to 5 s.
        Host.start(MainActivity.class, new Intent());
        assertTrue(Host.waitFor(dialogShowing(), 5000));
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info)).getText().toString();
        // The dialog text must name the service's expiry date.
        assertTrue(text, text.contains("的服务于2019-01-01"));
        ShadowDialog.getLatestDialog().findViewById(R.id.refresh).performClick();

        // A fresh session on enterprise 1 gives a shell without the expiry dialog, so back
        // handling can be checked.
        Host.session("13800000001", "123456", 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        assertNotNull(fragment(main));
        // The first back press only toasts a prompt and leaves the activity running.
        main.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        TabStripView tabs = (TabStripView) main.findViewById(R.id.tabBar);
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(2).performClick();
        // Child 1 of the strip is its row of tabs; clicking that row's child 2 selects tab 2.
        assertEquals(2, tabs.getCurrentSelectedTab());
        main.onBackPressed();
        // Back on any tab but the first returns to tab 0 instead of prompting, and no dialog is
        // left showing.
        assertEquals(0, tabs.getCurrentSelectedTab());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void defaultScheduleAndPunchInsideRange() throws Exception {
        Host.session("13800000900", "123456", 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ClockFragment clock = fragment(main);
        View root = clock.getView();
        // The default-shift button appears once the tab has loaded the location's settings;
        // confirming it creates one card.
        assertTrue(Host.waitFor(visible(root, R.id.open_default_clock), 5000));
        assertEquals("东湖店", text(root, R.id.pre_tv_title));
        root.findViewById(R.id.open_default_clock).performClick();
        confirm();
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(count(list, 1), 5000));

        // Outside the 1000 m range the punch button stays off.
        fix(main, 120.3, 30.28, "远处");
        assertTrue(cardShows(list, R.id.start_come_in, "当前不在考勤范围内"));
        assertFalse(card(list).findViewById(R.id.start_clock).isEnabled());

        // 0.0005° of longitude is about 48 m and 0.0003° of latitude about 33 m, roughly 58 m from
        // the location, so the fix falls inside the range.
        fix(main, 120.2005, 30.2803, "东湖路8号");
        assertTrue(cardShows(list, R.id.start_come_in, "已进入考勤范围"));
        // Before clocking in the card offers only the start punch.
        assertFalse(card(list).findViewById(R.id.end_clock).isShown());
        // With no device bound, the first tap opens the bind dialog instead of punching; only the
        // second tap punches.
        card(list).findViewById(R.id.start_clock).performClick();
        // No device bound yet: bind this one first.
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("绑定考勤设备", ((TextView) bind.findViewById(R.id.title)).getText().toString());
        bind.findViewById(R.id.apply).performClick();
        toast("设备绑定成功");
        card(list).findViewById(R.id.start_clock).performClick();
        toast("打卡成功");
        assertTrue(Host.waitFor(visible(list, R.id.start_clock_time), 5000));
        // The default shift has no rest: its rest punches stay off the card.
        assertTrue(card(list).findViewById(R.id.end_clock).isShown());
        assertFalse(card(list).findViewById(R.id.rest_start_clock).isShown() || card(list).findViewById(R.id.rest_end_clock).isShown());
        // The newest clock record is this punch; its coordinates must equal the last fix exactly.
        JsonObject punch = ServerRecords.all("clocks").get(ServerRecords.all("clocks").size() - 1);
        assertEquals(120.2005, punch.get("longitude").getAsDouble(), 1e-9);
        assertEquals(30.2803, punch.get("latitude").getAsDouble(), 1e-9);
        String shown = text(card(list), R.id.start_clock_time);
        // The expected time is formatted with the app's own formatter from the stored
        // clockStartTime.
        assertEquals("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(punch.get("clockStartTime").getAsLong()), shown);
        assertEquals("东湖路8号", text(card(list), R.id.start_clock_adress));

        // Clocking out before the shift's end (23:59:59) asks first and is sent as early.
        card(list).findViewById(R.id.end_clock).performClick();
        // The default shift ends at 23:59:59, so any punch-out during the test is early and asks
        // for confirmation first.
        Dialog early = ShadowDialog.getLatestDialog();
        assertEquals("当前未到下班时间，确定要打卡吗？", ((TextView) early.findViewById(R.id.tv_title)).getText().toString());
        // The reason and photo given in the dialog go with the punch.
        ((EditText) early.findViewById(R.id.ed_reason)).setText("提前离店");
        // The photo is handed in as the result for request 4001 while the dialog is open, so it is
        // sent with the punch.
        pickPhoto(main, 4001, "leave");
        early.findViewById(R.id.tv_ensure).performClick();
        assertTrue(Host.waitFor(visible(list, R.id.end_clock_time), 5000));
        assertTrue(punch.get("early").getAsBoolean());
        assertEquals("提前离店", punch.get("reason").getAsString());
        assertTrue(punch.has("images"));
        // The early flag set on the record shows on the card as "早退".
        assertEquals("早退", text(card(list), R.id.end_clock_status));

        // Updating the punch-out, refused outside the range.
        fix(main, 120.3, 30.28, "远处");
        assertTrue(cardShows(list, R.id.end_come_in, "当前不在考勤范围内"));
        card(list).findViewById(R.id.end_clock_update).performClick();
        // Outside the range, updating the punch-out is refused with a toast and no dialog opens.
        assertEquals("当前不在考勤范围内，无法更新打卡", ShadowToast.getTextOfLatestToast());
        fix(main, 120.2005, 30.2803, "东湖路8号");
        assertTrue(cardShows(list, R.id.end_come_in, "已进入考勤范围"));
        // Back in range, the update asks for confirmation and then succeeds.
        card(list).findViewById(R.id.end_clock_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        toast("更新打卡成功");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void otherPlaceWithCoercePhoto() throws Exception {
        Host.session("13800000900", "123456", 1);
        // Binds the device ahead of time with the same brand-and-IMEI string the app would send,
        // so no bind dialog appears later.
        Net.getInstance().getApi().bindDevice(Build.BRAND + "-IMEI(" + IMEI + ")").toBlocking().first();
        Host.session("13800000900", "123456", 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ClockFragment clock = fragment(main);
        View root = clock.getView();
        // On the clock tab the back slot opens the place chooser.
        root.findViewById(R.id.pre_v_back).performClick();
        PlaceChooseActivity places = (PlaceChooseActivity) Host.follow(main, 3000);
        final RecyclerView rows = (RecyclerView) places.findViewById(R.id.pre_recycler_view);
        // The chooser's rows load asynchronously, so they are polled until the other store
        // appears.
        assertTrue(Host.waitFor(shown(row(rows, R.id.tv_name, "西湖店")), 5000));
        // Never having picked one, his own location is the default shown.
        assertTrue(row(rows, R.id.tv_name, "东湖店").call().findViewById(R.id.img_choosed).isShown());
        // Choosing another store updates the tick mark and the clock tab's title.
        row(rows, R.id.tv_name, "西湖店").call().performClick();
        toast("操作成功");
        assertTrue(row(rows, R.id.tv_name, "西湖店").call().findViewById(R.id.img_choosed).isShown());
        assertEquals("西湖店", text(root, R.id.pre_tv_title));
        assertTrue(Host.waitFor(visible(root, R.id.open_default_clock), 5000));
        root.findViewById(R.id.open_default_clock).performClick();
        confirm();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(count(list, 1), 5000));
        // A fix close to the chosen store lies inside its range. Punching there opens a dialog
        // that asks for a reason and a photo.
        fix(main, 120.1301, 30.2501, "北山路1号");
        assertTrue(cardShows(list, R.id.start_come_in, "已进入考勤范围"));
        card(list).findViewById(R.id.start_clock).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        photo.findViewById(R.id.tv_ensure).performClick();
        // The dialog checks the reason first and the photo second, and it stays open after each
        // refusal.
        assertEquals("请输入理由", ShadowToast.getTextOfLatestToast());
        ((EditText) photo.findViewById(R.id.ed_reason)).setText("外出采购");
        photo.findViewById(R.id.tv_ensure).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(photo.isShowing());
        // The picked photo is uploaded and the punch carries it.
        photo.findViewById(R.id.img).performClick();
        // Tapping the image starts a picker for result 4003. getNextStartedActivityForResult also
        // consumes that start.
        assertEquals(4003, shadowOf(main).getNextStartedActivityForResult().requestCode);
        pickPhoto(main, 4003, "face");
        photo.findViewById(R.id.tv_ensure).performClick();
        toast("打卡成功");
        JsonObject punch = ServerRecords.all("clocks").get(ServerRecords.all("clocks").size() - 1);
        assertEquals("外出采购", punch.get("reason").getAsString());
        // The server's private "objects" map holds uploads by key. The entry whose key ends with
        // "/" plus the punch's images value holds the photo's bytes.
        Field objects = Host.server().getClass().getDeclaredField("objects");
        objects.setAccessible(true);
        String stored = null;
        for (Map.Entry<String, byte[]> object : ((Map<String, byte[]>) objects.get(Host.server())).entrySet()) {
            if (object.getKey().endsWith("/" + punch.get("images").getAsString())) {
                stored = new String(object.getValue(), "UTF-8");
            }
        }
        // The stored bytes must be exactly what pickPhoto wrote for "face".
        assertEquals("face-bytes", stored);
    }

    /**
     * Rest punches on a shift a manager made: 王经理 creates 晚班 (resting) today for 赵一 in the 排班 tab and
     * publishes it; 赵一 clocks in, rest start and rest end on its card, which shows them when read again.
     */
    @Test
    public void restPunchesOnAShiftPublishedInTheSchedulingTab() throws Exception {
        // A manager session; tab 1 is the scheduling tab, and Ui.todaysPage gives its page for
        // today.
        Host.session("13800001000", "123456", 1);
        MainActivity main = Host.start(MainActivity.class, new Intent());
        TabStripView tabs = (TabStripView) main.findViewById(R.id.tabBar);
        tabs.setCurrentSelectedTab(1);
        View page = Ui.todaysPage((SchedulingFragment) tabs.getCurrentFragment("排班"));
        Ui.tap(page, R.id.pre_right_add);
        Ui.tap(Ui.dialog(), R.id.create_new_class);
        // The create screen is filled in order: shift type, then staff, then commit.
        Activity create = Host.follow(main, 3000);
        Ui.tap(create, R.id.rl_class_order);
        Ui.tapRow(Host.follow(create, 3000), "【前厅】晚班");
        Ui.tap(create, R.id.rl_choose_staff);
        Activity choose = Host.follow(create, 3000);
        Ui.row(choose, "赵一").findViewById(R.id.tv_choose).performClick();
        Ui.tap(choose, R.id.pre_tv_operate);
        Ui.tap(create, R.id.tv_commit);
        toast("新建成功");
        // Publishing makes the new shift visible to the staff member; the toast reports one shift
        // published.
        Ui.tap(page, R.id.pre_right_publish);
        confirm();
        toast("发布成功，共1个排班");

        Host.session("13800001001", "123456", 1);
        // A new session and a fresh MainActivity show that staff member's card for the published
        // 晚班.
        main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = (RecyclerView) fragment(main).getView().findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(count(list, 1), 5000));
        assertEquals("班次：晚班", text(card(list), R.id.tv_name));
        fix(main, 120.21, 30.21, "江南大道1000号");
        assertTrue(cardShows(list, R.id.start_come_in, "已进入考勤范围"));
        card(list).findViewById(R.id.start_clock).performClick();
        // This staff member has no bound device either, so the first tap binds and only the second
        // punches.
        ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
        toast("设备绑定成功");
        card(list).findViewById(R.id.start_clock).performClick();
        // Each punch is waited for until its time slot shows "打卡时间", because the rest buttons act
        // on the updated card.
        assertTrue(Host.waitFor(clocked(list, R.id.start_clock_time), 5000));
        card(list).findViewById(R.id.rest_start_clock).performClick();
        assertTrue(Host.waitFor(clocked(list, R.id.rest_start_clock_time), 5000));
        card(list).findViewById(R.id.rest_end_clock).performClick();
        assertTrue(Host.waitFor(clocked(list, R.id.rest_end_clock_time), 5000));

        // The newest clock record holds the rest times. The activity is restarted so the card is
        // read again from the server.
        JsonObject punch = ServerRecords.all("clocks").get(ServerRecords.all("clocks").size() - 1);
        main = Host.start(MainActivity.class, new Intent());
        list = (RecyclerView) fragment(main).getView().findViewById(R.id.pre_recycler_view);
        assertTrue(Host.waitFor(clocked(list, R.id.rest_end_clock_time), 5000));
        // Both rest slots must show the stored restStartClock and restEndClock times, formatted as
        // the app formats them.
        assertEquals("打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(punch.get("restStartClock").getAsLong())
                + " 打卡时间" + com.leo.afbaselibrary.utils.TimeUtil.getHmTime(punch.get("restEndClock").getAsLong()),
                text(card(list), R.id.rest_start_clock_time) + " " + text(card(list), R.id.rest_end_clock_time));
    }

    /** Hands the screen a picked photo, name.jpg holding the text "name-bytes", for requestCode. */
    private static void pickPhoto(MainActivity main, int requestCode, String name) throws Exception {
        // Writes name.jpg into the cache dir holding "name-bytes", e.g. "face-bytes" for "face",
        // and delivers its path for requestCode as a single-item "select_result" list with
        // RESULT_OK.
        File file = new File(main.getCacheDir(), name + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write((name + "-bytes").getBytes("UTF-8"));
        out.close();
        main.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(file.getPath()))));
    }

    static ClockFragment fragment(MainActivity main) {
        // The clock tab's fragment is registered under the tag "打卡".
        return (ClockFragment) main.getSupportFragmentManager().findFragmentByTag("打卡");
    }

    /** A location fix as the AMap client would deliver it, then a tick of the card clock. */
    static void fix(MainActivity main, double longitude, double latitude, String poi) {
        // Error code 0 marks the fix as successful; it goes straight to
        // MainActivity.onLocationChanged.
        AMapLocation location = new AMapLocation("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setPoiName(poi);
        location.setErrorCode(0);
        main.onLocationChanged(location);
    }

    /** Waits for the card's ticking clock to show `text` in view `id`. */
    static boolean cardShows(final RecyclerView list, final int id, final String text) {
        return Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The child count is checked first because card() returns null when no row is laid
                // out.
                return list.getChildCount() > 0 && text.equals(text(card(list), id));
            }
        }, 5000);
    }

    static View card(RecyclerView list) {
        // Only the first laid-out row is used; every test here shows a single card.
        return list.getChildAt(0);
    }

    static Callable<Boolean> visible(final View root, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns false while the view is missing or it or any ancestor is hidden.
                View view = root.findViewById(id);
                return view != null && view.isShown();
            }
        };
    }

    /** Whether the card's slot `id` shows a punch time. */
    static Callable<Boolean> clocked(final RecyclerView list, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A slot counts as clocked only when it is shown and its text starts with "打卡时间",
                // the prefix a recorded punch gets.
                return list.getChildCount() > 0 && card(list).findViewById(id).isShown() && text(card(list), id).startsWith("打卡时间");
            }
        };
    }

    static Callable<Boolean> count(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter's count and the laid-out children must match, so the rows are
                // bound and not merely loaded.
                return list.getAdapter().getItemCount() == count && list.getChildCount() == count;
            }
        };
    }

    /** The shown row whose view `id` reads `text` (null until there is one); usable in waitFor. */
    static Callable<View> row(final RecyclerView list, final int id, final String text) {
        return new Callable<View>() {
            @Override
            public View call() {
                // Only laid-out children are searched, and the first row whose text matches is
                // returned.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (text.equals(text(list.getChildAt(i), id))) {
                        return list.getChildAt(i);
                    }
                }
                return null;
            }
        };
    }

    static Callable<Boolean> shown(final Callable<View> view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Adapts a row finder into a Boolean condition for Host.waitFor: true once the row
                // exists.
                return view.call() != null;
            }
        };
    }

    static Callable<Boolean> dialogShowing() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog may already be dismissed, so it must also be showing.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        };
    }
}
