// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this project from
// the app's calls: a one-wheel option dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Single-column option picker. Each item is labelled with its toString(). Confirming reports the
 * chosen index as options1; options2 and options3 are always 0 (one column).
 */
public class OptionsPickerView extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private final boolean cyclic;
    private int count;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, Gravity.BOTTOM);
        listener = builder.listener;
        cyclic = builder.cyclic;
        wheel = addWheel();
    }

    /** Replaces the items; may be called again with a refilled list before the next show(). */
    public void setPicker(List<?> items) {
        count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    void onConfirm(View confirm) {
        // Nothing to choose from an empty list, so the listener is not called.
        if (count > 0) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, confirm);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private boolean cyclic;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Only the first flag matters: the picker has one column. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = cyclic1;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
