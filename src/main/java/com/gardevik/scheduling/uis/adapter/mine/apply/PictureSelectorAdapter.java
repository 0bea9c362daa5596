package com.gardevik.scheduling.uis.adapter.mine.apply;

import android.content.Context;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.io.File;

/**
 * Grid of picked pictures (a File, or a path/url String) followed by an "add" footer while fewer
 * than getMaxSize() pictures are shown.
 */
public class PictureSelectorAdapter extends BaseAdapterWithHF<Object> {

    public PictureSelectorAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_picture_selector;
    }

    @Override
    protected int getFooterLayoutId() {
        return R.layout.item_picture_add;
    }

    @Override
    public int getFooterCount() {
        return mDatas.size() < getMaxSize() ? 1 : 0;
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        String uri = item instanceof File ? ((File) item).getAbsolutePath() : (String) item;
        GlideUtils.loadImage(mContext, uri, (ImageView) holder.getView(R.id.img_picture));
    }
}
