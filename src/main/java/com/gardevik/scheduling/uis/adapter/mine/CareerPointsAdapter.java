/*
 * Lists career points records, one row per CareerPointsEntity showing its creation time, type and
 * score.
 */
package com.gardevik.scheduling.uis.adapter.mine;

import android.content.Context;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.CareerPointsEntity;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;
import java.util.Locale;

public class CareerPointsAdapter extends MultiItemTypeAdapter<CareerPointsEntity> {
    public CareerPointsAdapter(Context context, List<CareerPointsEntity> itemList) {
        super(context, itemList);
        addItemViewDelegate(new CareerPointsContentDelegate());
    }

    private class CareerPointsContentDelegate implements ItemViewDelegate<CareerPointsEntity> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_career_points_item;
        }

        @Override
        public boolean isForViewType(CareerPointsEntity item, int position) {
            // Returning true for every item makes this the only row layout.
            return true;
        }

        @Override
        public void convert(CommonHolder holder, CareerPointsEntity item, int position) {
            holder.setText(R.id.tv_time, TimeUtil.getYMdTimeDot(item.getCreateTime()));
            holder.setText(R.id.tv_detail, item.getType());
            // The score is shown with two decimals under a fixed locale, e.g. 3.5 becomes "3.50",
            // so the separator does not follow the device language.
            holder.setText(R.id.tv_points, String.format(Locale.CHINA, "%.2f",item.getScore()));
        }
    }
}
