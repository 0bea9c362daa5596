/*
 * Shows one enterprise passed in under the intent key "value_1", which may be an EnterpriseBean or
 * a JoinEnterpriseBean, and lets the user enter or join it, open the purchase screen, or leave it.
 * initViews fills the views from the bean and records its role in roleType. onClick and the
 * confirm dialog then start server calls, and their callbacks decide where the user goes next. The
 * entering callback reads roleType and pendingEntity, which are written in initViews and onClick.
 * A successful exit returns result code 999 to the calling screen and then closes this one.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.EnterpriseStateEntity;
import com.gardevik.scheduling.entity.FinishEntity;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.entity.TabEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.utils.StatusBarUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Its fields are filled, and its three clickable views routed to onClick, by
 * ChooseEnterpriseDetailActivitiy_ViewBinding.
 */
public class ChooseEnterpriseDetailActivitiy extends BaseSwipeBackActivity{
    @BindView(R.id.enterprise_detail_name)
    TextView name;//企业名字
    @BindView(R.id.enterprise_detail_personal)
    TextView peronal_name;//联系人
    /**
     * Holds either bean type from the intent, or null when the key is absent. Every use tests its
     * type with instanceof, so any other value leaves the views unfilled and sends no request.
     */
    private Parcelable extra;
    @BindView(R.id.enterprise_detail_img)
    ImageView img;
    @BindView(R.id.enterprise_detail_email)
    TextView email;//邮箱
    @BindView(R.id.exit_enterprise)
    TextView exit;//退出该企业

    @BindView(R.id.goto_enterprise)
    TextView goto_enterprise;//进入企业
    @BindView(R.id.company_create_date)
    TextView createDate;//创建时间

    /**
     * Stays -1 until initViews reads a bean's role. Only value 3 hides the exit button, and only
     * value 3 gets past an expired enterprise in the entering callback.
     */
    private int roleType = -1;//角色类型
    /**
     * Built in onClick from the bean's name, logo and objectId, and passed to saveEnterpriseBean
     * by the entering callback.
     */
    private MyEnterpriseEntity pendingEntity;
    @Override
    protected String getTitleText() {
        return "选择企业";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.appbarColor));
        extra =getIntent().getParcelableExtra("value_1");
        // Both bean types have the same getters, so the two branches fill the same views and
        // differ only in the button label: 进入企业 for EnterpriseBean and 加入企业 for
        // JoinEnterpriseBean.
        if(extra instanceof ChooseEnterpriseEntity.EnterpriseBean){
            goto_enterprise.setText("进入企业");
            name.setText(((ChooseEnterpriseEntity.EnterpriseBean) extra).getName());
            roleType = ((ChooseEnterpriseEntity.EnterpriseBean) extra).getRole();
            // The contact line starts with the role label; for example, role 1 gives "小组管理员："
            // followed by the contact name.
            peronal_name.setText(getRoleName(roleType)+"："+((ChooseEnterpriseEntity.EnterpriseBean) extra).getConnectName());
            email.setText(((ChooseEnterpriseEntity.EnterpriseBean) extra).getEmail());
            createDate.setText("公司创建日期："+ TimeUtil.getYmd(((ChooseEnterpriseEntity.EnterpriseBean) extra).getCreateDate(),1));
            GlideUtils.loadCircleImage(this,((ChooseEnterpriseEntity.EnterpriseBean) extra).getLogo(),img);
        }else if(extra instanceof ChooseEnterpriseEntity.JoinEnterpriseBean){
            goto_enterprise.setText("加入企业");
            name.setText(((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getName());
            roleType = ((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getRole();
            peronal_name.setText(getRoleName(roleType)+"："+((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getConnectName());
            email.setText(((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getEmail());
            createDate.setText("公司创建日期："+ TimeUtil.getYmd(((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getCreateDate(),1));
            GlideUtils.loadCircleImage(this,((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getLogo(),img);
        }
        // The exit button is hidden only for role 3. Every other role sees it, including -1 when
        // no bean was recognised.
        if(roleType == 3){
            exit.setVisibility(View.GONE);
        }else{
            exit.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Maps a role code to its label. Code 0 and any unlisted value, such as -1, both give 普通员工.
     */
    private String getRoleName(int role){
        String s = "";
        switch (role){
            case 0:
                s="普通员工";
                break;
            case 1:
                s="小组管理员";
                break;
            case 2:
                s="位置管理员";
                break;
            case 3:
                s="企业管理员";
                break;
            default:
                s="普通员工";
                break;
        }
        return s;
    }
    @Override
    @OnClick({R.id.goto_enterprise,R.id.pay,R.id.exit_enterprise})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.goto_enterprise:
                // The progress dialog opened here is closed in both callbacks of
                // enterOrJoinEnterprise.
                showProgressDialog("请稍后...");
                MyEnterpriseEntity entity = new MyEnterpriseEntity();
                // For either bean type, the same three fields are copied into the new entity and
                // the request is sent with the bean's objectId.
                if(extra instanceof ChooseEnterpriseEntity.EnterpriseBean){
                    ChooseEnterpriseEntity.EnterpriseBean enterpriseBean = (ChooseEnterpriseEntity.EnterpriseBean) extra;
                    entity.setName(enterpriseBean.getName());
                    entity.setLogo(enterpriseBean.getLogo());
                    entity.setObjectId(enterpriseBean.getObjectId());
                    enterOrJoinEnterprise(enterpriseBean.getObjectId());
                }

                if(extra instanceof ChooseEnterpriseEntity.JoinEnterpriseBean){
                    ChooseEnterpriseEntity.JoinEnterpriseBean enterpriseBean = (ChooseEnterpriseEntity.JoinEnterpriseBean) extra;
                    entity.setName(enterpriseBean.getName());
                    entity.setLogo(enterpriseBean.getLogo());
                    entity.setObjectId(enterpriseBean.getObjectId());
                    enterOrJoinEnterprise(enterpriseBean.getObjectId());
                }
                // Kept until the server answers, and saved only when the enterprise can be
                // opened.
                pendingEntity = entity;
                break;
            case R.id.pay:
                Bundle bundle = new Bundle();
                // The purchase screen receives the same parcel under the same key, "value_1".
                bundle.putParcelable("value_1",extra);
                startActivity(BuyOfficialActivity.class,bundle);
                break;
            case R.id.exit_enterprise:
                showDialog();
                break;
        }
    }

    /**
     * 退出企业
     */
    private void showDialog(){
        // Builds a confirmation dialog from exit_dialog_view. Cancel only dismisses it; the
        // positive button dismisses it, shows progress and sends the exit request for whichever
        // bean type extra holds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog_view,null,false);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The window is adjusted after show(). Its width becomes 250 dp converted to pixels, and
        // ColorDrawable(0) gives it a fully transparent background, so only the inflated layout is
        // drawn.
        WindowManager.LayoutParams layoutparams =  dialog.getWindow().getAttributes();
        layoutparams.width = ScreenUtil.dp2px(250);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setAttributes(layoutparams);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog("请稍后...");
                if(extra instanceof ChooseEnterpriseEntity.EnterpriseBean) {
                    exitEnterprise(((ChooseEnterpriseEntity.EnterpriseBean) extra).getObjectId());
                }
                if(extra instanceof ChooseEnterpriseEntity.JoinEnterpriseBean) {
                    exitEnterprise(((ChooseEnterpriseEntity.JoinEnterpriseBean) extra).getObjectId());
                }
            }
        });
    }

    /**
     * 选择或加入企业
     */
    private void enterOrJoinEnterprise(long enterpriseId){
        // On an API error, the progress is hidden and the server's display message is shown as a
        // toast, and the user stays on this screen.
        NetService.getInstance().enterOrJoinEnterprise(enterpriseId)
                .subscribe(new AbsAPICallback<EnterpriseStateEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(EnterpriseStateEntity enterpriseStateEntity) {
                        hideProgress();
                        UserEntity locationEnetiy = DataSharedPreferences.getUserBean();
                        // An expired enterprise lets only role 3 through: the pending enterprise
                        // is saved, the purchase state screen opens with the same bean, and this
                        // activity stays open. Any other role gets a toast and nothing is saved.
                        if(enterpriseStateEntity.isIsExpire()){//当前企业过期
                            if(roleType == 3){//企业管理员
                                DataSharedPreferences.saveEnterpriseBean(pendingEntity);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("value_1",extra);
                                startActivity(EnterpriseBuyStateActivity.class,bundle);
                            }else{
                                showToast("企业已过期,无法进入");
                            }
                        }else{
                            // A live enterprise is saved first, and then the stored user decides
                            // the target. With no stored user, or with role 0 and no location,
                            // NoLocationInfoActivity opens; otherwise MainActivity opens. finish()
                            // runs in all three cases.
                            DataSharedPreferences.saveEnterpriseBean(pendingEntity);
                            if(locationEnetiy != null){
                                if(roleType == 0 && locationEnetiy.getLocation() == null){
                                    startActivity(NoLocationInfoActivity.class);
                                }else{
                                    // Before MainActivity starts, a TabEntity is posted and the
                                    // stored default place is cleared. Afterwards FinishEntity is
                                    // posted, which ChooseEnterpriseListActivity subscribes to in
                                    // order to close itself.
                                    EventBus.getDefault().post(new TabEntity(true));
                                    DataSharedPreferences.cleareDefaultPlace();
                                    String ip = enterpriseStateEntity.getIdentifier();
                                    // TextUtils.isEmpty treats null and "" alike, so a missing
                                    // identifier replaces any previously saved device ID with an
                                    // empty string.
                                    if(!TextUtils.isEmpty(ip)){
                                        DataSharedPreferences.saveDeviceID(ip);
                                    }else{
                                        DataSharedPreferences.saveDeviceID("");
                                    }
                                    startActivity(MainActivity.class);
                                    EventBus.getDefault().post(new FinishEntity());
                                }
                            }else{
                                startActivity(NoLocationInfoActivity.class);
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * 退出企业
     */
    private void exitEnterprise(long objectId){
        // On success, result code 999 is set before finish(), and ChooseEnterpriseListActivity
        // reloads its lists when it receives that code for request 888. On error, the screen stays
        // open with a toast.
        NetService.getInstance().exitEnterprise(objectId).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(String s) {
                hideProgress();
                setResult(999);
                finish();
            }
        });
    }
}
