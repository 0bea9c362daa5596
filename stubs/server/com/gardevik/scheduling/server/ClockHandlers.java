package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * The stand-in server's handlers for clock-in and attendance.
 * Records read and written here:
 * - schedulings (kept by the scheduling area, see SchedulingHandlers): a member's shift on one day;
 *   read are objectId, companyId, locationId, userId (the member's user), date, type (1 normal,
 *   2 outside, 3 temporary), name, workStart, workEnd, restStart, restEnd, rest, publish,
 *   longitude/latitude (outside shifts); only published ones are clocked, counted and scored; a
 *   default shift made here has shiftId 0 and defaultScheduling true;
 * - schedulingSettings (scheduling area): defaultScheduling, shiftStartTime, shiftEndTime ("HH:mm:ss"), coercePhoto;
 * - clocks: the punches and the manager's mark of one scheduling, {schedulingId, userId, clockIn,
 *   clockStartTime, clockTypeAm, locationNameAm, punchOut, clockEndTime, clockTypePm, locationNamePm,
 *   restStartIs, restStartClock, restEndIs, restEndClock, longitude, latitude, reason, images, early,
 *   evaluate, score, remark}; clockType 2 normal, 3 late, 5 early;
 * - applies (applications and audits, see ApplyHandlers) of category APPLY_FILL_CARD (+ schedulingId,
 *   clockTaskType) and APPLY_IDENTIFIER (+ identifier);
 * - members.identifier: the bound attendance device.
 */
final class ClockHandlers {
    // A workStart below this is a time of day (as shifts give it), not a moment.
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private ClockHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("clock/clockInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                return cards(server, user, byTime(server.store.find("schedulings", "userId", uid(member(server, user)),
                        "date", req.str("date"), "locationId", req.id("locationId"), "publish", true)));
            }
        });
        server.on("clock/defaultClockInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                JsonObject setting = server.store.first("schedulingSettings", "locationId", req.id("locationId"));
                String date = req.str("date");
                return new JsonPrimitive(setting != null && bool(setting, "defaultScheduling") && date.equals(day(now()))
                        && server.store.find("schedulings", "userId", uid(me), "companyId", me.get("companyId"), "date", date).isEmpty());
            }
        });
        server.on("clock/createDefaultClock", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject me = member(server, user);
                String date = req.str("date");
                JsonObject location = server.store.first("locations", "objectId", req.id("locationId"), "companyId", me.get("companyId"));
                JsonObject setting = server.store.first("schedulingSettings", "locationId", req.id("locationId"));
                if (location == null || setting == null || !bool(setting, "defaultScheduling")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该位置未开启默认排班");
                }
                if (!server.store.find("schedulings", "userId", uid(me), "companyId", me.get("companyId"), "date", date).isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "当天已有排班");
                }
                JsonObject scheduling = new JsonObject();
                scheduling.add("companyId", me.get("companyId"));
                scheduling.add("locationId", location.get("objectId"));
                scheduling.add("userId", me.get("userId"));
                scheduling.addProperty("date", date);
                scheduling.addProperty("type", 1);
                scheduling.addProperty("shiftId", 0);
                scheduling.addProperty("name", "默认班次");
                scheduling.addProperty("workStart", time(date, setting.get("shiftStartTime").getAsString()));
                scheduling.addProperty("workEnd", time(date, setting.get("shiftEndTime").getAsString()));
                scheduling.addProperty("restStart", 0);
                scheduling.addProperty("restEnd", 0);
                scheduling.addProperty("rest", false);
                scheduling.addProperty("defaultScheduling", true);
                scheduling.addProperty("publish", true);
                server.store.put("schedulings", scheduling);
                return cards(server, user, Collections.singletonList(scheduling));
            }
        });
        server.on("clock/clock", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject scheduling = own(server, member(server, user), req.id("id"));
                JsonObject clock = clockOf(server, scheduling);
                String type = req.str("type");
                long now = now();
                if (type.equals("CLOCK_IN")) {
                    punch(clock, "clockIn", "已打过上班卡");
                    clock.addProperty("clockStartTime", now);
                    clock.addProperty("clockTypeAm", now <= work(scheduling, "workStart") ? 2 : 3);
                } else if (type.equals("PUNCH_OUT")) {
                    punch(clock, "punchOut", "已打过下班卡");
                    endAt(clock, scheduling, now);
                } else if (type.equals("REST_START") || type.equals("REST_END")) {
                    String slot = type.equals("REST_START") ? "restStart" : "restEnd";
                    punch(clock, slot + "Is", "已打过该卡");
                    clock.addProperty(slot + "Clock", now);
                } else {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "参数type错误");
                }
                for (String field : new String[]{"locationNameAm", "locationNamePm", "longitude", "laitude", "reason", "images", "early"}) {
                    if (req.params.has(field) && !req.params.get(field).isJsonNull()) {
                        // The app spells latitude "laitude"; it is kept under the entity's name.
                        clock.add(field.equals("laitude") ? "latitude" : field, req.params.get(field));
                    }
                }
                return card(server, user, scheduling);
            }
        });
        server.on("clock/updateClock", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                JsonObject clock = server.store.first("clocks", "objectId", req.id("id"), "userId", uid(me));
                if (clock == null || !bool(clock, "punchOut")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "还没有下班打卡");
                }
                endAt(clock, own(server, me, clock.get("schedulingId").getAsLong()), now());
                return null;
            }
        });
        server.on("clock/fillCardApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                JsonObject scheduling = own(server, me, req.id("id"));
                if (!server.store.find("applies", "category", "APPLY_FILL_CARD", "schedulingId", id(scheduling), "status", 0).isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "补卡申请审核中");
                }
                JsonObject apply = apply(server, me, "APPLY_FILL_CARD", req.str("reason"));
                apply.add("schedulingId", scheduling.get("objectId"));
                apply.addProperty("clockTaskType", req.str("clockTaskType"));
                apply.addProperty("start", work(scheduling, "workStart"));
                apply.addProperty("end", work(scheduling, "workEnd"));
                server.store.put("applies", apply);
                return null;
            }
        });
        server.on("clock/identifierBind", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                if (me.has("identifier") && !me.get("identifier").isJsonNull()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "已绑定考勤设备，更换需要申请");
                }
                me.addProperty("identifier", req.str("identifier"));
                return null;
            }
        });
        server.on("clock/mangerIdentifierBind", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                if (me.get("roleRange").getAsInt() != 3) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "没有权限");
                }
                me.addProperty("identifier", req.str("identifier"));
                return null;
            }
        });
        server.on("clock/judgeIdentifier", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return member(server, req.user()).get("identifier");
            }
        });
        server.on("mine/identifierApplication", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return new JsonPrimitive(pendingDevice(server, member(server, req.user())));
            }
        });
        server.on("mine/identifierApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req.user());
                if (pendingDevice(server, me)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "更换考勤设备审核中，无法重复申请");
                }
                JsonObject apply = apply(server, me, "APPLY_IDENTIFIER", req.opt("reason"));
                apply.addProperty("identifier", req.str("identifier"));
                server.store.put("applies", apply);
                return null;
            }
        });
        server.on("clock/rabbitRankClock", rank(server, "clockStartTime", 1));
        server.on("clock/snailRankClock", rank(server, "clockEndTime", -1));
        server.on("clock/workhorseRankClock", rank(server, "totalTime", -1));
        addAttendanceHandlers(server);
    }

    private static void addAttendanceHandlers(final SchedulingServer server) {
        server.on("attendance/attendanceCount", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                // One row per shift (same name at the same location), counted over the period.
                LinkedHashMap<String, JsonObject> rows = new LinkedHashMap<>();
                for (JsonObject scheduling : mine(server, req.user(), req.str("dateStart"), req.str("dateEnd"))) {
                    String key = scheduling.get("locationId") + "/" + scheduling.get("name").getAsString();
                    JsonObject row = rows.get(key);
                    if (row == null) {
                        row = new JsonObject();
                        row.add("objectId", scheduling.get("objectId"));
                        row.add("name", scheduling.get("name"));
                        row.addProperty("type", taskType(scheduling));
                        row.addProperty("startTime", work(scheduling, "workStart"));
                        row.addProperty("endTime", work(scheduling, "workEnd"));
                        for (String count : COUNTS) {
                            row.addProperty(count, 0);
                        }
                        rows.put(key, row);
                    }
                    JsonObject clock = clockFor(server, scheduling);
                    for (int findType = 0; findType < COUNTS.length; findType++) {
                        if (counts(findType, scheduling, clock)) {
                            row.addProperty(COUNTS[findType], row.get(COUNTS[findType]).getAsInt() + 1);
                        }
                    }
                }
                JsonArray array = new JsonArray();
                for (JsonObject row : rows.values()) {
                    array.add(row);
                }
                return array;
            }
        });
        server.on("attendance/list", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject shift = own(server, member(server, user), req.id("id"));
                int findType = Integer.parseInt(req.str("findType"));
                JsonArray array = new JsonArray();
                for (JsonObject scheduling : mine(server, user, req.str("dateStart"), req.str("dateEnd"))) {
                    JsonObject clock = clockFor(server, scheduling);
                    if (sameShift(shift, scheduling) && counts(findType, scheduling, clock)) {
                        JsonObject row = new JsonObject();
                        row.add("objectId", scheduling.get("objectId"));
                        row.add("name", scheduling.get("name"));
                        row.addProperty("date", time(scheduling.get("date").getAsString(), "00:00:00"));
                        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
                            row.addProperty(field, work(scheduling, field));
                        }
                        row.addProperty("hasRest", bool(scheduling, "rest"));
                        if (clock != null) {
                            row.add("workStartClock", clock.get("clockStartTime"));
                            row.add("workEndClock", clock.get("clockEndTime"));
                            row.addProperty("evaluate", bool(clock, "evaluate"));
                            row.add("scoring", clock.get("score"));
                            row.add("remark", clock.get("remark"));
                        }
                        array.add(row);
                    }
                }
                return array;
            }
        });
        server.on("attendance/schedulingList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                // Newest day first; each day's entries in one group.
                TreeMap<String, JsonArray> days = new TreeMap<>(Collections.<String>reverseOrder());
                for (JsonObject scheduling : toMark(server, req.user())) {
                    JsonObject clock = clockFor(server, scheduling);
                    JsonObject entry = new JsonObject();
                    entry.add("objectId", scheduling.get("objectId"));
                    entry.add("name", scheduling.get("name"));
                    entry.addProperty("type", taskType(scheduling));
                    entry.addProperty("workStart", work(scheduling, "workStart"));
                    entry.addProperty("workEnd", work(scheduling, "workEnd"));
                    entry.addProperty("date", time(scheduling.get("date").getAsString(), "00:00:00"));
                    entry.add("staffResponse", staff(user(server, scheduling)));
                    if (clock != null) {
                        entry.add("clockWorkStart", clock.get("clockStartTime"));
                        entry.add("clockWorkEnd", clock.get("clockEndTime"));
                        entry.addProperty("evaluate", bool(clock, "evaluate"));
                        entry.add("score", clock.get("score"));
                    }
                    String date = scheduling.get("date").getAsString();
                    if (!days.containsKey(date)) {
                        days.put(date, new JsonArray());
                    }
                    days.get(date).add(entry);
                }
                JsonArray array = new JsonArray();
                for (JsonArray entries : days.values()) {
                    JsonObject group = new JsonObject();
                    group.add("attendanceResponseList", entries);
                    array.add(group);
                }
                return array;
            }
        });
        server.on("attendance/countSchedulingNoMarkScore", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return new JsonPrimitive(String.valueOf(unmarked(server, req.user()).size()));
            }
        });
        server.on("attendance/markScore", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                long id = req.id("id");
                req.str("type");
                for (JsonObject scheduling : unmarked(server, req.user())) {
                    if (id(scheduling) == id) {
                        mark(clockOf(server, scheduling), score(req), req.opt("remark"));
                        return null;
                    }
                }
                throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该考勤不能评分或已评分");
            }
        });
        server.on("attendance/markScoreAll", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                int score = score(req);
                List<JsonObject> unmarked = unmarked(server, req.user());
                if (unmarked.isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "暂无评分数据");
                }
                for (JsonObject scheduling : unmarked) {
                    mark(clockOf(server, scheduling), score, req.opt("remark"));
                }
                return null;
            }
        });
    }

    /**
     * What an agreed application changes here: a device change rebinds the applicant; a missed-punch
     * application names only its scheduling, so each of its punches that fell due unpunched is filled,
     * on time.
     */
    static void decided(SchedulingServer server, JsonObject apply) {
        if (apply.get("status").getAsInt() != 1) {
            return;
        }
        String category = apply.get("category").getAsString();
        JsonObject scheduling = server.store.first("schedulings", "objectId", apply.get("schedulingId"));
        if (category.equals("APPLY_IDENTIFIER")) {
            server.store.first("members", "objectId", apply.get("applicantId")).add("identifier", apply.get("identifier"));
        } else if (category.equals("APPLY_FILL_CARD") && scheduling != null) {
            JsonObject clock = clockOf(server, scheduling);
            String[][] slots = {{"clockIn", "clockStartTime", "workStart", "clockTypeAm"}, {"punchOut", "clockEndTime", "workEnd", "clockTypePm"},
                    {"restStartIs", "restStartClock", "restStart", null}, {"restEndIs", "restEndClock", "restEnd", null}};
            for (String[] slot : slots) {
                long time = work(scheduling, slot[2]);
                if ((slot[3] != null || bool(scheduling, "rest")) && !bool(clock, slot[0]) && time <= now()) {
                    clock.addProperty(slot[0], true);
                    clock.addProperty(slot[1], time);
                    if (slot[3] != null) {
                        clock.addProperty(slot[3], 2);
                    }
                }
            }
        }
    }

    // attendanceCount fields by findType: 0 attended, 1 normal, 2 late, 3 early, 4 missing punch,
    // 5 absent, 6 field work.
    private static final String[] COUNTS = {"attendance", "normal", "late", "early", "forget", "absenteeism", "outside"};

    private static boolean counts(int findType, JsonObject scheduling, JsonObject clock) {
        boolean in = clock != null && bool(clock, "clockIn");
        boolean out = clock != null && bool(clock, "punchOut");
        switch (findType) {
            case 0:
                return in;
            case 1:
                return in && out && clock.get("clockTypeAm").getAsInt() == 2 && clock.get("clockTypePm").getAsInt() == 2;
            case 2:
                return in && clock.get("clockTypeAm").getAsInt() == 3;
            case 3:
                return out && clock.get("clockTypePm").getAsInt() == 5;
            case 4:
                return in != out;
            case 5:
                return !in && !out;
            default:
                return in && taskType(scheduling).equals("OUTSIDE");
        }
    }

    /**
     * The staff of the asked scheduling's shift that day, by clock-in (1) or, among those who also
     * clocked out, by clock-out or hours worked (-1: latest / longest first).
     */
    private static SchedulingServer.Handler rank(final SchedulingServer server, final String field, final int order) {
        return new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                JsonObject shift = server.store.first("schedulings", "objectId", req.id("schedulingId"));
                List<JsonObject> rows = new ArrayList<>();
                boolean needsOut = !field.equals("clockStartTime");
                for (JsonObject scheduling : shift == null ? new ArrayList<JsonObject>()
                        : server.store.find("schedulings", "date", req.str("date"))) {
                    JsonObject clock = clockFor(server, scheduling);
                    if (sameShift(shift, scheduling) && clock != null && bool(clock, "clockIn") && (!needsOut || bool(clock, "punchOut"))) {
                        JsonObject row = new JsonObject();
                        row.add("staffResponse", staff(user(server, scheduling)));
                        row.add("clock", clock.get(field.equals("clockEndTime") ? field : "clockStartTime"));
                        if (needsOut) {
                            row.addProperty("totalTime", clock.get("clockEndTime").getAsLong() - clock.get("clockStartTime").getAsLong());
                        }
                        row.add("sort", field.equals("totalTime") ? row.get("totalTime") : clock.get(field));
                        rows.add(row);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return order * Long.compare(a.get("sort").getAsLong(), b.get("sort").getAsLong());
                    }
                });
                JsonArray array = new JsonArray();
                for (JsonObject row : rows) {
                    row.remove("sort");
                    array.add(row);
                }
                return array;
            }
        };
    }

    private static JsonArray cards(SchedulingServer server, JsonObject user, List<JsonObject> schedulings) {
        JsonArray array = new JsonArray();
        for (JsonObject scheduling : schedulings) {
            array.add(card(server, user, scheduling));
        }
        return array;
    }

    /**
     * A ClockItemEntity: the shift at its moments of that day, where it is clocked (an outside
     * shift's own place, else its location), its punches and the state of a fill-card application
     * (-1 none).
     */
    private static JsonObject card(SchedulingServer server, JsonObject user, JsonObject scheduling) {
        JsonObject card = new JsonObject();
        card.add("objectId", scheduling.get("objectId"));
        card.add("name", scheduling.get("name"));
        card.add("rest", scheduling.get("rest"));
        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
            card.addProperty(field, work(scheduling, field));
        }
        card.addProperty("clockTaskType", taskType(scheduling));
        JsonObject location = server.store.first("locations", "objectId", scheduling.get("locationId"));
        JsonObject place = scheduling.has("longitude") && !scheduling.get("longitude").isJsonNull() ? scheduling : location;
        card.add("longitude", place.get("longitude"));
        card.add("latitude", place.get("latitude"));
        JsonObject setting = server.store.first("schedulingSettings", "locationId", scheduling.get("locationId"));
        card.addProperty("coercePhoto", setting != null && bool(setting, "coercePhoto"));
        card.add("staffResponse", staff(user));
        JsonObject clock = clockFor(server, scheduling);
        if (clock != null) {
            for (String field : new String[]{"clockIn", "clockStartTime", "clockTypeAm", "locationNameAm", "punchOut",
                    "clockEndTime", "clockTypePm", "locationNamePm", "restStartIs", "restStartClock", "restEndIs", "restEndClock"}) {
                card.add(field, clock.get(field));
            }
            card.add("workStartClock", clock.get("clockStartTime"));
            card.add("workEndClock", clock.get("clockEndTime"));
            if (bool(clock, "clockIn")) {
                card.add("clockId", clock.get("objectId"));
            }
        }
        List<JsonObject> applies = server.store.find("applies", "category", "APPLY_FILL_CARD", "schedulingId", id(scheduling));
        card.addProperty("applyStatus", applies.isEmpty() ? -1 : applies.get(applies.size() - 1).get("status").getAsInt());
        return card;
    }

    private static void punch(JsonObject clock, String flag, String done) throws SchedulingServer.Fail {
        if (bool(clock, flag)) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, done);
        }
        clock.addProperty(flag, true);
    }

    private static void endAt(JsonObject clock, JsonObject scheduling, long time) {
        clock.addProperty("clockEndTime", time);
        clock.addProperty("clockTypePm", time < work(scheduling, "workEnd") ? 5 : 2);
    }

    private static void mark(JsonObject clock, int score, String remark) {
        clock.addProperty("evaluate", true);
        clock.addProperty("score", score);
        clock.addProperty("remark", remark);
    }

    private static int score(SchedulingServer.Req req) throws SchedulingServer.Fail {
        int score = (int) req.id("score");
        if (score < 0 || score > 10) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "评分须在0到10之间");
        }
        return score;
    }

    private static JsonObject clockFor(SchedulingServer server, JsonObject scheduling) {
        return server.store.first("clocks", "schedulingId", id(scheduling));
    }

    /**
     * The scheduling's punch record, made empty on first use.
     */
    private static JsonObject clockOf(SchedulingServer server, JsonObject scheduling) {
        JsonObject clock = clockFor(server, scheduling);
        if (clock == null) {
            clock = new JsonObject();
            clock.add("schedulingId", scheduling.get("objectId"));
            clock.add("userId", scheduling.get("userId"));
            server.store.put("clocks", clock);
        }
        return clock;
    }

    private static JsonObject own(SchedulingServer server, JsonObject member, long schedulingId) throws SchedulingServer.Fail {
        JsonObject scheduling = server.store.first("schedulings", "objectId", schedulingId, "userId", uid(member));
        if (scheduling == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "排班不存在");
        }
        return scheduling;
    }

    /**
     * The user's schedulings in the entered company between the two dates (inclusive), in time order.
     */
    private static List<JsonObject> mine(SchedulingServer server, JsonObject user, String start, String end) throws SchedulingServer.Fail {
        JsonObject me = member(server, user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : byTime(server.store.find("schedulings", "userId", uid(me), "companyId", me.get("companyId"), "publish", true))) {
            String date = scheduling.get("date").getAsString();
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                list.add(scheduling);
            }
        }
        return list;
    }

    /**
     * Past days' schedulings of the staff a manager evaluates: the whole company for an enterprise
     * manager, the own location for group and location managers, none for staff.
     */
    private static List<JsonObject> toMark(SchedulingServer server, JsonObject user) throws SchedulingServer.Fail {
        JsonObject me = member(server, user);
        int role = me.get("roleRange").getAsInt();
        String today = day(now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : byTime(server.store.find("schedulings", "companyId", me.get("companyId"), "publish", true))) {
            boolean scope = role == 3 || role > 0 && me.has("locationId") && me.get("locationId").equals(scheduling.get("locationId"));
            if (scope && scheduling.has("userId") && uid(me) != scheduling.get("userId").getAsLong()
                    && scheduling.get("date").getAsString().compareTo(today) < 0) {
                list.add(scheduling);
            }
        }
        return list;
    }

    private static List<JsonObject> unmarked(SchedulingServer server, JsonObject user) throws SchedulingServer.Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : toMark(server, user)) {
            JsonObject clock = clockFor(server, scheduling);
            if (clock == null || !bool(clock, "evaluate")) {
                list.add(scheduling);
            }
        }
        return list;
    }

    private static List<JsonObject> byTime(List<JsonObject> schedulings) {
        List<JsonObject> sorted = new ArrayList<>(schedulings);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(work(a, "workStart"), work(b, "workStart"));
            }
        });
        return sorted;
    }

    /**
     * The moment of a scheduling's time field; one given as a time of day (as shifts give it) is
     * taken on the scheduling's date.
     */
    private static long work(JsonObject scheduling, String field) {
        long value = scheduling.has(field) && !scheduling.get(field).isJsonNull() ? scheduling.get(field).getAsLong() : 0;
        return value >= DAY_MILLIS || value == 0 && !field.equals("workStart") ? value
                : time(scheduling.get("date").getAsString(), new SimpleDateFormat("HH:mm:ss").format(new Date(value)));
    }

    private static boolean sameShift(JsonObject a, JsonObject b) {
        return a.get("locationId").equals(b.get("locationId")) && a.get("name").equals(b.get("name"));
    }

    private static String taskType(JsonObject scheduling) {
        int type = scheduling.has("type") ? scheduling.get("type").getAsInt() : 1;
        return type == 2 ? "OUTSIDE" : type == 3 ? "TEMPORARY" : "NORMAL";
    }

    private static JsonObject member(SchedulingServer server, JsonObject user) throws SchedulingServer.Fail {
        return server.currentMember(user, SchedulingServer.NOT_FOUND, "请先进入企业");
    }

    private static JsonObject user(SchedulingServer server, JsonObject scheduling) {
        return scheduling.has("userId") ? server.store.first("users", "objectId", scheduling.get("userId")) : null;
    }

    private static boolean pendingDevice(SchedulingServer server, JsonObject member) {
        return !server.store.find("applies", "applicantId", id(member), "category", "APPLY_IDENTIFIER", "status", 0).isEmpty();
    }

    /**
     * A pending application of the member, in the apply area's form (applyType from applyTypes).
     */
    private static JsonObject apply(SchedulingServer server, JsonObject member, String category, String reason) {
        JsonObject type = server.store.first("applyTypes", "category", category);
        JsonObject location = server.store.first("locations", "objectId", member.get("locationId"));
        JsonObject apply = new JsonObject();
        apply.add("companyId", member.get("companyId"));
        apply.add("applicantId", member.get("objectId"));
        apply.addProperty("category", category);
        JsonObject applyType = new JsonObject();
        if (type != null) {
            applyType.add("name", type.get("name"));
            applyType.add("type", type.get("type"));
        }
        apply.add("applyType", applyType);
        apply.addProperty("status", 0);
        apply.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        apply.addProperty("location", location == null ? "" : location.get("name").getAsString());
        apply.addProperty("reason", reason);
        apply.addProperty("applicantRead", true);
        apply.add("readBy", new JsonArray());
        return apply;
    }

    private static JsonObject staff(JsonObject user) {
        JsonObject staff = new JsonObject();
        if (user != null) {
            staff.add("objectId", user.get("objectId"));
            staff.add("name", user.get("name"));
            staff.add("imgHead", user.get("imgHead"));
        }
        return staff;
    }

    private static boolean bool(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsBoolean();
    }

    private static long id(JsonObject record) {
        return record.get("objectId").getAsLong();
    }

    private static long uid(JsonObject member) {
        return member.get("userId").getAsLong();
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * The moment of the "HH:mm:ss" time on the "yyyy-MM-dd" day, in the server's time zone.
     */
    private static long time(String date, String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
