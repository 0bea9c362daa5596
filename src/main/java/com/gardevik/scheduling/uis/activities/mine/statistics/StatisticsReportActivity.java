/*
 * Statistics menu screen with three entries, each opening a different report activity through
 * onClick. initViews marks all three entries selected. The enterprise overview entry is shown only
 * to a user whose role range is 3; with no stored user, its visibility stays as the layout sets
 * it.
 */
package com.gardevik.scheduling.uis.activities.mine.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.uis.statistics.StatisticsActivity;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;

public class StatisticsReportActivity extends BaseSwipeBackActivity {


	@BindView(R.id.tv_enterprise_gaikuang)
	TextView tv_situation; //企业概况
	@BindView(R.id.tv_statement)
	TextView statement; //考勤报表
	@BindView(R.id.tv_statistics)
	TextView statistics; //统计报表

	@Override
	protected String getTitleText() {
		return "统计报告";
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		UserEntity user = DataSharedPreferences.getUserBean();

		statement.setSelected(true);
		statistics.setSelected(true);
		tv_situation.setSelected(true);
		if (user != null) {
			// Any other role value hides the overview entry, so it cannot be opened from this
			// screen.
			if (user.getRoleRange() == 3) {
				tv_situation.setVisibility(View.VISIBLE);
			} else {
				tv_situation.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_statistics;
	}

	@OnClick({R.id.tv_enterprise_gaikuang, R.id.tv_statistics, R.id.tv_statement})
	public void onClick(View view) {
		// The base onClick runs before routing; an id not listed falls to default and starts
		// nothing.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_enterprise_gaikuang:
				startActivity(EnterpriseSituationActivity.class);
				break;
			case R.id.tv_statistics:
				startActivity(StatisticsStatementActivity.class);
				break;
			case R.id.tv_statement:
				startActivity(StatisticsActivity.class);
				break;
			default://do nothing
				break;
		}
	}

}
