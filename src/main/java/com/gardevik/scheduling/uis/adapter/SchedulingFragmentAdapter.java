/*
 * Pages a ViewPager through one SchedulingContentFragment per entry in the fragment list, building
 * each page by position and giving it the SchedulingFragment at that same index as its
 * jump-to-today listener; the page count is the list size.
 */
package com.gardevik.scheduling.uis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardevik.scheduling.uis.fragments.SchedulingFragment;
import com.gardevik.scheduling.uis.fragments.scheduling.SchedulingContentFragment;

import java.util.List;

public class SchedulingFragmentAdapter extends FragmentPagerAdapter {
    private List<SchedulingFragment> fragments;

    public SchedulingFragmentAdapter(FragmentManager fm, List<SchedulingFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        SchedulingContentFragment schedulingContentFragment = SchedulingContentFragment.newInstance(position);
        schedulingContentFragment.setOnJumpToTodayListener(fragments.get(position));
        return schedulingContentFragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
