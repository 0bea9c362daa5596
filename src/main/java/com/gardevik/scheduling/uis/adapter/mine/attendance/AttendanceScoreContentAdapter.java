package com.gardevik.scheduling.uis.adapter.mine.attendance;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceScoreContentEntity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.leo.afbaselibrary.utils.TimeUtil;

/**
 * One day's attendance entries to score: staff, shift and work time, and the mark button. A
 * click on tv_mark reaches the item click listener with tv_mark as the view.
 */
public class AttendanceScoreContentAdapter extends BaseAdapterWithHF<AttendanceScoreContentEntity> {

    public AttendanceScoreContentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attendance_score_content;
    }

    @Override
    protected void convert(final ViewHolder holder, AttendanceScoreContentEntity item, int position) {
        AttendanceScoreContentEntity.StaffResponseBean staff = item.getStaffResponse();
        ((TextView) holder.getView(R.id.tv_staff_name)).setText(staff == null ? "" : staff.getName());
        ((TextView) holder.getView(R.id.tv_class_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.tv_work_time)).setText(
                TimeUtil.getHmTime(item.getWorkStart()) + "-" + TimeUtil.getHmTime(item.getWorkEnd()));
        TextView tvMark = holder.getView(R.id.tv_mark);
        // An evaluated entry shows its score and can no longer be marked.
        tvMark.setText(item.isEvaluate() ? item.getScore() + "分" : "评分");
        tvMark.setEnabled(!item.isEvaluate());
        tvMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
