package com.gardevik.scheduling.staff;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.host.Host;

import static org.robolectric.Shadows.shadowOf;

/** Lists and pickers of the staff tests. */
final class StaffUi {
    private StaffUi() {
    }

    /** The list of the screen that has the given text in one of its rows, laid out in full. */
    static RecyclerView list(View root, String text) {
        return (RecyclerView) Ui.row(root, text).getParent();
    }

    /** Hands the result the picker finished with back to the screen that started it. */
    static void returnTo(Activity opener, Activity picker) {
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
    }
}
