/*
 * Binds each enterprise row's logo and name for the chooser list, handling two entity subtypes
 * that expose the same getters.
 */
package com.gardevik.scheduling.uis.activities.enterprise.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.EnterPriseEntity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

/**
 * 企业选择适配器
 */


public class ChooseEnterpriseAdapter extends BaseAdapter<EnterPriseEntity> {


    public ChooseEnterpriseAdapter(Context context, int layoutId, List<EnterPriseEntity> datas) {
        super(context, layoutId, datas);

    }


    @Override
    protected void convert(CommonHolder holder, EnterPriseEntity itemData, int position) {
        // Only EnterpriseBean and JoinEnterpriseBean items are bound; any other EnterPriseEntity
        // leaves the row as it was.
        if (itemData instanceof ChooseEnterpriseEntity.EnterpriseBean) {
            String logoUrl = ((ChooseEnterpriseEntity.EnterpriseBean) itemData).getLogo();
            // An empty or null logo URL skips setImage, so the row's current image is not
            // replaced.
            if (!TextUtils.isEmpty(logoUrl)) {
                holder.setImage(R.id.enterprise_logo, logoUrl);
            }
            holder.setText(R.id.enterprise_item_name, ((ChooseEnterpriseEntity.EnterpriseBean) itemData).getName());
        } else if (itemData instanceof ChooseEnterpriseEntity.JoinEnterpriseBean) {
            String logoUrl = ((ChooseEnterpriseEntity.JoinEnterpriseBean) itemData).getLogo();
            if (!TextUtils.isEmpty(logoUrl)) {
                holder.setImage(R.id.enterprise_logo, logoUrl);
            }
            holder.setText(R.id.enterprise_item_name, ((ChooseEnterpriseEntity.JoinEnterpriseBean) itemData).getName());
        }


    }
}
