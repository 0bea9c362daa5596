/*
 * Shows a paged message list under a horizontal strip of message-type tabs, and opens detail,
 * staff and compose screens from it. Every load first fetches the type list and rebuilds the tabs
 * behind a leading "all" entry. It then reads the filter (type and locationId) from the tab at
 * choosePosition, and only then requests the message page with that filter. Tab clicks and header
 * clicks change the filter fields and trigger a refresh, so type, locationId and choosePosition
 * are the state shared between the tab strip and the list request. Returning from a detail or
 * compose screen with RESULT_OK refreshes the list.
 */
package com.gardevik.scheduling.uis.activities.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.entity.MessageTypeEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.adapter.MessageListAdapter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseRefreshLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */

public class  MessageListActivity extends BaseRefreshLoadingActivity<MessageEntity> implements MessageListAdapter.HeaderOnItemClickListener {
    @BindView(R.id.pre_v_back)
    ImageView pre_back_img;
    @BindView(R.id.pre_right_img)
    ImageView pre_right_img;
    @BindView(R.id.pre_tv_title)
    TextView pre_tv_title;
    @BindView(R.id.message_stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.message_type_recyclerview)
    RecyclerView type_recyclerview;
    @BindView(R.id.left_arrow)
    TextView left;
    @BindView(R.id.right_arrow)
    TextView right;
    /**
     * Created in getAdapter and reused in init to register this activity for header and
     * staff-avatar callbacks.
     */
    private MessageListAdapter messageListAdapter;
    /**
     * Location filter, sent only when nonzero; taken from a tab whose objectId is positive.
     */
    private long locationId;
    /**
     * Type filter; an empty string sends no type field, and "MYMESSAGE" switches the request to a
     * separate endpoint.
     */
    private String type = "";
    private MessageTypeAdapter messageTypeAdapter;
    /**
     * Backing list of the tab adapter; index 0 is always the "all" tab added by addMessageType,
     * and server tabs follow it.
     */
    private ArrayList<MessageTypeEntity> messageTypeEntities;
    /**
     * Index of the highlighted tab, starting on the "all" tab and kept across reloads so the same
     * tab is reselected.
     */
    private int choosePosition = 0;
    /**
     * Count passed in as "value_1", shown as the number on the "all" tab and lowered when a detail
     * screen returns OK.
     */
    private int messageCount;

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_list;
    }


    @Override
    public void init(Bundle savedInstanceState) {
        // Stored before super.init; addMessageType reads it each time the tabs are rebuilt.
        messageCount = getIntent().getIntExtra("value_1", 0);
        super.init(savedInstanceState);

        pre_right_img.setVisibility(View.VISIBLE);
        pre_right_img.setImageResource(R.mipmap.ic_apply_creat);
        pre_tv_title.setText("消息");

        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Tapping the error or empty view shows the loading spinner again and retries the current
        // page, which refetches the tabs before the messages.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateLayout.showProgressView("正在加载");
                loadData(mCurrPage);
            }
        });

        stateLayout.showProgressView("正在加载");
        // Uses the adapter built in getAdapter; header filters come back to onItemClick(String)
        // and avatar taps to onStaffHeadClick.
        messageListAdapter.setHeaderOnItemClickListener(this);
        initTypeRecyclerView();

    }


    /**
     * Sets up the horizontal tab strip on an initially empty list that getMessageClassify fills,
     * with arrow buttons that show only while the strip can still scroll in their direction.
     */
    private void initTypeRecyclerView() {
        messageTypeEntities = new ArrayList<>();
        type_recyclerview.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        messageTypeAdapter = new MessageTypeAdapter(this,
                R.layout.message_header_content_item, messageTypeEntities);
        type_recyclerview.setAdapter(messageTypeAdapter);

        type_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollHorizontally(-1) is true while content lies to the left, so the left
                // arrow hides at the left edge and the right arrow at the right edge.
                if (recyclerView.canScrollHorizontally(-1)) {
                    left.setVisibility(View.VISIBLE);
                } else { // 最左侧
                    left.setVisibility(View.GONE);
                }
                if (recyclerView.canScrollHorizontally(1)) {
                    right.setVisibility(View.VISIBLE);
                } else { // 最右侧
                    right.setVisibility(View.GONE);
                }

            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap scrolls the strip by 100 pixels; the scroll listener above then
                // updates both arrows.
                type_recyclerview.scrollBy(-100, 0);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_recyclerview.scrollBy(100, 0);
            }
        });
        messageTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                MessageTypeEntity headerEntity = (MessageTypeEntity) item;
                // Tapping the tab that is already chosen does nothing, so it causes no duplicate
                // reload.
                if (choosePosition != position) {
                    // The bounds check guards the old index against a tab list that shrank after a
                    // reload.
                    if (choosePosition != -1 && choosePosition < messageTypeAdapter.getItems().size()) {
                        messageTypeAdapter.getItems().get(choosePosition).setChoose(false);
                    }
                    headerEntity.setChoose(true);
                    messageTypeAdapter.notifyDataSetChanged();
                    choosePosition = position;

                    // A positive objectId is a real location tab carrying its own type; zero or
                    // negative ids map to fixed type names, e.g. -2 gives MANAGEMENT_MESSAGE.
                    if (headerEntity.getObjectId() > 0) {
                        locationId = headerEntity.getObjectId();
                        type = headerEntity.getType();
                    } else {
                        long objectId = headerEntity.getObjectId();
                        if (objectId == -1) {
                            type = "SYSTEM_MESSAGE";
                        } else if (objectId == -2) {
                            type = "MANAGEMENT_MESSAGE";
                        } else if (objectId == -3) {
                            type = "ORDINARY_MESSAGE";
                        } else if (objectId == -4) {
                            type = "MYMESSAGE";
                        }
                    }

                    showProgressDialog("正在加载");
                    // After the refresh, getMessageClassify reads the filter again from the tab at
                    // choosePosition.
                    onfresh();
                }

            }
        });
    }

    /**
     * The right title icon opens the compose screen with request code 999, which onActivityResult
     * answers with a refresh.
     */
    @OnClick(R.id.pre_right_img)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.pre_right_img :
                startActivityForResult(CreateNewMessageActivity.class, 999);
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return "消息";
    }

    @Override
    protected MultiItemTypeAdapter<MessageEntity> getAdapter() {
        // Wraps the base class's mItems, so the message callbacks fill the list by changing
        // mItems.
        messageListAdapter = new MessageListAdapter(this, mItems);

        return messageListAdapter;
    }

    @Override
    protected void loadData(final int page) {
        getMessageClassify(page);
    }

    /**
     * Fetches the tab definitions, rebuilds the tab list and filter, then chains into
     * getMessageListData for the same page. On failure it still rebuilds the tabs with only the
     * "all" entry but requests no messages.
     */
    private void getMessageClassify(final int page) {
        NetService.getInstance().messageClassify().
                compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<MessageTypeEntity>>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                refreshComplete(true);
                // The full-screen error view appears only for the first page; a failed load-more
                // keeps the current list on screen.
                if (page == 0) {
                    stateLayout.showErrorView();
                }
                messageTypeEntities.clear();
                addMessageType();
                messageTypeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNext(List<MessageTypeEntity> messageHeaderEntities) {
                messageTypeEntities.clear();
                addMessageType();
                // Server tabs are appended after the "all" tab, so server item i sits at index
                // i+1.
                if (messageHeaderEntities != null && messageHeaderEntities.size() > 0) {
                    messageTypeEntities.addAll(messageHeaderEntities);

                    if (messageHeaderEntities.size() >= choosePosition) {
                        // The chosen tab is marked again because the list now holds fresh objects.
                        MessageTypeEntity typeEntity = messageTypeEntities.get(choosePosition);
                        typeEntity.setChoose(true);
                        // Same mapping as the tab click, but locationId is reset to 0 so an
                        // earlier location filter is dropped. -5 maps to ANNOUNCEMENT, and any
                        // other id, e.g. 0, maps to an empty type.
                        if (typeEntity.getObjectId() > 0) {
                            locationId = typeEntity.getObjectId();
                            type = typeEntity.getType();
                        } else {
                            long objectId = typeEntity.getObjectId();
                            locationId = 0;
                            if (objectId == -1) {
                                type = "SYSTEM_MESSAGE";
                            } else if (objectId == -2) {
                                type = "MANAGEMENT_MESSAGE";
                            } else if (objectId == -3) {
                                type = "ORDINARY_MESSAGE";
                            } else if (objectId == -4) {
                                type = "MYMESSAGE";
                            }
                            else if (objectId == -5) {
                                type = "ANNOUNCEMENT";
                            }
                             else {
                                type = "";
                            }
                        }
                    }
                }
                messageTypeAdapter.notifyDataSetChanged();


                // Runs even when the server returned no tabs, using the type and locationId
                // current at that moment.
                getMessageListData(type, locationId, page);
            }
        });
    }

    /**
     * Builds the leading "all" tab with an empty type and messageCount as its number.
     */
    private void addMessageType() {
        MessageTypeEntity typeEntity = new MessageTypeEntity();
        typeEntity.setName("全 部");
        typeEntity.setType("");
        typeEntity.setNumber(messageCount);

        messageTypeEntities.add(typeEntity);
    }

    /**
     * Builds a JSON body with page, a size of 15 and an optional locationId, and posts it to one
     * of two endpoints. Page 0 replaces mItems; later pages append to it.
     */
    public void getMessageListData(String type, long locationId, final int page) {

        JsonObject parmas = new JsonObject();
        // locationId 0 means no location filter, so the field is left out of the body.
        if (locationId != 0) {
            parmas.addProperty("locationId", locationId);
        }
        parmas.addProperty("page", page);
        parmas.addProperty("size", 15);


        // MYMESSAGE uses its own endpoint and never sends a type field.
        if ("MYMESSAGE".equals(type)) {

            NetService.getInstance().getMyMessageList(CommonUtil.getRequestBody(parmas.toString()))
                    .compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<MessageEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    if (page == 0) {
                        stateLayout.showErrorView();
                    }
                    refreshComplete(false);
                    showToast(ex.getDisplayMessage());
                }

                @Override
                public void onNext(List<MessageEntity> messageEntities) {
                    hideProgress();
                    // mItems is cleared before the null check, so a null first page leaves the
                    // list empty.
                    if (page == 0) {
                        mItems.clear();
                    }
                    if (messageEntities == null) {
                        showToast("获取数据失败");
                    } else {
                        // An empty first page shows the empty view ("no messages yet"); an empty
                        // later page adds nothing and still completes the refresh.
                        if (page == 0 && messageEntities.size() == 0) {
                            stateLayout.showEmptyView("暂无消息");
                        } else {
                            mItems.addAll(messageEntities);
                            messageTypeAdapter.notifyDataSetChanged();
                            refreshComplete(true);
                            stateLayout.showContentView();
                        }
                    }
                }
            });

        } else {
            // An empty type, as on the "all" tab, sends no type filter.
            if (!TextUtils.isEmpty(type)) {
                parmas.addProperty("type", type);
            }

            NetService.getInstance().messageList(CommonUtil.getRequestBody(parmas.toString()))
                    .compose(bindLifeCycle()).subscribe(new AbsAPICallback<List<MessageEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    if (page == 0) {
                        stateLayout.showErrorView();
                    }
                    refreshComplete(false);
                    showToast(ex.getDisplayMessage());
                }

                @Override
                public void onNext(List<MessageEntity> messageEntityPageListEntity) {
                    hideProgress();
                    if (page == 0) {
                        mItems.clear();
                    }
                    if (messageEntityPageListEntity == null) {
                        refreshComplete(false);
                        showToast("获取数据失败");
                    } else {
                        // Same empty and append rules as the MYMESSAGE branch, and this branch
                        // also ends the refresh when the first page is empty.
                        if (page == 0 && messageEntityPageListEntity.size() == 0) {
                            refreshComplete(true);
                            stateLayout.showEmptyView("暂无消息");
                        } else {
                            mItems.addAll(messageEntityPageListEntity);
                            refreshComplete(true);
                            stateLayout.showContentView();
                        }
                    }
                }
            });
        }

    }


    @Override
    protected boolean isShowDivider() {
        return false;
    }

    /**
     * Opens the detail screen for the tapped message, passed as "value_1", with request code 666.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MessageEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("value_1", item);
            startActivityForResult(MessageDetailActivity.class, 666, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers work. 666 (detail) lowers messageCount by one, never below zero,
        // before refreshing; 999 (compose) only refreshes. Example: a count of 3 becomes 2, and
        // the rebuilt "all" tab shows 2.
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                if(messageCount > 0){
                    messageCount--;
                }
                autoRefresh();
            }else if (requestCode == 999){
                autoRefresh();
            }
        }

    }

    /**
     * Header filter callback from the list adapter: stores the type, shows the progress view and
     * reloads.
     */
    @Override
    public void onItemClick(String type) {
        //快速筛选栏目的点击
        //修改显示，设置type筛选器为已点击状态，加载数据
        this.type = type;
        stateLayout.showProgressView();
        autoRefresh();

    }

    /**
     * Only StaffBean entities are handled. The staff member's id, avatar and name are copied into
     * a StaffPerson and passed as "value_1" to the staff details screen.
     */
    @Override
    public void onStaffHeadClick(Object entity) {
        if (entity instanceof MessageEntity.StaffBean) {
            MessageEntity.StaffBean staffBean = (MessageEntity.StaffBean) entity;
            StaffPerson staffPerson = new StaffPerson();
            staffPerson.setObjectId(staffBean.getObjectId());
            staffPerson.setImgHead(staffBean.getImgHead());
            staffPerson.setName(staffBean.getName());
            Bundle bundle = new Bundle();
            bundle.putParcelable("value_1", staffPerson);
            startActivity(StaffDetailsActivity.class, bundle);
        }
    }
}
