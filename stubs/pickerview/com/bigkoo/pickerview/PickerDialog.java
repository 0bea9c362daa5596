// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project from
// the app's calls: a dialog of NumberPicker wheels above a confirm button, built in code.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Shared body of TimePickerView and OptionsPickerView. The confirm button ("确定") carries the tag
 * {@code "confirm"}; a click hands the selection to {@link #onConfirm(View)} and closes the dialog.
 */
abstract class PickerDialog extends Dialog {
    private final LinearLayout wheels;

    PickerDialog(Context context, String title, int gravity) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setTag("confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(v);
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        getWindow().setGravity(gravity);
        if (gravity == Gravity.BOTTOM) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
        return wheel;
    }

    abstract void onConfirm(View confirm);
}
