/*
 * Shows a fixed update prompt that touches outside cannot close; confirm closes it and then calls
 * the listener's onEnsure, while cancel only closes it.
 */
package com.gardevik.scheduling.uis.dialogs;

import android.content.Context;

import com.gardevik.scheduling.R;

public class UpdateClockDialog extends NormalDialog {

    private OnUpdateListener onOperateListener;

    public UpdateClockDialog(Context context, OnUpdateListener onOperateListener) {
        super(context);
        this.onOperateListener = onOperateListener;
    }

    @Override
    protected void initViews() {
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_dialog_update;
    }

    @Override
    protected void onEnsure() {
        // The dialog is closed before the listener runs, so onEnsure is called with the dialog
        // already dismissed.
        dismiss();
        if (onOperateListener != null) {
            onOperateListener.onEnsure();
        }
    }

    @Override
    protected void onCancel() {
        dismiss();
    }

    public interface OnUpdateListener {
        void onEnsure();
    }
}
