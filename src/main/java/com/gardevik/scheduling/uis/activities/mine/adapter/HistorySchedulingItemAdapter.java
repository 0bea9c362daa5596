/*
 * Binds one history scheduling detail row: the shift name and status, a score and hint that appear
 * only for marked items, the work time range, and a rest range that appears only when the item has
 * one. Every optional view is set visible or gone in both branches, so a reused holder never keeps
 * the rating, comment area or rest line from an earlier item.
 */
package com.gardevik.scheduling.uis.activities.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.HistorySchedulingEntity;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class HistorySchedulingItemAdapter extends BaseAdapter<HistorySchedulingEntity.ScheDetailsBean> {

    public HistorySchedulingItemAdapter(Context context, int layoutId, List<HistorySchedulingEntity.ScheDetailsBean> datas, int type) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(CommonHolder holder, HistorySchedulingEntity.ScheDetailsBean item, int position) {
        holder.setText(R.id.tv_task, item.getShiftName());
        holder.setText(R.id.tv_status, item.getStatus());
        MaterialRatingBar ratingBar = (MaterialRatingBar) holder.getView(R.id.mrb_score);
        if (item.isMarked()) {
            // The score is halved into a float for the rating bar. For example, a score of 7 shows
            // as 3.5 stars.
            ratingBar.setRating(item.getScore() / 2f);
            ratingBar.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.rl_comment,true);
            holder.setText(R.id.tv_info, item.getHint());
        } else {
            // Both the bar and the comment area are hidden here because holders are reused;
            // leaving them visible would show a previous row's rating and hint.
            ratingBar.setVisibility(View.GONE);
            holder.setVisible(R.id.rl_comment, false);
        }
        // Work start and end go through the app's TimeUtil.getHmTime and are joined with a hyphen
        // after the label.
        holder.setText(R.id.tv_work, "工作：" + TimeUtil.getHmTime(item.getWorkStart()) + "-" + TimeUtil.getHmTime(item.getWorkEnd()));
        TextView rest = holder.getView(R.id.tv_rest);
        if (item.isHasRest()) {
            rest.setText("休息：" + TimeUtil.getHmTime(item.getRestStart()) + "-" + TimeUtil.getHmTime(item.getRestEnd()));
            rest.setVisibility(View.VISIBLE);
        } else {
            // Hiding the rest line when there is no rest keeps a recycled holder from showing
            // another item's rest range.
            rest.setVisibility(View.GONE);
        }
    }
}
