/*
 * Shows a list of staff fetched from the server, lets the user tick people, and hands the ticked
 * people to whoever listens on the default EventBus. loadData turns the response into rows in the
 * inherited mItems list: a StaffTip header followed by StaffPerson rows, or a single
 * StaffEmptyEntity when the staff list is empty. StaffAdapter renders those rows and reports taps
 * back through onChooseClick and onItemClick, which flip each row's chosen flag. Each way out of
 * the screen shown here (the operate button, the back key and a row tap) calls postResult first,
 * so a PersonChoosedEntity is posted before the activity closes.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.GroupListEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.StaffEmptyEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTip;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.StaffAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupStaffListActivity extends BaseStateRefreshingLoadingActivity<StaffImplements> implements StaffAdapter.OnChooseClickListener {
    @BindView(R.id.pre_tv_operate)
    TextView right_tv;

    @Override
    protected String getTitleText() {
        return "选择人员";
    }

    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        // The adapter reads the same mItems list that loadData fills, so rows reach the screen by
        // being appended there and then redrawn with notifyDataSetChanged; this activity is passed
        // as the choose-click listener.
        return new StaffAdapter(this, mItems, false, this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The operate button starts hidden, so selection here normally ends through a row tap or
        // the back key, and both of these post the result.
        right_tv.setVisibility(View.GONE);
        right_tv.setText("完成");
    }

    @Override
    @OnClick(R.id.pre_tv_operate)
    public void onClick(View v) {
        super.onClick(v);
        // postResult runs before finish, so this path sends the event just as the back key and a
        // row tap do.
        postResult();
        finish();
    }

    @Override
    protected void loadData(int currentPageIndex) {
        NetService.getInstance()
                .getAuthStaffList()
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<GroupListEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // Passing false lets refreshComplete step mCurrPage back by one, for
                        // example from 1 to 0, so the failed page number is not kept.
                        refreshComplete(false);
                        showState(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(GroupListEntity o) {
                        refreshComplete(true);
                        if (o != null) {
                            if (o.getStaff() != null) {
                                List<GroupListEntity.StaffBean> staff = o.getStaff();
                                if (staff.size() > 0) {
                                    // Rows are appended to mItems: the header first, then one
                                    // StaffPerson per bean carrying only name, head image and
                                    // objectId. A response of three beans adds four rows.
                                    mItems.add(new StaffTip("人员"));
                                    for (GroupListEntity.StaffBean s : staff) {
                                        StaffPerson person = new StaffPerson();
                                        person.setName(s.getName());
                                        person.setImgHead(s.getImgHead());
                                        person.setObjectId(s.getObjectId());
                                        mItems.add(person);
                                    }
                                } else {
                                    // An empty staff list gets a single placeholder row instead of
                                    // a header; a null entity or null staff list adds nothing.
                                    mItems.add(new StaffEmptyEntity());
                                }

                            }
                        }
                        refreshComplete(true);
                        showState(0);
                    }
                });

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_staff_list;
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
        // Only the flag changes here; nothing is posted until the screen is left.
        item.setChoosed(!item.isChoosed());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Posting before super.onBackPressed means backing out still delivers the current
        // selection, or an empty list if nothing is ticked.
        postResult();
        super.onBackPressed();
    }

    private void postResult() {
        List<StaffPerson> choosed = new ArrayList<>();
        // Only chosen StaffPerson rows are collected; header and placeholder rows are skipped.
        for (int i = 0; i < mItems.size(); i++) {
            StaffImplements staffImplements = mItems.get(i);
            if (staffImplements.isChoosed() && staffImplements instanceof StaffPerson) {
                choosed.add((StaffPerson) staffImplements);
            }
        }
        // The first argument is 0 from this screen; StaffChooseActivity posts the same 0.
        PersonChoosedEntity personChoosedEntity = new PersonChoosedEntity(0, choosed);
        EventBus.getDefault().post(personChoosedEntity);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        // A row tap toggles that row and at once posts and closes. The result therefore holds the
        // tapped row together with any rows ticked earlier through the choose control, and tapping
        // a row that is already ticked unticks it before posting.
        item.setChoosed(!item.isChoosed());
        mAdapter.notifyDataSetChanged();
        postResult();
        finish();
    }
}
