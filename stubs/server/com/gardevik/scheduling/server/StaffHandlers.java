package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's handlers for staff, groups, locations.
 * Records: "locations" and "groups" (companyId, name, managerId; a group also locationId, sort),
 * "shifts" (a group's shift definitions), "members" (locationId, groupId, duty, status per
 * company). A person's objectId is the user's objectId; staffIds are lists of them.
 * "permissions", "duties" and "staffStatus" (seed-staff.json) are the options of staff/staffChoose.
 */
final class StaffHandlers {
    private StaffHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("staff/locationAddOrEdit", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject location = req.opt("id") == null ? new JsonObject()
                        : location(server, me, req.id("id"));
                location.add("companyId", me.get("companyId"));
                location.addProperty("name", req.str("name"));
                for (String field : new String[]{"address", "longitude", "latitude"}) {
                    location.add(field, req.params.get(field));
                }
                if (!location.has("objectId")) {
                    server.store.put("locations", location);
                }
                setManager(server, me, location, req.opt("managerId"), 2);
                assign(server, me, "locationId", location.get("objectId").getAsLong(), req.opt("staffIds"));
                return location;
            }
        });
        server.on("staff/groupAddOrEdit", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                String id = req.opt("id");
                JsonObject group = id == null || id.equals("0") ? new JsonObject()
                        : group(server, me, req.id("id"));
                JsonObject location = location(server, me, req.id("locationId"));
                group.add("companyId", me.get("companyId"));
                group.addProperty("name", req.str("name"));
                group.add("locationId", location.get("objectId"));
                if (!group.has("objectId")) {
                    group.addProperty("sort", server.store.find("groups", "locationId", location.get("objectId")).size());
                    server.store.put("groups", group);
                }
                long groupId = group.get("objectId").getAsLong();
                setManager(server, me, group, req.opt("managerId"), 1);
                for (String shiftId : ids(req.opt("schedulingIds"))) {
                    JsonObject shift = server.store.first("shifts", "objectId", shiftId);
                    if (shift != null) {
                        shift.addProperty("groupId", groupId);
                    }
                }
                assign(server, me, "groupId", groupId, req.opt("staffIds"));
                return new JsonPrimitive(groupId);
            }
        });
        server.on("staff/staffAddOrEdit", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject staff = req.opt("id") == null ? invite(server, req, me.get("companyId").getAsLong(), 0)
                        : staff(server, me, req.id("id"));
                if (req.opt("id") != null && req.opt("email") != null) {
                    server.store.first("users", "objectId", req.id("id")).addProperty("email", req.opt("email"));
                }
                if (req.opt("permission") != null) {
                    staff.addProperty("roleRange", Integer.parseInt(req.opt("permission")));
                }
                if (req.opt("duty") != null) {
                    staff.addProperty("duty", req.opt("duty"));
                }
                staff.addProperty("status", Integer.parseInt(req.str("status")));
                if (req.opt("locationId") != null && !req.opt("locationId").equals(text(staff.get("locationId")))) {
                    staff.addProperty("locationId", location(server, me, req.id("locationId"))
                            .get("objectId").getAsLong());
                    staff.remove("groupId");
                }
                return null;
            }
        });
        server.on("staff/addManger", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                long companyId = req.id("companyId");
                JsonObject own = server.store.first("members", "userId", user.get("objectId"), "companyId", companyId);
                if (own == null || own.get("roleRange").getAsInt() != 3) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "你无权限操作");
                }
                JsonObject manager = invite(server, req, companyId, 3);
                if (req.opt("duty") != null) {
                    manager.addProperty("duty", req.opt("duty"));
                }
                if (req.opt("status") != null) {
                    manager.addProperty("status", Integer.parseInt(req.opt("status")));
                }
                return null;
            }
        });
        server.on("staff/staffChoose", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                int role = member(server, req).get("roleRange").getAsInt();
                JsonArray permission = new JsonArray();
                for (JsonObject option : server.store.all("permissions")) {
                    if (option.get("objectId").getAsInt() <= role) {
                        permission.add(option);
                    }
                }
                JsonObject choose = new JsonObject();
                choose.add("permission", permission);
                choose.add("duty", Store.array(server.store.all("duties")));
                choose.add("status", Store.array(server.store.all("staffStatus")));
                return choose;
            }
        });
        server.on("staff/staffEditInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject staff = staff(server, member(server, req), req.id("memberId"));
                JsonObject user = server.store.first("users", "objectId", staff.get("userId"));
                JsonObject info = new JsonObject();
                info.add("objectId", user.get("objectId"));
                for (String field : new String[]{"name", "email", "mobile"}) {
                    info.add(field, user.get(field));
                }
                info.add("duty", staff.get("duty"));
                info.add("status", staff.has("status") ? staff.get("status") : new JsonPrimitive(1));
                info.add("location", place(server, staff));
                info.add("permission", server.store.first("permissions", "objectId", staff.get("roleRange")));
                return info;
            }
        });
        server.on("staff/staffLook", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject staff = staff(server, me, req.id("memberId"));
                JsonObject user = server.store.first("users", "objectId", staff.get("userId"));
                JsonObject bean = new JsonObject();
                for (String field : new String[]{"name", "imgHead", "mobile", "email"}) {
                    bean.add(field, user.get(field));
                }
                bean.add("location", place(server, staff));
                JsonObject look = new JsonObject();
                look.add("staff", bean);
                JsonObject group = staff.has("groupId") ? server.store.first("groups", "objectId", staff.get("groupId")) : null;
                look.add("groupName", group == null ? null : group.get("name"));
                statistics(server, look, staff);
                look.add("futureSchedulingResponseList", SchedulingHandlers.byDay(server, staff, false));
                look.add("schedulingHistory", SchedulingHandlers.byDay(server, staff, true));
                look.add("taskHistory", Store.array(TaskHandlers.byDay(server, staff.get("companyId"), staff.get("userId").getAsLong(), "task")));
                // Managers see and edit those ranked below them, and everyone sees oneself.
                look.addProperty("edit", me.get("roleRange").getAsInt() > staff.get("roleRange").getAsInt()
                        || me == staff);
                return look;
            }
        });
        server.on("staff/list", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                List<JsonObject> staff = server.store.find("members", "companyId", me.get("companyId"), "joined", true);
                JsonArray locations = new JsonArray();
                for (JsonObject location : server.store.find("locations", "companyId", me.get("companyId"))) {
                    JsonArray groups = new JsonArray();
                    for (JsonObject group : groups(server, location.get("objectId"))) {
                        groups.add(classify(group));
                    }
                    if (count(staff, "locationId", location.get("objectId"), true) > 0) {
                        groups.add(unassigned("未分配小组", null));
                    }
                    JsonObject classify = classify(location);
                    classify.add("group", groups);
                    locations.add(classify);
                }
                if (count(staff, "locationId", null, false) > 0) {
                    locations.add(unassigned("未分配位置", new JsonArray()));
                }
                JsonObject all = new JsonObject();
                all.add("location", locations);
                all.add("staff", persons(server, staff));
                return all;
            }
        });
        server.on("staff/findCompanyInvitePeople", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return persons(server, server.store.find("members", "companyId", member(server, req).get("companyId"), "joined", false));
            }
        });
        server.on("staff/locationEditInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject location = location(server, me, req.id("id"));
                JsonObject info = new JsonObject();
                for (String field : new String[]{"name", "address", "latitude", "longitude"}) {
                    info.add(field, location.get(field));
                }
                info.add("manager", manager(server, me, location));
                info.add("staff", persons(server, server.store.find("members", "companyId", me.get("companyId"),
                        "joined", true, "locationId", location.get("objectId"))));
                return info;
            }
        });
        server.on("staff/groupEditInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject group = group(server, me, req.id("groupId"));
                JsonObject info = new JsonObject();
                info.add("objectId", group.get("objectId"));
                info.add("name", group.get("name"));
                JsonObject location = server.store.first("locations", "objectId", group.get("locationId"));
                info.add("location", classify(location));
                info.add("manager", manager(server, me, group));
                info.add("scheduling", shifts(server, group.get("objectId")));
                info.add("staff", persons(server, server.store.find("members", "companyId", me.get("companyId"),
                        "joined", true, "groupId", group.get("objectId"))));
                return info;
            }
        });
        server.on("staff/delLocation", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject location = location(server, me, req.id("id"));
                for (JsonObject group : groups(server, location.get("objectId"))) {
                    deleteGroup(server, group);
                }
                for (JsonObject staff : server.store.find("members", "locationId", location.get("objectId"))) {
                    staff.remove("locationId");
                }
                server.store.remove("locations", location);
                return null;
            }
        });
        server.on("staff/delGroup", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                deleteGroup(server, group(server, member(server, req), req.id("groupId")));
                return null;
            }
        });
        server.on("staff/groupList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject location = location(server, member(server, req), req.id("locationId"));
                JsonArray list = new JsonArray();
                for (JsonObject group : groups(server, location.get("objectId"))) {
                    list.add(classify(group));
                }
                return list;
            }
        });
        server.on("staff/groupSort", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                List<String> order = ids(req.str("idSort"));
                for (int i = 0; i < order.size(); i++) {
                    group(server, me, Long.parseLong(order.get(i))).addProperty("sort", i);
                }
                return null;
            }
        });
        server.on("staff/shiftAddOrEdit", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject shift = req.opt("id") == null ? new JsonObject() : server.store.first("shifts", "objectId", req.id("id"));
                if (shift == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "班次不存在");
                }
                shift.add("groupId", group(server, me, req.id("groupId")).get("objectId"));
                shift.addProperty("name", req.str("name"));
                shift.addProperty("workStart", req.id("workStart"));
                shift.addProperty("workEnd", req.id("workEnd"));
                shift.addProperty("rest", Boolean.parseBoolean(req.str("rest")));
                shift.add("restStart", req.params.get("restStart"));
                shift.add("restEnd", req.params.get("restEnd"));
                if (!shift.has("objectId")) {
                    shift.addProperty("canDelete", true);
                    server.store.put("shifts", shift);
                }
                return shift;
            }
        });
        server.on("staff/shiftDelete", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                member(server, req);
                JsonObject shift = server.store.first("shifts", "objectId", req.id("id"));
                if (shift == null || shift.has("canDelete") && !shift.get("canDelete").getAsBoolean()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, shift == null ? "班次不存在" : "默认班次不能被删除");
                }
                server.store.remove("shifts", shift);
                return null;
            }
        });
        server.on("staff/locationList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                List<JsonObject> places = new ArrayList<>();
                // As mine/getDefaultLocation: the chosen default, else the member's own location.
                JsonElement defult = me.has("defaultLocationId") ? me.get("defaultLocationId") : me.get("locationId");
                for (JsonObject location : server.store.find("locations", "companyId", me.get("companyId"))) {
                    JsonObject place = classify(location);
                    place.addProperty("defult", location.get("objectId").equals(defult));
                    places.add(place);
                }
                int size = (int) req.id("size");
                JsonObject page = new JsonObject();
                page.add("content", Store.page(places, (int) req.id("page"), size));
                page.addProperty("totalPages", (places.size() + size - 1) / size);
                return page;
            }
        });
        server.on("staff/locationDefult", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject place = classify(location(server, me, req.id("id")));
                me.add("defaultLocationId", place.get("objectId"));
                place.addProperty("defult", true);
                return place;
            }
        });
    }

    /** The caller's membership of the company entered last. */
    private static JsonObject member(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        return server.currentMember(req.user(), SchedulingServer.NOT_FOUND, "您不是该企业的成员");
    }

    /** A location of the caller's company. */
    private static JsonObject location(SchedulingServer server, JsonObject me, long id) throws SchedulingServer.Fail {
        JsonObject location = server.store.first("locations", "objectId", id, "companyId", me.get("companyId"));
        if (location == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "位置不存在");
        }
        return location;
    }

    /** A group of a location of the caller's company. */
    private static JsonObject group(SchedulingServer server, JsonObject me, long id) throws SchedulingServer.Fail {
        JsonObject group = server.store.first("groups", "objectId", id);
        if (group == null || server.store.first("locations", "objectId", group.get("locationId"), "companyId", me.get("companyId")) == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "小组不存在");
        }
        return group;
    }

    /** The membership row of the user (a person's objectId) in the caller's company. */
    private static JsonObject staff(SchedulingServer server, JsonObject me, long userId) throws SchedulingServer.Fail {
        JsonObject staff = server.store.first("members", "userId", userId, "companyId", me.get("companyId"));
        if (staff == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "人员不存在");
        }
        return staff;
    }

    /** A new membership (not joined until the user enters the company) of the registered mobile. */
    private static JsonObject invite(SchedulingServer server, SchedulingServer.Req req, long companyId, int role)
            throws SchedulingServer.Fail {
        JsonObject user = server.store.first("users", "mobile", req.str("mobile"));
        if (user == null) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该手机号未注册");
        }
        if (server.store.first("members", "userId", user.get("objectId"), "companyId", companyId) != null) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该人员已在企业中");
        }
        if (req.opt("email") != null) {
            user.addProperty("email", req.opt("email"));
        }
        JsonObject staff = new JsonObject();
        staff.add("userId", user.get("objectId"));
        staff.addProperty("companyId", companyId);
        staff.addProperty("roleRange", role);
        staff.addProperty("joined", false);
        staff.addProperty("status", 1);
        return server.store.put("members", staff);
    }

    /** Sets the principal; one ranked below the role a principal has is raised to it. */
    private static void setManager(SchedulingServer server, JsonObject me, JsonObject record, String managerId, int role)
            throws SchedulingServer.Fail {
        if (managerId == null) {
            record.remove("managerId");
            return;
        }
        JsonObject manager = staff(server, me, Long.parseLong(managerId));
        record.addProperty("managerId", Long.parseLong(managerId));
        if (manager.get("roleRange").getAsInt() < role) {
            manager.addProperty("roleRange", role);
        }
    }

    private static JsonElement manager(SchedulingServer server, JsonObject me, JsonObject record) {
        JsonObject manager = record.has("managerId")
                ? server.store.first("members", "userId", record.get("managerId"), "companyId", me.get("companyId")) : null;
        return manager == null ? null : server.person(manager);
    }

    /**
     * Makes the listed persons exactly the ones in the location or group: the listed move in (into a
     * group's location too), the others in it leave it.
     */
    private static void assign(SchedulingServer server, JsonObject me, String field, long id, String staffIds)
            throws SchedulingServer.Fail {
        List<String> listed = ids(staffIds);
        for (JsonObject staff : server.store.find("members", "companyId", me.get("companyId"), field, id)) {
            if (!listed.contains(text(staff.get("userId")))) {
                staff.remove(field);
                staff.remove("groupId");
            }
        }
        JsonObject group = field.equals("groupId") ? server.store.first("groups", "objectId", id) : null;
        for (String userId : listed) {
            JsonObject staff = staff(server, me, Long.parseLong(userId));
            if (group != null) {
                staff.add("locationId", group.get("locationId"));
            } else if (staff.get("locationId") == null || staff.get("locationId").getAsLong() != id) {
                staff.remove("groupId");
            }
            staff.addProperty(field, id);
        }
    }

    private static void deleteGroup(SchedulingServer server, JsonObject group) {
        for (JsonObject shift : server.store.find("shifts", "groupId", group.get("objectId"))) {
            server.store.remove("shifts", shift);
        }
        for (JsonObject staff : server.store.find("members", "groupId", group.get("objectId"))) {
            staff.remove("groupId");
        }
        server.store.remove("groups", group);
    }

    /** The groups of a location in their sort order. */
    private static List<JsonObject> groups(SchedulingServer server, JsonElement locationId) {
        List<JsonObject> groups = server.store.find("groups", "locationId", locationId);
        Collections.sort(groups, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(sort(a), sort(b));
            }
        });
        return groups;
    }

    /**
     * A person's figures in the company from the stored records: career points, published shifts
     * (and their hours), the share of those clocked in, and finished tasks.
     */
    private static void statistics(SchedulingServer server, JsonObject look, JsonObject staff) {
        JsonElement userId = staff.get("userId");
        double points = 0;
        for (JsonObject point : server.store.find("careerPoints", "userId", userId, "companyId", staff.get("companyId"))) {
            points += point.get("score").getAsDouble();
        }
        List<JsonObject> shifts = server.store.find("schedulings", "companyId", staff.get("companyId"), "userId", userId, "publish", true);
        long millis = 0;
        int clocked = 0;
        for (JsonObject shift : shifts) {
            millis += shift.get("workEnd").getAsLong() - shift.get("workStart").getAsLong();
            clocked += server.store.find("clocks", "schedulingId", shift.get("objectId"), "clockIn", true).isEmpty() ? 0 : 1;
        }
        int tasks = 0;
        for (JsonObject task : server.store.find("tasks", "companyId", staff.get("companyId"), "executeId", userId)) {
            tasks += task.has("finishTime") && !task.get("finishTime").isJsonNull() ? 1 : 0;
        }
        look.addProperty("careerPoints", points);
        look.addProperty("totalScheduling", shifts.size());
        look.addProperty("workHour", millis / 3600000);
        look.addProperty("attendancePercent", shifts.isEmpty() ? 0 : clocked * 100f / shifts.size());
        look.addProperty("fulfilTask", tasks);
    }

    private static long sort(JsonObject group) {
        return (group.has("sort") ? group.get("sort") : group.get("objectId")).getAsLong();
    }

    /** A group's shifts; one without canDelete may be deleted. */
    private static JsonArray shifts(SchedulingServer server, JsonElement groupId) {
        JsonArray shifts = new JsonArray();
        for (JsonObject shift : server.store.find("shifts", "groupId", groupId)) {
            JsonObject copy = shift.deepCopy();
            copy.addProperty("canDelete", !shift.has("canDelete") || shift.get("canDelete").getAsBoolean());
            shifts.add(copy);
        }
        return shifts;
    }

    private static JsonArray persons(SchedulingServer server, List<JsonObject> members) {
        JsonArray persons = new JsonArray();
        for (JsonObject member : members) {
            persons.add(server.person(member));
        }
        return persons;
    }

    /** The {name, objectId} of a location or group, as the app's classify and place entities read it. */
    private static JsonObject classify(JsonObject record) {
        JsonObject classify = new JsonObject();
        classify.add("name", record.get("name"));
        classify.add("objectId", record.get("objectId"));
        return classify;
    }

    private static JsonObject place(SchedulingServer server, JsonObject member) {
        JsonObject location = member.has("locationId") ? server.store.first("locations", "objectId", member.get("locationId")) : null;
        return location == null ? null : classify(location);
    }

    /** The bucket (objectId 0) of the persons without a location, or of a location's without a group. */
    private static JsonObject unassigned(String name, JsonArray groups) {
        JsonObject bucket = new JsonObject();
        bucket.addProperty("name", name);
        bucket.addProperty("objectId", 0);
        bucket.add("group", groups);
        return bucket;
    }

    /** How many members are in the location (value null: in none); withoutGroup counts only those in no group. */
    private static int count(List<JsonObject> members, String field, JsonElement value, boolean withoutGroup) {
        int count = 0;
        for (JsonObject member : members) {
            if ((value == null ? !member.has(field) : value.equals(member.get(field))) && (!withoutGroup || !member.has("groupId"))) {
                count++;
            }
        }
        return count;
    }

    private static List<String> ids(String list) {
        return list == null || list.isEmpty() ? new ArrayList<String>() : Arrays.asList(list.split(","));
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
