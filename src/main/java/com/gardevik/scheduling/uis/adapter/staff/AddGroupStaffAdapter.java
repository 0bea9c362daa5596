/*
 * Shows a group's staff as name cells plus an add cell, both inflated from the one layout id given
 * to the constructor. Items that are AddStaffGroupPserson become the add cell ("+"), and every
 * other StaffPerson becomes a name cell. setDeleteMode flips a shared flag and rebinds all rows,
 * so name cells show a delete mark and send taps to the single MyOnClickListener. That listener
 * asks the DeleteAndAddClickListener to add, or to delete the tapped position once the user
 * confirms a dialog.
 */
package com.gardevik.scheduling.uis.adapter.staff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.AddStaffGroupPserson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * 添加STAFF到group 适配;
 **/
public class AddGroupStaffAdapter extends MultiItemTypeAdapter<StaffPerson> {

    /**
     * Used by both delegates, so the layout must contain the name and delete views that each of
     * them binds.
     */
    private int mLayoutId;
    /**
     * Read by GroupStaffDelegate.convert on every bind, so a change only shows after a rebind.
     */
    private boolean delete;

    /**
     * One instance serves every cell and tells add from delete by the tapped view's text, not by
     * which delegate bound it.
     */
    private MyOnClickListener myOnClickListener;

    public void setDeleteAndAddClickListener(DeleteAndAddClickListener deleteAndAddClickListener) {
        this.deleteAndAddClickListener = deleteAndAddClickListener;
    }

    /**
     * Called by MyOnClickListener without a null check, so it has to be set before any cell can be
     * tapped.
     */
    private DeleteAndAddClickListener deleteAndAddClickListener;

    public AddGroupStaffAdapter(Context context, int layoutId, List<StaffPerson> datas) {
        super(context, datas);

        mLayoutId = layoutId;
        myOnClickListener = new MyOnClickListener();
        // The two isForViewType checks are exact opposites, so each item matches exactly one of
        // these delegates.
        addItemViewDelegate(1, new GroupStaffDelegate());
        addItemViewDelegate(2, new AddGroupStaffDelegate());
    }

    public void setDeleteMode(boolean b) {
        delete = b;
        // Rebinds every row so the visible cells pick up the new flag at once.
        notifyDataSetChanged();
    }

    public boolean getDeletedMode() {
        return delete;
    }

    private class GroupStaffDelegate implements ItemViewDelegate<StaffPerson> {

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(StaffPerson item, int position) {
            return !(item instanceof AddStaffGroupPserson);
        }

        @Override
        public void convert(CommonHolder holder, StaffPerson staffPerson, int position) {
            // Resets the background because a recycled view may last have been an add cell with
            // bg_add_group.
            holder.getView(R.id.add_staff_item_name).setBackgroundResource(R.drawable.bg_stafff);
            if (delete) {
                holder.setVisible(R.id.add_staff_item_delete, true);
                View v = holder.getView(R.id.add_staff_item_name);
                // The bind position is stored as a string tag and parsed back in onClick.
                v.setTag(Integer.toString(position));
                v.setOnClickListener(myOnClickListener);
            } else {
                holder.setVisible(R.id.add_staff_item_delete, false);
                View v = holder.getView(R.id.add_staff_item_name);
                // Clearing tag and listener stops a recycled view from keeping a delete handler
                // from an earlier bind in delete mode.
                v.setTag(null);
                v.setOnClickListener(null);
            }

            // A null or empty name is shown as the fixed placeholder text.
            holder.setText(R.id.add_staff_item_name, TextUtils.isEmpty(staffPerson.getName()) ? "匿名用户" : staffPerson.getName());
        }
    }

    private class AddGroupStaffDelegate implements ItemViewDelegate<StaffPerson> {

        @Override
        public int getItemViewLayoutId() {
            return mLayoutId;
        }

        @Override
        public boolean isForViewType(StaffPerson item, int position) {
            return item instanceof AddStaffGroupPserson;
        }

        @Override
        public void convert(CommonHolder holder, StaffPerson staffPerson, int position) {
            holder.setVisible(R.id.add_staff_item_delete, false);
            View v = holder.getView(R.id.add_staff_item_name);
            v.setBackgroundResource(R.drawable.bg_add_group);
            v.setOnClickListener(myOnClickListener);
            ((TextView) holder.getView(R.id.add_staff_item_name)).setText("+");
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.add_staff_item_name:
                    if ("+".equals(((TextView) v).getText().toString())) {
                        deleteAndAddClickListener.addItem();
                    } else {
                        final String tag = (String) v.getTag();
                        // Only name cells bound in delete mode carry a tag.
                        if (tag != null) {
                            final int position = Integer.parseInt(tag);
                            // Deletion waits for the dialog's confirm button; the position is
                            // fixed at tap time.
                            CommonUtil.showDialog(mContext, "确认删除此人员", new CommonUtil.DialogClickListener() {
                                @Override
                                public void onSure() {
                                    deleteAndAddClickListener.deleteItem(position);
                                }
                            }).show();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public interface DeleteAndAddClickListener {
        void deleteItem(int position);

        void addItem();
    }
}
