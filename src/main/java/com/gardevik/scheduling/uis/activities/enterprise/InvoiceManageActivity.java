/*
 * Collects invoice details (company name, tax number, contact name, mobile, region and street
 * address) and submits them to request an invoice. The region comes from a three-level picker in
 * AddressPickerUtil, which calls onAreaSelect with the chosen indices; that callback fills the
 * area text and regionId. On success the screen returns RESULT_OK with the response id as
 * "value_1" and the company name as "value_2".
 */
package com.gardevik.scheduling.uis.activities.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.entity.ProvinceEntity;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.utils.AddressPickerUtil;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseHeaderActivity;

import java.util.List;

public class InvoiceManageActivity extends BaseHeaderActivity implements AddressPickerUtil.OnAreaSelectedListener {

    @BindView(R.id.company_name)
    EditText name;
    @BindView(R.id.staff_num)
    EditText num;
    @BindView(R.id.name)
    EditText userName;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.area)
    TextView area;
    @BindView(R.id.address)
    EditText address;
    /**
     * Created in initViews with this activity as its listener, so picker selections reach
     * onAreaSelect.
     */
    private AddressPickerUtil mAddressPickerUtil;

    @Override
    protected String getTitleText() {
        return "发票管理";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mAddressPickerUtil = new AddressPickerUtil(this);
        mAddressPickerUtil.setSelectListener(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.invoice_manage;
    }

    @OnClick({R.id.cancel, R.id.area, R.id.sure})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.area:
                mAddressPickerUtil.showPicker();
                break;
            case R.id.sure:
                // Fields are checked top to bottom and only the first empty one is reported; num
                // is sent as the tax number.
                if (TextUtils.isEmpty(CommonUtil.getEditText(name))) {
                    showToast("请填写公司名称");
                } else if (TextUtils.isEmpty(CommonUtil.getEditText(num))) {
                    showToast("请填写税号");
                } else if (TextUtils.isEmpty(CommonUtil.getEditText(userName))) {
                    showToast("请填写姓名");
                } else if (TextUtils.isEmpty(CommonUtil.getEditText(phone))) {
                    showToast("请填写手机号");
                } else if (TextUtils.isEmpty(CommonUtil.getEditText(area))) {
                    showToast("请选择所在区域");
                } else if (TextUtils.isEmpty(CommonUtil.getEditText(address))) {
                    showToast("请填写详细地址");
                } else {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("companyName", CommonUtil.getEditText(name));
                    jsonObject.addProperty("taxNo", CommonUtil.getEditText(num));
                    jsonObject.addProperty("name", CommonUtil.getEditText(userName));
                    jsonObject.addProperty("mobile", CommonUtil.getEditText(phone));
                    // regionId is 0 until onAreaSelect runs; within this class only onAreaSelect
                    // sets area's text, so a non-empty area implies a picked region.
                    jsonObject.addProperty("regionId", regionId);
                    jsonObject.addProperty("addressDetail", CommonUtil.getEditText(address));
                    // An order id is sent only when the caller supplied "value_1", so the same
                    // screen handles requests with or without an order.
                    if (getIntent().hasExtra("value_1")) {
                        jsonObject.addProperty("orderId", getIntent().getLongExtra("value_1", 0));
                    }
                    showProgressDialog("正在开取发票");
                    NetService.getInstance().getInvoice(CommonUtil.getRequestBody(jsonObject.toString()))
                            .subscribe(new AbsAPICallback<Long>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    hideProgress();
                                    showToast(ex.getDisplayMessage());
                                }

                                @Override
                                public void onNext(Long aLong) {
                                    hideProgress();
                                    Intent intent = new Intent();
                                    intent.putExtra("value_1", aLong);
                                    intent.putExtra("value_2", CommonUtil.getEditText(InvoiceManageActivity.this.name));
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
                break;
        }
    }

    /**
     * Id of the third-level item chosen in the picker; it is what the server receives as regionId.
     */
    private long regionId;

    @Override
    public void onAreaSelect(ProvinceEntity bean1, ProvinceEntity bean2, ProvinceEntity bean3, int options1, int options2,
                             int options3, View v) {
        // Items are looked up by index in the picker's nested lists. The first-level label loses
        // its last character before the second- and third-level labels are appended, so "ABC", "D"
        // and "E" display as "ABDE".
        ProvinceEntity bean = mAddressPickerUtil.options3Items.get(options1).get(options2).get(options3);
        List<ProvinceEntity> options2Items = mAddressPickerUtil.options2Items.get(options1);
        ProvinceEntity options1Items = mAddressPickerUtil.options1Items.get(options1);
        String text = options1Items.getPickerViewText();
        area.setText(text.substring(0, text.length() - 1) + options2Items.get(options2).getPickerViewText()+bean.getPickerViewText());
        regionId = bean.getId();
    }
}
