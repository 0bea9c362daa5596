/*
 * Searches all shifts by name and hands the chosen one back over EventBus. loadData fetches every
 * group with its schedules, keeps a flat copy of all shifts in datas and shows them under a 班次
 * header in mItems. Every edit in the search box calls filter, which rebuilds mItems from datas by
 * substring match on the shift name and passes the word to the adapter. Picking a shift posts
 * ClassOrderListFinishEntity and then the shift, and closes the screen, so an open
 * ClassOrderListActivity closes too.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ClassOrdeListEntity;
import com.gardevik.scheduling.entity.ClassOrderListFinishEntity;
import com.gardevik.scheduling.entity.staff.ClassGroupEntity;
import com.gardevik.scheduling.entity.staff.ClassOrderTipEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.scheduling.ClassOrderListAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassOrderSearchActivity
    extends BaseStateRefreshingLoadingActivity<ClassOrdeListEntity> {
  /**
   * The latest text from the search box; it stays null until the first edit.
   */
  private String search;
  @Override public int getContentViewId() {
    return R.layout.activity_staff_search;
  }

  /**
   * The unfiltered shifts from the last fetch, without the header row; filter reads only from
   * here, so both narrowing and widening the query work.
   */
  ArrayList<ClassGroupEntity.SchedulingBean>datas = new ArrayList<>();

  @BindView(R.id.ed_staff_search)
  EditText edStaffSearch;

  @Override protected String getTitleText() {
    return "班次查询" ;
  }

  @Override protected void initViews(Bundle savedInstanceState) {
    super.initViews(savedInstanceState);
    edStaffSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Filtering runs on every change, so each keystroke rebuilds the shown list from datas.
        search = editable.toString();
        filter();
      }
    });

  }






  /**
   * On failure the page counter steps back but never below 0; load-more is switched off on every
   * call because a single request returns all shifts.
   */
  @Override protected void refreshComplete(boolean loadSuccess) {
    if (!loadSuccess) {
      if (mCurrPage > 0) {
        mCurrPage--;
      }
    }
    mAdapter.notifyDataSetChanged();
    mSwipeRefreshHelper.refreshComplete();
    mSwipeRefreshHelper.setLoadMoreEnable(false);
  }

  @Override protected MultiItemTypeAdapter<ClassOrdeListEntity> getAdapter() {
    return new ClassOrderListAdapter(this, mItems);
  }

  /**
   * page is not used: every call fetches all groups, so the result is the same for any page.
   */
  @Override protected void loadData(int page) {
    NetService.getInstance().getGroupAndScheduling().compose(bindLifeCycle())
        .subscribe(new AbsAPICallback<List<ClassGroupEntity>>() {

          @Override protected void onResultError(ApiException ex) {
            refreshComplete(false);
            showState(3);
            showToast(ex.getDisplayMessage());
          }

          @Override public void onNext(List<ClassGroupEntity> classGroupEntities) {
            refreshComplete(true);
            // mItems and datas are cleared together so the shown list and the filter source stay
            // in step.
            mItems.clear();
            datas.clear();
            if (classGroupEntities == null) {
              showToast("获取数据失败");
            } else {
              // Only the 班次 header is added here; groups themselves are not listed, just their
              // shifts.
              ClassOrderTipEntity tips = new ClassOrderTipEntity("班次");
              mItems.add(tips);

              for (ClassGroupEntity classGroupEntity : classGroupEntities) {
                List<ClassGroupEntity.SchedulingBean> scheduling = classGroupEntity.getScheduling();
                if (scheduling == null) {
                  continue;
                }
                mItems.addAll(scheduling);
                datas.addAll(scheduling);
              }
              mAdapter.notifyDataSetChanged();
              showState(0);
            }
          }
        });
  }

  /**
   * An empty or null query restores every shift from datas, without the header. A non-empty query
   * keeps the shifts whose name contains it and skips unnamed shifts; the match is case-sensitive,
   * so "Day" matches "Day shift" but not "day".
   */
  private void filter() {
    //filter data
    mItems.clear();
    if (!TextUtils.isEmpty(search)) {
      List<ClassOrdeListEntity> filters = new ArrayList<>();
      for (int i = 0; i < datas.size(); i++) {
        ClassGroupEntity.SchedulingBean schedulingBean = datas.get(i);
        //Name empty
        if (TextUtils.isEmpty(schedulingBean.getNameX())) {
          continue;
        }
        if (schedulingBean.getNameX().contains(search)) {
          filters.add(schedulingBean);
        }
      }
      mItems.addAll(filters);
    } else {
      mItems.addAll(datas);
    }
    ((ClassOrderListAdapter)mInnerAdapter).setSearchWord(search);
    refreshComplete(true);
  }

  /**
   * On the first page, fewer than two items counts as empty; after a successful fetch the list
   * always starts with the header row, so a header alone shows the empty view.
   */
  @Override protected void initState(boolean loadSuccess) {
    if (loadSuccess) {
      if (mCurrPage == 0 && (mItems.size() < 2)) {
        stateLayout.showEmptyView(getString(R.string.empty));
      } else {
        stateLayout.showContentView();
      }
    } else {
      // A failure on a later page leaves the current view as it is.
      if (mCurrPage == 0) {
        stateLayout.showErrorView(getString(R.string.error));
      }
    }
  }


  /**
   * Header rows ignore taps. Any other item is posted right after the finish event, and then this
   * screen closes.
   */
  @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, ClassOrdeListEntity item, int position) {
    super.onItemClick(view, holder, item, position);
    if (item instanceof ClassOrderTipEntity) {
      return;
    }
        EventBus.getDefault().post(new ClassOrderListFinishEntity());
        EventBus.getDefault().post(item);
        finish();
  }
}
