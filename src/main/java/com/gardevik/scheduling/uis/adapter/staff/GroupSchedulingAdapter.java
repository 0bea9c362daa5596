/*
 * Shows a group's shifts in a RecyclerView, with a row for each entry and a separate add row.
 * getItemViewType returns 0 for items that are GroupSchedulingAddEntity and 1 for all others.
 * onCreateViewHolder picks the matching layout, and onBindViewHolder fills only type 1 rows with
 * the name, work hours and, when the entry has a rest, the rest hours. Add rows are left as
 * inflated.
 */
package com.gardevik.scheduling.uis.adapter.staff;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.GroupSchedulingAddEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

public class GroupSchedulingAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the caller makes to this list are what the adapter counts and
     * binds.
     */
    private List<GroupSchedulingEntity> datas;
    private Context mContext;

    public GroupSchedulingAdapter(Context ctx, List<GroupSchedulingEntity> items) {
        this.datas = items;
        this.mContext = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.activity_group_scheduling_items, parent, false);
        View add = LayoutInflater.from(mContext).inflate(R.layout.activity_group_scheduling_add, parent, false);
        // Type 1 gets the shift row layout, and any other type (here 0) gets the add layout.
        return viewType == 1 ? new MyViewHolder(item) : new MyViewHolder(add);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add rows have nothing to fill, so only type 1 rows are bound.
        if (getItemViewType(position) == 1) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            GroupSchedulingEntity groupSchedulingEntity = datas.get(position);
            myViewHolder.name.setText(groupSchedulingEntity.getName());
            myViewHolder.onWork.setText(TimeUtil.getHmTime(groupSchedulingEntity.getWorkStart()));
            myViewHolder.offWork.setText(TimeUtil.getHmTime(groupSchedulingEntity.getWorkEnd()));
            // Without a rest the rest cells are set to a space, which overwrites times left behind
            // by an earlier bind of a recycled holder.
            if (groupSchedulingEntity.isRest()) {
                myViewHolder.isRest.setText("有");
                myViewHolder.restStart.setText(TimeUtil.getHmTime(groupSchedulingEntity.getRestStart()));
                myViewHolder.restEnd.setText(TimeUtil.getHmTime(groupSchedulingEntity.getRestEnd()));
            } else {
                myViewHolder.isRest.setText("无");
                myViewHolder.restStart.setText(" ");
                myViewHolder.restEnd.setText(" ");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes add rows, because they are items in the same list.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An instanceof test on the item decides the type, so an add row can sit at any position.
        if (datas.get(position) instanceof GroupSchedulingAddEntity) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Add rows use this holder too, but its fields are only read for type 1 rows.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView onWork;
        private final TextView offWork;
        private final TextView restStart;
        private final TextView restEnd;
        private final TextView isRest;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.banci_name);
            onWork = (TextView) itemView.findViewById(R.id.banci_on_work);
            offWork = (TextView) itemView.findViewById(R.id.banci_off_work);
            restStart = (TextView) itemView.findViewById(R.id.rest_start);
            restEnd = (TextView) itemView.findViewById(R.id.rest_end);
            isRest = (TextView) itemView.findViewById(R.id.is_rest);
        }
    }
}
