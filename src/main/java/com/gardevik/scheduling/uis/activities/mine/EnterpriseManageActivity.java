/*
 * Shows the company's subscription: purchased seats, member count, dates, serial and state. Each
 * button opens BuyOfficialActivity with a bundle chosen by the button and the state. loadData
 * fills the views and sets the isBuy and isDeadline flags, which later decide what
 * enterprise_state_continue sends. A pull refresh or a FinishBuyEntity event on the EventBus
 * reloads the data. The subscription is registered in initViews and removed in onDestroy.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.EnterpriseManageEntity;
import com.gardevik.scheduling.entity.FinishBuyEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.BuyOfficialActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.utils.AFUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnterpriseManageActivity extends BaseStateLoadingActivity
		implements SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.enterprise_buy_count) TextView buyCount;
	@BindView(R.id.enterprise_member_count) TextView member_count;
	@BindView(R.id.enterprise_state_state) TextView state;
	@BindView(R.id.enterprise_state_createTime) TextView createTime;
	@BindView(R.id.enterprise_state_endTime) TextView endTime;
	@BindView(R.id.enterprise_state_id) TextView id;
	@BindView(R.id.enterprise_state_version) TextView version;
	@BindView(R.id.enterprise_state_call) TextView call;
	@BindView(R.id.caoZuo_layout) LinearLayout caoZuoLayout;
	@BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
	@BindView(R.id.enterprise_state_continue) TextView accountContinue;
	/**
	 * Set true in loadData for a trial account. No branch sets it back to false, so it stays true
	 * for the life of the activity.
	 */
	private boolean isBuy;
	/**
	 * Set true in loadData when the subscription has expired. Like isBuy, it is never cleared.
	 */
	private boolean isDeadline;

	@Override protected String getTitleText() {
		return "费用管理";
	}

	@Override public int getContentViewId() {
		return R.layout.activity_mange;
	}

	@OnClick({ R.id.enterprise_state_continue, R.id.enterprise_state_call, R.id.add_staff,
			R.id.account_continue }) public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.enterprise_state_continue:
				Bundle bundle = new Bundle();
				// In the active, purchased state this sends the end time, value_3 true and the
				// seat count. Otherwise it sends the member count, and adds buy true only for a
				// trial account.
				if (!isDeadline && !isBuy) {
					bundle.putString("value_2", CommonUtil.getEditText(endTime));
					bundle.putBoolean("value_3", true);
					bundle.putString("value_4", CommonUtil.getEditText(buyCount));
					startActivity(BuyOfficialActivity.class, bundle);
				} else {
					bundle.putString("value_4", CommonUtil.getEditText(member_count));
					if (isBuy) {
						bundle.putBoolean("buy", true);
					}
					startActivity(BuyOfficialActivity.class, bundle);
				}
				break;
			case R.id.enterprise_state_call:
				// The dialer is opened only when the phone label has text.
				if (!TextUtils.isEmpty(call.getText())) {
					AFUtil.toCall(this, call.getText().toString());
				}
				break;
			case R.id.add_staff:
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("value_1", true);
				bundle1.putString("value_2", CommonUtil.getEditText(endTime));
				startActivity(BuyOfficialActivity.class, bundle1);
				break;
			// This builds the same bundle as the purchased-state branch of
			// enterprise_state_continue.
			case R.id.account_continue:
				Bundle bundle2 = new Bundle();
				bundle2.putString("value_2", CommonUtil.getEditText(endTime));
				bundle2.putBoolean("value_3", true);
				bundle2.putString("value_4", CommonUtil.getEditText(buyCount));
				startActivity(BuyOfficialActivity.class, bundle2);
				break;
		}
	}

	@Override public void loadData() {
		NetService.getInstance().getCompanyExpire().compose(bindLifeCycle())
				.subscribe(new AbsAPICallback<EnterpriseManageEntity>() {
					@Override protected void onResultError(ApiException ex) {
						// Both callbacks stop the refresh spinner, because either a pull refresh
						// or an event-driven refresh may have started it.
						refreshLayout.setRefreshing(false);
						showToast(ex.getDisplayMessage());
						loadingComplete(1);
					}

					@Override public void onNext(EnterpriseManageEntity enterpriseManageEntity) {
						refreshLayout.setRefreshing(false);
						loadingComplete(0);
						// A null reply marks loading as done but leaves every view unchanged.
						if (enterpriseManageEntity != null) {
							// Appending "" turns the numeric count into text for setText.
							buyCount.setText(enterpriseManageEntity.getNumber() + "");
							createTime.setText(enterpriseManageEntity.getCreateDate());
							endTime.setText(enterpriseManageEntity.getExpireTime());
							id.setText(enterpriseManageEntity.getSn());
							member_count.setText(enterpriseManageEntity.getMemberCount() + "");
							// Probation is checked first, so the expired branch is only reached
							// outside probation. A probation account that is not a trial changes
							// only the state text: the flags and buttons stay as they were.
							if (enterpriseManageEntity.isProbabtionPeriod()) {
								state.setText("试用期");
								if (enterpriseManageEntity.isTrial()) {
									isBuy = true;
									buyCount.setText("0");
									caoZuoLayout.setVisibility(View.GONE);
									accountContinue.setText("购买");
								}
							} else if (enterpriseManageEntity.isExpire()) {
								state.setText("已过期");
								caoZuoLayout.setVisibility(View.GONE);
								accountContinue.setText("购买");
								isDeadline = true;
							} else {
								state.setText("已购买");
								accountContinue.setText("续期");
							}
						}
					}
				});
	}

	@Override protected void initViews(Bundle savedInstanceState) {
		// The spinner starts off. onRefresh turns it on only for refreshes after the first load.
		refreshLayout.setRefreshing(false);
		refreshLayout.setColorSchemeResources(R.color.mainColor);
		refreshLayout.setOnRefreshListener(this);
		// Registration here is paired with unregistering in onDestroy, which keeps the bus from
		// holding the destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any non-null FinishBuyEntity posted to the bus reloads the subscription data on the main
	 * thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void finishActivity(FinishBuyEntity entity) {
		if (entity != null) {
			onRefresh();
		}
	}

	@Override public void onRefresh() {
		// The spinner is shown before loadData, so an event-driven reload also shows progress
		// until a callback stops it.
		refreshLayout.setRefreshing(true);
		loadData();
	}
}
