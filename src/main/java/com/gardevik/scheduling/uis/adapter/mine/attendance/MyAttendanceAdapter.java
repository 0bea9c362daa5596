/*
 * Shows attendance summaries, one card per MyAttendanceItem with seven category counts and a task
 * line of name and start and end times. Each of the seven category rows is clickable, and a tap is
 * turned into a numeric category code and passed with the card's item to
 * OnAttendancdItemClickListener. Both listeners come in through the constructor.
 */
package com.gardevik.scheduling.uis.adapter.mine.attendance;

import android.content.Context;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MyAttendanceItem;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

public class MyAttendanceAdapter extends MultiItemTypeAdapter<MyAttendanceItem> {

    private OnTimeClickListener onTimeClickListener;
    private OnAttendancdItemClickListener onAttendancdItemClickListener;


    public MyAttendanceAdapter(Context context, List<MyAttendanceItem> itemList,
                               OnTimeClickListener onTimeClickListener, OnAttendancdItemClickListener onAttendancdItemClickListener) {
        super(context, itemList);
        this.onTimeClickListener = onTimeClickListener;
        this.onAttendancdItemClickListener = onAttendancdItemClickListener;
        // Registered under view type 1 and matching every item, so all rows use this delegate.
        this.addItemViewDelegate(1, new MyAttendanceItemDelegate());
    }

    public interface OnTimeClickListener {
        void onTimeClick();
    }

    /**
     * type is 0 for rl_attendance, 1 for rl_normal, 2 for rl_late, 3 for rl_early, 4 for
     * rl_forget, 5 for rl_absenteeism and 6 for rl_outside.
     */
    public interface OnAttendancdItemClickListener {
        void onAttendancdItemClick(int type, MyAttendanceItem item);
    }

    private class MyAttendanceItemDelegate implements ItemViewDelegate<MyAttendanceItem>, View.OnClickListener {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_my_attendance_item;
        }

        @Override
        public boolean isForViewType(MyAttendanceItem item, int position) {
            return true;
        }

        @Override
        public void convert(CommonHolder holder, MyAttendanceItem myAttendanceEntity, final int position) {
            final MyAttendanceItem item = myAttendanceEntity;
            // One listener is made per binding and shared by all seven rows; it captures this
            // binding's item, so a recycled card reports the item it was last bound to.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts at 0, so a view id outside the seven cases reports the same code as
                    // the rl_attendance row.
                    int type = 0;
                    switch (view.getId()) {
                        case R.id.rl_attendance:
                            type = 0;
                            break;
                        case R.id.rl_normal:
                            type = 1;
                            break;
                        case R.id.rl_late:
                            type = 2;
                            break;
                        case R.id.rl_early:
                            type = 3;
                            break;
                        case R.id.rl_forget:
                            type = 4;
                            break;
                        case R.id.rl_absenteeism:
                            type = 5;
                            break;
                        case R.id.rl_outside:
                            type = 6;
                            break;
                    }
                    // Clicks are ignored when no item listener was supplied.
                    if (onAttendancdItemClickListener != null) {
                        onAttendancdItemClickListener.onAttendancdItemClick(type, item);
                    }
                }
            };
            holder.setOnClickListener(R.id.rl_attendance, onClickListener);
            holder.setOnClickListener(R.id.rl_normal, onClickListener);
            holder.setOnClickListener(R.id.rl_late, onClickListener);
            holder.setOnClickListener(R.id.rl_early, onClickListener);
            holder.setOnClickListener(R.id.rl_forget, onClickListener);
            holder.setOnClickListener(R.id.rl_absenteeism, onClickListener);
            holder.setOnClickListener(R.id.rl_outside, onClickListener);
            // Each count gets the 次 suffix, e.g. 3 shows as "3次".
            holder.setText(R.id.tv_attendance_num, item.getAttendance() + "次");
            holder.setText(R.id.tv_normal_num, item.getNormal() + "次");
            holder.setText(R.id.tv_late_num, item.getLate() + "次");
            holder.setText(R.id.tv_early_num, item.getEarly() + "次");
            holder.setText(R.id.tv_forget_num, item.getForget() + "次");
            holder.setText(R.id.tv_absenteeism_num, item.getAbsenteeism() + "次");
            holder.setText(R.id.tv_outside_num, item.getOutside() + "次");
            // The null check covers the whole concatenation, so a missing name blanks the task
            // line, times included, instead of showing the times alone.
            holder.setText(R.id.tv_task,item.getName()==null?"":item.getName()+" "+ TimeUtil.getHmTime(item.getStartTime())+"-"+ TimeUtil.getHmTime(item.getEndTime()));
        }

        @Override
        public void onClick(View view) {
        }
    }
}
