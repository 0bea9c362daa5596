/*
 * Static screen with the app title and a fixed layout; its only action is the close button, which
 * finishes the activity.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

public class NoLocationInfoActivity extends BaseSwipeBackActivity {
    @Override
    protected String getTitleText() {
        return "天天排班";
    }

    /**
     * No setup is needed because the layout has no dynamic content.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * Any click routed here, including the bound close button, ends the activity after the base
     * handling.
     */
    @Override
    @OnClick({R.id.close})
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.nolocation_layout;
    }
}
