/*
 * Shows a ranking screen as three swipeable tabs, each a ClockRankFragment built with type 1, 2 or
 * 3 and the same id and data string read from the launching intent. The fragments go into a
 * RankFragmentAdapter on the ViewPager, and the TabLayout is linked to that pager so tabs and
 * pages move together. The boolean extra then picks which page opens first.
 */
package com.gardevik.scheduling.uis.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.adapter.RankFragmentAdapter;
import com.gardevik.scheduling.uis.fragments.ClockRankFragment;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

import java.util.ArrayList;

public class ClockRankActivity extends BaseHeaderActivity {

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
        // Missing extras fall back to false, null and 0, so a bare intent opens the second tab
        // with id 0.
        boolean rankType = getIntent().getBooleanExtra("value_1", false);
        String dataStr = getIntent().getStringExtra("value_2");
        long id = getIntent().getLongExtra("value_3", 0l);
        ArrayList<ClockRankFragment> fragments = new ArrayList<>();
        ClockRankFragment rankFragment1 = ClockRankFragment.newInstance(1, id, dataStr);
        ClockRankFragment rankFragment2 = ClockRankFragment.newInstance(2, id, dataStr);
        ClockRankFragment rankFragment3 = ClockRankFragment.newInstance(3, id, dataStr);
        fragments.add(rankFragment1);
        fragments.add(rankFragment2);
        fragments.add(rankFragment3);
        RankFragmentAdapter adapter = new RankFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // True opens the type-1 page at index 0 and false opens the type-2 page at index 1; the
        // type-3 page is reached only by swiping or tapping its tab.
        if (rankType) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }
}
