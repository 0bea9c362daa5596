/*
 * Guide screen shown after an enterprise is created, offering two next steps for it: adding a
 * location or inviting staff. The enterprise id arrives in the intent under "value_1" and is
 * forwarded to whichever screen the user taps.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

public class CreateEnterpriseGuidActivity extends BaseHeaderActivity {
    private long id;

    @Override
    protected String getTitleText() {
        return "创建企业";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and that 0 is then forwarded unchanged.
        id = intent.getLongExtra("value_1", 0);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_layout_enterprise_guide;
    }

    @OnClick({R.id.create_guide_enterprise, R.id.create_guide_invite})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.create_guide_enterprise:
                Bundle bundle = new Bundle();
                bundle.putLong("value_1", id);
                // The location screen reads the id under the same "value_1" key.
                startActivity(GuideAddLocationActivity.class, bundle);
                break;
            case R.id.create_guide_invite:
                Bundle bundle1 = new Bundle();
                // The staff screen receives a true flag under "value_2" and the id under
                // "value_3", not "value_1". This screen does not finish, so back returns here.
                bundle1.putBoolean("value_2", true);
                bundle1.putLong("value_3", id);
                startActivity(AddStaffActivity.class, bundle1);
                break;
        }
    }
}
