/*
 * Shows a drill-down list of staff built from the app-wide AppContent lists of classifications
 * (locations and groups) and persons, filtered by the arguments packed in newInstance. init reads
 * those arguments, and loadData then fills mItems with tip headers followed by the matching
 * classifications and persons. Tapping a classification opens another StaffListActivity one level
 * deeper, where type 1 leads to type 2 and type 2 leads to type 3. Tapping a person opens its
 * details, toggles its chosen flag, or posts it as a RadioedEntity, depending on canChoose and
 * radio. Chosen flags live on the shared AppContent objects, and StaffUtil keeps classification
 * and person selections in step.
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
import com.gardevik.scheduling.entity.PersonCountEntity;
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

public class StaffListfragment extends BaseRefreshLoadingFragment<StaffImplements> implements StaffAdapter.OnChooseClickListener {
    @BindView(R.id.stateLayout)
    StateLayout stateLayout;
    private StaffClassify customClassify; //类型
    /**
     * When true, tapping a person posts it as the single choice instead of opening details or
     * toggling it.
     */
    private boolean radio;
    /**
     * Classifications passed in by the caller; initClassify uses them to select which shared
     * classifications are shown.
     */
    private ArrayList<StaffClassify> filterStaffClassifies;
    private List<StaffClassify> staffClassifies;
    /**
     * Persons listed by the last loadData, also handed to the search screen; null until loadData
     * finds a non-empty shared person list.
     */
    private ArrayList<StaffPerson> staffPersons;
    private boolean canChoose;
    private long locationId;//服务机构名称ID
    private String headTip;
    private int type;
    private boolean isChoosePerson;
    @BindView(R.id.search_content)
    TextView search_cotent;
    @BindView(R.id.header)
    RelativeLayout header;

    /**
     * Counter shared across the recursive initClassify calls and reset to 0 before each build, so
     * at most one classification with id 0 is added per build.
     */
    private int i = 0;
    /**
     * Signed-in user's id, or 0 when no user is stored; used to leave that user out of the list
     * when isChoosePerson is set.
     */
    private int userId;

    /**
     * Stores the arguments under the keys that initTransmit reads back; a locationId of 0 makes
     * loadData list only persons without a location.
     */
    public static StaffListfragment newInstance(boolean ischoosePerson, long locationId, boolean canChoose, int type,
                                                ArrayList<? extends StaffClassify> staffClassifies,
                                                StaffClassify staffClassify, boolean radio) {
        Bundle args = new Bundle();
        args.putBoolean("value_1", canChoose);
        args.putInt("value_2", type);
        args.putParcelableArrayList("value_3", staffClassifies);
        args.putParcelable("value_4", staffClassify);
        args.putBoolean("value_5", radio);
        args.putLong("value_9", locationId);
        args.putBoolean("value_10", ischoosePerson);
        StaffListfragment fragment = new StaffListfragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getContentViewId() {
        return R.layout.fragment_staff_list;
    }

    @OnClick(R.id.search_content)
    public void onSearchClicked() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_1", canChoose);
        bundle.putBoolean("value_2", radio);
        // Nothing can be searched until loadData has produced at least one person, so the search
        // screen is not opened.
        if (staffPersons == null || staffPersons.size() == 0) {
            showToast("无可查询人员");
            return;
        }
        bundle.putParcelableArrayList("value_3", staffPersons);
        startActivity(StaffSearchActivity.class, bundle);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        UserEntity userBean = DataSharedPreferences.getUserBean();
        if (userBean != null) {
            userId = userBean.getObjectId();
        }
        // Reads the arguments before the base setup runs, so the fields are already set when
        // super.init executes.
        initTransmit();
        super.init(savedInstanceState);
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Retrying from the error or empty view shows the progress view again and reloads through
        // onfresh.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("数据加载中");
                onfresh();
            }
        });
        // The progress view stays up until loadData switches to the content or empty view.
        stateLayout.showProgressView("数据加载中");

        //隐藏头部
        header.setVisibility(View.GONE);
    }

    /**
     * 初始化传参
     */
    private void initTransmit() {
        Bundle bundle = getArguments();
        isChoosePerson = bundle.getBoolean("value_10", false);
        locationId = bundle.getLong("value_9");
        canChoose = bundle.getBoolean("value_1", false);
        type = bundle.getInt("value_2", 0);
        filterStaffClassifies = bundle.getParcelableArrayList("value_3");
        customClassify = bundle.getParcelable("value_4");

        if (customClassify != null) {
            headTip = StaffUtil.getStaffClassifyName(customClassify);
        }
        radio = bundle.getBoolean("value_5");
    }

    @Override
    protected MultiItemTypeAdapter<StaffImplements> getAdapter() {
        return new StaffAdapter(getContext(), mItems, canChoose, this);
    }

    /**
     * Tip rows are headers and are ignored. For a classification, StaffUtil spreads the new chosen
     * state to the shared persons; for a person, it updates the related classifications' state.
     * The whole list is then redrawn.
     */
    @Override
    public void onChooseClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        if (!(item instanceof StaffTip)) {
            showProgressDialog(getString(R.string.wait));
            //改变被选择状态
            item.setChoosed(!item.isChoosed());
            if (item instanceof StaffClassify) {
                StaffUtil.setAllPersonIsChoose(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffClassify) item);
            } else if (item instanceof StaffPerson) {
                StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson) item);
            }
            hideProgress();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, StaffImplements item, int position) {
        super.onItemClick(view, holder, item, position);
        if (item instanceof StaffClassify) {
            StaffClassify staffClassify = (StaffClassify) item;
            Bundle args = new Bundle();
            args.putBoolean("value_1", canChoose);
            // From a location list (type 1), the next screen shows that location's groups as type
            // 2, with the location's id as its location. From a group list (type 2), it shows the
            // persons of that one group as type 3 within the current location.
            if (type == 1) {
                args.putInt("value_2", 2);
                args.putLong("value_9", item.getObjectId());
                if (isChoosePerson) {
                    args.putBoolean("value_10", true);
                } else {
                    args.putBoolean("value_10", false);
                }
                args.putParcelableArrayList("value_3", ((StaffLocation) staffClassify).getGroup());
            } else if (type == 2) {
                args.putInt("value_2", 3);
                ArrayList<StaffClassify> staffClassifies = new ArrayList<>();
                staffClassifies.add(staffClassify);
                args.putParcelableArrayList("value_3", staffClassifies);
                args.putLong("value_9", locationId);
                args.putBoolean("value_10", isChoosePerson);
            }
            args.putParcelable("value_4", staffClassify);
            args.putBoolean("value_7", radio);
            startActivity(StaffListActivity.class, args);
        } else if (item instanceof StaffPerson) {
            // Outside selection mode a person opens its details. In multi-choice mode it toggles
            // in the same way as onChooseClick. In radio mode it is posted on the default EventBus
            // as the chosen person.
            if (!canChoose && !radio) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1", item);
                startActivity(StaffDetailsActivity.class, bundle);
            }
            if (canChoose && !radio) {
                item.setChoosed(item.isChoosed() ? false : true);
                if (item instanceof StaffClassify) {
                    StaffUtil.setAllPersonIsChoose(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffClassify) item);
                } else if (item instanceof StaffPerson) {
                    StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), (StaffPerson) item);
                }
                hideProgress();
                mAdapter.notifyDataSetChanged();
            }
            if (radio) {
                EventBus.getDefault().post(new RadioedEntity((StaffPerson) item));
            }
        }
    }

    /**
     * Redraws on return, because other screens may have changed the chosen flags of the shared
     * objects listed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }


    @Override
    protected void loadData(int page) {
        // Pull-to-refresh is turned off for this list; reloads come through the state layout's
        // retry action instead.
        mLayoutRefresh.setEnabled(false);
        if (filterStaffClassifies != null && filterStaffClassifies.size() > 0) {
            staffClassifies = new ArrayList<>();

            //将所显示的分类在局部DATA之中过虑出来 放入展示
            i = 0;
            // initClassify fills staffClassifies from the shared classifications, and the i
            // counter has just been reset for it.
            initClassify(AppContent.getInstance().getStaffClassifies());

            // Classifications are listed only below type 3 and when a location is set; a type 3
            // screen lists persons only.
            if (type != 3 && locationId != 0) {
                mItems.add(new StaffTip(headTip));
                mItems.addAll(staffClassifies);
            }
        }

        ArrayList<StaffPerson> srcStaffPersons = AppContent.getInstance().getStaffPersons();
        if (srcStaffPersons != null && srcStaffPersons.size() > 0) {
            staffPersons = new ArrayList<>();

            // Location id 0 stands for unassigned persons, so only persons whose location id is
            // also 0 are kept.
            if (locationId == 0) {
                for (int i = 0; i < srcStaffPersons.size(); i++) {
                    StaffPerson staffPerson = srcStaffPersons.get(i);
                    if (staffPerson.getLocationId() == 0) {
                        staffPersons.add(staffPerson);
                    }
                }
            } else {
                StaffPerson staffPerson;
                // A first-level location lists every person, narrowed to that location's id only
                // when isFromLocation is set. In choose-person mode the signed-in user is left
                // out.
                if (customClassify instanceof StaffLocation) {
                    if (((StaffLocation) customClassify).isFirst()) {
                        if (isChoosePerson) {
                            for (StaffPerson person : srcStaffPersons) {
                                if (((StaffLocation) customClassify).isFromLocation()) {
                                    if (person.getObjectId() != userId && customClassify.getObjectId() == person.getLocationId()) {
                                        staffPersons.add(person);
                                    }
                                } else if (person.getObjectId() != userId) {
                                    staffPersons.add(person);
                                }

                            }
                        } else {
                            staffPersons.addAll(srcStaffPersons);
                        }
                    } else {
                        // Any other location lists the persons whose location id equals that
                        // location's id.
                        for (int i = 0; i < srcStaffPersons.size(); i++) {
                            staffPerson = srcStaffPersons.get(i);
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
                // A group lists the persons of the current location whose group id matches the
                // group's id.
                if (customClassify instanceof StaffGroup && srcStaffPersons != null && srcStaffPersons.size() > 0) {
                    for (int i = 0; i < srcStaffPersons.size(); i++) {
                        staffPerson = srcStaffPersons.get(i);
                        if (staffPerson.getLocationId() == locationId && staffPerson.getGroupId() == customClassify.getObjectId()) {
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


            if (staffPersons != null) {
                // Type 3 always gets a header with headTip, even when no persons match. Other
                // types get the '人员' header only when at least one person matches.
                if (type != 3) {
                    if (staffPersons.size() != 0) {
                        mItems.add(new StaffTip("人员"));
                    }
                } else {
                    mItems.add(new StaffTip(headTip));
                }

                // An empty group shows an empty-entity row, while an empty location adds nothing
                // more.
                if (staffPersons.size() == 0) {
                    if (customClassify instanceof StaffGroup) {
                        mItems.add(new StaffEmptyEntity());
                    }
                } else {
                    // For example, 12 matching persons give the hint "查询(共12人)".
                    search_cotent.setHint("查询(共" + staffPersons.size() + "人)");
                    mItems.addAll(staffPersons);
                }

                // The location flag is set when customClassify is a StaffLocation; otherwise the
                // group flag is set, including when customClassify is null.
                PersonCountEntity countEntity = new PersonCountEntity(staffPersons.size());

                if (customClassify instanceof StaffLocation) {
                    countEntity.setLocation(true);
                } else {
                    countEntity.setGroup(true);
                }
                EventBus.getDefault().post(countEntity);

                // The filtered persons become the app-wide search list when the previous
                // activity's class name contains neither StaffListActivity nor MainActivity, or
                // when the current activity's class name contains MainActivity. Otherwise the
                // existing search list is kept.
                Activity lastActivity = ActivityUtil.getLastActivity();
                Activity curActivity = ActivityUtil.getCurActivity();
                if (lastActivity != null && lastActivity.getClass().getName() != null &&
                        !lastActivity.getClass().getName().contains("StaffListActivity") &&
                        !lastActivity.getClass().getName().contains("MainActivity")) {
                    AppContent.getInstance().setStaffSearches(staffPersons);
                } else if (curActivity != null && curActivity.getClass().getName() != null &&
                        curActivity.getClass().getName().contains("MainActivity")) {
                    AppContent.getInstance().setStaffSearches(staffPersons);
                }

                refreshComplete(true);
                stateLayout.showContentView();
            } else {
                stateLayout.showEmptyView("暂无数据");
            }
        } else {
            // Reached when the shared person list is null or empty.
            stateLayout.showEmptyView();
        }
    }

    /**
     * For type 1 or 2, the passed classifications are taken unchanged. Otherwise, each source
     * classification whose id matches a filter entry of the same kind (location with location,
     * group with group) is added, and each location's groups are searched the same way by
     * recursion. Example: source locations with ids 0, 5 and 7 and the filter [location 5] give
     * [location 0, location 5]; the groups add nothing because the filter holds no groups.
     */
    private void initClassify(List<? extends StaffClassify> srcStaffClassifies) {
        if (srcStaffClassifies == null || srcStaffClassifies.size() < 1 || locationId == 0) {
            return;
        }
        if ((type == 2 || type == 1) && filterStaffClassifies != null) {
            staffClassifies.addAll(filterStaffClassifies);
        } else {
            for (StaffClassify staffClassify : srcStaffClassifies) {
                for (StaffClassify filterStaffClassify : filterStaffClassifies) {
                    if ((staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation) ||
                            (staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup)) {
                        // i is raised only here, so across the whole recursion a single id-0
                        // classification is added; break skips the id comparison for it.
                        if (i == 0 && staffClassify.getObjectId() == 0) {
                            staffClassifies.add(staffClassify);
                            i++;
                            break;
                        }
                    }
                    if ((staffClassify instanceof StaffLocation && filterStaffClassify instanceof StaffLocation) ||
                            (staffClassify instanceof StaffGroup && filterStaffClassify instanceof StaffGroup)) {
                        long id = staffClassify.getObjectId();
                        // Id 0 is excluded here so the id-0 classification handled above is not
                        // added a second time.
                        if (id != 0 && id == filterStaffClassify.getObjectId()) {
                            staffClassifies.add(staffClassify);
                        }
                    }
                }
                // Once per department, so a group is not added again for each filter entry.
                if (staffClassify instanceof StaffLocation) {
                    ArrayList<StaffGroup> childStaffClassify = ((StaffLocation) staffClassify).getGroup();
                    initClassify(childStaffClassify);
                }
            }
        }
    }

    @Override
    protected void refreshComplete(boolean loadSuccess) {
        // After a failed load the page counter steps back, so the next load asks for the same page
        // again.
        if (!loadSuccess && mCurrPage > 0) {
            --mCurrPage;
        }
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshHelper.refreshComplete();
        // Load-more is turned off after each completion, because loadData builds the whole list in
        // one pass.
        mSwipeRefreshHelper.setLoadMoreEnable(false);
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }
}
