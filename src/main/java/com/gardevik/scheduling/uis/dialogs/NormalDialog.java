package com.gardevik.scheduling.uis.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.gardevik.scheduling.R;

/**
 * Base of the app's confirm/cancel dialogs. The content view (getContentView(), which must hold
 * tv_ensure and tv_cancel) is set and bound with ButterKnife in the constructor, so subclasses may
 * touch their views before the first show; initViews() runs once, when the dialog is first
 * created, after the subclass constructor has stored its arguments.
 */
public abstract class NormalDialog extends Dialog {

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        ButterKnife.bind(this);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnsure();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected abstract int getContentView();

    protected abstract void initViews();

    protected abstract void onEnsure();

    protected abstract void onCancel();
}
