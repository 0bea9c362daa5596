package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's handlers for applications and audits.
 * An "applies" record: companyId, applicantId (member id), category (APPLY_LEAVE ...), applyType
 * ({name, type} of "applyTypes"), status (0 pending, 1 agreed, 2 refused), createTime, start, end,
 * duration (minutes), location (name), reason, remark, auditorId, applicantRead (the applicant has
 * seen the decision) and readBy (auditors who opened it while pending).
 * Who audits: a member of the company with a higher roleRange than the applicant; below the
 * enterprise admin (3) only within the applicant's location.
 */
final class ApplyHandlers {
    // Category of the lists -> field of NumEntity that counts it.
    private static final String[][] COUNTS = {{"APPLY_LEAVE", "applyLeave"}, {"APPLY_CHANGE_SHIFT", "applyChangeShift"},
            {"APPLY_FILL_CARD", "applyFillCard"}, {"APPLY_CHOOSE", "applyChoose"}, {"APPLY_IDENTIFIER", "applyIdentifier"}};

    private ApplyHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("getApplyTypes", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                JsonArray types = new JsonArray();
                // Only the kinds filed through the application form; the others come from their own screens.
                for (JsonObject type : server.store.find("applyTypes", "form", true)) {
                    types.add(typeBean(type));
                }
                return types;
            }
        });
        server.on("createApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject type = server.store.first("applyTypes", "type", req.id("type"), "form", true);
                if (type == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "申请类型不存在");
                }
                long start = req.id("start");
                long end = req.id("end");
                if (end <= start) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "结束时间不能小于开始时间");
                }
                JsonObject apply = new JsonObject();
                apply.add("companyId", me.get("companyId"));
                apply.add("applicantId", me.get("objectId"));
                apply.add("category", type.get("category"));
                apply.add("applyType", typeBean(type));
                apply.addProperty("status", 0);
                apply.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                apply.addProperty("start", start);
                apply.addProperty("end", end);
                apply.addProperty("duration", req.id("duration"));
                JsonObject location = me.has("locationId") ? server.store.first("locations", "objectId", me.get("locationId")) : null;
                apply.addProperty("location", location == null ? "" : location.get("name").getAsString());
                apply.addProperty("reason", req.str("reason"));
                apply.addProperty("applicantRead", true);
                apply.add("readBy", new JsonArray());
                return bean(server, server.store.put("applies", apply));
            }
        });
        server.on("mine/myApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                boolean history = req.id("history") == 1;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject apply : server.store.find("applies", "applicantId", me.get("objectId"), "category", req.str("type"))) {
                    // Current: pending, or decided and not yet seen; history: decided.
                    boolean decided = apply.get("status").getAsInt() != 0;
                    if (history ? decided : !decided || !apply.get("applicantRead").getAsBoolean()) {
                        found.add(apply);
                    }
                }
                return page(server, found, req);
            }
        });
        server.on("mine/myCheck", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                boolean history = req.id("history") == 1;
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject apply : server.store.find("applies", "companyId", me.get("companyId"), "category", req.str("type"))) {
                    if (history ? apply.has("auditorId") && apply.get("auditorId").getAsLong() == me.get("objectId").getAsLong()
                            : pendingFor(server, me, apply)) {
                        found.add(apply);
                    }
                }
                return page(server, found, req);
            }
        });
        server.on("mine/check", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                int agree = (int) req.id("agree");
                JsonObject apply = server.store.first("applies", "objectId", req.id("id"), "companyId", me.get("companyId"));
                if (apply == null || agree < 1 || agree > 2) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "申请不存在");
                }
                if (apply.get("status").getAsInt() != 0) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该申请已审核");
                }
                if (!pendingFor(server, me, apply)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "您无权审核该申请");
                }
                apply.addProperty("status", agree);
                apply.addProperty("remark", req.opt("notes"));
                apply.add("auditorId", me.get("objectId"));
                apply.addProperty("applicantRead", false);
                SchedulingHandlers.decided(server, apply);
                ClockHandlers.decided(server, apply);
                return bean(server, apply);
            }
        });
        server.on("mine/setPendingReaded", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject apply = server.store.first("applies", "objectId", req.id("id"), "companyId", me.get("companyId"));
                if (apply == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "申请不存在");
                }
                // 1: the applicant saw the decision; 2: an auditor opened it.
                if (req.id("type") == 1 && apply.get("applicantId").getAsLong() == me.get("objectId").getAsLong()) {
                    apply.addProperty("applicantRead", true);
                } else if (req.id("type") == 2 && !apply.getAsJsonArray("readBy").contains(me.get("objectId"))) {
                    apply.getAsJsonArray("readBy").add(me.get("objectId"));
                }
                return null;
            }
        });
        server.on("mine/countMyApply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return counts(server, member(server, req), false);
            }
        });
        server.on("mine/countMyCheck", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return counts(server, member(server, req), true);
            }
        });
        server.on("mine/countApplyCheck", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject pending = new JsonObject();
                pending.addProperty("applyNumber", sum(counts(server, me, false)));
                pending.addProperty("checkNumber", sum(counts(server, me, true)));
                return pending;
            }
        });
    }

    private static JsonObject member(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        return server.currentMember(req.user(), SchedulingServer.BAD_REQUEST, "请先加入企业");
    }

    /** Pending, and the member may audit it (see the class comment). */
    private static boolean pendingFor(SchedulingServer server, JsonObject me, JsonObject apply) {
        JsonObject applicant = server.store.first("members", "objectId", apply.get("applicantId"));
        if (apply.get("status").getAsInt() != 0 || applicant == null
                || me.get("roleRange").getAsInt() <= applicant.get("roleRange").getAsInt()) {
            return false;
        }
        return me.get("roleRange").getAsInt() == 3
                || me.has("locationId") && me.get("locationId").equals(applicant.get("locationId"));
    }

    /**
     * NumEntity per category: for the applicant, decisions not yet seen; for an auditor, pending
     * applications he has not opened.
     */
    private static JsonObject counts(SchedulingServer server, JsonObject me, boolean audit) {
        JsonObject counts = new JsonObject();
        for (String[] count : COUNTS) {
            int number = 0;
            for (JsonObject apply : server.store.find("applies", "companyId", me.get("companyId"), "category", count[0])) {
                if (audit ? pendingFor(server, me, apply) && !apply.getAsJsonArray("readBy").contains(me.get("objectId"))
                        : apply.get("applicantId").getAsLong() == me.get("objectId").getAsLong()
                        && !apply.get("applicantRead").getAsBoolean()) {
                    number++;
                }
            }
            counts.addProperty(count[1], number);
        }
        return counts;
    }

    private static int sum(JsonObject counts) {
        int sum = 0;
        for (String[] count : COUNTS) {
            sum += counts.get(count[1]).getAsInt();
        }
        return sum;
    }

    private static JsonArray page(SchedulingServer server, List<JsonObject> applies, SchedulingServer.Req req)
            throws SchedulingServer.Fail {
        List<JsonObject> newestFirst = new ArrayList<>(applies);
        Collections.reverse(newestFirst);
        JsonArray beans = new JsonArray();
        for (JsonElement apply : Store.page(newestFirst, (int) req.id("page"), (int) req.id("size"))) {
            beans.add(bean(server, apply.getAsJsonObject()));
        }
        return beans;
    }

    /** The record with its applicant as MyApplyItemEntity's staff. */
    private static JsonObject bean(SchedulingServer server, JsonObject apply) {
        JsonObject bean = apply.deepCopy();
        JsonObject member = server.store.first("members", "objectId", apply.get("applicantId"));
        JsonObject user = member == null ? null : server.store.first("users", "objectId", member.get("userId"));
        JsonObject staff = new JsonObject();
        staff.add("objectId", apply.get("applicantId"));
        if (user != null) {
            staff.add("name", user.get("name"));
            staff.add("imgHead", user.get("imgHead"));
        }
        bean.add("staff", staff);
        return bean;
    }

    private static JsonObject typeBean(JsonObject type) {
        JsonObject bean = new JsonObject();
        bean.add("name", type.get("name"));
        bean.add("type", type.get("type"));
        return bean;
    }
}
