/*
 * Shows that the current enterprise has expired and offers two ways on: switching to another
 * enterprise, or opening BuyOfficialActivity. The enterprise arrives as a parcelable bean under
 * "value_1", and only its name is displayed.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

//企业到期页面
public class EnterpriseBuyStateActivity extends BaseSwipeBackActivity {

    @BindView(R.id.enterprise_name)
    TextView enterprise_name;

    // The detail screen passes on either bean kind (an invited admin holds a JoinEnterpriseBean).
    private ChooseEnterpriseEntity.BaseBean bean;

    @Override
    protected String getTitleText() {
        return "企业购买状态";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bean = getIntent().getParcelableExtra("value_1");
        // Without a bean, the text view keeps whatever text the layout gives it.
        if (bean != null)
            enterprise_name.setText("当前企业【" + bean.getName() + "】已到期");
    }

    @OnClick({R.id.tv_change_enterprise, R.id.goto_buy_official})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_enterprise:
                startActivity(ChooseEnterpriseListActivity.class);
                // Finishing after opening the list means that pressing back on the list does not
                // return to this expiry notice.
                finish();
                break;
            case R.id.goto_buy_official:
                //去购买
                startActivity(BuyOfficialActivity.class);
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_enterprise_buy_state;
    }
}
