/*
 * Builds the staff list from a mixed list of StaffImplements, where each delegate claims its items
 * by instanceof: tip rows, classify rows (including StaffLocation ones), person rows and an empty
 * placeholder. The constructor flag canChoosed shows a choose toggle on classify and person rows,
 * widens their divider inset, and sends toggle taps to OnChooseClickListener with the item at the
 * holder's current adapter position. When a search word is set, every match of it in a person's
 * name is coloured with the accent colour. getSearchIndex finds the start offsets of those
 * matches.
 */
package com.gardevik.scheduling.uis.adapter.staff;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.StaffEmptyEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTip;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.ItemViewDelegate;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员列表
 */
public class StaffAdapter extends MultiItemTypeAdapter<StaffImplements> {

    /**
     * Fixed at construction, and read by both the person and the classify delegate on every bind.
     */
    private boolean canChoosed;
    private OnChooseClickListener onChooseClickListener;


    /**
     * Read only while person rows bind, and setSearchWord does not rebind, so the caller must
     * notify the adapter for the highlight to change.
     */
    private String searchWord;


    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public StaffAdapter(Context context, List<StaffImplements> items, boolean canChoosed, OnChooseClickListener onChooseClickListener) {
        super(context, items);
        this.canChoosed = canChoosed;
        this.onChooseClickListener = onChooseClickListener;

        // Keys 1 to 4 are the view type ids the base adapter registers for these delegates.
        addItemViewDelegate(1, new StaffTipDelegate());
        addItemViewDelegate(2, new StaffClassifyDelegate());
        addItemViewDelegate(3, new StaffPersonDelegate());
        addItemViewDelegate(4, new StaffEmptyDelegate());
    }

    // Collects every start index of searchWord in srcName; len is the offset of srcName within the full name
    private List<Integer> getSearchIndex(List<Integer> dst, String srcName, int len) {
        // Each call records one match and recurses on the text after that match's first character,
        // adding the skipped length to len, so the offsets stay relative to the full name. Example
        // with searchWord "ab" and srcName "xabab": a match at 1 is added, then "bab" is searched
        // with len 2, giving 1+2=3, then "b" with len 4 finds nothing, so the result is [1, 3].
        if(dst == null || srcName == null) {
            return dst;
        }
        int searchLength = srcName.length();
        int index = srcName.indexOf(searchWord);
        if (index > -1 && index < searchLength) {
            dst.add(index + len);
            // A match at the last character leaves no text to search, so the recursion stops
            // there. Because the search restarts one character after each match start, overlapping
            // matches are found too.
            if (index < searchLength - 1) {
                dst = getSearchIndex(dst, srcName.substring(index + 1), len + index + 1);
            }
        }
        return dst;
    }

    public interface OnChooseClickListener {
        void onChooseClick(View view, RecyclerView.ViewHolder viewHolder, StaffImplements staffImplements, int position);
    }

    private class StaffTipDelegate implements ItemViewDelegate<StaffImplements> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_staff_list_tip;
        }

        @Override
        public boolean isForViewType(StaffImplements item, int position) {
            return item instanceof StaffTip;
        }

        @Override
        public void convert(CommonHolder holder, StaffImplements staffImplements, int position) {
            StaffTip staffTip = (StaffTip) staffImplements;
            holder.setText(R.id.tv_name, staffTip.getTip());
        }
    }

    private class StaffPersonDelegate implements ItemViewDelegate<StaffImplements> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_staff_list_classify;
        }

        @Override
        public boolean isForViewType(StaffImplements item, int position) {
            return item instanceof StaffPerson;
        }

        @Override
        public void convert(final CommonHolder holder, StaffImplements staffImplements, int position) {
            StaffPerson staffPerson = (StaffPerson) staffImplements;

            // The toggle's selected state mirrors isChoosed on every bind, so recycled rows never
            // keep an old selection.
            holder.getView(R.id.tv_choose).setSelected(staffPerson.isChoosed());

            View lineBean = holder.getView(R.id.line_bean);
            if (canChoosed) {
                // The divider starts 116dp in when the toggle is shown and 74dp in when it is not.
                lineBean.setPadding(ScreenUtil.dp2px(116), 0, 0, 0);
                holder.setOnClickListener(R.id.tv_choose, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onChooseClickListener != null) {
                            // The position is read at tap time instead of using the bind position,
                            // so rows moved or inserted since the bind still map to the right item
                            // in mItems.
                            int position = holder.getAdapterPosition();
                            onChooseClickListener.onChooseClick(view, holder, mItems.get(position), position);
                        }
                    }
                });
            } else {
                lineBean.setPadding(ScreenUtil.dp2px(74), 0, 0, 0);
                // Clearing the listener stops a recycled row from keeping a handler set while it
                // was choosable.
                holder.setOnClickListener(R.id.tv_choose, null);
            }

            if (TextUtils.isEmpty(staffPerson.getImgHead())) {
                // An objectId of -1 shows the fixed text in the avatar circle, and otherwise the
                // text comes from the name through StaffUtil.getShowName.
                if(staffPerson.getObjectId() == -1){
                    holder.setText(R.id.tv_name_avar,"已邀");
                }else{
                    holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(staffPerson.getName()));
                }
                holder.setVisible(R.id.tv_name_avar, true);
                holder.setVisible(R.id.img_head, false);
            } else {
                // With a head image URL, Glide loads it as a circle and the text avatar is hidden.
                GlideUtils.loadCircleImage(mContext, staffPerson.getImgHead(), (ImageView) holder.getView(R.id.img_head));
                holder.setVisible(R.id.tv_name_avar, false);
                holder.setVisible(R.id.img_head, true);
            }
            holder.setVisible(R.id.tv_choose, canChoosed);
            holder.setVisible(R.id.tv_detail, false);


            CharSequence sequence = staffPerson.getName();
            // With no search word, or no match, the plain name is shown.
            if (!TextUtils.isEmpty(searchWord)) {
                String srcName = staffPerson.getName();
                SpannableString spanString = new SpannableString(srcName);
                List<Integer> indexes = getSearchIndex(new ArrayList<Integer>(), srcName, 0);
                String ktString = searchWord;
                if (indexes != null && indexes.size() > 0) {
                    for (int index : indexes) {
                        // A new span is made for each match, because setting the same span object
                        // again would move it rather than add a second range.
                        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent));
                        // For "xabab" and "ab", the spans cover [1,3) and [3,5). The exclusive
                        // flags keep text typed at either edge uncoloured.
                        spanString.setSpan(span, index, index + ktString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sequence = spanString;
                }

            }
            holder.setText(R.id.tv_name, sequence);

        }
    }

    private class StaffClassifyDelegate implements ItemViewDelegate<StaffImplements> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.fragment_staff_list_classify;
        }

        @Override
        public boolean isForViewType(StaffImplements item, int position) {
            return item instanceof StaffClassify;
        }

        @Override
        public void convert(final CommonHolder holder, StaffImplements staffImplements, int position) {
            holder.getView(R.id.tv_choose).setSelected(staffImplements.isChoosed());

            // Only StaffLocation rows with an objectId of -1 swap the head image for the fixed
            // text, and all other classify rows show img_head.
            if(staffImplements instanceof StaffLocation){
                StaffLocation staffLocation = (StaffLocation)staffImplements;
                if(staffLocation.getObjectId() == -1){
                    holder.setVisible(R.id.img_head,false);
                    holder.setVisible(R.id.tv_name_avar,true);
                    holder.setText(R.id.tv_name_avar,"已邀");
                }else {
                    holder.setVisible(R.id.img_head,true);
                    holder.setVisible(R.id.tv_name_avar,false);
                }
            }else {
                holder.setVisible(R.id.img_head,true);
                holder.setVisible(R.id.tv_name_avar,false);
            }

            View lineBean = holder.getView(R.id.line_bean);
            if (canChoosed) {
                lineBean.setPadding(ScreenUtil.dp2px(116), 0, 0, 0);
                // Same choose handling as person rows: the item is looked up by the holder's
                // adapter position when the tap happens.
                holder.setOnClickListener(R.id.tv_choose, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onChooseClickListener != null) {
                            int position = holder.getAdapterPosition();
                            onChooseClickListener.onChooseClick(view, holder, mItems.get(position), position);
                        }
                    }
                });
            } else {
                lineBean.setPadding(ScreenUtil.dp2px(74), 0, 0, 0);
                holder.setOnClickListener(R.id.tv_choose, null);
            }


            holder.setVisible(R.id.tv_choose, canChoosed);

            // Assumes every item this delegate claims is a StaffClassify, which its isForViewType
            // guarantees.
            String classifyName = StaffUtil.getStaffClassifyName((StaffClassify) staffImplements);
            // For names with these two prefixes, the bracketed part is greyed from "(" through
            // ")". With "待安排小组(3)", the span covers [5,8). Both brackets must be present, since a
            // -1 index would make setSpan throw.
            if (classifyName.startsWith("待安排位置") || classifyName.startsWith("待安排小组")) {
                SpannableString spannableString = new SpannableString(classifyName);
                // "#42000000" is parsed as ARGB, which gives a translucent black.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#42000000")),
                        classifyName.indexOf("("), classifyName.indexOf(")") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.setText(R.id.tv_name, spannableString);
            } else {
                holder.setText(R.id.tv_name, classifyName);
            }
        }
    }

    /**
     * The empty row is a fixed layout, so convert has nothing to bind.
     */
    private class StaffEmptyDelegate implements ItemViewDelegate<StaffImplements> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.layout_staff_empty;
        }

        @Override
        public boolean isForViewType(StaffImplements item, int position) {
            return item instanceof StaffEmptyEntity;
        }

        @Override
        public void convert(final CommonHolder holder, StaffImplements staffImplements, int position) {

        }
    }

}
