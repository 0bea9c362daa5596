/*
 * Shows the about screen: the app version, plus in-app web pages for the service terms and the
 * privacy agreement, each opened in HtmlActivity when its view is tapped.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.activities.HtmlActivity;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.AFUtil;

public class AboutUsActivity extends BaseSwipeBackActivity {

	@BindView(R.id.about_us_version) TextView version;

	@Override public int getContentViewId() {
		return R.layout.activity_about_us;
	}

	@Override protected String getTitleText() {
		return "关于我们";
	}

	@Override protected void initViews(Bundle savedInstanceState) {
		// The label is a fixed prefix, then "V", then the AFUtil.getVersion result; a version of
		// 1.2.0 shows as the prefix followed by V1.2.0.
		version.setText("版本号：V" + AFUtil.getVersion(this));
	}

	/**
	 * Both handled views open HtmlActivity, passing the page title under "title" and the address
	 * under "url".
	 */
	@OnClick({ R.id.service_message, R.id.tv_agreement, R.id.tv_cooperatio }) @Override
	public void onClick(View view) {
		// The base class handler runs before the switch on the view id. An id listed in @OnClick
		// without a case, such as tv_cooperatio, gets only this call.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_agreement:
			Bundle bundle1 = new Bundle();
			bundle1.putString("title", "隐私协议");
			bundle1.putString("url", "http://www.scheduler.example/privacy/");
			startActivity(HtmlActivity.class, bundle1);
			break;
		case R.id.service_message:
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "服务条款");
			bundle2.putString("url", "http://www.scheduler.example/signupagreement/");
			startActivity(HtmlActivity.class, bundle2);
			break;
		}
	}
}
