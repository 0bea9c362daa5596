package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.view.View;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

/**
 * Screen that loads once through loadData() under the progress view of its StateLayout
 * (R.id.stateLayout, optional) and reports the outcome with loadingComplete(state).
 */
public abstract class BaseStateLoadingActivity extends BaseSwipeBackActivity {

    protected StateLayout stateLayout;

    protected abstract void loadData();

    @Override
    public void init(Bundle savedInstanceState) {
        stateLayout = (StateLayout) findViewById(R.id.stateLayout);
        if (stateLayout != null) {
            stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stateLayout.showProgressView();
                    loadData();
                }
            });
            stateLayout.showProgressView();
        }
        super.init(savedInstanceState);
        loadData();
    }

    /** state: 0 content, 1 empty, 2 progress, 3 error. */
    protected void loadingComplete(int state) {
        if (stateLayout != null) {
            stateLayout.showState(state);
        }
    }
}
