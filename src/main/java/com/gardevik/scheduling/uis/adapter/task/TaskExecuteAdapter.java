package com.gardevik.scheduling.uis.adapter.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.utils.GlideUtils;

/**
 * Task executor or CC people (avatar and name). While editable it ends with an "add" footer;
 * the executor grid holds a single person, so its footer shows only while it is empty.
 */
public class TaskExecuteAdapter extends BaseAdapterWithHF<StaffPerson> {

    private boolean canEdit;
    private boolean isExecute;

    public TaskExecuteAdapter(Context context, boolean canEdit, boolean isExecute) {
        super(context);
        this.canEdit = canEdit;
        this.isExecute = isExecute;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_task_person;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.item_task_person_add;
    }

    @Override
    public int getFooterCount() {
        return canEdit && (!isExecute || mDatas.isEmpty()) ? 1 : 0;
    }

    @Override
    protected void convert(ViewHolder holder, StaffPerson item, int position) {
        ImageView imgHead = holder.getView(R.id.img_head);
        TextView tvAvatar = holder.getView(R.id.tv_name_avar);
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
        // Without a head image the avatar shows text taken from the name.
        if (!TextUtils.isEmpty(item.getImgHead())) {
            GlideUtils.loadCircleImage(mContext, item.getImgHead(), imgHead);
            imgHead.setVisibility(View.VISIBLE);
            tvAvatar.setVisibility(View.GONE);
        } else {
            tvAvatar.setText(StaffUtil.getShowName(item.getName()));
            imgHead.setVisibility(View.GONE);
            tvAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the people with the one chosen person.
     */
    public void refreshData(StaffPerson staffPerson) {
        mDatas.clear();
        mDatas.add(staffPerson);
        notifyDataSetChanged();
    }
}
