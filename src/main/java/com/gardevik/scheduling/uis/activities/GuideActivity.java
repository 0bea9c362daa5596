/*
 * Runs a walkthrough of four full-screen images in a ViewPager and then hands off to the login and
 * registration screen. initViews builds the image list, which feeds GidePictureAdapter and is also
 * read by the page listener to find the last page. The activity registers itself as that listener,
 * and the continue button appears only on the last page. Tapping it opens login and closes this
 * screen.
 */
package com.gardevik.scheduling.uis.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.uis.adapter.GidePictureAdapter;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

import java.util.ArrayList;

public class            GuideActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.guide_button)
    TextView button;
    @BindView(R.id.guide_viewpager)
    ViewPager viewPager;
    /**
     * Holds the pages in display order; its size decides which index counts as the last page.
     */
    private ArrayList<ImageView> imageViews;

    @Override
    public int getContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imageViews = new ArrayList<>();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.guide_1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.add(imageView);
        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.guide_2);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.add(imageView1);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.guide_3);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.add(imageView2);
        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.guide_4);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViews.add(imageView3);
        viewPager.setAdapter(new GidePictureAdapter(imageViews));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four images the button shows only at position 3, and swiping back hides it again.
        // This runs only on page changes, so before any swipe the button's state comes from the
        // layout.
        button.setVisibility(position == imageViews.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick({R.id.guide_button})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guide_button:
                startActivity(LoginAndRegisterActivity.class);
                // Finishing takes the guide off the back stack, so Back from login does not return
                // to it.
                finish();
                break;
        }
    }
}
