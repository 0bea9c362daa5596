/*
 * Hosts a ViewPager of scheduling pages. The pager adapter gets a list of 52 entries and opens at
 * the middle index 26, and jumpToToday, called back by content fragments, returns there. Five
 * SchedulingContentFragment instances are also built with arguments, each with this fragment as
 * its jump listener.
 */
package com.gardevik.scheduling.uis.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.adapter.SchedulingFragmentAdapter;
import com.gardevik.scheduling.uis.fragments.scheduling.SchedulingContentFragment;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class SchedulingFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SchedulingContentFragment.OnJumpToTodayListener {
    @BindView(R.id.scheduling_content_viewpager)
    ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private Calendar calendar;
    private int mWeek;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_scheduling;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        // The two if chains overlap. i 0 and 1 fall into the final else, so they get value_2 of 1
        // or 2 plus value_1 holding the current time in milliseconds. i 2 to 4 get only value_2 of
        // 3 to 5.
        for (int i = 0; i < 5; i++) {
            Bundle bundle = new Bundle();
            calendar = Calendar.getInstance();
            if (i == 0) {
                bundle.putInt("value_2", 1);
            }
            if (i == 1) {
                bundle.putInt("value_2", 2);
            }
            if (i == 2) {
                bundle.putInt("value_2", 3);
            } else if (i == 3) {
                bundle.putInt("value_2", 4);
            } else if (i == 4) {
                bundle.putInt("value_2", 5);
            } else {
                bundle.putLong("value_1", calendar.getTimeInMillis());
            }
            SchedulingContentFragment fragment = new SchedulingContentFragment();
            fragment.setOnJumpToTodayListener(this);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        ArrayList<SchedulingFragment> times = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Weeks are counted with Monday as the first day, and mWeek holds the current week of the
        // year.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        mWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        // 52 entries, one per week of a year, all referring to this fragment.
        for (int i = 0; i < 52; i++) {
            times.add(SchedulingFragment.this);
        }
        SchedulingFragmentAdapter fragmentAdapter = new SchedulingFragmentAdapter(getChildFragmentManager(), times);
        viewPager.setAdapter(fragmentAdapter);
        // Index 26 is the middle of 0 to 51, leaving 26 pages before it and 25 after it.
        viewPager.setCurrentItem(26);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void jumpToToday() {
        // Smooth-scrolls back to the starting middle page.
        viewPager.setCurrentItem(26,true);
    }
}
