/*
 * Shows a paged list of career-point records with the total score in a header, and opens the rules
 * screen when tv_rule is tapped. loadData fetches the given page, and page 0 replaces the list.
 * The total is taken from the first record of each non-empty page.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.CareerPointsEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.mine.CareerPointsAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.List;
import java.util.Locale;

public class CareerPointsActivity extends BaseStateRefreshingLoadingActivity<CareerPointsEntity> {

	@BindView(R.id.tv_total_points) TextView tvTotalPoints;

	@Override public int getContentViewId() {
		return R.layout.activity_career_points;
	}

	@Override protected String getTitleText() {
		return "职业积分";
	}

	@Override protected MultiItemTypeAdapter<CareerPointsEntity> getAdapter() {
		return new CareerPointsAdapter(this, mItems);
	}

	@Override protected void loadData(final int page) {
		NetService.getInstance().getCareerPoints(page).compose(bindLifeCycle())
				.subscribe(new AbsAPICallback<List<CareerPointsEntity>>() {
					@Override protected void onResultError(ApiException ex) {
						// Only a failure on the first page switches the screen to state 3. Later
						// pages just show a toast and keep the rows already loaded.
						if (page == 0) {
							showState(3);
						}
						showToast(ex.getDisplayMessage());
						refreshComplete(false);
					}

					@Override public void onNext(List<CareerPointsEntity> careerPointsEntities) {
						// The list is cleared for page 0 even if the reply is empty, so a refresh
						// with no data empties the list. The total label keeps its old text in
						// that case.
						if (page == 0) {
							mItems.clear();
						}
						if (careerPointsEntities != null && careerPointsEntities.size() > 0) {
							// The total comes from the first record of each page, so later pages
							// overwrite it with their own first record's value.
							double totalScore = careerPointsEntities.get(0).getTotalScore();
							String format = String.format(Locale.CHINA, "%.2f", totalScore);
							// A small negative total such as -0.001 formats as -0.00, so it is
							// replaced with 0.00.
							if ("-0.00".equals(format)) {
								format = "0.00";
							}
							tvTotalPoints.setText(format);
							mItems.addAll(careerPointsEntities);
						}
						refreshComplete(true);
					}
				});
	}

	@OnClick(R.id.tv_rule) public void onViewClicked() {
		startActivity(CareerPointRulesActivity.class);
	}
}
