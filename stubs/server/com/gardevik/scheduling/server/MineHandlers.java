package com.gardevik.scheduling.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's handlers for mine, enterprise purchase, points.
 * Purchases: seats bought and the serial number of a company are its "licences" record; an order
 * is priced from "pricing" and stays unpaid, since no payment reaches this stand-in; it keeps the
 * invoice id it was sent, and an invoice sent with an order id marks that order's bill invoiced.
 */
final class MineHandlers {
    private static final int BAD_REQUEST = SchedulingServer.BAD_REQUEST;
    // The release apk is published in the OSS bucket at config.version.androidUrl; its bytes are
    // this build's own package.
    private static final String BUILT_PACKAGE = "target/resources.ap_";

    private MineHandlers() {
    }

    static void register(final SchedulingServer server) {
        publishRelease(server);
        server.on("user/modifyProfile", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                user.addProperty("name", req.str("name"));
                for (String field : new String[]{"birthdate", "email", "sex", "qq"}) {
                    if (req.opt(field) != null) {
                        user.addProperty(field, req.opt(field));
                    }
                }
                // imgHead is the key of an object uploaded to this stand-in's bucket.
                if (req.opt("imgHead") != null) {
                    user.addProperty("imgHead", server.objectUrl(req.opt("imgHead")));
                }
                return null;
            }
        });
        server.on("user/changeMobile", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                String mobile = req.str("mobile");
                if (!mobile.equals(user.get("mobile").getAsString())) {
                    throw new SchedulingServer.Fail(BAD_REQUEST, "请使用当前绑定的手机号");
                }
                server.useCode(mobile, "CHANGE_MOBILE", req.str("verifyCode"));
                // The old number is verified: a new one may be bound now.
                user.addProperty("mobileVerified", true);
                return null;
            }
        });
        server.on("user/bindMobile", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                if (!user.has("mobileVerified")) {
                    throw new SchedulingServer.Fail(BAD_REQUEST, "请先验证原手机号");
                }
                String mobile = req.str("mobile");
                server.useCode(mobile, "BIND_MOBILE", req.str("verifyCode"));
                user.remove("mobileVerified");
                user.addProperty("mobile", mobile);
                // The user signs in again with the new number.
                server.sessions.remove(req.token);
                return null;
            }
        });
        server.on("user/identify", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject user = req.user();
                user.addProperty("identityFront", req.str("front"));
                user.addProperty("identityReverse", req.str("reverse"));
                user.addProperty("identity", true);
                user.addProperty("certificationDate", SchedulingServer.date(0));
                return null;
            }
        });
        server.on("user/logout", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                server.sessions.remove(req.token);
                return null;
            }
        });
        server.on("enterPrise/stayCompany", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                long userId = req.user().get("objectId").getAsLong();
                return new JsonPrimitive(String.valueOf(server.store.find("members", "userId", userId, "joined", false).size()));
            }
        });
        server.on("enterPrise/getCompanyExpire", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject company = company(server, req);
                JsonObject licence = server.store.first("licences", "companyId", company.get("objectId").getAsLong());
                int seats = licence == null ? 0 : licence.get("number").getAsInt();
                boolean expired = company.get("expireTime").getAsString().compareTo(SchedulingServer.date(0)) < 0;
                JsonObject state = new JsonObject();
                state.add("sn", licence == null ? JsonNull.INSTANCE : licence.get("sn"));
                state.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(company.get("createDate").getAsLong()));
                // BuyOfficialActivity counts a renewal from this, as yyyy-MM-dd HH:mm:ss.
                state.addProperty("expireTime", company.get("expireTime").getAsString() + " 23:59:59");
                state.addProperty("number", seats);
                state.addProperty("memberCount", server.store.find("members", "companyId", company.get("objectId").getAsLong(), "joined", true).size());
                state.addProperty("expire", expired);
                // Never bought: the free trial, which runs until the expiry date.
                state.addProperty("trial", seats == 0);
                state.addProperty("probabtionPeriod", seats == 0 && !expired);
                return state;
            }
        });
        server.on("enterPrise/getTwoWeekCompanyExpire", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                return new JsonPrimitive(company(server, req).get("expireTime").getAsString().compareTo(SchedulingServer.date(14)) <= 0);
            }
        });
        server.on("attendance/getMyIntegrationScoreInfo", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                List<JsonObject> points = new ArrayList<>(server.store.find("careerPoints",
                        "userId", req.user().get("objectId").getAsLong(), "companyId", company(server, req).get("objectId").getAsLong()));
                double total = 0;
                for (JsonObject point : points) {
                    total += point.get("score").getAsDouble();
                }
                newestFirst(points, "createTime");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject point : points) {
                    JsonObject row = point.deepCopy();
                    row.addProperty("totalScore", total);
                    rows.add(row);
                }
                return Store.page(rows, (int) req.id("page"), (int) req.id("size"));
            }
        });
        server.on("rulesProfessionalIntegration/list", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                return Store.array(server.store.all("integrationRules"));
            }
        });
        server.on("order/getOrder", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject order = new JsonObject();
                order.addProperty("amount", price(server, req));
                return order;
            }
        });
        SchedulingServer.Handler addOrder = new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                String amount = price(server, req);
                JsonObject order = new JsonObject();
                order.add("companyId", company(server, req).get("objectId"));
                order.add("userId", req.user().get("objectId"));
                for (String field : new String[]{"totalMonth", "userVolume", "invoiceId", "renewal"}) {
                    order.addProperty(field, req.opt(field));
                }
                order.addProperty("amount", amount);
                order.addProperty("paid", false);
                order.addProperty("createDate", System.currentTimeMillis());
                server.store.put("orders", order);
                JsonObject pay = new JsonObject();
                pay.addProperty("parameter", "out_trade_no=" + order.get("objectId") + "&total_amount=" + amount);
                return pay;
            }
        };
        server.on("order/addAlipayOrder", addOrder);
        server.on("order/addWeChatOrder", addOrder);
        server.on("order/invoice", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject invoice = new JsonObject();
                invoice.add("userId", req.user().get("objectId"));
                for (String field : new String[]{"companyName", "taxNo", "name", "mobile", "regionId", "addressDetail"}) {
                    invoice.addProperty(field, req.str(field));
                }
                if (req.opt("orderId") != null) {
                    // The bill of that order in 我的消费 now reads 已开票.
                    long orderId = req.id("orderId");
                    invoice.addProperty("orderId", orderId);
                    for (JsonObject bill : server.store.find("bills", "companyId", company(server, req).get("objectId").getAsLong(), "orderId", orderId)) {
                        bill.addProperty("haveInvoice", true);
                    }
                }
                return server.store.put("invoices", invoice).get("objectId");
            }
        });
        server.on("order/rechargeBuyList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                List<JsonObject> bills = new ArrayList<>(server.store.find("bills", "companyId", company(server, req).get("objectId").getAsLong()));
                newestFirst(bills, "createDate");
                return Store.page(bills, (int) req.id("page"), (int) req.id("size"));
            }
        });
        server.on("mine/customerList", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                req.user();
                return Store.array(server.store.all("customerService"));
            }
        });
        server.on("mine/findPageByType", new SchedulingServer.Handler() {
            @Override
            public JsonElement handle(SchedulingServer.Req req) throws SchedulingServer.Fail {
                JsonObject page = server.store.first("staticPages", "type", req.str("type"));
                if (page == null) {
                    throw new SchedulingServer.Fail(SchedulingServer.NOT_FOUND, "页面不存在");
                }
                return page;
            }
        });
    }

    /**
     * version.json: config.version, with an androidUrl that names an object of this stand-in
     * (bucket/key) made absolute.
     */
    static JsonObject version(SchedulingServer server) {
        JsonObject version = server.config.getAsJsonObject("version").deepCopy();
        String url = version.get("androidUrl").getAsString();
        if (!url.isEmpty() && !url.contains("://")) {
            version.addProperty("androidUrl", "http://127.0.0.1:" + server.getPort() + "/" + url);
        }
        return version;
    }

    private static void publishRelease(SchedulingServer server) {
        String url = server.config.getAsJsonObject("version").get("androidUrl").getAsString();
        File built = new File(BUILT_PACKAGE);
        if (!url.isEmpty() && !url.contains("://") && built.isFile()) {
            try {
                server.objects.put(url, Files.readAllBytes(built.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The company the user entered last. */
    private static JsonObject company(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        JsonObject user = req.user();
        JsonObject company = user.has("companyId") ? server.store.first("enterprises", "objectId", user.get("companyId").getAsLong()) : null;
        if (company == null) {
            throw new SchedulingServer.Fail(BAD_REQUEST, "请先进入企业");
        }
        return company;
    }

    /**
     * Seats times months at the price per seat and month, as yuan with two decimals. Without a
     * month count (adding seats) the months left until the company's expiry are charged.
     */
    private static String price(SchedulingServer server, SchedulingServer.Req req) throws SchedulingServer.Fail {
        int months = (int) req.id("totalMonth");
        int seats = (int) req.id("userVolume");
        if (months == 0) {
            Calendar now = Calendar.getInstance();
            String[] expiry = company(server, req).get("expireTime").getAsString().split("-");
            months = (Integer.parseInt(expiry[0]) - now.get(Calendar.YEAR)) * 12 + Integer.parseInt(expiry[1]) - 1 - now.get(Calendar.MONTH);
        }
        if (months <= 0 || seats <= 0) {
            throw new SchedulingServer.Fail(BAD_REQUEST, "购买人数和时长须大于0");
        }
        double seatMonth = server.store.all("pricing").get(0).get("seatMonthPrice").getAsDouble();
        return String.format(java.util.Locale.ROOT, "%.2f", seatMonth * seats * months);
    }

    private static void newestFirst(List<JsonObject> records, final String field) {
        Collections.sort(records, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong());
            }
        });
    }
}
