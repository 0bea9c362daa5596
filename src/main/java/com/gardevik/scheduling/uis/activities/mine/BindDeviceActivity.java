/*
 * Shows a label for this device and the user's role, and sends a request to change the attendance
 * device, closing the screen once the server accepts it. initViews reads the IMEI once into mImei,
 * and onClick checks it before sending. The request carries the label text built in initViews and
 * the reason typed by the user.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

public class BindDeviceActivity extends BaseHeaderActivity {

	@BindView(R.id.apply_role) TextView role;
	@BindView(R.id.device_imei) TextView deviceImei;
	@BindView(R.id.apply_reason) EditText applyReason;

	private String mImei;

	@Override public int getContentViewId() {
		return R.layout.activity_bind_device;
	}

	@Override protected String getTitleText() {
		return "绑定考勤设备";
	}

	@Override protected void initViews(Bundle savedInstanceState) {
		// This is the only place mImei is set, so the click check below sees the value read when
		// the screen was built.
		mImei = CommonUtil.getIMEI(this);
		String brand = Build.BRAND;
		StringBuilder sb = new StringBuilder();
		// The label is the brand, or a default label if the brand is empty, followed by
		// "-IMEI(...)" only when an IMEI was read. With brand X and IMEI 123 it reads X-IMEI(123).
		// With both empty it is just the default label.
		deviceImei.setText(sb.append(TextUtils.isEmpty(brand) ? "Android设备" : brand)
				.append(TextUtils.isEmpty(mImei) ? "" : "-IMEI(" + mImei + ")")
				.toString());
		UserEntity userBean = DataSharedPreferences.getUserBean();
		if (userBean != null) {
			// roleRange 0, 1 and 2 map to staff, group and location manager; any other value shows
			// enterprise manager. If no user is stored, the label is left unset.
			if (userBean.getRoleRange() == 0) {
				role.setText("普通员工");
			} else if (userBean.getRoleRange() == 1) {
				role.setText("小组管理员");
			} else if (userBean.getRoleRange() == 2) {
				role.setText("位置管理员");
			} else {
				role.setText("企业管理员");
			}
		}
	}

	@OnClick({ R.id.apply_change }) @Override public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.apply_change:
			// With no IMEI the label carries no identifier, so the request is never sent and only
			// a toast is shown.
			if (TextUtils.isEmpty(mImei)) {
				showToast("无法获取到设备标识");
				return;
			}
			// The progress dialog is hidden in both the error callback and the success callback.
			showProgressDialog("请稍后");
			NetService.getInstance()
					.changeDevice(CommonUtil.getEditText(deviceImei), CommonUtil.getEditText(applyReason))
					.compose(bindLifeCycle())
					.subscribe(new AbsAPICallback<String>() {
						@Override protected void onResultError(ApiException ex) {
							hideProgress();
							showToast(ex.getDisplayMessage());
						}

						@Override public void onNext(String s) {
							hideProgress();
							showToast("考勤手机更换成功,请等待审核");
							// Only the success path closes the screen. On error the screen stays
							// open so the user can try again.
							finish();
						}
					});
			break;
		}
	}
}
