/*
 * Screen for adding a staff member, editing an existing one, or inviting a manager, with the mode
 * set from intent extras when the title is built. In edit mode the current details are fetched and
 * shown. The permission and state pickers are built lazily from a choices list fetched once and
 * cached in staffChoose. Both commit buttons validate the form and build a JSON body from the
 * fields, from staffEdit (chosen permission, location and loaded id) and from status, then post it
 * to staffAddOrEdit or addManager. When a company id came in the intent, success (and the back
 * button) calls enterOrJoinEnterprise, which clears the stored place and user and reopens
 * MainActivity.
 */
package com.gardevik.scheduling.uis.activities.staffs;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.R;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.EnterpriseStateEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.staff.StaffChooseEntity;
import com.gardevik.scheduling.entity.staff.StaffEditEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.nets.NetService;
import com.gardevik.scheduling.uis.activities.MainActivity;
import com.gardevik.scheduling.uis.activities.mine.PlaceChooseActivity;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.callbacks.AbsAPICallback;
import com.leo.afbaselibrary.nets.exceptions.ApiException;
import com.leo.afbaselibrary.uis.activities.BaseActivity;
import com.leo.afbaselibrary.uis.activities.BaseStateLoadingActivity;

import java.util.List;
import java.util.regex.Pattern;

import okhttp3.RequestBody;

/**
 * 添加人员界面
 */
public class AddStaffActivity extends BaseStateLoadingActivity {

    @BindView(R.id.add_staff_name)
    EditText name;
    @BindView(R.id.add_staff_email)
    EditText email;
    @BindView(R.id.add_staff_phone)
    EditText phone;
    @BindView(R.id.add_staff_permission)
    TextView permission;
    @BindView(R.id.add_staff_location)
    TextView location;
    @BindView(R.id.add_staff_post)
    EditText post;
    @BindView(R.id.add_staff_state)
    TextView state;
    @BindView(R.id.pre_v_right)
    ImageView preVRight;
    @BindView(R.id.tv_commit_continue)
    TextView getTvCommit;
    @BindView(R.id.ll_permission)
    LinearLayout permissionLayout;
    @BindView(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Sent as "status" on every commit. It is replaced by the loaded status in edit mode, by the
     * first option's type when choices load in add mode, or by the state picker's choice.
     */
    private int status = 1;//默认正式
    /**
     * Null until getChooseItem succeeds; after that every picker reuses it without another
     * request.
     */
    private StaffChooseEntity staffChoose;//可选项
    /**
     * Holds the permission and location picked on this screen. In edit mode it is replaced by the
     * loaded entity, so its object id is sent as "id" and the commit becomes an edit.
     */
    private StaffEditEntity staffEdit = new StaffEditEntity();//编辑选择的属性
    /**
     * Null means add or invite mode; non-null means edit mode. Several branches below test this.
     */
    private StaffPerson staffPerson;//编辑的对象
    private boolean isInviteManager;//是否是邀请管理员
    /**
     * Read from the "value_3" extra; 0 means no company step after a successful save or on back.
     */
    private long enterpriseId;//公司id
    /**
     * Read from the "value_4" extra. A non-zero value fixes the location: the location row can't
     * be changed, and this id overrides any other locationId on commit.
     */
    private long locationID;//位置id
    private UserEntity userBean;
    /**
     * Picks the mode from the extras and adjusts the views to match, besides returning the title.
     * It also sets userBean and staffPerson, which initViews and loadData read. With no staff
     * object, "value_2" selects invite-manager mode, which hides the continue button and relabels
     * the location row, and the permission row is hidden. In edit mode the continue button is
     * hidden and the phone is locked. The email is also locked and its hint cleared, unless the
     * edited person has the signed-in user's object id.
     */
    @Override
    protected String getTitleText() {
        userBean = DataSharedPreferences.getUserBean();
        staffPerson = getIntent().getParcelableExtra("value_1");
        String title;
        if (staffPerson == null) {
            isInviteManager = getIntent().getBooleanExtra("value_2", false);
            if (isInviteManager) {
                title = "邀请管理员";
                getTvCommit.setVisibility(View.GONE);
                location.setText("管理员位置");
            } else {
                title = "添加人员";
            }
            permissionLayout.setVisibility(View.GONE);
        } else {
            title = "编辑人员";
            getTvCommit.setVisibility(View.GONE);
            if(staffPerson.getObjectId() == userBean.getObjectId()){
                phone.setEnabled(false);
            }else {
                phone.setEnabled(false);
                email.setHint("");
                email.setEnabled(false);
            }
            permissionLayout.setVisibility(View.VISIBLE);
        }
        return title;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_staff;
    }

    /**
     * Back from the header: with no company id this is a plain back. Otherwise it runs the company
     * enter/join request, which on success leaves this screen for MainActivity rather than going
     * back.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pre_v_back) {
            if (enterpriseId == 0) {
                onBackPressed();
            } else {
                showProgressDialog("请稍后");
                enterOrJoinEnterprise(enterpriseId);
            }
        }
    }

    /**
     * A role range of 1 hides the permission row even in edit mode, where getTitleText had just
     * shown it.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        state.setText("正式");
        if (userBean.getRoleRange() == 1){
            permissionLayout.setVisibility(View.GONE);
        }
        preVRight.setImageResource(R.mipmap.icon_staff_call);
        // An empty email passes, because the field is optional. Only a non-empty, malformed
        // address gets an inline error when focus leaves the field.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String email_text = CommonUtil.getEditText(email);
                    if (!TextUtils.isEmpty(email_text) && !CommonUtil.isEmail(email_text)) {
                        email.setError("邮箱格式错误");
                    }
                }
            }
        });
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone_text = CommonUtil.getEditText(phone);
                    if (!TextUtils.isEmpty(phone_text) && !CommonUtil.isMobile(phone_text)) {
                    }
                }
            }
        });
        enterpriseId = getIntent().getLongExtra("value_3", 0);
        locationID = getIntent().getLongExtra("value_4", 0);
        // A preset location also needs its display name from "value_5", because no location is
        // fetched here.
        if(locationID != 0){
            location.setText(getIntent().getStringExtra("value_5"));
            enterOrJoinEnterprise1(enterpriseId);
        }
    }


    /**
     * Add mode has nothing to fetch, so loading finishes at once. Edit mode fetches the staff's
     * details by object id and reports 3 on a request error, 1 on a null body and 0 when the
     * fields are filled.
     */
    @Override
    protected void loadData() {
        if (staffPerson == null) {
            loadingComplete(0);
        } else {
            NetService.getInstance().staffEditInfo(staffPerson.getObjectId())
                    .compose(bindLifeCycle())
                    .subscribe(new AbsAPICallback<StaffEditEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            loadingComplete(3);
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(StaffEditEntity staffEditInfo) {
                            if (staffEditInfo != null) {
                                // Replacing staffEdit keeps the loaded permission, location and
                                // object id, so an unchanged commit sends them back.
                                staffEdit = staffEditInfo;
                                name.setText(staffEditInfo.getName());
                                // Puts the cursor after the loaded name.
                                name.setSelection(CommonUtil.getEditText(name).length());
                                email.setText(staffEditInfo.getEmail());
                                phone.setText(staffEditInfo.getMobile());
                                if (staffEditInfo.getPermission() != null) {
                                    permission.setText(staffEditInfo.getPermission().getName());
                                }
                                if (staffEditInfo.getLocation() != null) {
                                    location.setText(staffEditInfo.getLocation().getName());
                                }
                                if (staffEditInfo.getDuty() != null) {
                                    post.setText(staffEditInfo.getDuty());
                                }
                                // Status 0 is shown as trial and any other value as formal.
                                status = staffEditInfo.getStatus();
                                if (staffEditInfo.getStatus() == 0) {
                                    state.setText("试用");
                                } else {
                                    state.setText("正式");
                                }
                                loadingComplete(0);
                            } else {
                                loadingComplete(1);
                            }
                        }
                    });
        }
    }

    /**
     * The contact picker opens only after all three permissions are granted. A denial or a
     * cancelled settings dialog leaves the form unchanged.
     */
    @OnClick(R.id.ll_contact)
    public void onViewClicked() {
        String title = "读取通讯录需要以下权限";
        String[] perms = new String[]{android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.GET_ACCOUNTS,
                android.Manifest.permission.CALL_PHONE};
        checkPermission(new BaseActivity.CheckPermListener() {
            @Override
            public void agreeAllPermission() {
                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 4001);
            }

            @Override
            public void notAgreePermission() {
            }

            @Override
            public void onCancelSetting() {
            }
        }, title, perms);
    }

    /**
     * 4001 is the contact picker started above, and 4002 is the place chooser started from the
     * location row. A null data intent, such as from a cancelled pick, is ignored for both.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 4001) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String[] contacts = getPhoneContacts(uri);
                // A null array means the name or the number could not be read, so the form is left
                // as it was.
                if (contacts != null) {
                    name.setText(contacts[0]);
                    Pattern pattern = Pattern.compile("[^0-9]");
                    // Strips every non-digit and keeps the last 11 digits. For example, "+86 139
                    // 1234 5678" gives "8613912345678" (13 digits), which is cut to "13912345678".
                    String numberPhone = pattern.matcher(contacts[1].trim()).replaceAll("");
                    if (numberPhone.length() > 11){
                        numberPhone = numberPhone.substring(numberPhone.length()-11,numberPhone.length());
                    }
                    phone.setText(numberPhone);
                    name.setSelection(CommonUtil.getEditText(name).length());
                }
            }
            if (requestCode == 4002) {
                PlaceChooseEntity placeChooseEntity = (PlaceChooseEntity) data.getParcelableExtra("value_1");
                if (placeChooseEntity != null) {
                    // The chosen place goes into staffEdit, which is what satisfies the location
                    // check on commit and supplies locationId.
                    staffEdit.setLocation(new StaffEditEntity.LocationBean(placeChooseEntity.getName(), placeChooseEntity.getObjectId()));
                    location.setText(placeChooseEntity.getName());
                }
            }
        }
    }

    /**
     * Reads the display name and id from the first row of the picked contact. It then queries the
     * phone table for rows with that contact id and takes the first number. Returns a two-element
     * array of name and number, or null if either is empty. A contact with no phone rows makes
     * getString throw; the exception is caught and printed, so the result is null rather than a
     * crash. Both cursors are closed in the finally block.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = null;
        Cursor phone = null;
        try {
            cursor = cr.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                //取得联系人名字
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);
                //取得电话号码
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The contact id is concatenated into the selection string, not passed as a
                // selection argument.
                phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
                if (phone != null) {
                    phone.moveToFirst();
                    contact[1] = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (phone != null) {
                phone.close();
            }
        }

        // Both values are needed, since the caller fills the name and phone fields together.
        if (TextUtils.isEmpty(contact[0]) || TextUtils.isEmpty(contact[1])) {
            contact = null;
        }

        return contact;
    }

    /**
     * The permission and state rows open their pickers. The location row opens the place chooser
     * only outside invite-manager mode and only when no location was preset; otherwise it just
     * shows a toast.
     */
    @OnClick({R.id.ll_permission, R.id.ll_location, R.id.ll_state, 2131624145})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_permission:
                showPermissionPicker();
                break;
            case R.id.ll_location:
                if (!isInviteManager) {
                    if (locationID == 0){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("value_1", true);
                        // The "value_1" flag is passed to PlaceChooseActivity, and its reply
                        // arrives in onActivityResult under 4002.
                        startActivityForResult(PlaceChooseActivity.class, 4002, bundle);
                    }else {
                        showToast("无可选位置");
                    }
                } else {
                    showToast("无可选位置");
                }
                break;
            case R.id.ll_state:
                showStatePicker();
                break;
        }
    }

    /**
     * Built on first use and then reused, so later taps just show it again.
     */
    private OptionsPickerView permissionPicker;

    /**
     * First tap with no cached choices: fetch them, then build only if the permission list is
     * non-empty. A failed fetch shows the server message and no picker. A later tap with choices
     * cached builds the picker directly. Once built, the picker is only shown.
     */
    private void showPermissionPicker() {
        if (permissionPicker == null) {
            if (staffChoose == null) {
                getChooseItem(new GetChooseListener() {
                    @Override
                    public void success() {
                        if (staffChoose.getPermission() != null && staffChoose.getPermission().size() > 0) {
                            initPermissionPicker();
                        } else {
                            showToast("没有获取到可选项");
                        }
                    }
                });
            } else {
                initPermissionPicker();
            }
        } else {
            permissionPicker.show();
        }
    }

    /**
     * The selection listener keeps its own reference to the list captured here and checks the
     * index against it before storing the bean in staffEdit. The row label uses the bean's
     * toString.
     */
    private void initPermissionPicker(){
        final List<StaffChooseEntity.PermissionBean> permissionBeanList = staffChoose.getPermission();
        permissionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (permissionBeanList != null && permissionBeanList.size() > options1) {
                    staffEdit.setPermission(permissionBeanList.get(options1));
                    String selectedStr = staffEdit.getPermission().toString();
                    permission.setText(selectedStr);
                }
            }
        })
                .setCyclic(false, false, false)
                .build();
        permissionPicker.setPicker(permissionBeanList);
        permissionPicker.show();
    }

    /**
     * Cached like permissionPicker.
     */
    private OptionsPickerView postPicker;

    /**
     * Same lazy flow as showPermissionPicker, but gated on the duty list.
     */
    private void showPostPicker() {
        if (postPicker == null) {
            if (staffChoose == null) {
                getChooseItem(new GetChooseListener() {
                    @Override
                    public void success() {
                        if (staffChoose.getDuty() != null && staffChoose.getDuty().size() > 0) {
                            initPostPicker();
                        } else {
                            showToast("没有获取到可选项");
                        }
                    }
                });
            } else {
                initPostPicker();
            }
        } else {
            postPicker.show();
        }
    }

    /**
     * A pick writes the duty name both to staffEdit and to the post text field. The commit reads
     * the text field, so a typed-in duty works too.
     */
    private void initPostPicker(){
        postPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (staffChoose != null && staffChoose.getDuty() != null && staffChoose.getDuty().size() > options1) {
                    staffEdit.setDuty(staffChoose.getDuty().get(options1).getName());
                    String selectedStr = staffEdit.getDuty().toString();
                    post.setText(selectedStr);
                }
            }
        })
                .setCyclic(false, false, false)
                .build();
        postPicker.setPicker(staffChoose.getDuty());
        postPicker.show();
    }

    /**
     * Cached like permissionPicker.
     */
    private OptionsPickerView statePicker;

    /**
     * Same lazy flow, gated on the status list.
     */
    private void showStatePicker() {
        if (statePicker == null) {
            if (staffChoose == null) {
                getChooseItem(new GetChooseListener() {
                    @Override
                    public void success() {
                        if (staffChoose.getStatus() != null && staffChoose.getStatus().size() > 0) {
                            initStatePicker();
                        } else {
                            showToast("没有获取到可选项");
                        }
                    }
                });
            } else {
                initStatePicker();
            }
        } else {
            statePicker.show();
        }
    }

    /**
     * A pick stores the option's type in status, which the commit sends, and its name in the state
     * label.
     */
    private void initStatePicker(){
        statePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (staffChoose != null && staffChoose.getStatus() != null && staffChoose.getStatus().size() > options1) {
                    StaffChooseEntity.StatusBean statusBean = staffChoose.getStatus().get(options1);
                    status = statusBean.getType();
                    state.setText(statusBean.getName());
                }
            }
        })
                .setCyclic(false, false, false)
                .build();
        statePicker.setPicker(staffChoose.getStatus());
        statePicker.show();
    }

    /**
     * In add mode, a successful load also resets the status label and the status field to the
     * first status option. In edit mode the status loaded by loadData is kept.
     */
    private void getChooseItem(final GetChooseListener getChooseListener) {
        showProgressDialog("请稍后...");
        NetService.getInstance().staffChoose()
                .compose(this.bindLifeCycle())
                .subscribe(new AbsAPICallback<StaffChooseEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(StaffChooseEntity staffChooseEntity) {
                        hideProgress();
                        if (staffChooseEntity != null) {
                            // Caching here is what lets every picker skip the network after the
                            // first successful load.
                            staffChoose = staffChooseEntity;
                            if (staffPerson == null) {
                                state.setText(staffChoose.getStatus().get(0).getName());
                                status = staffChoose.getStatus().get(0).getType();
                            }
                            // The listener runs only on a non-null result. On an error or a null
                            // body the caller's picker is not built.
                            if (getChooseListener != null) {
                                getChooseListener.success();
                            }
                        } else {
                            showToast("没有获取到可选项");
                        }
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The phone is required and
     * must have at least 11 characters; longer input passes. The email is optional but must be
     * well formed if given. A location is required unless this is invite-manager mode or a
     * location was preset. Permission, duty, id and locationId are added only when present.
     */
    @OnClick(R.id.tv_commit)
    public void onCommitClicked() {
        JsonObject params = new JsonObject();
        if (TextUtils.isEmpty(CommonUtil.getEditText(phone))) {
            showToast("请输入手机号码");
            return;
        } else if (CommonUtil.getEditText(phone).length() < 11) {
            showToast("手机号格式错误");
            return;
        }
        params.addProperty("mobile", CommonUtil.getEditText(phone));
        if (!TextUtils.isEmpty(CommonUtil.getEditText(email))) {
            if (!CommonUtil.isEmail(CommonUtil.getEditText(email))) {
                showToast("邮箱格式错误");
                return;
            }
            params.addProperty("email", CommonUtil.getEditText(email));
        }
        if (staffEdit.getPermission() != null) {
            params.addProperty("permission", Integer.valueOf(staffEdit.getPermission().getObjectId()));
        }
        // The empty branch is the pass case; the else branch is the rejection.
        if (isInviteManager || locationID != 0 || staffEdit.getLocation() != null) {
        } else {
            showToast("请选择位置");
            return;
        }
        if (!TextUtils.isEmpty(CommonUtil.getEditText(post))) {
            params.addProperty("duty", CommonUtil.getEditText(post));
        }
        params.addProperty("status", status);
        if (staffEdit.getObjectId() != null) {
            params.addProperty("id", String.valueOf(staffEdit.getObjectId()));
        }
        // Gson's addProperty replaces an existing key, so the later locationId writes win. A
        // preset id beats the invite-manager 0, which beats the chosen place. For example, chosen
        // place 5 with preset 9 sends 9.
        if(staffEdit.getLocation() != null){
            params.addProperty("locationId", staffEdit.getLocation().getObjectId());
        }
        if (isInviteManager) {
            params.addProperty("locationId", 0);
        }
        if(locationID != 0){
            params.addProperty("locationId", locationID);
        }

        if (isInviteManager) {//邀请管理员
            params.addProperty("companyId", enterpriseId);
        }
        RequestBody requestBody = CommonUtil.getRequestBody(params.toString());
        showProgressDialog(getString(R.string.wait));
        // The button stays disabled while the request runs, so a second tap can't post twice. Both
        // callbacks enable it again.
        tvCommit.setEnabled(false);
        if(isInviteManager){
            addManager(requestBody, false);
        }else {
            NetService.getInstance().staffAddOrEdit(requestBody)
                    .compose(this.bindLifeCycle())
                    .subscribe(new AbsAPICallback<JsonElement>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            hideProgress();
                            location.setText("");
                            showToast(ex.getDisplayMessage());
                            tvCommit.setEnabled(true);
                        }
                        @Override
                        public void onNext(JsonElement jsonElement) {
                            tvCommit.setEnabled(true);
                            // With no company id: add mode returns result 888 and finishes, and
                            // edit mode opens MainActivity and finishes. With a company id the
                            // progress dialog stays up, and the enter/join request ends the screen
                            // on success.
                            if (enterpriseId == 0) {
                                hideProgress();
                                showToast("操作成功");
                                if (staffPerson == null) {
                                    setResult(888);
                                } else {
                                    startActivity(MainActivity.class);
                                }
                                finish();
                            } else {
                                enterOrJoinEnterprise(enterpriseId);
                            }
                        }
                    });
        }

    }

    /**
     * Same checks and body as onCommitClicked, except that location is checked before email and
     * invite-manager mode gets no forced locationId of 0. After a successful add it starts a fresh
     * form instead of closing the flow.
     */
    @OnClick(R.id.tv_commit_continue)
    public void onCommitContinueClicked() {
        JsonObject params = new JsonObject();
        if (TextUtils.isEmpty(CommonUtil.getEditText(phone))) {
            showToast("请输入手机号码");
            return;
        } else if (CommonUtil.getEditText(phone).length() < 11) {
            showToast("手机号格式错误");
            return;
        }
        params.addProperty("mobile", CommonUtil.getEditText(phone));
        if (isInviteManager || locationID != 0 || staffEdit.getLocation() != null) {
            ;
        } else {
            showToast("请选择位置");
            return;
        }
        if (!TextUtils.isEmpty(CommonUtil.getEditText(email))) {
            if (!CommonUtil.isEmail(CommonUtil.getEditText(email))) {
                showToast("邮箱格式错误");
                return;
            }
            params.addProperty("email", CommonUtil.getEditText(email));
        }
        if (staffEdit.getPermission() != null) {
            params.addProperty("permission", Integer.valueOf(staffEdit.getPermission().getObjectId()));
        }
        if (!TextUtils.isEmpty(CommonUtil.getEditText(post))) {
            params.addProperty("duty", CommonUtil.getEditText(post));
        }
        params.addProperty("status", status);
        if (staffEdit.getObjectId() != null) {
            params.addProperty("id", String.valueOf(staffEdit.getObjectId()));
        }
        if(staffEdit.getLocation() != null){
            params.addProperty("locationId", staffEdit.getLocation().getObjectId());
        }
        if (isInviteManager) {//邀请管理员
            params.addProperty("companyId", enterpriseId);
        }
        if(locationID != 0){
            params.addProperty("locationId", locationID);
        }
        RequestBody requestBody = CommonUtil.getRequestBody(params.toString());
        showProgressDialog(getString(R.string.wait));
        getTvCommit.setEnabled(false);
        if(isInviteManager){
            addManager(requestBody, true);
        }else {
            NetService.getInstance().staffAddOrEdit(requestBody)
                    .compose(this.bindLifeCycle())
                    .subscribe(new AbsAPICallback<JsonElement>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            hideProgress();
                            location.setText("");
                            showToast(ex.getDisplayMessage());
                            getTvCommit.setEnabled(true);
                        }
                        @Override
                        public void onNext(JsonElement jsonElement) {
                            getTvCommit.setEnabled(true);
                            hideProgress();
                            showToast("操作成功");
                            if (staffPerson == null) {
                                setResult(888);
                                finish();
                                // The new screen gets only the company id, so a preset location
                                // ("value_4"/"value_5") is not carried to the next form.
                                Bundle bundle = new Bundle();
                                bundle.putLong("value_3", enterpriseId);
                                startActivityForResult(AddStaffActivity.class, 666, bundle);
                                name.setText("");
                                email.setText("");
                                phone.setText("");
                                permission.setText("");
                                location.setText("");
                                post.setText("");
                                state.setText("正式");
                                status = 1;
                            } else {
                                startActivity(MainActivity.class);
                            }
                        }
                    });
        }


    }

    /**
     * Shared by both commit buttons, so success and failure each re-enable both buttons.
     * isContinue true reopens a fresh invite-manager form by passing "value_2". False runs the
     * company enter/join request, which ends the screen on success.
     */
    private void addManager(RequestBody params, final boolean isContinue){
        NetService.getInstance().addManager(params)
                .compose(this.bindLifeCycle())
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        location.setText("");
                        showToast(ex.getDisplayMessage());
                        tvCommit.setEnabled(true);
                        getTvCommit.setEnabled(true);
                    }

                    @Override
                    public void onNext(String s) {
                        tvCommit.setEnabled(true);
                        getTvCommit.setEnabled(true);
                        if(isContinue){
                            hideProgress();
                            showToast("操作成功");
                            if (staffPerson == null) {
                                setResult(888);
                                finish();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("value_2", true);
                                startActivityForResult(AddStaffActivity.class, 666, bundle);
                                name.setText("");
                                email.setText("");
                                phone.setText("");
                                permission.setText("");
                                location.setText("");
                                post.setText("");
                                state.setText("正式");
                                status = 1;
                            } else {
                                startActivity(MainActivity.class);
                            }
                        }else {
                            enterOrJoinEnterprise(enterpriseId);
                        }
                    }
                });
    }

    /**
     * Sends the enter/join request for the given company without binding it to the screen's
     * lifecycle. Both the result and any error are ignored, so the form stays as it is.
     */
    private void enterOrJoinEnterprise1(long id) {
        NetService.getInstance().enterOrJoinEnterprise(id)
                .subscribe(new AbsAPICallback<EnterpriseStateEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(EnterpriseStateEntity enterpriseStateEntity) {

                    }
                });
    }

    /**
     * Any error shows the server message and keeps this screen. On success the stored default
     * place and user are cleared, and MainActivity opens with "fromGuide" set while this screen
     * finishes.
     */
    private void enterOrJoinEnterprise(long id) {
        NetService.getInstance().enterOrJoinEnterprise(id)
                .compose(this.bindLifeCycle())
                .subscribe(new AbsAPICallback<EnterpriseStateEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(ex.getDisplayMessage());
                    }

                    @Override
                    public void onNext(EnterpriseStateEntity enterpriseStateEntity) {
                        hideProgress();
                        DataSharedPreferences.cleareDefaultPlace();
                        DataSharedPreferences.cleareUserbean();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromGuide", true);
                        startActivity(MainActivity.class, bundle);
                        finish();
                    }
                });
    }

    /**
     * Callback that getChooseItem invokes only after the choices have loaded and been cached.
     */
    interface GetChooseListener {
        void success();
    }
}
