/*
 * Second step of a setup flow: the user names a group for a location, the group is created on the
 * server, and shifts can then be picked for it before moving on to staff. The location id, an
 * upstream id and the location name arrive as intent extras "value_1", "value_2" and "value_3".
 * The name dialog writes the name into edName and calls addGroup, which stores the server's group
 * id in id. The shift button works only once id is non-zero, and the chosen shifts come back as a
 * List posted on the default EventBus.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staffs.AddStaffActivity;
import com.gardevik.scheduling.uis.activities.staffs.GroupSchedulingActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideAddGroupActivity extends BaseHeaderActivity {

    /**
     * Holds the most recent dialog from showDialog so that its own button listeners can dismiss
     * it; each tap on the name field replaces it.
     */
    private AlertDialog dialog;
    @BindView(R.id.pre_tv_operate)
    TextView right;
    @BindView(R.id.guide_add_group_name)
    TextView edName;
    @BindView(R.id.guide_add_group_choose)
    TextView tvClass;
    /**
     * Both ids default to 0 when the starting intent lacks the extra; locationId is sent with the
     * group, while cID is only forwarded to the staff step.
     */
    private long locationId;
    private long cID;


    @Override
    protected String getTitleText() {
        return "添加小组";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so onSchedulingChoosed receives lists only while
        // this screen exists.
        EventBus.getDefault().register(this);
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        locationId=getIntent().getLongExtra("value_1",0);
        cID=getIntent().getLongExtra("value_2",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_guide_add_group;
    }

    @OnClick({R.id.guide_add_group_name, R.id.guide_add_group_choose, R.id.pre_tv_operate})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guide_add_group_name://小组名字
                showDialog();
                break;
            case R.id.guide_add_group_choose://班次
                // id stays 0 until addGroup's request succeeds, so shifts can only be set for a
                // group the server has already created.
                if(id==0l){
                    showToast("请先点击小组名称创建小组");
                    return;
                }
                Bundle b = new Bundle();
                b.putLong("value_2", id);
                b.putLong("value_3",locationId);
                startActivity(GroupSchedulingActivity.class, b);
                break;
            // Opens the staff step, forwarding cID, locationId and the location name this screen
            // received as "value_3".
            case R.id.pre_tv_operate:
                Bundle bundle = new Bundle();
                bundle.putLong("value_3", cID);
                bundle.putLong("value_4",locationId);
                bundle.putString("value_5",getIntent().getStringExtra("value_3"));
                startActivity(AddStaffActivity.class,bundle);
                break;
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_add_group_dialog, null);
        final EditText name = (EditText) dialogView.findViewById(R.id.name);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty input keeps the dialog open and shows a hint toast. Otherwise the name
                // goes into edName first, because addGroup reads the name from edName, not from
                // the dialog's field.
                if (TextUtils.isEmpty(CommonUtil.getEditText(name))) {
                    showToast("请输入小组名称");
                } else {
                    edName.setText(CommonUtil.getEditText(name));
                    addGroup();
                    dialog.dismiss();
                }
            }
        });
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
    }
    /**
     * Runs on the main thread because it writes to tvClass; a null or empty list clears the text
     * and restores the prompt hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSchedulingChoosed(List<GroupSchedulingEntity> groupSchedulingEntities) {
        if (groupSchedulingEntities != null && groupSchedulingEntities.size() > 0) {
            tvClass.setHint("");
            tvClass.setText(getShiftNameString(groupSchedulingEntities));
        } else {
            tvClass.setHint("请设置班次");
            tvClass.setText("");
        }
    }

    /**
     * Joins shift names with commas and drops the trailing one: names A and B build "A,B," and
     * return "A,B". Null or empty input returns "".
     */
    private String getShiftNameString(List<GroupSchedulingEntity> groupSchedulingEntities) {
        StringBuilder sb = new StringBuilder();
        if (groupSchedulingEntities != null && groupSchedulingEntities.size() > 0) {
            for (GroupSchedulingEntity item : groupSchedulingEntities) {
                sb.append(item.getName()).append(",");
            }
        }
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }
    /**
     * Group id from the server; 0 means no group has been created yet.
     */
    private long id;//小组id
    /**
     * 添加小组第一步
     */
    private void addGroup(){
        showProgressDialog("请稍后");
        // Once a group exists its id is included, so confirming the dialog again sends the same id
        // along with the new name.
        JsonObject jsonObject = new JsonObject();
        if (id!=0){
            jsonObject.addProperty("id", id);
        }
        jsonObject.addProperty("name", CommonUtil.getEditText(edName));
        jsonObject.addProperty("locationId", locationId);
        showProgressDialog(getString(R.string.wait));

        NetService.getInstance()
                .groupAddOrEdit(CommonUtil.getRequestBody(jsonObject.toString()))
                .compose(this.<JsonElement>bindLifeCycle())
                .subscribe(new AbsAPICallback<JsonElement>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        hideProgress();
                        // The response body is read as a single number, the group's id, which
                        // unlocks the shift button.
                        id=jsonElement.getAsLong();
                    }
                });
    }

}
