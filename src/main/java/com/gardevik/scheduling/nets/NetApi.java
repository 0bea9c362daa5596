/*
 * Declares the scheduling backend's HTTP endpoints as a Retrofit service interface: each method
 * maps to one relative path, and Retrofit turns the annotated parameters into query strings, form
 * fields, multipart parts or a raw body. Calls return RxJava 1 Observables, so a request goes out
 * only when something subscribes, and each new subscription sends its own request. Replies are
 * converted into entity types, raw JsonElement trees, or plain String, Integer, Long and Boolean
 * values by whatever converter the Retrofit instance is built with. The interface holds no state
 * apart from two URL constants, and no call depends on another having run first.
 */
package com.gardevik.scheduling.nets;

import com.google.gson.JsonElement;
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
import com.leo.afbaselibrary.nets.entities.PageListEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime from the annotations alone, so the wire format is
 * set here and not in the callers. Every endpoint except getVersion is a POST, even the pure
 * reads, and most carry their arguments in the URL query string rather than in the body.
 */
public interface NetApi {
    /**
     * Interface fields are implicitly public static final. The paths below have no leading slash,
     * so against a base ending in "rest/" a path such as "user/login" resolves to that base plus
     * "user/login". A leading slash would instead resolve from the host root and drop the "rest/"
     * segment.
     */
    String baseUrl = "http://api.rota.example:8082/rest/";
    /**
     * Same host without the "rest/" segment, so a relative path resolved against this value
     * reaches files at the server root instead of the REST prefix.
     */
    String domainName = "http://api.rota.example:8082/";

    /**
     * Each map entry becomes one multipart part: the key is the part name, and the RequestBody
     * supplies the content and media type. Retrofit rejects a null map, a null key or a null value
     * with an IllegalArgumentException before anything is sent.
     */
    @Multipart
    @POST("attachment/upload/files")
    Observable<List<UploadEntity>> upload(@PartMap Map<String, RequestBody> mRequestBody);

    /**
     * The identifier travels in the query string even though this is a POST. A null identifier is
     * left out of the URL rather than sent as an empty value.
     */
    @POST("clock/identifierBind")
    Observable<String> bindDevice(@Query("identifier") String identifier);

    /**
     * A raw RequestBody goes out exactly as built, so the caller picks the media type and
     * serialises the payload. The JsonElement result leaves parsing of the reply to the caller.
     */
    @POST("clock/clock")
    Observable<JsonElement> clock(@Body RequestBody body);

    /**
     * Takes the same single query parameter as bindDevice and differs from it only in the path it
     * posts to.
     */
    @POST("clock/mangerIdentifierBind")
    Observable<String> mangerIdentifierBind(@Query("identifier") String identifier);
    /**
     * Form encoding puts the three fields in an application/x-www-form-urlencoded body, which
     * keeps the password out of the URL. The jpushId argument is sent under the key "equipment",
     * because only the annotation string reaches the wire. A null field is omitted.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<LoginResultEntity> login(@Field("mobile") String mobile, @Field("password") String password, @Field("equipment") String jpushId);

    /**
     * Filtering and paging criteria are whatever JSON or other content the caller encodes into the
     * body; the reply is decoded directly into a list.
     */
    @POST("message/list")
    Observable<List<MessageEntity>> messageList(@Body RequestBody body);

    @POST("message/mySendList")
    Observable<List<MessageEntity>> getMyMessageList(@Body RequestBody body);


    /**
     * With no body parameter, Retrofit still sends the POST with an empty body. The count arrives
     * as a String, which the caller must parse.
     */
    @POST("attendance/countSchedulingNoMarkScore")
    Observable<String> getAttendenceMarkNumber();

    /**
     * A primitive long can never be null, so locationId is always present; a value of 0 is sent as
     * locationId=0 rather than left out.
     */
    @POST("attendance/statisticsAttendance")
    Observable<StatisticsStatementEntity> getStatement(@Query("date") String date, @Query("locationId") long locationId);

    @POST("attendance/statisticsMyAttendance")
    Observable<StatisticsStatementEntity> getMyStatement(@Query("dateStart") String dateStart, @Query("dateEnd") String endDate);

    /**
     * Same response type as getStatement, but it takes a dateStart/dateEnd range instead of a
     * single date.
     */
    @POST("attendance/statisticsAttendanceMonth")
    Observable<StatisticsStatementEntity> getStatementMoth(@Query("dateStart") String dateStart, @Query("dateEnd") String endDate, @Query("locationId") long locationId);

    /**
     * Paged with page and size query values, both always sent because they are primitives.
     */
    @POST("attendance/statisticsAttendanceTotal")
    Observable<List<EnterpriseSituationEntity>> getEnterpriseGeneral(@Query("dateStart") String dateStart, @Query("dateEnd") String endDate, @Query("page") int page, @Query("size") int size);

    /**
     * The bee ranking is keyed by locationId, while the rabbit, snail and workhorse month rankings
     * below are keyed by shiftId. isWeek is sent as the text true or false.
     */
    @POST("attendance/beeAttendance")
    Observable<List<RankEntity>> getMonthBeeAttendance(@Query("isWeek") boolean isWeek, @Query("locationId") long locationId, @Query("startDate") String dateStart, @Query("endDate") String endDate);

    /**
     * The parameter named siftId still goes out as "shiftId"; the Java name has no effect on the
     * request.
     */
    @POST("attendance/rabbitMonthAttendance")
    Observable<List<RankEntity>> getMonthRabbitAttendance(@Query("isWeek") boolean isWeek, @Query("shiftId") long siftId, @Query("startDate") String dateStart, @Query("endDate") String endDate);

    @POST("attendance/snailMonthAttendance")
    Observable<List<RankEntity>> getMonthSnailAttendance(@Query("isWeek") boolean isWeek, @Query("shiftId") long siftId, @Query("startDate") String dateStart, @Query("endDate") String endDate);

    @POST("attendance/workhorseMonthAttendance")
    Observable<List<RankEntity>> getMonthHorseAttendance(@Query("isWeek") boolean isWeek, @Query("shiftId") long siftId, @Query("startDate") String dateStart, @Query("endDate") String endDate);

    /**
     * Every argument becomes a query value. For example, ("d", 2, 7, "t", 3) posts to
     * attendance/statisticsAttendanceDetail?date=d&findType=2&shiftId=7&type=t&locationId=3 with
     * an empty body.
     */
    @POST("attendance/statisticsAttendanceDetail")
    Observable<List<StatementDetailEntity>> getAttendanceDetail(@Query("date") String date, @Query("findType") int findtype, @Query("shiftId") long siftId, @Query("type") String type, @Query("locationId") long locationId);

    @POST("attendance/statisticsPersonAttendance")
    Observable<List<StatementDetailEntity>> getStatementPersonMoth(@Query("dateStart") String dateStart, @Query("dateEnd") String endDate, @Query("findType") int fintType, @Query("shiftId") long shiftId, @Query("type") String type, @Query("locationId") long locationId);

    /**
     * Same parameters as getStatementPersonMoth, except that userId takes the place of locationId,
     * so the rows are narrowed to one person.
     */
    @POST("attendance/personAttendance")
    Observable<List<StatementDetailEntity>> getStatementPersonMothDetail(@Query("dateStart") String dateStart, @Query("dateEnd") String endDate, @Query("findType") int fintType, @Query("shiftId") long shiftId, @Query("type") String type, @Query("userId") long userId);

    /**
     * The count comes back as a String to be parsed by the caller.
     */
    @POST("scheduling/countPublic")
    Observable<String> getCountPublic(@Query("startDate") String startDate, @Query("endDate") String endDate, @Query("locationId") long locationId);

    @POST("mine/findPageByType")
    Observable<StaticResourceEntity> getStaticResources(@Query("type") String type);

    /**
     * Form-encoded like login, so the password and code travel in the body. The three keys match
     * those of resetPassword, and only the path differs.
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<LoginResultEntity> regist(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * Unlike register and resetPassword, the mobile number goes in the query string here.
     */
    @POST("user/sendVerifyCode")
    Observable<VerifyCodeEntity> sendVerifyCode(@Query("mobile") String mobile, @Query("type") String type);

    @FormUrlEncoded
    @POST("user/resetPassword")
    Observable<LoginResultEntity> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("verifyCode") String verifyCode);

    /**
     * The only GET in the interface. The path is relative, so which file is fetched depends on the
     * base URL the Retrofit instance was built with.
     */
    @GET("version.json")
    Observable<VersionInfoEntity> getVersion();

    @POST("user/getProfile")
    Observable<UserEntity> getProfile();

    /**
     * The backSide argument is sent under the form key "reverse".
     */
    @FormUrlEncoded
    @POST("user/identify")
    Observable<JsonElement> identify(@Field("front") String front, @Field("reverse") String backSide);

    @POST("user/modifyProfile")
    Observable<JsonElement> modifyProfile(@Body RequestBody body);

    /**
     * Looks up staff for one date and one shift; shiftId is always sent, since it is a primitive.
     */
    @POST("scheduling/getStaffsWithShiftAndDate")
    Observable<List<StaffPerson>> getStaffWithShift(@Query("date") String date, @Query("shiftId") long shiftId);

    @POST("task/create")
    Observable<String> createTask(@Body RequestBody body);

    /**
     * For example, (1, 0, 2, 20) posts to task/list?type=1&statusType=0&page=2&size=20. The
     * meaning of each type and statusType value is decided by the server.
     */
    @POST("task/list")
    Observable<List<TaskListEntity>> getTaskList(@Query("type") int type, @Query("statusType") int statusType, @Query("page") int page, @Query("size") int size);

    @POST("clock/judgeIdentifier")
    Observable<String> judgeIdentifier();

    @POST("task/detail")
    Observable<TaskModeDetailEntity> getTaskDetailList(@Query("id") long id);

    /**
     * Both fields are primitives, so the form body always contains id and status.
     */
    @FormUrlEncoded
    @POST("task/status")
    Observable<String> changeTaskStatus(@Field("id") long id, @Field("status") int status);

    @POST("staff/authList")
    Observable<GroupListEntity> getAuthList();

    @POST("enterPrise/stayCompany")
    Observable<String> getStayComany();

    /**
     * This path has no controller prefix, unlike most others; it still resolves against the same
     * base.
     */
    @POST("createApply")
    Observable<JsonElement> creatApply(@Body RequestBody body);

    @POST("enterPrise/list")
    Observable<ChooseEnterpriseEntity> getEnterpriseList();

    @POST("enterPrise/quit")
    Observable<String> exitEnterprise(@Query("id") long id);

    /**
     * Joins the enterprise with the given id and returns its resulting state as an
     * EnterpriseStateEntity.
     */
    @POST("enterPrise/enterOrJoin")
    Observable<EnterpriseStateEntity> enterOrJoinEnterprise(@Query("id") long id);

    @POST("enterPrise/commit")
    Observable<CompanyEntity> createEnterprise(@Body RequestBody body);

    @POST("scheduling/getTemplateDetailMobile")
    Observable<List<ClassOrderEntity>> getTemplateDetail(@Query("formatId") long formatId);

    @POST("enterPrise/getCompanyExpire")
    Observable<EnterpriseManageEntity> getCompanyExpire();

    @POST("user/getDefultCompany")
    Observable<DefultCompanyEntity> getDefultCompany();

    @POST("message/unread")
    Observable<Integer> getUnreadMessageCount();

    /**
     * Quotes an order for a number of months and a user volume. addWeChatOrder and addAlipayOrder
     * take the same three values plus an invoiceId.
     */
    @POST("order/getOrder")
    Observable<OrderEntity> getOrder(@Query("totalMonth") int totalMonth, @Query("userVolume") int userVolume, @Query("renewal") boolean renewal);

    @POST("order/rechargeBuyList")
    Observable<List<RechargeListEntity>> rechargeBuyList(@Query("page") int page, @Query("size") int size);

    @POST("staff/delGroup")
    Observable<String> delGroup(@Query("groupId") long groupId);

    @POST("staff/delLocation")
    Observable<String> delLocation(@Query("id") long id);

    /**
     * Returns the shared PageListEntity wrapper rather than a bare list, so the paging data comes
     * from that wrapper type.
     */
    @POST("staff/locationList")
    Observable<PageListEntity<PlaceChooseEntity>> locationList(@Query("page") int page, @Query("size") int size);

    /**
     * The Java argument is called locationId, but it is sent under the query key "id".
     */
    @POST("staff/locationDefult")
    Observable<PlaceChooseEntity> locationDefult(@Query("id") long locationId);

    @POST("staff/locationEditInfo")
    Observable<LocationEditEntity> locationEditInfo(@Query("id") long locationId);

    @POST("staff/locationAddOrEdit")
    Observable<JsonElement> locationAddOrEdit(@Body RequestBody body);

    @POST("mine/adjustScheduling")
    Observable<String> adjustClass(@Body RequestBody body);

    @POST("staff/staffLook")
    Observable<StaffDetailEntity> staffLook(@Query("memberId") long memberId);

    @POST("staff/staffChoose")
    Observable<StaffChooseEntity> staffChoose();

    /**
     * The extra slash in the path simply adds another URL segment under the base.
     */
    @POST("scheduling/find/detail")
    Observable<LocationDefultSetting> locationDefultSetting(@Query("locationId") long locationId);

    @POST("scheduling/setting")
    Observable<String> schedulingSetting(@Body RequestBody body);

    @POST("attendance/generalStatistic")
    Observable<CountEntity> generalStatistic(@Query("isWeek") boolean isWeek, @Query("dateStart") String date, @Query("dateEnd") String endDate, @Query("locationId") long locationId);

    @POST("attendance/abnormalSituation")
    Observable<List<ExceptionEntity>> getAbnormalSituation(@Query("isWeek") boolean isWeek, @Query("dateStart") String date, @Query("dateEnd") String endDate, @Query("locationId") long locationId, @Query("page") int page, @Query("size") int size);

    @POST("staff/list")
    Observable<AllStaffEntity> getAllStaff();

    @POST("scheduling/getRoleNoneScheduling")
    Observable<List<ClassOrderEntity>> getSchdulingDataNew(@Query("date") String date);

    @POST("scheduling/getScheduling")
    Observable<List<ClassOrderEntity>> getSchedulingData(@Query("date") String date, @Query("locationId") long locationId);

    /**
     * Publishes the schedule for one location over the startDate–endDate range given as query
     * values.
     */
    @POST("scheduling/publishSchedulingDetails")
    Observable<String> pushScheduling(@Query("startDate") String startDate, @Query("endDate") String endDate, @Query("locationId") long locationId);

    /**
     * Applies a saved template, chosen by id, starting at the given date; saveTemplate creates
     * templates and deleteTemplate removes them by the same id.
     */
    @POST("scheduling/useTemplate")
    Observable<String> useTemplate(@Query("id") long templateId, @Query("date") String startDate);

    @POST("scheduling/saveTemplate")
    Observable<String> saveTemplate(@Query("date") String startDate, @Query("name") String templateName, @Query("locationId") long locationId);

    @POST("scheduling/deleteTemplate")
    Observable<String> deleteTemplate(@Query("id") long templateId);

    @POST("scheduling/getTemplate")
    Observable<List<TemplateListEntity>> getTemplate(@Query("locationId") long locationId);

    @POST("staff/staffAddOrEdit")
    Observable<JsonElement> staffAddOrEdit(@Body RequestBody body);

    @POST("scheduling/getDateScheduling")
    Observable<List<ExchangeClassEntity>> getExchangeClass(@Query("date") String date);

    /**
     * The argument is sent under the key "sdId".
     */
    @POST("scheduling/getAllowReplacePerson")
    Observable<List<PersonEntity>> getAllowReplacePerson(@Query("sdId") long sftId);

    /**
     * Overloaded with the next method: both post to the same path, and this one leaves
     * targetMemberId out of the URL altogether.
     */
    @POST("mine/switch/next")
    Observable<String> adjustBanci(@Query("currentShiftId") int currentShiftId, @Query("date") String date, @Query("targetShiftId") int targetShiftId, @Query("type") int type);

    /**
     * Same as the previous overload, plus targetMemberId. As a primitive int it is always sent, so
     * it cannot be dropped by passing null.
     */
    @POST("mine/switch/next")
    Observable<String> adjustBanci(@Query("currentShiftId") int currentShiftId, @Query("date") String date, @Query("targetShiftId") int targetShiftId, @Query("type") int type, @Query("targetMemberId") int targetMemberId);

    /**
     * The key "currentShaiftId" is sent verbatim, so its spelling has to match what the server
     * reads.
     */
    @POST("mine/getReplaceableScheduling")
    Observable<List<ClassOrderItemEntity>> getReplaceableScheduling(@Query("date") String date, @Query("currentShaiftId") long currentShaiftId);

    /**
     * Query keys are case-sensitive and sent as written, so this request carries "Id" with a
     * capital I.
     */
    @POST("mine/confirmScheduling")
    Observable<String> sureShift(@Query("Id") long id, @Query("type") int type);

    /**
     * Uses the PageListEntity wrapper; myApply below returns a bare list of the same item type.
     */
    @POST("mine/applyHistory")
    Observable<PageListEntity<MyApplyItemEntity>> applyHistory(@Query("page") int page, @Query("size") int size);

    @POST("user/bindMobile")
    Observable<JsonElement> bindMobile(@Query("mobile") String mobile, @Query("verifyCode") String verifyCode);

    @POST("user/changeMobile")
    Observable<JsonElement> changeMobile(@Query("mobile") String mobile, @Query("verifyCode") String verifyCode);

    @POST("staff/staffEditInfo")
    Observable<StaffEditEntity> staffEditInfo(@Query("memberId") long memberId);

    @POST("message/replyList")
    Observable<MessageReplyTotalEntity> messagerReplyList(@Query("id") long sourceId, @Query("page") int page, @Query("size") int size);

    @POST("message/reply")
    Observable<JsonElement> messageReply(@Body RequestBody body);

    @POST("staff/locationGroupAndScheduling")
    Observable<List<ClassGroupEntity>> getGroupAndScheduling();

    @POST("staff/groupAddOrEdit")
    Observable<JsonElement> groupAddOrEdit(@Body RequestBody body);

    @POST("staff/groupEditInfo")
    Observable<GroupEditEntity> groupEditInfo(@Query("groupId") long groupId);

    /**
     * The whole ordering travels as one query value, and Retrofit URL-encodes any reserved
     * characters in it.
     */
    @POST("staff/groupSort")
    Observable<JsonElement> groupSort(@Query("idSort") String idSort);

    /**
     * Unlike groupAddOrEdit and locationAddOrEdit, the reply here is decoded into a typed
     * GroupSchedulingEntity rather than left as a JsonElement.
     */
    @POST("staff/shiftAddOrEdit")
    Observable<GroupSchedulingEntity> shiftAddOrEdit(@Body RequestBody body);

    @POST("staff/shiftDelete")
    Observable<JsonElement> shiftDelete(@Query("id") long id);

    @POST("rulesProfessionalIntegration/list")
    Observable<List<IntergrationEntity>> getIntergrationScore();

    /**
     * Takes the same arguments as addAlipayOrder; only the path differs, and both decode the reply
     * into a PayOrderEntity.
     */
    @POST("order/addWeChatOrder")
    Observable<PayOrderEntity> addWeChatOrder(@Query("totalMonth") int totalMonth, @Query("userVolume") int userVolume, @Query("invoiceId") long invoiceId, @Query("renewal") boolean renewal);

    @POST("order/addAlipayOrder")
    Observable<PayOrderEntity> addAlipayOrder(@Query("totalMonth") int totalMonth, @Query("userVolume") int userVolume, @Query("invoiceId") long invoiceId, @Query("renewal") boolean renewal);

    @POST("attendance/getMyIntegrationScoreInfo")
    Observable<List<CareerPointsEntity>> getCareerPoints(@Query("page") int page, @Query("size") int size);

    /**
     * The converter must be able to turn the reply into a Long.
     */
    @POST("order/invoice")
    Observable<Long> getInvoice(@Body RequestBody body);

    @POST("staff/addManger")
    Observable<String> addManger(@Body RequestBody body);

    @POST("staff/findCompanyInvitePeople")
    Observable<List<StaffPerson>> findCompanyInvitePeople();

    /**
     * The reply is decoded as a Boolean.
     */
    @POST("enterPrise/getTwoWeekCompanyExpire")
    Observable<Boolean> getTwoWeekCompanyExpire();

    @POST("scheduling/getShift")
    Observable<List<ClassOrderItemEntity>> getAdjustableScheduling();

    @POST("scheduling/history")
    Observable<List<HistorySchedulingEntity>> getSchedulingHistory(@Query("memberId") long memberId, @Query("page") int page, @Query("size") int size);

    @POST("message/messageLocationList")
    Observable<List<MessageTypeEntity>> messageClassify();

    @POST("attendance/attendanceCount")
    Observable<List<MyAttendanceItem>> myAttendance(@Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    @POST("mine/getDefaultLocation")
    Observable<PlaceChooseEntity> getDefaultLocation();

    @POST("scheduling/createScheduling")
    Observable<String> createScheduling(@Body RequestBody body);

    @POST("staff/groupList")
    Observable<List<GroupEntity>> groupList(@Query("locationId") long locationId);

    /**
     * The result type is spelled out in full because the imported RankEntity is a different class
     * from another package. shiftId is a boxed Long, so passing null leaves it out of the URL.
     */
    @POST("attendance/rankResponse")
    Observable<com.gardevik.scheduling.entity.statistcs.RankEntity> getOhterRankDay(@Query("isWeek") boolean isWeek, @Query("shiftId") Long shiftId, @Query("dateStart") String date, @Query("dateEnd") String endDate, @Query("locationId") long locationId);

    /**
     * Also uses the statistics RankEntity and a nullable Long shiftId; takes a single date where
     * getOhterRankDay takes a date range.
     */
    @POST("attendance/rankDayResponse")
    Observable<com.gardevik.scheduling.entity.statistcs.RankEntity> getRankDay(@Query("shiftId") Long shiftId, @Query("date") String date, @Query("locationId") long locationId);

    /**
     * Daily rankings: the rabbit, snail and workhorse variants take shiftId and date, while
     * getBeeAttendance takes locationId instead.
     */
    @POST("attendance/rabbitAttendance")
    Observable<List<RankEntity>> getRabbitAttendance(@Query("shiftId") long shiftId, @Query("date") String date);

    @POST("attendance/snailAttendance")
    Observable<List<RankEntity>> getSnailAttendance(@Query("shiftId") long shiftId, @Query("date") String date);

    @POST("attendance/workhorseAttendance")
    Observable<List<RankEntity>> getHorseAttendance(@Query("shiftId") long shiftId, @Query("date") String date);

    @POST("attendance/beenDayAttendance")
    Observable<List<RankEntity>> getBeeAttendance(@Query("locationId") long locationId, @Query("date") String date);

    /**
     * The clock rankings are keyed by schedulingId rather than shiftId.
     */
    @POST("clock/rabbitRankClock")
    Observable<List<RankEntity>> getRabbitRankClock(@Query("schedulingId") long schedulingId, @Query("date") String date);

    @POST("clock/snailRankClock")
    Observable<List<RankEntity>> getSnailRankClock(@Query("schedulingId") long schedulingId, @Query("date") String date);

    @POST("clock/workhorseRankClock")
    Observable<List<RankEntity>> getWorkhorseRankClock(@Query("schedulingId") long schedulingId, @Query("date") String date);


    @POST("mine/chooseScheduling")
    Observable<String> applyCanChooseClass(@Query("schedulingId") long id);

    @POST("message/deleteMessage")
    Observable<String> delMessage(@Query("messageId") long messageId);

    @POST("attendance/schedulingList")
    Observable<List<AttendanceScoreEntity>> markAttendanceList();

    /**
     * score is always sent, but a null type or remark is left out of the query string.
     */
    @POST("attendance/markScore")
    Observable<JsonElement> markAttendance(@Query("type") String type, @Query("id") long id, @Query("score") int score, @Query("remark") String remark);

    /**
     * Applies one score and remark in a single call, without any id.
     */
    @POST("attendance/markScoreAll")
    Observable<JsonElement> markScoreAll(@Query("score") int score, @Query("remark") String remark);

    @POST("attendance/list")
    Observable<List<AttendanceDetailEntity>> myAttendanceDetail(@Query("id") long id, @Query("type") String type, @Query("findType") int findType, @Query("dateStart") String dateStart, @Query("dateEnd") String dateEnd);

    /**
     * isMonth is sent as true or false. getMyTaskInfo below takes the same query minus locationId.
     */
    @POST("attendance/getTaskInfo")
    Observable<List<TaskStatisticDetailEntity>>   getStatementTaskDetail(@Query("type") int type, @Query("locationId") long locationId, @Query("date") String date, @Query("isMonth") boolean isMonth);

    @POST("attendance/getMyTaskInfo")
    Observable<List<TaskStatisticDetailEntity>> getMyTaskInfo(@Query("type") int type, @Query("date") String date, @Query("isMonth") boolean isMonth);


    @POST("mine/scheduling")
    Observable<List<MySchedulingEntity>> myScheduling(@Query("page") int page, @Query("size") int size);

    @POST("mine/getChooseableScheduling")
    Observable<List<MySchedulingEntity>> canChooseBanci(@Query("locationId") long location);

    @POST("scheduling/replay")
    Observable<String> replayBanci(@Query("schedulingId") long id, @Query("memberId") long memberId);

    @POST("scheduling/deletedScheduling")
    Observable<String> deleteBanci(@Query("id") long id, @Query("shiftId") long shiftId);

    /**
     * The pretreatment argument is sent under the key "history". myAudit uses the same query keys
     * but a different path.
     */
    @POST("mine/myApply")
    Observable<List<MyApplyItemEntity>> myApply(@Query("type") String type, @Query("page") int page, @Query("size") int size, @Query("history") int pretreatment);

    @POST("mine/myCheck")
    Observable<List<MyApplyItemEntity>> myAudit(@Query("type") String type, @Query("page") int page, @Query("size") int size, @Query("history") int pretreatment);

    @POST("mine/auditHistory")
    Observable<PageListEntity<MyApplyItemEntity>> auditHistory(@Query("page") int page, @Query("size") int size);

    /**
     * auditRemark is sent as "notes" and agreeOrDisagree as "agree"; the integer encoding of the
     * decision is defined by the server.
     */
    @POST("mine/check")
    Observable<JsonElement> auditApply(@Query("id") long id, @Query("notes") String auditRemark, @Query("agree") int agreeOrDisagree);

    @POST("task/modifyTask")
    Observable<String> modifyTask(@Body RequestBody body);

    @POST("task/taskDelete")
    Observable<String> taskDelete(@Query("id") long id);

    @POST("task/stopTask")
    Observable<String> stopTask(@Query("id") long id);

    /**
     * Returns the task counts for the given type in a TaskCountEntity.
     */
    @POST("task/countTask")
    Observable<TaskCountEntity> getTaskCount(@Query("type") int type);

    @POST("task/markTask")
    Observable<String> taskScore(@Body RequestBody body);

    @POST("task/history")
    Observable<List<HistoryTaskEntity>> getTaskHistory(@Query("performerId") long id, @Query("page") int page, @Query("size") int size);


    @POST("mine/getUpdateVersion")
    Observable<VersionInfoEntity> getClientVersion();

    /**
     * Returns an UploadTokenEntity; no request parameters are sent.
     */
    @POST("attachment/upload/alioos")
    Observable<UploadTokenEntity> getUploadOssToken();

    @POST("message/creat")
    Observable<JsonElement> createMessage(@Body RequestBody body);

    @POST("task/reply")
    Observable<String> taskReply(@Body RequestBody body);

    @POST("mine/customerList")
    Observable<List<ServicePersonEntity>> getServicePersons();

    /**
     * Returns the raw JsonElement reply; the call sends no parameters.
     */
    @POST("user/logout")
    Observable<JsonElement> logout();

    @POST("getApplyTypes")
    Observable<List<ApplyTypeEntity>> getApplyTypes();

    /**
     * The count arrives as a String to be parsed by the caller.
     */
    @POST("task/countUnConformTask")
    Observable<String> getTaskNum();

    @POST("task/getTotal")
    Observable<TaskStatisticsEntity> getTaskStatistics();

    @POST("clock/clockInfo")
    Observable<List<ClockItemEntity>> clockInfo(@Query("date") String date, @Query("locationId") long locationId);

    @POST("mine/identifierApplication")
    Observable<Boolean> identifierApplication();

    /**
     * The identifier and reason are both query values, and either one is omitted if null.
     */
    @POST("mine/identifierApply")
    Observable<String> changeDevice(@Query("identifier") String identifier, @Query("reason") String reason);

    /**
     * Sends clockTaskType, the record id and a reason as query values.
     */
    @POST("clock/fillCardApply")
    Observable<String> applyFillCard(@Query("clockTaskType") String clockTaskType, @Query("id") long id, @Query("reason") String reason);

    @POST("clock/updateClock")
    Observable<String> updateClock(@Query("id") long id, @Query("clockTaskType") String clockTaskType);

    @POST("mine/countApplyCheck")
    Observable<PendingNumberEntity> getPendingNumber();

    @POST("mine/countMyApply")
    Observable<NumEntity> getCountMyApply();

    @POST("mine/countMyCheck")
    Observable<NumEntity> getCountMyCheck();

    @POST("mine/countChooseAbleScheduling")
    Observable<String> getChooseableScheduling(@Query("locationId") long locationId);

    /**
     * Both arguments are primitives, so id and type are always present in the URL.
     */
    @POST("mine/setPendingReaded")
    Observable<JsonElement> setPendingReaded(@Query("id") long id, @Query("type") int type);

    /**
     * Form-encoded like login; the single long field is always included.
     */
    @FormUrlEncoded
    @POST("message/readMessage")
    Observable<String> readMessage(@Field("messageId") long id);

    /**
     * Returns the resulting list of clock entries for the date and location.
     */
    @POST("clock/createDefaultClock")
    Observable<List<ClockItemEntity>> createDefaultClock(@Query("date") String date, @Query("locationId") long locationId);

    /**
     * Takes the same date and location query as createDefaultClock and returns a Boolean.
     */
    @POST("clock/defaultClockInfo")
    Observable<Boolean> isCandefualtClock(@Query("date") String date, @Query("locationId") long locationId);
}
