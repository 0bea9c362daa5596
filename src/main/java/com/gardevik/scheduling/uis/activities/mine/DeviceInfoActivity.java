/*
 * Shows the stored device ID split at "-" into a device name and an IMEI.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

public class DeviceInfoActivity extends BaseHeaderActivity {

	@BindView(R.id.device_name) TextView name;

	@BindView(R.id.device_imei) TextView imeiView;

	@Override public int getContentViewId() {
		return R.layout.activity_devcie_info;
	}

	@Override protected String getTitleText() {
		return "考勤手机";
	}

	@Override protected void initViews(Bundle savedInstanceState) {
		String deviceID = DataSharedPreferences.getDeviceID();
		// An ID such as X-123 splits into X and 123, giving the name X and the IMEI 123. An ID
		// with no "-" gives a single part, so the default label is shown and the IMEI view is left
		// unset.
		String[] split = deviceID.split("-");
		if (split.length > 1) {
			name.setText("已绑定设备：" + split[0]);
			imeiView.setText(split[1]);
		} else {
			name.setText("Android设备");
		}
	}
}
