package com.leo.afbaselibrary.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.leo.afbaselibrary.R;

/**
 * Screen with the standard header: pre_v_back closes it and pre_tv_title shows getTitleText().
 * Both views are optional in the layout.
 */
public abstract class BaseHeaderActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvTitle;

    protected abstract String getTitleText();

    protected abstract void initViews(Bundle savedInstanceState);

    @Override
    public void init(Bundle savedInstanceState) {
        View back = findViewById(R.id.pre_v_back);
        // ButterKnife has already run, so a click bound by the subclass stays in place.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(this);
        }
        tvTitle = (TextView) findViewById(R.id.pre_tv_title);
        if (tvTitle != null) {
            tvTitle.setText(getTitleText());
        }
        initViews(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_v_back) {
            finish();
        }
    }
}
