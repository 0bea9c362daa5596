/*
 * Exercises the enterprise fee screens. The management page loads the plan state, its renew or buy
 * button opens the purchase form, the form can open the invoice form for a result, and the pay
 * screen prices the order and attempts payment. Payment attempts end with a failure toast and
 * leave the plan as it was. ServerRecords reads the orders and invoices the server stored, so the
 * links between them can be checked. The helpers loaded and invoiceFrom wrap the wait for the page
 * to load and the round trip through the invoice form.
 */
package com.gardevik.scheduling.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gardevik.scheduling.R;
import com.gardevik.scheduling.Ui;
import com.gardevik.scheduling.clock.ServerRecords;
import com.gardevik.scheduling.entity.CompanyEntity;
import com.gardevik.scheduling.host.Host;
import com.gardevik.scheduling.nets.Net;
import com.gardevik.scheduling.nets.NetApi;
import com.gardevik.scheduling.uis.activities.enterprise.BuyOfficialActivity;
import com.gardevik.scheduling.uis.activities.enterprise.InvoiceManageActivity;
import com.gardevik.scheduling.uis.activities.enterprise.PayOrderActivity;
import com.gardevik.scheduling.uis.activities.mine.EnterpriseManageActivity;
import com.gardevik.scheduling.uis.activities.mine.TcoinDetailActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import static com.gardevik.scheduling.Ui.finished;
import static com.gardevik.scheduling.Ui.text;
import static com.gardevik.scheduling.Ui.toast;
import static com.gardevik.scheduling.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fee management, buying and paying (the billing stand-in answers unpaid), invoices, my consumption. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends MineTestBase {

    @Test
    public void aRenewalIsPricedAndEndsUnpaid() throws Exception {
        Host.session("13800000001", "123456", 1);
        // loaded returns only once the state label has text, so the fields read below are already
        // filled.
        EnterpriseManageActivity manage = loaded();
        assertEquals("已购买", text(manage, R.id.enterprise_state_state));
        assertEquals("200", text(manage, R.id.enterprise_buy_count));
        // The member count is checked as a lower bound rather than an exact figure.
        assertTrue(Integer.parseInt(text(manage, R.id.enterprise_member_count)) >= 2);
        assertEquals("SCH-2018-000001", text(manage, R.id.enterprise_state_id));
        assertEquals("2018-01-01", text(manage, R.id.enterprise_state_createTime));
        assertEquals("续期", text(manage, R.id.enterprise_state_continue));

        tap(manage, R.id.enterprise_state_continue);
        BuyOfficialActivity buy = (BuyOfficialActivity) Host.follow(manage, 2000);
        // A renewal keeps the purchased seat count: the field is prefilled with the bought count
        // and cannot be edited.
        assertEquals("200", text(buy, R.id.member_count));
        assertFalse(buy.findViewById(R.id.member_count).isEnabled());
        // Choosing this duration option recomputes the deadline. Passing the text as the assertion
        // message shows the actual value if the check fails.
        buy.findViewById(R.id.radio_check1).performClick();
        Host.idle();
        assertTrue(text(buy, R.id.deadline), text(buy, R.id.deadline).startsWith("2100-12-31"));
        // The invoice is asked for before buying; the invoice form's reply puts the company name
        // into the invoice field.
        tap(buy, R.id.invoice);
        invoiceFrom(buy);
        assertEquals("示例餐饮有限公司", text(buy, R.id.invoice));
        tap(buy, R.id.goto_buy);
        final PayOrderActivity pay = (PayOrderActivity) Host.follow(buy, 2000);
        // The total is filled in asynchronously, so the pay screen is polled until it shows the
        // priced amount.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pay, R.id.money_total).equals("￥6000.00");
            }
        });
        // A payment attempt ends with a failure toast.
        tap(pay, R.id.goto_buy);
        toast("支付失败");
        // The order on the server holds the invoice asked for before paying.
        List<JsonObject> orders = ServerRecords.all("orders");
        // Exactly one order exists after the attempt, and its invoiceId equals the objectId of the
        // first stored invoice, which links the invoice chosen earlier to that order.
        assertEquals(1, orders.size());
        assertEquals(ServerRecords.all("invoices").get(0).get("objectId").getAsLong(), orders.get(0).get("invoiceId").getAsLong());
        // Switching to the second payment option and buying again is refused with its own toast,
        // and the pay screen stays open.
        tap(pay, R.id.ll_wx_pay);
        tap(pay, R.id.goto_buy);
        toast("当前版本不支持微信支付");
        assertFalse(pay.isFinishing());
        // Nothing was paid: the plan is as before.
        assertEquals(200, Net.getInstance().getApi().getCompanyExpire().toBlocking().first().getNumber());
    }

    @Test
    public void trialAndExpiredCompaniesBuyInsteadOfRenewing() {
        Host.session("13800000003", "123456", 1);
        // The company is created straight through the API as this user; the session is then
        // reopened on the new company's objectId so the management page shows it.
        NetApi api = Net.getInstance().getApi();
        com.google.gson.JsonObject company = new com.google.gson.JsonObject();
        company.addProperty("name", "新开小店");
        company.addProperty("connectName", "王芳");
        company.addProperty("mobile", "13800000003");
        CompanyEntity created = api.createEnterprise(CommonUtil.getRequestBody(company.toString())).toBlocking().first();
        Host.session("13800000003", "123456", created.getObjectId());
        EnterpriseManageActivity trial = loaded();
        // A new company is in its trial state with no seats bought. Its button reads as buying
        // rather than renewing, and caoZuo_layout is hidden.
        assertEquals("试用期", text(trial, R.id.enterprise_state_state));
        assertEquals("0", text(trial, R.id.enterprise_buy_count));
        assertEquals("购买", text(trial, R.id.enterprise_state_continue));
        assertEquals(View.GONE, trial.findViewById(R.id.caoZuo_layout).getVisibility());
        tap(trial, R.id.enterprise_state_continue);
        BuyOfficialActivity buy = (BuyOfficialActivity) Host.follow(trial, 2000);
        // For a trial company the seat count is prefilled with 1 and locked.
        assertEquals("1", text(buy, R.id.member_count));
        assertFalse(buy.findViewById(R.id.member_count).isEnabled());
        // No months typed: the previewed default of 3 months is bought.
        tap(buy, R.id.goto_buy);
        final PayOrderActivity trialPay = (PayOrderActivity) Host.follow(buy, 2000);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One seat for the default three months comes to 7.50 here, which is 2.50 per
                // month.
                return text(trialPay, R.id.money_total).equals("￥7.50");
            }
        });

        // Enterprise 2 of the first user is in the expired state.
        Host.session("13800000001", "123456", 2);
        EnterpriseManageActivity expired = loaded();
        assertEquals("已过期", text(expired, R.id.enterprise_state_state));
        tap(expired, R.id.enterprise_state_continue);
        buy = (BuyOfficialActivity) Host.follow(expired, 2000);
        // Unlike a renewal, buying for an expired company leaves the seat count editable.
        assertTrue(buy.findViewById(R.id.member_count).isEnabled());
        // With zero months the pay screen still opens, but it shows a toast and leaves the total
        // empty.
        type(buy, R.id.month_number, "0");
        tap(buy, R.id.goto_buy);
        PayOrderActivity pay = (PayOrderActivity) Host.follow(buy, 2000);
        toast("购买人数和时长须大于0");
        assertEquals("", text(pay, R.id.money_total));
    }

    @Test
    public void anInvoiceNeedsEveryFieldAndReturnsItsId() {
        Host.session("13800000001", "123456", 1);
        InvoiceManageActivity invoice = Host.start(InvoiceManageActivity.class, new Intent());
        // Fields are checked in order, with the company name first.
        tap(invoice, R.id.sure);
        toast("请填写公司名称");
        type(invoice, R.id.company_name, "示例餐饮有限公司");
        type(invoice, R.id.staff_num, "91330100MA2XXXXX0X");
        type(invoice, R.id.name, "张敏");
        type(invoice, R.id.phone, "13800000001");
        type(invoice, R.id.address, "人民路100号");
        tap(invoice, R.id.sure);
        // All the text fields are filled, but the area is still missing and is refused.
        toast("请选择所在区域");
        // Calling the area callback directly with null and zero arguments fills the area text, as
        // the next check shows, without opening a picker.
        invoice.onAreaSelect(null, null, null, 0, 0, 0, null);
        assertFalse(text(invoice, R.id.area).isEmpty());
        tap(invoice, R.id.sure);
        await(finished(invoice));
        // The reply carries the stored invoice's id in value_1 and the company name in value_2.
        // The id is 1 here, as the first invoice stored in this test.
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        assertEquals(1L, shadowOf(invoice).getResultIntent().getLongExtra("value_1", 0));
        assertEquals("示例餐饮有限公司", shadowOf(invoice).getResultIntent().getStringExtra("value_2"));
    }

    @Test
    public void aBillInvoicedFromItsRowReadsInvoiced() {
        Host.session("13800000001", "123456", 1);
        TcoinDetailActivity bills = Host.start(TcoinDetailActivity.class, new Intent());
        // The list has no id to look it up by, so it is found by walking the window's view tree.
        final RecyclerView list = findList(bills.getWindow().getDecorView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows load asynchronously; the seeded account has two bills.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        View spending = Ui.row(list, "-120.50");
        String screen = Host.screen(bills);
        // The spending row still offers invoicing, while the top-up row reads as invoiced. The
        // balance line shows 500.00 minus 120.50, which is 379.50.
        assertTrue(screen, screen.contains("-120.50") && screen.contains("开发票"));
        assertTrue(screen, screen.contains("+500.00") && screen.contains("已开票") && screen.contains("余额：379.50"));
        // The invoice_state button on the spending row opens the invoice form for a result.
        tap(spending, R.id.invoice_state);
        invoiceFrom(bills);
        // The reloaded spending row now reads 已开票 and can't be invoiced again.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Ui.row(list, "-120.50").findViewById(R.id.invoice_state).isEnabled();
            }
        });
        // After the reload, the row's label reads as invoiced.
        assertEquals("已开票", text(Ui.row(list, "-120.50"), R.id.invoice_state));
    }

    /** Fills and sends the invoice form the opener started, and hands its result back. */
    private static void invoiceFrom(Activity opener) {
        // The opener must already have started the invoice form; follow yields that activity.
        InvoiceManageActivity invoice = (InvoiceManageActivity) Host.follow(opener, 2000);
        type(invoice, R.id.company_name, "示例餐饮有限公司");
        type(invoice, R.id.staff_num, "91330100MA2XXXXX0X");
        type(invoice, R.id.name, "张敏");
        type(invoice, R.id.phone, "13800000001");
        type(invoice, R.id.address, "人民路100号");
        // The area is set through the callback because sure refuses a form without it.
        invoice.onAreaSelect(null, null, null, 0, 0, 0, null);
        tap(invoice, R.id.sure);
        await(finished(invoice));
        // receiveResult is given the invoice screen's own starting intent as the request that this
        // reply answers. Host.idle then lets the opener process the reply before the caller checks
        // it.
        shadowOf(opener).receiveResult(invoice.getIntent(), shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        Host.idle();
    }

    /**
     * Starts the management page and waits until its state label has text, which marks the company
     * data as loaded.
     */
    private static EnterpriseManageActivity loaded() {
        final EnterpriseManageActivity manage = Host.start(EnterpriseManageActivity.class, new Intent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(manage, R.id.enterprise_state_state).isEmpty();
            }
        });
        return manage;
    }

    /**
     * Depth-first search in child order, starting with the root itself; returns the first
     * RecyclerView found, or null if there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
