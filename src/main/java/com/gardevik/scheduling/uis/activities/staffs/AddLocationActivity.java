/*
 * Drives a screen that creates or edits a work location from a name, a map point, an optional
 * manager and a staff list. When the intent carries a StaffLocation under "value_1", the screen is
 * in edit mode: loadData fetches the location's details and fills the form. Otherwise the form
 * starts empty, with only the add placeholder in the staff grid. Choices made on other screens
 * arrive through EventBus subscriptions as a PoiItem, a RadioFinishEntity or a
 * PersonChoosedEntity, and these update the fields that onEnsureClicked turns into one JSON
 * request. The subscriptions are registered in initViews and removed in onDestroy.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.entity.GroupEditRefreshEntity;
import com.gardevik.scheduling.entity.PersonChoosedEntity;
import com.gardevik.scheduling.entity.staff.AddStaffGroupPserson;
import com.gardevik.scheduling.entity.staff.LocationEditEntity;
import com.gardevik.scheduling.entity.staff.RadioFinishEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.LocationSelectorActivity;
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

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加位置信息，
 */

public class AddLocationActivity extends BaseStateLoadingActivity implements AddGroupStaffAdapter.DeleteAndAddClickListener {
    @BindView(R.id.pre_tv_operate)
    TextView tv_save;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_principal)
    TextView tvPrincipal;
    @BindView(R.id.rv_choose)
    RecyclerView rvChoose;
    @BindView(R.id.add_group_delete)
    ImageView addGroupDelete;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;

    /**
     * Backs the staff grid. Chosen staff come first, with one AddStaffGroupPserson placeholder
     * kept last. Inserts use index 0 so the placeholder stays at the end, and getStaffIdString
     * skips it when building the request.
     */
    private ArrayList<StaffPerson> items = new ArrayList<>();
    private AddGroupStaffAdapter mAdapter;
    /**
     * Set from the loaded entity or from onPoiChoosed. While it or its LatLonPoint is null,
     * onEnsureClicked refuses to save.
     */
    private PoiItem poiSearchResult;
    /**
     * Optional; managerId is sent only when this is set.
     */
    private StaffPerson principalPerson;
    /**
     * Null means add mode. It is assigned only in getTitleText, so loadData, the delete dialog and
     * onEnsureClicked see null unless that method has already run.
     */
    private StaffLocation staffClassify;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_location;
    }

    @Override
    protected String getTitleText() {
        staffClassify = getIntent().getParcelableExtra("value_1");
        String titleText;
        if (staffClassify == null) {
            titleText = "添加位置";
            // In add mode there is nothing to delete, so the delete button is hidden.
            tvEnsure.setVisibility(View.GONE);
        } else {
            titleText = "编辑位置";
            tvEnsure.setVisibility(View.VISIBLE);
        }
        return titleText;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        // Registers before any picker screen is opened, so result events posted while this
        // activity exists reach its subscribers.
        EventBus.getDefault().register(this);
        initRecyclerView();
    }

    @Override
    protected void loadData() {
        if (staffClassify == null) {
            // In add mode there is nothing to fetch, so loading finishes at once with the same
            // state used after a successful load.
            loadingComplete(0);
        } else {
            NetService.getInstance().locationEditInfo(staffClassify.getObjectId())
                    .compose(bindLifeCycle()).subscribe(new AbsAPICallback<LocationEditEntity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    loadingComplete(3);
                    showToast(ex.getDisplayMessage());
                }

                @Override
                public void onNext(LocationEditEntity locationEditEntity) {
                    if (locationEditEntity != null) {
                        edName.setText(locationEditEntity.getName());
                        // Moves the cursor to the end of the loaded name.
                        edName.setSelection(CommonUtil.getEditText(edName).length());
                        // Rebuilds a PoiItem from the saved address and coordinates, passing empty
                        // strings for the other two arguments. This lets an edit be saved without
                        // choosing the address again.
                        poiSearchResult = new PoiItem(locationEditEntity.getAddress(),
                                new LatLonPoint(locationEditEntity.getLatitude(),
                                        locationEditEntity.getLongitude()), "", "");
                        tvAddress.setText(locationEditEntity.getAddress());
                        StaffPerson manager = locationEditEntity.getManager();
                        if (manager != null) {
                            principalPerson = manager;
                            tvPrincipal.setText(manager.getName());
                        }
                        // Rebuilds the list as the placeholder alone, then inserts the server's
                        // staff in front of it. For example, staff [A, B] gives [A, B,
                        // placeholder].
                        items.clear();
                        items.add(new AddStaffGroupPserson());
                        List<StaffPerson> staffPersons = locationEditEntity.getStaff();
                        if (staffPersons != null) {
                            items.addAll(0, staffPersons);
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

    @OnClick({2131624118, 2131624111, 2131624116, 2131624134})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.ll_address:
                startActivity(LocationSelectorActivity.class);
                break;
            case R.id.ll_principal:
                // Opens the staff list to pick a manager. Unlike addItem, this bundle carries no
                // value_1, value_5 or value_6 extras.
                bundle.putInt("value_2", 1);
                StaffLocation staffLocation = new StaffLocation();
                staffLocation.setName("位置");
                staffLocation.setFirst(true);
                bundle.putBoolean("value_10", true);
                bundle.putParcelable("value_4", staffLocation);
                bundle.putBoolean("value_7", true);
                startActivity(StaffListActivity.class, bundle);
                break;
            case R.id.tv_ensure:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示").setMessage("确定删除此位置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                // The delete button is visible only in edit mode, so staffClassify is non-null
                // whenever this confirm button can be reached.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteLocation(staffClassify.getObjectId());
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
        }
    }

    /**
     * Deletes the location on the server. On success it posts GroupEditRefreshEntity and closes;
     * on failure the screen stays open and shows the error.
     */
    private void deleteLocation(long objectId) {
        showProgressDialog("正在删除");
        NetService.getInstance().delLocation(objectId)
                .compose(bindLifeCycle()).subscribe(new AbsAPICallback<String>() {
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
        // Seeds items with the placeholder before the adapter exists. A null event never reaches
        // the branch that calls mAdapter, so calling it here is valid.
        onStaffChoosed(null);
        final FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        // 固定尺寸
        rvChoose.setHasFixedSize(true);
        rvChoose.setNestedScrollingEnabled(false);
        rvChoose.setLayoutManager(layoutManager);
        mAdapter = new AddGroupStaffAdapter(this, R.layout.add_staff_item,
                items);
        mAdapter.setDeleteAndAddClickListener(this);
        rvChoose.setAdapter(mAdapter);
        //初始化完成后切换编辑模式，统一编辑
        mAdapter.setDeleteMode(!mAdapter.getDeletedMode());
    }

    @Override
    public void deleteItem(int position) {
        // Rejects positions outside the list; with 3 items, only 0 to 2 pass.
        if (position < 0 || position > items.size() - 1) {
            return;
        }
        StaffPerson staffPerson = items.get(position);
        // Clears the person's chosen flag and syncs it into the shared classify and person lists
        // held by AppContent.
        staffPerson.setChoosed(false);
        StaffUtil.changeClassifyChoosed(AppContent.getInstance().getStaffClassifies(),
                AppContent.getInstance().getStaffPersons(), staffPerson);
        // Removes by object, which drops the first element equal to this person.
        items.remove(staffPerson);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItem() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("value_1", true);
        bundle.putInt("value_2", 1);
        StaffLocation staffLocation = new StaffLocation();
        staffLocation.setName("位置");
        staffLocation.setFirst(true);
        bundle.putBoolean("value_10", true);
        bundle.putParcelable("value_4", staffLocation);
        // The 266 tag is the value onStaffChoosed checks before accepting a PersonChoosedEntity.
        // The current items, placeholder included, go along as value_6.
        bundle.putInt("value_5", 266);
        bundle.putParcelableArrayList("value_6", items);
        startActivity(StaffListActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStaffChoosed(PersonChoosedEntity personChoosedEntity) {
        // A null event or one whose log is 266 resets the list to only the placeholder; events
        // with any other log leave it untouched.
        if (personChoosedEntity == null || personChoosedEntity.getLog() == 266) {
            items.clear();

            items.add(new AddStaffGroupPserson());
        }
        // Example: an event with log 266 and chosen [A, B] rebuilds the list as [A, B,
        // placeholder] and refreshes the grid.
        if (personChoosedEntity != null
                && personChoosedEntity.getLog() == 266) {
            List<StaffPerson> choosed = personChoosedEntity.getChoosed();
            if (choosed != null) {
                items.addAll(0, choosed);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrincipalChoosed(RadioFinishEntity radioFinishEntity) {
        // Events without a person are ignored, so the current manager stays.
        if (null != radioFinishEntity && radioFinishEntity.getStaffPerson() != null) {
            principalPerson = radioFinishEntity.getStaffPerson();
            tvPrincipal.setText(principalPerson.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiChoosed(PoiItem poiItem) {
        if (poiItem != null) {
            poiSearchResult = poiItem;
            // Shows the POI title. onEnsureClicked later reads this label as the address text.
            tvAddress.setText(poiItem.getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(2131624393)
    public void onEnsureClicked() {
        // Validation runs in order: the name first, then the address. Only the first failure is
        // shown.
        if (TextUtils.isEmpty(CommonUtil.getEditText(edName))) {
            showToast("请输入位置名称");
        } else if (poiSearchResult == null || poiSearchResult.getLatLonPoint() == null) {
            showToast("请设置地址");
        } else {
            showProgressDialog(getString(R.string.wait));
            // Blocks a second submit while the request runs; both callbacks enable the button
            // again.
            tv_save.setEnabled(false);
            JsonObject params = new JsonObject();
            if (staffClassify != null) {
                // The id is sent only in edit mode; add requests omit it.
                params.addProperty("id",staffClassify.getObjectId());
            }
            params.addProperty("name", CommonUtil.getEditText(edName));
            if (principalPerson != null) {
                params.addProperty("managerId", principalPerson.getObjectId());
            }
            // The address text comes from the label, not from the PoiItem, while the coordinates
            // come from the PoiItem.
            params.addProperty("address", CommonUtil.getEditText(tvAddress));
            params.addProperty("longitude", poiSearchResult.getLatLonPoint().getLongitude());
            params.addProperty("latitude", poiSearchResult.getLatLonPoint().getLatitude());
            params.addProperty("staffIds", getStaffIdString(items));
            RequestBody body = CommonUtil.getRequestBody(params.toString());
            NetService.getInstance().locationAddOrEdit(body)
                    .compose(bindLifeCycle()).subscribe(new AbsAPICallback<JsonElement>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    tv_save.setEnabled(true);
                    showToast(ex.getDisplayMessage());
                }

                @Override
                public void onNext(JsonElement jsonElement) {
                    hideProgress();
                    tv_save.setEnabled(true);
                    // After an edit, listeners are told to refresh; after an add, result code 888
                    // is returned to the caller instead.
                    if (staffClassify != null) {
                        EventBus.getDefault().post(new GroupEditRefreshEntity());
                    } else {
                        setResult(888);
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Joins the ids of real staff with commas and skips the placeholder. For example, [A(5), B(9),
     * placeholder] builds "5,9," and returns "5,9". A list holding only the placeholder, or null,
     * returns "".
     */
    private String getStaffIdString(List<StaffPerson> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 1) {
            for (StaffPerson person : list) {
                if (!(person instanceof AddStaffGroupPserson)) {
                    builder.append(person.getObjectId()).append(",");
                }
            }
        }
        String s = "";
        // Drops the trailing comma; a single id such as "7," has length 2, so it becomes "7".
        if (builder.length() > 1) {
            s = builder.substring(0, builder.length() - 1);
        }
        return s;
    }
}
