/*
 * Provides the screen for creating a staff group or editing an existing one; edit mode is chosen
 * when a StaffGroup arrives in the launching intent under "value_1". In edit mode it fetches the
 * group's details from NetService into groupEdit and the views. The user picks a location through
 * an activity result, and a manager, shift list and staff members through EventBus events handled
 * here. The staff grid shares the items list with AddGroupStaffAdapter, and each rebuild of that
 * list puts an AddStaffGroupPserson placeholder at its end. Saving validates the fields, posts one
 * JSON body to groupAddOrEdit, and reports success through a result code or a refresh event.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.GroupEditRefreshEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.AddStaffGroupPserson;
import com.gardevik.scheduling.entity.staff.GroupEditEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffGroup;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.staff.staffItems.StaffTask;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.mine.PlaceChooseActivity;
import com.gardevik.scheduling.uis.activities.staff.StaffListActivity;
import com.gardevik.scheduling.uis.adapter.staff.AddGroupStaffAdapter;
import com.gardevik.scheduling.uis.widgets.FullyGridLayoutManager;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.StaffUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's delete and add callbacks, so taps on a staff cell or on the placeholder
 * cell come back to deleteItem and addItem.
 */
public class AddGroupActivity extends BaseStateLoadingActivity implements AddGroupStaffAdapter.DeleteAndAddClickListener {

    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_principal)
    TextView tvPrincipal;
    @BindView(R.id.tv_scheduling)
    TextView tvScheduling;
    @BindView(R.id.add_staff_recycler_view)
    RecyclerView staffRecyclerView;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.pre_tv_operate)
    TextView tv_save;
    @BindView(R.id.ll_scheduling)
    LinearLayout addBanci;

    /**
     * Backing list handed by reference to the adapter and, in addItem, to StaffListActivity's
     * bundle; each rebuild adds the placeholder first and inserts real staff at index 0, so the
     * placeholder ends up last.
     */
    private ArrayList<StaffPerson> items = new ArrayList<>();
    private AddGroupStaffAdapter mAdapter;
    /**
     * Null in add mode and assigned only in getTitleText from the intent, so loadData, the shift
     * click and deletion all rely on that method having run first.
     */
    private StaffGroup staffClassify;
    /**
     * Working copy of the group: empty for a new group, replaced wholesale by the server response
     * in edit mode, then changed by the location, manager and shift callbacks.
     */
    private GroupEditEntity groupEdit = new GroupEditEntity();

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected String getTitleText() {
        UserEntity userEntity = DataSharedPreferences.getUserBean();
        // Besides building the title, this is where the edit target is read and where the shift
        // row and delete button are hidden for a new group.
        staffClassify = getIntent().getParcelableExtra("value_1");
        String title;
        if (staffClassify == null) {
            title = "添加小组";
            addBanci.setVisibility(View.GONE);
            tvEnsure.setVisibility(View.GONE);
        } else {
            title = "编辑小组";
            addBanci.setVisibility(View.VISIBLE);
            tvEnsure.setVisibility(View.VISIBLE);
            // A user whose role range is 1 can edit a group but is never shown the delete button.
            if (userEntity != null && userEntity.getRoleRange() == 1) {
                tvEnsure.setVisibility(View.GONE);
            }
        }
        return title;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        EventBus.getDefault().register(this);
        initRecyclerView();
    }

    @Override
    protected void loadData() {
        if (staffClassify == null) {
            // Add mode has nothing to fetch, so the page goes straight to state 0, the same state
            // used after a successful fetch.
            loadingComplete(0);
        } else {
            NetService.getInstance().groupEditInfo(staffClassify.getObjectId())
                    .compose(bindLifeCycle())
                    .subscribe(new AbsAPICallback<GroupEditEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            loadingComplete(3);
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(GroupEditEntity groupEditEntity) {
                            if (groupEditEntity != null) {
                                groupEdit = groupEditEntity;
                                edName.setText(groupEditEntity.getName());
                                tvLocation.setText(groupEditEntity.getLocation().getName());
                                if (groupEditEntity.getManager() != null) {
                                    tvPrincipal.setText(groupEditEntity.getManager().getName());
                                }
                                tvScheduling.setText(getShiftNameString(groupEditEntity.getScheduling()));
                                // Rebuilds the list as server staff followed by the placeholder;
                                // staff [A, B] give [A, B, placeholder].
                                items.clear();
                                items.add(new AddStaffGroupPserson());
                                if (groupEditEntity.getStaff() != null) {
                                    items.addAll(0, groupEditEntity.getStaff());
                                }
                                mAdapter.notifyDataSetChanged();
                                loadingComplete(0);
                            } else {
                                loadingComplete(1);
                            }
                        }
                    });
        }
    }

    /**
     * Appends each name plus a comma, then cuts the final character; shifts "Day" and "Night" give
     * "Day,Night". A null or empty list leaves the builder empty and returns "".
     */
    private String getShiftNameString(List<GroupSchedulingEntity> scheduling) {
        StringBuilder sb = new StringBuilder("");
        if (scheduling != null && scheduling.size() > 0) {
            for (GroupSchedulingEntity item : scheduling) {
                sb.append(item.getName()).append(",");
            }
        }
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Same join as getShiftNameString but over object ids, producing the schedulingIds value sent
     * on save; ids 3 and 7 give "3,7".
     */
    private String getShiftIdString(List<GroupSchedulingEntity> scheduling) {
        StringBuilder sb = new StringBuilder("");
        if (scheduling != null && scheduling.size() > 0) {
            for (GroupSchedulingEntity item : scheduling) {
                sb.append(item.getObjectId()).append(",");
            }
        }
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";
    }

    private String getStaffIdString(List<StaffPerson> staffPersons) {
        StringBuilder sb = new StringBuilder();
        // The list always ends with the "add" placeholder item, so more than one entry is needed
        if (staffPersons != null && staffPersons.size() > 1) {
            // Placeholder entries are skipped wherever they sit, so items [5, 9, placeholder]
            // yield "5,9".
            for (StaffPerson item : staffPersons) {
                if (item instanceof AddStaffGroupPserson) {
                    continue;
                }
                sb.append(item.getObjectId()).append(",");
            }
        }
        return sb.length() > 1 ? sb.substring(0, sb.length() - 1) : "";

    }

    /**
     * Dispatches taps by view id; an id not matched by any case does nothing.
     */
    @OnClick({2131624118, 2131624108, 2131624111, 2131624113, 2131624116})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_location:
                Bundle args = new Bundle();
                args.putBoolean("value_1", true);
                // Request code 4002 is the one matched in onActivityResult, which reads the chosen
                // place back.
                startActivityForResult(PlaceChooseActivity.class, 4002, args);
                break;
            case R.id.ll_principal:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("value_2", 1);
                StaffLocation staffClassify2 = new StaffLocation();
                staffClassify2.setName("位置");
                staffClassify2.setFirst(true);
                // A StaffLocation built here, named 位置 and marked first, is passed as the starting
                // level of the staff list; the chosen principal is taken from RadioFinishEntity
                // events in onPrincipalChoosed rather than from an activity result.
                bundle2.putParcelable("value_4", staffClassify2);
                bundle2.putBoolean("value_7", true);
                bundle2.putBoolean("value_10", true);
                startActivity(StaffListActivity.class, bundle2);
                break;
            case R.id.ll_scheduling:
                Bundle bundle = new Bundle();
                // This row is visible only in edit mode, where staffClassify is set; the cast
                // requires the shift list held by groupEdit to be an ArrayList instance.
                bundle.putParcelableArrayList("value_1", (ArrayList<? extends Parcelable>) groupEdit.getScheduling());
                bundle.putLong("value_2", staffClassify.getObjectId());
                startActivity(GroupSchedulingActivity.class, bundle);
                break;
            case R.id.tv_ensure:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示").setMessage("确认删除此小组").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes right away while the delete request runs in the
                        // background.
                        deleteGroup(staffClassify.getObjectId());
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * On success posts GroupEditRefreshEntity so subscribers can reload, then closes; on failure
     * the screen stays open and shows the error toast.
     */
    private void deleteGroup(long id) {
        showProgressDialog("正在删除");
        NetService.getInstance().delGroup(id).compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                EventBus.getDefault().post(new GroupEditRefreshEntity());
                finish();
            }
        });
    }

    private void initRecyclerView() {
        // Called with null so items holds just the placeholder before the adapter is built over
        // the same list.
        onStaffChoosed(null);
        GridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        staffRecyclerView.setHasFixedSize(true);
        staffRecyclerView.setNestedScrollingEnabled(false);
        staffRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AddGroupStaffAdapter(this, R.layout.add_staff_item, items);
        mAdapter.setDeleteAndAddClickListener(this);
        staffRecyclerView.setAdapter(mAdapter);
        // Flips whichever delete mode the adapter starts in.
        mAdapter.setDeleteMode(!mAdapter.getDeletedMode());
    }

    @Override
    public void deleteItem(int position) {
        // Positions outside the list are ignored instead of throwing.
        if (position >= 0 && position <= items.size() - 1) {
            StaffPerson person = items.get(position);
            person.setChoosed(false);
            // The unchosen person is passed together with the app-wide classify and person lists
            // held by AppContent before it is removed from this grid.
            StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(), AppContent.getInstance().getStaffPersons(), person);
            items.remove(person);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addItem() {
        // Adding staff is blocked until a location is set, because the location's id goes into the
        // StaffTask passed to the picker.
        if (groupEdit.getLocation() == null) {
            showToast("请先选择小组所在位置");
        } else {
            Bundle args = new Bundle();
            args.putBoolean("value_1", true);
            args.putInt("value_2", 1);
            StaffLocation staffClassify2 = new StaffLocation();
            staffClassify2.setName("位置");
            staffClassify2.setFirst(true);
            args.putParcelable("value_4", staffClassify2);
            // 266 tags this request; onStaffChoosed accepts only PersonChoosedEntity events
            // carrying the same value. The current items, placeholder included, go in as value_6.
            args.putInt("value_5", 266);
            args.putParcelableArrayList("value_6", items);
            StaffTask task = new StaffTask("location", groupEdit.getLocation().getObjectId());
            args.putParcelable("value_8", task);
            args.putBoolean("value_10", true);
            startActivity(StaffListActivity.class, args);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(PersonChoosedEntity personChoosedEntity) {
        // Events with another log value or with no chosen list are dropped; a null argument, as
        // from initRecyclerView, falls through and just resets the list to the placeholder.
        if (personChoosedEntity != null && (personChoosedEntity.getLog() != 266 || personChoosedEntity.getChoosed() == null)) {
            return;
        }
        items.clear();
        items.add(new AddStaffGroupPserson());
        if (personChoosedEntity != null && personChoosedEntity.getLog() == 266) {
            List<StaffPerson> staffPersons = personChoosedEntity.getChoosed();
            if (staffPersons != null) {
                // The chosen list replaces all current staff rather than being merged with it.
                items.addAll(0, staffPersons);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrincipalChoosed(RadioFinishEntity radioFinishEntity) {
        // Only the manager and its label change; null events and events without a person are
        // ignored.
        if (radioFinishEntity != null && radioFinishEntity.getStaffPerson() != null) {
            StaffPerson principalPerson = radioFinishEntity.getStaffPerson();
            groupEdit.setManager(principalPerson);
            tvPrincipal.setText(principalPerson.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchedulingChoosed(List<GroupSchedulingEntity> scheduling) {
        groupEdit.setScheduling(scheduling);
        if (scheduling != null && scheduling.size() > 0) {
            tvScheduling.setHint("");
            tvScheduling.setText(getShiftNameString(scheduling));
        } else {
            tvScheduling.setHint("请设置班次");
            tvScheduling.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in initViews so that events no longer reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no intent data leaves the location unchanged.
        if (data != null) {
            switch (requestCode) {
                case 4002:
                    PlaceChooseEntity placeChoose = data.getParcelableExtra("value_1");
                    if (placeChoose != null) {
                        groupEdit.setLocation(placeChoose);
                        tvLocation.setText(placeChoose.getName());
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.pre_tv_operate})
    public void onEnsureClicked() {
        // Checks run in order: location, name, then shifts in edit mode only. Each check stops at
        // the first failure and shows its own toast.
        if (groupEdit.getLocation() == null) {
            showToast("请选择所在位置");
            return;
        }
        if (TextUtils.isEmpty(CommonUtil.getEditText(edName))) {
            showToast("请输入小组名称");
            return;
        }
        if (staffClassify != null) {
            if (TextUtils.isEmpty(CommonUtil.getEditText(tvScheduling))) {
                showToast("请设置班次");
                return;
            }
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", groupEdit.getObjectId());
        jsonObject.addProperty("name", CommonUtil.getEditText(edName));
        if (groupEdit.getManager() != null) {
            jsonObject.addProperty("managerId", groupEdit.getManager().getObjectId());
        }
        jsonObject.addProperty("schedulingIds", getShiftIdString(groupEdit.getScheduling()));
        // Staff ids are read from the adapter's list and sent only when at least one real person
        // is present; managerId is likewise omitted when no manager is chosen.
        String staffIds = getStaffIdString(mAdapter.getItems());
        if (!TextUtils.isEmpty(staffIds)) {
            jsonObject.addProperty("staffIds", staffIds);
        }
        jsonObject.addProperty("locationId", groupEdit.getLocation().getObjectId());
        showProgressDialog(getString(R.string.wait));
        // Disabled while the request is in flight and re-enabled on both outcomes.
        tvEnsure.setEnabled(false);
        NetService.getInstance().groupAddOrEdit(CommonUtil.getRequestBody(jsonObject.toString()))
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        tvEnsure.setEnabled(true);
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        tvEnsure.setEnabled(true);
                        hideProgress();
                        // A new group is reported to the caller through result code 888, and an
                        // edited one through a GroupEditRefreshEntity event.
                        if (staffClassify == null) {
                            setResult(888);
                        } else {
                            EventBus.getDefault().post(new GroupEditRefreshEntity());
                        }
                        finish();
                    }
                });
    }
}
