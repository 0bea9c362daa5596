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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's handlers for tasks. A task (collection "tasks") has one executor
 * (executeId), people in copy (duplicate), status 0 unconfirmed, 1 in progress, 2 done, 3 closed;
 * the executor opening it confirms it. A repeat task stays on its publisher's repeat tab (status 4
 * there) until stopped. Replies are kept in "taskReplies".
 */
final class TaskHandlers {
    // List types of task/list and task/countTask.
    private static final int RECEIVED = 1, ARRANGED = 2, UNRATED = 3, COPIED = 4;
    private static final int REPEAT_TAB = 4;

    private TaskHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("task/getTotal", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject total = new JsonObject();
                total.addProperty("receiveTaskNum", tasks(server, user, RECEIVED, -1).size());
                total.addProperty("arrangeTaskNum", tasks(server, user, ARRANGED, -1).size());
                total.addProperty("duplicateTaskNum", tasks(server, user, COPIED, -1).size());
                total.addProperty("notEvaluatedTaskNum", tasks(server, user, UNRATED, -1).size());
                return total;
            }
        });
        server.on("task/countUnConformTask", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return new JsonPrimitive(String.valueOf(tasks(server, req.user(), RECEIVED, 0).size()));
            }
        });
        server.on("task/countTask", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                int type = (int) req.id("type");
                JsonObject count = new JsonObject();
                String[] names = {"unconfirmed", "doing", "noEvaluation", "close", "repeat"};
                for (int status = 0; status < names.length; status++) {
                    count.addProperty(names[status], tasks(server, user, type, status).size());
                }
                return count;
            }
        });
        server.on("task/list", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                int type = (int) req.id("type");
                int statusType = (int) req.id("statusType");
                long me = user.get("objectId").getAsLong();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject task : tasks(server, user, type, statusType)) {
                    // The list shows the other party: the executor of what I arranged, else the publisher.
                    boolean mine = type == ARRANGED || type == UNRATED;
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"objectId", "title", "explain", "date", "status", "marked", "score"}) {
                        row.add(field, task.get(field));
                    }
                    if (statusType == REPEAT_TAB) {
                        row.addProperty("status", REPEAT_TAB);
                    }
                    row.add("staff", server.staff(task.get(mine ? "executeId" : "publisherId").getAsLong()));
                    JsonObject location = server.store.first("locations", "objectId", task.get("locationId"));
                    if (location != null) {
                        row.add("location", location);
                    }
                    row.addProperty("canMark", canMark(task, me));
                    rows.add(row);
                }
                return Store.page(rows, (int) req.id("page"), (int) req.id("size"));
            }
        });
        server.on("task/create", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                List<Long> executors = ids(req.str("execute"));
                JsonObject fields = fields(server, req, user);
                // Every executor gets a task of their own.
                for (long executeId : executors) {
                    JsonObject task = fields.deepCopy();
                    task.add("companyId", user.get("companyId"));
                    task.add("publisherId", user.get("objectId"));
                    task.addProperty("executeId", executeId);
                    task.add("locationId", member(server, user, executeId).get("locationId"));
                    task.addProperty("status", 0);
                    task.addProperty("date", System.currentTimeMillis());
                    task.addProperty("marked", false);
                    server.store.put("tasks", task);
                }
                return null;
            }
        });
        server.on("task/modifyTask", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                if (!is(task, "publisherId", user) || task.get("status").getAsInt() > 1) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该任务不能编辑");
                }
                List<Long> executors = ids(req.str("execute"));
                JsonObject fields = fields(server, req, user);
                JsonArray images = task.getAsJsonArray("images");
                images.addAll(fields.getAsJsonArray("images"));
                fields.add("images", images);
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    task.add(field.getKey(), field.getValue());
                }
                if (!is(task, "executeId", executors.get(0))) {
                    task.addProperty("executeId", executors.get(0));
                    task.add("locationId", member(server, user, executors.get(0)).get("locationId"));
                    task.addProperty("status", 0);
                }
                return null;
            }
        });
        server.on("task/detail", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                boolean publisher = is(task, "publisherId", user);
                boolean executor = is(task, "executeId", user);
                if (executor && task.get("status").getAsInt() == 0) {
                    task.addProperty("status", 1);
                }
                int status = task.get("status").getAsInt();
                JsonObject detail = new JsonObject();
                for (String field : new String[]{"title", "deadline", "status", "repeat", "repeatType", "explain", "remark"}) {
                    detail.add(field, task.get(field));
                }
                detail.add("publisher", server.staff(task.get("publisherId").getAsLong()).get("name"));
                detail.add("execute", server.staff(task.get("executeId").getAsLong()));
                JsonArray copies = new JsonArray();
                for (JsonElement id : task.getAsJsonArray("duplicate")) {
                    copies.add(server.staff(id.getAsLong()));
                }
                detail.add("duplicate", copies);
                detail.add("images", images(task.getAsJsonArray("images")));
                JsonArray replies = new JsonArray();
                for (JsonObject reply : server.store.find("taskReplies", "taskId", task.get("objectId"))) {
                    JsonObject shown = new JsonObject();
                    shown.add("staff", server.staff(reply.get("staffId").getAsLong()));
                    shown.add("date", reply.get("date"));
                    shown.add("content", reply.get("content"));
                    shown.add("images", images(reply.getAsJsonArray("images")));
                    replies.add(shown);
                }
                detail.add("replay", replies);
                detail.addProperty("canEdit", publisher && status <= 1);
                detail.addProperty("canDelete", publisher && status >= 2);
                detail.addProperty("canChangeStatus", (publisher || executor) && status != 0);
                detail.addProperty("canReply", involved(task, user) && status != 3);
                return detail;
            }
        });
        server.on("task/status", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                int status = (int) req.id("status");
                if (!is(task, "publisherId", user) && !is(task, "executeId", user)) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "无权修改此任务");
                }
                if (status < 0 || status > 3) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "参数status错误");
                }
                task.addProperty("status", status);
                if (status >= 2) {
                    task.addProperty("finishTime", System.currentTimeMillis());
                }
                return null;
            }
        });
        server.on("task/taskDelete", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                if (!is(task, "publisherId", user) || task.get("status").getAsInt() < 2) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "只能删除已完成或已关闭的任务");
                }
                server.store.remove("tasks", task);
                for (JsonObject reply : server.store.find("taskReplies", "taskId", task.get("objectId"))) {
                    server.store.remove("taskReplies", reply);
                }
                return null;
            }
        });
        server.on("task/stopTask", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                if (!is(task, "publisherId", user) || !task.get("repeat").getAsBoolean()) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该任务不是您安排的重复任务");
                }
                task.addProperty("stopped", true);
                return null;
            }
        });
        server.on("task/markTask", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                int score = (int) req.id("score");
                if (!canMark(task, user.get("objectId").getAsLong()) || score < 0 || score > 10) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该任务不能评分");
                }
                task.addProperty("marked", true);
                task.addProperty("score", score);
                task.addProperty("remark", req.str("reason"));
                return null;
            }
        });
        server.on("task/reply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                JsonObject task = task(server, req, user);
                if (!involved(task, user) || task.get("status").getAsInt() == 3) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "该任务不能回复");
                }
                JsonObject reply = new JsonObject();
                reply.add("taskId", task.get("objectId"));
                reply.add("staffId", user.get("objectId"));
                reply.addProperty("date", System.currentTimeMillis());
                reply.addProperty("content", req.opt("content"));
                reply.add("images", urls(server, req.opt("images")));
                server.store.put("taskReplies", reply);
                return null;
            }
        });
        server.on("task/history", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                List<JsonObject> days = byDay(server, req.user().get("companyId"), req.id("performerId"), "tasks");
                return Store.page(days, (int) req.id("page"), (int) req.id("size"));
            }
        });
    }

    /**
     * The tasks the performer executes in the company, one entry per day they were created, newest
     * first, its tasks under the list name (task/history's "tasks", staff/staffLook's "task").
     */
    static List<JsonObject> byDay(SchedulingServer server, JsonElement companyId, long performerId, String list) {
        List<JsonObject> done = server.store.find("tasks", "companyId", companyId, "executeId", performerId);
        sortNewest(done);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject task : done) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(task.get("date").getAsLong());
            if (!days.containsKey(day)) {
                days.put(day, new JsonArray());
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"title", "status", "marked", "score", "finishTime"}) {
                item.add(field, task.get(field));
            }
            item.add("createTime", task.get("date"));
            item.add("postName", server.staff(task.get("publisherId").getAsLong()).get("name"));
            item.add("excecuteName", server.staff(task.get("executeId").getAsLong()).get("name"));
            item.add("hint", task.get("remark"));
            days.get(day).add(item);
        }
        List<JsonObject> entries = new ArrayList<>();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("date", day.getKey());
            entry.add(list, day.getValue());
            entries.add(entry);
        }
        return entries;
    }

    /**
     * The user's tasks of one list type in the company entered, newest first, with the given
     * status (-1 any of 0-3; REPEAT_TAB the repeat tasks not stopped).
     */
    private static List<JsonObject> tasks(SchedulingServer server, JsonObject user, int type, int status) {
        long me = user.get("objectId").getAsLong();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject task : server.store.find("tasks", "companyId", user.get("companyId"))) {
            boolean inList = type == RECEIVED ? is(task, "executeId", me)
                    : type == ARRANGED ? is(task, "publisherId", me)
                    : type == UNRATED ? canMark(task, me)
                    : type == COPIED && task.getAsJsonArray("duplicate").contains(new JsonPrimitive(me));
            boolean inTab = status == REPEAT_TAB ? task.get("repeat").getAsBoolean() && !task.has("stopped")
                    : status == -1 || task.get("status").getAsInt() == status;
            if (inList && inTab) {
                found.add(task);
            }
        }
        sortNewest(found);
        return found;
    }

    private static void sortNewest(List<JsonObject> tasks) {
        Collections.sort(tasks, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong());
            }
        });
    }

    /**
     * The task of the request's id in the user's company.
     */
    private static JsonObject task(SchedulingServer server, SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
        JsonObject task = server.store.first("tasks", "objectId", req.id("id"), "companyId", user.get("companyId"));
        if (task == null) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "任务不存在");
        }
        return task;
    }

    /**
     * The fields task/create and task/modifyTask post, checked.
     */
    private static JsonObject fields(SchedulingServer server, SchedulingServer.Req req, JsonObject user) throws SchedulingServer.Fail {
        JsonObject fields = new JsonObject();
        fields.addProperty("title", req.str("title"));
        fields.addProperty("explain", req.str("explain"));
        try {
            fields.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd").parse(req.str("deadline")).getTime());
        } catch (ParseException e) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "截止时间格式错误");
        }
        boolean repeat = Boolean.parseBoolean(req.str("repeat"));
        fields.addProperty("repeat", repeat);
        fields.addProperty("repeatType", repeat ? (int) req.id("repeatType") : 0);
        fields.addProperty("custom", Boolean.parseBoolean(req.opt("custom")));
        JsonArray copies = new JsonArray();
        for (long id : ids(req.opt("duplicate"))) {
            member(server, user, id);
            copies.add(id);
        }
        fields.add("duplicate", copies);
        fields.add("images", urls(server, req.opt("images")));
        return fields;
    }

    private static JsonObject member(SchedulingServer server, JsonObject user, long userId) throws SchedulingServer.Fail {
        JsonObject member = server.store.first("members", "userId", userId, "companyId", user.get("companyId"), "joined", true);
        if (member == null) {
            throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "人员不存在");
        }
        return member;
    }

    private static List<Long> ids(String joined) throws SchedulingServer.Fail {
        List<Long> ids = new ArrayList<>();
        if (joined != null && !joined.isEmpty()) {
            for (String id : joined.split(",")) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "人员不存在");
                }
            }
        }
        return ids;
    }

    /**
     * The addresses of uploaded objects, from the comma-joined keys the app posts.
     */
    private static JsonArray urls(SchedulingServer server, String keys) {
        JsonArray urls = new JsonArray();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys.split(",")) {
                urls.add(server.objectUrl(key));
            }
        }
        return urls;
    }

    private static JsonArray images(JsonArray urls) {
        JsonArray images = new JsonArray();
        for (int i = 0; i < urls.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("objectId", i + 1);
            image.add("url", urls.get(i));
            images.add(image);
        }
        return images;
    }

    private static boolean canMark(JsonObject task, long me) {
        return is(task, "publisherId", me) && task.get("status").getAsInt() == 2 && !task.get("marked").getAsBoolean();
    }

    private static boolean involved(JsonObject task, JsonObject user) {
        return is(task, "publisherId", user) || is(task, "executeId", user)
                || task.getAsJsonArray("duplicate").contains(user.get("objectId"));
    }

    private static boolean is(JsonObject task, String field, JsonObject user) {
        return is(task, field, user.get("objectId").getAsLong());
    }

    private static boolean is(JsonObject task, String field, long userId) {
        return task.get(field).getAsLong() == userId;
    }
}
