/*
 * Hosts the staff screen: fetches every location and person through NetService, stores them in the
 * AppContent cache, then places a fresh root StaffBookfragment in layout_content to render them.
 * Pull-to-refresh, a GroupEditRefreshEntity event and a 888 result from the add screens all lead
 * back to loadData, so the cache and the child list are rebuilt together. The add button opens a
 * bottom dialog whose buttons are trimmed and guarded by the user's roleRange. The EventBus
 * registration in init is paired with the unregistration in onDestroy.
 */
package com.gardevik.scheduling.uis.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.AppContent;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.GroupEditRefreshEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.staffItems.AllStaffEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffClassify;
import com.gardevik.scheduling.entity.staff.staffItems.StaffLocation;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staffs.AddGroupActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddLocationActivity;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.fragments.BaseStateLoadingFragment;
import com.leo.afbaselibrary.utils.ScreenUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StaffFragment extends BaseStateLoadingFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.pre_v_right)
    TextView preVRight;
    @BindView(R.id.staff_list_refresh)
    SwipeRefreshLayout refreshLayout;

    private UserEntity userBean;
    /**
     * Location list just stored in AppContent, handed to the child as its classify list.
     */
    private ArrayList<? extends StaffClassify> staffClassifies;
    private AlertDialog dialog;

    /**
     * Current child list, kept so a successful add can remove it before reloading.
     */
    private StaffBookfragment staffListfragment;


    @Override
    public int getContentViewId() {
        return R.layout.fragment_staff;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        userBean = DataSharedPreferences.getUserBean();
        // The add button stays visible only for a stored user with a non-zero roleRange.
        if (userBean != null) {
            if (userBean.getRoleRange() == 0) {
                preVRight.setVisibility(View.GONE);
            }
        } else {
            preVRight.setVisibility(View.GONE);
        }
        // Registered here so the MAIN-thread subscribers below receive events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        preVBack.setVisibility(View.GONE);
        preTvTitle.setText("人员");
        preVRight.setText("添加");
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void loadData() {
        // bindLifeCycle ties the request to this fragment's lifecycle. Both outcomes stop the
        // refresh spinner, because a refresh started by a swipe, by onActivityResult or by an
        // event ends here.
        NetService.getInstance().getAllStaff().compose(this.<AllStaffEntity>bindLifeCycle()).subscribe(new AbsAPICallback<AllStaffEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                loadingComplete(3);
                refreshLayout.setRefreshing(false);
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(AllStaffEntity allStaffEntity) {
                refreshLayout.setRefreshing(false);
                if (allStaffEntity != null) {
                    allStaffEntity.getStaff().size();
                    // Persons and locations are cached before the child is built, because
                    // StaffBookfragment reads both from AppContent in loadData. Only the locations
                    // also go in as its arguments.
                    AppContent.getInstance().setStaffPersons(allStaffEntity.getStaff());
                    AppContent.getInstance().setStaffClassifies(allStaffEntity.getLocation());
                    staffClassifies = AppContent.getInstance().getStaffClassifies();

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    // The root classify is a new location named for the header with isFirst set.
                    // With type 1, location -1 and choosing off, the child shows the locations as
                    // classifies and every cached person.
                    StaffLocation staffClassify = new StaffLocation();
                    staffClassify.setName("位置");
                    staffClassify.setFirst(true);
                    staffListfragment = StaffBookfragment.newInstance(false,-1, false, 1, staffClassifies, staffClassify, false);
                    fragmentTransaction.replace(R.id.layout_content, staffListfragment);
                    // commitAllowingStateLoss lets the swap happen even if the response arrives
                    // after the state was saved, at the cost of losing it if that state is
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    loadingComplete(0);
                } else {
                    // A null body is reported through loadingComplete(1), and no child is placed.
                    loadingComplete(1);
                }
            }
        });


    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.custom_add_dialog_view, null, false);
        builder.setView(layout);
        dialog = builder.create();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // The dialog sits at the bottom of the screen, raised 8dp from the edge.
        attributes.y = ScreenUtil.dp2px(8);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        // The window background is set to a transparent ColorDrawable after show, so only the
        // custom layout's own backgrounds are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        DialogClick dialogClick = new DialogClick();
        // userBean is used without a null check, because the button that opens this dialog is
        // hidden when no user is stored. roleRange 2 hides add-location and restyles the group
        // button as the bottom one. roleRange 1 hides both location and group, leaving only
        // add-person.
        if (userBean.getRoleRange() == 2) {
            layout.findViewById(R.id.button_add_location).setVisibility(View.GONE);
            layout.findViewById(R.id.button_add_group).setBackgroundResource(R.drawable.dialog_bottom);
        }
        if (userBean.getRoleRange() == 1) {
            layout.findViewById(R.id.button_add_location).setVisibility(View.GONE);
            layout.findViewById(R.id.button_add_group).setVisibility(View.GONE);
            layout.findViewById(R.id.button_add_person).setBackgroundResource(R.drawable.dialog_scheduling_bg);
        }

        layout.findViewById(R.id.button_add_person).setOnClickListener(dialogClick);
        layout.findViewById(R.id.button_add_group).setOnClickListener(dialogClick);
        layout.findViewById(R.id.button_add_location).setOnClickListener(dialogClick);
        layout.findViewById(R.id.button_cancel).setOnClickListener(dialogClick);
    }

    @OnClick(R.id.pre_v_right)
    public void onViewClicked() {
        showAddDialog();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code for all three add screens, and only result code 888 triggers a
        // reload. The old child is removed and the spinner shown before loadData places a new one.
        if (requestCode == 666 && resultCode == 888) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (staffListfragment != null) {
                fragmentTransaction.remove(staffListfragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationDefultChanged(PlaceChooseEntity placeChooseEntity) {


    }

    /**
     * Any non-null edit event resets the base state through loadingComplete(2) and fetches
     * everything again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(GroupEditRefreshEntity refreshEntity) {
        if (refreshEntity != null) {
            loadingComplete(2);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles every dialog button; each click, including cancel and refused ones, ends by
     * dismissing the dialog.
     */
    private class DialogClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_add_person:
                    StaffFragment.this.startActivityForResult(AddStaffActivity.class, 666);
                    break;
                case R.id.button_add_group:
                    // The role checks repeat the button hiding: groups need roleRange 2 or 3,
                    // locations need 3, and adding a person has no check.
                    if (userBean.getRoleRange() == 2 || userBean.getRoleRange() == 3) {
                        StaffFragment.this.startActivityForResult(AddGroupActivity.class, 666);
                    } else {
                        StaffFragment.this.showToast("你无权限操作");
                    }

                    break;
                case R.id.button_add_location:
                    if (userBean.getRoleRange() == 3) {
                        StaffFragment.this.startActivityForResult(AddLocationActivity.class, 666);
                    } else {
                        StaffFragment.this.showToast("你无权限操作");
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        }
    }
}
