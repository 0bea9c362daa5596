package com.leo.afbaselibrary.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.afbaselibrary.R;
import com.leo.afbaselibrary.uis.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar with a fragment container above it. Each tab's fragment is added to the host
 * activity's support FragmentManager on first selection, tagged with the tab title, and is then
 * shown or hidden as tabs change.
 */
public class TabStripView extends LinearLayout {

    /** Title of the tab whose view carries the task count badge. */
    private static final String TASK_TAB_TITLE = "任务";
    private static final String KEY_SELECTED_TAB = "TabStripView.selectedTab";

    private final FrameLayout container;
    private final LinearLayout tabRow;
    private final List<ViewHolder> holders = new ArrayList<>();
    private ViewHolder selected;
    private OnTabSelectedListener listener;

    public TabStripView(Context context) {
        this(context, null);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(R.id.base_tab_container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(Class<?> fragmentClass, TabParam param) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.base_tab_item, tabRow, false);
        tab.setBackgroundColor(ContextCompat.getColor(getContext(), param.backgroundColor));
        final ViewHolder holder = new ViewHolder(holders.size(), fragmentClass, param, tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentSelectedTab(holder.index);
            }
        });
        holder.setSelected(false);
        holders.add(holder);
        tabRow.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Also reports the tab selected so far, so the listener starts with the current tag. */
    public void setTabSelectListener(OnTabSelectedListener tabSelectedListener) {
        listener = tabSelectedListener;
        if (listener != null && selected != null) {
            listener.onTabSelected(selected);
        }
    }

    public int getCurrentSelectedTab() {
        return selected == null ? -1 : selected.index;
    }

    public void setCurrentSelectedTab(int index) {
        if (index < 0 || index >= holders.size()) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (ViewHolder holder : holders) {
            Fragment fragment = manager.findFragmentByTag(holder.tag);
            if (holder.index == index) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(getContext(), holder.fragmentClass.getName());
                    transaction.add(container.getId(), fragment, holder.tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            holder.setSelected(holder.index == index);
        }
        // Committed now so getCurrentFragment finds the fragment straight away.
        transaction.commitNowAllowingStateLoss();
        selected = holders.get(index);
        if (listener != null) {
            listener.onTabSelected(selected);
        }
    }

    /** The fragment of the tab with this tag, or null before that tab was first shown. */
    public BaseFragment getCurrentFragment(String tag) {
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /** The task tab's view; it holds the badge R.id.tv_task_num. */
    public View getTaskView() {
        for (ViewHolder holder : holders) {
            if (TASK_TAB_TITLE.equals(holder.tag)) {
                return holder.tabView;
            }
        }
        return null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_TAB, getCurrentSelectedTab());
    }

    /** Selects the saved tab, or the first one when there is no saved state. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        int index = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_SELECTED_TAB, 0);
        setCurrentSelectedTab(index < 0 ? 0 : index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    public static class TabParam {
        final int backgroundColor;
        final int iconResId;
        final int iconSelectedResId;
        final String title;

        /**
         * @param backgroundColor   color resource of the tab background
         * @param iconResId         icon while not selected
         * @param iconSelectedResId icon while selected
         */
        public TabParam(int backgroundColor, int iconResId, int iconSelectedResId, String title) {
            this.backgroundColor = backgroundColor;
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
        }
    }

    public static class ViewHolder {
        /** Tab title, also the fragment tag. */
        public String tag;
        final int index;
        final Class<?> fragmentClass;
        final TabParam param;
        final View tabView;
        final ImageView icon;
        final TextView title;

        ViewHolder(int index, Class<?> fragmentClass, TabParam param, View tabView) {
            this.tag = param.title;
            this.index = index;
            this.fragmentClass = fragmentClass;
            this.param = param;
            this.tabView = tabView;
            this.icon = (ImageView) tabView.findViewById(R.id.base_tab_icon);
            this.title = (TextView) tabView.findViewById(R.id.base_tab_title);
            title.setText(param.title);
        }

        void setSelected(boolean isSelected) {
            icon.setImageResource(isSelected ? param.iconSelectedResId : param.iconResId);
            title.setTextColor(ContextCompat.getColor(tabView.getContext(),
                    isSelected ? R.color.base_tab_text_selected : R.color.base_tab_text_normal));
        }
    }
}
