/*
 * Shows a paged message list under a horizontal strip of filter entries. Each load goes through
 * loadData. It first fetches the filter entries and rebuilds the strip with a leading all entry.
 * It then re-derives type and locationId from the entry at choosePosition and calls
 * getMessageListData, which picks one of two list endpoints. Tapping a strip entry stores the new
 * selection and reloads, and the list header can set type directly. The detail or create screen
 * returning RESULT_OK also refreshes the list.
 */
package com.gardevik.scheduling.uis.fragments;

import android.app.Activity;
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
import com.gardevik.scheduling.uis.activities.message.CreateNewMessageActivity;
import com.gardevik.scheduling.uis.activities.message.MessageDetailActivity;
import com.gardevik.scheduling.uis.activities.message.MessageTypeAdapter;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.uis.adapter.MessageListAdapter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.LeakCanaryUtils;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.fragments.BaseRefreshLoadingFragment;
import com.leo.afbaselibrary.widgets.StateLayout;
import com.leo.afbaselibrary.widgets.emptyprovider.FadeViewAnimProvider;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseRefreshLoadingFragment<MessageEntity> implements MessageListAdapter.HeaderOnItemClickListener {
    @BindView(R.id.pre_tv_title)
    TextView pre_tv_title;
    @BindView(R.id.pre_right_img)
    ImageView pre_right_img;
    @BindView(R.id.pre_v_back)
    ImageView pre_back_img;
    @BindView(R.id.message_stateLayout)
    StateLayout stateLayout;
    @BindView(R.id.message_type_recyclerview)
    RecyclerView type_recyclerview;
    @BindView(R.id.left_arrow)
    TextView left;
    @BindView(R.id.right_arrow)
    TextView right;


    /**
     * Backing list shared with messageTypeAdapter; it is cleared and refilled in place on each
     * load, so the adapter keeps the same reference.
     */
    private ArrayList<MessageTypeEntity> messageTypeEntities;
    private MessageTypeAdapter messageTypeAdapter;
    private MessageListAdapter messageListAdapter;
    /**
     * Filter sent with the list request; an empty value sends no type field, and MYMESSAGE
     * switches to a separate endpoint.
     */
    private String type = "";
    /**
     * Zero means no locationId field is sent with the list request.
     */
    private long locationId;
    /**
     * Strip index of the selected entry; index 0 is the all entry added by addMessageType, so a
     * new screen starts on all.
     */
    private int choosePosition=0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void dealLeackCanary() {
        LeakCanaryUtils.watchLeakCanary(this);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        pre_back_img.setVisibility(View.GONE);
        pre_right_img.setVisibility(View.VISIBLE);
        pre_right_img.setImageResource(R.mipmap.ic_apply_creat);
        pre_tv_title.setText("消息");
        stateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
        // Retrying from the error or empty view shows the progress view and reloads the current
        // page.
        stateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateLayout.showProgressView("正在加载");
                loadData(mCurrPage);
            }
        });
        stateLayout.showProgressView("正在加载");
        // messageListAdapter is only assigned in getAdapter, so that method must already have run
        // by this point or this line throws a NullPointerException.
        messageListAdapter.setHeaderOnItemClickListener(this);
        initTypeRecyclerView();
    }

    private void initTypeRecyclerView() {
        messageTypeEntities = new ArrayList<>();
        type_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        messageTypeAdapter = new MessageTypeAdapter(getContext(), R.layout.message_header_content_item, messageTypeEntities);
        type_recyclerview.setAdapter(messageTypeAdapter);
        // After each scroll, each arrow shows only while the strip can still scroll its way: -1
        // checks for content to the left, 1 for content to the right.
        type_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollHorizontally(-1)) {
                    left.setVisibility(View.VISIBLE);
                } else {
                    left.setVisibility(View.GONE);
                }
                if (recyclerView.canScrollHorizontally(1)) {
                    right.setVisibility(View.VISIBLE);
                } else {
                    right.setVisibility(View.GONE);
                }
            }
        });
        // Each arrow tap shifts the strip by 100 pixels in its direction.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_recyclerview.scrollBy(-100,0);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type_recyclerview.scrollBy(100,0);

            }
        });
        messageTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                MessageTypeEntity headerEntity = (MessageTypeEntity) item;
                // Re-tapping the current entry does nothing; otherwise the old entry is unmarked
                // if its index still fits the list, the new one is marked, and the strip is
                // redrawn.
                if (choosePosition!=position) {
                    if (choosePosition!=-1 && choosePosition<messageTypeAdapter.getItems().size()){
                        messageTypeAdapter.getItems().get(choosePosition).setChoose(false);
                    }
                    headerEntity.setChoose(true);
                    messageTypeAdapter.notifyDataSetChanged();
                    choosePosition=position;
                } else {
                    return;
                }
                // A positive objectId selects a location and takes its type from the entity.
                // Non-positive ids map to fixed category names and leave locationId here. An
                // unmatched non-positive id keeps the previous type here. The reload re-derives
                // both from the chosen entry, clearing locationId for the all entry or a category.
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
                onfresh();
            }
        });

    }

    @Override
    @OnClick(R.id.pre_right_img)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.pre_right_img:
                // Request code 999 marks the create screen for onActivityResult.
                startActivityForResult(CreateNewMessageActivity.class, 999);
                break;
            default:
                break;
        }
    }

    @Override
    protected MultiItemTypeAdapter<MessageEntity> getAdapter() {
        // Builds the list adapter over the base class's mItems and keeps a reference so init can
        // attach the header listener.
        messageListAdapter = new MessageListAdapter(getContext(), mItems);
        return messageListAdapter;
    }


    @Override
    protected void loadData(final int page) {
        // Every page load fetches the filter entries first, and a list request only follows a
        // successful fetch.
        getMessageClassify(page);
    }

    private void getMessageClassify(final int page) {
        NetService.getInstance().messageClassify().compose(this.<List<MessageTypeEntity>>bindLifeCycle()).subscribe(new
                AbsAPICallback<List<MessageTypeEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // A failed filter fetch ends the refresh, shows the error view on page 0
                        // and leaves the strip with only the all entry; no list request is made.
                        hideProgress();
                        refreshComplete(true);
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                        messageTypeEntities.clear();
                        addMessageType();
                        messageTypeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(List<MessageTypeEntity> messageHeaderEntities) {
                        // The strip is rebuilt as the all entry followed by the server entries, so
                        // server entry k sits at strip index k+1.
                        messageTypeEntities.clear();
                        addMessageType();
                        if (messageHeaderEntities != null && messageHeaderEntities.size() > 0) {
                            messageTypeEntities.addAll(messageHeaderEntities);
                            // The strip now holds size+1 entries, so choosePosition is a valid
                            // index while it is at most size. Example: 3 server entries give 4
                            // strip entries, and choosePosition 3 passes 3>=3 and picks the last.
                            // If the server returns nothing, or choosePosition exceeds size, type
                            // and locationId keep their previous values.
                            if (messageHeaderEntities.size()>=choosePosition) {
                                MessageTypeEntity typeEntity=messageTypeEntities.get(choosePosition);
                                typeEntity.setChoose(true);
                                if (typeEntity.getObjectId() > 0) {
                                    locationId = typeEntity.getObjectId();
                                    type = typeEntity.getType();
                                } else {
                                    // Unlike the tap handler, this branch resets locationId and
                                    // sets any other non-positive id to an empty type, which sends
                                    // no type field.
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
                                    } else {
                                        type = "";
                                    }
                                }
                            }
                        }
                        messageTypeAdapter.notifyDataSetChanged();
                        // Runs even when the selection was not re-derived, using whatever type and
                        // locationId currently hold.
                        getMessageListData(type, locationId, page);
                    }
                });
    }

    private void addMessageType() {
        // Leading strip entry with an empty type, so choosing it sends no type filter.
        MessageTypeEntity typeEntity = new MessageTypeEntity();
        typeEntity.setName("全 部");
        typeEntity.setType("");
        messageTypeEntities.add(typeEntity);
    }

    /**
     * Builds a JSON body with paging and filters and posts it to one of two endpoints. Results
     * replace mItems on page 0 and are appended on later pages.
     */
    public void getMessageListData(String type, long locationId, final int page) {
        JsonObject parmas = new JsonObject();
        // Example: locationId 0 and type SYSTEM_MESSAGE on page 2 post
        // {"page":2,"size":15,"type":"SYSTEM_MESSAGE"}.
        if (locationId != 0) {
            parmas.addProperty("locationId", locationId);
        }
        parmas.addProperty("page", page);
        parmas.addProperty("size", 15);
        // MYMESSAGE goes to its own endpoint and sends no type field; only location and paging are
        // posted.
        if ("MYMESSAGE".equals(type)) {
            NetService.getInstance().getMyMessageList(CommonUtil.getRequestBody(parmas.toString())).compose(this.<List<MessageEntity>>bindLifeCycle()).subscribe(new AbsAPICallback<List<MessageEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // Errors end the refresh with false, show the error view only on the first
                    // page and toast the server's message.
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
                    // Page 0 is cleared before the result is checked, so a failed first page
                    // leaves the list empty.
                    if (page == 0) {
                        mItems.clear();
                    }
                    // A null body shows a toast, ends the refresh and, on the first page, shows the
                    // error view.
                    if (messageEntities == null) {
                        showToast("获取数据失败");
                        refreshComplete(false);
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                    } else if (page == 0 && messageEntities.size() == 0) {
                        refreshComplete(true);
                        stateLayout.showEmptyView("暂无消息");
                    } else {
                        mItems.addAll(messageEntities);
                        messageTypeAdapter.notifyDataSetChanged();
                        refreshComplete(true);
                        stateLayout.showContentView();
                    }
                }
            });
        } else {
            // An empty type, as from the all entry, leaves the field out.
            if (!TextUtils.isEmpty(type)) {
                parmas.addProperty("type", type);
            }
            NetService.getInstance().messageList(CommonUtil.getRequestBody(parmas.toString())).compose(this.<List<MessageEntity>>bindLifeCycle()).subscribe(new AbsAPICallback<List<MessageEntity>>() {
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
                    // Same handling as the MYMESSAGE branch: clear on page 0, toast on null, empty
                    // view for an empty first page, otherwise append.
                    if (page == 0) {
                        mItems.clear();
                    }
                    if (messageEntityPageListEntity == null) {
                        showToast("获取数据失败");
                        refreshComplete(false);
                        if (page == 0) {
                            stateLayout.showErrorView();
                        }
                    } else if (page == 0 && messageEntityPageListEntity.size() == 0) {
                        refreshComplete(true);
                        stateLayout.showEmptyView("暂无消息");
                    } else {
                        mItems.addAll(messageEntityPageListEntity);
                        refreshComplete(true);
                        stateLayout.showContentView();
                    }
                }
            });

        }
    }

    @Override
    protected boolean isShowDivider() {
        return false;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, MessageEntity item, int position) {
        super.onItemClick(view, holder, item, position);
        // Null rows are ignored; a row opens its detail screen with request code 666 and passes
        // the entity under value_1.
        if (item != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("value_1", item);
            startActivityForResult(MessageDetailActivity.class, 666, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the detail (666) and create (999) screens trigger a refresh only when they return
        // RESULT_OK; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 666) {
                autoRefresh();
            } else if (requestCode == 999) {
                autoRefresh();
            }
        }
    }



    @Override
    public void onItemClick(String type) {
        // Header filter from the list adapter. It sets type before refreshing, but if the filter
        // fetch returns entries, onNext re-derives type from the strip selection and replaces it.
        this.type = type;
        stateLayout.showProgressView();
        autoRefresh();
    }

    @Override
    public void onStaffHeadClick(Object entity) {
        // Only staff beans are handled; their id, avatar and name are copied into a StaffPerson
        // for the staff details screen.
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
