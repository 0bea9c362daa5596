/*
 * Binds one staff slot of a template shift, showing only the name, scheduled start and end times,
 * and avatar; it handles no status, clocks or score. As in StaffClassOrderAdapter, a null name
 * means a vacant slot and an empty name means an anonymous user. removeItem drops a slot from the
 * backing list and refreshes.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;

import java.util.List;

/**
 * @Description: 复制模板 员工班适配器
 */
public class TemplateStaffClassOrderAdapter extends BaseAdapter<ClassOrderEntity.SchedulingBean.StaffBean> {
    private Context context;

    public TemplateStaffClassOrderAdapter(Context context, int layoutId, List<ClassOrderEntity.SchedulingBean.StaffBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(CommonHolder holder, ClassOrderEntity.SchedulingBean.StaffBean item, int position) {
        if (item.getName() == null)
            holder.setText(R.id.class_order_staff_name, "空缺班");
        else
            holder.setText(R.id.class_order_staff_name, TextUtils.isEmpty(item.getName()) ? "匿名用户" : item.getName());
        holder.setText(R.id.class_order_item_on_work_time, "上班时间：" + item.getStartTime());

        holder.setText(R.id.class_order_item_off_work_time, "下班时间：" + item.getEndTime());

        String imgHead = item.getImgHead();
        // Without an avatar URL, the image is cleared so a recycled row shows no earlier picture,
        // and tv_name_avar shows the placeholder or the text from StaffUtil.getShowName. With a
        // URL, the image is loaded as a circle.
        if (TextUtils.isEmpty(imgHead)){
            ImageView emptyHeadView = holder.getView(R.id.img_head);
            emptyHeadView.setImageDrawable(null);
            if (item.getName() == null)
                holder.setText(R.id.tv_name_avar, "空缺班");
            else
                holder.setText(R.id.tv_name_avar, TextUtils.isEmpty(item.getName()) ? "匿名用户" : StaffUtil.getShowName(item.getName()));

        }else {
            ImageView imageView = holder.getView(R.id.img_head);

            GlideUtils.loadCircleImage(context, imgHead, imageView);


        }

    }

    /**
     * Removes the entity by equals and refreshes the whole list. Nothing happens when the list is
     * null; an absent entity still triggers the refresh.
     */
    public void removeItem(ClassOrderEntity.SchedulingBean.StaffBean entity) {
        if (mItems != null) {
            mItems.remove(entity);
            notifyDataSetChanged();
        }
    }
}
