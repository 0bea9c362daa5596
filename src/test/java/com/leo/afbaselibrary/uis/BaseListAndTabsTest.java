/*
 * Runs two Robolectric tests against base-library screens. PagedActivity adds nextRows rows to
 * mItems for each requested page and reports through refreshComplete, or through loadingComplete
 * once totalPages is set. The first test changes nextRows and totalPages between steps, drives
 * load-more with scrollToEnd and refresh with onRefresh, then reads pagesAsked, rows() and the
 * stateLayout children. TabsActivity builds a two-tab TabStripView in code, restores its saved
 * state before attaching itself as listener, and records each reported tag. The second test clicks
 * a tab, recreates the activity through its controller, and compares the selection and the
 * reports.
 */
package com.leo.afbaselibrary.uis;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the list screens and the main tabs rest on: paging with load-more and the state shown
 * after each load, and the selected tab surviving a save and restore.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListAndTabsTest {

    /** A paged list whose next page is whatever the test queues; -1 rows means the load fails. */
    public static class PagedActivity extends BaseStateRefreshingLoadingActivity<String> {
        /**
         * Each page loadData is asked for, in call order; the test compares its toString.
         */
        final List<Integer> pagesAsked = new ArrayList<>();
        /**
         * Rows the next loadData adds: 15 is a full page, 0 gives an empty list.
         */
        int nextRows = 15;
        // When set, pages report through loadingComplete with this many pages in all.
        int totalPages;

        @Override
        protected String getTitleText() {
            return "list";
        }

        @Override
        protected MultiItemTypeAdapter<String> getAdapter() {
            // Backed by mItems, the list loadData fills, so rows() counts what the adapter holds.
            return new BaseAdapter<String>(this, android.R.layout.simple_list_item_1, mItems) {
                @Override
                protected void convert(CommonHolder holder, String item, int position) {
                    holder.setText(android.R.id.text1, item);
                }
            };
        }

        @Override
        protected void loadData(int page) {
            pagesAsked.add(page);
            // The failure returns before touching mItems, so a failed page 1 leaves all 15 rows of
            // page 0.
            if (nextRows < 0) {
                refreshComplete(false);
                return;
            }
            // Page 0 replaces the rows and later pages append; page 1 with 3 rows adds "1-0",
            // "1-1", "1-2".
            if (page == 0) {
                mItems.clear();
            }
            for (int i = 0; i < nextRows; i++) {
                mItems.add(page + "-" + i);
            }
            if (totalPages > 0) {
                loadingComplete(true, totalPages);
            } else {
                refreshComplete(true);
            }
        }

        int rows() {
            return mItems.size();
        }

        /**
         * The test reads child 0 as the content, 2 as the empty view and 3 as the error view.
         */
        View state(int which) {
            return stateLayout.getChildAt(which);
        }
    }

    private static void scrollToEnd(PagedActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pre_recycler_view);
        // Runs pending layout first so the list has children to scroll.
        ShadowLooper.idleMainLooper();
        // Scrolling far up first lets the downward scroll always move the list to its last row,
        // even when it already sat there.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Lets the load-more that the scroll started run before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagingAndStates() {
        PagedActivity activity = Robolectric.buildActivity(PagedActivity.class).setup().get();
        // The first load asks page 0; a full page (15 rows) shows the content and leaves load-more on.
        assertEquals("[0]", activity.pagesAsked.toString());
        View content = activity.state(0);
        assertEquals(View.VISIBLE, content.getVisibility());

        activity.nextRows = -1;
        scrollToEnd(activity);
        // A failed page 1 keeps the rows and the content; the next load-more asks page 1 again.
        assertEquals("[0, 1]", activity.pagesAsked.toString());
        assertEquals(15, activity.rows());
        assertEquals(View.VISIBLE, content.getVisibility());

        activity.nextRows = 3;
        scrollToEnd(activity);
        // The failed page is asked again, not skipped.
        assertEquals("[0, 1, 1]", activity.pagesAsked.toString());
        // 15 rows of page 0 plus 3 of the retried page 1.
        assertEquals(18, activity.rows());
        // A short page ends load-more.
        scrollToEnd(activity);
        // Fewer than 15 rows (here 3), so this scroll asks nothing and the count stays 3.
        assertEquals(3, activity.pagesAsked.size());

        // A refresh starts again from page 0: no rows shows the empty view, a failure the error view.
        activity.nextRows = 0;
        activity.onRefresh();
        // The refresh is the fourth request, at index 3.
        assertEquals(0, (int) activity.pagesAsked.get(3));
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(activity.state(2).getVisibility() == View.VISIBLE);
        activity.nextRows = -1;
        activity.onRefresh();
        assertEquals(View.GONE, activity.state(2).getVisibility());
        assertEquals(View.VISIBLE, activity.state(3).getVisibility());

        // With a page count, load-more ends on the last page even when that page is full.
        activity.totalPages = 2;
        activity.nextRows = 15;
        // Page 0 (15 rows) is the sixth request; the first scroll asks page 1 (15 more, 30 in all)
        // as the seventh. With 2 pages, page 1 is the last, so the second scroll asks nothing and
        // the count stays 7.
        activity.onRefresh();
        assertEquals(View.VISIBLE, content.getVisibility());
        scrollToEnd(activity);
        assertEquals(30, activity.rows());
        scrollToEnd(activity);
        assertEquals(7, activity.pagesAsked.size());
    }

    public static class TabFragment extends BaseFragment {
        @Override
        public int getContentViewId() {
            return R.layout.base_state_message;
        }

        @Override
        public void init(Bundle savedInstanceState) {
        }

        @Override
        protected void dealLeackCanary() {
        }
    }

    public static class TabsActivity extends FragmentActivity implements TabStripView.OnTabSelectedListener {
        TabStripView tabs;
        final List<String> reported = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so every view built afterwards uses it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            tabs = new TabStripView(this);
            tabs.setId(View.generateViewId());
            setContentView(tabs);
            tabs.addTab(TabFragment.class, new TabStripView.TabParam(R.color.white_normal, R.mipmap.icon_clock_nor, R.mipmap.icon_clock_sec, "打卡"));
            tabs.addTab(TabFragment.class, new TabStripView.TabParam(R.color.white_normal, R.mipmap.icon_task_nor, R.mipmap.icon_task_sec, "任务"));
            // Restoring must follow both addTab calls. On the first start savedInstanceState is
            // null, and the strip then selects tab 0.
            tabs.onRestoreInstanceState(savedInstanceState);
            // Attached only after the restore, yet the test expects the recreated activity to
            // report the restored tab ("任务") once.
            tabs.setTabSelectListener(this);
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The strip saves into the same bundle that onCreate receives after a recreate.
            tabs.onSaveInstanceState(outState);
        }

        @Override
        public void onTabSelected(TabStripView.ViewHolder holder) {
            // The test expects each tag to equal the title given in its TabParam.
            reported.add(holder.tag);
        }
    }

    @Test
    public void tabSelectionSurvivesRestore() {
        ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
        TabsActivity activity = controller.get();
        assertEquals(0, activity.tabs.getCurrentSelectedTab());
        // In this test, a click on this view selects tab 1 and reports "任务".
        activity.tabs.getTaskView().performClick();
        assertEquals(1, activity.tabs.getCurrentSelectedTab());
        assertEquals("[打卡, 任务]", activity.reported.toString());
        assertTrue(activity.tabs.getCurrentFragment("任务").isVisible());

        // The recreated activity is a new instance, so its reported list starts empty.
        TabsActivity recreated = controller.recreate().get();
        assertEquals(1, recreated.tabs.getCurrentSelectedTab());
        assertEquals("[任务]", recreated.reported.toString());
        assertTrue(!recreated.tabs.getCurrentFragment("打卡").isVisible() || recreated.tabs.getCurrentFragment("打卡") == null);
    }
}
