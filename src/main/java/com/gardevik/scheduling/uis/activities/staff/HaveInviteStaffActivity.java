/*
 * Shows the staff list returned by findCompanyInvitePeople in a RecyclerView, with no choose
 * listener given to the adapter. initViews creates mItems, the layout manager and a StaffAdapter
 * over that same list. Each refresh calls loadData, which replaces the list contents and picks a
 * loading state from the result.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.staff.StaffAdapter;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;

import java.util.ArrayList;
import java.util.List;

public class HaveInviteStaffActivity extends BaseStateRefreshingActivity {
    @BindView(R.id.pre_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list object, so loadData changes it in place rather than
     * assigning a new list.
     */
    private List<StaffImplements> mItems;
    private StaffAdapter mStaffAdapter;

    @Override
    public void onRefresh() {
        // Every refresh reloads the whole list; no page number is passed.
        loadData();
    }

    @Override
    protected String getTitleText() {
        return "已邀请人员";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_have_invite;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mItems = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mStaffAdapter = new StaffAdapter(this, mItems, false, null);
        mRecyclerView.setAdapter(mStaffAdapter);
    }

    private void loadData() {
        NetService.getInstance()
                .findCompanyInvitePeople()
                .subscribe(new AbsAPICallback<List<StaffPerson>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure the existing rows stay in mItems, state 3 is shown and the
                        // server's display message is toasted.
                        refreshComplete();
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<StaffPerson> staffPersons) {
                        refreshComplete();
                        // A null response is treated like an empty one: state 1 is shown and
                        // mItems is left empty.
                        mItems.clear();
                        if (staffPersons != null && staffPersons.size() > 0) {
                            mItems.addAll(staffPersons);
                            loadingComplete(0);
                        } else {
                            loadingComplete(1);
                        }
                        // This runs in both branches, so the adapter also redraws after the list
                        // was emptied.
                        mStaffAdapter.notifyDataSetChanged();
                    }
                });
    }
}
