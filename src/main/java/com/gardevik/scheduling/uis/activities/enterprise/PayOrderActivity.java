/*
 * Lets the user pick Alipay or WeChat Pay for an enterprise purchase and then runs the payment.
 * The purchase parameters arrive as intent extras in initViews, and loadData fetches the order
 * amount to display. The buy button asks the server for an order for the chosen provider and hands
 * it to that provider's payment utility. Alipay results come back through handleMessage by way of
 * the WeakHandler given to AliPayUtils, while WeChat results arrive on EventBus as a
 * WxPayStatusEntity. On success both paths post FinishBuyEntity and close the screen, first
 * opening MainActivity unless isContinue is set.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kingyon.paylibrary.alipay.AliPayOrder;
import com.kingyon.paylibrary.alipay.AliPayUtils;
import com.kingyon.paylibrary.alipay.PayResult;
import com.kingyon.paylibrary.wechatpay.WxPayUtils;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.FinishBuyEntity;
import com.gardevik.scheduling.entity.OrderEntity;
import com.gardevik.scheduling.entity.PayOrderEntity;
import com.gardevik.scheduling.entity.WxPayStatusEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.listeners.IWeakHandler;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;
import com.leo.afbaselibrary.utils.AFUtil;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderActivity extends BaseStateLoadingActivity implements IWeakHandler {
    @BindView(R.id.enterprise_logo)
    ImageView logo;
    @BindView(R.id.tv_ali_pay)
    TextView tvAliPay;
    @BindView(R.id.tv_wx_pay)
    TextView tvWxPay;
    @BindView(R.id.goto_buy)
    TextView tvEnsure;
    @BindView(R.id.money_total)
    TextView money_total;
    @BindView(R.id.call_button)
    TextView callButton;
    /**
     * Selected provider: 1 for Alipay, 2 for WeChat; any value other than 1 sends the buy button
     * down the WeChat path.
     */
    int payType = 0;
    private int monthCount;
    private int memberCount;
    private WxPayUtils wxPayUtils;
    private AliPayUtils aliPayUtils;
    private WeakHandler mHandler;
    /**
     * When true, a successful payment closes this screen without starting MainActivity.
     */
    private boolean isContinue;
    /**
     * Sent with both order requests; it is 0 when the extra is absent.
     */
    private long invoiceId;
    private boolean isFromBuy;

    @Override
    protected String getTitleText() {
        return "支付方式";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_pay_orderl;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The logo is shown and loaded only when a non-empty URL is passed; otherwise its
        // visibility stays as the layout sets it.
        String logo_tag = getIntent().getStringExtra("value_1");
        if (!TextUtils.isEmpty(logo_tag)) {
            logo.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(this,logo_tag,logo);
        }
        monthCount = getIntent().getIntExtra("value_2", 0);
        memberCount = getIntent().getIntExtra("value_3", 0);
        isContinue = getIntent().getBooleanExtra("value_4", false);
        invoiceId = getIntent().getLongExtra("value_5", 0);
        isFromBuy = getIntent().getBooleanExtra("value_6", false);

        // Alipay is preselected so that the selected row and payType agree before any click.
        tvAliPay.setSelected(true);
        payType = 1;

        mHandler = new WeakHandler(this);

        wxPayUtils = new WxPayUtils(this);
        // AliPayUtils gets the handler so that results posted to it are delivered to handleMessage
        // on this activity.
        aliPayUtils = new AliPayUtils(this, mHandler);

        // Paired with the unregister in onDestroy; without this registration wxPayStatus never
        // receives WeChat results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_ali_pay, R.id.ll_wx_pay, R.id.goto_buy,R.id.call_button})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.ll_ali_pay:
                // Selecting one provider clears the other, so only one is ever shown as selected.
                if (!tvAliPay.isSelected()) {
                    tvAliPay.setSelected(true);
                }
                tvWxPay.setSelected(false);
                payType = 1;
                break;
            case R.id.ll_wx_pay:
                if (!tvWxPay.isSelected()) {
                    tvWxPay.setSelected(true);
                }
                tvAliPay.setSelected(false);
                payType = 2;
                break;
            case R.id.goto_buy:
                // The button stays disabled until either callback of the order request runs, so
                // repeated taps cannot start several orders at once.
                tvEnsure.setEnabled(false);
                if (payType == 1) {
                    getAliPay(monthCount, memberCount);
                } else {
                    getWeChatOrder(monthCount, memberCount);
                }
                break;

            case R.id.call_button:
                // Dials whatever number text the call button currently shows.
                AFUtil.toCall(PayOrderActivity.this, CommonUtil.getEditText(callButton));
                break;
        }
    }

    private void getAliPay(int time, int member) {
        // The server builds the Alipay order from the month and member counts, the invoice id and
        // the purchase origin; its parameter is what AliPayUtils pays with.
        NetService.getInstance().addAlipayOrder(time, member, invoiceId, isFromBuy).subscribe(new AbsAPICallback<PayOrderEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
                hideProgress();
                tvEnsure.setEnabled(true);
            }

            @Override
            public void onNext(PayOrderEntity payOrderEntity) {
                // With no parameter no payment starts, but the button is still re-enabled so the
                // user can try again.
                if (payOrderEntity.getParameter() != null) {
                    aliPayUtils.pay(new AliPayOrder(payOrderEntity.getParameter()));
                }
                hideProgress();
                tvEnsure.setEnabled(true);
            }
        });
    }

    private void getWeChatOrder(int time, int member) {
        NetService.getInstance().addWeChatOrder(time, member, invoiceId, isFromBuy).subscribe(new AbsAPICallback<PayOrderEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());
                hideProgress();
                tvEnsure.setEnabled(true);
            }

            @Override
            public void onNext(PayOrderEntity entity) {
                if (entity != null) {
                    // The whole entity is serialized back to JSON because WxPayUtils.payOrder
                    // takes a JSON string.
                    wxPayUtils.payOrder(new Gson().toJson(entity));
                }
                hideProgress();
                tvEnsure.setEnabled(true);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayStatus(WxPayStatusEntity entity) {
        // Results that are not successful are ignored here, so the user stays on this screen and
        // can choose again.
        if (entity.isSuccess()) {
            if (!isContinue) {
                startActivity(MainActivity.class);
            }
            // Posted before finish so that other subscribers can react to the completed purchase.
            EventBus.getDefault().post(new FinishBuyEntity());
            finish();
        }
    }

    /**
     * 处理异步刷新UI的handler
     */
    @Override
    public void handleMessage(Message msg) {
        // Only messages whose what is 1 are treated as Alipay results; obj must be the raw result
        // string.
        if (msg.what == 1) {
            PayResult payResult = new PayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // As on the WeChat path, MainActivity is opened only when isContinue is false.
                showToast("支付成功");
                if (!isContinue) {
                    startActivity(MainActivity.class);
                }
                EventBus.getDefault().post(new FinishBuyEntity());
                finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                showToast("支付结果确认中");

            } else {
                showToast("支付失败");

            }
        }

    }

    @Override
    protected void loadData() {
        // Fetches the amount for the same month and member counts the pay requests use;
        // bindLifeCycle ties the request to this activity's lifecycle.
        NetService.getInstance()
                .getOrder(monthCount, memberCount, isFromBuy)
                .compose(bindLifeCycle())
                .subscribe(new AbsAPICallback<OrderEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        // Error and success pass different state codes to the base class, which
                        // uses them to drive the loading view.
                        loadingComplete(3);
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(OrderEntity orderEntity) {
                        loadingComplete(0);
                        // Example: an amount of 1200 is shown as ￥1200.
                        money_total.setText("￥" + orderEntity.getAmount());
                    }
                });
    }
}
