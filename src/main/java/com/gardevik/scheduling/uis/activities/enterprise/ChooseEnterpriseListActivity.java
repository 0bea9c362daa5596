/*
 * Lists the user's enterprises in two sections loaded from the server by loadData: the entries
 * from getEnterprise and the entries from getJoinEnterprise, each in its own RecyclerView. Tapping
 * an item opens ChooseEnterpriseDetailActivitiy for a result with request code 888, and a returned
 * result code 999 reloads both lists. A FinishEntity posted on EventBus closes this screen.
 * Pressing back also opens the login screen unless the intent marked this visit as a change of
 * enterprise.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.EnterPriseEntity;
import com.gardevik.scheduling.entity.FinishEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.adapter.ChooseEnterpriseAdapter;
import com.gardevik.scheduling.uis.activities.login.LoginAndRegisterActivity;
import com.gardevik.scheduling.utils.StatusBarUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseEnterpriseListActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pre_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.wait_recycler_view)
    RecyclerView waitRecylerView;
    @BindView(R.id.create_tips)
    TextView tips;
    @BindView(R.id.wait_join_enterprise_layout)
    LinearLayout wait_layout;
    @BindView(R.id.choose_work_enterprise_layout)
    LinearLayout choose_layout;


    /**
     * Each list is the same instance its adapter was built on, so loadData refills it in place and
     * then only needs notifyDataSetChanged.
     */
    private ArrayList<EnterPriseEntity> mItemsAdd;
    private ArrayList<EnterPriseEntity> mItemsWait;
    private ChooseEnterpriseAdapter mAdapterAdd,mAdapterWait;

    @BindView(R.id.choose_enterprise_stateLayout)
    StateLayout stateLayout;
    /**
     * 是否更改过企业
     */
    private boolean isChange;
    @Override
    protected String getTitleText() {
        return "选择企业";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_choose_enterprise_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing "value_1" extra counts as false, which makes a back press open
        // LoginAndRegisterActivity.
        isChange = getIntent().getBooleanExtra("value_1",false);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.appbarColor));
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateLayout.showProgressView("正在加载");
                loadData();
            }
        });
        stateLayout.showProgressView("正在加载");
        // initRecyclerview must run before loadData, because the load callback clears and refills
        // these lists and notifies the adapters created there.
        initRecyclerview();
        loadData();
        // Registered here and unregistered in onDestroy, so ExitActivtiy receives events only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread when the detail screen posts FinishEntity after opening
     * MainActivity, so this list closes along with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitActivtiy(FinishEntity finishEntity){
        finish();
    }
    /**
     * 初始化数据
     */
    private void initRecyclerview(){
        mItemsAdd = new ArrayList<>();
        mItemsWait = new ArrayList<>();
        mAdapterAdd = new ChooseEnterpriseAdapter(this,R.layout.enterprise_item,mItemsAdd);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapterAdd);

        mAdapterWait = new ChooseEnterpriseAdapter(this,R.layout.enterprise_item,mItemsWait);
        LinearLayoutManager manager_wait = new LinearLayoutManager(this);
        waitRecylerView.setLayoutManager(manager_wait);
        waitRecylerView.setAdapter(mAdapterWait);

        setDivider(recyclerView);
        setDivider(waitRecylerView);

        mAdapterAdd.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                Bundle bundle = new Bundle();
                // Each adapter casts its item to the bean type that the detail screen checks with
                // instanceof, and that check decides the detail screen's button label and request.
                bundle.putParcelable("value_1",(ChooseEnterpriseEntity.EnterpriseBean)item);
                startActivityForResult(ChooseEnterpriseDetailActivitiy.class,888,bundle);
            }
        });
        mAdapterWait.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("value_1",(ChooseEnterpriseEntity.JoinEnterpriseBean)item);
                startActivityForResult(ChooseEnterpriseDetailActivitiy.class,888,bundle);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 888 and 999 triggers a reload. The detail screen returns 999 after a
        // successful exit, and CreateEnterpriseActivity, which also uses 888, causes a reload only
        // if it returns 999.
        if(requestCode == 888 && resultCode == 999){
            loadData();
        }
    }
    /**
     * 分割线的设置
     */
    private void setDivider(RecyclerView recyclerView){
        recyclerView.addItemDecoration( new HorizontalDividerItemDecoration.Builder(this)
                .color (getResources().getColor(R.color.black_divider))
                .sizeResId(R.dimen.spacing_divider)
                .build());
    }

    /**
     * 网络获取数据
     */
    private void loadData(){
        NetService.getInstance().getEnterpriseList().subscribe(new AbsAPICallback<ChooseEnterpriseEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                stateLayout.showErrorView();
                showToast(ex.getDisplayMessage());
            }

            @Override
            public void onNext(ChooseEnterpriseEntity chooseEnterpriseEntity) {
                // Both lists are cleared first, so a reload replaces the old entries instead of
                // adding to them.
                mItemsAdd.clear();
                mItemsWait.clear();
                if(chooseEnterpriseEntity != null){
                    // A null or empty section is hidden. For example, two enterprises and an empty
                    // join list show only the first section and hide the tips; two empty lists, or
                    // a null response, show only the tips.
                    if(chooseEnterpriseEntity.getEnterprise() == null || chooseEnterpriseEntity.getEnterprise().size() == 0){
                        choose_layout.setVisibility(View.GONE);
                    }else{
                        choose_layout.setVisibility(View.VISIBLE);
                        mItemsAdd.addAll(chooseEnterpriseEntity.getEnterprise());
                    }
                    if(chooseEnterpriseEntity.getJoinEnterprise() == null || chooseEnterpriseEntity.getJoinEnterprise().size() == 0 ){
                        wait_layout.setVisibility(View.GONE);
                    }else{
                        wait_layout.setVisibility(View.VISIBLE);
                        mItemsWait.addAll(chooseEnterpriseEntity.getJoinEnterprise());
                    }
                    if(choose_layout.getVisibility() == View.GONE && wait_layout.getVisibility() == View.GONE ){
                        tips.setVisibility(View.VISIBLE);
                    }else{
                        tips.setVisibility(View.GONE);
                    }
                }else{
                    choose_layout.setVisibility(View.GONE);
                    wait_layout.setVisibility(View.GONE);
                    tips.setVisibility(View.VISIBLE);
                }
                mAdapterAdd.notifyDataSetChanged();
                mAdapterWait.notifyDataSetChanged();
                // Every successful response switches to the content view, even an empty one. Only
                // onResultError shows the error view, whose action shows progress and calls
                // loadData again.
                stateLayout.showContentView();
            }
        });
    }

    @Override
    @OnClick({R.id.create_enterprise})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.create_enterprise:
                // Uses the same request code as the detail screen, so its result goes through the
                // same check in onActivityResult.
                startActivityForResult(CreateEnterpriseActivity.class,888);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the base back handling, the login and register screen is started only when this
        // visit was not a change of enterprise, and then this screen is finished.
        super.onBackPressed();
        if(!isChange){
            startActivity(LoginAndRegisterActivity.class);
        }
        finish();
    }
}
