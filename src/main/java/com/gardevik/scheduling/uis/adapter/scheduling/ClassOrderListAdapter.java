/*
 * Renders a mixed search-result list of tip rows, group rows and shift rows. Three delegates,
 * registered under view types 1 to 3, each claim items by their runtime type. Shift rows colour
 * every occurrence of searchWord in the shift name with the accent colour. searchWord is read only
 * at bind time, so call setSearchWord before binding; a null or empty word shows the plain name.
 */
package com.gardevik.scheduling.uis.adapter.scheduling;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrdeListEntity;
import com.gardevik.scheduling.entity.staff.ClassGroupEntity;
import com.gardevik.scheduling.entity.staff.ClassOrderTipEntity;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 排班搜索列表适配器
 */
public class ClassOrderListAdapter extends MultiItemTypeAdapter<ClassOrdeListEntity> {
    private String searchWord;


    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public ClassOrderListAdapter(Context context, List<ClassOrdeListEntity> items) {
        super(context, items);

        addItemViewDelegate(1, new ClassTipDelegate());
        addItemViewDelegate(2, new ClassGroupDelegate());
        addItemViewDelegate(3, new ClassDelegate());
    }

    //   查询关键字所在顺序集合，则把该字全变色
    private List<Integer> getSearchIndex(List<Integer> dst, String srcName, int len) {

        // Recursively collects the start positions of searchWord in the original name. Each call
        // searches the remaining suffix and records the match plus the offset len. It then
        // recurses from one character past the match start, so overlapping matches are kept. For
        // example, "aa" in "aaa": index 0 records 0; the suffix "aa" at offset 1 records 1; the
        // suffix "a" has no match; the result is [0, 1].
        if (dst == null || srcName == null)
            return dst;
        int searchLength = srcName.length();
        int index = srcName.indexOf(searchWord);
        if (index > -1 && index < searchLength) {
            dst.add(index + len);

            // The method stops when the match starts at the last character, since nothing would
            // remain after it.
            if (index < searchLength - 1)
                dst = getSearchIndex(dst, srcName.substring(1 + index), len + 1 + index);
        }
        return dst;
    }


    /**
     * Tip rows show the ClassOrderTipEntity's text in the tip layout.
     */
    private class ClassTipDelegate implements ItemViewDelegate<ClassOrdeListEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_staff_list_tip;
        }

        @Override
        public boolean isForViewType(ClassOrdeListEntity item, int position) {
            return item instanceof ClassOrderTipEntity;
        }

        @Override
        public void convert(CommonHolder holder, ClassOrdeListEntity staffImplements, int position) {

            holder.setText(R.id.tv_name, ((ClassOrderTipEntity) staffImplements).getTips());
        }
    }

    /**
     * Group headers reuse the shift row layout and set only tv_name to the group name. They leave
     * tv_detail as the layout defines it.
     */
    private class ClassGroupDelegate implements ItemViewDelegate<ClassOrdeListEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.class_order_list_item;
        }

        @Override
        public boolean isForViewType(ClassOrdeListEntity item, int position) {
            return item instanceof ClassGroupEntity;
        }

        @Override
        public void convert(CommonHolder holder, ClassOrdeListEntity staffImplements, int position) {
            holder.setText(R.id.tv_name, ((ClassGroupEntity) staffImplements).getName());

        }
    }

    private class ClassDelegate implements ItemViewDelegate<ClassOrdeListEntity> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.class_order_list_item;
        }

        @Override
        public boolean isForViewType(ClassOrdeListEntity item, int position) {
            return item instanceof ClassGroupEntity.SchedulingBean;
        }

        @Override
        public void convert(CommonHolder holder, ClassOrdeListEntity staffImplements, int
                position) {
            // Shift rows hide tv_detail from the shared layout.
            holder.setVisible(R.id.tv_detail, false);
            ClassGroupEntity.SchedulingBean schedulingBean = (ClassGroupEntity.SchedulingBean) staffImplements;
            CharSequence name = schedulingBean.getNameX();
            if (!TextUtils.isEmpty(searchWord)) {
                String srcName = schedulingBean.getNameX();
                SpannableString spanString = new SpannableString(srcName);

                // A fresh list is passed in with offset 0, so the positions refer to the whole
                // name.
                List<Integer> searchIndex = getSearchIndex(new ArrayList<Integer>(), srcName, 0);
                if (searchIndex != null && searchIndex.size() > 0) {

                    // Each recorded start gets its own accent span covering searchWord's length,
                    // so overlapping matches produce overlapping spans.
                    for (int index : searchIndex) {
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
                        spanString.setSpan(span, index, index + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The spanned text replaces the plain name only when at least one match was
                    // found.
                    name = spanString;
                }
            }
            holder.setText(R.id.tv_name, name);

        }
    }


}
