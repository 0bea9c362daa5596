/*
 * First step of the setup flow: the user names a location and picks an address, and the location
 * is saved on the server before the group step opens. The address arrives as a PoiItem posted on
 * the default EventBus after LocationSelectorActivity is started. addLocation validates both
 * inputs, then sends the name, address text and coordinates. On success it passes the new
 * location's id and name, plus the cID received as "value_1", to GuideAddGroupActivity.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.LocationSelectorActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideAddLocationActivity extends BaseHeaderActivity {
    @BindView(R.id.guide_add_location_name)
    EditText edName;
    @BindView(R.id.guide_add_location_choose)
    TextView tvAddress;
    @BindView(R.id.pre_tv_operate)
    TextView right;
    /**
     * Last PoiItem received; addLocation needs its coordinates, so this stays null until a place
     * is chosen.
     */
    private PoiItem poiSearchResult;
    private long cID;

    @Override
    protected String getTitleText() {
        return "添加位置";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy, so onPoiChoosed receives events only while this
        // screen exists.
        EventBus.getDefault().register(this);
        right.setVisibility(View.VISIBLE);
        right.setText("下一步");
        cID=getIntent().getLongExtra("value_1",0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.guide_add_location_choose, R.id.pre_tv_operate})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guide_add_location_choose://选择上下班地点
                startActivity(LocationSelectorActivity.class);
                break;

            case R.id.pre_tv_operate:
                addLocation();
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_guide_add_location;
    }

    /**
     * Null events are ignored, so an earlier choice survives. Otherwise the POI title is shown,
     * and addLocation later sends that text as "address".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiChoosed(PoiItem poiItem) {
        if (poiItem != null) {
            poiSearchResult = poiItem;
            tvAddress.setText(poiItem.getTitle());
        }
    }

    /**
     * 添加位置 一级导航
     */
    private void addLocation() {
        // Checks run in order, name first, and only the first failure is shown; a POI without a
        // LatLonPoint counts as no address.
        if (TextUtils.isEmpty(CommonUtil.getEditText(edName))) {
            showToast("请输入位置名称");
        } else if (poiSearchResult==null||poiSearchResult.getLatLonPoint()==null){
            showToast("请设置地址");
        } else {
            showProgressDialog(getString(R.string.wait));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", CommonUtil.getEditText(edName));
            jsonObject.addProperty("address", CommonUtil.getEditText(tvAddress));
            jsonObject.addProperty("longitude", poiSearchResult.getLatLonPoint().getLongitude());
            jsonObject.addProperty("latitude", poiSearchResult.getLatLonPoint().getLatitude());
            RequestBody requestBody = CommonUtil.getRequestBody(jsonObject.toString());
            NetService.getInstance()
                    .locationAddOrEdit(requestBody)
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
                            // Expects an object response with "name" and "objectId"; objectId
                            // becomes the location id that GuideAddGroupActivity reads as
                            // "value_1".
                            JsonObject jo = jsonElement.getAsJsonObject();
                            String name = jo.get("name").getAsString();
                            long id = jo.get("objectId").getAsLong();
                            Bundle b = new Bundle();
                            b.putLong("value_1", id);
                            b.putLong("value_2",cID);
                            b.putString("value_3", name);
                            // Clears the stored default place before the group step opens.
                            DataSharedPreferences.cleareDefaultPlace();
                            startActivity(GuideAddGroupActivity.class, b);
                        }
                    });
        }
    }

}
