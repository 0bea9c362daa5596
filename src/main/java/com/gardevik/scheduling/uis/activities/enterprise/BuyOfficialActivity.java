/*
 * Runs the screen for buying or renewing the enterprise plan. Intent extras pick the mode: value_1
 * marks a renewal that only adds member seats, value_3 marks a renewal started from the account
 * page, and otherwise it is a new purchase. The user picks a length either as a typed month count
 * or as a 1, 2 or 3 year radio choice, and each change recomputes the shown end date. The buy
 * button packs logo, months, seats, invoice id and flags into a bundle for PayOrderActivity. The
 * screen finishes itself when a FinishBuyEntity is posted on EventBus.
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.FinishBuyEntity;
import com.gardevik.scheduling.entity.MyEnterpriseEntity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.uis.activities.BaseSwipeBackActivity;
import com.leo.afbaselibrary.utils.GlideUtils;
import com.leo.afbaselibrary.utils.TimeUtil;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 购买正式版
public class BuyOfficialActivity extends BaseSwipeBackActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.enterprise_logo)
    ImageView logo;
    @BindView(R.id.enterprise_name)
    TextView name;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.tv_ali_pay)
    TextView tvAliPay;
    @BindView(R.id.tv_wx_pay)
    TextView tvWxPay;
    @BindView(R.id.goto_buy)
    TextView tvEnsure;
    @BindView(R.id.member_title)
    TextView member_title;
    @BindView(R.id.buy_time_layout)
    RelativeLayout buy_time_layout;
    @BindView(R.id.member_count)
    EditText member_count;
    @BindView(R.id.select_month)
    TextView select_month;
    @BindView(R.id.month_number)
    EditText month_num;
    @BindView(R.id.buy_deadline)
    TextView buyDate;
    @BindView(R.id.deadline)
    TextView buyAfterDate;
    @BindView(R.id.person_layout)
    LinearLayout person_layout;
    @BindView(R.id.buy_after_layout)
    LinearLayout buyAfterLayout;
    @BindView(R.id.invoice)
    TextView invoice;


    private MyEnterpriseEntity enterpriseBean;
    /**
     * True when extra value_1 is set; hides the duration section and sends the value_4 flag in
     * place of a month count.
     */
    private boolean isContinueBuy;
    /**
     * 0 means the typed month count is used, 1 to 3 mean the one to three year radio buttons; read
     * by the month watcher and getChooseTime.
     */
    private int chooseType = 0;
    /**
     * Stays 0 until InvoiceManageActivity returns an invoice; always sent as value_5.
     */
    private long invoiceId;
    private boolean isFromAccountBuy;
    /**
     * Millis parsed once from buyDate in account-renewal mode; the base that the month button adds
     * to.
     */
    private long mYmdHmsTime;

    @Override
    protected String getTitleText() {
        return "购买企业版";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_buy_official;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Extras are read before anything else, since labels, visibility and which date field
        // changes all depend on the mode.
        isContinueBuy = getIntent().getBooleanExtra("value_1", false);

        if (isContinueBuy) {
            tvEnsure.setText("立即续费");
            member_title.setText("增加成员名额");
            buy_time_layout.setVisibility(View.GONE);
        } else {
            tvEnsure.setText("立即购买");
            member_title.setText("成员名额");

            String count = getIntent().getStringExtra("value_4");

            // An absent or empty value_4 falls back to 100 seats.
            if (TextUtils.isEmpty(count)) {
                member_count.setText("100");
            } else {
                member_count.setText(count);
            }

            buy_time_layout.setVisibility(View.VISIBLE);

            // This text is always replaced by the value_2 block below, which sets buyDate on both
            // of its branches.
            buyDate.setText(TimeUtil.getYMdTimeText(Calendar.getInstance().getTimeInMillis()));
        }


        // Must return an entity here, because getLogo and getName are called on it without a
        // check.
        enterpriseBean = DataSharedPreferences.getEnterpriseBean();

        GlideUtils.loadImage(this, enterpriseBean.getLogo(), logo);
        name.setText(enterpriseBean.getName());
        radioGroup.setOnCheckedChangeListener(this);
        tvAliPay.setSelected(true);
        select_month.setSelected(true);

        // Paired with unregister in onDestroy so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().register(this);

        String date = getIntent().getStringExtra("value_2");

        // value_2 carries an existing end date; without it the default is three months from now.
        if (!TextUtils.isEmpty(date)) {

            buyDate.setText(date);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 3);
            buyDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
        }


        // Account renewal locks the seat count to value_4 and shows buyAfterLayout, where the new
        // end date is counted from the existing buyDate and not from today.
        isFromAccountBuy = getIntent().getBooleanExtra("value_3", false);
        if (isFromAccountBuy) {
            tvEnsure.setText("立即续费");
            member_count.setEnabled(false);
            member_count.setText(getIntent().getStringExtra("value_4"));
            buyAfterLayout.setVisibility(View.VISIBLE);

            // Turns the buyDate text back into millis with the project's TimeUtil, so the text
            // must be in the format that parser reads. For example, if buyDate shows D,
            // buyAfterDate below shows D plus three months.
            mYmdHmsTime = com.gardevik.scheduling.utils.TimeUtil.getYmdHmsTime(CommonUtil.getEditText(buyDate));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mYmdHmsTime);
            calendar.add(Calendar.MONTH, 3);
            // 默认三个月后
            buyAfterDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
        } else if (!isContinueBuy){
            tvEnsure.setText("立即购买");
        }

        // The buy extra also locks the seat count, whatever the mode.
        boolean buy = getIntent().getBooleanExtra("buy", false);
        if (buy) {
            member_count.setEnabled(false);
        }

        month_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acts only in month mode and ignores empty text. For example, typing 6 in a plain
                // purchase sets buyDate to now plus 6 months; in account renewal it sets
                // buyAfterDate to the parsed buyDate plus 6.
                if (chooseType == 0 && !TextUtils.isEmpty(s.toString())) {
                    int month = Integer.parseInt(s.toString());
                    Calendar calendar = Calendar.getInstance();

                    if (isFromAccountBuy) {
                        long ymdHmsTime = com.gardevik.scheduling.utils.TimeUtil.getYmdHmsTime(CommonUtil.getEditText(buyDate));
                        calendar.setTimeInMillis(ymdHmsTime);
                        calendar.add(Calendar.MONTH, month);
                        buyAfterDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                    } else {
                        calendar.add(Calendar.MONTH, month);
                        buyDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                    }

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; any non-null FinishBuyEntity closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(FinishBuyEntity entity) {
        if (entity != null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 666 matches the request sent for the invoice click; on success data is read without a
        // null check.
        if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            invoiceId = data.getLongExtra("value_1", 0);
            invoice.setText(data.getStringExtra("value_2"));
        }
    }

    @OnClick({R.id.goto_buy, R.id.select_month, R.id.invoice})
    public void onViewClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.select_month:
                // check(0) clears the radio choice and can call onCheckedChanged, which deselects
                // select_month and matches no case. That is why select_month is selected only
                // after this call.
                radioGroup.check(0);
                select_month.setSelected(true);
                chooseType = 0;
                String text = CommonUtil.getEditText(month_num);
                if (!TextUtils.isEmpty(text)) {
                    Calendar calendar = Calendar.getInstance();
                    int month = Integer.parseInt(text);
                    // Uses the mYmdHmsTime captured in initViews rather than parsing buyDate
                    // again.
                    if (isFromAccountBuy) {
                        calendar.setTimeInMillis(mYmdHmsTime);
                        calendar.add(Calendar.MONTH, month);
                        buyAfterDate.setText(com.gardevik.scheduling.utils.TimeUtil.getAllTime(calendar.getTimeInMillis()));
                    } else {
                        calendar.add(Calendar.MONTH, month);
                        buyDate.setText(com.gardevik.scheduling.utils.TimeUtil.getAllTime(calendar.getTimeInMillis()));
                    }
                }
                break;
            case R.id.invoice:
                // The result returns through onActivityResult under the same request code 666.
                startActivityForResult(InvoiceManageActivity.class, 666);
                break;
            case R.id.goto_buy:
                bundle = new Bundle();
                bundle.putString("value_1", enterpriseBean.getLogo());
                // Only a new purchase sends a month count; a seat-only renewal sends the value_4
                // flag instead.
                if (!isContinueBuy) {
                    bundle.putInt("value_2", getChooseTime(chooseType));
                }
                // member_count must hold an integer here, since Integer.parseInt rejects empty or
                // non-numeric text.
                bundle.putInt("value_3", Integer.parseInt(CommonUtil.getEditText(member_count)));
                if (isContinueBuy) {
                    bundle.putBoolean("value_4", true);
                }
                bundle.putLong("value_5", invoiceId);
                bundle.putBoolean("value_6", isFromAccountBuy);
                startActivity(PayOrderActivity.class, bundle);
                break;
        }
    }

    /**
     * Maps chooseType to months: 0 reads the typed field, 1 gives 12, 2 gives 24 and 3 gives 36.
     * Any other value keeps the default of 3; for example, chooseType 2 returns 24.
     */
    private int getChooseTime(int chooseType) {
        int timeLength = 3;

        switch (chooseType) {
            case 0:
                // Same integer precondition as member_count: empty month text makes parseInt
                // throw.
                timeLength = Integer.parseInt(CommonUtil.getEditText(month_num));
                break;
            case 1:
                timeLength = 12;
                break;
            case 2:
                timeLength = 24;
                break;
            case 3:
                timeLength = 36;
                break;
        }

        return timeLength;
    }

    /**
     * Sets chooseType and recomputes the end date from a base: the parsed buyDate in account
     * renewal, or now otherwise. For example, radio_check2 in a plain purchase sets buyDate to now
     * plus 2 years. An unmatched id, such as the 0 sent from select_month, leaves chooseType and
     * both dates unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        select_month.setSelected(false);
        Calendar calendar = Calendar.getInstance();

        // In account renewal only buyAfterDate is written, so buyDate keeps the old end date that
        // later picks are counted from.
        if (isFromAccountBuy) {
            long ymdHmsTime = com.gardevik.scheduling.utils.TimeUtil.getYmdHmsTime(CommonUtil.getEditText(buyDate));
            calendar.setTimeInMillis(ymdHmsTime);
        }

        switch (checkedId) {
            case R.id.radio_check1:
                chooseType = 1;
                calendar.add(Calendar.YEAR, 1);
                if (isFromAccountBuy) {
                    buyAfterDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                } else {
                    buyDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                }
                break;
            case R.id.radio_check2:
                chooseType = 2;
                calendar.add(Calendar.YEAR, 2);
                if (isFromAccountBuy) {
                    buyAfterDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                } else {
                    buyDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                }
                break;
            case R.id.radio_check3:
                chooseType = 3;
                calendar.add(Calendar.YEAR, 3);
                if (isFromAccountBuy) {
                    buyAfterDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                } else {
                    buyDate.setText(TimeUtil.getAllTime(calendar.getTimeInMillis()));
                }
                break;
        }
    }
}
