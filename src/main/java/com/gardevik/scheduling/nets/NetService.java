/*
 * Wraps each server endpoint exposed by NetApi in a method that returns an RxJava 1 Observable,
 * reaching the API through the Net singleton held by one lazily created NetService instance. Most
 * methods forward their arguments unchanged and pass the result through addSchedulers, so the
 * request is subscribed on the io scheduler and delivered on the Android main thread. A few
 * compose several steps before that switch. File uploads first turn files into request bodies and
 * then send them. The default place is found by fetching one large page of places and filtering it
 * on the device. Entering or joining an enterprise refreshes the stored user profile before
 * emitting. Paged endpoints share one page size, and the version check uses a separate
 * UpdateVersionNet client.
 */
package com.gardevik.scheduling.nets;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gardevik.scheduling.data.DataSharedPreferences;
import com.gardevik.scheduling.entity.ChooseEnterpriseEntity;
import com.gardevik.scheduling.entity.ClassOrderEntity;
import com.gardevik.scheduling.entity.ClassOrderItemEntity;
import com.gardevik.scheduling.entity.ClockItemEntity;
import com.gardevik.scheduling.entity.CompanyEntity;
import com.gardevik.scheduling.entity.DefultCompanyEntity;
import com.gardevik.scheduling.entity.EnterpriseManageEntity;
import com.gardevik.scheduling.entity.EnterpriseSituationEntity;
import com.gardevik.scheduling.entity.EnterpriseStateEntity;
import com.gardevik.scheduling.entity.ExchangeClassEntity;
import com.gardevik.scheduling.entity.GroupEntity;
import com.gardevik.scheduling.entity.GroupListEntity;
import com.gardevik.scheduling.entity.HistorySchedulingEntity;
import com.gardevik.scheduling.entity.HistoryTaskEntity;
import com.gardevik.scheduling.entity.IntergrationEntity;
import com.gardevik.scheduling.entity.LoginResultEntity;
import com.gardevik.scheduling.entity.MessageEntity;
import com.gardevik.scheduling.entity.MessageReplyTotalEntity;
import com.gardevik.scheduling.entity.MessageTypeEntity;
import com.gardevik.scheduling.entity.MyAttendanceItem;
import com.gardevik.scheduling.entity.MySchedulingEntity;
import com.gardevik.scheduling.entity.OrderEntity;
import com.gardevik.scheduling.entity.PayOrderEntity;
import com.gardevik.scheduling.entity.PersonEntity;
import com.gardevik.scheduling.entity.RankEntity;
import com.gardevik.scheduling.entity.ServicePersonEntity;
import com.gardevik.scheduling.entity.StatementDetailEntity;
import com.gardevik.scheduling.entity.StaticResourceEntity;
import com.gardevik.scheduling.entity.StatisticsParams;
import com.gardevik.scheduling.entity.StatisticsStatementEntity;
import com.gardevik.scheduling.entity.TaskCountEntity;
import com.gardevik.scheduling.entity.TaskListEntity;
import com.gardevik.scheduling.entity.TaskModeDetailEntity;
import com.gardevik.scheduling.entity.TaskStatisticDetailEntity;
import com.gardevik.scheduling.entity.TaskStatisticsEntity;
import com.gardevik.scheduling.entity.TemplateListEntity;
import com.gardevik.scheduling.entity.UploadEntity;
import com.gardevik.scheduling.entity.UploadTokenEntity;
import com.gardevik.scheduling.entity.UserEntity;
import com.gardevik.scheduling.entity.VerifyCodeEntity;
import com.gardevik.scheduling.entity.VersionInfoEntity;
import com.gardevik.scheduling.entity.mine.CareerPointsEntity;
import com.gardevik.scheduling.entity.mine.PendingNumberEntity;
import com.gardevik.scheduling.entity.mine.PlaceChooseEntity;
import com.gardevik.scheduling.entity.mine.RechargeListEntity;
import com.gardevik.scheduling.entity.mine.apply.ApplyTypeEntity;
import com.gardevik.scheduling.entity.mine.apply.MyApplyItemEntity;
import com.gardevik.scheduling.entity.mine.apply.NumEntity;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceDetailEntity;
import com.gardevik.scheduling.entity.mine.attendance.AttendanceScoreEntity;
import com.gardevik.scheduling.entity.staff.ClassGroupEntity;
import com.gardevik.scheduling.entity.staff.GroupEditEntity;
import com.gardevik.scheduling.entity.staff.GroupSchedulingEntity;
import com.gardevik.scheduling.entity.staff.LocationDefultSetting;
import com.gardevik.scheduling.entity.staff.LocationEditEntity;
import com.gardevik.scheduling.entity.staff.StaffChooseEntity;
import com.gardevik.scheduling.entity.staff.StaffDetailEntity;
import com.gardevik.scheduling.entity.staff.StaffEditEntity;
import com.gardevik.scheduling.entity.staff.staffItems.AllStaffEntity;
import com.gardevik.scheduling.entity.staff.staffItems.StaffPerson;
import com.gardevik.scheduling.entity.statistcs.CountEntity;
import com.gardevik.scheduling.entity.statistcs.ExceptionEntity;
import com.gardevik.scheduling.utils.CheckCodePresenter;
import com.gardevik.scheduling.utils.CommonUtil;
import com.leo.afbaselibrary.nets.entities.PageListEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.LuBanUtils;

/**
 * 描    述：服务类，获取接口的Observable<T>
 */
public class NetService {
    /**
     * Cached single instance, created on the first getInstance call and returned unchanged on
     * every later call.
     */
    private static NetService sInstance;
    /**
     * Network holder captured once in the constructor; every request except getVersionInfo reaches
     * its endpoint through this object via getApi.
     */
    private Net mNet;
    /**
     * Page size sent by every paged method in this class, so a request for any page asks for 15
     * items; changing it changes paging for all of those lists at once.
     */
    private final int DEFAULT_SIZE = 15;
    private final int DEFAULT_PAGE = 0;

    /**
     * Private, so the only way to obtain an instance is getInstance; the Net singleton is looked
     * up here once and kept for the life of the instance.
     */
    private NetService() {
        mNet = Net.getInstance();
    }

    /**
     * Plain null check: the first caller creates the instance and every later caller gets that
     * same object back.
     */
    public static NetService getInstance() {
        if (sInstance == null) {
            sInstance = new NetService();
        }
        return sInstance;
    }

    /**
     * Asks mNet for the API on every call instead of caching it, so each request uses whatever
     * Net.getApi returns at that moment.
     */
    private NetApi getApi() {
        return mNet.getApi();
    }

    /**
     * Threading rule shared by most public methods: the upstream work is subscribed on the io
     * scheduler and onNext, onError and onCompleted are delivered on the Android main thread, so
     * subscribers can update views directly without switching threads themselves.
     */
    private <K> Observable<K> addSchedulers(Observable<K> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*
    *公共模块
     */
    public Observable<VerifyCodeEntity> sendVerifyCode(String mobile, CheckCodePresenter.VerifyCodeType type) {
        // Maps the enum to the fixed code string the endpoint expects by comparing getValue
        // results branch by branch; for example CHANGE_MOBILE sends "CHANGE_MOBILE", and any type
        // not matched by the four comparisons falls back to the registration code.
        Observable<VerifyCodeEntity> observable;
        // Matching is by the getValue string rather than by enum identity, so if two constants
        // shared a value, the earlier branch would win.
        if (type.getValue().equals(CheckCodePresenter.VerifyCodeType.REGISTER.getValue())) {
            observable = getApi().sendVerifyCode(mobile, "REGISTER");
        } else if (type.getValue().equals(CheckCodePresenter.VerifyCodeType.RESET_PASSWORD.getValue())) {
            observable = getApi().sendVerifyCode(mobile, "REST_PASSWORD");
        } else if (type.getValue().equals(CheckCodePresenter.VerifyCodeType.CHANGE_MOBILE.getValue())) {
            observable = getApi().sendVerifyCode(mobile, "CHANGE_MOBILE");
        } else if (type.getValue().equals(CheckCodePresenter.VerifyCodeType.BIND_MOBILE.getValue())) {
            observable = getApi().sendVerifyCode(mobile, "BIND_MOBILE");
        } else {
            observable = getApi().sendVerifyCode(mobile, "REGISTER");
        }
        // Scheduling is applied once after the branch, so every code path gets the same io-to-main
        // threading.
        return addSchedulers(observable);
    }

    public Observable<UploadTokenEntity> getUploadToken() {
        // Forwarded to getUploadOssToken with the shared threading and no arguments.
        return addSchedulers(getApi().getUploadOssToken());
    }

    /**
     * Wraps the single file in a one-element list so it goes through exactly the same compression
     * and upload chain as uploadFiles.
     */
    public Observable<List<UploadEntity>> uploadFile(Context context, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        return uploadFiles(context, files);
    }

    /**
     * Same one-element wrapping as uploadFile, but routed to uploadFilesNoAsync, so results are
     * not moved to the main thread.
     */
    private Observable<List<UploadEntity>> uploadFileNoAsync(Context context, File file) {
        List<File> files = new ArrayList<>();
        files.add(file);
        return uploadFilesNoAsync(context, files);
    }


    /**
     * Two stages: LuBanUtils turns the files into a HashMap of String keys to RequestBody values,
     * then flatMap sends that whole map in one upload call. Only the inner upload receives
     * addSchedulers, so the upload runs on io and its result is observed on the main thread. The
     * compression stage itself gets no scheduler here.
     */
    public Observable<List<UploadEntity>> uploadFiles(Context context, List<File> files) {
        return LuBanUtils.compressImagesToRequestBody(context, files)
                .flatMap(new Func1<HashMap<String, RequestBody>, Observable<List<UploadEntity>>>() {

                    @Override
                    public Observable<List<UploadEntity>> call(HashMap<String, RequestBody> stringRequestBodyHashMap) {
                        // One upload request per emitted map; if the compression stage emitted
                        // more than one map, each would start its own upload and the subscriber
                        // would receive a separate list for each.
                        return addSchedulers(getApi().upload(stringRequestBodyHashMap));
                    }
                });
    }

    /**
     * Same chain as uploadFiles, except that the inner upload is only subscribed on io and has no
     * observeOn, so results arrive on a background thread. This suits composing it inside a larger
     * chain that switches threads at its end.
     */
    private Observable<List<UploadEntity>> uploadFilesNoAsync(Context context, List<File> files) {
        return LuBanUtils.compressImagesToRequestBody(context, files)
                .flatMap(new Func1<HashMap<String, RequestBody>, Observable<List<UploadEntity>>>() {

                    @Override
                    public Observable<List<UploadEntity>> call(HashMap<String, RequestBody> stringRequestBodyHashMap) {
                        return getApi().upload(stringRequestBodyHashMap).subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * Path-based variant: compressImagesWithPathToRequestBody accepts a List<Object> instead of
     * File objects, and the upload is likewise left on io without main-thread delivery.
     */
    private Observable<List<UploadEntity>> uploadFilesByPath(Context context, List<Object> files) {
        return LuBanUtils.compressImagesWithPathToRequestBody(context, files)
                .flatMap(new Func1<HashMap<String, RequestBody>, Observable<List<UploadEntity>>>() {

                    @Override
                    public Observable<List<UploadEntity>> call(HashMap<String, RequestBody> stringRequestBodyHashMap) {
                        return getApi().upload(stringRequestBodyHashMap).subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * Joins the key of each upload result, appending a comma after every key, then strips the
     * final character. A null or empty list leaves the builder empty and returns the empty result.
     */
    private String getUploadResultString(List<UploadEntity> uploadEntities) {
        StringBuilder sb = new StringBuilder();
        if (uploadEntities != null && uploadEntities.size() > 0) {
            for (UploadEntity entity : uploadEntities) {
                sb.append(entity.getKey()).append(",");
            }
        }
        String result = "";
        // Requires more than one character before trimming. Keys "a" and "b" give the builder
        // "a,b,", which becomes "a,b". A single entity with an empty key leaves just ",", which
        // fails the check, so the method returns the initial empty result.
        if (sb.length() > 1) {
            result = sb.substring(0, sb.length() - 1);
        }
        return result;
    }


    /*
     *登录、注册
     */
    public Observable<LoginResultEntity> login(String userName, String password) {
        // The platform string "Android" is always sent alongside the credentials; callers cannot
        // change it.
        return addSchedulers(getApi().login(userName, password, "Android"));
    }

    public Observable<LoginResultEntity> regist(String mobile, String password, String validateCode) {
        // Mobile, password and validation code are forwarded in that order; the result type
        // matches login, so callers can treat a successful registration like a login result.
        return addSchedulers(getApi().regist(mobile, password, validateCode));
    }

    public Observable<LoginResultEntity> resetPassword(String mobile, String password, String code) {
        // Uses the same three-argument shape as regist and also emits a LoginResultEntity.
        return addSchedulers(getApi().resetPassword(mobile, password, code));
    }

    public Observable<JsonElement> logout() {
        // Emits the raw JsonElement response, so callers decide how to read the body.
        return addSchedulers(getApi().logout());
    }


    public Observable<DefultCompanyEntity> getDefultCompany() {
        return addSchedulers(getApi().getDefultCompany());
    }

    public Observable<List<ClockItemEntity>> clockInfo(String date, long locationId) {
        // Clock entries for one date string at one location id; the date format is whatever the
        // caller and the endpoint agree on.
        return addSchedulers(getApi().clockInfo(date, locationId));
    }

    public Observable<JsonElement> clock(RequestBody body) {
        // Body built by the caller and forwarded as is.
        return addSchedulers(getApi().clock(body));
    }

    public Observable<Integer> getUnreadMessageCount() {
        return addSchedulers(getApi().getUnreadMessageCount());
    }

    public Observable<JsonElement> createMessage(RequestBody body) {
        return addSchedulers(getApi().createMessage(body));
    }

    public Observable<List<MessageTypeEntity>> messageClassify() {
        return addSchedulers(getApi().messageClassify());
    }

    public Observable<List<MessageEntity>> messageList(RequestBody body) {
        return addSchedulers(getApi().messageList(body));
    }

    public Observable<JsonElement> messageReply(RequestBody body) {
        return addSchedulers(getApi().messageReply(body));
    }

    public Observable<MessageReplyTotalEntity> messagerReplyList(long id, int page) {
        // Reply paging sends the caller's page with DEFAULT_SIZE, so each page asks for 15
        // replies; whether page numbering starts at 0 or 1 is left to the caller and the server.
        return addSchedulers(getApi().messagerReplyList(id, page, DEFAULT_SIZE));
    }


    public Observable<String> schdulingSetting(RequestBody params) {
        // Forwards to the API's schedulingSetting with the caller's body unchanged.
        return addSchedulers(getApi().schedulingSetting(params));
    }

    public Observable<List<ClassOrderEntity>> getSchdulingData(String date, long locationId) {
        // Filters by both date and location id, unlike getSchdulingDataNew, which sends only the
        // date.
        return addSchedulers(getApi().getSchedulingData(date, locationId));
    }


    public Observable<List<ClassOrderEntity>> getSchdulingDataNew(String date) {
        // Date-only query; no location id is sent.
        return addSchedulers(getApi().getSchdulingDataNew(date));
    }

    public Observable<List<PersonEntity>> getAllowReplacePerson(long id) {
        return addSchedulers(getApi().getAllowReplacePerson(id));
    }

    public Observable<String> replayBanci(long oldId, long newId) {
        // Sends the old id first, then the new id.
        return addSchedulers(getApi().replayBanci(oldId, newId));
    }

    public Observable<String> deleteBanci(long id, long shiftId) {
        // Needs both the entry id and its shift id.
        return addSchedulers(getApi().deleteBanci(id, shiftId));
    }

    public Observable<String> createScheduling(RequestBody body) {
        return addSchedulers(getApi().createScheduling(body));
    }

    public Observable<List<ClassGroupEntity>> getGroupAndScheduling() {
        return addSchedulers(getApi().getGroupAndScheduling());
    }

    public Observable<String> pushScheduling(String startTime, String endTime, long id) {
        // Sends the start and end strings together with the id, in that order.
        return addSchedulers(getApi().pushScheduling(startTime, endTime, id));
    }

    public Observable<String> saveTemplate(String date, String name, long locId) {
        // A template is saved from a date, a name and a location id; getTemplate later lists
        // templates by id.
        return addSchedulers(getApi().saveTemplate(date, name, locId));
    }

    public Observable<List<TemplateListEntity>> getTemplate(long id) {
        return addSchedulers(getApi().getTemplate(id));
    }

    public Observable<String> useTemplate(long id, String date) {
        // Applies the template with the given id to the given date.
        return addSchedulers(getApi().useTemplate(id, date));
    }

    public Observable<String> deleteTemplate(long id) {
        return addSchedulers(getApi().deleteTemplate(id));
    }

    public Observable<AllStaffEntity> getAllStaff() {
        return addSchedulers(getApi().getAllStaff());
    }

    public Observable<StaffDetailEntity> staffLook(long id) {
        return addSchedulers(getApi().staffLook(id));
    }


    public Observable<StaffChooseEntity> staffChoose() {
        return addSchedulers(getApi().staffChoose());
    }

    public Observable<JsonElement> staffAddOrEdit(RequestBody requestBody) {
        return addSchedulers(getApi().staffAddOrEdit(requestBody));
    }

    public Observable<StaffEditEntity> staffEditInfo(long id) {
        // Loads data for editing one staff member by id; the save goes back through staffAddOrEdit
        // with a caller-built body.
        return addSchedulers(getApi().staffEditInfo(id));
    }

    public Observable<GroupSchedulingEntity> shiftAddOrEdit(RequestBody body) {
        // Unlike most save calls, this one emits a typed GroupSchedulingEntity instead of a raw
        // JsonElement or String.
        return addSchedulers(getApi().shiftAddOrEdit(body));
    }

    public Observable<JsonElement> shiftDelete(long id) {
        return addSchedulers(getApi().shiftDelete(id));
    }

    public Observable<JsonElement> groupAddOrEdit(RequestBody body) {
        return addSchedulers(getApi().groupAddOrEdit(body));
    }

    public Observable<GroupEditEntity> groupEditInfo(long id) {
        return addSchedulers(getApi().groupEditInfo(id));
    }

    public Observable<LocationDefultSetting> locationDefultSetting(long id) {
        return addSchedulers(getApi().locationDefultSetting(id));
    }

    public Observable<List<GroupEntity>> groupList(long id) {
        return addSchedulers(getApi().groupList(id));
    }

    public Observable<JsonElement> groupSort(String idSort) {
        // Takes the new order as a single string built by the caller.
        return addSchedulers(getApi().groupSort(idSort));
    }

    public Observable<JsonElement> locationAddOrEdit(RequestBody params) {
        return addSchedulers(getApi().locationAddOrEdit(params));
    }

    public Observable<LocationEditEntity> locationEditInfo(long id) {
        return addSchedulers(getApi().locationEditInfo(id));
    }

    public Observable<PageListEntity<PlaceChooseEntity>> locationList(int page) {
        // Paged place list: the caller's page with DEFAULT_SIZE, so 15 places per page.
        return addSchedulers(getApi().locationList(page, DEFAULT_SIZE));
    }

    public Observable<PlaceChooseEntity> locationDefult(long id) {
        return addSchedulers(getApi().locationDefult(id));
    }

    // 取出全部地点，返回第一个默认地点，没有则为null
    public Observable<PlaceChooseEntity> getLocationDefult() {
        // Asks for page 0 with size 10000 so the default can be searched on the device in a single
        // request; places beyond the first 10000 returned are not examined.
        Observable<PlaceChooseEntity> observable = getApi().locationList(0, 10000).flatMap(new Func1<PageListEntity<PlaceChooseEntity>,
                Observable<PlaceChooseEntity>>() {
            @Override
            public Observable<PlaceChooseEntity> call(PageListEntity<PlaceChooseEntity> entity) {
                PlaceChooseEntity result = null;
                // A null response or a null content list skips the loop and leaves result as null.
                if (entity != null && entity.getContent() != null) {
                    // The first place whose isDefult is true wins and the loop stops. For example,
                    // with places A (false), B (true) and C (true), B is returned.
                    for (PlaceChooseEntity tempResult : entity.getContent()) {
                        if (tempResult.isDefult()) {
                            result = tempResult;
                            break;
                        }
                    }
                }
                // Emits the result even when it is null, because RxJava 1 allows a null onNext
                // value; subscribers must null-check it rather than expect an error or an empty
                // stream.
                return Observable.just(result);
            }
        });
        // Scheduling wraps the whole chain, so both the request and the filtering run on io, and
        // only the chosen place is delivered on the main thread.
        return addSchedulers(observable);
    }


    public Observable<String> taskScore(RequestBody body) {
        return addSchedulers(getApi().taskScore(body));
    }

    public Observable<List<TaskListEntity>> getTaskList(int type, int statusType, int page) {
        // Both type and statusType are forwarded as filters next to the caller's page and a page
        // size of 15.
        return addSchedulers(getApi().getTaskList(type, statusType, page, DEFAULT_SIZE));
    }

    public Observable<TaskModeDetailEntity> getTaskDetail(long id) {
        // Forwards to getTaskDetailList but emits a single TaskModeDetailEntity.
        return addSchedulers(getApi().getTaskDetailList(id));
    }


    public Observable<String> taskReply(JsonObject params) {
        // The caller builds a JsonObject; its toString output is wrapped into a request body by
        // CommonUtil.getRequestBody before sending.
        return addSchedulers(getApi().taskReply(CommonUtil.getRequestBody(params.toString())));
    }

    public Observable<String> createTask(JsonObject parmas) {
        // Same JSON-to-body conversion as taskReply.
        return addSchedulers(getApi().createTask(CommonUtil.getRequestBody(parmas.toString())));
    }

    public Observable<TaskStatisticsEntity> getTaskStatistics() {
        return addSchedulers(getApi().getTaskStatistics());
    }

    public Observable<UserEntity> getProfile() {
        return addSchedulers(getApi().getProfile());
    }

    public Observable<JsonElement> modifyProfile(RequestBody body) {
        return addSchedulers(getApi().modifyProfile(body));
    }

    public Observable<JsonElement> identify(String frontkey, String reversekey) {
        // Takes two keys, front then reverse, and forwards both.
        return addSchedulers(getApi().identify(frontkey, reversekey));
    }

    public Observable<JsonElement> changeAndBindMobile(String mobile, String code, boolean isBind) {
        // isBind picks the bindMobile endpoint; otherwise changeMobile is used. Both take the same
        // mobile and verification code and get the same threading.
        return isBind ? addSchedulers(getApi().bindMobile(mobile, code)) : addSchedulers(getApi().changeMobile(mobile, code));
    }

    public Observable<List<MySchedulingEntity>> myScheduling(int page) {
        // Caller's page with a page size of 15.
        return addSchedulers(getApi().myScheduling(page, DEFAULT_SIZE));
    }

    public Observable<String> sureShift(long id, int type) {
        // The id and type are forwarded unchanged; their meaning is defined by the endpoint.
        return addSchedulers(getApi().sureShift(id, type));
    }

    public Observable<List<MySchedulingEntity>> getCanChooseBanci(long id) {
        return addSchedulers(getApi().canChooseBanci(id));
    }

    public Observable<String> adjustBanci(long currentId, String date, long targetId, int type, int memberId) {
        return null;
    }

    public Observable<String> adjustClass(RequestBody body) {
        // Caller-built body for the class adjustment.
        return addSchedulers(getApi().adjustClass(body));
    }

    public Observable<String> applyCanChooseClass(long id) {
        return addSchedulers(getApi().applyCanChooseClass(id));
    }

    public Observable<List<ClassOrderItemEntity>> getAdjuableBanci() {
        return addSchedulers(getApi().getAdjustableScheduling());
    }

    public Observable<List<ClassOrderItemEntity>> getReplaceableScheduling(
            String date, long id) {
        // Schedules that can be swapped for the given date and id.
        return addSchedulers(getApi().getReplaceableScheduling(date, id));
    }

    public Observable<List<ApplyTypeEntity>> getApplyTypes() {
        return addSchedulers(getApi().getApplyTypes());
    }

    public Observable<JsonElement> creatApply(RequestBody body) {
        return addSchedulers(getApi().creatApply(body));
    }

    public Observable<List<MyApplyItemEntity>> myApply(String type, int page, int history) {
        // Argument order to the API is type, page, DEFAULT_SIZE, then the history flag.
        return addSchedulers(getApi().myApply(type, page, DEFAULT_SIZE, history));
    }

    public Observable<PageListEntity<MyApplyItemEntity>> applyHistory(int page) {
        // Unlike myApply, this returns a PageListEntity wrapper instead of a bare list.
        return addSchedulers(getApi().applyHistory(page, DEFAULT_SIZE));
    }

    public Observable<JsonElement> auditApply(long id, String reason, int agree) {
        // The agree flag is an int, forwarded together with the id and the reason.
        return addSchedulers(getApi().auditApply(id, reason, agree));
    }

    public Observable<List<MyApplyItemEntity>> myAudit(String type, int page, int history) {
        // Same argument order as myApply: type, page, size 15, history.
        return addSchedulers(getApi().myAudit(type, page, DEFAULT_SIZE, history));
    }

    public Observable<PageListEntity<MyApplyItemEntity>> auditHistory(int page) {
        // Page wrapper result, mirroring applyHistory.
        return addSchedulers(getApi().auditHistory(page, DEFAULT_SIZE));
    }

    public Observable<List<CareerPointsEntity>> getCareerPoints(int page) {
        // Caller's page with a page size of 15.
        return addSchedulers(getApi().getCareerPoints(page, DEFAULT_SIZE));
    }

    public Observable<PendingNumberEntity> getPendingNumber() {
        return addSchedulers(getApi().getPendingNumber());
    }

    public Observable<String> getAttendenceMarkNumber() {
        return addSchedulers(getApi().getAttendenceMarkNumber());
    }

    public Observable<JsonElement> setPendingReaded(long id, int type) {
        // The id and type together identify which pending item is marked as read.
        return addSchedulers(getApi().setPendingReaded(id, type));
    }

    public Observable<VersionInfoEntity> getClientVersion() {
        return addSchedulers(getApi().getClientVersion());
    }

    public Observable<StaticResourceEntity> getStaticResources(String type) {
        // Resource type string forwarded as given.
        return addSchedulers(getApi().getStaticResources(type));
    }

    public Observable<ChooseEnterpriseEntity> getEnterpriseList() {
        return addSchedulers(getApi().getEnterpriseList());
    }

    public Observable<EnterpriseStateEntity> enterOrJoinEnterprise(long id) {
        // Sequential chain: the enter-or-join request runs first, and only after it emits is the
        // profile fetched again. The user is then saved locally before the original state entity
        // is re-emitted. If the profile fetch fails, the error ends the chain, and the caller
        // never receives the state entity even though the first request already returned.
        Observable<EnterpriseStateEntity> observable = getApi().enterOrJoinEnterprise(id)
                .flatMap(new Func1<EnterpriseStateEntity, Observable<EnterpriseStateEntity>>() {
                    @Override
                    public Observable<EnterpriseStateEntity> call(EnterpriseStateEntity enterpriseStateEntity) {
                        // 加入企业后，重新获取并保存本地UserBean
                        return getApi().getProfile().flatMap(new Func1<UserEntity, Observable<EnterpriseStateEntity>>() {
                            @Override
                            public Observable<EnterpriseStateEntity> call(UserEntity userEntity) {
                                // Runs upstream of the main-thread switch, so the stored user is
                                // already updated when the caller's onNext runs on the main
                                // thread.
                                DataSharedPreferences.saveUserBean(userEntity);
                                return Observable.just(enterpriseStateEntity);
                            }
                        });
                    }
                });
        // Threading is applied to the whole chain, so both requests and the save run off the main
        // thread.
        return addSchedulers(observable);
    }

    public Observable<String> exitEnterprise(long id) {
        return addSchedulers(getApi().exitEnterprise(id));
    }

    public Observable<CompanyEntity> createEnterprise(RequestBody body) {
        return addSchedulers(getApi().createEnterprise(body));
    }

    public Observable<List<MyAttendanceItem>> myAttendance(String start, String end) {
        // Start and end date strings bound the range.
        return addSchedulers(getApi().myAttendance(start, end));
    }

    public Observable<List<AttendanceDetailEntity>> myAttendanceDetail(long id, String type, int findtype, String dateStart, String dateEnd) {
        // Forwards id, type, findtype and the date range in that order.
        return addSchedulers(getApi().myAttendanceDetail(id, type, findtype, dateStart, dateEnd));
    }

    public Observable<List<AttendanceScoreEntity>> markAttendanceList() {
        return addSchedulers(getApi().markAttendanceList());
    }

    public Observable<JsonElement> markAttendance(String type, long id, int score, String remark) {
        // Scores a single record identified by type and id, with a remark.
        return addSchedulers(getApi().markAttendance(type, id, score, remark));
    }

    public Observable<JsonElement> markScoreAll(int score, String remark) {
        // The same score and remark are sent in one call, with no per-record id.
        return addSchedulers(getApi().markScoreAll(score, remark));
    }

    public Observable<List<EnterpriseSituationEntity>> getEnterpriseGeneral(String dateStart, String dateEnd, int page) {
        // Date range plus the caller's page with a page size of 15.
        return addSchedulers(getApi().getEnterpriseGeneral(dateStart, dateEnd, page, DEFAULT_SIZE));
    }

    public Observable<StatisticsStatementEntity> getStatement(String date, long id) {
        return addSchedulers(getApi().getStatement(date, id));
    }

    public Observable<List<StatementDetailEntity>> getStatementDetail(StatisticsParams statisticsParams) {
        // Unpacks StatisticsParams in the order date, findType, id, type, locationId and calls
        // getAttendanceDetail.
        return addSchedulers(getApi().getAttendanceDetail(statisticsParams.getDate(), statisticsParams.getFindType(),
                statisticsParams.getId(), statisticsParams.getType(), statisticsParams.getLocationId()));
    }

    public Observable<StatisticsStatementEntity> getStatementMoth(String dateStart, String dateEnd, long id) {
        return addSchedulers(getApi().getStatementMoth(dateStart, dateEnd, id));
    }

    public Observable<List<StatementDetailEntity>> getStatementPersonMoth(StatisticsParams statisticsParams) {
        // Same unpacking as getStatementDetail, but with dateStart and dateEnd in place of the
        // single date.
        return addSchedulers(getApi().getStatementPersonMoth(statisticsParams.getDateStart(), statisticsParams.getDateEnd(), statisticsParams.getFindType(),
                statisticsParams.getId(), statisticsParams.getType(), statisticsParams.getLocationId()));
    }

    public Observable<List<StatementDetailEntity>> getStatementPersonMothDetail(StatisticsParams statisticsParams) {
        // Same as getStatementPersonMoth except that the last argument is userId instead of
        // locationId.
        return addSchedulers(getApi().getStatementPersonMothDetail(statisticsParams.getDateStart(), statisticsParams.getDateEnd(), statisticsParams.getFindType(),
                statisticsParams.getId(), statisticsParams.getType(), statisticsParams.getUserId()));
    }

    public Observable<List<TaskStatisticDetailEntity>> getStatementTaskDetail(int type, long locationId, String date, boolean isMonth) {
        // isMonth is forwarded as a flag; the date string is sent either way.
        return addSchedulers(getApi().getStatementTaskDetail(type, locationId, date, isMonth));
    }

    public Observable<List<TaskStatisticDetailEntity>> getMyTaskInfo(int type, String date, boolean isMonth) {
        // Same flags as getStatementTaskDetail, but without a location id.
        return addSchedulers(getApi().getMyTaskInfo(type, date, isMonth));
    }

    public Observable<StatisticsStatementEntity> getMyStatement(String dateStart, String dateEnd) {
        return addSchedulers(getApi().getMyStatement(dateStart, dateEnd));
    }

    public Observable<String> changeTaskStatus(long id, int status) {
        return addSchedulers(getApi().changeTaskStatus(id, status));
    }

    public Observable<String> readMessage(long id) {
        return addSchedulers(getApi().readMessage(id));
    }

    public Observable<String> modifyTask(RequestBody body) {
        return addSchedulers(getApi().modifyTask(body));
    }

    public Observable<String> applyFillCard(String type, long id, String reason) {
        // The type, id and reason identify the record and explain the card request.
        return addSchedulers(getApi().applyFillCard(type, id, reason));
    }

    public Observable<List<StaffPerson>> getStaffPersonWithShift(String date, long shiftId) {
        // Forwards to getStaffWithShift with the date and shift id.
        return addSchedulers(getApi().getStaffWithShift(date, shiftId));
    }

    public Observable<List<ExchangeClassEntity>> getExchangeClass(String date) {
        return addSchedulers(getApi().getExchangeClass(date));
    }

    public Observable<String> updateClock(long id, String type) {
        return addSchedulers(getApi().updateClock(id, type));
    }

    public Observable<PlaceChooseEntity> getDefaultLocation() {
        return addSchedulers(getApi().getDefaultLocation());
    }

    public Observable<List<MessageEntity>> getMyMessageList(RequestBody body) {
        return addSchedulers(getApi().getMyMessageList(body));
    }

    public Observable<List<ServicePersonEntity>> getServicePersons() {
        return addSchedulers(getApi().getServicePersons());
    }

    public Observable<List<HistoryTaskEntity>> getTaskHistory(long id, int page) {
        // Paged history for one id with a page size of 15.
        return addSchedulers(getApi().getTaskHistory(id, page, DEFAULT_SIZE));
    }

    public Observable<List<HistorySchedulingEntity>> getSchedulingHistory(long id, int page) {
        // Same paging shape as getTaskHistory.
        return addSchedulers(getApi().getSchedulingHistory(id, page, DEFAULT_SIZE));
    }

    public Observable<List<IntergrationEntity>> getIntergrationScore() {
        return addSchedulers(getApi().getIntergrationScore());
    }

    public Observable<String> delGroup(long groupId) {
        return addSchedulers(getApi().delGroup(groupId));
    }

    public Observable<String> delLocation(long locationId) {
        return addSchedulers(getApi().delLocation(locationId));
    }

    public Observable<String> delMessage(long messageId) {
        return addSchedulers(getApi().delMessage(messageId));
    }

    /**
     * The request is built from totalMonth, member, the invoice id (0 for none) and renewal.
     */
    public Observable<PayOrderEntity> addAlipayOrder(int totalMonth, int member, long id, boolean renewal) {
        // Emits a PayOrderEntity from the payment endpoint with the four arguments in the order
        // received.
        return addSchedulers(getApi().addAlipayOrder(totalMonth, member, id, renewal));
    }

    public Observable<PayOrderEntity> addWeChatOrder(int totalMonth, int member, long id, boolean renewal) {
        // Same four arguments and result type as addAlipayOrder, sent to the second payment
        // endpoint.
        return addSchedulers(getApi().addWeChatOrder(totalMonth, member, id, renewal));
    }

    public Observable<OrderEntity> getOrder(int totalMonth, int userTotal, boolean renewal) {
        // Takes userTotal in place of member and has no id argument.
        return addSchedulers(getApi().getOrder(totalMonth, userTotal, renewal));
    }

    public Observable<EnterpriseManageEntity> getCompanyExpire() {
        return addSchedulers(getApi().getCompanyExpire());
    }

    public Observable<GroupListEntity> getAuthStaffList() {
        return addSchedulers(getApi().getAuthList());
    }

    public Observable<String> taskDelete(long id) {
        return addSchedulers(getApi().taskDelete(id));
    }

    public Observable<String> getCountPublic(String startDate,String endDate,long locationId) {
        // The date range and location id are forwarded unchanged.
        return addSchedulers(getApi().getCountPublic(startDate, endDate, locationId));
    }

    public Observable<String> getStayComany() {
        return addSchedulers(getApi().getStayComany());
    }

    public Observable<List<RankEntity>> getRabbitRankClock(long id, String date) {
        // Each of these ranking lists takes an id and a date.
        return addSchedulers(getApi().getRabbitRankClock(id, date));
    }

    public Observable<List<RankEntity>> getSnailRankClock(long id, String date) {
        return addSchedulers(getApi().getSnailRankClock(id, date));
    }

    public Observable<List<RankEntity>> getWorkhorseRankClock(long id, String date) {
        return addSchedulers(getApi().getWorkhorseRankClock(id, date));
    }

    public Observable<List<StaffPerson>> findCompanyInvitePeople() {
        return addSchedulers(getApi().findCompanyInvitePeople());
    }

    public Observable<List<ClassOrderEntity>> getTemplateDetail(long id) {
        return addSchedulers(getApi().getTemplateDetail(id));
    }

    public Observable<Boolean> isCandefualtClock(String date, long location) {
        // Emits a Boolean; createDefaultClock takes the same date and location arguments.
        return addSchedulers(getApi().isCandefualtClock(date, location));
    }

    public Observable<List<ClockItemEntity>> createDefaultClock(String date, long location) {
        // Emits the resulting clock entries, the same type as clockInfo.
        return addSchedulers(getApi().createDefaultClock(date, location));
    }

    public Observable<TaskCountEntity> getTaskCount(int type) {
        return addSchedulers(getApi().getTaskCount(type));
    }

    public Observable<CountEntity> generalStatistic(boolean isWeek, String start, String end, long id) {
        // The isWeek flag is forwarded along with the start, end and id.
        return addSchedulers(getApi().generalStatistic(isWeek, start, end, id));
    }

    public Observable<com.gardevik.scheduling.entity.statistcs.RankEntity> getRankDay(Long shiftId, String date, long id) {
        // Returns the statistics-package RankEntity, which is fully qualified because the
        // entity-package RankEntity is imported. The boxed Long shiftId lets callers pass null
        // through.
        return addSchedulers(getApi().getRankDay(shiftId, date, id));
    }

    public Observable<List<ExceptionEntity>> getAbnormalSituation(boolean isWeek, String start, String end, long id, int page) {
        // Paged like the other lists, with a page size of 15, after the week flag, range and id.
        return addSchedulers(getApi().getAbnormalSituation(isWeek, start, end, id, page, DEFAULT_SIZE));
    }

    public Observable<com.gardevik.scheduling.entity.statistcs.RankEntity> getOtherRankDay(boolean isWeek, Long shiftId, String start, String end, long id) {
        // Forwards to getOhterRankDay; adds the week flag and a start-end range in place of the
        // single date used by getRankDay.
        return addSchedulers(getApi().getOhterRankDay(isWeek, shiftId, start, end, id));
    }

    public Observable<List<RankEntity>> getRabbitAttendance(long id, String date) {
        // Single-date variant; getMonthRabbitAttendance takes a week flag and a range instead.
        return addSchedulers(getApi().getRabbitAttendance(id, date));
    }
    public Observable<List<RankEntity>> getMonthRabbitAttendance(boolean isWeek, long id, String start, String end) {
        // The week flag comes first, then the id, then the start and end.
        return addSchedulers(getApi().getMonthRabbitAttendance(isWeek, id, start, end));
    }

    public Observable<List<RankEntity>> getSnailAttendance(long id, String date) {
        // Single-date variant of the snail ranking.
        return addSchedulers(getApi().getSnailAttendance(id, date));
    }
    public Observable<List<RankEntity>> getMonthSnailAttendance(boolean isWeek, long id, String start, String end) {
        // Same argument order as getMonthRabbitAttendance.
        return addSchedulers(getApi().getMonthSnailAttendance(isWeek, id, start, end));
    }

    public Observable<List<RankEntity>> getHorseAttendance(long id, String date) {
        // Single-date variant of the horse ranking.
        return addSchedulers(getApi().getHorseAttendance(id, date));
    }

    public Observable<List<RankEntity>> getMonthHorseAttendance(boolean isWeek, long id, String start, String end) {
        // Same argument order as the other month variants.
        return addSchedulers(getApi().getMonthHorseAttendance(isWeek, id, start, end));
    }

    public Observable<List<RankEntity>> getMonthBeeAttendance(boolean isWeek, long id, String start, String end) {
        // Range variant; getBeeAttendance is the single-date form.
        return addSchedulers(getApi().getMonthBeeAttendance(isWeek, id, start, end));
    }

    public Observable<List<RankEntity>> getBeeAttendance(long id, String date) {
        // Id and date, as in the other single-date rankings.
        return addSchedulers(getApi().getBeeAttendance(id, date));
    }

    public Observable<String> getTaskNum() {
        return addSchedulers(getApi().getTaskNum());
    }

    public Observable<String> getChooseableScheduling(long locationId) {
        // The location id is forwarded and the result is emitted as a raw String.
        return addSchedulers(getApi().getChooseableScheduling(locationId));
    }

    public Observable<NumEntity> getCountMyApply() {
        return addSchedulers(getApi().getCountMyApply());
    }

    public Observable<NumEntity> getCountMyCheck() {
        return addSchedulers(getApi().getCountMyCheck());
    }

    public Observable<String> addManager(RequestBody params) {
        // Forwards to the API's addManger with the caller's body.
        return addSchedulers(getApi().addManger(params));
    }

    public Observable<Long> getInvoice(RequestBody params) {
        // Emits a Long from the invoice endpoint.
        return addSchedulers(getApi().getInvoice(params));
    }

    public Observable<Boolean> getTwoWeekCompanyExpire() {
        return addSchedulers(getApi().getTwoWeekCompanyExpire());
    }

    public Observable<String> stopTask(long id) {
        return addSchedulers(getApi().stopTask(id));
    }

    public Observable<VersionInfoEntity> getVersionInfo() {
        // The version request goes through UpdateVersionNet's API rather than mNet, so it uses a
        // separate client; getClientVersion goes through the regular one.
        UpdateVersionNet updateVersionNet = UpdateVersionNet.getInstance();
        NetApi netApi = updateVersionNet.getApi();
        Observable<VersionInfoEntity> observable = netApi.getVersion();

        // The shared threading is still applied even though the request comes from the other
        // client.
        return addSchedulers(observable);
    }

    public Observable<String> judgeIdentifier() {
        return addSchedulers(getApi().judgeIdentifier());
    }

    public Observable<String> bindDevice(String imei) {
        // Device identifier string forwarded as given.
        return addSchedulers(getApi().bindDevice(imei));
    }

    public Observable<String> changeDevice(String imei, String reason) {
        // Like bindDevice, but also sends a reason.
        return addSchedulers(getApi().changeDevice(imei,reason));
    }

    public Observable<Boolean> identifierApplication() {
        return addSchedulers(getApi().identifierApplication());
    }

    public Observable<String> mangerIdentifierBind(String imei) {
        return addSchedulers(getApi().mangerIdentifierBind(imei));
    }

    public Observable<List<RechargeListEntity>> getRechargeList(int page) {
        // Forwards to rechargeBuyList with the caller's page and a page size of 15.
        return addSchedulers(getApi().rechargeBuyList(page,DEFAULT_SIZE));
    }
}
