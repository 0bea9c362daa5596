/*
 * Shows a staff hierarchy of locations, groups and persons in a StaffListfragment and, in choose
 * mode, reports the chosen persons over EventBus. getTitleText reads the launch extras into
 * fields. initViews decides from the mode and the user's role range which title-bar button
 * appears. loadData either shows the fragment at once, when the previous screen is a staff list or
 * the main screen, or first fetches all staff into the AppContent singleton. Choices live as flags
 * on the StaffPerson objects held by AppContent, which postResult scans. The static RESULT_CODE
 * tags the result, and EventBus messages close a chain of nested list screens together.
 */
package com.gardevik.scheduling.uis.activities.staff;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.GroupEditRefreshEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.PersonCountEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.StaffListActivityFnish;
import com.gardevik.scheduling.entity.staff.staffItems.AllStaffEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTask;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staffs.AddGroupActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddLocationActivity;
import com.gardevik.scheduling.uis.activities.staffs.GroupListActivity;
import com.gardevik.scheduling.uis.fragments.StaffListfragment;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 人员列表
 */

public class StaffListActivity extends BaseStateLoadingActivity {

    /**
     * Right title-bar button: initViews hides it, then shows it as done in choose mode or as edit
     * for a location or group the user may manage.
     */
    @BindView(R.id.pre_v_right)
    TextView preVRight;

    /**
     * Left title-bar button; its click handler acts only in the non-radio location view (type 2).
     */
    @BindView(R.id.pre_v_right_left)
    TextView preVRightLeft;

    /**
     * 是否从人员列表或首页进入
     */
    private boolean fromFragment;

    // 选择人名回调监听的Code
    private static int RESULT_CODE;

    // 当前选择测层级
    private StaffClassify currentClassify;

    // 当前可见列表  位置/组合/人员
    private int type;
    // 该类目是否可选择
    private boolean canChoose;
    // 当前可见的层级列表
    private ArrayList<? extends StaffClassify> staffClassifies;

    /**
     * Persons the caller preselected (extra value_6); resetDataChoose marks the matching
     * AppContent persons as chosen.
     */
    private ArrayList<StaffPerson> staffPersons;

    /**
     * Created once in showContent; later showContent calls only show this same instance again.
     */
    private StaffListfragment staffListfragment;
    // 当前位置人数
    private  int mLocationPerson;
    // 是否单选
    private boolean radio;

    // 任务传递
    private StaffTask staffTask;

    /**
     * Location id from extra value_9, -1 when absent; passed to the fragment and to
     * GroupListActivity.
     */
    private long locationId;

    // 选择指定人员
    private boolean isChoosePerson;

    @Override
    public int getContentViewId() {
        return R.layout.activity_staff_list;
    }

    /**
     * Besides returning the title, this reads every launch extra into fields that initViews,
     * loadData and the click handlers depend on, so it must run before them.
     */
    @Override
    protected String getTitleText() {
        canChoose = getIntent().getBooleanExtra("value_1", false);
        type = getIntent().getIntExtra("value_2", 0);
        staffClassifies = getIntent().getParcelableArrayListExtra("value_3");
        currentClassify = getIntent().getParcelableExtra("value_4");
        radio = getIntent().getBooleanExtra("value_7", false);
        staffTask = getIntent().getParcelableExtra("value_8");
        locationId = getIntent().getLongExtra("value_9", -1);
        isChoosePerson = getIntent().getBooleanExtra("value_10", false);
        // The previous screen decides the mode: a nested staff list or the main screen means
        // AppContent already holds the staff data.
        Activity lastActivity = ActivityUtil.getLastActivity();
        // 从人员列表或首页过来
        if (lastActivity != null && lastActivity.getClass().getName() != null && (lastActivity.getClass().getName().contains("StaffListActivity") || lastActivity.getClass().getName().contains("MainActivity"))) {
            fromFragment = true;
        } else {
            // 从别的页面过来
            fromFragment = false;
            RESULT_CODE = 0;
        }
        // RESULT_CODE is static and so shared by every instance; a nested screen leaves it as is.
        // Example: opened from another screen with value_5 = 3, this screen and every staff list
        // opened from it post results tagged 3.
        if (!this.fromFragment) {
            RESULT_CODE = getIntent().getIntExtra("value_5", 0);
        }
        staffPersons = getIntent().getParcelableArrayListExtra("value_6");
        return "人员";
    }

    /**
     * Registers for EventBus here, and onDestroy unregisters. In choose mode the right button
     * always reads done; otherwise edit is offered only outside radio mode and only for type 2 or
     * 3.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

        UserEntity user = DataSharedPreferences.getUserBean();
        EventBus.getDefault().register(this);
        preVRight.setVisibility(View.GONE);
        preVRightLeft.setVisibility(View.GONE);
        if (canChoose) {
            preVRight.setVisibility(View.VISIBLE);
            preVRight.setText("完成");
        } else {
            // Type 1 and radio mode never get an edit button.
            if (!radio && type != 1) {
                if (type == 2) {
                    // For type 2, role ranges 2 and 3 may edit any location except objectId 0,
                    // which onViewClicked treats as the unassigned location; currentClassify from
                    // extra value_4 must be non-null here.
                    if (user.getRoleRange() == 2 || user.getRoleRange() == 3) {
                        if (currentClassify.getObjectId() != 0) {
                            preVRight.setVisibility(View.VISIBLE);
                            preVRight.setText("编辑");
                        }
                        preVRightLeft.setVisibility(View.GONE);
                        preVRightLeft.setText("排序");
                    }
                }

                if (type == 3) {
                    if (user.getRoleRange() != 0) {
                        // Role range 1 may edit a group only when its id is among the user's
                        // managed group ids; any other nonzero range may edit every group except
                        // objectId 0.
                        if (user.getRoleRange() == 1) {
                            List<Long> managerGroupIds = user.getManagerGroupIds();
                            if (managerGroupIds != null && managerGroupIds.size() > 0) {
                                for (Long id : managerGroupIds) {
                                    if (id == currentClassify.getObjectId()) {
                                        preVRight.setVisibility(View.VISIBLE);
                                        preVRight.setText("编辑");
                                    }
                                }
                            }
                        } else {
                            if (currentClassify.getObjectId() != 0) {

                                preVRight.setVisibility(View.VISIBLE);
                                preVRight.setText("编辑");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * In choose mode this posts the selection, then StaffListActivityFnish, which every registered
     * StaffListActivity, this one included, handles by finishing, so the whole chain of nested
     * lists closes. Otherwise it opens the editor for the current location (type 2) or group (type
     * 3) and refuses objectId 0.
     */
    @OnClick({R.id.pre_v_right})
    public void onViewClicked() {
        if (canChoose) {
            postResult();
            EventBus.getDefault().post(new StaffListActivityFnish());
        } else {
            if (!radio && currentClassify != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1", currentClassify);
                if (type == 2) {
                    if(currentClassify.getObjectId() == 0) {
                        showToast("无法编辑未分配位置");
                    } else {
                        startActivity(AddLocationActivity.class, bundle);
                    }
                } else if (type == 3) {
                    if(currentClassify.getObjectId() == 0) {
                        showToast("无法编辑未分配位置小组");
                    } else {
                        startActivity(AddGroupActivity.class, bundle);
                    }
                }
            }
        }
    }

    @OnClick({R.id.pre_v_right_left})
    public void onLeftClicked() {
        // Opens the group list for this screen's locationId, only in the non-radio location view.
        if (!radio && type == 2) {
            Bundle bundle = new Bundle();
            bundle.putLong("value_9", locationId);
            startActivity(GroupListActivity.class, bundle);
        }
    }

    /**
     * Posting on back as well means leaving choose mode by back still delivers the current
     * selection.
     */
    @Override
    public void onBackPressed() {
        if (canChoose) {
            postResult();
        }
        super.onBackPressed();
    }

    /**
     * Scans every person in AppContent, not just this level, so choices made on nested screens are
     * included. With RESULT_CODE above 0 the list is wrapped in PersonChoosedEntity with that
     * code; with 0 the bare list is posted, so receivers must subscribe to the list type itself.
     */
    private void postResult() {
        List<StaffPerson> mChooses = new ArrayList<>();
        ArrayList<StaffPerson> staffPersons = AppContent.getInstance().getStaffPersons();

        if (staffPersons != null) {
            for (StaffPerson staffPerson : staffPersons) {
                if (staffPerson.isChoosed()) {
                    mChooses.add(staffPerson);
                }
            }
        }
        if (RESULT_CODE > 0) {
            EventBus.getDefault().post(new PersonChoosedEntity(RESULT_CODE, mChooses));
        } else {
            EventBus.getDefault().post(mChooses);
        }
    }

    /**
     * On a nested screen this reuses AppContent. Otherwise it fetches all staff, stores the
     * persons and the location tree in AppContent, reapplies the caller's preselection and builds
     * the fragment. loadingComplete gets 0 on success, 1 for a null response and 3 on an API
     * error.
     */
    @Override
    protected void loadData() {
        if (fromFragment) {
            showContent();
            loadingComplete(0);
        } else {
            NetService.getInstance().getAllStaff()
                    .compose(this.bindLifeCycle())
                    .subscribe(new AbsAPICallback<AllStaffEntity>() {

                        @Override
                        protected void onResultError(ApiException ex) {
                            loadingComplete(3);
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(AllStaffEntity obj) {
                            if (obj != null) {
                                obj.getStaff().size();
                                AppContent.getInstance().setStaffPersons(obj.getStaff());
                                AppContent.getInstance().setStaffClassifies(obj.getLocation());
                                // This must run after AppContent is filled and before showContent,
                                // so the fragment sees the restored choices.
                                resetDataChoose();
                                showContent();
                                loadingComplete(0);
                            } else {
                                loadingComplete(1);
                            }
                        }
                    });
        }

    }

    /**
     * Acts only on a top-level screen with a positive RESULT_CODE. Each AppContent person whose
     * objectId matches one in the caller's list is marked chosen and every other person is
     * cleared, and StaffUtil then updates the classify tree for that person. Example: the caller
     * passes ids 5 and 9; persons 5 and 9 end up chosen and all others unchosen. With no
     * preselection every person is cleared.
     */
    private void resetDataChoose() {
        if (!this.fromFragment && RESULT_CODE > 0) {
            if (staffPersons != null && staffPersons.size() > 0) {
                for (StaffPerson staffPerson : AppContent.getInstance().getStaffPersons()) {
                    boolean isChoosed = false;
                    for (StaffPerson s : staffPersons) {
                        if (s.getObjectId() == staffPerson.getObjectId()) {
                            staffPerson.setChoosed(true);
                            isChoosed = true;
                        }
                    }
                    if (!isChoosed) {
                        staffPerson.setChoosed(false);
                    }
                    StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), staffPerson);
                }
            } else {
                for (StaffPerson staffPerson : AppContent.getInstance().getStaffPersons()) {
                    staffPerson.setChoosed(false);
                    StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), staffPerson);
                }
            }
        }
    }

    /**
     * When the caller passed no classify list, the list is picked here. Without a task it is the
     * whole AppContent tree. A location task gives a one-element list holding the location
     * StaffUtil finds for the task's staffId. A group task only sets type 2. Any other task shows
     * the whole tree under a plain location header.
     */
    private void showContent() {
        if (staffClassifies == null) {
            if (staffTask == null) {
                staffClassifies = AppContent.getInstance().getStaffClassifies();
            } else {
                // This local list shadows the field and replaces it only when a location was
                // found.
                ArrayList<StaffClassify> staffClassifies = new ArrayList<>();
                StaffClassify classify = null;
                switch (staffTask.getType()) {
                    case "location":
                        type = 1;
                        StaffLocation locationClassify = new StaffLocation();
                        locationClassify.setName("位置");
                        locationClassify.setFirst(true);
                        locationClassify.setFromLocation(true);
                        // The task's staffId becomes the header's objectId, and person choosing is
                        // forced on for this view.
                        locationClassify.setObjectId(staffTask.getStaffId());
                        currentClassify = locationClassify;
                        isChoosePerson = true;
                        classify = StaffUtil.getTaskLocation(AppContent.getInstance().getStaffClassifies(), staffTask.getStaffId());
                        break;
                    case "group":
                        type = 2;
                        break;
                    default:
                        type = 1;
                        StaffLocation locationClassifyOther = new StaffLocation();
                        locationClassifyOther.setName("位置");
                        currentClassify = locationClassifyOther;
                        this.staffClassifies = AppContent.getInstance().getStaffClassifies();
                        break;
                }
                if (classify != null) {
                    staffClassifies.add(classify);
                    this.staffClassifies = staffClassifies;
                }
            }
        }
        // The fragment is added on the first call and only shown again after that.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (staffListfragment == null) {
            staffListfragment = StaffListfragment.newInstance(isChoosePerson, locationId, canChoose, type, staffClassifies, currentClassify, radio);
            ft.add(R.id.layout_content, staffListfragment);
        } else {
            ft.show(staffListfragment);
        }
        ft.commit();
    }

    /**
     * StaffSearchActivity sends this when a person is picked in radio mode. It forwards that
     * person tagged with RESULT_CODE, then closes through onBackPressed, which in choose mode also
     * posts the selection.
     */
    @Subscribe
    public void onRadioFinish(RadioedEntity entity) {
        if (entity != null) {
            EventBus.getDefault().post(new RadioFinishEntity(RESULT_CODE, entity.getStaffPerson()));
            onBackPressed();
        }
    }

    @Subscribe
    public void onFinish(StaffListActivityFnish finish) {
        if (finish != null) {
            finish();
        }
    }

    /**
     * Any group or location edit event finishes this list, handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(GroupEditRefreshEntity entity) {
        if (entity != null) {
            finish();
        }
    }

    /**
     * Keeps the headcount sent for a location in mLocationPerson.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PersonalCount(PersonCountEntity personCount) {
        if (personCount != null) {
            if (personCount.isLocation()) {
                mLocationPerson = personCount.getCount();
            }
            if(personCount.isGroup()) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no further events reach this finishing screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
