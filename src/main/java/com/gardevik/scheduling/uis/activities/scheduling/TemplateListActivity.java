/*
 * Shows the scheduling templates for the default location kept in preferences, with a StateLayout
 * switching between progress, error and content views and pull-to-refresh rerunning the same
 * request. Tapping a row flags it as chosen and opens a bottom action sheet, and dismissing the
 * sheet clears the flag again. From the sheet the user either opens the template detail screen
 * with the template's id, name and scheduling date, or confirms a deletion, after which the list
 * reloads. The row tap must come first, because it sets choosePosition and chooseEntity, which the
 * dialog handlers read.
 */
package com.gardevik.scheduling.uis.activities.scheduling;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.application.App;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.PersonEntity;
import com.gardevik.scheduling.entity.TemplateListEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.adapter.scheduling.TemplateListAdapter;
import com.gardevik.scheduling.uis.fragments.scheduling.TemplateDetailActivity;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own adapter item click listener, so a tap can record the row and open the action
 * sheet.
 */
public class TemplateListActivity extends BaseRefreshActivity implements MultiItemTypeAdapter.OnItemClickListener {

    @BindView(R.id.pre_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.template_list_stateLayout)
    StateLayout stateLayout;
    /**
     * Backing list handed to templateListAdapter when it is built; loadData clears and refills
     * this same instance and then notifies the adapter.
     */
    private ArrayList<TemplateListEntity> datas;
    /**
     * Options for the drop-down list in showPoupWindow; each entry's object id decides how far
     * ahead date is moved.
     */
    private ArrayList<PersonEntity> chooseDatas;
    /**
     * -1 means no row has been chosen, and the dismiss listener skips the highlight reset in that
     * case; each row tap overwrites it.
     */
    private int choosePosition = -1;
    private TemplateListAdapter templateListAdapter;
    /**
     * Template picked by the last row tap; its id and name feed the detail screen, deletion and
     * useTemplate.
     */
    private TemplateListEntity chooseEntity;
    private AlertDialog dialog;
    private AlertDialog deleteDialog;

    private AlertDialog applyDialog;
    private TextView applyStartTime;
    private TextView applyEndTime;
    private TextView chooseDate;
    private PopupWindow popupWindow;
    private ArrayAdapter<PersonEntity> adapter;

    /**
     * Object id of the option last picked in the popup; ids 3, 4 and 5 set date to today, one week
     * ahead or two weeks ahead.
     */
    private int chooseDateId;
    private String date;//排班日期

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Reruns the same request; loadData's callbacks call refreshComplete on both success and
        // error, which ends the pull-to-refresh.
        loadData();
    }

    @Override
    protected String getTitleText() {
        return "模板列表";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_template_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Scheduling date passed by the caller under value_1; it goes unchanged to the detail
        // screen as value_3, and to useTemplate, unless the popup replaces it.
        date = getIntent().getStringExtra("value_1");
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows the spinner again and retries the load.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载...");
                loadData();
            }
        });
        // The spinner shows until the first response arrives; initRecyclerView has to run before
        // loadData because onNext uses datas and templateListAdapter.
        stateLayout.showProgressView("正在加载...");
        initRecyclerView();
        loadData();
    }

    private void initRecyclerView() {
        datas = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider between rows using the spacing_divider size and the black_divider
        // colour.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.spacing_divider)
                .color(getResources().getColor(R.color.black_divider))
                .build());
        templateListAdapter = new TemplateListAdapter(this, R.layout.template_list_item, datas);
        templateListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(templateListAdapter);

    }

    private void loadData() {
        // The object id of the default location saved in preferences is the only argument of the
        // request.
        PlaceChooseEntity location = DataSharedPreferences.getLocationDefult();
        NetService.getInstance()
                .getTemplate(location.getObjectId())
                .compose(this.<List<TemplateListEntity>>bindLifeCycle())
                .subscribe(new AbsAPICallback<List<TemplateListEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure the error view replaces the list and the exception's display
                        // message is toasted.
                        stateLayout.showErrorView();
                        refreshComplete();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(List<TemplateListEntity> templateListEntities) {
                        // Clearing before adding makes a reload replace the rows, not append to
                        // them; a null result leaves the list empty, and the content view is still
                        // shown.
                        datas.clear();
                        if (templateListEntities != null)
                            datas.addAll(templateListEntities);
                        templateListAdapter.notifyDataSetChanged();
                        refreshComplete();
                        stateLayout.showContentView();
                    }
                });
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The sheet's layout is inflated anew on each call, so every row tap builds a fresh dialog
        // and fresh listeners.
        View layout = LayoutInflater.from(App.getContext()).inflate(R.layout.template_dialog_view, null, false);
        builder.setView(layout);
        dialog = builder.create();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // With BOTTOM gravity, the y offset lifts the sheet 8 dp above the bottom edge of the
        // window.
        attributes.gravity = Gravity.BOTTOM;
        attributes.y = ScreenUtil.dp2px(8f);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();
        // Clears the dialog's default window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogClick dialogClick = new DialogClick();
        layout.findViewById(R.id.apply_template).setOnClickListener(dialogClick);
        layout.findViewById(R.id.delete_template).setOnClickListener(dialogClick);
        layout.findViewById(R.id.button_cancel).setOnClickListener(dialogClick);
        // Any dismissal, including the one DialogClick makes after every button, unflags the
        // chosen row and redraws it, undoing the highlight from onItemClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (choosePosition != -1) {
                    datas.get(choosePosition).setChoose(false);
                    templateListAdapter.notifyItemChanged(choosePosition);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
        // Position and item are stored before the sheet opens because its buttons act on them
        // later.
        choosePosition = position;
        chooseEntity = (TemplateListEntity) item;
        chooseEntity.setChoose(true);
        templateListAdapter.notifyItemChanged(position);
        showDialog();
    }

    /**
     * Deletes chooseEntity by id. The caller shows the "deleting" progress dialog first, and both
     * outcomes hide it. On success a toast confirms and autoRefresh is called.
     */
    private void deleteTemplate() {

        NetService.getInstance()
                .deleteTemplate(chooseEntity.getId())
                .compose(this.<String>bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        refreshComplete();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        refreshComplete();
                        hideProgress();
                        showToast("删除成功");
                        autoRefresh();
                    }
                });
    }

    /**
     * Confirmation dialog for deletion, 250 dp wide; its cancel and positive buttons are handled
     * by DialogClick.
     */
    private void showDeleteInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.delete_dialog_view, null, false);
        builder.setView(view);
        deleteDialog = builder.create();
        deleteDialog.show();
        WindowManager.LayoutParams attributes = deleteDialog.getWindow().getAttributes();
        attributes.width = ScreenUtil.dp2px(250f);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.getWindow().setAttributes(attributes);
        DialogClick dialogClick = new DialogClick();
        view.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClick);
        view.findViewById(R.id.dialog_positive).setOnClickListener(dialogClick);

    }

    /**
     * Builds a 250 dp wide apply dialog that shows the given number and name, with the start text
     * prefilled with today's date. The start, end and period rows are handled by DialogClick. Its
     * confirm button applies chooseEntity with the current date field, not with the start or end
     * text shown.
     */
    private void showApplyDialog(long number, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.apply_template_dialog_view, null, false);
        ((TextView) layout.findViewById(R.id.apply_template_number)).setText(number + "");
        ((TextView) layout.findViewById(R.id.apply_template_name)).setText(name);
        builder.setView(layout);
        applyDialog = builder.create();
        applyDialog.show();
        WindowManager.LayoutParams attributes = applyDialog.getWindow().getAttributes();
        attributes.width = ScreenUtil.dp2px(250f);
        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        applyDialog.getWindow().setAttributes(attributes);
        applyStartTime = (TextView) layout.findViewById(R.id.template_start_time);
        // Prefilled from the current time; the start picker overwrites only this text.
        applyStartTime.setText(TimeUtil.getYmd(System.currentTimeMillis(), 1));
        applyEndTime = (TextView) layout.findViewById(R.id.template_choose_end_date);
        chooseDate = (TextView) layout.findViewById(R.id.template_choose_date);
        DialogClick dialogClick = new DialogClick();
        layout.findViewById(R.id.rl_template_choose_start_date).setOnClickListener(dialogClick);
        layout.findViewById(R.id.rl_template_choose_end_date).setOnClickListener(dialogClick);
        layout.findViewById(R.id.rl_template_choose_date).setOnClickListener(dialogClick);
        layout.findViewById(R.id.dialog_delete_icon).setOnClickListener(dialogClick);
        layout.findViewById(R.id.apply_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useTemplate(chooseEntity.getId(), date);
                applyDialog.dismiss();
            }
        });
    }

    /**
     * One listener class serves the action sheet, the delete confirmation and the apply dialog by
     * switching on the clicked view's id. It holds no state of its own and reads everything from
     * the activity fields.
     */
    private class DialogClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apply_template:
                    // Skips navigation when no template is chosen; extras value_1 to value_3 carry
                    // the id, name and scheduling date to the detail screen.
                    if (chooseEntity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("value_1", chooseEntity.getId());
                        bundle.putString("value_2", chooseEntity.getName());
                        bundle.putString("value_3", date);
                        startActivity(TemplateDetailActivity.class, bundle);
                    }
                    break;
                case R.id.delete_template:
                    // The dismiss at the end of onClick closes the action sheet right after the
                    // confirmation opens, which also clears the row highlight.
                    showDeleteInfoDialog();
                    break;

                case R.id.dialog_cancel:
                    deleteDialog.dismiss();
                    break;
                case R.id.dialog_positive:
                    // The progress dialog is shown before the request starts, and deleteTemplate's
                    // callbacks hide it.
                    showProgressDialog("正在删除");
                    deleteTemplate();
                    deleteDialog.dismiss();
                    break;
                case R.id.rl_template_choose_start_date:
                    // The picked date is formatted by TimeUtil.getYmd and written only to the
                    // start text view; no field keeps it.
                    TimePickerUtil.getDialogTimePickerView(TemplateListActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            applyStartTime.setText(TimeUtil.getYmd(date.getTime(), 1));

                        }
                    }).show();
                    break;
                case R.id.rl_template_choose_end_date:
                    TimePickerUtil.getDialogTimePickerView(TemplateListActivity.this, new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            applyEndTime.setText(TimeUtil.getYmd(date.getTime(), 1));

                        }
                    }).show();
                    break;

                case R.id.dialog_delete_icon:
                    applyDialog.dismiss();
                    break;
            }
            // Runs after every branch, so any button handled here also closes the action sheet and
            // triggers its highlight reset.
            dialog.dismiss();
        }
    }

    /**
     * Builds the popup and its ArrayAdapter over chooseDatas only on the first call; later calls
     * refresh the adapter and show the same popup under the given view.
     */
    private void showPoupWindow(View v) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.poupwindow_view, null);
            ListView list = (ListView) view.findViewById(R.id.poupwindow_list);
            adapter = new ArrayAdapter<PersonEntity>(this, R.layout.banci_item, chooseDatas);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an option shows its name, records its id and, for ids 3 to 5,
                    // recomputes date from today.
                    chooseDate.setText(chooseDatas.get(position).getName());
                    chooseDateId = chooseDatas.get(position).getObjectId();
                    Calendar calendar = Calendar.getInstance();
                    switch (chooseDateId) {

                        case 3://仅当天

                            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 0);
                            break;
                        case 4://1周
                            // Calendar is lenient, so day overflow rolls into the next month: on
                            // the 28th of a 30-day month, 28 + 7 = 35 becomes the 5th of the
                            // following month.
                            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);
                            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 0);
                            break;
                        case 5://2周
                            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 14);
                            date = TimeUtil.getYmd(calendar.getTimeInMillis(), 0);
                            break;
                    }
                    // Any other id leaves date as it was; the popup closes either way.
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Being focusable and outside-touchable lets a tap outside the popup close it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(v);


    }

    /**
     * Applies template id for the given date; the parameter shadows the date field. Success hides
     * the progress, toasts the returned string and finishes this screen, while failure hides the
     * progress, shows the error and stays.
     */
    private void useTemplate(long id, String date) {
        showProgressDialog("正在应用");
        NetService.getInstance()
                .useTemplate(id, date)
                .compose(this.<String>bindLifeCycle())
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
}
