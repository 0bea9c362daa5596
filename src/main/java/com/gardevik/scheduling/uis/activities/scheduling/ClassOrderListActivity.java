/*
 * Shows a selectable list of groups and shifts and hands the chosen shift back over EventBus. In
 * top-level mode, loadData fetches every group with its schedules from NetService and builds a
 * single list. That list holds a 小组 header, the groups, a 班次 header, and then each group's shifts,
 * sorted and prefixed with the group name. Tapping a group opens a second instance of this
 * activity in group mode, which lists only that group's shifts, taken from the intent. Tapping a
 * shift posts it and finishes; in group mode it first posts ClassOrderListFinishEntity, and
 * finishActivity closes every registered instance when it receives that event.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrdeListEntity;
import com.gardevik.scheduling.entity.ClassOrderListFinishEntity;
import com.gardevik.scheduling.entity.staff.ClassGroupEntity;
import com.gardevik.scheduling.entity.staff.ClassOrderTipEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.scheduling.ClassOrderListAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 班次列表
 */
public class ClassOrderListActivity extends BaseStateLoadingActivity implements
    MultiItemTypeAdapter.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * isGroup and groupData come from the intent extras value_1 and value_2; onItemClick sets both
   * when it opens a group, and together they decide which branch of loadData runs.
   */
  private boolean isGroup;
  private ClassGroupEntity groupData;

  @Override
  public int getContentViewId() {
    return R.layout.activity_class_list;
  }

  @BindView(R.id.pre_recycler_view)
  RecyclerView recyclerView;

  @BindView(R.id.pre_refresh)
  SwipeRefreshLayout refreshLayout;

  private ClassOrderListAdapter mAdapter;
  /**
   * datas is the adapter's backing list, shared by reference: loadData clears and refills this
   * same object and then notifies the adapter, so the field must not be reassigned after
   * initRecyclerView.
   */
  private ArrayList<ClassOrdeListEntity> datas;

  @Override protected String getTitleText() {
    return "班次选择";
  }

  /**
   * Registering here pairs with the unregister in onDestroy, and lets a child list or the search
   * screen close this one through finishActivity.
   */
  @Override protected void initViews(Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    isGroup = getIntent().getBooleanExtra("value_1", false);
    groupData = getIntent().getParcelableExtra("value_2");
    refreshLayout.setOnRefreshListener(this);
    initRecyclerView();
  }

  private void initRecyclerView() {
    datas = new ArrayList<>();
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(
        R.dimen.spacing_divider)
        .color(getResources().getColor(R.color.black_divider))
        .build());
    // The adapter is built on datas itself, which is why later updates only mutate the list and
    // call notifyDataSetChanged.
    mAdapter = new ClassOrderListAdapter(this, datas);
    mAdapter.setOnItemClickListener(this);
    recyclerView.setAdapter(mAdapter);
  }

  /**
   * Opens the shift search; a pick there posts ClassOrderListFinishEntity, which closes this list
   * as well.
   */
  @OnClick({ R.id.ll_staff_search }) public void onSearchClicked() {
    startActivity(ClassOrderSearchActivity.class);
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Group mode shows the shifts carried in the intent with no network call; otherwise the full
   * group list is fetched. A pull-to-refresh also lands here through onRefresh.
   */
  @Override protected void loadData() {
    if (isGroup || groupData != null) {
      datas.clear();
      if (groupData.getScheduling() == null || groupData.getScheduling().size() == 0) {
        // 没有数据
        loadingComplete(1);
      } else {
        datas.addAll(groupData.getScheduling());
        mAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        loadingComplete(0);
      }
    } else {
      NetService.getInstance().getGroupAndScheduling().compose(bindLifeCycle())
          .subscribe(new AbsAPICallback<List<ClassGroupEntity>>() {

            @Override protected void onResultError(ApiException ex) {
              loadingComplete(3);
              showToast(ex.getDisplayMessage());
            }

            @Override public void onNext(List<ClassGroupEntity> classGroupEntities) {
              datas.clear();
              if (classGroupEntities == null) {
                showToast("获取数据失败");
              } else {
                // Header rows and data rows share datas, so the adapter renders both kinds; the
                // two ClassOrderTipEntity entries act as section titles.
                ClassOrderTipEntity tips = new ClassOrderTipEntity("小组");
                datas.add(tips);
                datas.addAll(classGroupEntities);
                tips = new ClassOrderTipEntity("班次");
                datas.add(tips);
                for (ClassGroupEntity classGroupEntity : classGroupEntities) {
                  List<ClassGroupEntity.SchedulingBean> scheduling =
                      classGroupEntity.getScheduling();
                  if (scheduling == null) {
                    continue;
                  }

                  // Each shift gets a sort number before sorting: -1 for the shift named 默认班次 and
                  // its objectId for the others. Its name is then rewritten in place, so group A
                  // with shift Day becomes 【A】Day.
                  for (int i = 0; i < scheduling.size(); i++) {
                    // 默认班次
                    if ("默认班次".equals(scheduling.get(i).getNameX())) {
                      scheduling.get(i).setSortNumber(-1);
                    } else {
                      scheduling.get(i).setSortNumber(scheduling.get(i).getObjectId());
                    }
                    scheduling.get(i).setNameX("【" + classGroupEntity.getName() + "】"+scheduling.get(i).getNameX());
                  }
                  // The sort runs inside each group, so the groups keep their fetched order and
                  // only each group's own shifts are reordered.
                  Collections.sort(scheduling);
                  datas.addAll(scheduling);
                }
                mAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                loadingComplete(0);
              }
            }
          });
    }
  }

  /**
   * A group opens a nested copy of this screen in group mode; a shift is passed to whatever
   * subscribes to SchedulingBean events, and this screen closes.
   */
  @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
    if (item instanceof ClassGroupEntity) {
      ClassGroupEntity groupEntity = (ClassGroupEntity) item;
      Bundle bundle = new Bundle();
      // These are the same keys initViews reads, so the child takes the group-mode branch of
      // loadData.
      bundle.putBoolean("value_1", true);
      bundle.putParcelable("value_2", groupEntity);
      startActivity(ClassOrderListActivity.class, bundle);
    } else if (item instanceof ClassGroupEntity.SchedulingBean) {

      if (isGroup) {
        // Posted before the bean so the parent list finishes too; in top-level mode only this
        // instance finishes.
        EventBus.getDefault().post(new ClassOrderListFinishEntity());
      }
      ClassGroupEntity.SchedulingBean bean = (ClassGroupEntity.SchedulingBean) item;
      EventBus.getDefault().post(bean);
      finish();
    }
  }

  /**
   * Runs on the main thread for any ClassOrderListFinishEntity that is posted, including one
   * posted by this same instance or by ClassOrderSearchActivity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void finishActivity(ClassOrderListFinishEntity entity) {
    if (entity != null) {
      finish();
    }
  }

  @Override public void onRefresh() {
    loadData();
  }
}
