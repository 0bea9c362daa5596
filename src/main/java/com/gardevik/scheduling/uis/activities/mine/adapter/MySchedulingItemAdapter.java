/*
 * Binds scheduling rows in one of two modes fixed by the constructor's type. Mode 0 shows an
 * application-state label, confirm markers and a group-prefixed name. Any other mode shows a
 * pending marker only when chooseStatus is 0, plus the plain name. Both modes then set the
 * optional rest range and the work range.
 */
package com.gardevik.scheduling.uis.activities.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MySchedulingItemEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.List;

public class MySchedulingItemAdapter extends BaseAdapter<MySchedulingItemEntity> {

    /**
     * Display mode set once in the constructor; 0 selects the first branch of convert and any
     * other value selects the second.
     */
    private int type;

    public MySchedulingItemAdapter(Context context, int layoutId, List<MySchedulingItemEntity> datas, int type) {
        super(context, layoutId, datas);
        this.type = type;
    }

    @Override
    protected void convert(CommonHolder holder, MySchedulingItemEntity item, int position) {
        if (type == 0) {
            String apply = "";
            // Shift status takes priority, with 0, 1 and 2 meaning adjustment pending, approved or
            // failed. Only when it matches none of these is switch status read with the same codes
            // for a swap. For example, shift status 5 with switch status 1 gives 换班申请通过. If
            // neither matches, the label is set to an empty string.
            switch (item.getShiftStatus()) {
                case 0:
                    apply = "调班申请中";
                    break;
                case 1:
                    apply = "调班申请通过";
                    break;
                case 2:
                    apply = "调班申请失败";
                    break;
            }
            if (TextUtils.isEmpty(apply)) {
                switch (item.getSwitchStatus()) {
                    case 0:
                        apply = "换班申请中";
                        break;
                    case 1:
                        apply = "换班申请通过";
                        break;
                    case 2:
                        apply = "换班申请失败";
                        break;
                }
            }
            holder.setText(R.id.scheduling_item_apply_states,apply);
            // Markers appear only for item types above zero: status true shows the sure marker and
            // false shows the no marker. A type of zero or below hides both.
            if (item.getType() > 0) {
                if (item.isStatus()) {
                    holder.getView(R.id.scheduling_item_state_no).setVisibility(View.GONE);
                    holder.setVisible(R.id.scheduling_item_state_sure, true);
                } else {
                    holder.getView(R.id.scheduling_item_state_no).setVisibility(View.VISIBLE);
                    holder.setVisible(R.id.scheduling_item_state_sure, false);
                }
            } else {
                holder.getView(R.id.scheduling_item_state_no).setVisibility(View.GONE);
                holder.setVisible(R.id.scheduling_item_state_sure, false);
            }
            holder.setText(R.id.scheduling_item_name, "【" + item.getGroupName() + "】" + item.getName());
        } else {
            // INVISIBLE instead of GONE keeps the no marker's space in this mode, so the row's
            // other views stay in place.
            holder.getView(R.id.scheduling_item_state_no).setVisibility(View.INVISIBLE);
            if (item.getChooseStatus() == 0) {
                holder.setVisible(R.id.scheduling_item_state_sure, true);
                holder.setText(R.id.scheduling_item_state_sure,"申请中" );
            } else
                holder.setVisible(R.id.scheduling_item_state_sure, false);
            holder.setText(R.id.scheduling_item_name, item.getName());
        }
        // The rest line is set in both branches so that reused holders do not keep an old rest
        // range.
        if (item.isRest()) {
            holder.setVisible(R.id.scheduling_item_rest, true);
            holder.setText(R.id.scheduling_item_rest, "休息时间：" + TimeUtil.getHmTime(item.getRestStart()) + "-" + TimeUtil.getHmTime(item.getRestEnd()));
        } else
            holder.setVisible(R.id.scheduling_item_rest, false);
        holder.setText(R.id.scheduling_item_work_time, "工作时间：" + TimeUtil.getHmTime(item.getWorkStart()) + "-" + TimeUtil.getHmTime(item.getWorkEnd()));
    }
}
