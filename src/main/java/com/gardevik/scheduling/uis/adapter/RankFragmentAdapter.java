/*
 * Pages the given ClockRankFragment list in order and titles each tab from a fixed table, so the
 * page at position i takes TITLES[i].
 */
package com.gardevik.scheduling.uis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardevik.scheduling.uis.fragments.ClockRankFragment;

import java.util.ArrayList;

/**
 * Clock rank tabs; the fragments are of types 1 (start time), 2 (end time) and 3 (work hours).
 */
public class RankFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched to the fragment list by index, so the list may hold at most three
     * fragments; a fourth position would throw ArrayIndexOutOfBoundsException in getPageTitle.
     */
    private static final String[] TITLES = {"上班时间", "下班时间", "工作时长"};

    private ArrayList<ClockRankFragment> fragments;

    public RankFragmentAdapter(FragmentManager fm, ArrayList<ClockRankFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
