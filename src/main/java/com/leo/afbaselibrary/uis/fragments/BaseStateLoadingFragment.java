/*
 * Puts the StateLayout into its progress view during init and starts loadData from onViewCreated.
 * Tapping the error or empty view returns to progress and loads again, and subclasses end each
 * load with loadingComplete.
 */
package com.leo.afbaselibrary.uis.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

/**
 * Fragment that loads through loadData() under the progress view of its StateLayout
 * (R.id.stateLayout, optional) once init is done, and reports with loadingComplete(state).
 */
public abstract class BaseStateLoadingFragment extends BaseFragment {

    protected StateLayout stateLayout;

    protected abstract void loadData();

    @Override
    public void init(Bundle savedInstanceState) {
        // A layout without this id is allowed; every StateLayout call below is then skipped.
        stateLayout = (StateLayout) getView().findViewById(R.id.stateLayout);
        if (stateLayout != null) {
            stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress is shown first so the retry gives feedback before the new load
                    // reports its state.
                    stateLayout.showProgressView();
                    loadData();
                }
            });
            stateLayout.showProgressView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, which calls init, so the progress view is already up
        // when loading starts.
        loadData();
    }

    /** state: 0 content, 1 empty, 2 progress, 3 error. */
    protected void loadingComplete(int state) {
        if (stateLayout != null) {
            stateLayout.showState(state);
        }
    }
}
