/*
 * Lets the user search for a place by keyword on a 2D AMap map, pick one result, and send the
 * chosen PoiItem over EventBus before closing. A search starts from the keyboard search action or
 * the search button, runs as an asynchronous POI query, and returns in onPoiSearched. That
 * callback fills poiEntities, marks and zooms to the first hit, and sizes the list. Tapping a row
 * marks it chosen, moves the map and marker there, and posts it shortly after. poiEntities is
 * shared by the search callback, text watcher, click handler and height calculation, and the
 * MapView needs the activity's lifecycle calls forwarded to it.
 */
package com.gardevik.scheduling.uis.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.PoiEntity;
import com.gardevik.scheduling.uis.adapter.BaseAdapterWithHF;
import com.gardevik.scheduling.uis.adapter.PoiAdapter;
import com.gardevik.scheduling.utils.AMapUtil;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.KeyBoardUtils;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.ScreenUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LocationSelectorActivity extends BaseSwipeBackActivity implements TextView.OnEditorActionListener, PoiSearch.OnPoiSearchListener, BaseAdapterWithHF.OnItemClickListener<PoiEntity> {

    @BindView(R.id.ed_search)
    EditText edSearch;
    @BindView(R.id.rv_poi)
    RecyclerView rvPoi;
    @BindView(R.id.mapView)
    MapView mapView;
    /**
     * The item last tapped; this is what gets posted on EventBus.
     */
    private PoiItem poiSearchResult;
    private PoiAdapter poiAdapter;
    AMap mAMap = null;
    /**
     * The single marker on the map; zoomToPoint destroys it before adding the next one.
     */
    private Marker marker;
    MyLocationStyle myLocationStyle = null;
    /**
     * Zoom level used both for the initial camera and for every jump to a result.
     */
    private static final int ZOOM = 15;
    /**
     * Current results in adapter order. It stays null until a search first succeeds, and later it
     * is emptied rather than set back to null.
     */
    private ArrayList<PoiEntity> poiEntities;

    @Override
    protected String getTitleText() {
        return "选择地址";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_location_selector;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rvPoi.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.black_divider)).sizeResId(R.dimen.spacing_divider).build());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPoi.setLayoutManager(layoutManager);
        poiAdapter = new PoiAdapter(this);
        poiAdapter.setOnItemClickListener(this);
        rvPoi.setAdapter(poiAdapter);
        edSearch.setOnEditorActionListener(this);
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                // Clearing the box empties the list and shrinks it to zero height; typing alone
                // never starts a search.
                if (TextUtils.isEmpty(search)) {
                    if (poiEntities != null) {
                        poiEntities.clear();
                    }
                    poiAdapter.clearDatas();
                    setRvPoiHeight();
                }
            }
        });
        // The MapView must receive onCreate with the saved state before getMap is used; the
        // lifecycle overrides below forward resume, pause, save and destroy the same way.
        mapView.onCreate(savedInstanceState);
        mAMap = mapView.getMap();
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(ZOOM));
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.strokeColor(ContextCompat.getColor(this, R.color.colorAccent));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, R.color.blue_stroke));//设置定位蓝点精度圆圈的填充颜色的方法。

        myLocationStyle.showMyLocation(true);//设置是否显示定位小蓝点
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.setMyLocationEnabled(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the IME search action with non-blank text is consumed; returning false leaves other
        // actions to their default handling. The emptiness check trims the text, but the untrimmed
        // field text is what gets searched.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = textView.getText().toString().trim();
            if (!TextUtils.isEmpty(search)) {
                KeyBoardUtils.closeKeybord(edSearch, this);
                poiSearch(edSearch.getText().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Results are accepted only if the box still holds text when they arrive, so a search whose
     * text was cleared in the meantime is dropped instead of refilling the list.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode)

    {
        // 1000 是高德搜索成功的返回码
        if (rCode == 1000 && poiResult != null && poiResult.getPois() != null
                && poiResult.getPois().size() > 0 &&
                !TextUtils.isEmpty(CommonUtil.getEditText(edSearch))) {

            ArrayList<PoiItem> pois = poiResult.getPois();

            PoiItem poiItem = pois.get(0);

            //保证每次只有一个maker
            zoomToPoint(poiItem);
            // The first result is pre-marked as chosen, matching the camera and marker just moved
            // to it; a fresh list replaces the old one instead of reusing it.
            poiEntities = new ArrayList<>();
            for (int j = 0; j < pois.size(); j++) {
                PoiItem entity = pois.get(j);
                if (j == 0) {
                    poiEntities.add(new PoiEntity(true, entity));
                } else {
                    poiEntities.add(new PoiEntity(entity));
                }
            }
            setRvPoiHeight();
            poiAdapter.refreshDatas(poiEntities);
        } else {
            // Any error code, null result or empty hit list clears both the shared list and the
            // adapter, then collapses the list to zero height.
            if (poiEntities != null) {
                poiEntities.clear();
            }
            poiAdapter.clearDatas();
            setRvPoiHeight();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(View view, int position, PoiEntity poiEntity) {
        if (poiEntity != null && poiEntities != null && poiEntities.size() > 0) {
            for (PoiEntity entity : poiEntities) {
                // Compared by reference, so only the tapped entity stays chosen even if another
                // has equal contents.
                if (poiEntity != entity) {
                    entity.setChoosed(false);
                }
            }
            poiEntity.setChoosed(true);
            zoomToPoint(poiEntity.getPoiItem());
            poiSearchResult = poiEntity.getPoiItem();
            poiAdapter.notifyDataSetChanged();
            if (poiSearchResult != null) {
                // The post and finish are deferred by 100 ms on the list's handler, so they run
                // after this click handler returns. Only EventBus subscribers registered for
                // PoiItem receive the result.
                rvPoi.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(poiSearchResult);
                        finish();
                    }
                }, 100);
            }
        }
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        if (!TextUtils.isEmpty(CommonUtil.getEditText(edSearch))) {
            KeyBoardUtils.closeKeybord(edSearch, this);
            poiSearch(edSearch.getText().toString());
        } else {
            showToast("您还没有输入任何内容");
        }
    }

    /**
     * 根据用户输入的查询内容进行搜索
     */
    private void poiSearch(String search) {
        // Keyword query with empty type and city strings, asking for page 0 with up to 50 items;
        // results arrive through onPoiSearched on this activity.
        PoiSearch.Query query = new PoiSearch.Query(search, "", "");
        query.setPageSize(50);
        query.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void zoomToPoint(PoiItem poiItem) {
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        LatLng latLng = AMapUtil.convertToLatLng(latLonPoint);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
        // Destroying the old marker before adding the new one keeps exactly one marker on the map.
        if (marker != null) {
            marker.destroy();
        }
        marker = mAMap.addMarker(new MarkerOptions().position(latLng).title(poiItem.getTitle()));
    }

    private void setRvPoiHeight() {
        ViewGroup.LayoutParams layoutParams = rvPoi.getLayoutParams();

        // Height is 48dp per row, capped at five rows: 3 results give 3 × 48 = 144dp, 12 results
        // give 5 × 48 = 240dp, and a null or empty list gives 0.
        if (poiEntities == null) {
            layoutParams.height = 0;
        } else if (poiEntities.size() < 5) {
            layoutParams.height = poiEntities.size() * ScreenUtil.dp2px(48);
        } else {
            layoutParams.height = ScreenUtil.dp2px(48) * 5;
            rvPoi.setLayoutParams(layoutParams);
        }
    }
}
