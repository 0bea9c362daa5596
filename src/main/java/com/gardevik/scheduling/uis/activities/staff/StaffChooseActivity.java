/*
 * Lets the user pick staff for a given date and id, with people passed in by the caller already
 * ticked. The intent supplies the date, the id and a list of previously chosen StaffPerson.
 * loadData fetches the people for that date and id, marks matches as chosen and fills mItems,
 * while stateLayout switches between progress, content, empty and error views. Rows toggle on
 * either a row tap or the adapter's choose control, and the done button calls postResult, which
 * posts every chosen row on the default EventBus and closes the screen.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.StaffAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StaffChooseActivity extends BaseRefreshLoadingActivity<StaffImplements> implements StaffAdapter.OnChooseClickListener {
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.pre_v_back)
    ImageView back;
    @BindView(R.id.pre_tv_operate)
    TextView right_txt;
    /**
     * Previously chosen people from the caller; only their objectId values are used, to pre-tick
     * matching rows after each load. It is null if the extra is missing.
     */
    private ArrayList<StaffPerson> mChoosed;
    private String date;
    private long id;

    @Override
    protected String getTitleText() {
        return "人员选择";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The extras are read before super.initViews, so date, id and mChoosed are already set
        // when the base setup runs; a missing value_2 gives id 0.
        date = getIntent().getStringExtra("value_1");
        id = getIntent().getLongExtra("value_2", 0);
        mChoosed = getIntent().getParcelableArrayListExtra("value_3");
        super.initViews(savedInstanceState);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setText("完成");
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows the progress view again and calls onfresh to
        // retry.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("数据加载中");
                onfresh();
            }
        });
        // The progress view stays until loadData's callback switches to the content, empty or
        // error view.
        stateLayout.showProgressView("数据加载中");
    }

    @OnClick(R.id.pre_tv_operate)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        postResult();
    }

    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        // mItems is shared with the adapter; loadData fills it and refreshComplete redraws it.
        return new StaffAdapter(this, mItems, true, this);
    }

    @Override
    protected void loadData(final int page) {
        NetService.getInstance()
                .getStaffPersonWithShift(date, id)
                .subscribe(new AbsAPICallback<List<StaffPerson>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        stateLayout.showErrorView();
                        // false rolls mCurrPage back by one when it is above 0, for example from 2
                        // to 1.
                        refreshComplete(false);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StaffPerson> staffPersons) {
                        if (staffPersons != null && staffPersons.size() != 0) {
                            // Page 0 replaces the list; any other page appends to it.
                            if (page == 0) {
                                mItems.clear();
                            }
                            // Each previously chosen person is compared with every fetched row by
                            // objectId, so 2 chosen and 10 fetched make 20 comparisons. For
                            // example, chosen ids {5} and fetched ids {3, 5, 7} tick only the row
                            // with id 5. The flag is set on the fetched objects, so it shows as
                            // soon as they are added.
                            if (mChoosed != null && mChoosed.size() > 0) {
                                for (StaffPerson s : mChoosed) {
                                    for (int i = 0; i < staffPersons.size(); i++) {
                                        if (s.getObjectId() == staffPersons.get(i).getObjectId()) {
                                            staffPersons.get(i).setChoosed(true);
                                        }
                                    }
                                }
                            }
                            mItems.addAll(staffPersons);
                            stateLayout.showContentView();
                            refreshComplete(true);
                        } else {
                            // An empty or null result shows the empty view and clears mItems
                            // on page 0.
                            if (page == 0) {
                                mItems.clear();
                            }
                            stateLayout.showEmptyView();
                            refreshComplete(true);
                        }
                    }
                });

    }

    private void postResult() {
        // Every chosen row is cast to StaffPerson, which holds because loadData only adds
        // StaffPerson rows to mItems.
        List<StaffPerson> choosed = new ArrayList<>();
        for (StaffImplements staffImplements : mItems) {
            if (staffImplements.isChoosed()) {
                choosed.add((StaffPerson) staffImplements);
            }
        }
        EventBus.getDefault().post(new PersonChoosedEntity(0, choosed));
        // Posting and closing happen together, so pressing the done button ends the screen.
        finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_person_layout;
    }

    @Override
    protected void refreshComplete(boolean isDataEmpty) {
        if (!isDataEmpty && mCurrPage > 0) {
            --mCurrPage;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    public void onChooseClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        item.setChoosed(!item.isChoosed());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        // The base click handling runs first, then the row's chosen flag flips; nothing is posted
        // until the done button is pressed.
        super.onItemClick(view, holder, item, position);
        item.setChoosed(!item.isChoosed());
        mAdapter.notifyDataSetChanged();
    }
}
