/*
 * A single Robolectric test walks the directory's add flow. It adds a location with an address, a
 * principal and members, adds a group inside that location, and then finds both in the directory
 * tree. setUp resets the server data and opens a session before any screen starts. sheet opens the
 * 人员 tab's add sheet and returns whichever screen a button starts. The map search receives a POI
 * reply built in the test, and results from the other pickers come back either on their own or
 * through returnTo.
 */
package com.gardevik.scheduling.staff;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.uis.activities.LocationSelectorActivity;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddGroupActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddLocationActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.gardevik.scheduling.uis.fragments.StaffFragment;
import com.leo.afbaselibrary.widgets.TabStripView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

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

/**
 * A location added on the map with a principal and members, then a group in
 * it, shows in the directory.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffLocationTest {

    @Before
    public void setUp() throws Exception {
        Host.server().reset();
        Host.grantPermissions();
        Host.session("13800000001", "123456", 1);
    }

    @Test
    public void addedLocationShowsInDirectoryWithGroupAndPeople() {
        // The 人员 tab's 添加 sheet opens the three add screens; their 888 result reloads the tree.
        MainActivity main = Host.start(MainActivity.class, new Intent());
        ((TabStripView) main.findViewById(R.id.tabBar)).setCurrentSelectedTab(2);
        // The person button is only checked for the screen it opens; the location flow then
        // carries on without it.
        assertTrue(sheet(main, R.id.button_add_person) instanceof AddStaffActivity);
        AddLocationActivity add = (AddLocationActivity) sheet(main, R.id.button_add_location);
        // Saving an empty form reports the missing name first, and once a name is typed it reports
        // the missing address.
        tap(add, R.id.pre_tv_operate);
        toast("请输入位置名称");
        type(add, R.id.ed_name, "钱塘店");
        tap(add, R.id.pre_tv_operate);
        toast("请设置地址");

        tap(add, R.id.ll_address);
        LocationSelectorActivity map = (LocationSelectorActivity) Host.follow(add, 2000);
        tap(map, R.id.tv_search);
        // Searching with an empty box is refused before any search runs.
        toast("您还没有输入任何内容");
        type(map, R.id.ed_search, "西湖");
        // The POI server can't be reached here: the reply a search would get is handed to the screen.
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("1", new LatLonPoint(30.25, 120.16), "湖滨银泰", "延安路258号"));
        pois.add(new PoiItem("2", new LatLonPoint(30.26, 120.14), "北山街", "北山街8号"));
        // The two items form a single page. onPoiSearched lists them as a search reply would, and
        // tapping one makes its name the address and closes the map.
        map.onPoiSearched(PoiResult.createPagedResult(null, null, null, null, 1, 2, pois), 1000);
        tapRow(map, "北山街");
        // The extra idle time lets the map finish before isFinishing is read.
        Host.idleFor(200);
        assertTrue(map.isFinishing());
        assertEquals("北山街", text(add, R.id.tv_address));

        tap(add, R.id.ll_principal);
        Activity radio = Host.follow(add, 2000);
        // The principal picker takes a single pick: one tap sets the field and closes the picker,
        // with no returnTo needed.
        tapRow(radio, "褚娜");
        assertEquals("褚娜", text(add, R.id.tv_principal));
        assertTrue(radio.isFinishing());

        tap(row(add, "+"), R.id.add_staff_item_name);
        Activity choose = Host.follow(add, 2000);
        // The member picker takes several marks and closes only on the right action; the principal
        // is marked as a member too.
        tap(row(choose, "李强"), R.id.tv_choose);
        tap(row(choose, "褚娜"), R.id.tv_choose);
        tap(choose, R.id.pre_v_right);
        assertTrue(choose.isFinishing());
        list(add.getWindow().getDecorView(), "李强");

        tap(add, R.id.pre_tv_operate);
        Host.waitFor(finished(add), 5000);
        assertEquals(888, shadowOf(add).getResultCode());
        // The location's result goes back to the main screen before the group sheet opens, because
        // the group form's location picker must list the new location.
        returnTo(main, add);

        AddGroupActivity group = (AddGroupActivity) sheet(main, R.id.button_add_group);
        tap(row(group, "+"), R.id.add_staff_item_name);
        // The group form refuses the member picker until a location is set, and on save it asks
        // for the location before the name.
        toast("请先选择小组所在位置");
        tap(group, R.id.pre_tv_operate);
        toast("请选择所在位置");
        tap(group, R.id.ll_location);
        Activity places = Host.follow(group, 2000);
        tapRow(places, "钱塘店");
        returnTo(group, places);
        tap(group, R.id.pre_tv_operate);
        toast("请输入小组名称");
        type(group, R.id.ed_name, "茶点组");
        tap(row(group, "+"), R.id.add_staff_item_name);
        choose = Host.follow(group, 2000);
        tap(row(choose, "李强"), R.id.tv_choose);
        tap(choose, R.id.pre_v_right);
        tap(group, R.id.pre_tv_operate);
        Host.waitFor(finished(group), 5000);
        returnTo(main, group);
        // Only one of the two members is put in the group. The location therefore lists the group,
        // both people and a 未分配小组 entry, while the group itself lists only the one picked.
        tapRow(main, "钱塘店");
        Activity location = Host.follow(main, 2000);
        assertTrue(location instanceof StaffListActivity);
        String shown = texts(list(location.getWindow().getDecorView(), "茶点组"));
        assertTrue(shown, shown.contains("[李强]") && shown.contains("[褚娜]") && shown.contains("[未分配小组]"));
        tapRow(location, "茶点组");
        Activity inGroup = Host.follow(location, 2000);
        shown = texts(list(inGroup.getWindow().getDecorView(), "李强"));
        assertTrue(shown, !shown.contains("[褚娜]"));
    }

    /** Opens the 人员 tab's 添加 sheet, taps the button and returns the screen it opens. */
    private static Activity sheet(MainActivity main, int button) {
        // Every StaffFragment found gets the click, and each must have its view, because getView
        // on a fragment without one returns null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StaffFragment) {
                fragment.getView().findViewById(R.id.pre_v_right).performClick();
            }
        }
        Host.idle();
        // The sheet is taken to be the latest dialog, so nothing else may open a dialog between
        // the click and this line.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Host.idle();
        return Host.follow(main, 2000);
    }
}
