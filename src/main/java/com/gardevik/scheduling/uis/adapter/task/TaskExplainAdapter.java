package com.gardevik.scheduling.uis.adapter.task;

import android.content.Context;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.NetImageEntity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.ArrayList;

/**
 * Task explanation images: server urls or local paths. A data entry flagged foot (kept last by
 * the caller) is the "add" cell; it is hidden once getMaxSize() images are shown.
 */
public class TaskExplainAdapter extends BaseAdapterWithHF<NetImageEntity> {

    public TaskExplainAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_picture_selector;
    }

    @Override
    public int getItemCount() {
        int count = mDatas.size();
        if (count > getMaxSize() && mDatas.get(count - 1).isFoot()) {
            count--;
        }
        return count;
    }

    @Override
    protected void convert(ViewHolder holder, NetImageEntity item, int position) {
        ImageView img = holder.getView(R.id.img_picture);
        if (item.isFoot()) {
            GlideUtils.loadLocalImage(mContext, R.mipmap.img_picture_selector, img);
        } else {
            GlideUtils.loadImage(mContext, item.getUrl(), img);
        }
    }

    public void addDatasToIndex(int index, ArrayList<NetImageEntity> datas) {
        mDatas.addAll(index, datas);
        notifyDataSetChanged();
    }
}
