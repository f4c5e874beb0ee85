// Stand-in for the app's backend: in-memory state seeded from seed.json, and the rules of every path the app calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubserver.Server.Refuse;
import stubserver.Server.Req;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;

/**
 * Accounts, orders, withdrawals, comments, messages, tokens, SMS codes and uploads are held only
 * in memory and rebuilt from seed.json on each start. Because handle and page are synchronized,
 * one request runs at a time. handle routes each path, first finding the caller's account by token
 * for every path except login and the help paths vsend, config, Upload and version. Each refusal
 * is thrown as a Refuse carrying a code and a message.
 */
class Api {
    static final int PAGE = 4;
    static final double FAR_KM = 2, NEARBY_KM = 5, BREACH = 0.1;
    static final String[] AUTH = {"number_plates", "frame_number", "name", "id_card", "car_type", "card_img", "img", "license_img", "qualifications_img", "drive_value"},
            CAR_INFO = {"car_type", "qualifications_number", "qualifications_time", "car_brand", "way_number", "way_maturity_time", "insurance_number",
                    "insurance_maturity_time", "frame_number", "number_plates", "insurance_name"},
            BANK = {"ali_account", "name", "bank_name", "bank_num", "bank_city", "branch"},
            OWNER = {"name", "city", "company_name", "company_address", "code"},
            STOP = {"shipping_add", "shipping_address", "end_lat", "end_lng", "shipping_name", "shipping_phone", "men"},
            CAR = {"car_name", "format", "load", "volume", "price", "start_price", "start_num"},
            STEPS = {"货主已下单，等待司机接单", "司机已接单", "司机已开始服务", "司机已抵达发货地", "货物已启运", "运单已完成"};

    private final Server srv;
    private final JsonObject seed;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>(), withdrawals = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Random rnd = new Random();
    private final long t0 = now();
    private int nextAddress, nextMsg;

    Api(Server srv) {
        this.srv = srv;
        seed = JsonParser.parseReader(new InputStreamReader(Api.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(s(a, "id"), a);
            JsonArray book = new JsonArray();
            if (a.has("addresses")) for (JsonElement p : a.getAsJsonArray("addresses"))
                book.add(put(place(p.getAsString()), "id", "" + ++nextAddress, "is_default", book.size() == 0 ? 1 : 0));
            a.add("addresses", book);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) seedOrder(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("withdrawals")) withdrawals.add(ago(e.getAsJsonObject()));
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(ago(e.getAsJsonObject()));
    }

    /** The seed's avatar image becomes upload 0; accounts that name it get its URL on this server. */
    void seedAvatar(String base) {
        uploads.add(Base64.getDecoder().decode(s(seed, "avatar")));
        for (JsonObject a : accounts.values()) if (s(a, "avator").startsWith("uploads/")) a.addProperty("avator", base + s(a, "avator"));
    }

    synchronized JsonElement handle(Req r) {
        String path = r.path;
        int i = path.indexOf("/id/");
        if (i > 0) {
            r.p.put("id", path.substring(i + 4));
            path = path.substring(0, i);
        }
        if (path.startsWith("/api/money/check/pwd/")) {
            r.p.put("pwd", path.substring("/api/money/check/pwd/".length()));
            path = "/api/money/check/pwd";
        }
        JsonObject a = path.matches("/api/(login|help/(vsend|config|Upload|version)).*") ? null : me(r), o;
        switch (path) {
            case "/api/login/login":
                a = byMobile(r.p("mobile"));
                if (a == null) throw no("该手机号未注册");
                if (!s(a, "password").equalsIgnoreCase(r.p("password"))) throw no("密码错误");
                return session(r, a, "登录成功");
            case "/api/login/register": return register(r);
            case "/api/login/forget":
                a = byMobile(r.p("mobile"));
                if (a == null) throw no("该手机号未注册");
                useCode(r.p("mobile"), r.p("checkcode"));
                a.addProperty("password", r.p("password"));
                return done(r, "密码重置成功", "password reset for " + r.p("mobile"));
            case "/api/help/vsend":
                String mobile = new String(Base64.getMimeDecoder().decode(r.p("mobile")), StandardCharsets.UTF_8).trim();
                if (!mobile.matches("1\\d{10}")) throw no("请输入正确的手机号码");
                // The four-digit code reaches only the server log line written by done; no SMS is
                // sent, so it has to be read from that log.
                codes.put(mobile, String.format("%04d", rnd.nextInt(10000)));
                return done(r, "验证码已发送", "SMS code for " + mobile + ": " + codes.get(mobile));
            case "/api/help/config": return put(new JsonObject(), "car_price", cars(r.p("city")), "djiedan", s(seed, "djiedan"));
            case "/api/help/Upload":
                if (r.file == null) throw no("请选择图片");
                String url = "http://" + r.host + "/uploads/" + uploads.size() + (r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".png");
                uploads.add(r.file);
                done(r, "上传成功", "upload " + url + " (" + r.file.length + " bytes)");
                return str(url);
            case "/api/help/version":
                o = seed.getAsJsonObject("version").deepCopy();
                return put(o, "url", "http://" + r.host + "/app/" + r.p("type") + "-" + s(o, "version_name") + ".apk");
            case "/api/help/feedback":
                if (r.p("content").trim().isEmpty()) throw no("请输入反馈内容");
                return done(r, "感谢您的反馈", "feedback from " + s(a, "mobile") + ": " + r.p("content"));
            case "/api/driver/index": return put(new JsonObject(), "work", s(a, "work"));
            case "/api/driver/work":
                if (!r.p("type").matches("[01]")) throw no("参数错误");
                a.addProperty("work", r.p("type"));
                return done(r, r.p("type").equals("1") ? "已上班" : "已下班", null);
            case "/api/driver/latLong": copy(r.p, a, "lat", "lng"); return null;
            case "/api/order/orderPublic": return orderPublic(r, s(a, "id"));
            case "/api/order/orderList": return orderList(r, s(a, "id"));
            case "/api/order/getOrder": return out(order(r.p("id")), pos(r, a));
            case "/api/order/getGrabOrder": o = order(r.p("id")); return put(out(o, pos(r, a)), "end_address", o.get("orderaddress"));
            case "/api/order/getOrderLog":
                JsonArray logs = order(r.p("id")).getAsJsonArray("_logs"), back = new JsonArray();
                for (int k = logs.size() - 1; k >= 0; k--) back.add(logs.get(k));
                return back;
            case "/api/order/getaddress":
                o = order(r.p("id"));
                JsonObject who = accounts.getOrDefault(s(o, "driver_id"), a);
                boolean known = !s(who, "lat").isEmpty();
                return put(copy(o, new JsonObject(), "start_add", "start_lat", "start_lng"), "orderaddress", o.get("orderaddress"), "driver", put(new JsonObject(),
                        "lat", s(known ? who : o, known ? "lat" : "start_lat"), "lng", s(known ? who : o, known ? "lng" : "start_lng"), "avator", s(who, "avator")));
            case "/api/order/getNewOrder": String id = s(a, "id"); return current(last(x -> is(x, "driver_id", id) && "1234".contains(s(x, "order_status"))));
            case "/api/order/grab":
                o = order(r.p("id"));
                if (review(a) != 2) throw no(281, "您还未通过认证，请先完成认证");
                if (!is(o, "order_status", "0") || !o.has("_confirmed") || !(is(o, "driver_id", "0") || is(o, "driver_id", s(a, "id"))))
                    throw no("手慢了，该运单已被其他司机接走");
                put(o, "driver_id", s(a, "id"), "receive_time", "" + now());
                move(o, "1", "司机" + s(car(a), "name") + "已接单");
                return done(r, "抢单成功", null);
            case "/api/order/refuse":
                o = order(r.p("id"));
                if (!is(o, "order_status", "0")) throw no("该运单已被接单，无法谢绝");
                if (!o.has("_refused")) o.add("_refused", new JsonArray());
                o.getAsJsonArray("_refused").add(s(a, "id"));
                if (is(o, "driver_id", s(a, "id"))) note(put(o, "driver_id", "0", "is_public", 1), "指派司机已谢绝，运单进入派单大厅");
                return done(r, "已谢绝该运单", null);
            case "/api/order/startService": move(mine(r, a, "1"), "2", "司机已开始服务"); return done(r, "已开始服务", null);
            case "/api/order/arrival":
                o = mine(r, a, "12");
                if (is(o, "order_status", "1") && !is(o, "is_now", "1")) throw no("预约单请先开始服务");
                move(o, "3", "司机已抵达发货地");
                return done(r, "已抵达发货地", null);
            case "/api/order/shipped":
            case "/api/order/sendshipped": move(mine(r, a, "3"), "4", "货物已启运"); return done(r, "已启运", null);
            case "/api/order/isdistance":
                JsonObject end = lastStop(mine(r, a, "4"));
                double km = dist(d(r.p, "lat"), d(r.p, "lng"), d(end, "end_lat"), d(end, "end_lng"));
                if (km > FAR_KM) throw no(285, String.format("您距离收货地还有%.1f公里，请到达后再完成运单", km));
                return done(r, "已到达收货地", null);
            case "/api/order/complete":
                o = mine(r, a, "4");
                if (unpaidCod(o)) throw no("客户尚未付款，请先收款");
                if (r.p("img").length() < 5) throw no("请上传回单");
                move(put(o, "img", r.p("img"), "complete_time", "" + now()), "5", "运单已完成");
                return done(r, "运单已完成", null);
            case "/api/order/distance":
                o = mine(r, a, "4");
                if (!unpaidCod(o)) throw no("该运单无需稍后付款");
                move(put(o, "complete_time", "" + now()), "5", "客户选择稍后付款，运单已完成");
                return done(r, "已选择稍后付款，运单已完成", null);
            case "/api/order/reason":
                o = mine(r, a, "1234");
                if (r.p("reason").trim().isEmpty()) throw no("请输入取消原因");
                move(o, "6", "司机取消运单：" + r.p("reason"));
                done(r, "取消成功", null);
                return str("1");
            case "/api/order/appeal":
                o = mine(r, a, "1234");
                if (o.has("_appeal")) throw no("您已提交过申诉，请耐心等待");
                note(put(o, "_appeal", now()), "司机已申请平台介入");
                return done(r, "申诉已提交，平台会尽快处理", "appeal on order " + s(o, "id"));
            case "/api/order/payImg":
                o = unpaid(r.p("id"));
                r.msg = "请扫码付款";
                // WeChat Pay issues the pr code of a bizpayurl link itself; here pr is built from
                // the order number and a fee is appended, so the link names no WeChat payment.
                if (r.p("type").equals("wx_qr")) return str("weixin://wxpay/bizpayurl?pr=" + s(o, "order_sn") + "&fee=" + s(o, "order_amount"));
                if (r.p("type").equals("ali_web")) return str("http://" + r.host + "/pay/ali?id=" + s(o, "id"));
                throw no("不支持的支付方式");
            case "/api/my/index": return myIndex(a);
            case "/api/my/car": return myCar(r, a);
            case "/api/my/carInfo": return put(copy(car(a), new JsonObject(), CAR_INFO), "driver_type", a.get("driver_type"));
            case "/api/my/comment": return myComment(r, a);
            case "/api/money/index": return wallet(a);
            case "/api/money/withdraw":
            case "/api/money/bonus": return withdraw(r, a, path.endsWith("bonus"));
            case "/api/money/bank": return bank(r, a);
            case "/api/money/check/pwd": checkPay(a, r.p("pwd")); return done(r, "密码验证成功", null);
            case "/api/money/password":
                if (r.p("password").isEmpty()) throw no("请输入密码");
                useCode(s(a, "mobile"), r.p("checkcode"));
                a.addProperty("pay_password", r.p("password"));
                return done(r, "密码设置成功", "wallet password set for " + s(a, "mobile"));
            case "/api/money/fundsList": return page(r, funds(s(a, "id")));
            case "/api/money/withdrawList": return page(r, newest(mineOf(withdrawals, a)));
            case "/shipper/index/pay": return pay(r);
            case "/shipper/index/index": return create(r, a);
            case "/shipper/index/confirm":
                o = own(a, r.p("id"));
                if (o.has("_confirmed")) throw no("该运单已提交");
                confirm(o);
                return done(r, "下单成功", out(o, null));
            case "/shipper/index/nearby":
                JsonArray near = new JsonArray();
                for (JsonObject x : accounts.values())
                    if (x != a && x.has("car") && is(x, "work", "1") && !s(x, "lat").isEmpty() && dist(d(r.p, "lat"), d(r.p, "lng"), d(x, "lat"), d(x, "lng")) <= NEARBY_KM)
                        near.add(copy(x, new JsonObject(), "id", "lat", "lng", "avator"));
                return near;
            case "/shipper/index/getDriver": return driver(account(r.p("id")));
            case "/shipper/index/myAddress": return a.get("addresses");
            case "/shipper/index/saveAddress": return saveAddress(r, a.getAsJsonArray("addresses"));
            case "/shipper/index/deleteAddress":
                JsonArray book = a.getAsJsonArray("addresses");
                for (int k = 0; k < book.size(); k++)
                    if (is(book.get(k).getAsJsonObject(), "id", r.p("id"))) {
                        book.remove(k);
                        return done(r, "删除成功", null);
                    }
                throw no("地址不存在");
            case "/shipper/my/left":
                double sum = 0;
                int n = 0;
                for (JsonObject x : orders)
                    if (is(x, "uid", s(a, "id")) && x.has("_confirmed")) {
                        n++;
                        sum += is(x, "order_status", "6") ? 0 : d(x, "order_amount");
                    }
                return put(copy(a, new JsonObject(), "avator"), "name", s(a, "nickname"), "order_amount", m(sum), "order_num", n);
            case "/shipper/my/getNewOrder":
                String uid = s(a, "id");
                return current(last(x -> is(x, "uid", uid) && x.has("_confirmed") && "01234".contains(s(x, "order_status"))));
            case "/shipper/my/shipper":
                if (!a.has("owner")) a.add("owner", new JsonObject());
                if (r.p.containsKey("company_name")) done(r, "保存成功", copy(r.p, a.getAsJsonObject("owner"), OWNER));
                return owner(a);
            case "/shipper/my/index":
                if (r.p.containsKey("nickname")) {
                    if (r.p("nickname").trim().isEmpty()) throw no("请输入昵称");
                    done(r, "保存成功", copy(r.p, a, "nickname", "avator", "sex"));
                }
                return owner(a);
            case "/shipper/my/getReason":
                o = own(a, r.p("id"));
                if (is(o, "order_status", "0")) r.msg = "确定要取消该运单吗？";
                else if ("123".contains(s(o, "order_status"))) r.msg = "司机已接单，取消将扣除爽约金" + m(d(o, "order_amount") * BREACH) + "元，确定取消吗？";
                else return done(r, "运单已启运或已结束，无法取消", str("0"));
                return str("1");
            case "/shipper/my/reason":
                o = own(a, r.p("id"));
                if (!"0123".contains(s(o, "order_status"))) throw no("运单已启运或已结束，无法取消");
                double breach = is(o, "order_status", "0") ? 0 : dbl(m(d(o, "order_amount") * BREACH));
                put(o, "breach_amount", m(breach));
                if (is(o, "pay_status", "1")) put(o, "refunds_status", "1", "refunds_amount", m(d(o, "order_amount") - breach));
                move(o, "6", "货主已取消运单");
                return done(r, "取消成功", null);
            case "/shipper/my/driver":
                List<JsonObject> drivers = new ArrayList<>();
                Set<String> seen = new HashSet<>();
                for (JsonObject x : newest(orders))
                    if (is(x, "uid", s(a, "id")) && !is(x, "driver_id", "0") && seen.add(s(x, "driver_id"))) drivers.add(driver(accounts.get(s(x, "driver_id"))));
                return page(r, drivers);
            case "/shipper/order/index":
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : newest(orders)) if (is(x, "uid", s(a, "id")) && x.has("_confirmed")) l.add(out(x, null));
                return page(r, l);
            case "/shipper/order/again":
                o = copy(own(a, r.p("id")), new JsonObject(), "uid", "city", "car_type", "start_add", "start_address", "start_lat", "start_lng", "start_name", "start_phone", "men", "remark");
                add(put(o, "orderaddress", order(r.p("id")).get("orderaddress").deepCopy(), "is_now", "1", "time", "" + now()));
                confirm(o);
                return done(r, "再来一单已发布", out(o, null));
            case "/shipper/order/comment":
                o = own(a, r.p("send_order_id"));
                if (!is(o, "order_status", "5")) throw no("运单完成后才能评价");
                if (is(o, "is_comment", "1")) throw no("您已评价过该运单");
                if (num(r.p("star")) < 1) throw no("请选择评分");
                comments.add(put(copy(r.p, new JsonObject(), "label", "content"), "order", s(o, "id"), "star", "" + Math.min(5, num(r.p("star"))), "create_time", "" + now()));
                o.addProperty("is_comment", "1");
                return done(r, "感谢您的评价", "comment on order " + s(o, "id"));
            case "/shipper/order/complaints":
                o = own(a, r.p("send_order_id"));
                if (r.p("content").trim().length() < 2) throw no("请输入内容");
                return done(r, "投诉成功", "complaint on order " + s(o, "id") + ": " + r.p("content"));
            case "/shipper/msg/index": return page(r, newest(mineOf(messages, a)));
            default: throw no(404, "接口不存在");
        }
    }

    /** Bytes served by GET: uploaded files and the Alipay web page that payImg hands out. */
    synchronized byte[] page(Req r) {
        // This page only shows the order; unlike Alipay's cashier it takes no payment, and nothing
        // in this class sets pay_status to 1, so only orders seeded as paid show as paid.
        if (r.path.equals("/pay/ali")) {
            JsonObject o = orders.stream().filter(x -> is(x, "id", r.p("id"))).findFirst().orElse(null);
            return o == null ? null : ("<html><head><meta charset=\"utf-8\"><title>支付宝支付</title></head><body><h3>支付宝支付</h3><p>运单号：" + s(o, "order_sn")
                    + "</p><p>应付金额：" + s(o, "order_amount") + "元</p><p>" + (is(o, "pay_status", "1") ? "已支付" : "未支付") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        String n = r.path.substring(9).replaceAll("\\..*", "");
        return n.matches("\\d+") && Integer.parseInt(n) < uploads.size() ? uploads.get(Integer.parseInt(n)) : null;
    }

    // ---------- accounts ----------

    private JsonElement register(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) throw no("请输入正确的手机号码");
        if (byMobile(mobile) != null) throw no("该手机号已注册");
        useCode(mobile, r.p("checkcode"));
        JsonObject a = put(copy(r.p, new JsonObject(), "mobile", "password"), "id", "" + (accounts.size() + 1), "nickname", "司机" + mobile.substring(7),
                "avator", "", "sex", "1", "is_vip", 0, "work", "0", "driver_type", 0, "bonus", 0, "addresses", new JsonArray(), "car", put(new JsonObject(), "is_review", 0));
        accounts.put(s(a, "id"), a);
        return session(r, a, "注册成功");
    }

    private JsonElement session(Req r, JsonObject a, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(a, "id"));
        return done(r, msg, put(new JsonObject(), "token", token, "uid", s(a, "id")), msg + " " + s(a, "mobile") + " uid " + s(a, "id"));
    }

    private void useCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) throw no("验证码错误");
        codes.remove(mobile);
    }

    private JsonObject me(Req r) {
        JsonObject a = accounts.get(tokens.get(r.p("token")));
        if (a == null) throw no(299, "登录已过期，请重新登录");
        return a;
    }

    private JsonObject byMobile(String mobile) {
        return accounts.values().stream().filter(a -> is(a, "mobile", mobile)).findFirst().orElse(null);
    }

    private JsonObject account(String id) {
        JsonObject a = accounts.get(id);
        if (a == null || !a.has("car")) throw no("司机不存在");
        return a;
    }

    private static JsonObject car(JsonObject a) {
        if (!a.has("car")) a.add("car", new JsonObject());
        return a.getAsJsonObject("car");
    }

    private static int review(JsonObject a) { return car(a).has("is_review") ? car(a).get("is_review").getAsInt() : 0; }

    /** bean Driver: the account with its car, rating and completed-order count. */
    private JsonObject driver(JsonObject a) {
        double sum = 0;
        int n = 0;
        for (JsonObject c : comments) if (is(order(s(c, "order")), "driver_id", s(a, "id"))) {
            sum += d(c, "star");
            n++;
        }
        String id = s(a, "id");
        return put(copy(car(a), copy(a, new JsonObject(), "id", "avator", "mobile"), "drive_value", "number_plates", "car_type"),
                "name", s(car(a), "name").isEmpty() ? s(a, "nickname") : s(car(a), "name"), "star", n == 0 ? "5.0" : String.format("%.1f", sum / n),
                "num", "" + count(x -> is(x, "driver_id", id) && is(x, "order_status", "5")));
    }

    /** bean Owner. */
    private static JsonObject owner(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : OWNER) o.addProperty(k, a.has("owner") ? s(a.getAsJsonObject("owner"), k) : "");
        return copy(a, o, "nickname", "mobile", "sex", "avator");
    }

    private JsonElement myIndex(JsonObject a) {
        double all = 0, month = 0;
        for (JsonObject x : orders)
            if (is(x, "driver_id", s(a, "id")) && is(x, "order_status", "5")) {
                all += income(x);
                if (YearMonth.from(Instant.ofEpochSecond(num(s(x, "complete_time"))).atZone(ZoneId.systemDefault())).equals(YearMonth.now())) month += income(x);
            }
        JsonObject o = driver(a);
        return put(o, "nickname", s(a, "nickname"), "is_vip", a.get("is_vip"), "order_amount", m(all), "month_amount", m(month),
                "order_num", num(s(o, "num")));
    }

    /** Verification record (bean AuthenticationData); with its fields sent it is submitted for review. */
    private JsonElement myCar(Req r, JsonObject a) {
        JsonObject c = car(a);
        int busy = count(o -> is(o, "driver_id", s(a, "id")) && "1234".contains(s(o, "order_status")));
        if (r.p.containsKey("number_plates")) {
            if (busy > 0) throw no("您运单完成后，才能重新认证！");
            for (String k : AUTH) if (!k.equals("img") && r.p(k).trim().isEmpty()) throw no("请完善认证资料"); // the vehicle photo is optional, as in the app
            put(copy(r.p, c, AUTH), "is_review", 1);
            done(r, "提交成功，平台会尽快审核", "verification submitted by " + s(a, "mobile"));
        }
        return put(copy(c, new JsonObject(), AUTH), "id", s(a, "id"), "is_review", review(a), "is_count", busy);
    }

    /** Ratings of the driver; type 1 good (4-5 stars), 2 medium (3), 3 poor (0-2), else all. */
    private JsonElement myComment(Req r, JsonObject a) {
        int[] n = new int[4];
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : newest(comments)) {
            if (!is(order(s(c, "order")), "driver_id", s(a, "id"))) continue;
            int kind = d(c, "star") >= 4 ? 1 : d(c, "star") >= 3 ? 2 : 3;
            n[kind]++;
            n[0]++;
            if (num(r.p("type")) == 0 || num(r.p("type")) == kind) l.add(c);
        }
        return put(new JsonObject(), "allCount", n[0], "good", n[1], "medium", n[2], "short", n[3],
                "star", s(driver(a), "star"), "list", page(r, l));
    }

    // ---------- orders ----------

    private void seedOrder(JsonObject o) {
        long created = t0 - num(s(o, "h")) * 3600L;
        int st = num(s(o, "order_status"));
        JsonObject shipper = accounts.get("3"), from = place(s(o, "from"));
        JsonArray stops = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("to")) stops.add(place(e.getAsString()));
        put(o, "uid", "3", "city", "北京市", "start_add", s(from, "shipping_add"), "start_address", s(from, "shipping_address"), "start_lat", s(from, "end_lat"),
                "start_lng", s(from, "end_lng"), "start_name", s(shipper.getAsJsonObject("owner"), "name"), "start_phone", s(shipper, "mobile"), "orderaddress", stops,
                "create_time", "" + created, "time", "" + (created + num(s(o, "bh")) * 3600L));
        if (st >= 1) o.addProperty("receive_time", "" + (created + 600));
        if (st == 5) o.addProperty("complete_time", "" + (created + 7200));
        for (String k : new String[]{"from", "to", "h", "bh"}) o.remove(k);
        fill(o);
        if (is(o, "refunds_status", "1")) o.addProperty("refunds_amount", m(d(o, "order_amount") - d(o, "breach_amount")));
        orders.add(put(o, "_confirmed", true));
        for (int i = 0; i <= (st == 6 ? 1 : st); i++) if (i != 2 || !is(o, "is_now", "1")) note(o, STEPS[i], created + i * 600L);
        if (st == 6) note(o, "运单已取消（" + s(o, "reason") + "）", created + 1800);
    }

    /** Prices and defaults of an order: car type of its city, distance along its stops, fees. */
    private void fill(JsonObject o) {
        JsonObject car = null;
        for (JsonElement e : cars(s(o, "city"))) if (is(e.getAsJsonObject(), "car_type", s(o, "car_type"))) car = e.getAsJsonObject();
        if (car == null) throw no("该城市暂未开通此车型");
        double km = 0, lat = d(o, "start_lat"), lng = d(o, "start_lng");
        for (JsonElement e : o.getAsJsonArray("orderaddress")) {
            JsonObject sh = e.getAsJsonObject();
            km += dist(lat, lng, d(sh, "end_lat"), d(sh, "end_lng"));
            lat = d(sh, "end_lat");
            lng = d(sh, "end_lng");
        }
        km = Math.round(km * 10) / 10.0;
        if (!o.has("orderdetails")) o.add("orderdetails", put(new JsonObject(), "hand_type", "0", "hand_amount", "0", "invoice_amount", "0", "is_car", "0", "return_amount", "0", "compensation", "0"));
        JsonObject od = o.getAsJsonObject("orderdetails");
        double amount = dbl(m(d(car, "start_price") + Math.max(0, km - d(car, "start_num")) * d(car, "price")));
        double total = amount + d(od, "hand_amount") + d(od, "return_amount") + d(od, "invoice_amount") + d(od, "compensation");
        put(copy(car, o, "car_name", "format", "start_num", "start_price", "price"), "mileage", m(km), "amount", m(amount), "order_amount", m(total),
                "tip", s(seed, "tip"), "excess_amount", m(total * d(seed, "tip")));
        for (String k : new String[]{"subsidy_amount", "coupon_amount", "refunds_amount", "breach_amount", "refunds_status", "pay_type", "is_comment", "driver_id"})
            if (!o.has(k)) o.addProperty(k, "0");
        for (String k : new String[]{"img", "shipped_img", "remark", "men", "receive_time"}) if (!o.has(k)) o.addProperty(k, "");
        o.add("_logs", new JsonArray());
        o.addProperty("order_sn", "YS" + new SimpleDateFormat("yyyyMMdd").format(new Date(num(s(o, "create_time")) * 1000L)) + String.format("%04d", num(s(o, "id"))));
    }

    /** Adds a shipper's new order (unconfirmed, pay on delivery, unpaid). */
    private void add(JsonObject o) {
        put(o, "id", "" + (num(s(orders.get(orders.size() - 1), "id")) + 1), "create_time", "" + now(), "order_status", "0", "is_public", 0, "pay", 1, "pay_status", "0");
        fill(o);
        orders.add(o);
    }

    private void confirm(JsonObject o) {
        put(o, "_confirmed", true, "is_public", is(o, "driver_id", "0") ? 1 : 2);
        note(o, is(o, "driver_id", "0") ? STEPS[0] : "货主已下单，已指派司机");
        srv.log("order " + s(o, "id") + " placed by uid " + s(o, "uid"));
    }

    private JsonElement create(Req r, JsonObject a) {
        if (r.p("start_add").isEmpty() || r.p("address").length() < 5) throw no("请填写发货地址和收货地址");
        if (!r.p("is_now").equals("1") && r.p("time").isEmpty()) throw no("请选择预约发货的时间");
        JsonArray stops = new JsonArray();
        for (JsonElement e : JsonParser.parseString(r.p("address")).getAsJsonArray()) stops.add(copy(e.getAsJsonObject(), new JsonObject(), STOP));
        String driver = r.p("driver_id").isEmpty() ? "0" : r.p("driver_id");
        if (!driver.equals("0")) account(driver);
        JsonObject o = copy(r.p, new JsonObject(), "city", "car_type", "start_add", "start_address", "start_lat", "start_lng", "remark", "is_now", "start_phone");
        add(put(o, "uid", s(a, "id"), "driver_id", driver, "time", r.p("is_now").equals("1") ? "" + now() : r.p("time"), "orderaddress", stops,
                "start_name", a.has("owner") ? s(a.getAsJsonObject("owner"), "name") : s(a, "nickname")));
        return done(r, "请确认运单", out(o, null));
    }

    /** Dispatch lists: type 1 the hall (open orders not refused by me), 2 the ones assigned to me. */
    private JsonElement orderPublic(Req r, String id) {
        List<JsonObject> hall = new ArrayList<>(), mine = new ArrayList<>();
        double[] pos = pos(r, accounts.get(id));
        for (JsonObject o : newest(orders)) {
            if (!is(o, "order_status", "0") || !o.has("_confirmed")) continue;
            boolean refused = o.has("_refused") && o.getAsJsonArray("_refused").contains(new JsonPrimitive(id));
            if (is(o, "driver_id", "0") && is(o, "is_public", "1") && !refused) hall.add(out(o, pos));
            if (is(o, "driver_id", id) && is(o, "is_public", "2")) mine.add(out(o, pos));
        }
        JsonArray open = new JsonArray();
        open.add(hall.size());
        open.add(mine.size());
        r.extra = put(new JsonObject(), "msg_open", open);
        return page(r, r.p("type").equals("2") ? mine : hall);
    }

    /** My waybills: type 1 in progress (status 1-4), 3 completed (5), 4 cancelled (6). */
    private JsonElement orderList(Req r, String id) {
        List<List<JsonObject>> lists = new ArrayList<>();
        JsonArray open = new JsonArray();
        double[] pos = pos(r, accounts.get(id));
        for (String k : new String[]{"1234", "", "5", "6"}) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : newest(orders)) if (is(o, "driver_id", id) && !k.isEmpty() && k.contains(s(o, "order_status"))) l.add(out(o, pos));
            lists.add(l);
            open.add(l.size());
        }
        r.extra = put(new JsonObject(), "msg_open", open);
        int type = num(r.p("type"));
        return page(r, type >= 1 && type <= 4 ? lists.get(type - 1) : List.of());
    }

    /** bean NewOrder of the current order; "" when there is none. */
    private JsonElement current(JsonObject o) {
        if (o == null) return str("");
        JsonObject end = lastStop(o);
        JsonArray logs = o.getAsJsonArray("_logs");
        return put(copy(o, new JsonObject(), "id", "order_sn", "start_add", "start_address", "pay_status", "order_status"), "shipping_add", s(end, "shipping_add"),
                "shipping_address", s(end, "shipping_address"), "log", s(logs.get(logs.size() - 1).getAsJsonObject(), "content"));
    }

    /** The order as the screens read it: stored fields without internal ones, plus destination, driver and distance from pos. */
    private JsonObject out(JsonObject o, double[] pos) {
        JsonObject x = new JsonObject(), end = lastStop(o), dr = accounts.get(s(o, "driver_id"));
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) x.add(e.getKey(), e.getValue().deepCopy());
        if (dr != null) x.add("driver", driver(dr));
        return put(x, "end_add", s(end, "shipping_add"), "end_address", s(end, "shipping_address"), "end_lat", s(end, "end_lat"), "end_lng", s(end, "end_lng"),
                "name", dr == null ? "" : s(x.getAsJsonObject("driver"), "name"), "number_plates", dr == null ? "" : s(car(dr), "number_plates"),
                "driver_mileage", pos == null ? "" : m(Math.round(dist(pos[0], pos[1], d(o, "start_lat"), d(o, "start_lng")) * 10) / 10.0));
    }

    /** The caller's position: lat/lng of the request, else the one it last reported. */
    private static double[] pos(Req r, JsonObject a) {
        if (d(r.p, "lat") != 0) return new double[]{d(r.p, "lat"), d(r.p, "lng")};
        return s(a, "lat").isEmpty() ? null : new double[]{d(a, "lat"), d(a, "lng")};
    }

    private JsonObject order(String id) {
        for (JsonObject o : orders) if (is(o, "id", id)) return o;
        throw no("运单不存在");
    }

    /** An order of the calling driver in one of the given statuses. */
    private JsonObject mine(Req r, JsonObject a, String statuses) {
        JsonObject o = order(r.p("id"));
        if (!is(o, "driver_id", s(a, "id"))) throw no("这不是您的运单");
        if (!statuses.contains(s(o, "order_status"))) throw no("运单状态已变化，请刷新后重试");
        return o;
    }

    /** An order placed by the calling account. */
    private JsonObject own(JsonObject a, String id) {
        JsonObject o = order(id);
        if (!is(o, "uid", s(a, "id"))) throw no("这不是您的运单");
        return o;
    }

    private JsonObject unpaid(String id) {
        JsonObject o = order(id);
        if (is(o, "pay_status", "1")) throw no("该运单已支付");
        return o;
    }

    private static boolean unpaidCod(JsonObject o) { return is(o, "pay", "1") && is(o, "pay_status", "0"); }

    private void move(JsonObject o, String status, String text) {
        note(put(o, "order_status", status), text);
        srv.log("order " + s(o, "id") + " -> status " + status + ": " + text);
    }

    private void note(JsonObject o, String text) { note(o, text, now()); }

    /** One log line of the order (bean Trace), also sent to its shipper's message list (bean Msg). */
    private void note(JsonObject o, String text, long time) {
        o.getAsJsonArray("_logs").add(put(new JsonObject(), "content", text, "create_time", "" + time));
        messages.add(put(new JsonObject(), "id", "" + ++nextMsg, "uid", s(o, "uid"), "title", "运单" + s(o, "order_sn") + "动态", "content", text, "create_time", "" + time));
    }

    private JsonObject last(Predicate<JsonObject> p) { return newest(orders).stream().filter(p).findFirst().orElse(null); }

    private int count(Predicate<JsonObject> p) { return (int) orders.stream().filter(p).count(); }

    private static JsonObject lastStop(JsonObject o) {
        JsonArray a = o.getAsJsonArray("orderaddress");
        return a.get(a.size() - 1).getAsJsonObject();
    }

    private JsonObject place(String key) {
        JsonArray p = seed.getAsJsonObject("places").getAsJsonArray(key);
        JsonObject sh = new JsonObject();
        for (int i = 0; i < STOP.length; i++) sh.addProperty(STOP[i], i < p.size() ? p.get(i).getAsString() : "");
        return sh;
    }

    /** Car types of a city (bean CarPrice; id = car_type). */
    private JsonArray cars(String city) {
        JsonObject all = seed.getAsJsonObject("cities");
        JsonArray rows = all.getAsJsonArray(all.has(city) ? city : city + "市"), l = new JsonArray();
        if (rows == null) throw no("该城市暂未开通服务");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject c = put(new JsonObject(), "id", "" + (i + 1), "car_type", "" + (i + 1));
            for (int k = 0; k < CAR.length; k++) c.addProperty(CAR[k], rows.get(i).getAsJsonArray().get(k).getAsString());
            l.add(c);
        }
        return l;
    }

    // ---------- money ----------

    private static double income(JsonObject o) {
        return d(o, "order_amount") - d(o, "excess_amount") + d(o, "subsidy_amount") - d(o, "refunds_amount");
    }

    /** Wallet: completed orders (paid → withdrawable, unpaid → waiting), breach money of cancelled ones, minus withdrawals; bonus minus its withdrawals. */
    private JsonObject wallet(JsonObject a) {
        double amount = 0, excess = 0, breach = 0, refunds = 0, paid = 0, wait = 0, out = 0, bonusOut = 0;
        for (JsonObject o : orders) {
            if (!is(o, "driver_id", s(a, "id"))) continue;
            if (is(o, "order_status", "5")) {
                amount += d(o, "order_amount");
                excess += d(o, "excess_amount");
                refunds += d(o, "refunds_amount");
                if (is(o, "pay_status", "1")) paid += income(o);
                else wait += income(o);
            }
            if (is(o, "order_status", "6")) breach += d(o, "breach_amount");
        }
        for (JsonObject w : mineOf(withdrawals, a))
            if (is(w, "kind", "bonus")) bonusOut += d(w, "amount");
            else out += d(w, "amount");
        JsonObject b = bankOf(a);
        double bonus = d(a, "bonus") - bonusOut;
        return put(copy(b, new JsonObject(), BANK), "amount", m(amount), "excess_amount", m(excess), "breach_amount", m(breach), "refunds_driver", m(refunds),
                "driver_amount", m(paid + wait + breach), "wait_amount", m(wait), "can_amount", m(paid + breach - out), "withdraw", m(out), "bonus", m(bonus),
                "can_bonus", m(bonus), "is_password", s(a, "pay_password").isEmpty() ? "0" : "1", "type", s(b, "type"), "is_bank", is(b, "type", "0") ? 0 : 1,
                "driver_type", a.get("driver_type"));
    }

    /** Income records (bean Funds): completed orders and breach money of cancelled ones. */
    private List<JsonObject> funds(String id) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders) {
            boolean done = is(o, "order_status", "5"), breach = is(o, "order_status", "6") && d(o, "breach_amount") > 0;
            if (is(o, "driver_id", id) && (done || breach))
                l.add(put(copy(o, new JsonObject(), "id", "order_sn", "order_amount", "excess_amount", "subsidy_amount", "refunds_amount", "breach_amount"),
                        "amount", s(o, "order_amount"), "driver_amount", m(done ? income(o) : d(o, "breach_amount")),
                        "create_time", s(o, done ? "complete_time" : "create_time"), "orderdetails", o.get("orderdetails")));
        }
        return newest(l);
    }

    private JsonElement withdraw(Req r, JsonObject a, boolean bonus) {
        JsonObject w = wallet(a);
        checkPay(a, r.p("password"));
        if (is(w, "is_bank", "0")) throw no("请先绑定提现银行卡或支付宝");
        if (bonus && r.p("img").length() < 5) throw no("请上传图片");
        double amount = d(r.p, "amount");
        if (amount <= 0) throw no("提现金额必须大于0");
        if (amount > d(w, bonus ? "bonus" : "can_amount") + 1e-9) throw no(bonus ? "奖励金余额不足" : "可提现金额不足");
        withdrawals.add(put(new JsonObject(), "id", "" + (withdrawals.size() + 1), "uid", s(a, "id"), "kind", bonus ? "bonus" : "money", "amount", m(amount),
                "status", "0", "img", r.p("img"), "create_time", "" + now()));
        return done(r, bonus ? "奖励金提现申请已提交" : "提现申请已提交", (bonus ? "bonus" : "money") + " withdrawal of " + m(amount) + " by " + s(a, "mobile"));
    }

    private static void checkPay(JsonObject a, String md5) {
        if (s(a, "pay_password").isEmpty()) throw no("请先设置钱包密码");
        if (!s(a, "pay_password").equalsIgnoreCase(md5)) throw no("钱包密码错误");
    }

    private static JsonObject bankOf(JsonObject a) {
        if (!a.has("bank")) a.add("bank", put(new JsonObject(), "type", 0));
        JsonObject b = a.getAsJsonObject("bank");
        for (String k : BANK) if (!b.has(k)) b.addProperty(k, "");
        return b;
    }

    /** Withdrawal account (bean Bank): read, or bind type 1 Alipay / 3 bank card; re-binding needs the wallet password. */
    private JsonElement bank(Req r, JsonObject a) {
        JsonObject b = bankOf(a);
        if (!r.p.containsKey("name")) return b;
        String type = r.p("type").isEmpty() ? "3" : r.p("type");
        if (!type.matches("[13]")) throw no("账户类型错误");
        String[] need = type.equals("1") ? new String[]{"ali_account", "name"} : new String[]{"name", "bank_name", "bank_num", "bank_city", "branch"};
        for (String k : need) if (r.p(k).trim().isEmpty()) throw no("请完善账户信息");
        if (!is(b, "type", "0") || !r.p("password").isEmpty()) checkPay(a, r.p("password"));
        for (String k : BANK) b.addProperty(k, "");
        put(copy(r.p, b, need), "type", Integer.parseInt(type));
        return done(r, "绑定成功", b, "withdrawal account bound by " + s(a, "mobile") + " (type " + type + ")");
    }

    /** Payment order for WeChat (PayReq fields) or Alipay (order string); no payment service exists, so nothing becomes paid. */
    private JsonElement pay(Req r) {
        JsonObject o = unpaid(r.p("id"));
        String ts = "" + now();
        r.msg = "请完成支付";
        if (r.p("type").equals("wx")) {
            // The sign is the MD5 of this JSON text, not the upper-case MD5 that WeChat Pay
            // computes over the sorted key=value pairs plus the merchant key, and the app and
            // partner ids are fixed, so WeChat cannot accept this request.
            JsonObject x = put(new JsonObject(), "appid", "YOUR_WECHAT_APP_ID", "partnerid", "0000000000", "prepayid", "wx" + ts + s(o, "id"),
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", ts, "package", "Sign=WXPay");
            return put(x, "sign", md5(x.toString()).toUpperCase());
        }
        if (!r.p("type").equals("ali")) throw no("不支持的支付方式");
        String biz = put(new JsonObject(), "out_trade_no", s(o, "order_sn"), "total_amount", s(o, "order_amount"), "subject", "运费", "product_code", "QUICK_MSECURITY_PAY").toString();
        // sign_type=RSA2 announces an RSA signature over SHA-256, but the sign appended below is
        // an MD5 hex of the query and app_id is fixed, so Alipay's SDK receives an order string it
        // cannot verify.
        String q = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
        return str(q + "&sign=" + md5(q));
    }

    private JsonElement saveAddress(Req r, JsonArray book) {
        if (r.p("shipping_add").isEmpty()) throw no("请选择地址");
        JsonObject sh = null;
        for (JsonElement e : book) if (is(e.getAsJsonObject(), "id", r.p("id"))) sh = e.getAsJsonObject();
        if (sh == null) book.add(sh = put(new JsonObject(), "id", "" + ++nextAddress));
        if (num(r.p("is_default")) == 1) for (JsonElement e : book) e.getAsJsonObject().addProperty("is_default", 0);
        put(copy(r.p, sh, STOP), "is_default", num(r.p("is_default")));
        return done(r, "保存成功", sh);
    }

    // ---------- helpers ----------

    /** Sets the answer's message (and logs a line when given); returns the data, or null for "data = msg". */
    private JsonElement done(Req r, String msg, Object dataOrLog) { return done(r, msg, dataOrLog instanceof JsonElement e ? e : null, dataOrLog instanceof String s ? s : null); }

    private JsonElement done(Req r, String msg, JsonElement data, String line) {
        r.msg = msg;
        if (line != null) srv.log(line);
        return data;
    }

    private JsonArray page(Req r, List<JsonObject> all) {
        int n = all.size(), pg = Math.max(1, num(r.p("page")));
        r.total = (n + PAGE - 1) / PAGE;
        JsonArray a = new JsonArray();
        for (int i = (pg - 1) * PAGE; i < Math.min(n, pg * PAGE); i++) a.add(all.get(i));
        return a;
    }

    private static List<JsonObject> mineOf(List<JsonObject> l, JsonObject a) {
        List<JsonObject> c = new ArrayList<>();
        for (JsonObject x : l) if (is(x, "uid", s(a, "id"))) c.add(x);
        return c;
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<>(l);
        c.sort(Comparator.comparingLong((JsonObject o) -> num(s(o, "create_time"))).thenComparingInt(o -> num(s(o, "id"))).reversed());
        return c;
    }

    private JsonObject ago(JsonObject o) {
        o.addProperty("create_time", "" + (t0 - num(s(o, "h")) * 3600L));
        o.remove("h");
        return o;
    }

    /** Sets key/value pairs (String, Number, Boolean or JsonElement values) on o. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, s(from, k));
        return to;
    }

    static JsonObject copy(Map<String, String> from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, from.getOrDefault(k, ""));
        return to;
    }

    static Refuse no(String msg) { return new Refuse(400, msg); }

    static Refuse no(int code, String msg) { return new Refuse(code, msg); }

    static JsonPrimitive str(String v) { return new JsonPrimitive(v); }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean is(JsonObject o, String k, String v) { return s(o, k).equals(v); }

    static double d(JsonObject o, String k) { return dbl(s(o, k)); }

    static double d(Map<String, String> p, String k) { return dbl(p.getOrDefault(k, "")); }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(String v) { return (int) dbl(v); }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** Money text: rounded to cents, no trailing zeros. */
    static String m(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    /** Great-circle distance in km. */
    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lng2 - lng1) * p / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b));
    }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
