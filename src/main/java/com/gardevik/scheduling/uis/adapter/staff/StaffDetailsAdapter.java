/*
 * Renders a staff member's detail list, where each entry is one subclass of
 * StaffDetailsItemEntity, by registering one delegate per view type in the constructor. Each
 * delegate claims entries by runtime class in isForViewType, names its layout, and fills the
 * holder in convert. Date rows, task cards and shift cards show entity data. The two history rows
 * only forward taps to the base adapter's item click listener, and the future-scheduling row shows
 * its layout unchanged. Task and shift cards halve an integer score onto a rating bar and hide the
 * rating and comment views when the entry is not marked.
 */
package com.gardevik.scheduling.uis.adapter.staff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.FutureSchedulingEntity;
import com.gardevik.scheduling.entity.staff.HistorySchedulingEntity;
import com.gardevik.scheduling.entity.staff.HistoryTaskEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailSchedulingEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailTaskEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailTimeEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailsItemEntity;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StaffDetailsAdapter extends MultiItemTypeAdapter<StaffDetailsItemEntity> {

    /**
     * Keys 5 and 6 register two instances of the same delegate. Keys 3 and 8 register delegates
     * with the same layout, class test and binding. So a StaffDetailTimeEntity or
     * StaffDetailSchedulingEntity renders the same whichever of its matching delegates the base
     * adapter picks.
     */
    public StaffDetailsAdapter(Context context, List<StaffDetailsItemEntity> items) {
        super(context, items);
        addItemViewDelegate(1, new HistoryTaskDelegate());//历史任务
        addItemViewDelegate(2, new HistorySchedulingDelegate());//历史排班
        addItemViewDelegate(3, new TimeDelegate());//今天
        addItemViewDelegate(4, new StaffTaskDelegate());//未来任务
        addItemViewDelegate(5, new StaffSchedulingDelegate());
        addItemViewDelegate(6, new StaffSchedulingDelegate());
        addItemViewDelegate(7, new FutureSchedulingTitleDelegate());//未来排班
        addItemViewDelegate(8, new FutureTimeDelegate());//未来时间
    }

    /**
     * Shows the entity's date string as given; FutureTimeDelegate below binds in exactly the same
     * way.
     */
    private class TimeDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_time;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof StaffDetailTimeEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            holder.setText(R.id.tv_time, ((StaffDetailTimeEntity) staffDetailsItemEntity).getDate());
        }
    }

    private class FutureTimeDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_time;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof StaffDetailTimeEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            holder.setText(R.id.tv_time, ((StaffDetailTimeEntity) staffDetailsItemEntity).getDate());
        }
    }

    private class FutureSchedulingTitleDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_future;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof FutureSchedulingEntity;
        }

        /**
         * Nothing is bound here, so every FutureSchedulingEntity row looks exactly as its layout
         * was inflated.
         */
        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {

        }
    }

    private class HistoryTaskDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_task;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof HistoryTaskEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            holder.setOnClickListener(R.id.tv_history_task, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read from the holder at tap time rather than taken from
                        // convert's parameter, which this local shadows. That way a tap after the
                        // list has shifted still reports the entry now at that row.
                        int position = holder.getAdapterPosition();
                        mOnItemClickListener.onItemClick(view, holder, mItems.get(position), position);
                    }
                }
            });
        }
    }

    private class HistorySchedulingDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_scheduling;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof HistorySchedulingEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            holder.setOnClickListener(R.id.tv_history_scheduling, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // Same tap forwarding as the history task row, but on
                        // tv_history_scheduling.
                        int position = holder.getAdapterPosition();
                        mOnItemClickListener.onItemClick(view, holder, mItems.get(position), position);
                    }
                }
            });
        }
    }

    private class StaffTaskDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_task_item;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof StaffDetailTaskEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            // Fills a task card in three stages: title, poster, executor and creation time with
            // fixed labels, then rating and comment, then status.
            StaffDetailTaskEntity item = (StaffDetailTaskEntity) staffDetailsItemEntity;
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_post, "发布人：" + item.getPostName());//发布
            holder.setText(R.id.tv_execute, "执行人：" + item.getExcecuteName());//执行
            holder.setText(R.id.tv_create_time, "创建时间：" + TimeUtil.getAllTimeNoSecond(item.getCreateTime()));
            String hint;//点评
            MaterialRatingBar mrb_score = holder.getView(R.id.mrb_score);
            // A marked task shows the score text and the rating bar, plus the comment block when
            // its hint is non-empty. An unmarked task hides all three.
            if (item.isMarked()) {
                int score_i = item.getScore();
                // The score is halved only for the rating bar, so a score of 7 shows as 3.5 stars
                // while tv_points still reads 7.
                float score_f = score_i / 2.0f;
                mrb_score.setRating(score_f);
                holder.setVisible(R.id.tv_points, true);
                holder.setText(R.id.tv_points, "任务评分：" + score_i);
                mrb_score.setVisibility(View.VISIBLE);
                hint = item.getHint();
                if (TextUtils.isEmpty(hint)) {
                    holder.setVisible(R.id.rl_comment, false);
                } else {
                    holder.setVisible(R.id.rl_comment, true);
                    holder.setText(R.id.tv_info, hint);
                }
            } else {
                holder.setVisible(R.id.rl_comment, false);
                holder.setVisible(R.id.tv_points, false);
                mrb_score.setVisibility(View.GONE);
                holder.setVisible(R.id.rl_comment, false);
            }
            // Statuses 2 and 3 show finishTime, labelled as completion or closing time, and
            // statuses 1 and 0 hide it. Any other value matches no case and leaves both views as
            // this holder last had them.
            switch (item.getStatus()) {
                case 2:
                    holder.setText(R.id.tv_status, "状态：已完成");
                    holder.setVisible(R.id.tv_finish_time, true);
                    holder.setText(R.id.tv_finish_time, "完成时间：" + TimeUtil.getAllTimeNoSecond(item.getFinishTime()));
                    break;
                case 3:
                    holder.setText(R.id.tv_status, "状态：已关闭");
                    holder.setVisible(R.id.tv_finish_time, true);
                    holder.setText(R.id.tv_finish_time, "关闭时间：" + TimeUtil.getAllTimeNoSecond(item.getFinishTime()));
                    break;
                case 1:
                    holder.setText(R.id.tv_status, "状态：进行中");
                    holder.setVisible(R.id.tv_finish_time, false);
                    break;
                case 0:
                    holder.setText(R.id.tv_status, "状态：未确认");
                    holder.setVisible(R.id.tv_finish_time, false);
                    break;
            }

        }
    }

    private class StaffSchedulingDelegate implements ItemViewDelegate<StaffDetailsItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_staff_details_scheduling_item;
        }

        @Override
        public boolean isForViewType(StaffDetailsItemEntity item, int position) {
            return item instanceof StaffDetailSchedulingEntity;
        }

        @Override
        public void convert(CommonHolder holder, StaffDetailsItemEntity staffDetailsItemEntity, int position) {
            String hint;
            // Shift card: the name and attendance text come first, then the rating and comment,
            // then the work and rest hours.
            StaffDetailSchedulingEntity item = ((StaffDetailSchedulingEntity) staffDetailsItemEntity);
            holder.setText(R.id.tv_task, item.getName());
            holder.setText(R.id.tv_status, item.getAttendance());
            MaterialRatingBar ratingBar = holder.<MaterialRatingBar>getView(R.id.mrb_score);
            if (item.isMarked()) {
                // A marked shift's score is halved for the rating bar, so 8 shows as 4.0 stars.
                ratingBar.setRating(item.getScore() / 2.0f);
                ratingBar.setVisibility(View.VISIBLE);
                // The comment block is shown first and hidden again when the hint is empty. A
                // marked shift therefore shows it only with a non-empty hint, and tv_info is set
                // only in that case.
                holder.setVisible(R.id.rl_comment, true);
                hint = item.getHint();
                if (TextUtils.isEmpty(hint)) {
                    holder.setVisible(R.id.rl_comment, false);
                } else {
                    holder.setText(R.id.tv_info, hint);
                }
            } else {
                ratingBar.setVisibility(View.GONE);
                holder.setVisible(R.id.rl_comment, false);
            }
            // Work hours always show. Rest hours appear only when isRest() is true; otherwise
            // tv_rest is set to GONE and takes no space.
            holder.setText(R.id.tv_work, "工作：" + TimeUtil.getHmTime(item.getWorkStart()) + "-" + TimeUtil.getHmTime(item.getWorkEnd()));
            TextView tv_rest = holder.getView(R.id.tv_rest);
            if (item.isRest()) {
                tv_rest.setText("休息：" + TimeUtil.getHmTime(item.getRestStart()) + "-" + TimeUtil.getHmTime(item.getRestEnd()));
                tv_rest.setVisibility(View.VISIBLE);
            } else {
                tv_rest.setVisibility(View.GONE);
            }
        }
    }
}
