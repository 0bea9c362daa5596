/*
 * Shows the career-point scoring rules as a list of names and scores fetched in a single request.
 * Paging is not used: the page argument is not sent to the server, and refreshComplete turns
 * load-more off after every load.
 */
package com.gardevik.scheduling.uis.activities.mine;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.IntergrationEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;
import java.util.Locale;

public class CareerPointRulesActivity extends BaseStateRefreshingLoadingActivity<IntergrationEntity> {

	@Override public int getContentViewId() {
		return R.layout.activity_career_points_rule;
	}

	@Override protected String getTitleText() {
		return "职业积分规则";
	}

	@Override protected MultiItemTypeAdapter<IntergrationEntity> getAdapter() {
		return new BaseAdapter<IntergrationEntity>(this, R.layout.career_point_item, mItems) {

			@Override protected void convert(CommonHolder holder, IntergrationEntity item, int position) {
				holder.setText(R.id.career_type, item.getName());
				// Scores are shown with two decimals in Locale.CHINA, so 3 shows as 3.00 and 1.256
				// as 1.26.
				holder.setText(R.id.career_score, String.format(Locale.CHINA, "%.2f", item.getScore()));
			}
		};
	}

	@Override protected void refreshComplete(boolean loadSuccess) {
		// A failed load moves the page counter back one step, so page 2 returns to 1. It never
		// goes below 0.
		if (!loadSuccess && mCurrPage > 0) {
			mCurrPage--;
		}
		mAdapter.notifyDataSetChanged();
		mSwipeRefreshHelper.refreshComplete();
		// Load-more is disabled on every refresh because the request has no page parameter.
		mSwipeRefreshHelper.setLoadMoreEnable(false);
	}

	@Override protected void loadData(int page) {
		NetService.getInstance().getIntergrationScore().compose(bindLifeCycle())
				.subscribe(new AbsAPICallback<List<IntergrationEntity>>() {
					@Override protected void onResultError(ApiException ex) {
						showState(3);
						showToast(ex.getDisplayMessage());
					}

					@Override public void onNext(List<IntergrationEntity> intergrationEntities) {
						// The refresh finishes before the empty check, so the indicator stops even
						// when there are no rules. An empty or null result shows state 1 and
						// leaves mItems as it was.
						refreshComplete(true);
						if (intergrationEntities == null || intergrationEntities.size() == 0) {
							showState(1);
							return;
						}
						// Page 0 replaces the list instead of appending to it, so a pull refresh
						// does not duplicate rows.
						if (page == 0) {
							mItems.clear();
						}
						mItems.addAll(intergrationEntities);
						mAdapter.notifyDataSetChanged();
						showState(0);
					}
				});
	}
}
