/*
 * Binds each shift row to its bare name and to a nested staff list built with
 * TemplateStaffClassOrderAdapter; the row is expanded or collapsed by isShowStaff. Unlike
 * ClassOrderAdapter, it adds no group-name prefix and wires no tap or long-press handlers in the
 * nested list. banciId records the objectId of the most recently bound expanded shift.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 从日历选模板 适配器，嵌套集合类
 */
public class TemplateClassOrderAdapter extends BaseAdapter<ClassOrderEntity.SchedulingBean> {
    private PopupWindow popupWindow;
    private TextView personal_txt;
    private ArrayList<String> chooseDatas;
    private ArrayAdapter<String> adapter;
    private AlertDialog deleteDialog;
    private Context context;
    private AlertDialog relayDialog;
    private RelayOperateClickListener relayOperateClickListener;
    private long currentTime;
    /**
     * Overwritten each time an expanded row is bound, so when several rows are expanded, its value
     * depends on bind order.
     */
    private long banciId;
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public interface RelayOperateClickListener {
        //      顶班
        void replaceBanci(long staffId);

        //      删除班
        void deleteBanci(long staffId, long banciId);

    }

    public void setRelayOperateClickListener(RelayOperateClickListener relayOperateClickListener) {
        this.relayOperateClickListener = relayOperateClickListener;
    }

    public TemplateClassOrderAdapter(Context context, int layoutId, List<ClassOrderEntity.SchedulingBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(CommonHolder holder, final ClassOrderEntity.SchedulingBean item, final int position) {
        List<ClassOrderEntity.SchedulingBean.StaffBean> staffs = item.getStaff();
        // The title is the shift name alone, with no group prefix.
        holder.setText(R.id.class_order_item_name, item.getName());
        RecyclerView recyclerView = holder.getView(R.id.class_order_item_recyclerView);
        // The inner list is rebuilt on every bind, expanded or not, so a recycled row never shows
        // another shift's staff.
        initDetailRecyclerView(recyclerView, staffs);
        if (item.isShowStaff()) {
            // Only expanded rows update banciId; collapsed rows leave the previous value in place.
            banciId=item.getObjectId();
            holder.setVisible(R.id.class_order_item_recyclerView, true);
            holder.getView(R.id.class_order_item_name).setSelected(true);
        } else {
            // Both branches set visibility and selected state, so a recycled holder always matches
            // this shift.
            holder.getView(R.id.class_order_item_name).setSelected(false);
            holder.setVisible(R.id.class_order_item_recyclerView, false);
        }

    }

    private void refreshDatas(List<ClassOrderEntity.SchedulingBean.StaffBean> datas) {

    }

    /**
     * Uses the template_staff_class_order_item layout and sets no listeners, so the nested rows
     * display data only.
     */
    private void initDetailRecyclerView(RecyclerView recylcerView, final List<ClassOrderEntity.SchedulingBean.StaffBean> staffs) {
        recylcerView.setLayoutManager(new FullyLinearLayoutManager(context));
        TemplateStaffClassOrderAdapter staffClassOrderAdapter = new TemplateStaffClassOrderAdapter(context, R.layout.template_staff_class_order_item, staffs);
        recylcerView.setAdapter(staffClassOrderAdapter);

    }
}
