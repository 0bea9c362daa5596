/*
 * Registers attendance and task statistics handlers on the server, each building its answer from
 * records read out of the server's store. Published scheduling records that fall within the
 * requested date range, location and person become visit objects, which carry the planned times
 * plus any punches and manager's mark from the matching clock record. The `is` test classifies a
 * visit by comparing its punch times with the planned start and end, so one visit can count as
 * both late and early. Statements, detail lists, abnormal lists and paged per-location totals are
 * built from those visits. The rankings sort one shift's visits per day by clock-in, punch-out or
 * time worked, and count how many days each person came first. Task figures come from the
 * company's tasks, filtered by creation day, location and performer; dates are compared as
 * yyyy-MM-dd strings, and when isWeek is set a range ends the day before its given end.
 */
package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in server's handlers for statistics and rankings. Nothing here is stored: every
 * answer is computed from the published schedulings (one visit per scheduled staff member), their
 * clock punches and the tasks. findType / kind: 1 正常, 2 迟到, 3 早退, 4 缺卡, 5 旷工, 6 外勤.
 */
final class StatisticsHandlers {
    private static final String[] KINDS = {"", "正常", "迟到", "早退", "缺卡", "旷工", "外勤"};
    // Task status codes of the task area: unconfirmed, doing, completed, closed.
    private static final int COMPLETED = 2;

    private StatisticsHandlers() {
    }

    /** A handler for a logged-in user; the range and location come from the request. */
    private abstract static class Stat implements SchedulingServer.Handler {
        final SchedulingServer server;

        Stat(SchedulingServer server) {
            this.server = server;
        }

        @Override
        public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
            return answer(req, req.user());
        }

        abstract JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail;
    }

    static void register(final SchedulingServer server) {
        server.on("attendance/statisticsAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                String date = req.str("date");
                long locationId = req.id("locationId");
                return statement(visits(server, user, date, date, locationId, 0),
                        tasks(server, user, date, date, locationId, 0), false);
            }
        });
        server.on("attendance/statisticsAttendanceMonth", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                long locationId = req.id("locationId");
                return statement(visits(server, user, req.str("dateStart"), req.str("dateEnd"), locationId, 0),
                        tasks(server, user, req.str("dateStart"), req.str("dateEnd"), locationId, 0), false);
            }
        });
        server.on("attendance/statisticsMyAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                long me = lng(user, "objectId");
                return statement(visits(server, user, req.str("dateStart"), req.str("dateEnd"), 0, me),
                        tasks(server, user, req.str("dateStart"), req.str("dateEnd"), 0, me), true);
            }
        });
        server.on("attendance/statisticsAttendanceDetail", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                String date = req.str("date");
                JsonArray rows = new JsonArray();
                for (JsonObject visit : matching(req, visits(server, user, date, date, req.id("locationId"), 0))) {
                    rows.add(detail(server, visit));
                }
                return rows;
            }
        });
        server.on("attendance/statisticsPersonAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                // One row per person with how often the kind occurred, most often first.
                Map<Long, JsonObject> people = new LinkedHashMap<>();
                for (JsonObject visit : matching(req, visits(server, user, req.str("dateStart"), req.str("dateEnd"),
                        req.id("locationId"), 0))) {
                    JsonObject row = people.get(lng(visit, "userId"));
                    if (row == null) {
                        row = detail(server, visit);
                        row.addProperty("count", 0);
                        people.put(lng(visit, "userId"), row);
                    }
                    row.addProperty("count", row.get("count").getAsInt() + 1);
                }
                List<JsonObject> rows = new ArrayList<>(people.values());
                sort(rows, "count", false);
                return Store.array(rows);
            }
        });
        server.on("attendance/personAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                JsonArray rows = new JsonArray();
                for (JsonObject visit : matching(req, visits(server, user, req.str("dateStart"), req.str("dateEnd"),
                        0, req.id("userId")))) {
                    rows.add(detail(server, visit));
                }
                return rows;
            }
        });
        server.on("attendance/statisticsAttendanceTotal", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                List<JsonObject> locations = server.store.find("locations", "companyId", lng(user, "companyId"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject location : locations) {
                    long id = lng(location, "objectId");
                    int visits = 0;
                    int normal = 0;
                    for (JsonObject visit : visits(server, user, req.str("dateStart"), req.str("dateEnd"), id, 0)) {
                        visits++;
                        normal += is(visit, 1) ? 1 : 0;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("locationId", id);
                    row.add("locationName", location.get("name"));
                    row.addProperty("groupNumber", server.store.find("groups", "locationId", id).size());
                    row.addProperty("personTotal", server.store.find("members", "companyId", lng(user, "companyId"),
                            "locationId", id, "joined", true).size());
                    row.addProperty("attendance", visits == 0 ? 0 : normal * 100 / visits);
                    row.addProperty("locationTotal", locations.size());
                    rows.add(row);
                }
                return Store.page(rows, (int) req.id("page"), (int) req.id("size"));
            }
        });
        server.on("attendance/getTaskInfo", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                return taskRows(server, req, tasks(server, user, from(req), to(req), req.id("locationId"), 0));
            }
        });
        server.on("attendance/getMyTaskInfo", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                return taskRows(server, req, tasks(server, user, from(req), to(req), 0, lng(user, "objectId")));
            }
        });
        server.on("attendance/generalStatistic", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                List<JsonObject> visits = visits(server, user, req.str("dateStart"), end(req, "dateEnd"), req.id("locationId"), 0);
                Set<String> shifts = new HashSet<>();
                Set<Long> people = new HashSet<>();
                int normal = 0;
                int late = 0;
                int early = 0;
                long worked = 0;
                int full = 0;
                for (JsonObject visit : visits) {
                    shifts.add(visit.get("date").getAsString() + "/" + lng(visit, "shiftId"));
                    people.add(lng(visit, "userId"));
                    normal += is(visit, 1) ? 1 : 0;
                    late += is(visit, 2) ? 1 : 0;
                    early += is(visit, 3) ? 1 : 0;
                    if (visit.has("clockIn") && visit.has("punchOut")) {
                        worked += lng(visit, "punchOut") - lng(visit, "clockIn");
                        full++;
                    }
                }
                JsonObject count = new JsonObject();
                count.addProperty("shiftNumber", shifts.size());
                count.addProperty("peopleNumber", people.size());
                count.addProperty("rate", (visits.isEmpty() ? 0 : normal * 100 / visits.size()) + "%");
                count.addProperty("lateNumber", late);
                count.addProperty("earlyGoNumber", early);
                // Average worked time of a fully punched visit, in milliseconds.
                count.addProperty("workHour", full == 0 ? 0 : worked / full);
                return count;
            }
        });
        server.on("attendance/abnormalSituation", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject visit : visits(server, user, req.str("dateStart"), end(req, "dateEnd"), req.id("locationId"), 0)) {
                    if (is(visit, 5)) {
                        rows.add(abnormal(server, visit, 5, "workStart", null));
                        continue;
                    }
                    if (is(visit, 2)) {
                        rows.add(abnormal(server, visit, 2, "workStart", "clockIn"));
                    }
                    if (is(visit, 3)) {
                        rows.add(abnormal(server, visit, 3, "workEnd", "punchOut"));
                    }
                    if (is(visit, 4)) {
                        rows.add(abnormal(server, visit, 4, visit.has("clockIn") ? "workEnd" : "workStart", null));
                    }
                }
                return Store.page(rows, (int) req.id("page"), (int) req.id("size"));
            }
        });
        server.on("attendance/rankDayResponse", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                String date = req.str("date");
                long locationId = req.id("locationId");
                List<JsonObject> visits = visits(server, user, date, date, locationId, 0);
                JsonObject rank = shiftList(visits);
                List<JsonObject> shift = ofShift(visits, req.opt("shiftId"), rank);
                put(rank, "rabbitRankResponse", first(rabbit(server, shift)));
                put(rank, "snailRankResponse", first(snail(server, shift)));
                put(rank, "workhorseRankResponse", first(horse(server, shift)));
                put(rank, "beeResponse", first(bee(server, user, date, date, locationId)));
                return rank;
            }
        });
        server.on("attendance/rankResponse", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                String from = req.str("dateStart");
                String to = end(req, "dateEnd");
                long locationId = req.id("locationId");
                List<JsonObject> visits = visits(server, user, from, to, locationId, 0);
                JsonObject rank = shiftList(visits);
                List<JsonObject> shift = ofShift(visits, req.opt("shiftId"), rank);
                put(rank, "rabbitRankAttendanceResponse", first(wins(server, shift, 1)));
                put(rank, "snailRankAttendanceResponse", first(wins(server, shift, 2)));
                put(rank, "workhorseRabbitRankAttendanceResponse", first(wins(server, shift, 3)));
                put(rank, "beeResponse", first(bee(server, user, from, to, locationId)));
                return rank;
            }
        });
        server.on("attendance/rabbitAttendance", new DayRank(server, 1));
        server.on("attendance/snailAttendance", new DayRank(server, 2));
        server.on("attendance/workhorseAttendance", new DayRank(server, 3));
        server.on("attendance/rabbitMonthAttendance", new PeriodRank(server, 1));
        server.on("attendance/snailMonthAttendance", new PeriodRank(server, 2));
        server.on("attendance/workhorseMonthAttendance", new PeriodRank(server, 3));
        server.on("attendance/beenDayAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                String date = req.str("date");
                return Store.array(bee(server, user, date, date, req.id("locationId")));
            }
        });
        server.on("attendance/beeAttendance", new Stat(server) {
            @Override
            JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
                return Store.array(bee(server, user, req.str("startDate"), end(req, "endDate"), req.id("locationId")));
            }
        });
    }

    /** The full ranking of one shift on one day: 1 by clock-in, 2 by punch-out, 3 by time worked. */
    private static final class DayRank extends Stat {
        private final int by;

        DayRank(SchedulingServer server, int by) {
            super(server);
            this.by = by;
        }

        @Override
        JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
            String date = req.str("date");
            List<JsonObject> shift = ofShift(visits(server, user, date, date, 0, 0), req.str("shiftId"), null);
            return Store.array(by == 1 ? rabbit(server, shift) : by == 2 ? snail(server, shift) : horse(server, shift));
        }
    }

    /** Over a week, month or year: how often each person came first in the day ranking. */
    private static final class PeriodRank extends Stat {
        private final int by;

        PeriodRank(SchedulingServer server, int by) {
            super(server);
            this.by = by;
        }

        @Override
        JsonElement answer(SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
            List<JsonObject> visits = visits(server, user, req.str("startDate"), end(req, "endDate"), 0, 0);
            return Store.array(wins(server, ofShift(visits, req.str("shiftId"), null), by));
        }
    }

    // ---- visits: one staff member's scheduling record with the punches made for it ----

    /**
     * Visits dated from..to (yyyy-MM-dd, both included) at the location, or at any location of the
     * user's company when locationId is 0; only the given user's when userId is not 0. Only
     * published records of "schedulings" count; each names its person by userId. "clocks" hold
     * the punches and the manager's mark of one record (schedulingId; clockIn/clockStartTime,
     * punchOut/clockEndTime, evaluate/score/remark).
     */
    private static List<JsonObject> visits(SchedulingServer server, JsonObject user, String from, String to,
                                           long locationId, long userId) {
        Set<Long> locations = new HashSet<>();
        for (JsonObject location : server.store.find("locations", "companyId", lng(user, "companyId"))) {
            locations.add(lng(location, "objectId"));
        }
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject scheduling : server.store.all("schedulings")) {
            String date = str(scheduling, "date");
            long location = lng(scheduling, "locationId");
            long staff = lng(scheduling, "userId");
            boolean published = scheduling.has("publish") && scheduling.get("publish").getAsBoolean();
            if (date == null || staff == 0 || !published || date.compareTo(from) < 0 || date.compareTo(to) > 0
                    || (locationId != 0 ? location != locationId : !locations.contains(location))
                    || (userId != 0 && staff != userId)) {
                continue;
            }
            visits.add(visit(server, scheduling));
        }
        return visits;
    }

    /** One published record as a visit: its shift, its punches and its mark. */
    static JsonObject visit(SchedulingServer server, JsonObject scheduling) {
        JsonObject visit = new JsonObject();
        visit.add("schedulingId", scheduling.get("objectId"));
        visit.addProperty("userId", lng(scheduling, "userId"));
        visit.addProperty("date", str(scheduling, "date"));
        visit.addProperty("shiftId", lng(scheduling, "shiftId"));
        visit.add("shiftName", scheduling.get("name"));
        visit.addProperty("type", String.valueOf(lng(scheduling, "type")));
        for (String field : new String[]{"workStart", "workEnd", "restStart", "restEnd"}) {
            visit.add(field, scheduling.get(field));
        }
        visit.add("rest", scheduling.get("rest"));
        JsonObject clock = server.store.first("clocks", "schedulingId", lng(scheduling, "objectId"));
        if (clock != null && clock.has("evaluate") && clock.get("evaluate").getAsBoolean()) {
            visit.add("score", clock.get("score"));
            visit.add("remark", clock.get("remark"));
        }
        if (clock != null && clock.has("clockIn") && clock.get("clockIn").getAsBoolean()) {
            visit.add("clockIn", clock.get("clockStartTime"));
        }
        if (clock != null && clock.has("punchOut") && clock.get("punchOut").getAsBoolean()) {
            visit.add("punchOut", clock.get("clockEndTime"));
        }
        return visit;
    }

    /** The first kind the visit counts as, of 正常, 迟到, 早退, 缺卡 and 旷工. */
    static String kind(JsonObject visit) {
        for (int kind = 1; kind <= 5; kind++) {
            if (is(visit, kind)) {
                return KINDS[kind];
            }
        }
        return "";
    }

    /** Whether the visit counts as the kind (see the class comment). */
    private static boolean is(JsonObject visit, int kind) {
        boolean in = visit.has("clockIn");
        boolean out = visit.has("punchOut");
        boolean late = in && lng(visit, "clockIn") > lng(visit, "workStart");
        boolean early = out && lng(visit, "punchOut") < lng(visit, "workEnd");
        switch (kind) {
            case 1:
                return in && out && !late && !early;
            case 2:
                return late;
            case 3:
                return early;
            case 4:
                return in != out;
            case 5:
                return !in && !out;
            default:
                return kind == 6 && "2".equals(str(visit, "type"));
        }
    }

    /** The visits of the request's shift (shiftId, type) that count as its findType. */
    private static List<JsonObject> matching(SchedulingServer.Req req, List<JsonObject> visits) throws SchedulingServer.Fail {
        int kind = (int) req.id("findType");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : ofShift(visits, req.str("shiftId"), null)) {
            if (is(visit, kind) && (req.opt("type") == null || req.opt("type").equals(str(visit, "type")))) {
                found.add(visit);
            }
        }
        return found;
    }

    /**
     * Per-shift counts and the task counters, as StatisticsStatementEntity. A row of my own report
     * is named by one of my scheduling records, which attendance/list (its detail) takes as id.
     */
    private static JsonObject statement(List<JsonObject> visits, List<JsonObject> tasks, boolean mine) {
        Map<String, JsonObject> shifts = new LinkedHashMap<>();
        String[] counts = {"attendance", "normal", "late", "early", "forget", "absenteeism", "outside"};
        for (JsonObject visit : visits) {
            String key = lng(visit, "shiftId") + "/" + str(visit, "type");
            JsonObject row = shifts.get(key);
            if (row == null) {
                row = new JsonObject();
                row.add("objectId", visit.get(mine ? "schedulingId" : "shiftId"));
                row.add("name", visit.get("shiftName"));
                row.add("type", visit.get("type"));
                row.add("startTime", visit.get("workStart"));
                row.add("endTime", visit.get("workEnd"));
                for (String count : counts) {
                    row.addProperty(count, 0);
                }
                shifts.put(key, row);
            }
            for (int kind = 0; kind < counts.length; kind++) {
                if (kind == 0 || is(visit, kind)) {
                    row.addProperty(counts[kind], row.get(counts[kind]).getAsInt() + 1);
                }
            }
        }
        int[] status = new int[4];
        for (JsonObject task : tasks) {
            long code = lng(task, "status");
            if (code >= 0 && code < status.length) {
                status[(int) code]++;
            }
        }
        JsonObject task = new JsonObject();
        task.addProperty("total", tasks.size());
        task.addProperty("unconfirmed", status[0]);
        task.addProperty("doing", status[1]);
        task.addProperty("completed", status[2]);
        task.addProperty("closed", status[3]);
        JsonObject entity = new JsonObject();
        entity.add("countAttendanceResponsesList", Store.array(new ArrayList<>(shifts.values())));
        entity.add("countTaskResponse", task);
        return entity;
    }

    /** One visit as StatementDetailEntity. */
    private static JsonObject detail(SchedulingServer server, JsonObject visit) {
        JsonObject row = new JsonObject();
        row.add("staffResponse", server.staff(lng(visit, "userId")));
        row.add("name", visit.get("shiftName"));
        row.addProperty("date", millis(str(visit, "date")));
        row.add("workStart", visit.get("workStart"));
        row.add("workEnd", visit.get("workEnd"));
        row.addProperty("hasRest", visit.has("rest") && visit.get("rest").getAsBoolean());
        row.add("restStart", visit.get("restStart"));
        row.add("restEnd", visit.get("restEnd"));
        row.addProperty("clockIn", visit.has("clockIn"));
        row.addProperty("punchOut", visit.has("punchOut"));
        row.add("workStartClock", visit.get("clockIn"));
        row.add("workEndClock", visit.get("punchOut"));
        row.addProperty("evaluate", visit.has("score"));
        row.add("score", visit.get("score"));
        row.add("remark", visit.get("remark"));
        return row;
    }

    private static JsonObject abnormal(SchedulingServer server, JsonObject visit, int kind, String planned, String clocked) {
        JsonObject row = new JsonObject();
        row.addProperty("abnormalType", KINDS[kind]);
        row.add("workTime", visit.get(planned));
        row.add("abnormalTime", clocked == null ? null : visit.get(clocked));
        row.add("staffResponse", server.staff(lng(visit, "userId")));
        return row;
    }

    // ---- rankings ----

    /** The shifts worked in the visits, as RankEntity's shiftBaseResponseList. */
    private static JsonObject shiftList(List<JsonObject> visits) {
        Map<Long, JsonObject> shifts = new LinkedHashMap<>();
        for (JsonObject visit : visits) {
            if (!shifts.containsKey(lng(visit, "shiftId"))) {
                JsonObject shift = new JsonObject();
                shift.add("shiftId", visit.get("shiftId"));
                shift.add("shiftName", visit.get("shiftName"));
                shifts.put(lng(visit, "shiftId"), shift);
            }
        }
        JsonObject rank = new JsonObject();
        rank.add("shiftBaseResponseList", Store.array(new ArrayList<>(shifts.values())));
        return rank;
    }

    /** The visits of the shift; with no shiftId, of the first shift in the rank's list. */
    private static List<JsonObject> ofShift(List<JsonObject> visits, String shiftId, JsonObject rank) {
        if (shiftId == null || shiftId.isEmpty()) {
            JsonArray shifts = rank.getAsJsonArray("shiftBaseResponseList");
            shiftId = shifts.size() == 0 ? "" : shifts.get(0).getAsJsonObject().get("shiftId").getAsString();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject visit : visits) {
            if (String.valueOf(lng(visit, "shiftId")).equals(shiftId)) {
                found.add(visit);
            }
        }
        return found;
    }

    /** Earliest clock-in first. */
    private static List<JsonObject> rabbit(SchedulingServer server, List<JsonObject> visits) {
        List<JsonObject> rows = dayRows(server, visits, "clockIn", "workStart");
        sort(rows, "clock", true);
        return rows;
    }

    /** Latest punch-out first. */
    private static List<JsonObject> snail(SchedulingServer server, List<JsonObject> visits) {
        List<JsonObject> rows = dayRows(server, visits, "punchOut", "workEnd");
        sort(rows, "clock", false);
        return rows;
    }

    /** Longest time between clock-in and punch-out first; workTime is the planned length. */
    private static List<JsonObject> horse(SchedulingServer server, List<JsonObject> visits) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject visit : visits) {
            if (visit.has("clockIn") && visit.has("punchOut")) {
                JsonObject row = rankRow(server, visit);
                row.addProperty("totalTime", lng(visit, "punchOut") - lng(visit, "clockIn"));
                row.addProperty("workTime", lng(visit, "workEnd") - lng(visit, "workStart"));
                rows.add(row);
            }
        }
        sort(rows, "totalTime", false);
        return rows;
    }

    private static List<JsonObject> dayRows(SchedulingServer server, List<JsonObject> visits, String clock, String planned) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject visit : visits) {
            if (visit.has(clock)) {
                JsonObject row = rankRow(server, visit);
                row.add("clock", visit.get(clock));
                row.add("workTime", visit.get(planned));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Per person, how many days they led the day ranking `by` of the shift; most first. */
    private static List<JsonObject> wins(SchedulingServer server, List<JsonObject> visits, int by) {
        Map<String, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject visit : visits) {
            if (!days.containsKey(str(visit, "date"))) {
                days.put(str(visit, "date"), new ArrayList<JsonObject>());
            }
            days.get(str(visit, "date")).add(visit);
        }
        Map<Long, JsonObject> people = new LinkedHashMap<>();
        for (List<JsonObject> day : days.values()) {
            List<JsonObject> ranked = by == 1 ? rabbit(server, day) : by == 2 ? snail(server, day) : horse(server, day);
            if (!ranked.isEmpty()) {
                JsonObject winner = ranked.get(0);
                long id = lng(winner.getAsJsonObject("staffResponse"), "objectId");
                if (!people.containsKey(id)) {
                    JsonObject row = new JsonObject();
                    row.add("staffResponse", winner.get("staffResponse"));
                    row.addProperty("number", 0);
                    people.put(id, row);
                }
                people.get(id).addProperty("number", people.get(id).get("number").getAsInt() + 1);
            }
        }
        List<JsonObject> rows = new ArrayList<>(people.values());
        sort(rows, "number", false);
        return rows;
    }

    /** Per performer, the tasks completed in the range at the location; most first. */
    private static List<JsonObject> bee(SchedulingServer server, JsonObject user, String from, String to, long locationId) {
        Map<Long, JsonObject> people = new LinkedHashMap<>();
        for (JsonObject task : tasks(server, user, from, to, locationId, 0)) {
            if (lng(task, "status") != COMPLETED) {
                continue;
            }
            long id = lng(task, "executeId");
            if (!people.containsKey(id)) {
                JsonObject row = new JsonObject();
                row.add("staffResponse", server.staff(id));
                row.addProperty("taskNumber", 0);
                people.put(id, row);
            }
            people.get(id).addProperty("taskNumber", people.get(id).get("taskNumber").getAsInt() + 1);
        }
        List<JsonObject> rows = new ArrayList<>(people.values());
        sort(rows, "taskNumber", false);
        return rows;
    }

    private static JsonObject rankRow(SchedulingServer server, JsonObject visit) {
        JsonObject row = new JsonObject();
        row.add("staffResponse", server.staff(lng(visit, "userId")));
        return row;
    }

    // ---- tasks ----

    /**
     * Tasks created from..to at the location (any of the company's when 0), or performed by the
     * user when userId is not 0.
     */
    private static List<JsonObject> tasks(SchedulingServer server, JsonObject user, String from, String to,
                                          long locationId, long userId) {
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : server.store.find("tasks", "companyId", lng(user, "companyId"))) {
            String date = day(lng(task, "date"));
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0
                    && (locationId == 0 || lng(task, "locationId") == locationId)
                    && (userId == 0 || lng(task, "executeId") == userId)) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /** The tasks of the request's status type, as TaskStatisticDetailEntity. */
    private static JsonArray taskRows(SchedulingServer server, SchedulingServer.Req req, List<JsonObject> tasks)
            throws SchedulingServer.Fail {
        JsonArray rows = new JsonArray();
        long status = req.id("type");
        for (JsonObject task : tasks) {
            if (lng(task, "status") != status) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("taskName", task.get("title"));
            row.add("publisher", server.staff(lng(task, "publisherId")));
            row.add("performer", server.staff(lng(task, "executeId")));
            row.add("createTime", task.get("date"));
            row.add("completeTime", task.get("finishTime"));
            row.add("evaluated", task.get("marked"));
            row.add("scoring", task.get("score"));
            row.add("remark", task.get("remark"));
            rows.add(row);
        }
        return rows;
    }

    /** The day (isMonth false) or the month of `date` (isMonth true, date its first day). */
    private static String from(SchedulingServer.Req req) throws SchedulingServer.Fail {
        return req.str("date");
    }

    private static String to(SchedulingServer.Req req) throws SchedulingServer.Fail {
        String date = req.str("date");
        return Boolean.parseBoolean(req.opt("isMonth")) ? date.substring(0, 8) + "31" : date;
    }

    // ---- small helpers ----

    /** A range's last day; a week (isWeek) runs from its start to the day before its end. */
    private static String end(SchedulingServer.Req req, String field) throws SchedulingServer.Fail {
        String end = req.str(field);
        if (!Boolean.parseBoolean(req.opt("isWeek"))) {
            return end;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis(end));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return day(calendar.getTimeInMillis());
    }

    private static void sort(List<JsonObject> rows, final String field, final boolean ascending) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = Long.compare(lng(a, field), lng(b, field));
                return ascending ? order : -order;
            }
        });
    }

    private static void put(JsonObject rank, String field, JsonObject value) {
        if (value != null) {
            rank.add(field, value);
        }
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static long lng(JsonObject record, String field) {
        JsonElement value = record == null ? null : record.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }

    private static String str(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    private static long millis(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误: " + day);
        }
    }
}
