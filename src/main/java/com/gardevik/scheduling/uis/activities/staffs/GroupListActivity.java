/*
 * Shows the groups of one location in a list the user can reorder by long-press drag, and sends
 * each new order to the server. A refresh loads the groups for the location id from the launching
 * intent and appends one extra entry flagged as bottom after them. That entry is left out of the
 * id string sent on reorder. The datas list backs the adapter. Loads refill it, drags swap entries
 * in it, and swipe deletes remove rows from it.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.GroupEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.AddGroupListAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupListActivity extends BaseStateRefreshingActivity {
    @BindView(R.id.pre_recycler_view)
    SwipeMenuRecyclerView recyclerView;
    private AddGroupListAdapter mAdapter;
    /**
     * The same list instance is passed to the adapter in initRecylerView, and loadData refills it
     * with clear and addAll rather than reassigning it.
     */
    private ArrayList<GroupEntity> datas;
    /**
     * Location whose groups are listed; it is -1 when the intent has no value_9 extra, and that
     * value is still passed to groupList.
     */
    private long locationId;

    @Override
    protected String getTitleText() {
        return "小组排序";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        locationId = getIntent().getLongExtra("value_9", -1);
        initRecylerView();
    }

    private void initRecylerView() {
        datas = new ArrayList<>();
        mAdapter = new AddGroupListAdapter(datas, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.light_bg)).sizeResId(R.dimen.spacing_small).build());
        // Dragging starts on long press, and swipe-to-dismiss stays off, so a horizontal swipe
        // only opens the swipe menu.
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setItemViewSwipeEnabled(false);
        initDeleteAndDrag();
        recyclerView.setAdapter(mAdapter);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Only rows whose adapter view type is 2 get the red delete item on the right; all
            // other rows get no swipe menu.
            if (viewType == 2) {
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                SwipeMenuItem addItem = new SwipeMenuItem(GroupListActivity.this)
                        .setBackground(R.color.red)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize(14)
                        .setWidth(ScreenUtil.dp2px(80))
                        .setHeight(height);
                swipeRightMenu.addMenuItem(addItem);
            }
        }
    };

    private void initDeleteAndDrag() {
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Removes the row from the local list only; this listener sends no server request
                // for the deletion, though later reorder requests list only the remaining rows.
                datas.remove(menuBridge.getAdapterPosition());
                mAdapter.notifyItemRemoved(menuBridge.getAdapterPosition());
            }
        });
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(final RecyclerView.ViewHolder srcHolder,final RecyclerView.ViewHolder targetHolder) {
                // view type 1 cannot be dragged
                if (srcHolder.getItemViewType() == 1) {
                    return false;
                }
                // Moves are allowed only between rows of the same view type. The list is swapped
                // at once so getGroupIdString sees the new order, but the adapter is told of the
                // move only after the server accepts it.
                if (srcHolder.getItemViewType() == targetHolder.getItemViewType()) {
                    Collections.swap(datas, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                    // Sends the complete ordered id list, not just the two swapped ids; the
                    // request is bound to the activity lifecycle.
                    NetService.getInstance().groupSort(getGroupIdString()).compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            showToast(ex.getDisplayMessage());
                            // Swaps the same two adapter positions back and redraws the whole
                            // list, restoring the order from before the drag.
                            Collections.swap(datas, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(JsonElement jsonElement) {
                            mAdapter.notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
                        }
                    });
                    return true;
                }
                // For rows of different view types, the move is reported as handled even though
                // neither the list nor the server order changes.
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
    }

    /**
     * Joins the object ids of every non-bottom entry in list order, separated by commas, and trims
     * the trailing comma. For example, groups 5 and 7 plus the bottom entry build "5,7," and
     * return "5,7". With one entry or fewer in datas, or only bottom entries, it returns an empty
     * string.
     */
    private String getGroupIdString() {
        StringBuilder sb = new StringBuilder();
        if (datas != null && datas.size() > 1) {
            for (GroupEntity item : datas) {
                if (!item.isbottom()) {
                    sb.append(item.getObjectId()).append(",");
                }
            }
        }
        String string = sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
        return string;
    }

    @Override
    public void onRefresh() {
        loadData(locationId);
    }

    private void loadData(long locationId) {
        NetService.getInstance().groupList(locationId).compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<GroupEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                // State 3 is reported on failure, and datas keeps its previous contents.
                loadingComplete(3);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(List<GroupEntity> groupEntities) {
                // A null or empty result leaves datas untouched and reports state 1; the bottom
                // entry is added only when at least one group came back.
                if (groupEntities != null && groupEntities.size() > 0) {
                    datas.clear();
                    datas.addAll(groupEntities);
                    // The extra entry has only isbottom set, so getGroupIdString skips it and it
                    // never reaches the sort request.
                    GroupEntity entity = new GroupEntity();
                    entity.setIsbottom(true);
                    datas.add(entity);
                    mAdapter.notifyDataSetChanged();
                    loadingComplete(0);
                } else {
                    loadingComplete(1);
                }
            }
        });
    }
}
