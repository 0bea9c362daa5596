/*
 * Binds each template to a row showing its id, creation date, creator and name. The row's selected
 * state follows isChoose.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.content.Context;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.TemplateListEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * @Description:从日历选模板 适配器 父类集合
 */
public class TemplateListAdapter extends BaseAdapter<TemplateListEntity> {
    public TemplateListAdapter(Context context, int layoutId, List<TemplateListEntity> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(CommonHolder holder, TemplateListEntity item, int position) {

        // Both branches set selected, so a recycled row drops any earlier selection.
        if (item.isChoose())
             holder.itemView.setSelected(true);
        else
             holder.itemView.setSelected(false);
        // Prefixing "" turns the id into a string, so it is passed to setText as text.
        holder.setText(R.id.template_item_number,""+item.getId());

        holder.setText(R.id.template_item_date, item.getCreateDate());
        holder.setText(R.id.template_item_creator, item.getCreaterName());
        holder.setText(R.id.template_item_name,item.getName());
    }

}
