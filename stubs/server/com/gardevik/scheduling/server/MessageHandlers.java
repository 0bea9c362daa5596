package com.gardevik.scheduling.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's handlers for messages.
 * A "messages" record: companyId, senderId and receivers (member ids), type (SYSTEM_MESSAGE,
 * MANAGEMENT_MESSAGE or ORDINARY_MESSAGE), locationId (the sender's), content, date, images
 * ([{url}]), readBy (member ids). A "messageReplies" record: messageId, staffId, content, date,
 * images.
 */
final class MessageHandlers {
    // The fixed tabs of message/messageLocationList: id, name, the message type they filter.
    private static final Object[][] CATEGORIES = {
            {-1, "系统消息", "SYSTEM_MESSAGE"}, {-2, "管理消息", "MANAGEMENT_MESSAGE"},
            {-3, "普通消息", "ORDINARY_MESSAGE"}, {-4, "我的消息", "MYMESSAGE"}};

    private MessageHandlers() {
    }

    static void register(final SchedulingServer server) {
        server.on("message/creat", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonArray receivers = new JsonArray();
                for (String id : req.str("ids").split(",")) {
                    if (server.store.first("members", "objectId", id.trim(), "companyId", me.get("companyId"), "joined", true) == null) {
                        throw new SchedulingServer.Fail(SchedulingServer.BAD_REQUEST, "接收人不存在");
                    }
                    receivers.add(Long.parseLong(id.trim()));
                }
                JsonObject message = new JsonObject();
                message.add("companyId", me.get("companyId"));
                message.add("senderId", me.get("objectId"));
                message.add("receivers", receivers);
                message.addProperty("type", me.get("roleRange").getAsInt() > 0 ? "MANAGEMENT_MESSAGE" : "ORDINARY_MESSAGE");
                message.add("locationId", me.get("locationId"));
                message.addProperty("content", req.str("content"));
                message.addProperty("date", now());
                message.add("images", images(server, req.opt("images")));
                message.add("readBy", new JsonArray());
                return bean(server, server.store.put("messages", message), me);
            }
        });
        server.on("message/list", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject message : received(server, me)) {
                    if ((req.opt("type") == null || req.opt("type").equals(message.get("type").getAsString()))
                            && (req.opt("locationId") == null || req.opt("locationId").equals(text(message.get("locationId"))))) {
                        found.add(message);
                    }
                }
                return page(server, found, req, me);
            }
        });
        server.on("message/mySendList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                return page(server, server.store.find("messages", "senderId", me.get("objectId")), req, me);
            }
        });
        server.on("message/messageLocationList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonArray tabs = new JsonArray();
                for (Object[] category : CATEGORIES) {
                    tabs.add(tab(((Integer) category[0]).longValue(), (String) category[1], (String) category[2],
                            unread(server, me, "type", (String) category[2])));
                }
                for (JsonObject location : server.store.find("locations", "companyId", me.get("companyId"))) {
                    tabs.add(tab(location.get("objectId").getAsLong(), location.get("name").getAsString(), "",
                            unread(server, me, "locationId", location.get("objectId").getAsString())));
                }
                return tabs;
            }
        });
        server.on("message/unread", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return new JsonPrimitive(unread(server, member(server, req), null, null));
            }
        });
        server.on("message/readMessage", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonArray readBy = visible(server, me, req.id("messageId")).getAsJsonArray("readBy");
                if (!contains(readBy, me.get("objectId").getAsLong())) {
                    readBy.add(me.get("objectId"));
                }
                return null;
            }
        });
        server.on("message/deleteMessage", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject message = visible(server, me, req.id("messageId"));
                // The sender deletes the message for everyone; a receiver only drops it from his list.
                if (message.get("senderId").getAsLong() == me.get("objectId").getAsLong()) {
                    server.store.remove("messages", message);
                    for (JsonObject reply : server.store.find("messageReplies", "messageId", message.get("objectId"))) {
                        server.store.remove("messageReplies", reply);
                    }
                } else {
                    message.getAsJsonArray("receivers").remove(me.get("objectId"));
                }
                return null;
            }
        });
        server.on("message/reply", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject me = member(server, req);
                JsonObject reply = new JsonObject();
                reply.add("messageId", visible(server, me, req.id("id")).get("objectId"));
                reply.add("staffId", me.get("objectId"));
                reply.addProperty("content", req.str("content"));
                reply.addProperty("date", now());
                reply.add("images", images(server, req.opt("images")));
                return replyBean(server, server.store.put("messageReplies", reply));
            }
        });
        server.on("message/replyList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject message = visible(server, member(server, req), req.id("id"));
                JsonArray replies = new JsonArray();
                for (JsonElement reply : Store.page(server.store.find("messageReplies", "messageId", message.get("objectId")),
                        (int) req.id("page"), (int) req.id("size"))) {
                    replies.add(replyBean(server, reply.getAsJsonObject()));
                }
                JsonObject total = new JsonObject();
                total.add("content", replies);
                return total;
            }
        });
    }

    private static JsonObject member(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        return server.currentMember(req.user(), SchedulingServer.BAD_REQUEST, "请先加入企业");
    }

    /** Messages the member received, newest first. */
    private static List<JsonObject> received(SchedulingServer server, JsonObject me) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : server.store.find("messages", "companyId", me.get("companyId"))) {
            if (contains(message.getAsJsonArray("receivers"), me.get("objectId").getAsLong())) {
                found.add(message);
            }
        }
        return found;
    }

    /** Unread received messages, all of them or those whose field has the value. */
    private static int unread(SchedulingServer server, JsonObject me, String field, String value) {
        int count = 0;
        for (JsonObject message : received(server, me)) {
            if (!contains(message.getAsJsonArray("readBy"), me.get("objectId").getAsLong())
                    && (field == null || value.equals(text(message.get(field))))) {
                count++;
            }
        }
        return count;
    }

    /** A message the member sent or received, else a refusal. */
    private static JsonObject visible(SchedulingServer server, JsonObject me, long id) throws SchedulingServer.Fail {
        JsonObject message = server.store.first("messages", "objectId", id, "companyId", me.get("companyId"));
        if (message == null || (message.get("senderId").getAsLong() != me.get("objectId").getAsLong()
                && !contains(message.getAsJsonArray("receivers"), me.get("objectId").getAsLong()))) {
            throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "消息不存在");
        }
        return message;
    }

    private static JsonArray page(SchedulingServer server, List<JsonObject> messages, SchedulingServer.Req req, JsonObject me)
            throws SchedulingServer.Fail {
        List<JsonObject> newestFirst = new ArrayList<>(messages);
        Collections.reverse(newestFirst);
        JsonArray beans = new JsonArray();
        for (JsonElement message : Store.page(newestFirst, (int) req.id("page"), (int) req.id("size"))) {
            beans.add(bean(server, message.getAsJsonObject(), me));
        }
        return beans;
    }

    /** A message as MessageEntity reads it. */
    private static JsonObject bean(SchedulingServer server, JsonObject message, JsonObject me) {
        JsonObject bean = new JsonObject();
        bean.add("objectId", message.get("objectId"));
        bean.add("content", message.get("content"));
        bean.add("date", message.get("date"));
        bean.addProperty("replyNum", server.store.find("messageReplies", "messageId", message.get("objectId")).size());
        bean.addProperty("unread", !contains(message.getAsJsonArray("readBy"), me.get("objectId").getAsLong()));
        bean.add("staff", staff(server, message.get("senderId")));
        JsonObject location = message.has("locationId") && !message.get("locationId").isJsonNull()
                ? server.store.first("locations", "objectId", message.get("locationId")) : null;
        if (location != null) {
            JsonObject locationBean = new JsonObject();
            locationBean.add("name", location.get("name"));
            bean.add("location", locationBean);
        }
        bean.add("images", message.get("images"));
        return bean;
    }

    private static JsonObject replyBean(SchedulingServer server, JsonObject reply) {
        JsonObject bean = new JsonObject();
        bean.add("content", reply.get("content"));
        bean.add("date", reply.get("date"));
        bean.add("staff", staff(server, reply.get("staffId")));
        bean.add("images", reply.get("images"));
        return bean;
    }

    /** The member as a message's staff: member id, the user's name and head image. */
    private static JsonObject staff(SchedulingServer server, JsonElement memberId) {
        JsonObject member = server.store.first("members", "objectId", memberId);
        JsonObject user = member == null ? null : server.store.first("users", "objectId", member.get("userId"));
        JsonObject staff = new JsonObject();
        staff.add("objectId", memberId);
        if (user != null) {
            staff.add("name", user.get("name"));
            staff.add("imgHead", user.get("imgHead"));
        }
        return staff;
    }

    private static JsonObject tab(long id, String name, String type, int number) {
        JsonObject tab = new JsonObject();
        tab.addProperty("objectId", id);
        tab.addProperty("name", name);
        tab.addProperty("type", type);
        tab.addProperty("number", number);
        return tab;
    }

    /** The uploaded objects' keys ("a,b") as [{url}] on this server's object store. */
    private static JsonArray images(SchedulingServer server, String keys) {
        JsonArray images = new JsonArray();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys.split(",")) {
                JsonObject image = new JsonObject();
                image.addProperty("url", server.objectUrl(key));
                images.add(image);
            }
        }
        return images;
    }

    private static boolean contains(JsonArray ids, long id) {
        for (JsonElement element : ids) {
            if (element.getAsLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonElement value) {
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
