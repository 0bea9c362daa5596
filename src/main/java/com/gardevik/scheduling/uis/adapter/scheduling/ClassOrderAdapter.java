/*
 * Binds each shift to a row with its title and a nested list of the staff assigned to it, built
 * with StaffClassOrderAdapter. Every bind creates a fresh inner adapter and wires its tap and
 * long-press handlers, which send actions back to the host through RelayOperateClickListener. A
 * tap asks to cover a slot, but only when the logged-in user's roleRange is nonzero and the slot
 * allows it. A long press asks to delete the slot unless it is published and its start time has
 * passed. setRelayOperateClickListener must be called before nested rows are used, because the
 * handlers call the listener directly.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.uis.widgets.FullyLinearLayoutManager;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClassOrderAdapter extends BaseAdapter<ClassOrderEntity.SchedulingBean> {
    private PopupWindow popupWindow;
    private TextView personal_txt;
    private ArrayList<String> chooseDatas;
    private ArrayAdapter<String> adapter;
    private AlertDialog deleteDialog;
    private Context context;
    private AlertDialog relayDialog;
    private RelayOperateClickListener relayOperateClickListener;
    private long currentTime;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Callback the host implements to carry out actions chosen in the nested staff rows.
     * replaceBanci receives the staff slot's objectId. deleteBanci receives that id plus the
     * objectId of the enclosing shift.
     */
    public interface RelayOperateClickListener {
        //      顶班
        void replaceBanci(long staffId);

        //      删除班
        void deleteBanci(long staffId, long banciId);

    }

    public void setRelayOperateClickListener(RelayOperateClickListener relayOperateClickListener) {
        this.relayOperateClickListener = relayOperateClickListener;
    }

    public ClassOrderAdapter(Context context, int layoutId, List<ClassOrderEntity.SchedulingBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(CommonHolder holder, final ClassOrderEntity.SchedulingBean item, final int position) {
        List<ClassOrderEntity.SchedulingBean.StaffBean> staffs = item.getStaff();
        // When a group name exists, it goes in 【】 before the shift name; for example, group A with
        // shift Morning shows 【A】Morning.
        if (TextUtils.isEmpty(item.getGroupName()))
            holder.setText(R.id.class_order_item_name, item.getName());
        else
            holder.setText(R.id.class_order_item_name, "【" + item.getGroupName() + "】" + item.getName());
        RecyclerView recyclerView = holder.getView(R.id.class_order_item_recyclerView);
        // The inner list is rebuilt on every bind, even for collapsed rows, so a recycled row
        // never keeps another shift's staff or banciId.
        initDetailRecyclerView(recyclerView, staffs, item.getObjectId());
        // Both branches set both visibility and the title's selected state, so a recycled holder
        // always ends up matching this shift's isShowStaff.
        if (item.isShowStaff()) {
            holder.setVisible(R.id.class_order_item_recyclerView, true);
            holder.getView(R.id.class_order_item_name).setSelected(true);
        } else {
            holder.getView(R.id.class_order_item_name).setSelected(false);
            holder.setVisible(R.id.class_order_item_recyclerView, false);
        }

    }

    private void refreshDatas(List<ClassOrderEntity.SchedulingBean.StaffBean> datas) {

    }

    /**
     * Installs a FullyLinearLayoutManager and a new StaffClassOrderAdapter over this shift's staff
     * list. banciId is captured by the long-press handler so a delete can report which shift the
     * slot belongs to.
     */
    private void initDetailRecyclerView(RecyclerView recylcerView, final List<ClassOrderEntity.SchedulingBean.StaffBean> staffs, final long banciId) {
        recylcerView.setLayoutManager(new FullyLinearLayoutManager(context));
        StaffClassOrderAdapter staffClassOrderAdapter = new StaffClassOrderAdapter(context, R.layout.staff_class_order_item, staffs);
        recylcerView.setAdapter(staffClassOrderAdapter);
        staffClassOrderAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // The user is read from shared preferences on each tap. With roleRange 0 the tap
                // does nothing; otherwise allowReplace chooses between asking the host to cover
                // the slot and showing a "cannot cover" toast.
                UserEntity userBean = DataSharedPreferences.getUserBean();
                if (userBean.getRoleRange() != 0) {
                    if (((ClassOrderEntity.SchedulingBean.StaffBean) item).isAllowReplace())
                        relayOperateClickListener.replaceBanci(((ClassOrderEntity.SchedulingBean.StaffBean) item).getObjectId());
                    else
                        Toast.makeText(context,"无法顶班", Toast.LENGTH_SHORT).show();
                }
            }
        });
        staffClassOrderAdapter.setOnItemLongClickListener(new MultiItemTypeAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {

                // Joins the slot's date and startTime with a space and parses the result to epoch
                // millis through TimeUtil.getYmdHmsTime, so that it can be compared with the
                // current time.
                String dateFormat = ((ClassOrderEntity.SchedulingBean.StaffBean) item).getDate() + " " + ((ClassOrderEntity.SchedulingBean.StaffBean) item).getStartTime();
                long millis = TimeUtil.getYmdHmsTime(dateFormat);
                // Deletion is refused only when the slot is published and the current time is at
                // or past its start. Unpublished slots, and published slots that have not started,
                // go to the confirm dialog.
                if (((ClassOrderEntity.SchedulingBean.StaffBean) item).isPublish() && Calendar.getInstance().getTimeInMillis() >= millis) {
                    Toast.makeText(context, "该排班已开始无法删除", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示").setMessage("确定删除此排班").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    // Only the positive button reaches the host. It passes the slot id and the
                    // shift id, then closes the dialog; the negative button only cancels.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            relayOperateClickListener.deleteBanci(((ClassOrderEntity.SchedulingBean.StaffBean) item).getObjectId(), banciId);
                            dialog.dismiss();

                        }
                    });
                    // Each long press builds and shows a new dialog, and deleteDialog keeps a
                    // reference to the latest one.
                    deleteDialog = builder.create();
                    deleteDialog.show();

                }
                // Returning true reports the long press as handled, in every branch.
                return true;


            }
        });
    }
}
