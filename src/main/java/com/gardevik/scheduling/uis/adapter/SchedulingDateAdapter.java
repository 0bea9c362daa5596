/*
 * Feeds date cells to an AdapterView from a list of TimeEntity, one cell per entry showing day and
 * weekday. Views are recycled through a MyViewHolder stored as the view's tag, and two flags pick
 * the look: isToday chooses the cell background and isReal_today colors the day number red.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TimeEntity;

import java.util.List;

/**
 * 任务中心的日期选择 适配器
 */
public class SchedulingDateAdapter extends BaseAdapter {
    private List<TimeEntity> datas;
    private Context context;
    private final LayoutInflater inflate;

    public SchedulingDateAdapter(Context context, List<TimeEntity> datas) {
        this.context = context;
        this.datas = datas;
        inflate = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested.
        return datas ==null? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas ==null? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A view is inflated only when none is offered for reuse; its holder is saved as the tag,
        // which is then read back for both new and reused views.
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.choose_time_item, parent, false);
            myViewHolder = new MyViewHolder(convertView);
            convertView.setTag(myViewHolder);
        }
        myViewHolder = (MyViewHolder) convertView.getTag();
        // Both branches set a value on every bind because a reused view still carries the previous
        // cell's background and text color.
        if (datas.get(position).isToday()){
            myViewHolder.rootView.setBackgroundResource(R.drawable.time_bg);
        }else{
            myViewHolder.rootView.setBackgroundResource(R.drawable.time_nosel_bg);
        }

        if (datas.get(position).isReal_today()){
            myViewHolder.day.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            myViewHolder.day.setTextColor(context.getResources().getColor(R.color.black_normal));
        }
        //赋值
        myViewHolder.day.setText(datas.get(position).getDay());
        myViewHolder.week.setText(datas.get(position).getWeek());
        return convertView;
    }

    public static class MyViewHolder {
        private final TextView week;
        private final TextView day;
        private final LinearLayout rootView;

        public MyViewHolder(View v) {
            week = (TextView) v.findViewById(R.id.choose_time_item_week);
            day = (TextView) v.findViewById(R.id.choose_time_item_day);
            rootView = (LinearLayout) v.findViewById(R.id.choose_time_item_root);
        }
    }
}
