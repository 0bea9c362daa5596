package com.gardevik.scheduling.uis.activities.task;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.RadioedEntity;
import com.gardevik.scheduling.entity.staff.staffItems.AllStaffEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTask;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Chooses a task's executor (radio, value_7) or CC people (value_1) from the staff of the task
 * location (value_8), hosting TaskStaffListfragment. The task screen opens the first level with
 * the request tag value_5 (1 executor, 2 CC), the CC people already chosen (value_6) and the
 * people of the other role (choose_personal), who are not offered. Deeper levels are opened by the
 * fragment with value_2/3/4/9 and without value_8.
 * Results go out on EventBus: PersonChoosedEntity(tag, chosen) for CC, RadioFinishEntity(tag,
 * person) for the executor (after the fragment's RadioedEntity); every open level then closes.
 */
public class TaskPersonChooseActivity extends BaseStateLoadingActivity {

    @BindView(R.id.pre_v_right)
    TextView preVRight;
    @BindView(R.id.pre_v_right_left)
    TextView preVRightLeft;

    // Static so the deeper levels, opened without value_5, answer with the first level's tag.
    private static int RESULT_CODE;

    private boolean nested;
    private boolean canChoose;
    private boolean radio;
    private boolean isChoosePerson;
    private int type;
    private long locationId;
    private StaffTask staffTask;
    private StaffClassify currentClassify;
    private ArrayList<? extends StaffClassify> staffClassifies;
    private ArrayList<StaffPerson> choosedPersons;
    private ArrayList<StaffPerson> havePersons;
    private TaskStaffListfragment staffListfragment;

    @Override
    public int getContentViewId() {
        return R.layout.activity_staff_list;
    }

    @Override
    protected String getTitleText() {
        canChoose = getIntent().getBooleanExtra("value_1", false);
        type = getIntent().getIntExtra("value_2", 0);
        staffClassifies = getIntent().getParcelableArrayListExtra("value_3");
        currentClassify = getIntent().getParcelableExtra("value_4");
        choosedPersons = getIntent().getParcelableArrayListExtra("value_6");
        radio = getIntent().getBooleanExtra("value_7", false);
        staffTask = getIntent().getParcelableExtra("value_8");
        locationId = getIntent().getLongExtra("value_9", -1);
        isChoosePerson = getIntent().getBooleanExtra("value_10", false);
        havePersons = getIntent().getParcelableArrayListExtra("choose_personal");
        if (havePersons == null) {
            havePersons = new ArrayList<>();
        }
        nested = staffTask == null;
        if (!nested) {
            RESULT_CODE = getIntent().getIntExtra("value_5", 0);
        }
        return radio ? "选择执行人" : "选择抄送人";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        preVRightLeft.setVisibility(View.GONE);
        if (canChoose) {
            preVRight.setVisibility(View.VISIBLE);
            preVRight.setText("完成");
        } else {
            preVRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // Deeper levels reuse the staff cached in AppContent by the first level.
        if (nested) {
            showContent();
            loadingComplete(0);
            return;
        }
        NetService.getInstance().getAllStaff()
                .compose(this.<AllStaffEntity>bindLifeCycle())
                .subscribe(new AbsAPICallback<AllStaffEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(AllStaffEntity allStaffEntity) {
                        if (allStaffEntity == null) {
                            loadingComplete(1);
                            return;
                        }
                        AppContent.getInstance().setStaffPersons(allStaffEntity.getStaff());
                        AppContent.getInstance().setStaffClassifies(allStaffEntity.getLocation());
                        resetDataChoose();
                        showContent();
                        loadingComplete(0);
                    }
                });
    }

    /**
     * Checks exactly the people passed in value_6 (none for the executor) and updates the
     * classifies' check state to match.
     */
    private void resetDataChoose() {
        List<StaffPerson> persons = AppContent.getInstance().getStaffPersons();
        if (persons == null) {
            return;
        }
        for (StaffPerson person : persons) {
            boolean choosed = false;
            if (choosedPersons != null) {
                for (StaffPerson choosedPerson : choosedPersons) {
                    if (choosedPerson.getObjectId() == person.getObjectId()) {
                        choosed = true;
                        break;
                    }
                }
            }
            person.setChoosed(choosed);
        }
        StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), persons, persons);
    }

    private void showContent() {
        // The first level starts at the task location: type 1, rooted at that location, listing
        // only its people except the current user.
        if (!nested && "location".equals(staffTask.getType())) {
            type = 1;
            StaffLocation location = new StaffLocation();
            location.setName("位置");
            location.setFirst(true);
            location.setFromLocation(true);
            location.setObjectId(staffTask.getStaffId());
            currentClassify = location;
            isChoosePerson = true;
            StaffLocation taskLocation = StaffUtil.getTaskLocation(AppContent.getInstance().getStaffClassifies(), staffTask.getStaffId());
            if (taskLocation != null) {
                ArrayList<StaffClassify> classifies = new ArrayList<>();
                classifies.add(taskLocation);
                staffClassifies = classifies;
            }
        }
        if (staffListfragment == null) {
            staffListfragment = TaskStaffListfragment.newInstance(isChoosePerson, locationId, canChoose, type,
                    staffClassifies, currentClassify, radio, havePersons);
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, staffListfragment).commit();
        }
    }

    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        if (canChoose) {
            postResult();
        }
    }

    /**
     * Posts the people checked in AppContent's shared list; every open level closes on it.
     */
    private void postResult() {
        List<StaffPerson> choosed = new ArrayList<>();
        List<StaffPerson> persons = AppContent.getInstance().getStaffPersons();
        if (persons != null) {
            for (StaffPerson person : persons) {
                if (person.isChoosed()) {
                    choosed.add(person);
                }
            }
        }
        EventBus.getDefault().post(new PersonChoosedEntity(RESULT_CODE, choosed));
    }

    @Override
    public void onBackPressed() {
        // Leaving the first level in choose mode also delivers the current choice.
        if (canChoose && !nested) {
            postResult();
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onChoosed(PersonChoosedEntity entity) {
        finish();
    }

    /**
     * A person was picked in radio mode: the first level passes it on with the tag, and every
     * level closes.
     */
    @Subscribe
    public void onRadioed(RadioedEntity entity) {
        if (!nested) {
            EventBus.getDefault().post(new RadioFinishEntity(RESULT_CODE, entity.getStaffPerson()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
