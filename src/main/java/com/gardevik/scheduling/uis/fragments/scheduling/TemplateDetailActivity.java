/*
 * Shows a schedule template as a strip of selectable dates in a grid, lists the shifts of the
 * chosen date, and lets the user apply the template. A refresh calls loadData, which fetches the
 * template by the intent id, rebuilds the date strip through setDateTime and fills the shift list
 * with the first date's shifts. Tapping a date swaps the shift list to that date, and tapping a
 * shift toggles its staff display. The operate button opens a confirmation dialog; confirming
 * sends the id and the intent's date string to the server and closes the screen on success.
 * classOrderData and dateDatas share indexes, so grid position i is day i of the fetched result.
 */
package com.gardevik.scheduling.uis.fragments.scheduling;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.entity.PersonEntity;
import com.gardevik.scheduling.entity.TimeEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.SchedulingDateAdapter;
import com.gardevik.scheduling.uis.adapter.scheduling.TemplateClassOrderAdapter;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TemplateDetailActivity extends BaseStateRefreshingActivity implements AdapterView.OnItemClickListener, MultiItemTypeAdapter.OnItemClickListener{
    @BindView(R.id.pre_recycler_view)
    RecyclerView classOrderRView;


    @BindView(R.id.scheduling_gridview)
    GridView gridView;
    @BindView(R.id.pre_tv_operate)
    TextView right_txt;
    @BindView(R.id.no_data_view)
    TextView noDataView;
    @BindView(R.id.scheduling_today)
    TextView today;



    private TemplateClassOrderAdapter classOrderAdapter;
    /**
     * Full fetched result, one entry per day, in the same order as dateDatas.
     */
    private ArrayList<ClassOrderEntity> classOrderData = new ArrayList<>();
    /**
     * List handed to classOrderAdapter; it is cleared and refilled in place, and the adapter is
     * notified after each change.
     */
    private List<ClassOrderEntity.SchedulingBean> schedulingDatas = new ArrayList<>();//当前的排班数据
    private SchedulingDateAdapter dateAdapter;

    private ArrayList<TimeEntity> dateDatas;
    /**
     * Index into dateDatas and classOrderData of the selected date; setDateTime resets it to 0 on
     * every load.
     */
    private int choosePosition = 0;
    private ArrayAdapter<PersonEntity> adapter;
    private String date;
    private String mdate;
    /**
     * Object id of the popup entry last picked; 3, 4 and 5 select today, a week ahead and two
     * weeks ahead.
     */
    private int chooseDateId;
    private ArrayList<PersonEntity> chooseDatas;
    private PopupWindow popupWindow;
    private TextView chooseDate;
    /**
     * Template id from the "value_1" extra, 0 when absent; it is used both to fetch details and to
     * apply the template.
     */
    private long id;
    private String name;
    private AlertDialog applyDialog;
    @Override
    protected String getTitleText() {
        return "模板详情";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_template_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The extras supply three values: "value_1" is the id, "value_3" is the date string sent
        // when applying, and "value_2" is the name shown in the dialog.
        id = getIntent().getLongExtra("value_1",0);
        mdate = getIntent().getStringExtra("value_3");
        initClassOrderRecyclerView();
        initDateView();
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE,7);
        name = getIntent().getStringExtra("value_2");
    }

    /**
     * The adapter receives schedulingDatas and this activity as its click listener, so shift taps
     * reach onItemClick(View, ViewHolder, Object, int).
     */
    private void initClassOrderRecyclerView() {
        classOrderRView.setLayoutManager(new LinearLayoutManager(App.getContext()));
        classOrderRView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(App.getContext()).color(getResources().getColor(R.color.black_divider)).sizeResId(R.dimen.spacing_divider).build());
        classOrderAdapter = new TemplateClassOrderAdapter(TemplateDetailActivity.this, R.layout.class_order_item, schedulingDatas);
        classOrderRView.setAdapter(classOrderAdapter);
        classOrderAdapter.setOnItemClickListener(TemplateDetailActivity.this);
    }

    /**
     * The grid starts with an empty dateDatas that setDateTime fills later; date taps reach
     * onItemClick(AdapterView, View, int, long).
     */
    private void initDateView() {
        dateDatas = new ArrayList<>();
        dateAdapter = new SchedulingDateAdapter(App.getContext(), dateDatas);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(dateAdapter);
    }

    @Override
    @OnClick(R.id.pre_tv_operate)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
           case R.id.pre_tv_operate:
               // Passes the template id and name that initViews read from the intent.
               showApplyDialog(id,name);
               break;
        }
    }

    /**
     * On failure it ends the refresh, calls loadingComplete(3) and shows the server's message. On
     * success it rebuilds the dates and shows the first date's shifts.
     */
    private void loadData() {
        NetService.getInstance()
                .getTemplateDetail(id)
                .compose(this.<List<ClassOrderEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<ClassOrderEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        refreshComplete();
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<ClassOrderEntity> classOrderEntities) {
                        // The apply button is made visible and labelled only once a response
                        // arrives.
                        right_txt.setVisibility(View.VISIBLE);
                        right_txt.setText("应用模板");
                        refreshComplete();
                        // Both lists are emptied before the result is checked, so a new load never
                        // mixes with rows from the last one.
                        classOrderData.clear();
                        schedulingDatas.clear();
                        // A result with no days counts as empty; with one or more,
                        // dateDatas.get(0) in setDateTime always has an entry.
                        if(classOrderEntities == null || classOrderEntities.isEmpty()){
                            stateLayout.showEmptyView();
                            return;
                        }
                        // Must run before choosePosition is read below, since setDateTime resets
                        // it to 0; after any load the first day is the one shown.
                        setDateTime(classOrderEntities);
                        classOrderData.addAll(classOrderEntities);
                        ClassOrderEntity classOrderEntity = classOrderEntities.get(choosePosition);
                        // A day with a null entry or no shifts shows noDataView and leaves the
                        // list empty.
                        if(classOrderEntity == null || classOrderEntity.getScheduling() == null || classOrderEntity.getScheduling().size() == 0){
                            //没有排班数据
                            noDataView.setVisibility(View.VISIBLE);
                        }else{
                            List<ClassOrderEntity.SchedulingBean> scheduling = classOrderEntity.getScheduling();
                            noDataView.setVisibility(View.GONE);
                            schedulingDatas.addAll(scheduling);
                        }
                        classOrderAdapter.notifyDataSetChanged();
                        stateLayout.showContentView();
                    }
                });
    }

    /**
     * Builds one TimeEntity per day from its date string: week label, day of month and millisecond
     * time. The first entry is flagged through setToday(true) as the selected date. The list must
     * not be empty, because the header reads entry 0; loadData checks this before calling.
     */
    public void setDateTime(List<ClassOrderEntity> classOrderEntities){//设置可选择的顶部日期数据
        dateDatas.clear();
        for (int i = 0; i < classOrderEntities.size(); i++) {
            String date = classOrderEntities.get(i).getDate();
            TimeEntity timeEntity = new TimeEntity(TimeUtil.getWeekStringByDatestr(date), TimeUtil.getDayByDatestr(date));
            timeEntity.setTime(TimeUtil.getLongTime(date));
            dateDatas.add(timeEntity);
            if (i == 0) {
                timeEntity.setToday(true);
                choosePosition = 0;
            }
        }
        // The header text shows the selected date, here day 0.
        today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(0).getTime()));
        dateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Tapping the date that is already selected does nothing. For example, with date 0 selected,
     * tapping position 2 unflags entry 0, flags entry 2 and updates the header. The list then
     * shows classOrderData[2]'s shifts, or noDataView if that day has none.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {//选择日期
        if(choosePosition != i){
            if(choosePosition != -1){
                dateDatas.get(choosePosition).setToday(false);
            }
            dateDatas.get(i).setToday(true);
            choosePosition = i;
            dateAdapter.notifyDataSetChanged();
            // Cleared before refilling so that only the newly chosen day's shifts are listed.
            schedulingDatas.clear();
            today.setText(TimeUtil.getCurrentTimeWithWeek(dateDatas.get(i).getTime()));
            ClassOrderEntity orderEntity = classOrderData.get(i);
            if(classOrderData.size()>i && orderEntity != null && orderEntity.getScheduling() != null && orderEntity.getScheduling().size()>0){
                noDataView.setVisibility(View.GONE);
                schedulingDatas.addAll(orderEntity.getScheduling());
            }else{
                noDataView.setVisibility(View.VISIBLE);
            }
            classOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the dialog with the number, as text, and the name. After showing it, the code sets the
     * window width to 250 dp converted to pixels and gives it a plain ColorDrawable background.
     */
    private void showApplyDialog(long number, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetailActivity.this);
        View view = LayoutInflater.from(TemplateDetailActivity.this).inflate(R.layout.apply_template_dialog_view, null, false);
        TextView templateNumber = (TextView) view.findViewById(R.id.apply_template_number);
        TextView templateName = (TextView) view.findViewById(R.id.apply_template_name);
        templateNumber.setText(number+"");
        templateName.setText(name);
        builder.setView(view);
        applyDialog = builder.create();
        applyDialog.show();

        WindowManager.LayoutParams attributes = applyDialog.getWindow().getAttributes();
        attributes.width = ScreenUtil.dp2px(250);
        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        applyDialog.getWindow().setAttributes(attributes);

        // The close icon only dismisses; nothing is sent.
        view.findViewById(R.id.dialog_delete_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDialog.dismiss();
            }
        });

        view.findViewById(R.id.apply_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id and mdate fields rather than this method's parameters; the request
                // is started before the dialog is dismissed.
                useTemplate(id,mdate);
                applyDialog.dismiss();
            }
        });
    }
    /**
     * The popup and its adapter are built once on the first call and reused. Later calls only
     * refresh the adapter over chooseDatas and show the popup below the given view.
     */
    private void showPoupWindow(View view) {

        if (popupWindow == null) {
            View contentview = LayoutInflater.from(this).inflate(R.layout.poupwindow_view, null);
            ListView listView = (ListView) contentview.findViewById(R.id.poupwindow_list);
            this.adapter = new ArrayAdapter<PersonEntity>(this, R.layout.banci_item, this.chooseDatas);
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {//点击item
                    // Picking an entry sets the chooseDate text and derives date from the entry's
                    // id. Ids other than 3, 4 and 5 leave date unchanged.
                    chooseDate.setText(chooseDatas.get(position).getName());
                    chooseDateId = chooseDatas.get(position).getObjectId();
                    Calendar instance = Calendar.getInstance();
                    switch (chooseDateId) {
                        case 3:
                            date = TimeUtil.getYmd(instance.getTimeInMillis(), 0);
                            break;
                        case 4:
                            // Calendar is lenient by default, so a day past the month's end rolls
                            // over; for example, January 28 plus 7 becomes February 4.
                            instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH)+7);
                            date = TimeUtil.getYmd(instance.getTimeInMillis(), 0);
                            break;
                        case 5:
                            instance.set(Calendar.DAY_OF_MONTH, instance.get(Calendar.DAY_OF_MONTH)+14);
                            date = TimeUtil.getYmd(instance.getTimeInMillis(), 0);
                            break;
                    }
                    popupWindow.dismiss();
                }
            });
            // Wrap-content size; the background, focusable and outside-touchable settings let a
            // tap outside the popup dismiss it.
            popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        popupWindow.showAsDropDown(view);
    }
    /**
     * The progress dialog is hidden on both outcomes. On success the server's string is shown as a
     * toast and the activity finishes.
     */
    private void useTemplate(long id, String date) {
        showProgressDialog("正在应用");
        NetService.getInstance().useTemplate(id,date)
                .compose(TemplateDetailActivity.this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        hideProgress();
                        showToast(s);
                        finish();
                    }
                });
    }
    /**
     * Flips the shift's showStaff flag and redraws only that row through notifyItemChanged.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {//人员展开
        ClassOrderEntity.SchedulingBean bean = (ClassOrderEntity.SchedulingBean) o;
        boolean show = bean.isShowStaff();
        if (show) {
            bean.setShowStaff(false);
            classOrderAdapter.notifyItemChanged(position);
        } else {
            bean.setShowStaff(true);
            classOrderAdapter.notifyItemChanged(position);

        }
    }
}
