/*
 * Filters a caller-supplied list of persons by name as the user types and shows the matches under
 * a "人员" tip row. Each text change stores the query and calls autoRefresh, and loadData, whatever
 * the page, reruns filter to rebuild mItems. Choices toggle flags on the shared StaffPerson and
 * classify objects through StaffUtil. The done button posts the chosen visible persons and closes
 * open StaffListActivity screens, while in radio mode tapping a person sends that person back at
 * once.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.StaffListActivityFnish;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTip;
import com.gardevik.scheduling.uis.adapter.staff.StaffAdapter;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:  人员查询
 */
public class StaffSearchActivity extends BaseStateRefreshingLoadingActivity<StaffImplements> implements StaffAdapter.OnChooseClickListener {

    @BindView(R.id.ed_staff_search)
    EditText edStaffSearch;

    @BindView(R.id.pre_tv_operate)
    TextView finishTV;

    /**
     * Null until the first text change; null or empty shows every person.
     */
    private String search;
    // 待查询的人员
    private ArrayList<StaffPerson> mDatas;

    private boolean canChoose;

    private boolean radio;

    @Override
    public int getContentViewId() {
        return R.layout.activity_staff_search;
    }

    @Override
    protected String getTitleText() {
        return "人员查询";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // 是否可以选择
        canChoose = getIntent().getBooleanExtra("value_1", false);
        if (canChoose) {
            finishTV.setText("完成");
            finishTV.setVisibility(View.VISIBLE);
        }
        // 是否单选
        radio = getIntent().getBooleanExtra("value_2", false);

        mDatas = getIntent().getParcelableArrayListExtra("value_3");
        super.initViews(savedInstanceState);
        edStaffSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                search = s.toString();
                autoRefresh();
            }
        });
    }

    /**
     * Back just finishes. Done posts the chosen persons with the fixed code 2, then
     * StaffListActivityFnish so any open staff list screens finish too.
     */
    @Override
    @OnClick({R.id.pre_v_back, R.id.pre_tv_operate})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.pre_tv_operate:
                ArrayList<StaffPerson> staffPersons = new ArrayList<>();
                // Only the rows currently listed are scanned, so chosen persons hidden by the
                // current query are left out.
                for (int i = 0; i < mItems.size(); i++) {
                    if (mItems.get(i) instanceof StaffPerson && mItems.get(i).isChoosed()) {
                        staffPersons.add((StaffPerson) mItems.get(i));
                    }
                }
                EventBus.getDefault().post(new PersonChoosedEntity(2, staffPersons));
                EventBus.getDefault().post(new StaffListActivityFnish());
                finish();
                break;
        }
    }

    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        return new StaffAdapter(this, mItems, canChoose, this);
    }

    @Override
    protected void loadData(int page) {
        filter();
    }

    // 搜索
    private void filter() {
        mItems.clear();
        mItems.add(new StaffTip("人员"));
        if (mDatas != null) {
            List<StaffPerson> staffPersons = mDatas;
            if (TextUtils.isEmpty(search)) {
                mItems.addAll(staffPersons);
            } else {
                List<StaffPerson> persons = new ArrayList<>();
                for (StaffPerson staffreson : staffPersons) {
                    if (!TextUtils.isEmpty(staffreson.getName()) && staffreson.getName().contains(search)) {
                        persons.add(staffreson);
                    }
                }
                mItems.addAll(persons);
            }
        }
        ((StaffAdapter) mInnerAdapter).setSearchWord(search);
        loadingComplete(true, 1);
    }

    @Override
    protected void initState(boolean loadSuccess) {
        if (loadSuccess) {
            // The tip row is always present, so fewer than 2 items on the first page means no
            // person matched.
            if (mCurrPage == 0 && mItems.size() < 2) {
                stateLayout.showEmptyView(getString(R.string.empty));
            } else {
                stateLayout.showContentView();
            }
        } else {
            if (mCurrPage == 0) {
                stateLayout.showErrorView(getString(R.string.error));
            }
        }
    }

    /**
     * The tip row cannot be chosen. Toggling a classify makes StaffUtil apply the choice to its
     * persons; toggling a person makes StaffUtil update the classify flags, and the list is then
     * redrawn.
     */
    @Override
    public void onChooseClick(View view, RecyclerView.ViewHolder holder, StaffImplements entity, int position) {
        if (entity instanceof StaffTip) {
            return;
        } else {
            showProgressDialog(getString(R.string.wait));
            entity.setChoosed(!entity.isChoosed());
            if (entity instanceof StaffClassify) {
                StaffUtil.setAllPersonIsChoose(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffClassify) entity);
            } else if (entity instanceof StaffPerson) {
                StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson) entity);
            }
            hideProgress();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Outside choose and radio modes a person opens its details. In radio mode the person is
     * posted as RadioedEntity, which StaffListActivity forwards with its RESULT_CODE, and this
     * screen closes.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements staffImplements, int position) {
        super.onItemClick(view, holder, staffImplements, position);
        if (staffImplements instanceof StaffPerson) {
            if (!canChoose && !radio) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1", staffImplements);
                startActivity(StaffDetailsActivity.class, bundle);
            }
            if(radio) {
                EventBus.getDefault().post(new RadioedEntity((StaffPerson) staffImplements));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Rows are drawn without dividers.
     */
    @Override
    protected boolean isShowDivider() {
        return false;
    }
}
