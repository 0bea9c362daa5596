/*
 * Single-field editor that takes a label under value_1 and a starting value under value_2, and
 * hands the edited text back to the caller. The label serves as both hint and title. Two exact
 * labels switch the field to digits-only input with a length cap.
 */
package com.gardevik.scheduling.uis.activities.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.StatusBarUtil;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

public class ChangeValueActivity extends BaseSwipeBackActivity {

    @BindView(R.id.pre_tv_title)
    TextView title;
    @BindView(R.id.pre_tv_operate)
    TextView right;
    @BindView(R.id.change_value_text)
    EditText change_text;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.appbarColor));
        right.setVisibility(View.VISIBLE);
        right.setText("确定");

        String hint = getIntent().getStringExtra("value_1");
        // Matching is on the exact label string; any other label leaves the input type and filters
        // as the layout defines them.
        if ("更改电话".equals(hint)) {
            change_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            // setFilters replaces the whole filter array, so this cap is the only filter: 12
            // characters for this label and 15 for the next.
            change_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }
        if ("更改QQ".equals(hint)) {
            change_text.setInputType(InputType.TYPE_CLASS_NUMBER);
            change_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
        change_text.setHint(hint);

        change_text.setText(getIntent().getStringExtra("value_2"));
        // The title is read back from the hint, so it equals the value_1 label, or stays empty
        // when no label is passed.
        title.setText(change_text.getHint());

    }

    @Override
    @OnClick({R.id.pre_tv_operate})
    public void onClick(View view) {
        super.onClick(view);
        String text = CommonUtil.getEditText(change_text);
        // Empty text keeps the screen open with a toast. Otherwise the text goes back with
        // RESULT_OK under value_1, the same key used for the incoming label.
        if (TextUtils.isEmpty(text)) {
            showToast("修改内容不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra("value_1", text);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

}
