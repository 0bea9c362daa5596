/*
 * Shows one day's clock ranking for a scheduling as a numbered list, in one of three orders chosen
 * by the type argument: by clock-in time, by clock-out time or by total working time. newInstance
 * packs the type, scheduling id and date string into the arguments, and init reads them back,
 * labels the date and the order, and builds the list. onRefresh calls loadData, which picks one of
 * three NetService queries by type and refills the shared mItems list before notifying the
 * adapter. Tapping the date opens a picker whose choice replaces mDate and starts a refresh, and
 * tapping a row opens that staff member's details.
 */
package com.gardevik.scheduling.uis.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.RankEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.staff.StaffDetailsActivity;
import com.gardevik.scheduling.utils.StaffUtil;
import com.gardevik.scheduling.utils.TimePickerUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.uis.fragments.BaseStateRefreshingFragment;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class ClockRankFragment extends BaseStateRefreshingFragment {
    private BaseAdapter<RankEntity> mAdapter;
    /**
     * Backing list shared with mAdapter; loadData clears and refills this same instance, so it
     * must not be replaced after the adapter is created.
     */
    private ArrayList<RankEntity> mItems;
    /**
     * Created on the first tap of the date and reused after that.
     */
    private TimePickerView mBeforeTimePickerView;
    @BindView(R.id.rank_date)
    TextView rank_date;
    @BindView(R.id.rank_way)
    TextView rank_way;
    @BindView(R.id.pre_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Values 1, 2 and 3 select the order label, the query and the time column; any other value
     * shows the clock-in label, but loadData sends no request for it.
     */
    private int type;
    private long schedulingId;
    /**
     * Date text in the format produced by TimeUtil.getYMdTime; it is compared as a string with
     * today's date and sent to the server unchanged.
     */
    private String mDate;

    /**
     * The keys value_1 to value_3 must match the ones init reads back.
     */
    public static ClockRankFragment newInstance(int type, long SchedulingId, String data) {
        Bundle args = new Bundle();
        args.putInt("value_1", type);
        args.putLong("value_2", SchedulingId);
        args.putString("value_3", data);
        ClockRankFragment fragment = new ClockRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();

        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        this.type = bundle.getInt("value_1");
        this.schedulingId = bundle.getLong("value_2");
        this.mDate = bundle.getString("value_3");

        // Today is detected by comparing two formatted strings: if mDate formats to the same day
        // as the current time, the label becomes 今天(date); any other date is shown on its own.
        String currentData = TimeUtil.getYMdTime(Calendar.getInstance().getTimeInMillis());
        if (currentData.equals(mDate)) {
            rank_date.setText("今天(" + mDate + ")");
        } else {
            rank_date.setText(mDate);
        }

        switch (type) {
            case 1:
                rank_way.setText("按上班时间排序");
                break;
            case 2:
                rank_way.setText("按下班时间排序");
                break;
            case 3:
                rank_way.setText("按工作时长排序");
                break;
            default:
                rank_way.setText("按上班时间排序");
                break;
        }
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The list is created before getAdapter runs so that the adapter receives this exact
        // instance.
        mItems = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private BaseAdapter<RankEntity> getAdapter() {
        return new BaseAdapter<RankEntity>(getContext(), R.layout.clock_rank_item, mItems) {
            @Override
            protected void convert(CommonHolder holder, RankEntity item, int position) {
                final RankEntity.StaffResponseBean response = item.getStaffResponse();
                // Rows whose staff response is null are not filled in.
                if (response != null) {
                    holder.setText(R.id.rank_item_name, response.getName());
                    String url = response.getImgHead();
                    // With no avatar URL the image is cleared and StaffUtil's short form of the
                    // name is shown in its place; with a URL the text is blanked and the image is
                    // loaded. Both branches set both views, so a recycled row does not keep the
                    // previous row's avatar or initials.
                    if (TextUtils.isEmpty(url)) {
                        ((ImageView) holder.itemView.findViewById(R.id.img_head)).setImageDrawable(null);
                        holder.setText(R.id.tv_name_avar, StaffUtil.getShowName(response.getName()));
                    } else {
                        holder.setText(R.id.tv_name_avar, "");
                        holder.setCircleImage(R.id.img_head, url);
                    }

                    // Builds a StaffPerson from the row's id, avatar and name and passes it under
                    // value_1 to StaffDetailsActivity.
                    holder.setOnClickListener(R.id.fl, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StaffPerson staffPerson = new StaffPerson();
                            staffPerson.setObjectId(response.getObjectId());
                            staffPerson.setImgHead(response.getImgHead());
                            staffPerson.setName(response.getName());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("value_1", staffPerson);
                            startActivity(StaffDetailsActivity.class, bundle);
                        }
                    });

                    // The rank is the adapter position plus one, so it follows the order the
                    // server returned; position 0 shows 1.
                    holder.setText(R.id.rank_item_ranking, position + 1 + "");

                    // The working-time ranking shows the total time in hours; the other two orders
                    // show the clock time as hours, minutes and seconds.
                    if (type == 3) {
                        holder.setText(R.id.rank_item_time, com.gardevik.scheduling.utils.TimeUtil.getHourTime(item.getTotalTime()));
                    } else {
                        holder.setText(R.id.rank_item_time, TimeUtil.getHmsTime(item.getClock()));
                    }
                }
            }
        };
    }

    @OnClick(R.id.rank_date)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rank_date:
                // The picker is built once, and later taps reuse it along with its listener.
                if (mBeforeTimePickerView == null) {
                    mBeforeTimePickerView = TimePickerUtil.getBeforeTimePickerView(getContext(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The picked date replaces mDate before the refresh, so the reload
                            // asks for the newly chosen day.
                            mDate = TimeUtil.getYMdTime(date.getTime());
                            String currentData = TimeUtil.getYMdTime(Calendar.getInstance().getTimeInMillis());
                            if (currentData.equals(mDate)) {
                                rank_date.setText("今天(" + mDate + ")");
                            } else {
                                rank_date.setText(mDate);
                            }
                            // The listener is an inner class, so the call is qualified to reach
                            // the fragment's own refresh.
                            ClockRankFragment.this.autoRefresh();
                        }
                    });
                }
                mBeforeTimePickerView.show();
                break;
        }
    }

    private void loadData() {
        // Stays null for any type other than 1 to 3, and in that case nothing is requested.
        Observable<List<RankEntity>> observable = null;
        switch (type) {
            case 1:
                observable = NetService.getInstance().getRabbitRankClock(this.schedulingId, this.mDate);
                break;
            case 2:
                observable = NetService.getInstance().getSnailRankClock(this.schedulingId, this.mDate);
                break;
            case 3:
                observable = NetService.getInstance().getWorkhorseRankClock(this.schedulingId, this.mDate);
                break;
        }
        if (observable != null) {
            observable.subscribe(new AbsAPICallback<List<RankEntity>>() {
                @Override
                protected void onResultError(ApiException ex) {
                    // On an error the load state is set to 3 and the refresh indicator is stopped,
                    // while mItems keeps the previous results.
                    loadingComplete(3);
                    showToast(ex.getDisplayMessage());
                    refreshComplete();

                }

                @Override
                public void onNext(List<RankEntity> entities) {
                    // The old rows are cleared before the empty check, so a null or empty response
                    // leaves an empty list with state 1 rather than the previous day's ranking; a
                    // non-empty response shows state 0.
                    mItems.clear();
                    refreshComplete();
                    if (entities != null && entities.size() > 0) {
                        mItems.addAll(entities);
                        loadingComplete(0);
                    } else {
                        loadingComplete(1);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void dealLeackCanary() {

    }
}
