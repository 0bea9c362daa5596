/*
 * Deprecated two-layout adapter that chooses a row layout by runtime class rather than by apply
 * type. MyClassOrderEntity instances get the class-order layout and every other item gets the
 * general apply layout. The class-order delegate shows the apply_class_name view and sets the type
 * label only for exchange-class items.
 */
package com.gardevik.scheduling.uis.activities.mine.adapter;

import android.content.Context;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MyClassOrderEntity;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.List;

@Deprecated
public class MyAuditAdapter extends MultiItemTypeAdapter<MyApplyItemEntity> {

    private Context context;

    public MyAuditAdapter(Context context, List<MyApplyItemEntity> datas) {
        super(context, datas);
        this.context = context;
        addItemViewDelegate(1,new MyApplyDelegate());
        addItemViewDelegate(2,new MyClassOrderDelegate());
    }

    public class MyApplyDelegate implements ItemViewDelegate<MyApplyItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_my_apply_item;
        }

        @Override
        public boolean isForViewType(MyApplyItemEntity item, int position) {
            return !(item instanceof MyClassOrderEntity);
        }

        @Override
        public void convert(CommonHolder holder, MyApplyItemEntity myApplyItemEntity, int position) {

        }


    }

    public class MyClassOrderDelegate implements ItemViewDelegate<MyApplyItemEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.activity_my_class_order_item;
        }

        @Override
        public boolean isForViewType(MyApplyItemEntity item, int position) {
            // Selection here is by subclass. A null item gives false here and true in
            // MyApplyDelegate, so it lands in the general layout.
            return item instanceof MyClassOrderEntity;
        }

        @Override
        public void convert(CommonHolder holder, MyApplyItemEntity myApplyItemEntity, int position) {
            // The cast relies on isForViewType having admitted only MyClassOrderEntity instances;
            // any other item reaching this convert would throw ClassCastException.
            MyClassOrderEntity applyItemEntity = (MyClassOrderEntity) myApplyItemEntity;
            // For an exchange class, the name view is shown and tv_type is set to 换班 (shift swap);
            // otherwise the name view is hidden and tv_type keeps whatever text it had.
            if (applyItemEntity.isExchangeClass()){
                holder.setVisible(R.id.apply_class_name, true);
                holder.setText(R.id.tv_type, "换班");
            } else
                holder.setVisible(R.id.apply_class_name, false);
        }
    }
}
