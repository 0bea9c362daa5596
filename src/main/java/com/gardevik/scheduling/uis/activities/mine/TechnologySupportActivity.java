/*
 * Shows the service persons as one unpaged list, and each row has a name, a mobile number and a
 * call button that dials that number through AFUtil.toCall. loadData ignores the page and fetches
 * the whole list each time. A null or empty result switches the screen to state 1; otherwise the
 * rows are shown. refreshComplete is overridden so that load-more stays off after every load.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ServicePersonEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.AFUtil;
import com.leo.afbaselibrary.widgets.StateLayout;

import java.util.List;

public class TechnologySupportActivity extends BaseStateRefreshingLoadingActivity<ServicePersonEntity> {

    @BindView(R.id.stateLayout)
    StateLayout stateLayout;

    @Override
    public int getContentViewId() {
        return R.layout.activity_technology;
    }

    @Override
    protected String getTitleText() {
        return "我的客服";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
    }

    @Override
    protected MultiItemTypeAdapter<ServicePersonEntity> getAdapter() {
        return new BaseAdapter<ServicePersonEntity>(this, R.layout.technology_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, final ServicePersonEntity item, int position) {
                holder.setText(R.id.service_person_name, item.getName());
                holder.setText(R.id.service_person_mobile, item.getMobile());
                holder.setOnClickListener(R.id.service_person_call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final, so each row's listener dials the number of the row it was
                        // bound for.
                        AFUtil.toCall(mContext,item.getMobile());
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(final int page) {
        NetService.getInstance().getServicePersons().
                compose(this.<List<ServicePersonEntity>>bindLifeCycle()).
                subscribe(new AbsAPICallback<List<ServicePersonEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ServicePersonEntity> servicePersonEntities) {
                        // The list is cleared first so a refresh never duplicates rows. The empty
                        // branch calls showState(1) instead of refreshComplete.
                        mItems.clear();
                        if (servicePersonEntities == null || servicePersonEntities.size() == 0) {
                            // empty state
                            showState(1);
                        } else {
                            mItems.addAll(servicePersonEntities);
                            refreshComplete(true);
                        }

                    }
                });
    }

    /**
     * Replaces the base completion so that the page counter, the list and the refresh indicator
     * are updated, but loading more is always disabled because one response holds every entry.
     */
    @Override
    protected void refreshComplete(boolean loadSuccess){
        initState(loadSuccess);
        // A failed load steps the page back so a retry asks for the same page; for example,
        // mCurrPage 2 becomes 1, and 0 stays 0.
        if (!loadSuccess && mCurrPage > 0) {
            mCurrPage--;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }
}
