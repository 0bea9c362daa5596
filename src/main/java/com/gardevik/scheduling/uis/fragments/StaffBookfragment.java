/*
 * Shows one level of a staff directory as a single mixed list of section tips, classifies
 * (locations or groups), a synthetic invited-staff entry and persons, all built from the staff
 * cache held in AppContent. Each instance is configured through newInstance arguments, which
 * initTransmit copies into fields before loadData runs. loadData filters the cached classifies
 * with initClassify and filters the cached persons by location, group and current user. Tapping a
 * classify opens a StaffListActivity one level deeper, with the type raised by one and the child
 * classifies passed under the value_N keys. In choosing mode, ticks go through StaffUtil into the
 * shared cache and the adapter is redrawn.
 */
package com.gardevik.scheduling.uis.fragments;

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
import com.gardevik.scheduling.uis.activities.staff.HaveInviteStaffActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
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

public class StaffBookfragment extends BaseRefreshLoadingFragment<StaffImplements> implements StaffAdapter.OnChooseClickListener {
    /**
     * 是否编辑员工
     */
    private boolean canChoose;
    /**
     * Level of the list. At 1 the items are locations, and a click reads their groups; at 2 a
     * tapped item is forwarded alone as the next level's classify list. onItemClick moves 1 to 2
     * and 2 to 3, and loadData shows classifies only when the level is not 3.
     */
    private int type;

    /**
     * Classifies chosen by initClassify from the cache; rebuilt on each loadData while
     * filterStaffClassifies is non-empty.
     */
    private List<StaffClassify> staffClassifies;
    /**
     * Classifies passed in by the caller as value_3. They act as the filter in initClassify and,
     * for types 1 and 2, are shown directly.
     */
    private ArrayList<StaffClassify> filterStaffClassifies;
    /**
     * Classify this level is about (value_4). Its kind and objectId decide which persons loadData
     * keeps, and its name becomes headTip.
     */
    private StaffClassify customClassify;
    /**
     * Persons shown at this level. onSearchClicked hands them to the search screen, and loadData
     * may also store them as the global search list.
     */
    private ArrayList<StaffPerson> staffPersons;

    private boolean isChoosePerson;
    /**
     * Shared by every recursive initClassify call, so at most one id-0 classify of a matching kind
     * is added. loadData resets it to 0 before each pass.
     */
    private int classifyCount = 0;
    /**
     * Single-pick mode: tapping a person posts a RadioedEntity instead of opening the person's
     * details.
     */
    private boolean radio;
    private String headTip;

    /**
     * Current user's objectId from preferences; when isChoosePerson is set, loadData leaves this
     * user out of the person list. Stays 0 if no user is stored.
     */
    private int userId;
    private int roleRange;


    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.search_content)
    TextView search_content;
    @BindView(R.id.header)
    RelativeLayout header;
    /**
     * Location this level belongs to (value_9). 0 selects only persons with no location and
     * suppresses classifies; StaffFragment passes -1, so the root takes the location branch.
     */
    private long locationId;


    /**
     * Packs the arguments under the value_N keys that initTransmit reads back. The parameter order
     * differs from the key order: for example, location goes to value_9 and ischoosePerson to
     * value_10.
     */
    public static StaffBookfragment newInstance(boolean ischoosePerson,long location, boolean canChoose, int type, ArrayList<? extends StaffClassify> staffClassifies, StaffClassify staffClassify, boolean radio) {
        Bundle args = new Bundle();
        args.putBoolean("value_1", canChoose);
        args.putInt("value_2", type);
        args.putParcelableArrayList("value_3", staffClassifies);
        args.putParcelable("value_4", staffClassify);
        args.putBoolean("value_5", radio);
        args.putLong("value_9",location);
        args.putBoolean("value_10", ischoosePerson);
        StaffBookfragment fragment = new StaffBookfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_staff_list;
    }

    @OnClick(R.id.search)
    public void onSearchClicked() {
        Bundle bundle = new Bundle();

        // The search screen only receives this level's persons, so it opens only after loadData
        // has filled a non-empty list.
        if (staffPersons != null && staffPersons.size() != 0) {
            bundle.putParcelableArrayList("value_3", staffPersons);
            startActivity(StaffSearchActivity.class, bundle);
        } else {
            showToast("无可查询人员");
        }

    }

    @Override
    public void init(Bundle savedInstanceState) {
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if (userBean != null) {
            userId = userBean.getObjectId();
            roleRange = userBean.getRoleRange();
        }
        // Arguments are read before super.init, so fields such as canChoose, which getAdapter
        // uses, are set before base initialization runs.
        initTransmit();
        super.init(savedInstanceState);
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view brings the progress view back and reloads through
        // onfresh.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("数据加载中");
                onfresh();
            }
        });
        stateLayout.showProgressView("数据加载中");
        header.setVisibility(View.GONE);
    }

    /**
     * 接受传值
     */
    private void initTransmit() {
        // The bundle is read without a null check, so the instance must have been created through
        // newInstance.
        Bundle bundle = getArguments();
        isChoosePerson =bundle.getBoolean("value_10",false);
        locationId = bundle.getLong("value_9");
        canChoose = bundle.getBoolean("value_1", false);
        type = bundle.getInt("value_2", 0);
        filterStaffClassifies = bundle.getParcelableArrayList("value_3");
        customClassify = bundle.getParcelable("value_4");
        // headTip is the header text above the classifies, or above the persons at type 3; it
        // stays null when no classify is passed.
        if (customClassify != null) {
            headTip = StaffUtil.getStaffClassifyName(customClassify);
        }
        radio = bundle.getBoolean("value_5");
    }


    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        // canChoose decides whether the adapter shows choose controls, and this fragment receives
        // the choose callbacks.
        return new StaffAdapter(getContext(), mItems, canChoose, this);
    }

    @Override
    public void onChooseClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        /**
         * 选择分类和人员
         */
        if (!(item instanceof StaffTip)) {
            // StaffTip rows are headers and are ignored. The tick is flipped on the item first,
            // then StaffUtil gets the cached classifies and persons with the changed item. The
            // whole list is redrawn because other rows may change too.
            showProgressDialog(getString(R.string.wait));
            item.setChoosed(!item.isChoosed());
            if (item instanceof StaffClassify) {//选择分类
                StaffUtil.setAllPersonIsChoose(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffClassify) item);
            } else if (item instanceof StaffPerson) {//选择人员
                StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson) item);
            }
            hideProgress();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        super.onItemClick(view, holder, item, position);
        /*
         * 进入人员或分类详情
         */
        if (item instanceof StaffLocation && item.getObjectId() == -1) {
            // objectId -1 marks the synthetic invited-staff entry added in loadData. It is checked
            // first because the general classify case would otherwise match it as well.
            startActivity(HaveInviteStaffActivity.class);
        } else if (item instanceof StaffClassify) {//进入分类
            StaffClassify staffClassify = (StaffClassify) item;
            Bundle bundle = new Bundle();
            bundle.putBoolean("value_1", canChoose);
            // Type 1 goes down to type 2: the tapped location's id becomes the next locationId and
            // its groups become the next classify list. The cast requires every type 1 item to be
            // a StaffLocation.
            if (type == 1) {
                bundle.putInt("value_2", 2);
                bundle.putLong("value_9",item.getObjectId());
                if (isChoosePerson){
                    bundle.putBoolean("value_10", true);
                }else{
                    bundle.putBoolean("value_10",false);
                }
                bundle.putParcelableArrayList("value_3", ((StaffLocation) staffClassify).getGroup());
            } else if (type == 2) {
                // Type 2 goes down to type 3: the tapped group alone is the next classify list,
                // and the current locationId carries over. For type 3, no level keys are set.
                bundle.putInt("value_2", 3);
                ArrayList<StaffClassify> staffClassifies = new ArrayList<>();
                staffClassifies.add(staffClassify);
                bundle.putParcelableArrayList("value_3", staffClassifies);
                bundle.putLong("value_9",locationId);
                bundle.putBoolean("value_10", isChoosePerson);
            }

            bundle.putParcelable("value_4", staffClassify);
            bundle.putBoolean("value_7", radio);
            startActivity(StaffListActivity.class, bundle);
        } else if (item instanceof StaffPerson) {//进入人员
            // A person opens its details only in plain browsing. In radio mode the pick is
            // broadcast over EventBus, and in choosing mode a row tap does nothing here.
            if (!canChoose && !radio) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1", item);
                startActivity(StaffDetailsActivity.class, bundle);
            }
            if (radio) {
                EventBus.getDefault().post(new RadioedEntity((StaffPerson) item));
            }

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Person rows are the cached AppContent objects themselves, so redrawing on return shows
        // ticks changed on them while another screen was on top.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    protected void loadData(int page) {
        // Pull-to-refresh is turned off; the list is built once from the cache rather than fetched
        // here.
        mLayoutRefresh.setEnabled(false);//禁止下啦操作啊
        /*
         * 加载分类类别
         */
        if (filterStaffClassifies != null && filterStaffClassifies.size() > 0) {
            // Classifies are shown only for types 1 and 2 with a non-zero locationId, and for
            // those initClassify adds the passed list as is. For type 3 the classifies are
            // collected but not shown.
            staffClassifies = new ArrayList<>();
            classifyCount = 0;
            initClassify(AppContent.getInstance().getStaffClassifies());
            if (type != 3) {
                if (locationId !=0){
                    mItems.add(new StaffTip(headTip));
                    mItems.addAll(staffClassifies);
                }
            }
        }
        // The invited-staff header and entry are added at every level, after any classifies and
        // before the persons.
        mItems.add(new StaffTip("已邀请人员"));
        StaffLocation person_invitation = new StaffLocation();
        person_invitation.setName("已邀请人员");
        person_invitation.setObjectId(-1);
        mItems.add(person_invitation);
        /*
         * 加载人员
         */

        ArrayList<StaffPerson> srcStaffPersons = AppContent.getInstance().getStaffPersons();
        if (srcStaffPersons != null && srcStaffPersons.size() > 0) {
            staffPersons = new ArrayList<>();
            // locationId 0 keeps only persons whose own locationId is 0.
            if (locationId ==0) {
                for (int j = 0; j < srcStaffPersons.size(); j++) {
                    StaffPerson staffPerson = srcStaffPersons.get(j);
                    if (staffPerson.getLocationId() ==0) {
                        staffPersons.add(staffPerson);
                    }
                }
            } else {
                // At a first-level location, such as the root built by StaffFragment, every person
                // is kept. When choosing, the current user is left out, and if the location is
                // fromLocation only persons whose locationId equals its objectId are kept.
                if (customClassify instanceof StaffLocation) {
                    if (((StaffLocation) customClassify).isFirst()) {
                        if (isChoosePerson){
                            for (StaffPerson srcStaffPerson : srcStaffPersons) {
                                if (((StaffLocation) customClassify).isFromLocation()) {
                                    if (srcStaffPerson.getObjectId() != userId && customClassify.getObjectId() == srcStaffPerson.getLocationId())
                                        staffPersons.add(srcStaffPerson);
                                } else {
                                    if (srcStaffPerson.getObjectId() != userId)
                                        staffPersons.add(srcStaffPerson);
                                }
                            }
                        }else{
                            staffPersons.addAll(srcStaffPersons);
                        }
                        }
                    else {
                        // At a nested location, persons whose locationId equals the location's
                        // objectId are kept, minus the current user when choosing.
                        for (int j = 0; j < srcStaffPersons.size(); j++) {
                            StaffPerson staffPerson = srcStaffPersons.get(j);
                            if (staffPerson.getLocationId() == customClassify.getObjectId()) {
                                if (isChoosePerson){
                                    if (staffPerson.getObjectId() != userId){
                                        staffPersons.add(staffPerson);
                                    }
                                }else {
                                    staffPersons.add(staffPerson);
                                }
                            }
                        }
                    }
                }

                // For a group, a person must match both this level's locationId and the group's
                // objectId. Example: locationId 5 with group 7 keeps a person at location 5, group
                // 7, and drops one at location 5, group 8.
                if (customClassify instanceof StaffGroup) {
                    if (srcStaffPersons == null || srcStaffPersons.size() <= 0) {
                    } else {
                        for (int j = 0; j < srcStaffPersons.size(); j++) {
                            StaffPerson staffPerson = srcStaffPersons.get(j);
                            if (staffPerson.getLocationId() == locationId && staffPerson.getGroupId() == customClassify.getObjectId()) {
                                if (isChoosePerson){
                                    if (staffPerson.getObjectId() != userId){
                                        staffPersons.add(staffPerson);
                                    }
                                }else {
                                    staffPersons.add(staffPerson);
                                }
                            }
                        }
                    }
                }
            }

            if (staffPersons != null) {
                // Type 3 always gets the headTip header, even with no persons. Other types get the
                // persons header only when there are persons.
                if (type != 3) {
                    if (staffPersons.size() != 0) {
                        mItems.add(new StaffTip("人员"));
                    }
                } else {
                    mItems.add(new StaffTip(headTip));
                }
                if (staffPersons.size() == 0) {
                    // An empty group gets a placeholder row; an empty location gets none.
                    if (customClassify instanceof StaffGroup) {
                        mItems.add(new StaffEmptyEntity());
                    }
                } else {
                    // Example: 12 kept persons give a hint that counts 12 people.
                    search_content.setHint("查询(共" + staffPersons.size() + "人)");
                    mItems.addAll(staffPersons);
                }
            } else {
                stateLayout.showEmptyView("暂无数据");
                return;
            }

            // The kept persons become the global search list in two cases. One is when the
            // previous activity's full class name contains neither StaffListActivity nor
            // MainActivity. The other is when the current activity's name contains MainActivity;
            // both checks are substring matches.
            Activity lastActivity = ActivityUtil.getLastActivity();
            Activity curActivity = ActivityUtil.getCurActivity();
            if (lastActivity != null && lastActivity.getClass().getName() != null && !lastActivity.getClass().getName().contains("StaffListActivity") && !lastActivity.getClass().getName().contains("MainActivity")) {
                AppContent.getInstance().setStaffSearches(staffPersons);
            } else if (curActivity != null && curActivity.getClass().getName() != null && curActivity.getClass().getName().contains("MainActivity")) {
                AppContent.getInstance().setStaffSearches(staffPersons);
            }

            // Finishes as a successful refresh, which also turns load-more off, then switches the
            // state layout to the list.
            refreshComplete(true);
            stateLayout.showContentView();
        } else

        {
            // With no cached persons, only the empty view shows, even though classifies and the
            // invited entry were already added to mItems.
            stateLayout.showEmptyView();
        }


    }

    /**
     * 过滤分类
     *
     * @param srcStaffClassifies
     */
    private void initClassify(List<? extends StaffClassify> srcStaffClassifies) {
        // For types 1 and 2 with a location, the passed classifies are shown as given. Otherwise
        // each cached classify is kept when it has the same kind (location or group) as a filter
        // entry and the same objectId. An id-0 entry of a matching kind is added only once across
        // the whole recursion, since classifyCount is shared. Each location's groups are searched
        // recursively, once per location.
        if (srcStaffClassifies != null && srcStaffClassifies.size() >= 1) {
            // With locationId 0 nothing is added, so staffClassifies stays empty; loadData skips
            // classifies in that case anyway.
            if (locationId != 0) {
                if (type == 2 || type == 1) {
                    if (filterStaffClassifies != null) {
                        staffClassifies.addAll(filterStaffClassifies);
                    }
                } else {
                    for (StaffClassify staffClassify : srcStaffClassifies) {
                        for (StaffClassify filterStaffClassify : filterStaffClassifies) {
                            if ((staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation) || ((staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup))) {
                                // The break leaves the filter loop, so an id-0 classify is not
                                // also matched by id. Later id-0 classifies fail the classifyCount
                                // check and reach the id test, which skips id 0.
                                if (classifyCount == 0 && staffClassify.getObjectId()==0) {
                                    staffClassifies.add(staffClassify);
                                    classifyCount++;
                                    break;
                                }
                            }
                            if ((staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation) || ((staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup))) {
                                long id = staffClassify.getObjectId();
                                if (id != 0) {
                                    // A classify that matches several filter entries with the same
                                    // id is added once per matching entry.
                                    if (id == filterStaffClassify.getObjectId()) {
                                        staffClassifies.add(staffClassify);
                                    }
                                }
                            }
                        }
                        if (staffClassify instanceof StaffLocation) {
                            ArrayList<StaffGroup> group = ((StaffLocation) staffClassify).getGroup();
                            initClassify(group);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void refreshComplete(boolean loadSuccess) {
        // A failed load steps mCurrPage back. Load-more is switched off after every completion
        // because the whole list is built in one pass.
        if (!loadSuccess && mCurrPage > 0) {
            mCurrPage--;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }
}
