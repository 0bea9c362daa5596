/*
 * Binds attendance statistics rows. Each row shows a task name with its time range, an attendance
 * total, and six category counts; each count is coloured secondary when zero and normal otherwise.
 * Units switch between 次 (times) in month mode and 人 (people) otherwise, based on the flag set
 * through setMonth, which convert reads on every bind. Tapping a category area passes the item,
 * its position and a category code from 1 to 6 to the registered listener, but only when that
 * category's count is non-zero.
 */
package com.gardevik.scheduling.uis.activities.mine.adapter;

import android.content.Context;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.StatisticsStatementEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

public class StatisticsStatementAdapter extends BaseAdapter<StatisticsStatementEntity.CountAttendanceResponsesListBean> {

    /**
     * Set through setMonth and read on every convert, so a change affects only rows bound after
     * it.
     */
    private boolean isMonth;
    /**
     * Recomputed from isMonth at the start of each convert and used only within that call.
     */
    private String unitStr;
    /**
     * May stay null, in which case category taps are ignored.
     */
    private OnStatementItemClickListener onStatementItemClickListener;

    public void setMonth(boolean month) {
        isMonth = month;
    }


    public void setOnStatementItemClickListener(OnStatementItemClickListener onStatementItemClickListener) {
        this.onStatementItemClickListener = onStatementItemClickListener;
    }


    public StatisticsStatementAdapter(Context context, int layoutId, List<StatisticsStatementEntity.CountAttendanceResponsesListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(CommonHolder holder, final StatisticsStatementEntity.CountAttendanceResponsesListBean item, final int position) {
        if (isMonth) {
            unitStr = "次";
        } else {
            unitStr = "人";
        }
        holder.setText(R.id.tv_task, item.getName() + " " + TimeUtil.getHmTime(item.getStartTime()) + "-" + TimeUtil.getHmTime(item.getEndTime()));
        // For example, in month mode with an attendance of 20, this reads 考勤次数20次.
        holder.setText(R.id.statement_staff_num, "考勤" + unitStr + "数" + item.getAttendance() + unitStr);
        // Both branches set a colour, so a reused holder never keeps a previous row's colour for
        // this count. The same pattern repeats for each category below.
        if (item.getNormal() == 0) {
            holder.setTextColorRes(R.id.tv_normal_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_normal_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_normal_num, item.getNormal() + unitStr);
        if (item.getLate() == 0) {
            holder.setTextColorRes(R.id.tv_late_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_late_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_late_num, item.getLate() + unitStr);
        if (item.getEarly() == 0) {
            holder.setTextColorRes(R.id.tv_early_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_early_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_early_num, item.getEarly() + unitStr);
        if (item.getAbsenteeism() == 0) {
            holder.setTextColorRes(R.id.tv_absenteeism_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_absenteeism_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_absenteeism_num, item.getAbsenteeism() + unitStr);
        if (item.getOutside() == 0) {
            holder.setTextColorRes(R.id.tv_outside_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_outside_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_outside_num, item.getOutside() + unitStr);
        if (item.getForget() == 0) {
            holder.setTextColorRes(R.id.tv_forget_num, R.color.black_secondary);
        } else {
            holder.setTextColorRes(R.id.tv_forget_num, R.color.black_normal);
        }
        holder.setText(R.id.tv_forget_num, item.getForget() + unitStr);
        // One listener is shared by all six areas and tells them apart by view id. The codes are
        // normal 1, late 2, early 3, forget 4, absenteeism 5 and outside 6; forget comes before
        // absenteeism here, unlike the order in which the counts are filled.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the view id matches none of the cases, count stays 0 and the callback is
                // skipped.
                int type = 0;
                int count = 0;
                switch (view.getId()) {
                    case R.id.rl_normal:
                        count = item.getNormal();
                        type = 1;
                        break;
                    case R.id.rl_late:
                        count = item.getLate();
                        type = 2;
                        break;
                    case R.id.rl_early:
                        count = item.getEarly();
                        type = 3;
                        break;
                    case R.id.rl_forget:
                        count = item.getForget();
                        type = 4;
                        break;
                    case R.id.rl_absenteeism:
                        count = item.getAbsenteeism();
                        type = 5;
                        break;
                    case R.id.rl_outside:
                        count = item.getOutside();
                        type = 6;
                        break;
                }
                // A zero count is never reported. For example, a row with late equal to 0 ignores
                // taps on rl_late even when a listener is set.
                if (onStatementItemClickListener != null && count != 0)
                    onStatementItemClickListener.onItemClick(item, position, type);
            }
        };
        // Listeners are reattached on every bind, so each one captures the current item and
        // position rather than those of an earlier row in the same holder.
        holder.setOnClickListener(R.id.rl_normal, onClickListener);
        holder.setOnClickListener(R.id.rl_late, onClickListener);
        holder.setOnClickListener(R.id.rl_early, onClickListener);
        holder.setOnClickListener(R.id.rl_forget, onClickListener);
        holder.setOnClickListener(R.id.rl_absenteeism, onClickListener);
        holder.setOnClickListener(R.id.rl_outside, onClickListener);
    }

    /**
     * Callback for category taps; type is the 1-to-6 code chosen in the click handler above.
     */
    public interface OnStatementItemClickListener {
        void onItemClick(StatisticsStatementEntity.CountAttendanceResponsesListBean item, int position, int type);
    }
}
