/*
 * Robolectric tests of the pages under the Mine section. Each test starts an activity through
 * Host, waits with await until server data fills its list or title, then checks the text on screen
 * and where taps lead. await and tap come from MineTestBase. list gives the RecyclerView a fixed
 * 1000 by 2000 layout so that its rows exist without a real window, and count reads the adapter's
 * item count through it.
 */
package com.gardevik.scheduling.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.activities.HtmlActivity;
import com.gardevik.scheduling.uis.activities.RichTextActivity;
import com.gardevik.scheduling.uis.activities.mine.AboutUsActivity;
import com.gardevik.scheduling.uis.activities.mine.CareerPointRulesActivity;
import com.gardevik.scheduling.uis.activities.mine.CareerPointsActivity;
import com.gardevik.scheduling.uis.activities.mine.TechnologySupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Career points and rules, customer service, about us, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest extends MineTestBase {

    @Test
    public void careerPointsTotalTheEntriesAndOpenTheRules() {
        Host.session("13800000001", "123456", 1);
        final CareerPointsActivity points = Host.start(CareerPointsActivity.class, new Intent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three point entries must arrive before the total is checked.
                return count(points) == 3;
            }
        });
        // Expected total of the entries, shown with two decimals.
        assertEquals("5.50", text(points, R.id.tv_total_points));
        String screen = Host.screen(points);
        assertTrue(screen, screen.contains("完成任务") && screen.contains("-1.50"));
        tap(points, R.id.tv_rule);
        // The rules page loads its own list of three rules, one of them showing -1.50.
        final CareerPointRulesActivity rules = (CareerPointRulesActivity) Host.follow(points, 2000);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(rules) == 3;
            }
        });
        assertTrue(Host.screen(rules).contains("-1.50"));
    }

    @Test
    public void customerServiceListsPeopleToCall() {
        Host.session("13800000002", "123456", 1);
        final TechnologySupportActivity support = Host.start(TechnologySupportActivity.class, new Intent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two service people are listed, and the second one's number shows on screen.
                return count(support) == 2;
            }
        });
        String screen = Host.screen(support);
        assertTrue(screen, screen.contains("客服小周") && screen.contains("4008001002"));
        // The device has a dialer.
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a handler for exactly this ACTION_DIAL tel: URI, so Robolectric's package
        // manager reports an app that can take it.
        shadowOf(support.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:4008001001")), dialer);
        // Taps the call button in the first row. Its number, not the second person's, becomes the
        // started intent's data.
        tap(list(support).getChildAt(0), R.id.service_person_call);
        assertEquals("tel:4008001001", shadowOf(support).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheWebPages() {
        AboutUsActivity about = Host.start(AboutUsActivity.class, new Intent());
        assertEquals("版本号：V1.0", text(about, R.id.about_us_version));
        // The agreement link opens the privacy page in HtmlActivity, with its address passed in
        // the url extra.
        tap(about, R.id.tv_agreement);
        HtmlActivity privacy = (HtmlActivity) Host.follow(about, 2000);
        assertEquals("隐私协议", text(privacy, R.id.pre_tv_title));
        assertEquals("http://www.scheduler.example/privacy/", privacy.getIntent().getStringExtra("url"));
        tap(about, R.id.service_message);
        assertEquals("服务条款", text(Host.follow(about, 2000), R.id.pre_tv_title));
    }

    @Test
    public void richTextPagesComeFromTheServerByType() {
        Host.session("13800000002", "123456", 1);
        // value_1 is the title shown until the server answers, and value_2 is the page type
        // requested. For a known type the server's title replaces value_1.
        Intent agreement = new Intent().putExtra("value_1", "协议").putExtra("value_2", "REGISTER_AGREEMENT");
        final RichTextActivity page = Host.start(RichTextActivity.class, agreement);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(page, R.id.pre_tv_title).equals("用户协议");
            }
        });
        assertTrue(text(page, R.id.tv_richtext).contains("使用天天排班即表示您同意本协议"));

        Intent missing = new Intent().putExtra("value_1", "帮助").putExtra("value_2", "NO_SUCH_PAGE");
        RichTextActivity none = Host.start(RichTextActivity.class, missing);
        // An unknown type raises the not-found toast and keeps the title from the intent.
        toast("页面不存在");
        assertEquals("帮助", text(none, R.id.pre_tv_title));
    }

    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pre_recycler_view);
        // Measures and lays out the list at fixed sizes so that it creates its child views.
        // getChildAt in the call test depends on this.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static int count(android.app.Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }
}
