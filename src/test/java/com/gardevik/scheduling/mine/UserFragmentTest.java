/*
 * Tests the "我的" tab of the main screen. mine opens a session, starts MainActivity, selects tab
 * index 4 on the tab bar and returns that fragment's view. Tests then check the profile shown, the
 * rows that depend on role, and the dialogs raised when data loads. They also cover switching
 * enterprise, logout, cache clearing and the update download. The activity from the latest mine
 * call is kept in main, so started intents and cache paths are read from it.
 */
package com.gardevik.scheduling.mine;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.enterprise.ChooseEnterpriseListActivity;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.utils.download.DownloadProgressDialog;
import com.leo.afbaselibrary.widgets.TabStripView;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The "我的" tab: switching enterprise, expiry reminders, logout, cache and update. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends MineTestBase {
    /**
     * Set by mine; null until a test calls it.
     */
    private MainActivity main;

    private View mine(String mobile, long enterprise) {
        Host.session(mobile, "123456", enterprise);
        main = Host.start(MainActivity.class, new Intent());
        ((TabStripView) main.findViewById(R.id.tabBar)).setCurrentSelectedTab(4);
        // Idling lets the tab switch run, so the fragment's view exists when it is read.
        Host.idle();
        return ((TabStripView) main.findViewById(R.id.tabBar)).getCurrentFragment("我的").getView();
    }

    @Test
    public void overviewShowsTheUserAndTheCompaniesWaiting() {
        final View mine = mine("13800000002", 1);
        assertEquals("李强", text(mine, R.id.tv_name));
        assertEquals("普通员工", text(mine, R.id.tv_role));
        assertEquals("3.00分", text(mine, R.id.tv_score));
        // An ordinary employee does not see the enterprise management row.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_enterprise_manage).getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The company count arrives after a network load, so it is polled.
                return text(mine, R.id.tv_company_num).equals("1");
            }
        });
        // The expiry tips stay hidden for this company, unlike the expired one in the next test.
        assertEquals(View.GONE, mine.findViewById(R.id.message_tips).getVisibility());
        tap(mine, R.id.rl_switch_company);
        // The switch row starts the enterprise chooser with value_1 set to true.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseEnterpriseListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("value_1", false));
    }

    @Test
    public void anExpiredCompanyAsksTheAdminToRenew() {
        final View mine = mine("13800000001", 2);
        assertEquals("企业管理员", text(mine, R.id.tv_role));
        // An administrator sees the management row.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_enterprise_manage).getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tips badge appears only after the expiry check loads; the reminder dialog is
                // raised at the same point.
                return mine.findViewById(R.id.message_tips).getVisibility() == View.VISIBLE;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String info = ((android.widget.TextView) dialog.findViewById(R.id.dialog_info)).getText().toString();
        // The dialog text names the company's expiry moment.
        assertTrue(info, info.contains("的服务于2019-01-01 23:59:59到期"));
        // The refresh button closes the reminder.
        dialog.findViewById(R.id.refresh).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        View mine = mine("13800000001", 1);
        // The token is kept so that it can be tried again after logout.
        String token = DataSharedPreferences.getToken();
        tap(mine, R.id.tv_logout);
        toast("注销成功");
        assertTrue(main.isFinishing());
        // Logout clears the token both on Net and in the preferences, finishes the main screen and
        // starts login.
        assertEquals("", Net.getInstance().getToken());
        assertTrue(DataSharedPreferences.getToken() == null || DataSharedPreferences.getToken().isEmpty());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        // Setting the old token again and calling the server gives a 401, so the server revoked
        // the token rather than the client only forgetting it. toBlocking wraps the ApiException
        // in a RuntimeException, so the exception's cause is read.
        Net.getInstance().setToken(token);
        try {
            Net.getInstance().getApi().getProfile().toBlocking().first();
            fail("the old token still works");
        } catch (RuntimeException e) {
            assertEquals(401, ((ApiException) e.getCause()).getCode());
        }
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        final View mine = mine("13800000001", 1);
        // A 4096-byte file in the cache dir gives the clear step something to delete.
        final File cached = new File(main.getCacheDir(), "image.cache");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        tap(mine, R.id.rl_clear_cache);
        // The row is disabled while clearing runs and enabled again once it ends.
        assertFalse(mine.findViewById(R.id.rl_clear_cache).isEnabled());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 500 ms, so delayed work scheduled by the
                // clear step gets to run.
                Host.idleFor(500);
                return mine.findViewById(R.id.rl_clear_cache).isEnabled();
            }
        });
        assertFalse(cached.exists());
    }

    @Test
    public void anUpdateIsDownloadedOnlyWhenTheServerHasANewerVersion() {
        View mine = mine("13800000001", 1);
        tap(mine, R.id.tv_check_updates);
        // With the real installed version, the server offers nothing newer, so only a toast
        // appears.
        toast("当前版本为最新版本");

        // An older build is installed; the download service runs in this process.
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0 makes the server's version newer.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 0;
        // The download service is built in this process, and its binder is registered so that a
        // bind to SeparateProcessService receives it.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        tap(mine, R.id.tv_check_updates);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
                return offer != null && offer.isShowing();
            }
        });
        // Accepting the offer starts the download and shows a DownloadProgressDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
       
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The downloader reports to the main looper with delayed messages.
                Host.idleFor(50);
                // The download ends by starting an activity with the APK MIME type; the progress
                // dialog is closed by then.
                Intent next = shadowOf(main).getNextStartedActivity();
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        });
        assertFalse(progress.isShowing());
    }
}
