/*
 * Robolectric tests of binding the phone that an account punches the attendance clock from. Each
 * punch test first brings the clock tab's default-shift card inside the attendance range through
 * cardInRange. It then taps start, and the device dialog offers either a direct bind or a change
 * application. setUp binds the first account to OTHER, so this test phone no longer matches and
 * its punch leads to a change. Logging in as other accounts covers the admin's approval and the
 * phones that bind straight away. changeDialog is the polling condition used while the server call
 * is pending.
 */
package com.gardevik.scheduling.clock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetApi;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.mine.BindDeviceActivity;
import com.gardevik.scheduling.uis.activities.mine.DeviceInfoActivity;
import com.gardevik.scheduling.uis.activities.mine.myscheduling.MySchedulingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.confirm;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.clock.ClockTest.card;
import static com.gardevik.scheduling.clock.ClockTest.cardShows;
import static com.gardevik.scheduling.clock.ClockTest.fix;
import static com.gardevik.scheduling.clock.ClockTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 赵磊's attendance phone is another one, so a punch from this phone offers a device change.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Device string bound in setUp. deviceInfoShowsTheBoundPhone expects the part before the
     * hyphen to show as the brand and the rest as the IMEI.
     */
    private static final String OTHER = "OtherPhone-IMEI(1)";

    @Before
    public void setUp() throws Exception {
        // Runs ClockTest's setup on a throwaway instance, so the helpers imported from it (card,
        // fix, fragment, visible) find the same state they expect there.
        new ClockTest().setUp();
        Host.session("13800000900", "123456", 1);
        // Binds the logged-in account to OTHER and blocks until the server answers, so this
        // phone's own IMEI (ClockTest.IMEI) is no longer the bound one.
        Net.getInstance().getApi().bindDevice(OTHER).toBlocking().first();
        // Logs the same account in again after the bind, so the tests start from a session made
        // with OTHER already bound.
        Host.session("13800000900", "123456", 1);
    }

    @Test
    public void punchFromAnotherPhoneAppliesForChange() {
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = cardInRange(main);

        card(list).findViewById(R.id.start_clock).performClick();
        // Waits up to 5 s. The punch finds a bound device other than this phone, so the dialog
        // that appears offers a change.
        assertTrue(Host.waitFor(changeDialog(), 5000));
        Dialog change = ShadowDialog.getLatestDialog();
        assertEquals("更换考勤设备", text(change.getWindow().getDecorView(), R.id.title));
        change.findViewById(R.id.apply).performClick();
        // The dialog's apply button starts the bind screen from main, and the result of
        // Host.follow is cast to it.
        BindDeviceActivity bind = (BindDeviceActivity) Host.follow(main, 5000);
        assertEquals("普通员工", text(bind.getWindow().getDecorView(), R.id.apply_role));
        String device = ((TextView) bind.findViewById(R.id.device_imei)).getText().toString();
        // The brand in front of the IMEI depends on Build, so only the -IMEI(...) tail is
        // compared, and the actual value is the failure message.
        assertTrue(device, device.endsWith("-IMEI(" + ClockTest.IMEI + ")"));
        ((EditText) bind.findViewById(R.id.apply_reason)).setText("换了新手机");
        bind.findViewById(R.id.apply_change).performClick();
        toast("考勤手机更换成功,请等待审核");
        // A successful application closes the bind screen.
        assertTrue(bind.isFinishing());

        // A second application waits for the first one's review.
        card(list).findViewById(R.id.start_clock).performClick();
        // The same punch still shows the dialog while the first application awaits review, but
        // applying again is refused with the in-review toast.
        assertTrue(Host.waitFor(changeDialog(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
        toast("更换考勤设备审核中，无法重复申请");

        // Once the admin approves, this phone is the bound one.
        Host.session("13800000001", "123456", 1);
        NetApi api = Net.getInstance().getApi();
        // As the admin, takes the first entry of the APPLY_IDENTIFIER audit list (page 0, size
        // 10), which is expected to be the application made above, and passes it to auditApply
        // with 1.
        api.auditApply(api.myAudit("APPLY_IDENTIFIER", 0, 10, 0).toBlocking().first().get(0).getObjectId(), "", 1).toBlocking().first();
        Host.session("13800000900", "123456", 1);
        DeviceInfoActivity info = Host.start(DeviceInfoActivity.class, new Intent());
        // After approval the info screen shows this phone's IMEI in place of OTHER's.
        assertEquals("IMEI(" + ClockTest.IMEI + ")", text(info.getWindow().getDecorView(), R.id.device_imei));
    }

    @Test
    public void aPhoneBoundFromTheAppShowsItsBrandAndImei() {
        // 钱芳 binds from a punch on the clock tab, then opens 我的排班's phone icon.
        Host.session("13800000901", "123456", 1);
        // This account has no bound device, so its punch dialog binds at once instead of applying
        // for a change.
        MainActivity main = Host.start(MainActivity.class, new Intent());
        RecyclerView list = cardInRange(main);
        card(list).findViewById(R.id.start_clock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
        toast("设备绑定成功");
        Activity shifts = Host.start(MySchedulingActivity.class, new Intent());
        // With a device bound, the phone icon opens DeviceInfoActivity. For an unbound account it
        // shows the bind dialog instead, as the second half checks.
        shifts.findViewById(R.id.right_phone).performClick();
        assertBound((DeviceInfoActivity) Host.follow(shifts, 5000));

        // 赵一 binds from 我的排班's own dialog.
        Host.session("13800001001", "123456", 1);
        shifts = Host.start(MySchedulingActivity.class, new Intent());
        shifts.findViewById(R.id.right_phone).performClick();
        assertEquals("绑定考勤设备", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        // Clears the toasts left by the first account before this bind raises its own success
        // toast.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply).performClick();
        toast("设备绑定成功");
        assertBound(Host.start(DeviceInfoActivity.class, new Intent()));
    }

    /** The clock tab's default-shift card, opened and inside 东湖店's range. */
    private static RecyclerView cardInRange(MainActivity main) {
        View root = ClockTest.fragment(main).getView();
        // The default shift has to be opened and confirmed before its card is listed.
        assertTrue(Host.waitFor(visible(root, R.id.open_default_clock), 5000));
        root.findViewById(R.id.open_default_clock).performClick();
        confirm();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.pre_recycler_view);
        // The card must be there before a location fix is applied, since the range text is checked
        // on it.
        assertTrue(Host.waitFor(ClockTest.count(list, 1), 5000));
        // Feeds a location fix (two coordinates and a place name) that the card is expected to
        // find inside the store's attendance range.
        fix(main, 120.2005, 30.2803, "东湖路8号");
        assertTrue(cardShows(list, R.id.start_come_in, "已进入考勤范围"));
        return list;
    }

    private static void assertBound(DeviceInfoActivity info) {
        // The name field puts a label in front of the brand, and a phone bound from the app
        // reports Build.BRAND as that brand.
        assertEquals("已绑定设备：" + Build.BRAND, text(info.getWindow().getDecorView(), R.id.device_name));
        assertEquals("IMEI(" + ClockTest.IMEI + ")", text(info.getWindow().getDecorView(), R.id.device_imei));
    }

    /** The device dialog (not the progress dialog shown while the server is asked). */
    private static Callable<Boolean> changeDialog() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Stays false until the latest dialog is showing and holds an R.id.apply button.
                // Host.waitFor calls it again until then or until the timeout.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.apply) != null;
            }
        };
    }

    @Test
    public void deviceInfoShowsTheBoundPhone() {
        DeviceInfoActivity info = Host.start(DeviceInfoActivity.class, new Intent());
        // With no punch made, the screen shows the OTHER string from setUp split into brand and
        // IMEI.
        assertEquals("已绑定设备：OtherPhone", text(info.getWindow().getDecorView(), R.id.device_name));
        assertEquals("IMEI(1)", text(info.getWindow().getDecorView(), R.id.device_imei));
    }
}
