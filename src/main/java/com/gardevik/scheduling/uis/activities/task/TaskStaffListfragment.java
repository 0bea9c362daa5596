/*
 * Builds a list of departments or groups and the staff under them, drawn from the shared lists in
 * AppContent, and lets the user browse, pick or single-select people. newInstance packs the
 * screen's settings into arguments, and initTransmit reads them back under the same keys before
 * super.init runs. loadData filters classifies through initClassify and persons by location,
 * group, the logged-in user and already-chosen people, then fills mItems with tip rows and
 * entries. Tapping a classify opens TaskPersonChooseActivity one level deeper (type 1 to 2 to 3).
 * Choice flags live on the shared AppContent objects, so toggles here and in child screens show up
 * after notifyDataSetChanged.
 */
package com.gardevik.scheduling.uis.activities.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.StaffEmptyEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffGroup;
import com.gardevik.scheduling.entity.staff.staffItems.StaffImplements;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTip;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffSearchActivity;
import com.gardevik.scheduling.uis.adapter.staff.StaffAdapter;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.fragments.BaseRefreshLoadingFragment;
import com.leo.afbaselibrary.utils.ActivityUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 人员界面Fragment
 */

public class TaskStaffListfragment extends BaseRefreshLoadingFragment<StaffImplements> implements StaffAdapter.OnChooseClickListener {


    /**
     * Classifies passed in under "value_3"; the classify section is built only when this list is
     * non-empty, and initClassify matches the shared tree against it by kind and id.
     */
    private ArrayList<StaffClassify> filterStaffClassifies;
    //自定义的机构组织
    private StaffClassify customClassify;
    /**
     * Text of the title row for the classify section and for type 3 screens; it stays null when no
     * customClassify was passed.
     */
    private String headTip;
    /**
     * Reset to 0 on every loadData; initClassify raises it to 1 after taking the first id-0
     * classify, so at most one id-0 entry is collected per load.
     */
    private int classifyIndex = 0;
    /**
     * Rebuilt on each loadData and filled by initClassify; it is shown only when locationId is
     * non-zero and type is not 3.
     */
    private List<StaffClassify> staffClassifies;
    //是否可以选择
    private boolean canChoose;
    //类型  1 部门 2 分组 3 查询还是 0 初始 值
    private int type;
    /**
     * Single-choice mode: a person tap posts a RadioedEntity instead of toggling or opening
     * details.
     */
    private boolean radio;
    /**
     * People left after filtering; they are also handed to StaffSearchActivity and possibly stored
     * with AppContent.setStaffSearches.
     */
    private ArrayList<StaffPerson> staffPersons;
    /**
     * 0 stands for the head organization, where only persons whose own location id is 0 are
     * listed.
     */
    private long locationId;
    /**
     * When true, the department and group branches of loadData leave out the logged-in user
     * (userId).
     */
    private boolean isChoosePerson;
    /**
     * Taken from the saved user bean; it stays 0 when no user is stored.
     */
    private int userId;
    /**
     * People already chosen elsewhere; they are passed on to child screens and removed from
     * staffPersons by objectId.
     */
    private ArrayList<StaffPerson> mHaveChoosedPerson;

    /**
     * Hidden in init; this fragment never shows the header.
     */
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.search_content)
    TextView search_content;
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;//代表所有布局页面

    /**
     *
     * @param canChoose 是否能被选择
     * @param type 跳转类型
     * @param filterStaffClassifies 包含的组
     * @param customClassify 组
     * @return TaskStaffListfragment
     */
    public static TaskStaffListfragment newInstance(boolean ischoosePerson,long locationId,boolean canChoose, int type, ArrayList<? extends StaffClassify> filterStaffClassifies, StaffClassify customClassify, boolean mradio, ArrayList<StaffPerson> havePersons) {
        // Keys must match the ones initTransmit reads; onItemClick builds the same keys for the
        // next level.
        Bundle args = new Bundle();
        args.putBoolean("value_1", canChoose);
        args.putInt("value_2", type);
        args.putParcelableArrayList("value_3", filterStaffClassifies);
        args.putParcelable("value_4", customClassify);
        args.putBoolean("value_5", mradio);
        args.putLong("value_9", locationId);
        args.putBoolean("value_10", ischoosePerson);
        args.putParcelableArrayList("choose_personal", havePersons);
        TaskStaffListfragment fragment = new TaskStaffListfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_staff_list;
    }

    //搜索界面
    @OnClick(R.id.search_content)
    public void onSearchClicked() {
        // staffPersons is only set by loadData, so a search before data arrives, or with nobody
        // left after filtering, just shows the toast.
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_1", canChoose);
        bundle.putBoolean("value_2", radio);
        if (staffPersons == null || staffPersons.size() == 0) {
            showToast("无可查询人员");
        } else {
            bundle.putParcelableArrayList("value_3", staffPersons);
            startActivity(StaffSearchActivity.class, bundle);
        }
    }


    @Override
    public void init(Bundle savedInstanceState) {
        // userId must be known before loadData, because the person filters compare against it.
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if (userBean != null) {
            userId = userBean.getObjectId();
        }
        // Arguments are read first, so canChoose, type and the filters already hold their values
        // when super.init runs.
        initTransmit();
        super.init(savedInstanceState);

        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Retry from the error or empty view shows the spinner again and reloads through onfresh.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("数据加载中");
                onfresh();
            }
        });

        // The spinner stays until loadData switches to the content or empty view.
        stateLayout.showProgressView("数据加载中");
        //头部布局不显示
        header.setVisibility(View.GONE);
    }

    //跳转类型
    private void initTransmit() {
        // Arguments are always set by newInstance; creating the fragment another way leaves this
        // bundle null.
        Bundle bundle = getArguments();
        //是否为人员选择
        isChoosePerson = bundle.getBoolean("value_10", false);
        locationId = bundle.getLong("value_9");
        //选择
        canChoose = bundle.getBoolean("value_1", false);
        //类型  1 部门 2 分组 3查询 0 初始
        type = bundle.getInt("value_2", 0);
        //包含的分组
        filterStaffClassifies = bundle.getParcelableArrayList("value_3");
        mHaveChoosedPerson = bundle.getParcelableArrayList("choose_personal");
        //定义可分组
        customClassify = bundle.getParcelable("value_4");
        if (customClassify != null) {
            // The title comes from the passed classify, e.g. the department the user tapped to
            // open this screen.
            headTip = StaffUtil.getStaffClassifyName(customClassify);
        }
        radio = bundle.getBoolean("value_5");
    }

    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        //组装适配器
        return new StaffAdapter(getContext(), mItems, canChoose, this);
    }

    @Override
    public void onChooseClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        // Tip rows are section titles and carry no choice state.
        if (item instanceof StaffTip) {
            return;
        }
        showProgressDialog(getString(R.string.wait));
        // The item is flipped first; StaffUtil then updates the related entries in AppContent's
        // shared classify and person lists, so the change reaches other rows and other screens.
        item.setChoosed(!item.isChoosed());
        if (item instanceof StaffClassify) {//为分组或者是部门
            StaffUtil.setAllPersonIsChoose(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffClassify) item);
        } else if (item instanceof StaffPerson) {//为人员
            StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson) item);
        }
        hideProgress();
        // notifyDataSetChanged is needed because StaffUtil may have changed rows other than the
        // tapped one.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        super.onItemClick(view, holder, item, position);
        // From type 1 the child screen gets type 2, this department's id as location and its
        // groups as filters; from type 2 it gets type 3, the one group as filter and this
        // locationId. For type 0 or 3 only canChoose, the classify and radio are passed.
        if (item instanceof StaffClassify) {
            StaffClassify staffClassify = (StaffClassify) item;
            Bundle args = new Bundle();
            args.putBoolean("value_1", canChoose);
            if (type == 1) {
                args.putInt("value_2", 2);
                args.putLong("value_9", item.getObjectId());
                if (isChoosePerson) {
                    args.putBoolean("value_10", true);
                } else {
                    args.putBoolean("value_10", false);
                }
                args.putParcelableArrayList("choose_personal", mHaveChoosedPerson);
                // The cast requires that every classify row on a type 1 screen is a StaffLocation.
                args.putParcelableArrayList("value_3", ((StaffLocation) staffClassify).getGroup());
            } else if (type == 2) {
                args.putInt("value_2", 3);
                ArrayList<StaffClassify> staffClassifies = new ArrayList<>();
                staffClassifies.add(staffClassify);
                args.putParcelableArrayList("value_3", staffClassifies);
                args.putParcelableArrayList("choose_personal", mHaveChoosedPerson);
                args.putLong("value_9", locationId);
            }
            args.putParcelable("value_4", staffClassify);
            args.putBoolean("value_7", radio);
            //并将父适配器中传入的type 也传进去
            startActivity(TaskPersonChooseActivity.class, args);
        } else if (item instanceof StaffPerson) {
            // Three modes: plain browsing opens the person's details, multi-choice toggles and
            // propagates through StaffUtil, and radio broadcasts the pick on EventBus.
            if (!canChoose && !radio) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1", item);
                startActivity(StaffDetailsActivity.class, bundle);
            }
            if (canChoose && !radio) {
                item.setChoosed(item.isChoosed() ? false : true);
                StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson)item);
                mAdapter.notifyDataSetChanged();
            }
            if (radio) {
                EventBus.getDefault().post(new RadioedEntity((StaffPerson) item));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Choices made in child screens change the shared objects, so the rows are redrawn on
        // return.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    protected void loadData(int page) {
        // Pull-to-refresh is switched off because all data comes from memory in one pass.
        mLayoutRefresh.setEnabled(false);
        if (filterStaffClassifies != null && filterStaffClassifies.size() > 0) {
            staffClassifies = new ArrayList<>();
            // 添加标题显示
            classifyIndex = 0;
            // Scans the whole shared classify tree and collects matches into staffClassifies.
            initClassify((List<? extends StaffClassify>) AppContent.getInstance().getStaffClassifies());
            // Type 3 screens show no classify rows; their title row is added together with the
            // persons below.
            if (type != 3) {
                if (locationId != 0) {   //不为总机构
                    mItems.add(new StaffTip(headTip));
                    mItems.addAll(staffClassifies);
                }
            }
        }
        //人员
        ArrayList<StaffPerson> srcStaffPersons = AppContent.getInstance().getStaffPersons();
        // With no shared persons at all, the screen goes straight to the plain empty view.
        if (srcStaffPersons != null && srcStaffPersons.size() > 0) {
            staffPersons = new ArrayList<>();
            // Head-organization screen: only people whose location id is 0, with the current user
            // not excluded.
            if (locationId == 0) {
                for (int j = 0; j < srcStaffPersons.size(); j++) {
                    StaffPerson staffPerson = srcStaffPersons.get(j);
                    if (staffPerson.getLocationId() == 0) {//总机构
                        staffPersons.add(staffPerson);
                    }
                }
            } else {
                // In a first-level department, choosing mode keeps either just that department's
                // people (when isFromLocation) or everyone, minus the current user. Browsing keeps
                // everyone. Deeper departments keep people whose location id equals the department
                // id.
                if (customClassify instanceof StaffLocation) {//判断为部门
                    if (((StaffLocation) customClassify).isFirst()) {
                        if (isChoosePerson) {
                            for (StaffPerson srcStaffPerson : srcStaffPersons) {
                                if (((StaffLocation) customClassify).isFromLocation()) {
                                    if (srcStaffPerson.getObjectId() != userId) {
                                        if (customClassify.getObjectId() == srcStaffPerson.getLocationId()) {
                                            staffPersons.add(srcStaffPerson);
                                        }
                                    }
                                } else {
                                    if (srcStaffPerson.getObjectId() != userId) {
                                        staffPersons.add(srcStaffPerson);
                                    }
                                }
                            }
                        } else {
                            staffPersons.addAll(srcStaffPersons);
                        }
                    } else {
                        for (int j = 0; j < srcStaffPersons.size(); j++) {
                            StaffPerson staffPerson = srcStaffPersons.get(j);
                            if (staffPerson.getLocationId() == customClassify.getObjectId()) {
                                if (isChoosePerson) {
                                    if (staffPerson.getObjectId() != userId) {
                                        staffPersons.add(staffPerson);
                                    }
                                } else {
                                    staffPersons.add(staffPerson);
                                }
                            }
                        }
                    }
                }
                // Group screen: a person must match both this screen's locationId and the group
                // id, e.g. locationId 5 and group 12 keep only people at 5 in group 12.
                if (customClassify instanceof StaffGroup && srcStaffPersons != null && srcStaffPersons.size() > 0) {//点到为分组
                    for (int j = 0; j < srcStaffPersons.size(); j++) {
                        StaffPerson staffPerson = srcStaffPersons.get(j);
                        if (staffPerson.getLocationId() == locationId) {
                            if (staffPerson.getGroupId() == customClassify.getObjectId()) {
                                if (isChoosePerson) {
                                    if (staffPerson.getObjectId() != userId) {
                                        staffPersons.add(staffPerson);
                                    }
                                } else {
                                    staffPersons.add(staffPerson);
                                }
                            }
                        }
                    }
                }
            }

            if (staffPersons != null) {
                // People already chosen are removed by objectId, so they cannot be offered twice.
                for (int j = 0; j < mHaveChoosedPerson.size(); j++) {
                    for (int k = 0; k < staffPersons.size(); k++) {
                        if (mHaveChoosedPerson.get(j).getObjectId() == staffPersons.get(k).getObjectId()) {
                            staffPersons.remove(k);
                        }
                    }
                }
                // Types other than 3 get a "人员" title only if anyone remains; type 3 always gets
                // the headTip title.
                if (type != 3) {
                    if (staffPersons.size() != 0) {
                        mItems.add(new StaffTip("人员"));
                    }
                } else {
                    mItems.add(new StaffTip(headTip));
                }

                // An empty result adds a placeholder row only on group screens. Otherwise the
                // search hint shows the count, e.g. 4 people gives "查询(共4人)".
                if (staffPersons.size() == 0) {
                    if (customClassify instanceof StaffGroup) {
                        mItems.add(new StaffEmptyEntity());
                    }
                } else {
                    search_content.setHint("查询(共" + staffPersons.size() + "人)");   //添加人数

                    mItems.addAll(staffPersons);
                }

                Activity lastActivity = ActivityUtil.getLastActivity();
                Activity curActivity = ActivityUtil.getCurActivity();
                // Search results are stored when the previous activity is neither the staff list
                // nor the main activity, or when the current one is the main activity.
                if (lastActivity != null && lastActivity.getClass().getName() != null && !lastActivity.getClass().getName().contains("StaffListActivity") && !lastActivity.getClass().getName().contains("MainActivity")) {
                    AppContent.getInstance().setStaffSearches(staffPersons);  //搜索内容
                } else if (curActivity != null && curActivity.getClass().getName() != null && curActivity.getClass().getName().contains("MainActivity")) {
                    AppContent.getInstance().setStaffSearches(staffPersons);  //搜索内容
                }


                // Redraws the list and keeps load-more disabled.
                refreshComplete(true);
                stateLayout.showContentView();
            } else {
                stateLayout.showEmptyView("暂无数据");
            }
        } else {
            stateLayout.showEmptyView();

        }

    }

    // 筛选符合的组织结构
    private void initClassify(List<? extends StaffClassify> srcStaffClassifies) {
        // Does nothing for an empty source list or the head organization (locationId 0). Types 1
        // and 2 copy the passed filters as they are; other types match each source classify
        // against filters of the same kind (department with department, group with group).
        if (srcStaffClassifies != null && srcStaffClassifies.size() >= 1 && locationId != 0) {
            if ((type != 2 && type != 1) || filterStaffClassifies == null) {
                for (StaffClassify staffClassify : srcStaffClassifies) {
                    for (StaffClassify filterStaffClassify : filterStaffClassifies) {
                        if (staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation || staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup) {
                            // The first id-0 classify of a matching kind is taken once, and break
                            // stops checking further filters for it.
                            if (classifyIndex == 0 && staffClassify.getObjectId() == 0) {
                                staffClassifies.add(staffClassify);
                                ++classifyIndex;
                                break;
                            } else {
                                if (staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation || staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup) {
                                    long id = staffClassify.getObjectId();
                                    // Id 0 is excluded here so the single id-0 entry taken above
                                    // is not added again.
                                    if (id != 0 && id == filterStaffClassify.getObjectId()) {
                                        staffClassifies.add(staffClassify);
                                    }
                                }
                            }
                        }
                    }

                    // Each department's groups are searched recursively, once per department, so
                    // a matching group nested under a department is also collected.
                    if (staffClassify instanceof StaffLocation) {
                        ArrayList<StaffGroup> childStaffClassify = ((StaffLocation) staffClassify).getGroup();
                        initClassify(childStaffClassify);
                    }
                }
            } else {
                staffClassifies.addAll(filterStaffClassifies);
            }
        }
    }

    @Override
    protected void refreshComplete(boolean loadSuccess) {
        // On failure the page counter steps back so the same page is requested next time; the
        // guard keeps it from going below 0.
        if (!loadSuccess && mCurrPage > 0) {
            mCurrPage--;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        // Load-more stays off because the whole list is built at once.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    protected void dealLeackCanary() {
        // Hands this fragment to the LeakCanary helper so it is watched once destroyed.
        LeakCanaryUtils.watchLeakCanary(this);
    }

}
