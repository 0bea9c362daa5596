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
import java.util.List;
import java.util.TreeMap;

/**
 * The stand-in server's handlers for issue 9: clock-in and attendance.
 * Records read and written here:
 * - schedulings (shared with issue 10): one staff member's shift on one day, {objectId, userId,
 *   locationId, name, type (1 normal, 2 outside, 3 temporary), date "yyyy-MM-dd", workStart, workEnd,
 *   rest, restStart, restEnd (epoch ms), longitude, latitude (outside shifts), defaultScheduling, publish};
 * - clocks: the punches and the manager's mark of one scheduling, {schedulingId, userId, clockIn,
 *   clockStartTime, clockTypeAm, locationNameAm, punchOut, clockEndTime, clockTypePm, locationNamePm,
 *   restStartIs, restStartClock, restEndIs, restEndClock, longitude, latitude, reason, images, early,
 *   evaluate, score, remark}; clockType 2 normal, 3 late, 5 early;
 * - applies (shared with the apply area): {userId, companyId, type APPLY_FILL_CARD|APPLY_IDENTIFIER,
 *   status 0 pending / 1 agreed / 2 refused, reason, createTime, schedulingId, clockTaskType, identifier};
 * - members.identifier: the bound attendance device; members.defaultLocationId: the chosen location;
 * - locations' scheduling settings: defaultScheduling, shiftStartTime, shiftEndTime ("HH:mm:ss"), coercePhoto.
 */
final class ClockHandlers {
    private ClockHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("clock/clockInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                return cards(server, user, server.store.find("schedulings", "userId", id(user),
                        "date", req.str("date"), "locationId", req.id("locationId")));
            }
        });
        server.on("clock/defaultClockInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject location = server.store.first("locations", "objectId", req.id("locationId"));
                String date = req.str("date");
                return new JsonPrimitive(location != null && bool(location, "defaultScheduling") && date.equals(day(now()))
                        && server.store.find("schedulings", "userId", id(user), "date", date).isEmpty());
            }
        });
        server.on("clock/createDefaultClock", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                String date = req.str("date");
                JsonObject location = server.store.first("locations", "objectId", req.id("locationId"));
                if (location == null || !bool(location, "defaultScheduling")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该位置未开启默认排班");
                }
                if (!server.store.find("schedulings", "userId", id(user), "date", date).isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "当天已有排班");
                }
                JsonObject scheduling = new JsonObject();
                scheduling.add("userId", user.get("objectId"));
                scheduling.add("locationId", location.get("objectId"));
                scheduling.addProperty("name", "默认班次");
                scheduling.addProperty("type", 1);
                scheduling.addProperty("date", date);
                scheduling.addProperty("workStart", time(date, location.get("shiftStartTime").getAsString()));
                scheduling.addProperty("workEnd", time(date, location.get("shiftEndTime").getAsString()));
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
                JsonObject scheduling = own(server, user, req.id("id"));
                JsonObject clock = clockOf(server, scheduling);
                String type = req.str("type");
                long now = now();
                if (type.equals("CLOCK_IN")) {
                    punch(clock, "clockIn", "已打过上班卡");
                    clock.addProperty("clockStartTime", now);
                    clock.addProperty("clockTypeAm", now <= scheduling.get("workStart").getAsLong() ? 2 : 3);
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
                JsonObject user = req.user();
                JsonObject clock = server.store.first("clocks", "objectId", req.id("id"), "userId", id(user));
                if (clock == null || !bool(clock, "punchOut")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "还没有下班打卡");
                }
                endAt(clock, server.store.first("schedulings", "objectId", clock.get("schedulingId").getAsLong()), now());
                return null;
            }
        });
        server.on("clock/fillCardApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject scheduling = own(server, user, req.id("id"));
                if (!server.store.find("applies", "type", "APPLY_FILL_CARD", "schedulingId", scheduling.get("objectId"), "status", 0).isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "补卡申请审核中");
                }
                JsonObject apply = apply(user, "APPLY_FILL_CARD", req.str("reason"));
                apply.add("schedulingId", scheduling.get("objectId"));
                apply.addProperty("clockTaskType", req.str("clockTaskType"));
                server.store.put("applies", apply);
                return null;
            }
        });
        server.on("clock/identifierBind", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject member = member(server, req.user());
                if (member.has("identifier")) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "已绑定考勤设备，更换需要申请");
                }
                member.addProperty("identifier", req.str("identifier"));
                return null;
            }
        });
        server.on("clock/mangerIdentifierBind", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject member = member(server, req.user());
                if (member.get("roleRange").getAsInt() != 3) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "没有权限");
                }
                member.addProperty("identifier", req.str("identifier"));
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
                return new JsonPrimitive(!server.store.find("applies", "userId", id(req.user()),
                        "type", "APPLY_IDENTIFIER", "status", 0).isEmpty());
            }
        });
        server.on("mine/identifierApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                if (!server.store.find("applies", "userId", id(user), "type", "APPLY_IDENTIFIER", "status", 0).isEmpty()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "更换考勤设备审核中，无法重复申请");
                }
                JsonObject apply = apply(user, "APPLY_IDENTIFIER", req.opt("reason"));
                apply.addProperty("identifier", req.str("identifier"));
                server.store.put("applies", apply);
                return null;
            }
        });
        server.on("clock/rabbitRankClock", rank(server, "clockStartTime", 1));
        server.on("clock/snailRankClock", rank(server, "clockEndTime", -1));
        server.on("clock/workhorseRankClock", rank(server, "totalTime", -1));
        server.on("staff/locationList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject member = member(server, user);
                long chosen = defaultLocation(member);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject location : server.store.find("locations", "companyId", member.get("companyId").getAsLong())) {
                    JsonObject row = location.deepCopy();
                    row.addProperty("defult", location.get("objectId").getAsLong() == chosen);
                    list.add(row);
                }
                int size = Integer.parseInt(req.str("size"));
                JsonObject page = new JsonObject();
                page.add("content", Store.page(list, Integer.parseInt(req.str("page")), size));
                page.addProperty("totalPages", (list.size() + size - 1) / size);
                return page;
            }
        });
        server.on("staff/locationDefult", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject member = member(server, req.user());
                JsonObject location = server.store.first("locations", "objectId", req.id("id"), "companyId", member.get("companyId").getAsLong());
                if (location == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "位置不存在");
                }
                member.add("defaultLocationId", location.get("objectId"));
                JsonObject chosen = location.deepCopy();
                chosen.addProperty("defult", true);
                return chosen;
            }
        });
        server.on("enterPrise/getCompanyExpire", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject company = server.store.first("enterprises", "objectId", member(server, req.user()).get("companyId").getAsLong());
                JsonObject state = new JsonObject();
                state.add("expireTime", company.get("expireTime"));
                state.addProperty("expire", company.get("expireTime").getAsString().compareTo(day(now())) < 0);
                return state;
            }
        });
        addAttendanceHandlers(server);
    }

    private static void addAttendanceHandlers(final SchedulingServer server) {
        server.on("attendance/attendanceCount", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                // One row per shift (same name at the same location), counted over the period.
                TreeMap<String, JsonObject> rows = new TreeMap<>();
                for (JsonObject scheduling : mine(server, req.user(), req.str("dateStart"), req.str("dateEnd"))) {
                    String key = scheduling.get("locationId") + "/" + scheduling.get("name").getAsString();
                    JsonObject row = rows.get(key);
                    if (row == null) {
                        row = new JsonObject();
                        row.add("objectId", scheduling.get("objectId"));
                        row.add("name", scheduling.get("name"));
                        row.addProperty("type", taskType(scheduling));
                        row.add("startTime", scheduling.get("workStart"));
                        row.add("endTime", scheduling.get("workEnd"));
                        for (String count : COUNTS) {
                            row.addProperty(count, 0);
                        }
                        rows.put(key, row);
                    }
                    JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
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
                JsonObject shift = own(server, user, req.id("id"));
                int findType = Integer.parseInt(req.str("findType"));
                JsonArray array = new JsonArray();
                for (JsonObject scheduling : mine(server, user, req.str("dateStart"), req.str("dateEnd"))) {
                    JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
                    if (sameShift(shift, scheduling) && counts(findType, scheduling, clock)) {
                        JsonObject row = new JsonObject();
                        row.add("objectId", scheduling.get("objectId"));
                        row.add("name", scheduling.get("name"));
                        row.addProperty("date", time(scheduling.get("date").getAsString(), "00:00:00"));
                        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
                            row.add(field, scheduling.get(field));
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
                    JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
                    JsonObject user = server.store.first("users", "objectId", scheduling.get("userId").getAsLong());
                    JsonObject entry = new JsonObject();
                    entry.add("objectId", scheduling.get("objectId"));
                    entry.add("name", scheduling.get("name"));
                    entry.addProperty("type", taskType(scheduling));
                    entry.add("workStart", scheduling.get("workStart"));
                    entry.add("workEnd", scheduling.get("workEnd"));
                    entry.addProperty("date", time(scheduling.get("date").getAsString(), "00:00:00"));
                    entry.add("staffResponse", staff(user));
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
                    if (scheduling.get("objectId").getAsLong() == id) {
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

    private static SchedulingServer.Handler rank(final SchedulingServer server, final String field, final int order) {
        return new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                JsonObject shift = server.store.first("schedulings", "objectId", req.id("schedulingId"));
                List<JsonObject> rows = new ArrayList<>();
                // The same shift's staff on the asked day, by their punches.
                for (JsonObject scheduling : shift == null ? new ArrayList<JsonObject>()
                        : server.store.find("schedulings", "date", req.str("date"))) {
                    JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
                    boolean needsOut = !field.equals("clockStartTime");
                    if (sameShift(shift, scheduling) && clock != null && bool(clock, "clockIn") && (!needsOut || bool(clock, "punchOut"))) {
                        JsonObject row = new JsonObject();
                        row.add("staffResponse", staff(server.store.first("users", "objectId", scheduling.get("userId").getAsLong())));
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
        List<JsonObject> sorted = new ArrayList<>(schedulings);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("workStart").getAsLong(), b.get("workStart").getAsLong());
            }
        });
        JsonArray array = new JsonArray();
        for (JsonObject scheduling : sorted) {
            array.add(card(server, user, scheduling));
        }
        return array;
    }

    /**
     * A ClockItemEntity: the shift, where it is clocked (the outside shift's own place, else its
     * location), its punches and the state of a fill-card application (-1 none).
     */
    private static JsonObject card(SchedulingServer server, JsonObject user, JsonObject scheduling) {
        JsonObject card = new JsonObject();
        for (String field : new String[]{"objectId", "name", "workStart", "workEnd", "restStart", "restEnd", "rest"}) {
            card.add(field, scheduling.get(field));
        }
        card.addProperty("clockTaskType", taskType(scheduling));
        JsonObject location = server.store.first("locations", "objectId", scheduling.get("locationId").getAsLong());
        JsonObject place = scheduling.has("longitude") ? scheduling : location;
        card.add("longitude", place.get("longitude"));
        card.add("latitude", place.get("latitude"));
        card.addProperty("coercePhoto", location != null && bool(location, "coercePhoto"));
        card.add("staffResponse", staff(user));
        JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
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
        List<JsonObject> applies = server.store.find("applies", "type", "APPLY_FILL_CARD", "schedulingId", scheduling.get("objectId"));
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
        clock.addProperty("clockTypePm", time < scheduling.get("workEnd").getAsLong() ? 5 : 2);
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

    /**
     * The scheduling's punch record, made empty on first use.
     */
    private static JsonObject clockOf(SchedulingServer server, JsonObject scheduling) {
        JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
        if (clock == null) {
            clock = new JsonObject();
            clock.add("schedulingId", scheduling.get("objectId"));
            clock.add("userId", scheduling.get("userId"));
            server.store.put("clocks", clock);
        }
        return clock;
    }

    private static JsonObject own(SchedulingServer server, JsonObject user, long schedulingId) throws SchedulingServer.Fail {
        JsonObject scheduling = server.store.first("schedulings", "objectId", schedulingId, "userId", id(user));
        if (scheduling == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "排班不存在");
        }
        return scheduling;
    }

    /**
     * The user's schedulings in the entered company between the two dates (inclusive), by date.
     */
    private static List<JsonObject> mine(SchedulingServer server, JsonObject user, String start, String end) throws SchedulingServer.Fail {
        long companyId = member(server, user).get("companyId").getAsLong();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : byDate(server.store.find("schedulings", "userId", id(user)))) {
            String date = scheduling.get("date").getAsString();
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0 && companyId == companyOf(server, scheduling)) {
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
        JsonObject member = member(server, user);
        int role = member.get("roleRange").getAsInt();
        String today = day(now());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : byDate(server.store.all("schedulings"))) {
            boolean scope = role == 3 ? companyOf(server, scheduling) == member.get("companyId").getAsLong()
                    : role > 0 && member.has("locationId") && scheduling.get("locationId").getAsLong() == member.get("locationId").getAsLong();
            if (scope && scheduling.get("userId").getAsLong() != id(user) && scheduling.get("date").getAsString().compareTo(today) < 0) {
                list.add(scheduling);
            }
        }
        return list;
    }

    private static List<JsonObject> unmarked(SchedulingServer server, JsonObject user) throws SchedulingServer.Fail {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject scheduling : toMark(server, user)) {
            JsonObject clock = server.store.first("clocks", "schedulingId", scheduling.get("objectId"));
            if (clock == null || !bool(clock, "evaluate")) {
                list.add(scheduling);
            }
        }
        return list;
    }

    private static List<JsonObject> byDate(List<JsonObject> schedulings) {
        List<JsonObject> sorted = new ArrayList<>(schedulings);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(a.get("workStart").getAsLong(), b.get("workStart").getAsLong());
            }
        });
        return sorted;
    }

    private static long companyOf(SchedulingServer server, JsonObject scheduling) {
        JsonObject location = server.store.first("locations", "objectId", scheduling.get("locationId").getAsLong());
        return location == null ? -1 : location.get("companyId").getAsLong();
    }

    private static boolean sameShift(JsonObject a, JsonObject b) {
        return a.get("locationId").getAsLong() == b.get("locationId").getAsLong()
                && a.get("name").getAsString().equals(b.get("name").getAsString());
    }

    private static String taskType(JsonObject scheduling) {
        int type = scheduling.has("type") ? scheduling.get("type").getAsInt() : 1;
        return type == 2 ? "OUTSIDE" : type == 3 ? "TEMPORARY" : "NORMAL";
    }

    private static JsonObject member(SchedulingServer server, JsonObject user) throws SchedulingServer.Fail {
        JsonObject member = server.currentMember(user);
        if (member == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "请先进入企业");
        }
        return member;
    }

    private static long defaultLocation(JsonObject member) {
        String field = member.has("defaultLocationId") ? "defaultLocationId" : "locationId";
        return member.has(field) ? member.get(field).getAsLong() : -1;
    }

    private static JsonObject apply(JsonObject user, String type, String reason) {
        JsonObject apply = new JsonObject();
        apply.add("userId", user.get("objectId"));
        apply.add("companyId", user.get("companyId"));
        apply.addProperty("type", type);
        apply.addProperty("status", 0);
        apply.addProperty("reason", reason);
        apply.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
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

    private static long id(JsonObject user) {
        return user.get("objectId").getAsLong();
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
