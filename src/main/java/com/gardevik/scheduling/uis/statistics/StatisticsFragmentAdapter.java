package com.gardevik.scheduling.uis.statistics;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Statistics rank tabs; the fragments are of types 1 (start time), 2 (end time), 3 (work hours)
 * and, when present, 4 (most tasks).
 */
public class StatisticsFragmentAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"上班时间", "下班时间", "工作时长", "任务最多"};

    private ArrayList<StatisticsRankFragment> fragments;

    public StatisticsFragmentAdapter(FragmentManager fm, ArrayList<StatisticsRankFragment> fragments) {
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
