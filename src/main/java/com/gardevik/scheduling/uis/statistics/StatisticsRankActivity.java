/*
 * Shows ranking pages in tabs. It reads rank, class id, start date, end date and day type from the
 * intent extras "value_1" to "value_5". It builds one StatisticsRankFragment per rank, each with
 * the same class and date filters, and binds them to a ViewPager. TabLayout builds its tabs from
 * that pager, and the pager opens on the requested rank.
 */
package com.gardevik.scheduling.uis.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

import java.util.ArrayList;

public class StatisticsRankActivity extends BaseHeaderActivity {

    @BindView(R.id.rank_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.rank_view_pager)
    ViewPager mViewPager;


    @Override
    public int getContentViewId() {
        return R.layout.activity_rank;
    }

    @Override
    protected String getTitleText() {
        return "排行榜";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Missing extras fall back to 0 for the numbers and to null for the two date strings, and
        // they are passed on to every fragment unchanged.
        int rank = getIntent().getIntExtra("value_1",0);
        long classId = getIntent().getLongExtra("value_2",0);
        String date = getIntent().getStringExtra("value_3");
        String endDate = getIntent().getStringExtra("value_4");
        int dayType = getIntent().getIntExtra("value_5",0);
        ArrayList<StatisticsRankFragment> fragments = new ArrayList<>();
        StatisticsRankFragment statisticsRankFragment1 = StatisticsRankFragment.newInstance(1,classId,date,endDate,dayType);
        StatisticsRankFragment statisticsRankFragment2 = StatisticsRankFragment.newInstance(2,classId,date,endDate,dayType);
        StatisticsRankFragment statisticsRankFragment3 = StatisticsRankFragment.newInstance(3,classId,date,endDate,dayType);
        fragments.add(statisticsRankFragment1);
        fragments.add(statisticsRankFragment2);
        fragments.add(statisticsRankFragment3);

        // A fourth page exists only when rank 4 was requested; for any other rank there are
        // exactly three pages.
        if (rank==4){
            StatisticsRankFragment statisticsRankFragment4 = StatisticsRankFragment.newInstance(4,classId,date,endDate,dayType);
            fragments.add(statisticsRankFragment4);
        }

        StatisticsFragmentAdapter adapter = new StatisticsFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Ranks count from 1 and pages from 0: rank 2 opens index 1, and rank 4 opens index 3, the
        // page added above.
        int targetPager = rank;
        mViewPager.setCurrentItem(targetPager-1);
    }
}
