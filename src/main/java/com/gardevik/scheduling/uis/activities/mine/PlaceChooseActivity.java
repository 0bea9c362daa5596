/*
 * Lists locations page by page and lets the user act on one. When the boolean extra value_1 is set
 * at launch, a tap returns the tapped location to the caller as the result. Otherwise a tap asks
 * the server to make that location the default, marks only it as default in the loaded list, posts
 * it on the EventBus, stores it in shared preferences and redraws. The radio field is read from
 * the launching intent when the title is requested, and it decides both the tap behavior and
 * whether the default row is highlighted.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.nets.NetService;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.entities.PageListEntity;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;

import org.greenrobot.eventbus.EventBus;

public class PlaceChooseActivity extends BaseStateRefreshingLoadingActivity<PlaceChooseEntity> {

    /**
     * Assigned only in getTitleText, so it stays false until the base class asks for the title.
     */
    private boolean radio;

    @Override
    public int getContentViewId() {
        return R.layout.activity_attendance_score;
    }

    @Override
    protected String getTitleText() {
        radio = getIntent().getBooleanExtra("value_1", false);
        return "选择位置";
    }

    @Override
    protected MultiItemTypeAdapter<PlaceChooseEntity> getAdapter() {
        return new BaseAdapter<PlaceChooseEntity>(this, R.layout.activity_place_choose_item, mItems) {

            @Override
            protected void convert(CommonHolder holder, PlaceChooseEntity item, final int position) {

                // Both branches set the selection and the check image explicitly because holders
                // are reused. In pick-and-return mode no row is highlighted, even the default one.
                if (!radio && item.isDefult()) {
                    holder.getView(R.id.item_root).setSelected(true);
                    holder.setVisible(R.id.img_choosed, true);
                } else {
                    holder.getView(R.id.item_root).setSelected(false);
                    holder.setVisible(R.id.img_choosed, false);
                }

                holder.setText(R.id.tv_name, item.getName());

            }
        };
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final PlaceChooseEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        if (item != null) {
            if (radio) {
                // The chosen item goes back under the same value_1 key that carried the mode flag
                // in.
                setResult(RESULT_OK, new Intent().putExtra("value_1", item));
                finish();
            } else {
                showProgressDialog("请稍后...");
                NetService.getInstance().locationDefult(item.getObjectId()).compose(this.<PlaceChooseEntity>bindLifeCycle()).subscribe(new AbsAPICallback<PlaceChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(PlaceChooseEntity bean) {
                        // A null body counts as a failure even though no error was reported.
                        if (bean == null) {
                            hideProgress();
                            showToast("设置失败");
                        } else {
                            // Clearing every loaded item before flagging the tapped one leaves at
                            // most one default among mItems. For example, if row 0 was the default
                            // and row 3 is tapped, only row 3 ends up flagged.
                            for (PlaceChooseEntity entity : mItems) {
                                entity.setDefult(false);
                            }
                            item.setDefult(true);
                            EventBus.getDefault().post(item);

                            // The cached user's location name and id come from the server
                            // response, not from the tapped item, and are overwritten only when
                            // both the user and its location exist.
                            UserEntity userBean = DataSharedPreferences.getUserBean();
                            if (userBean != null && userBean.getLocation() != null) {
                                userBean.getLocation().setName(bean.getName());
                                userBean.getLocation().setId(bean.getObjectId());
                            }
                            DataSharedPreferences.saveUserBean(userBean);
                            DataSharedPreferences.saveLocationDefult(item);
                            mAdapter.notifyDataSetChanged();
                            hideProgress();
                            showToast("操作成功");
                        }

                    }
                });
            }
        }

    }

    @Override
    protected void loadData(final int page) {
        NetService.getInstance().locationList(page).compose(this.<PageListEntity<PlaceChooseEntity>>bindLifeCycle()).subscribe(new AbsAPICallback<PageListEntity<PlaceChooseEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
                loadingComplete(false, 1000);
            }

            @Override
            public void onNext(PageListEntity<PlaceChooseEntity> listEntity) {
                if (page == 0) {
                    mItems.clear();
                }

                if (listEntity != null && listEntity.getContent() != null) {
                    mItems.addAll(listEntity.getContent());
                }
                if (listEntity != null) {
                    loadingComplete(true, listEntity.getTotalPages());
                } else {
                    loadingComplete(false, 1000);
                }

            }
        });
    }
}
