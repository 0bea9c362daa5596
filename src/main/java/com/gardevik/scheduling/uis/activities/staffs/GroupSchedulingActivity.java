/*
 * Lists the shifts of one group for editing, followed by an add row, and lets the user delete a
 * shift by swiping or open a screen to add one. The group id comes from the intent. getGroupInfo
 * fetches the group's edit data and rebuilds mItems. It runs on start, from the state layout's
 * retry action, after the add screen returns data, and on any GroupSchedulingEntity event from the
 * event bus. The activity is registered on the default bus from initViews until onDestroy, and on
 * back it posts the remaining shifts as a list event.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.gson.JsonElement;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.GroupEditEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingAddEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.GroupSchedulingAdapter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshActivity;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSchedulingActivity extends BaseRefreshActivity implements SwipeItemClickListener {

	@BindView(R.id.pre_recycler_view)
	SwipeMenuRecyclerView mRecyclerView;
	@BindView(R.id.stateLayout)
	StateLayout stateLayout;
	private GroupSchedulingAdapter mAdapter;
	/**
	 * After a successful load this holds the shift rows followed by exactly one
	 * GroupSchedulingAddEntity; it is shared with the adapter.
	 */
	private List<GroupSchedulingEntity> mItems = new ArrayList<>();
	/**
	 * Group whose shifts are shown, read from the value_2 extra, 0 if absent.
	 */
	private long groupId;


	@Override
	public int getContentViewId() {
		return R.layout.activity_group_scheduling;
	}


	@Override
	protected String getTitleText() {
		return "编辑班次";
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
		stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stateLayout.showProgressView("正在加载");
				getGroupInfo();
			}
		});
		stateLayout.showProgressView("正在加载");
		initRecyclerView();
		// Pull-to-refresh is turned off; reloads come only from the retry action, the add screen
		// result or bus events, so onRefresh does nothing.
		mLayoutRefresh.setEnabled(false);
		EventBus.getDefault().register(this);
		// Read before the first getGroupInfo call, which sends this id.
		groupId = getIntent().getLongExtra("value_2", 0);
		getGroupInfo();
	}

	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new GroupSchedulingAdapter(this, mItems);
		mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
				.color(0xfff5f5f5)
				.sizeResId(R.dimen.spacing_small)
				.build());
		// Rows cannot be dragged or swiped away; a swipe only reveals the delete menu.
		mRecyclerView.setLongPressDragEnabled(false);
		mRecyclerView.setItemViewSwipeEnabled(false);
		mRecyclerView.setSwipeItemClickListener(this);
		initDeleteAndDrag();
		mRecyclerView.setAdapter(mAdapter);
	}

	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			// Every row gets the delete item, including the add row; the click listener ignores it
			// there.
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			SwipeMenuItem deleteItem = new SwipeMenuItem(GroupSchedulingActivity.this)
					.setBackground(R.color.red)
					.setText("删除")
					.setTextColor(Color.WHITE)
					.setTextSize(14)
					.setWidth(ScreenUtil.dp2px(80))
					.setHeight(height);
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};

	private void initDeleteAndDrag() {
		mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
		mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
			@Override
			public void onItemClick(final SwipeMenuBridge menuBridge) {
				// The add row is not a shift, so its menu is just closed, with no dialog or
				// request.
				if (mItems.get(menuBridge.getAdapterPosition()) instanceof GroupSchedulingAddEntity) {
					menuBridge.closeMenu();
					return;
				}
				CommonUtil.showDialog(GroupSchedulingActivity.this, "确认删除此班次", new CommonUtil.DialogClickListener() {
					@Override
					public void onSure() {
						menuBridge.closeMenu();
						// The row is looked up again by adapter position when the user confirms,
						// not when the menu item was clicked.
						deleteItem(mItems.get(menuBridge.getAdapterPosition()));
					}
				}).show();
			}
		});
	}

	private void deleteItem(final GroupSchedulingEntity item) {
		// Shifts flagged as not deletable are refused locally with a toast, and no request is
		// sent.
		if (!item.isCanDelete()) {
			showToast("默认班次不能被删除");
			return;
		}
		showProgressDialog("请稍后...");
		NetService.getInstance().shiftDelete(item.getObjectId()).compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
			@Override
			protected void onResultError(ApiException ex) {
				hideProgress();
				showToast(ex.getDisplayMessage());
			}

			@Override
			public void onNext(JsonElement jsonElement) {
				hideProgress();
				// The item is removed by identity only after the server confirms, so a failed
				// request leaves the row in place.
				mItems.remove(item);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getGroupInfo() {
		NetService.getInstance().groupEditInfo(groupId).compose(bindLifeCycle()).subscribe(new AbsAPICallback<GroupEditEntity>() {
			@Override
			protected void onResultError(ApiException ex) {
				showToast(ex.getDisplayMessage());
				stateLayout.showErrorView();
			}

			@Override
			public void onNext(GroupEditEntity groupEditEntity) {
				// A null response shows the empty view. On error a toast is shown and the
				// error view is displayed.
				if (groupEditEntity != null) {
					mItems.clear();
					// The add row gets setCanDelete(true), but the swipe listener's instanceof
					// check stops it before deleteItem is reached.
					GroupSchedulingAddEntity addEntity = new GroupSchedulingAddEntity();
					addEntity.setCanDelete(true);
					mItems.add(addEntity);
					if (groupEditEntity.getScheduling() != null) {
						// Shifts are inserted at index 0 so the add row stays last; for example,
						// shifts A and B give A, B, add row. With no shift list, only the add row
						// is shown.
						mItems.addAll(0, groupEditEntity.getScheduling());
					}
					mAdapter.notifyDataSetChanged();
					stateLayout.showContentView();
				} else {
					stateLayout.showEmptyView();
				}
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request 4001 that carries an intent triggers a reload, whatever the
		// resultCode.
		if (data != null && requestCode == 4001) {
			getGroupInfo();
		}
	}

	/**
	 * Any non-null GroupSchedulingEntity posted on the bus shows the progress view and reloads the
	 * whole list from the server; the event's fields are not used.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGroupScheduingChanged(GroupSchedulingEntity groupSchedulingEntity) {
		if (groupSchedulingEntity != null) {
			stateLayout.showProgressView();
			getGroupInfo();
		}
	}


	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onItemClick(View itemView, int position) {
		GroupSchedulingEntity item = mItems.get(position);
		// Only the add row reacts to a click. It forwards the group id and this screen's own
		// value_3 extra, with the request code 4001 that onActivityResult checks.
		if (item instanceof GroupSchedulingAddEntity) {//新增
			Bundle bundle = new Bundle();
			bundle.putLong("value_2", groupId);
			bundle.putLong("value_3", getIntent().getLongExtra("value_3", 0));
			startActivityForResult(AddGroupSchedulingActivity.class, 4001, bundle);
		}
	}

	@Override
	public void onBackPressed() {
		// Collects shifts in display order, skipping nulls and the add row, and posts them before
		// closing; this activity's own subscriber does not receive the event, because its type is
		// a List, not a GroupSchedulingEntity.
		final List<GroupSchedulingEntity> result = new ArrayList<>();
		for (GroupSchedulingEntity item : mItems) {
			if (item != null) {
				if (!(item instanceof GroupSchedulingAddEntity)) {
					result.add(item);
				}
			}
		}
		EventBus.getDefault().post(result);
		super.onBackPressed();
	}
}
