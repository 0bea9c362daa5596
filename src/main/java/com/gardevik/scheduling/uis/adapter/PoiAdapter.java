/*
 * Renders PoiEntity rows in a RecyclerView through BaseAdapterWithHF, which supplies the list, the
 * clicks and the holder lookups. No footer is shown, because getFooterCount is not overridden and
 * stays 0.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.PoiEntity;

/**
 * Place search results: name, address and a mark on the chosen one.
 */
public class PoiAdapter extends BaseAdapterWithHF<PoiEntity> {

    public PoiAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_poi;
    }

    @Override
    protected void convert(ViewHolder holder, PoiEntity item, int position) {
        PoiItem poiItem = item.getPoiItem();
        ((TextView) holder.getView(R.id.tv_poi_name)).setText(poiItem.getTitle());
        ((TextView) holder.getView(R.id.tv_poi_address)).setText(poiItem.getSnippet());
        // INVISIBLE rather than GONE keeps the mark's space, so a row's layout is the same whether
        // or not it is chosen.
        holder.getView(R.id.tv_poi_choosed).setVisibility(item.isChoosed() ? View.VISIBLE : View.INVISIBLE);
    }
}
