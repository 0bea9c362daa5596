/*
 * Binds a list of column entities to reusable rows, each a single check box whose text is the
 * entity's name and whose check state mirrors isSelected. The adapter keeps the caller's list
 * itself, so changes the caller makes to an entity show once the list is redrawn.
 */
package com.gardevik.scheduling.uis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.gardevik.scheduling.entity.EnterpriseSituationRowEntity;
import com.gardevik.scheduling.R;

import java.util.List;

/**
 * Column chooser rows of the enterprise overview: the column name, checked when shown. The list
 * item click toggles the entity; the check box itself takes no clicks.
 */
public class EnterpriseSituationRowAdapter extends BaseAdapter {

    private Context mContext;
    private List<EnterpriseSituationRowEntity> datas;

    public EnterpriseSituationRowAdapter(Context context, List<EnterpriseSituationRowEntity> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public EnterpriseSituationRowEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both the text and the check state are set again below,
        // so a row never keeps a previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_situation_row, parent, false);
        }
        CheckBox cbRow = (CheckBox) convertView.findViewById(R.id.cb_row);
        EnterpriseSituationRowEntity item = getItem(position);
        cbRow.setText(item.getName());
        cbRow.setChecked(item.isSelected());
        return convertView;
    }
}
