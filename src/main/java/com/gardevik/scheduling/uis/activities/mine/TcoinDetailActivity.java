/*
 * Shows the account's recharge and spending records with their invoice state, and refreshes them
 * after an invoice or a payment completes. Rows come from getRechargeList, and page 0 replaces the
 * list. Each row without an invoice opens InvoiceManageActivity with its order id under request
 * code 999, and an OK result for that code triggers autoRefresh. Payment outcomes arrive in two
 * ways: as WxPayStatusEntity events on the EventBus, which the activity joins in initViews and
 * leaves in onDestroy, and as messages through the WeakHandler passed to AliPayUtils.
 */
package com.gardevik.scheduling.uis.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.kingyon.paylibrary.alipay.AliPayUtils;
import com.kingyon.paylibrary.alipay.PayResult;
import com.kingyon.paylibrary.wechatpay.WxPayUtils;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.WxPayStatusEntity;
import com.gardevik.scheduling.entity.mine.RechargeListEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.enterprise.InvoiceManageActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.gardevik.scheduling.utils.TimeUtil;
import com.leo.afbaselibrary.listeners.IWeakHandler;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateRefreshingLoadingActivity;
import com.leo.afbaselibrary.uis.adapters.BaseAdapter;
import com.leo.afbaselibrary.uis.adapters.MultiItemTypeAdapter;
import com.leo.afbaselibrary.uis.adapters.holders.CommonHolder;
import com.leo.afbaselibrary.utils.WeakHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TcoinDetailActivity extends BaseStateRefreshingLoadingActivity<RechargeListEntity> implements IWeakHandler {

    private WxPayUtils wxPayUtils;
    private AliPayUtils aliPayUtils;
    /**
     * Created in initViews with this activity as its IWeakHandler, then handed to AliPayUtils.
     */
    private WeakHandler mHandler;

    @Override
    protected String getTitleText() {
        return "我的消费";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Registration must happen before any payment can finish, or wxPayStatus would miss the
        // event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mHandler = new WeakHandler(this);
        // The handler is created first because AliPayUtils takes it in its constructor.
        wxPayUtils = new WxPayUtils(this);
        aliPayUtils = new AliPayUtils(this, mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected MultiItemTypeAdapter<RechargeListEntity> getAdapter() {
        return new BaseAdapter<RechargeListEntity>(this, R.layout.item_coin_bill, mItems) {
            @Override
            protected void convert(CommonHolder holder, final RechargeListEntity item, int position) {
                // Type 1 rows are labeled as recharges with a plus sign, and every other type is
                // labeled as spending with a minus sign. Both invoice branches set the background,
                // color, text and enabled state because holders are reused across rows.
                if (item.getType() == 1) {
                    holder.setText(R.id.item_coin_bill_type, "充值");
                    if (item.isHaveInvoice()) {
                        holder.setBackgroundRes(R.id.invoice_state, R.drawable.bg_no_invoce);
                        holder.setTextColor(R.id.invoice_state, getResources().getColor(R.color.black_secondary));
                        holder.setText(R.id.invoice_state, "已开票");
                        // Disabling the badge keeps a row that already has an invoice from
                        // reaching the invoice screen.
                        holder.getView(R.id.invoice_state).setEnabled(false);
                    } else {
                        holder.setBackgroundRes(R.id.invoice_state, R.drawable.bg_have_invoce);
                        holder.setTextColor(R.id.invoice_state, getResources().getColor(R.color.mainColor));
                        holder.setText(R.id.invoice_state, "开发票");
                        holder.getView(R.id.invoice_state).setEnabled(true);
                        // item is final, so the listener opens the invoice screen with this row's
                        // order id; request code 999 is checked in onActivityResult.
                        holder.setOnClickListener(R.id.invoice_state, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TcoinDetailActivity.this, InvoiceManageActivity.class);
                                intent.putExtra("value_1", item.getOrderId());
                                startActivityForResult(intent, 999);
                            }
                        });
                    }
                    holder.setText(R.id.item_coin_bill_money, "+" + CommonUtil.saveTwoFloat(item.getAmount()));
                } else {
                    holder.setText(R.id.item_coin_bill_type, "消费");
                    if (item.isHaveInvoice()) {
                        // Spending rows use the opposite backgrounds from recharge rows for the
                        // same invoice state.
                        holder.setBackgroundRes(R.id.invoice_state, R.drawable.bg_have_invoce);
                        holder.setTextColor(R.id.invoice_state, getResources().getColor(R.color.black_secondary));
                        holder.setText(R.id.invoice_state, "已开票");
                        holder.getView(R.id.invoice_state).setEnabled(false);
                    } else {
                        holder.setBackgroundRes(R.id.invoice_state, R.drawable.bg_no_invoce);
                        holder.setTextColor(R.id.invoice_state, getResources().getColor(R.color.mainColor));
                        holder.setText(R.id.invoice_state, "开发票");
                        holder.getView(R.id.invoice_state).setEnabled(true);
                        holder.setOnClickListener(R.id.invoice_state, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(TcoinDetailActivity.this, InvoiceManageActivity.class);
                                intent.putExtra("value_1", item.getOrderId());
                                startActivityForResult(intent, 999);
                            }
                        });
                    }
                    holder.setText(R.id.item_coin_bill_money, "-" + CommonUtil.saveTwoFloat(item.getAmount()));
                }
                holder.setText(R.id.item_coin_bill_time, TimeUtil.getYmdCh(item.getCreateDate()));
                // The balance after this record is formatted by saveTwoFloat like the amount, but
                // without a sign.
                holder.setText(R.id.item_coin_bill_balance, "余额：" + CommonUtil.saveTwoFloat(item.getConsumptionBalance()));
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the invoice screen refreshes the list; cancelling leaves it as it
        // is.
        if (resultCode == RESULT_OK && requestCode == 999) {
            autoRefresh();
        }
    }


    @Override
    protected void loadData(final int page) {
        // Each response is added whole and refreshComplete(true) runs even for an empty page, so
        // no total page count is used here. An error shows its message and reports failure.
        NetService.getInstance().getRechargeList(page).
                subscribe(new AbsAPICallback<List<RechargeListEntity>>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());
                        refreshComplete(false);
                    }

                    @Override
                    public void onNext(List<RechargeListEntity> listEntity) {
                        if (page == 0) {
                            mItems.clear();
                        }
                        if (listEntity != null && listEntity.size() != 0) {
                            mItems.addAll(listEntity);
                        }
                        refreshComplete(true);
                    }
                });
    }

    @Override
    @OnClick({R.id.pay})
    public void onClick(View v) {
        // The base handler runs first, then the pay button opens the amount chooser.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay:
                showChooseMoney();
                break;

        }
    }
    private View currentView;
    private AlertDialog chooseMoneyDialog;
    private void showChooseMoney() {

    }

    private AlertDialog choosePaywayDialog;
    private int amount;
    private void showPayWayDialog() {

    }
    private void getAliPay(int amount) {

    }

    private void getWeChatOrder(int amount) {

    }

    /**
     * Runs on the main thread so the toast and the refresh can touch views. A status without
     * success is ignored and shows no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayStatus(WxPayStatusEntity entity) {
        if (entity.isSuccess()) {
            showToast("充值成功");
            autoRefresh();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Alipay result message
        if (msg.what == 1) {
            // msg.obj must be a String for this cast. PayResult parses it, and resultStatus picks
            // the outcome: 9000 shows a success toast and refreshes, 8000 shows a
            // still-being-confirmed message without refreshing, and any other status shows a
            // failure toast.
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                showToast("充值成功");
                autoRefresh();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                showToast("支付结果确认中");
            } else {
                showToast("支付失败");
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_tcoin_detail;
    }
}
