package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's handlers for scheduling, shifts, templates.
 * <p>
 * Collection "schedulings": one record per staff member (or one vacant slot) on one date:
 * {objectId, companyId, locationId, userId (the staff member's user objectId, the app's staff id; absent
 * while vacant), date "yyyy-MM-dd", type (1 normal, 2 field, 3 temporary, 4 vacant), shiftId
 * (shifts.objectId; 0 for types 2/3), groupId, name, defaultScheduling, workStart, workEnd, restStart,
 * restEnd (epoch ms on that date), rest, address, longitude, latitude, explain, publish, comfirm}.
 * Read here: "shifts" {objectId, groupId, name, workStart, workEnd, restStart, restEnd, rest} (only
 * their time of day counts), "groups" {objectId, locationId, name, managerId (a userId)}, "members".
 * A location's settings (scheduling/setting) are "schedulingSettings" {locationId, weekday (1 Monday …
 * 7 Sunday: the first day of its weeks), start, end, workingHour, restTime, defaultScore,
 * defaultScheduling, shiftStartTime, shiftEndTime, coercePhoto}; a location without them has
 * defaults(). Also kept here: "templates" {objectId, companyId, locationId, name, createDate,
 * createrName, date (first day), entries [schedulings without ids, plus day 0-6]}.
 * Adjust (type 9), swap (8) and vacant-claim (11) requests are ApplyHandlers' "applies" records, audited
 * there, plus schedulingDetailId, date, targetShiftId | targetSchedulingDetailId; decided() carries out
 * an agreed one.
 */
final class SchedulingHandlers {
    private static final String DAY = "yyyy-MM-dd";

    private SchedulingHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("scheduling/getScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                return week(server, req.id("locationId"), req.str("date"), false);
            }
        });
        server.on("scheduling/getRoleNoneScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                // Staff see the published schedule of their own location.
                return week(server, locationOf(member(server, req)), req.str("date"), true);
            }
        });
        server.on("scheduling/countPublic", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                return new JsonPrimitive(String.valueOf(unpublished(server, req).size()));
            }
        });
        server.on("scheduling/publishSchedulingDetails", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                List<JsonObject> records = unpublished(server, req);
                if (records.isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "当前没有新排班");
                }
                for (JsonObject record : records) {
                    record.addProperty("publish", true);
                }
                return new JsonPrimitive("发布成功，共" + records.size() + "个排班");
            }
        });
        server.on("scheduling/getAllowReplacePerson", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                JsonObject record = record(server, req.id("sdId"));
                // Staff of the location who have no shift on that date.
                JsonArray persons = new JsonArray();
                for (JsonObject member : staffOf(server, record.get("companyId").getAsLong(), record.get("locationId").getAsLong())) {
                    if (server.store.find("schedulings", "userId", uid(member), "date", str(record, "date")).isEmpty()) {
                        JsonObject person = new JsonObject();
                        person.add("objectId", member.get("userId"));
                        person.addProperty("name", name(server, member));
                        persons.add(person);
                    }
                }
                return persons;
            }
        });
        server.on("scheduling/replay", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                JsonObject record = record(server, req.id("schedulingId"));
                if (started(record)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该排班已开始无法顶班");
                }
                JsonObject member = staff(server, record.get("companyId").getAsLong(), req.id("memberId"));
                record.add("userId", member.get("userId"));
                record.addProperty("comfirm", false);
                return null;
            }
        });
        server.on("scheduling/deletedScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                JsonObject record = record(server, req.id("id"));
                if (record.get("shiftId").getAsLong() != req.id("shiftId")) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "排班不存在");
                }
                if (bool(record, "publish") && started(record)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该排班已开始无法删除");
                }
                server.store.remove("schedulings", record);
                return null;
            }
        });
        server.on("scheduling/createScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = manager(server, req);
                int type = Integer.parseInt(req.str("type"));
                JsonObject base = new JsonObject();
                base.add("companyId", me.get("companyId"));
                base.addProperty("locationId", req.id("locationId"));
                base.addProperty("date", day(req.str("date")));
                base.addProperty("type", type);
                base.addProperty("publish", false);
                base.addProperty("comfirm", false);
                if (type == 1 || type == 4) {
                    JsonObject shift = server.store.first("shifts", "objectId", req.id("schedulingId"));
                    if (shift == null) {
                        throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "班次不存在");
                    }
                    takeShift(base, shift);
                } else {
                    base.addProperty("shiftId", 0);
                    base.addProperty("name", req.opt("name") != null ? req.opt("name") : type == 2 ? "外勤" : "临时班次");
                    base.addProperty("defaultScheduling", false);
                    base.addProperty("workStart", at(str(base, "date"), req.id("workStart")));
                    base.addProperty("workEnd", at(str(base, "date"), req.id("workEnd")));
                    base.addProperty("rest", false);
                    for (String field : new String[]{"address", "longitude", "latitude", "explain"}) {
                        base.add(field, req.params.get(field));
                    }
                }
                if (type == 4) {
                    server.store.put("schedulings", base);
                    return null;
                }
                List<JsonObject> members = new ArrayList<>();
                for (String staffId : req.str("staffIds").split(",")) {
                    JsonObject member = staff(server, me.get("companyId").getAsLong(), Long.parseLong(staffId.trim()));
                    if (type == 1 && !server.store.find("schedulings", "userId", uid(member), "date", str(base, "date"), "shiftId", base.get("shiftId").getAsLong()).isEmpty()) {
                        throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, name(server, member) + "当天已有该班次");
                    }
                    members.add(member);
                }
                for (JsonObject member : members) {
                    JsonObject record = base.deepCopy();
                    record.add("userId", member.get("userId"));
                    server.store.put("schedulings", record);
                }
                return null;
            }
        });
        server.on("scheduling/getStaffsWithShiftAndDate", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = manager(server, req);
                JsonObject shift = server.store.first("shifts", "objectId", req.id("shiftId"));
                JsonObject group = shift == null ? null : server.store.first("groups", "objectId", shift.get("groupId").getAsLong());
                if (group == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "班次不存在");
                }
                // Staff of the shift's location who are not on this shift that day yet.
                JsonArray persons = new JsonArray();
                for (JsonObject member : staffOf(server, me.get("companyId").getAsLong(), group.get("locationId").getAsLong())) {
                    if (server.store.find("schedulings", "userId", uid(member), "date", day(req.str("date")), "shiftId", id(shift)).isEmpty()) {
                        persons.add(server.person(member));
                    }
                }
                return persons;
            }
        });
        server.on("staff/authList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                // Staff of the groups this member manages.
                JsonArray staff = new JsonArray();
                for (JsonObject group : server.store.find("groups", "managerId", uid(me))) {
                    for (JsonObject member : server.store.find("members", "groupId", id(group), "joined", true)) {
                        staff.add(server.person(member));
                    }
                }
                JsonObject list = new JsonObject();
                list.add("staff", staff);
                return list;
            }
        });
        server.on("staff/locationGroupAndScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonArray groups = new JsonArray();
                for (JsonObject group : server.store.find("groups", "locationId", locationOf(member(server, req)))) {
                    JsonObject entity = group.deepCopy();
                    JsonArray shifts = new JsonArray();
                    for (JsonObject shift : server.store.find("shifts", "groupId", id(group))) {
                        shifts.add(shift);
                    }
                    entity.add("scheduling", shifts);
                    groups.add(entity);
                }
                return groups;
            }
        });
        server.on("scheduling/saveTemplate", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = manager(server, req);
                long locationId = req.id("locationId");
                String first = day(req.str("date"));
                JsonArray entries = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    for (JsonObject record : server.store.find("schedulings", "locationId", locationId, "date", plus(first, i))) {
                        JsonObject entry = record.deepCopy();
                        for (String field : new String[]{"objectId", "date", "publish", "comfirm"}) {
                            entry.remove(field);
                        }
                        entry.addProperty("day", i);
                        entries.add(entry);
                    }
                }
                if (entries.size() == 0) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该周没有排班");
                }
                JsonObject template = new JsonObject();
                template.add("companyId", me.get("companyId"));
                template.addProperty("locationId", locationId);
                template.addProperty("name", req.str("name"));
                template.addProperty("date", first);
                template.addProperty("createDate", format(Calendar.getInstance()));
                template.addProperty("createrName", name(server, me));
                template.add("entries", entries);
                server.store.put("templates", template);
                return null;
            }
        });
        server.on("scheduling/getTemplate", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                JsonArray list = new JsonArray();
                for (JsonObject template : server.store.find("templates", "locationId", req.id("locationId"))) {
                    JsonObject row = new JsonObject();
                    row.add("id", template.get("objectId"));
                    for (String field : new String[]{"name", "createDate", "createrName"}) {
                        row.add(field, template.get(field));
                    }
                    list.add(row);
                }
                return list;
            }
        });
        server.on("scheduling/getTemplateDetailMobile", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                JsonObject template = template(server, req.id("formatId"));
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement entry : template.getAsJsonArray("entries")) {
                    JsonObject record = entry.getAsJsonObject().deepCopy();
                    record.addProperty("date", plus(str(template, "date"), record.get("day").getAsInt()));
                    records.add(record);
                }
                return days(server, str(template, "date"), records);
            }
        });
        server.on("scheduling/useTemplate", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                JsonObject template = template(server, req.id("id"));
                String first = weekStart(server, template.get("locationId").getAsLong(), req.str("date"));
                int added = 0;
                for (JsonElement entry : template.getAsJsonArray("entries")) {
                    JsonObject record = entry.getAsJsonObject().deepCopy();
                    record.addProperty("date", plus(first, record.remove("day").getAsInt()));
                    for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
                        record.addProperty(field, at(str(record, "date"), record.get(field).getAsLong()));
                    }
                    // A member who already has this shift that day keeps it once.
                    if (record.has("userId") && !server.store.find("schedulings", "userId", record.get("userId").getAsLong(),
                            "date", str(record, "date"), "shiftId", record.get("shiftId").getAsLong()).isEmpty()) {
                        continue;
                    }
                    record.addProperty("publish", false);
                    record.addProperty("comfirm", false);
                    server.store.put("schedulings", record);
                    added++;
                }
                return new JsonPrimitive("应用成功，新增" + added + "个排班");
            }
        });
        server.on("scheduling/deleteTemplate", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                manager(server, req);
                server.store.remove("templates", template(server, req.id("id")));
                return null;
            }
        });
        server.on("scheduling/find/detail", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                JsonObject setting = server.store.first("schedulingSettings", "locationId", req.id("locationId"));
                return setting != null ? setting : defaults(req.id("locationId"));
            }
        });
        server.on("scheduling/setting", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = manager(server, req);
                if (me.get("roleRange").getAsInt() < 2) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "你无权限操作");
                }
                if (server.store.first("locations", "objectId", req.id("locationId"), "companyId", me.get("companyId").getAsLong()) == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "位置不存在");
                }
                JsonObject setting = server.store.first("schedulingSettings", "locationId", req.id("locationId"));
                if (setting == null) {
                    setting = server.store.put("schedulingSettings", new JsonObject());
                }
                for (String field : new String[]{"locationId", "weekday", "start", "end", "workingHour", "restTime", "defaultScore", "defaultScheduling", "coercePhoto"}) {
                    req.str(field);
                    setting.add(field, req.params.get(field));
                }
                setting.add("shiftStartTime", req.params.get("shiftStartTime"));
                setting.add("shiftEndTime", req.params.get("shiftEndTime"));
                return null;
            }
        });
        server.on("mine/scheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject record : server.store.find("schedulings", "userId", uid(me), "publish", true)) {
                    if (str(record, "date").compareTo(format(Calendar.getInstance())) >= 0) {
                        mine.add(record);
                    }
                }
                return Store.page(byDate(server, me, mine, false), Integer.parseInt(req.str("page")), Integer.parseInt(req.str("size")));
            }
        });
        server.on("mine/confirmScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                own(server, req, req.id("Id")).addProperty("comfirm", true);
                return null;
            }
        });
        server.on("scheduling/getShift", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonArray shifts = new JsonArray();
                for (JsonObject group : server.store.find("groups", "locationId", locationOf(member(server, req)))) {
                    for (JsonObject shift : server.store.find("shifts", "groupId", id(group))) {
                        shifts.add(shift);
                    }
                }
                return shifts;
            }
        });
        server.on("scheduling/getDateScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                // Colleagues of my location with their published shifts that day.
                Map<Long, JsonArray> byMember = new LinkedHashMap<>();
                for (JsonObject record : server.store.find("schedulings", "locationId", locationOf(me), "date", day(req.str("date")), "publish", true)) {
                    if (record.has("userId") && record.get("userId").getAsLong() != uid(me)) {
                        if (!byMember.containsKey(record.get("userId").getAsLong())) {
                            byMember.put(record.get("userId").getAsLong(), new JsonArray());
                        }
                        JsonObject detail = new JsonObject();
                        detail.add("objectId", record.get("objectId"));
                        detail.add("name", record.get("name"));
                        byMember.get(record.get("userId").getAsLong()).add(detail);
                    }
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, JsonArray> entry : byMember.entrySet()) {
                    JsonObject staff = new JsonObject();
                    staff.addProperty("name", name(server, staff(server, me.get("companyId").getAsLong(), entry.getKey())));
                    JsonObject row = new JsonObject();
                    row.add("staffResponse", staff);
                    row.add("schedulingDetailBaseList", entry.getValue());
                    list.add(row);
                }
                return list;
            }
        });
        server.on("mine/adjustScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject record = own(server, req, req.id("schedulingDetailId"));
                if (requestStatus(server, record, 8, me) == 0 || requestStatus(server, record, 9, me) == 0) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该班次已在申请中");
                }
                if (started(record)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该排班已开始无法调班");
                }
                int type = Integer.parseInt(req.str("type"));
                String date = day(req.str("date"));
                JsonObject apply;
                if (type == 8) {
                    JsonObject target = record(server, req.id("targetSchedulingDetailId"));
                    if (!target.has("userId") || !str(target, "date").equals(date)) {
                        throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "所选班次不可换班");
                    }
                    apply = request(server, me, record, type, describe(target));
                    apply.addProperty("replaceName", name(server, staff(server, me.get("companyId").getAsLong(), target.get("userId").getAsLong())));
                    apply.add("targetSchedulingDetailId", target.get("objectId"));
                } else {
                    JsonObject shift = server.store.first("shifts", "objectId", req.id("targetShiftId"));
                    if (shift == null) {
                        throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "班次不存在");
                    }
                    JsonObject target = new JsonObject();
                    target.addProperty("date", date);
                    takeShift(target, shift);
                    apply = request(server, me, record, type, describe(target));
                    apply.add("targetShiftId", shift.get("objectId"));
                }
                apply.addProperty("date", date);
                return null;
            }
        });
        server.on("mine/countChooseAbleScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                return new JsonPrimitive(String.valueOf(vacant(server, req.id("locationId")).size()));
            }
        });
        server.on("mine/getChooseableScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonArray days = new JsonArray();
                for (JsonObject day : byDate(server, member(server, req), vacant(server, req.id("locationId")), false)) {
                    days.add(day);
                }
                return days;
            }
        });
        server.on("mine/chooseScheduling", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject record = record(server, req.id("schedulingId"));
                if (record.get("type").getAsInt() != 4 || record.has("userId")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该班次不是空缺班");
                }
                if (requestStatus(server, record, 11, me) == 0) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该空缺班已申请");
                }
                request(server, me, record, 11, null);
                return null;
            }
        });
        server.on("scheduling/history", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject staff = staff(server, me.get("companyId").getAsLong(), req.id("memberId"));
                List<JsonObject> past = new ArrayList<>();
                for (JsonObject record : server.store.find("schedulings", "userId", uid(staff), "publish", true)) {
                    if (str(record, "date").compareTo(format(Calendar.getInstance())) <= 0) {
                        past.add(record);
                    }
                }
                return Store.page(byDate(server, staff, past, true), Integer.parseInt(req.str("page")), Integer.parseInt(req.str("size")));
            }
        });
    }

    /**
     * The member's published records up to today (history) or after it, one entry per date, latest
     * first, as staff/staffLook sends them (StaffDetailEntity: date and its scheduling list).
     */
    static JsonArray byDay(SchedulingServer server, JsonObject member, boolean history) {
        String today = format(Calendar.getInstance());
        Map<String, JsonArray> days = new TreeMap<>(Collections.<String>reverseOrder());
        for (JsonObject record : server.store.find("schedulings", "companyId", member.get("companyId"), "userId", uid(member), "publish", true)) {
            String date = str(record, "date");
            if (date.compareTo(today) <= 0 == history) {
                if (!days.containsKey(date)) {
                    days.put(date, new JsonArray());
                }
                JsonObject item = new JsonObject();
                for (String field : new String[]{"name", "workStart", "workEnd", "rest", "restStart", "restEnd"}) {
                    item.add(field, record.get(field));
                }
                if (history) {
                    attendance(server, record, item, "attendance");
                }
                days.get(date).add(item);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", entry.getKey());
            day.add("scheduling", entry.getValue());
            list.add(day);
        }
        return list;
    }

    /**
     * The settings of a location until scheduling/setting stores its own: weeks from Monday, open
     * all day, 8 working hours, 60 minutes of rest, score 8, no default shift, no forced photo.
     */
    private static JsonObject defaults(long locationId) {
        JsonObject setting = new JsonObject();
        setting.addProperty("locationId", locationId);
        setting.addProperty("weekday", 1);
        setting.addProperty("start", "00:00:00");
        setting.addProperty("end", "23:59:59");
        setting.addProperty("workingHour", 8);
        setting.addProperty("restTime", 60);
        setting.addProperty("defaultScore", 8);
        setting.addProperty("defaultScheduling", false);
        setting.addProperty("coercePhoto", false);
        return setting;
    }

    // ---- who asks ----

    private static JsonObject member(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        return server.currentMember(req.user(), SchedulingServer.BAD_REQUEST, "请先进入企业");
    }

    /** Only principals and administrators (role 1 and up) arrange shifts. */
    private static JsonObject manager(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        JsonObject member = member(server, req);
        if (member.get("roleRange").getAsInt() < 1) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "你无权限操作");
        }
        return member;
    }

    /** The member's default location, else own location, else 0. */
    private static long locationOf(JsonObject member) {
        String field = member.has("defaultLocationId") ? "defaultLocationId" : "locationId";
        return member.has(field) ? member.get(field).getAsLong() : 0;
    }

    private static List<JsonObject> staffOf(SchedulingServer server, long companyId, long locationId) {
        return server.store.find("members", "companyId", companyId, "locationId", locationId, "joined", true);
    }

    /** The company's joined member whose user is the staff id, or a refusal. */
    private static JsonObject staff(SchedulingServer server, long companyId, long userId) throws SchedulingServer.Fail {
        JsonObject member = server.store.first("members", "userId", userId, "companyId", companyId, "joined", true);
        if (member == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "人员不存在");
        }
        return member;
    }

    private static String name(SchedulingServer server, JsonObject member) {
        JsonObject user = member == null ? null : server.store.first("users", "objectId", member.get("userId").getAsLong());
        return user == null ? "" : str(user, "name");
    }

    // ---- records ----

    private static JsonObject record(SchedulingServer server, long id) throws SchedulingServer.Fail {
        JsonObject record = server.store.first("schedulings", "objectId", id);
        if (record == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "排班不存在");
        }
        return record;
    }

    private static JsonObject own(SchedulingServer server, SchedulingServer.Req req, long id) throws SchedulingServer.Fail {
        JsonObject record = record(server, id);
        if (!record.has("userId") || record.get("userId").getAsLong() != uid(member(server, req))) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "这不是你的排班");
        }
        return record;
    }

    private static JsonObject template(SchedulingServer server, long id) throws SchedulingServer.Fail {
        JsonObject template = server.store.first("templates", "objectId", id);
        if (template == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "模板不存在");
        }
        return template;
    }

    private static List<JsonObject> unpublished(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        String start = day(req.str("startDate"));
        String end = day(req.str("endDate"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : server.store.find("schedulings", "locationId", req.id("locationId"), "publish", false)) {
            if (str(record, "date").compareTo(start) >= 0 && str(record, "date").compareTo(end) <= 0) {
                found.add(record);
            }
        }
        return found;
    }

    /** Published vacant slots of the location from today on that nobody holds yet. */
    private static List<JsonObject> vacant(SchedulingServer server, long locationId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : server.store.find("schedulings", "locationId", locationId, "type", 4, "publish", true)) {
            if (!record.has("userId") && str(record, "date").compareTo(format(Calendar.getInstance())) >= 0) {
                found.add(record);
            }
        }
        return found;
    }

    /** Gives the record the shift's name, group and times of day (on the record's date). */
    private static void takeShift(JsonObject record, JsonObject shift) {
        record.add("shiftId", shift.get("objectId"));
        record.add("groupId", shift.get("groupId"));
        record.add("name", shift.get("name"));
        record.addProperty("defaultScheduling", "默认班次".equals(str(shift, "name")));
        record.add("rest", shift.get("rest"));
        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
            record.addProperty(field, at(str(record, "date"), shift.has(field) && !shift.get(field).isJsonNull() ? shift.get(field).getAsLong() : 0));
        }
    }

    /** A pending "applies" record (ApplyHandlers' shape) of the member about the scheduling record. */
    private static JsonObject request(SchedulingServer server, JsonObject me, JsonObject record, int type, String applyScheduling) {
        JsonObject kind = server.store.first("applyTypes", "type", type);
        JsonObject applyType = new JsonObject();
        applyType.add("name", kind.get("name"));
        applyType.addProperty("type", type);
        JsonObject location = server.store.first("locations", "objectId", record.get("locationId").getAsLong());
        JsonObject apply = new JsonObject();
        apply.add("companyId", me.get("companyId"));
        apply.add("applicantId", me.get("objectId"));
        apply.add("category", kind.get("category"));
        apply.add("applyType", applyType);
        apply.addProperty("status", 0);
        apply.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis()));
        apply.add("start", record.get("workStart"));
        apply.add("end", record.get("workEnd"));
        apply.addProperty("duration", (record.get("workEnd").getAsLong() - record.get("workStart").getAsLong()) / 60000);
        apply.add("location", location == null ? null : location.get("name"));
        apply.addProperty("currentScheduling", describe(record));
        apply.addProperty("applyScheduling", applyScheduling);
        apply.addProperty("applicantRead", true);
        apply.add("readBy", new JsonArray());
        apply.add("schedulingDetailId", record.get("objectId"));
        return server.store.put("applies", apply);
    }

    /** Status of the member's last request of the type about the record, -1 when there is none. */
    private static int requestStatus(SchedulingServer server, JsonObject record, int type, JsonObject member) {
        int status = -1;
        for (JsonObject apply : server.store.find("applies", "schedulingDetailId", id(record), "applicantId", id(member))) {
            if (apply.getAsJsonObject("applyType").get("type").getAsInt() == type) {
                status = apply.get("status").getAsInt();
            }
        }
        return status;
    }

    /** Called by ApplyHandlers once an auditor decided a request: an agreed one changes the schedule. */
    static void decided(SchedulingServer server, JsonObject apply) {
        JsonObject record = apply.has("schedulingDetailId") ? server.store.first("schedulings", "objectId", apply.get("schedulingDetailId")) : null;
        if (record == null || apply.get("status").getAsInt() != 1) {
            return;
        }
        int type = apply.getAsJsonObject("applyType").get("type").getAsInt();
        if (type == 9) {
            record.add("date", apply.get("date"));
            takeShift(record, server.store.first("shifts", "objectId", apply.get("targetShiftId")));
        } else if (type == 8) {
            JsonObject target = server.store.first("schedulings", "objectId", apply.get("targetSchedulingDetailId"));
            JsonElement user = record.get("userId");
            record.add("userId", target.get("userId"));
            target.add("userId", user);
            target.addProperty("comfirm", false);
        } else if (type == 11 && !record.has("userId")) {
            record.add("userId", server.store.first("members", "objectId", apply.get("applicantId")).get("userId"));
        }
        record.addProperty("comfirm", false);
    }

    private static String describe(JsonObject record) {
        return str(record, "date") + " " + str(record, "name") + " " + clock(record.get("workStart").getAsLong()) + "-" + clock(record.get("workEnd").getAsLong());
    }

    private static boolean started(JsonObject record) {
        return System.currentTimeMillis() >= record.get("workStart").getAsLong();
    }

    /** The time of day of the millis on the date (0 stays 0: no time). */
    private static long at(String date, long millis) {
        if (millis == 0) {
            return 0;
        }
        Calendar day = calendar(date);
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(millis);
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND}) {
            day.set(field, clock.get(field));
        }
        return day.getTimeInMillis();
    }

    // ---- the week grid: ClassOrderEntity days with SchedulingBean shifts and StaffBean entries ----

    private static JsonArray week(SchedulingServer server, long locationId, String date, boolean publishedOnly) throws SchedulingServer.Fail {
        String first = weekStart(server, locationId, date);
        List<JsonObject> records = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            for (JsonObject record : server.store.find("schedulings", "locationId", locationId, "date", plus(first, i))) {
                if (!publishedOnly || bool(record, "publish")) {
                    records.add(record);
                }
            }
        }
        return days(server, first, records);
    }

    /** The first day of the location's week (its setting's weekday, 1 Monday … 7 Sunday) holding the date. */
    private static String weekStart(SchedulingServer server, long locationId, String date) throws SchedulingServer.Fail {
        JsonObject setting = server.store.first("schedulingSettings", "locationId", locationId);
        int weekday = setting == null ? 1 : setting.get("weekday").getAsInt();
        Calendar day = calendar(day(date));
        int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        day.add(Calendar.DAY_OF_MONTH, -((today - weekday + 7) % 7));
        return format(day);
    }

    private static JsonArray days(SchedulingServer server, String first, List<JsonObject> records) {
        JsonArray days = new JsonArray();
        for (int i = 0; i < 7; i++) {
            String date = plus(first, i);
            // One shift bean per shift (or per named shift without a definition) with its staff.
            Map<String, JsonObject> beans = new LinkedHashMap<>();
            for (JsonObject record : records) {
                if (!str(record, "date").equals(date)) {
                    continue;
                }
                long shiftId = record.get("shiftId").getAsLong();
                String key = shiftId + "/" + str(record, "name");
                if (!beans.containsKey(key)) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("objectId", shiftId);
                    bean.add("name", record.get("name"));
                    JsonObject group = record.has("groupId") ? server.store.first("groups", "objectId", record.get("groupId").getAsLong()) : null;
                    bean.add("groupName", group == null ? null : group.get("name"));
                    bean.add("staff", new JsonArray());
                    beans.put(key, bean);
                }
                JsonObject bean = beans.get(key);
                bean.addProperty("canPush", !bool(record, "publish") || bean.has("canPush") && bean.get("canPush").getAsBoolean());
                bean.getAsJsonArray("staff").add(staffBean(server, record));
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            JsonArray scheduling = new JsonArray();
            for (JsonObject bean : beans.values()) {
                scheduling.add(bean);
            }
            day.add("scheduling", scheduling);
            days.add(day);
        }
        return days;
    }

    private static JsonObject staffBean(SchedulingServer server, JsonObject record) {
        JsonObject user = record.has("userId") ? server.store.first("users", "objectId", record.get("userId").getAsLong()) : null;
        JsonObject staff = new JsonObject();
        staff.add("objectId", record.get("objectId"));
        staff.addProperty("name", user == null ? "空缺" : str(user, "name"));
        staff.add("imgHead", user == null ? null : user.get("imgHead"));
        staff.add("date", record.get("date"));
        staff.addProperty("startTime", clock(record.get("workStart").getAsLong()));
        staff.addProperty("endTime", clock(record.get("workEnd").getAsLong()));
        staff.add("publish", record.get("publish"));
        staff.add("comfirm", record.get("comfirm"));
        staff.addProperty("vacant", user == null);
        boolean started = started(record);
        staff.addProperty("future", !started);
        staff.addProperty("canReplace", user != null && !started);
        for (String field : new String[]{"status", "score", "marked", "hint", "clockInfo", "startClock", "endClock"}) {
            staff.add(field, record.get(field));
        }
        return staff;
    }

    /**
     * Records grouped by date (MySchedulingEntity, or HistorySchedulingEntity when history: latest
     * first), one entry per record, as seen by the member.
     */
    private static List<JsonObject> byDate(SchedulingServer server, JsonObject member, List<JsonObject> records, final boolean history) {
        List<JsonObject> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = str(a, "date").compareTo(str(b, "date"));
                return history ? -order : order;
            }
        });
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject record : sorted) {
            if (!days.containsKey(str(record, "date"))) {
                days.put(str(record, "date"), new JsonArray());
            }
            days.get(str(record, "date")).add(history ? historyItem(server, member, record) : myItem(server, member, record));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonArray> entry : days.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("date", entry.getKey());
            day.add(history ? "scheDetails" : "scheduling", entry.getValue());
            list.add(day);
        }
        return list;
    }

    private static JsonObject myItem(SchedulingServer server, JsonObject member, JsonObject record) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"objectId", "name", "workStart", "workEnd", "restStart", "restEnd", "rest"}) {
            item.add(field, record.get(field));
        }
        JsonObject group = record.has("groupId") ? server.store.first("groups", "objectId", record.get("groupId").getAsLong()) : null;
        item.add("groupName", group == null ? null : group.get("name"));
        int type = record.get("type").getAsInt();
        // Field and temporary shifts have no shift behind them: type 0 and below.
        item.addProperty("type", type == 2 || type == 3 ? 0 : type);
        item.addProperty("defaultScheduling", bool(record, "defaultScheduling"));
        item.addProperty("status", bool(record, "comfirm"));
        // The member's last adjust / swap request about it: 0 pending, 1 agreed, 2 refused, -1 none.
        item.addProperty("shiftStatus", requestStatus(server, record, 9, member));
        item.addProperty("switchStatus", requestStatus(server, record, 8, member));
        item.addProperty("chooseStatus", requestStatus(server, record, 11, member) == 0 ? 0 : 1);
        return item;
    }

    private static JsonObject historyItem(SchedulingServer server, JsonObject member, JsonObject record) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd", "publish", "comfirm", "clockInfo", "startClock", "endClock"}) {
            item.add(field, record.get(field));
        }
        attendance(server, record, item, "status");
        item.add("scheDetailId", record.get("objectId"));
        item.add("shiftName", record.get("name"));
        item.addProperty("staffName", name(server, member));
        item.addProperty("hasRest", bool(record, "rest"));
        long work = record.get("workEnd").getAsLong() - record.get("workStart").getAsLong();
        if (bool(record, "rest")) {
            work -= record.get("restEnd").getAsLong() - record.get("restStart").getAsLong();
        }
        item.addProperty("totalHour", work / 3600000);
        return item;
    }

    /** A past shift's attendance state (as the statistics count it) and mark, from its punch record. */
    private static void attendance(SchedulingServer server, JsonObject record, JsonObject item, String stateField) {
        JsonObject visit = StatisticsHandlers.visit(server, record);
        item.addProperty(stateField, StatisticsHandlers.kind(visit));
        item.addProperty("marked", visit.has("score"));
        item.add("score", visit.get("score"));
        item.add("hint", visit.get("remark"));
    }

    // ---- small helpers ----

    private static long uid(JsonObject member) {
        return member.get("userId").getAsLong();
    }

    private static long id(JsonObject record) {
        return record.get("objectId").getAsLong();
    }

    private static String str(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean bool(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static Calendar calendar(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date);
        }
        return calendar;
    }

    /** The app sends dates as yyyy-MM-dd or without leading zeros: kept as yyyy-MM-dd. */
    private static String day(String date) throws SchedulingServer.Fail {
        try {
            return new SimpleDateFormat(DAY).format(new SimpleDateFormat(DAY).parse(date));
        } catch (ParseException e) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "日期格式错误");
        }
    }

    private static String plus(String date, int days) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(calendar);
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("HH:mm").format(millis);
    }
}
