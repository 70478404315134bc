/*
 * Part of the stand-in for the driver app's backend (see DriverServer): what each /api/<key> does,
 * over in-memory state loaded from /server/seed.json. Users are known by the form field uid;
 * session_key and app_key are not checked.
 *
 * Order types: 0 open, 1 taken, 4 at the pickup address, 5 loaded and on the way, 6 at the
 * destination, 2 completed, 3 cancelled.
 * Tariff: 30 元 for the first 5 km, 3 元 per further km, 0.5 元 per whole minute of loading plus
 * unloading wait. The seed orders' price is this estimate without waiting; over_getorder fixes it.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * call is the entry point: it passes the endpoint key, the form fields, any uploaded files and the
 * base URL to answer, whose switch reads and changes the in-memory users, orders, income and
 * withdrawal rows and stored files that the constructor builds from the seed. call turns a Refuse
 * into code 400, and a key with no case gives 404. Order endpoints find their order through order
 * or myOrder, which checks the id and, for myOrder, the owner and the allowed current type;
 * changes of type add a named, timed entry through step. Order and money rows go out through view,
 * without the internal "_" fields, and lists go out through page, ten rows at a time.
 */
class DriverApi {

    static class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Reply {
        final String code;
        final String message;
        final Object obj;

        Reply(String code, String message, Object obj) {
            this.code = code;
            this.message = message;
            this.obj = obj;
        }
    }

    /** Thrown to answer a request with a non-200 code and the message. */
    private static class Refuse extends RuntimeException {
        Refuse(String message) {
            super(message);
        }
    }

    private static final int PAGE_SIZE = 10;
    private static final String[] TYPE_NAMES = {"待接单", "已接单", "已完成", "已取消", "已到达发货地址", "送货中", "已到达送货地址"};
    private static final String[] MONEY_TYPE_NAMES = {"在线支付", "货到付款", "发货付款"};
    private static final String[] PROFILE_KEYS = {"id", "tel", "name", "idnumber", "cityid", "bankid", "card_number",
            "plate_number", "model_id1", "type", "type_res", "vip", "jifen", "disparity", "stop", "work_type", "pic",
            "session_key", "idpic", "idpic1", "carpic", "dpic", "dpic1", "dpic2"};
    private static final String[] JOIN_KEYS = {"tel", "name", "idnumber", "cityid", "bankid", "card_name", "card_number",
            "plate_number", "model_id1", "model_id2", "ttel", "idpic", "idpic1", "carpic", "dpic", "dpic1", "dpic2"};

    private final JSONObject appUpdate;
    private final JSONObject pages;
    private final JSONArray cities;
    private final JSONArray banks;
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    /** The last code sent to each phone: what its owner reads in the SMS. */
    final Map<String, String> sentCodes = new HashMap<String, String>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** Income and withdrawal rows of all users; "_uid" says whose. */
    private final List<JSONObject> incomes = new ArrayList<JSONObject>();
    private final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private long nextMapId = 100001;

    DriverApi() {
        JSONObject seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8), Feature.OrderedField);
        appUpdate = seed.getJSONObject("app_update");
        pages = seed.getJSONObject("pages");
        cities = seed.getJSONArray("city_list");
        banks = seed.getJSONArray("bank_list");
        for (int i = 0; i < seed.getJSONArray("users").size(); i++) {
            JSONObject u = newUser(seed.getJSONArray("users").getJSONObject(i));
            users.put(u.getString("id"), u);
        }
        for (int i = 0; i < seed.getJSONArray("orders").size(); i++) {
            JSONObject o = seed.getJSONArray("orders").getJSONObject(i);
            o.put("order_id", String.format("ZJ%08d", Integer.parseInt(o.getString("id"))));
            o.put("type", "0");
            o.put("moneyTypeName", MONEY_TYPE_NAMES[Integer.parseInt(o.getString("moneyType"))]);
            o.putIfAbsent("payGo", "0");
            o.put("price", money(tariff(o.getDoubleValue("km"), 0, 0)));
            o.put("getmoney", "0");
            o.put("edit_type", 0);
            o.put("map_id", "");
            o.put("after", o.containsKey("after") ? o.getJSONArray("after").toJSONString() : "[]");
            o.put("order_typelist", new JSONArray());
            orders.add(o);
        }
    }

    /** A file of the seed, beside seed.json in /server/, or null if there is none. */
    private static byte[] resource(String name) {
        try {
            InputStream in = DriverApi.class.getResourceAsStream("/server/" + name);
            return in == null ? null : DriverServer.readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void setUserField(String tel, String key, String value) {
        userByTel(tel).put(key, value);
    }

    /** The "lat,lng" a driver sent with his last edit_workType, or null. */
    String position(String uid) {
        return users.get(uid).getString("_position");
    }

    /** An uploaded file, or one of the seed's (the seeded users' photos in /server/files/). */
    byte[] file(String name) {
        return files.containsKey(name) ? files.get(name) : resource("files/" + name);
    }

    /** The HTML of /pages/<name>.html: a page from the seed, or withdrawal_<n> for a withdrawal row. */
    String page(String name) {
        JSONObject page = pages.getJSONObject(name);
        if (page != null) {
            return html(page.getString("title"), page.getString("body"));
        }
        for (JSONObject w : withdrawals) {
            if (name.equals("withdrawal_" + w.getString("_id"))) {
                String state = "0".equals(w.getString("type")) ? "审核中" : "2".equals(w.getString("type")) ? "提现失败" : "成功";
                return html("提现记录详情", "<p>提现金额：" + money(w.getDoubleValue("money")) + "元</p><p>申请时间：" + w.getString("time")
                        + "</p><p>状态：" + state + "</p><p>开户银行：" + esc(w.getString("_bank_name")) + "</p><p>银行卡号："
                        + esc(w.getString("_bank_num")) + "</p><p>户名：" + esc(w.getString("_name")) + "</p>");
            }
        }
        return null;
    }

    Reply call(String key, Map<String, String> f, List<Upload> uploads, String base) {
        try {
            return answer(key, f, uploads, base);
        } catch (Refuse e) {
            return new Reply("400", e.getMessage(), "");
        }
    }

    private Reply answer(String key, Map<String, String> f, List<Upload> uploads, String base) {
        JSONObject obj = new JSONObject(true);
        switch (key) {
            case "send_code": {
                String tel = tel(f);
                if ("2".equals(f.get("type")) && userByTel(tel) == null) {
                    throw new Refuse("该手机号尚未注册");
                }
                obj.put("code", String.format("%04d", random.nextInt(10000)));
                sentCodes.put(tel, obj.getString("code"));
                return ok("验证码已发送", obj);
            }
            case "driver_login": {
                JSONObject u = userByTel(tel(f));
                String pwd = f.get("pwd");
                if (pwd != null && !pwd.isEmpty() && (u == null || !pwd.equals(u.getString("password")))) {
                    throw new Refuse("手机号或密码错误");
                }
                if (u == null) {
                    JSONObject fresh = new JSONObject(true);
                    fresh.put("id", String.valueOf(users.size() + 1));
                    fresh.put("tel", f.get("tel"));
                    u = newUser(fresh);
                    users.put(u.getString("id"), u);
                }
                u.put("session_key", UUID.randomUUID().toString().replace("-", ""));
                return ok("登录成功", profile(u));
            }
            case "driver_type":
                return ok("获取成功", profile(user(f)));
            case "edit_workType": {
                JSONObject u = user(f);
                u.put("work_type", "0".equals(f.get("work_type")) ? "1" : "0");
                u.put("_position", f.get("lat") + "," + f.get("lng"));
                return ok("切换成功", obj);
            }
            case "parameter_list": {
                JSONObject list = new JSONObject(true);
                list.put("city_list", cities);
                list.put("bank_list", banks);
                obj.put("parameter_list", list);
                return ok("获取成功", obj);
            }
            case "driver_join": {
                JSONObject u = users.get(f.get("uid"));
                JSONObject owner = userByTel(f.get("tel"));
                if (u == null) {
                    u = owner;
                }
                if (owner != null && owner != u) {
                    throw new Refuse("该手机号已被其他账号使用");
                }
                tel(f);
                for (String k : new String[]{"name", "idnumber", "plate_number", "model_id1"}) {
                    if (empty(f.get(k))) {
                        throw new Refuse("请填写完整的加盟信息");
                    }
                }
                if (find(cities, f.get("cityid")) == null) {
                    throw new Refuse("请选择接单城市");
                }
                if (u == null) {
                    JSONObject fresh = new JSONObject(true);
                    fresh.put("id", String.valueOf(users.size() + 1));
                    u = newUser(fresh);
                    users.put(u.getString("id"), u);
                }
                for (String k : JOIN_KEYS) {
                    u.put(k, str(f.get(k)));
                }
                u.put("type", "0");
                u.put("type_res", "审核中,请耐心等待");
                return ok("提交成功", obj);
            }
            case "upload_pic": {
                if (uploads.isEmpty()) {
                    throw new Refuse("请选择图片");
                }
                StringBuilder paths = new StringBuilder();
                for (Upload up : uploads) {
                    paths.append(paths.length() > 0 ? "," : "").append(store(up));
                }
                obj.put("user_pic", paths.toString());
                return ok("上传成功", obj);
            }
            case "edit_headimg": {
                JSONObject u = user(f);
                if (uploads.isEmpty()) {
                    throw new Refuse("请选择有效的图片文件");
                }
                u.put("pic", store(uploads.get(0)));
                if (!empty(f.get("name"))) {
                    u.put("name", f.get("name"));
                }
                return ok("上传成功", u.getString("pic"));
            }
            case "web_list": {
                JSONObject urls = new JSONObject(true);
                for (String name : pages.keySet()) {
                    urls.put(name, base + "pages/" + name + ".html");
                }
                obj.put("url_list", urls);
                return ok("获取成功", obj);
            }
            case "app_update":
                return ok("获取成功", appUpdate);
            case "order_list": {
                List<JSONObject> open = new ArrayList<JSONObject>();
                for (JSONObject o : orders) {
                    if ("0".equals(o.getString("type")) && o.getString("cityid").equals(f.get("cityid"))) {
                        open.add(view(o));
                    }
                }
                obj.put("order_list", page(open, f.get("page")));
                return ok("获取成功", obj);
            }
            case "myorder_list": {
                List<String> types = "1".equals(f.get("type")) ? Arrays.asList("1", "4", "5", "6") : Arrays.asList("2", "3");
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject o : orders) {
                    if (types.contains(o.getString("type")) && str(f.get("uid")).equals(o.getString("_uid"))) {
                        mine.add(view(o));
                    }
                }
                obj.put("order_list", page(mine, f.get("page")));
                return ok("获取成功", obj);
            }
            case "order_details": {
                JSONObject o = order(f);
                if (!"0".equals(o.getString("type")) && !str(f.get("uid")).equals(o.getString("_uid"))) {
                    throw new Refuse("这不是您的订单");
                }
                obj.put("order_details", view(o).toJSONString());
                return ok("获取成功", obj);
            }
            case "receipt_order": {
                JSONObject u = user(f);
                if (!"1".equals(u.getString("type"))) {
                    throw new Refuse("请您先加盟，审核通过后才能接单");
                }
                JSONObject o = order(f);
                if (!"0".equals(o.getString("type"))) {
                    throw new Refuse("手慢了，该订单已被接走或已取消");
                }
                o.put("type", "1");
                o.put("_uid", u.getString("id"));
                o.put("map_id", String.valueOf(nextMapId++));
                step(o, "司机已接单,正赶往发货");
                u.put("work_type", "1");
                obj.put("map_id", o.getString("map_id"));
                return ok("接单成功", obj);
            }
            case "arrival_address": {
                JSONObject o = myOrder(f, "1");
                o.put("type", "4");
                step(o, "到达发货地址");
                return ok("到达发货地址", obj);
            }
            case "deliver_goods": {
                JSONObject o = myOrder(f, "4");
                if (uploads.isEmpty()) {
                    throw new Refuse("请拍照后再出发");
                }
                o.put("deliver_pic", store(uploads.get(0)));
                if (isInt(f.get("waittime1"))) {
                    o.put("endTtime", f.get("waittime1"));
                }
                o.put("type", "5");
                step(o, "装车发货");
                obj.put("pic", o.getString("deliver_pic"));
                return ok("装车发货", obj);
            }
            case "deliver_goods_time": {
                JSONObject o = myOrder(f, "1", "4", "5", "6");
                o.put("deliver_goods_time", now());
                obj.put("time", o.getString("deliver_goods_time"));
                return ok("开始计费", obj);
            }
            case "over_order_time": {
                JSONObject o = myOrder(f, "1", "4", "5", "6");
                o.put("over_order_time", now());
                obj.put("time", o.getString("over_order_time"));
                return ok("停止计费", obj);
            }
            case "uploadAdd": {
                JSONObject o = myOrder(f, "1", "4", "5", "6");
                JSONArray points;
                try {
                    points = JSON.parseArray(f.get("points"));
                } catch (RuntimeException e) {
                    points = null;
                }
                if (points == null) {
                    throw new Refuse("轨迹数据格式错误");
                }
                if (o.getJSONArray("_points") == null) {
                    o.put("_points", new JSONArray());
                }
                o.getJSONArray("_points").addAll(points);
                obj.put("count", o.getJSONArray("_points").size());
                return ok("上传成功", obj);
            }
            case "arrival_destination": {
                JSONObject o = myOrder(f, "5");
                // The driven distance: the larger of km and lkm where they are numbers.
                for (String k : new String[]{"km", "lkm"}) {
                    if (isNumber(f.get(k)) && Double.parseDouble(f.get(k)) > o.getDoubleValue("lkm")) {
                        o.put("lkm", f.get(k));
                    }
                }
                o.put("type", "6");
                step(o, "抵达送货地址");
                return ok("抵达送货地址", obj);
            }
            case "over_getorder": {
                JSONObject o = myOrder(f, "6");
                int wait1 = isInt(f.get("waittime1")) ? Integer.parseInt(f.get("waittime1")) : 0;
                int wait2 = isInt(f.get("waittime2")) ? Integer.parseInt(f.get("waittime2")) : 0;
                double km = round(Math.max(o.getDoubleValue("km"), o.containsKey("lkm") ? o.getDoubleValue("lkm") : 0));
                o.put("km", BigDecimal.valueOf(km).stripTrailingZeros().toPlainString());
                o.put("price", money(tariff(km, wait1, wait2)));
                o.put("endTtime", String.valueOf(wait1));
                o.put("overendTtime", String.valueOf(wait2));
                o.put("edit_type", 1);
                obj.put("price", o.getString("price"));
                obj.put("km", o.getString("km"));
                return ok("计费完成", obj);
            }
            case "over_order": {
                JSONObject o = myOrder(f, "6");
                String payGo = str(f.get("payGo"));
                if (!Arrays.asList("0", "1", "2").contains(payGo)) {
                    throw new Refuse("支付方式错误");
                }
                o.put("payGo", payGo);
                if ("1".equals(payGo)) {
                    step(o, "订单完成，司机发起支付");
                    return ok("已发起支付，等待付款", obj);
                }
                double earned = o.getDoubleValue("price");
                o.put("type", "2");
                o.put("getmoney", money(earned));
                step(o, "订单完成");
                JSONObject u = users.get(o.getString("_uid"));
                u.put("balance", round(u.getDoubleValue("balance") + earned));
                u.put("t_money", round(u.getDoubleValue("t_money") + earned));
                JSONObject income = new JSONObject(true);
                income.put("_uid", u.getString("id"));
                income.put("time", now());
                income.put("money", earned);
                incomes.add(0, income);
                return ok("订单完成", obj);
            }
            case "order_cancel": {
                JSONObject o = myOrder(f, "1", "4", "5", "6");
                o.put("type", "3");
                step(o, "订单已取消");
                return ok("成功取消订单并退款", obj);
            }
            case "get_money": {
                JSONObject u = user(f);
                obj.put("balance", money(u.getDoubleValue("balance")));
                obj.put("ice_money", money(u.getDoubleValue("ice_money")));
                obj.put("t_money", money(u.getDoubleValue("t_money")));
                return ok("获取成功", obj);
            }
            case "get_in_money":
                return ok("获取成功", page(rowsOf(incomes, user(f), null), f.get("page")));
            case "get_out_money":
                return ok("获取成功", page(rowsOf(withdrawals, user(f), base), f.get("page")));
            case "apply_return": {
                JSONObject u = user(f);
                double amount;
                try {
                    amount = round(Double.parseDouble(f.get("money")));
                } catch (RuntimeException e) {
                    amount = 0;
                }
                if (!(amount > 0)) {
                    throw new Refuse("请输入正确的提现金额");
                }
                if (amount > u.getDoubleValue("t_money")) {
                    throw new Refuse("提现金额不能超过可提现金额" + money(u.getDoubleValue("t_money")) + "元");
                }
                if (empty(f.get("bank_num"))) {
                    throw new Refuse("请先填写银行卡信息");
                }
                JSONObject bank = find(banks, u.getString("bankid"));
                JSONObject w = new JSONObject(true);
                w.put("_uid", u.getString("id"));
                w.put("_id", String.valueOf(withdrawals.size() + 1));
                w.put("_bank_name", bank != null ? bank.getString("name") : "");
                w.put("_bank_num", f.get("bank_num"));
                w.put("_name", str(f.get("name")));
                w.put("type", "0");
                w.put("time", now());
                w.put("money", amount);
                withdrawals.add(0, w);
                u.put("t_money", round(u.getDoubleValue("t_money") - amount));
                u.put("balance", round(u.getDoubleValue("balance") - amount));
                u.put("ice_money", round(u.getDoubleValue("ice_money") + amount));
                return ok("申请提现成功，请等待审核", obj);
            }
            case "edit_bankinfo": {
                JSONObject u = user(f);
                if (find(banks, f.get("bankid")) == null) {
                    throw new Refuse("请选择开户银行");
                }
                if (empty(f.get("card_number")) || empty(f.get("card_name"))) {
                    throw new Refuse("请填写银行卡号和户名");
                }
                u.put("bankid", f.get("bankid"));
                u.put("card_number", f.get("card_number"));
                u.put("card_name", f.get("card_name"));
                u.put("bank_cityid", str(f.get("cityid")));
                return ok("更新银行卡信息成功", obj);
            }
            default:
                return new Reply("404", "接口不存在：" + key, "");
        }
    }

    private static Reply ok(String message, Object obj) {
        return new Reply("200", message, obj);
    }

    /** Fills the fields a new or seeded user must have. */
    private static JSONObject newUser(JSONObject u) {
        u.putIfAbsent("type", "3");
        u.putIfAbsent("type_res", "");
        u.putIfAbsent("vip", "1");
        u.putIfAbsent("jifen", "0");
        u.putIfAbsent("disparity", "0");
        u.putIfAbsent("stop", "0");
        u.putIfAbsent("work_type", "0");
        u.putIfAbsent("session_key", UUID.randomUUID().toString().replace("-", ""));
        for (String k : new String[]{"balance", "ice_money", "t_money"}) {
            u.put(k, u.getDoubleValue(k));
        }
        return u;
    }

    /** Every key driver_login and driver_type answers. */
    private JSONObject profile(JSONObject u) {
        JSONObject p = new JSONObject(true);
        for (String k : PROFILE_KEYS) {
            p.put(k, str(u.getString(k)));
        }
        JSONObject bank = find(banks, u.getString("bankid"));
        JSONObject city = find(cities, u.getString("cityid"));
        JSONObject model = city == null ? null : find(city.getJSONArray("son"), u.getString("model_id1"));
        p.put("bank_name", bank != null ? bank.getString("name") : "");
        p.put("bank_id", bank != null ? bank.getString("bankid") : "");
        p.put("city_name", city != null ? city.getString("name") : "");
        p.put("carmodel", model != null ? model.getString("model") : "");
        p.put("carlength", model != null ? model.getString("carlength") : "");
        p.put("money", money(u.getDoubleValue("balance")));
        p.put("password", str(u.getString("password")));
        p.put("pwd", str(u.getString("password")));
        p.put("tid", String.valueOf(100000 + Integer.parseInt(u.getString("id"))));
        int taken = 0;
        int cancelled = 0;
        for (JSONObject o : orders) {
            if (u.getString("id").equals(o.getString("_uid"))) {
                taken++;
                cancelled += "3".equals(o.getString("type")) ? 1 : 0;
            }
        }
        p.put("cancel", taken == 0 ? "0" : money((double) cancelled / taken));
        String today = now().substring(0, 10);
        double monthMoney = 0;
        int monthNum = 0;
        int todayNum = 0;
        for (JSONObject in : incomes) {
            if (u.getString("id").equals(in.getString("_uid")) && in.getString("time").startsWith(today.substring(0, 7))) {
                monthMoney += in.getDoubleValue("money");
                monthNum++;
                todayNum += in.getString("time").startsWith(today) ? 1 : 0;
            }
        }
        p.put("now_month", money(monthMoney));
        p.put("now_month_num", monthNum);
        p.put("now_num", todayNum);
        return p;
    }

    private JSONObject user(Map<String, String> f) {
        JSONObject u = users.get(f.get("uid"));
        if (u == null) {
            throw new Refuse("请您登录");
        }
        return u;
    }

    private JSONObject userByTel(String tel) {
        for (JSONObject u : users.values()) {
            if (u.getString("tel") != null && u.getString("tel").equals(tel)) {
                return u;
            }
        }
        return null;
    }

    private static String tel(Map<String, String> f) {
        String tel = f.get("tel");
        if (tel == null || !tel.matches("1\\d{10}")) {
            throw new Refuse("请输入正确的手机号");
        }
        return tel;
    }

    private JSONObject order(Map<String, String> f) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(f.get("orderid"))) {
                return o;
            }
        }
        throw new Refuse("订单不存在");
    }

    /** The driver's own order, refused unless it is in one of the given types. */
    private JSONObject myOrder(Map<String, String> f, String... types) {
        JSONObject o = order(f);
        if (!user(f).getString("id").equals(o.getString("_uid"))) {
            throw new Refuse("这不是您的订单");
        }
        if (!Arrays.asList(types).contains(o.getString("type"))) {
            throw new Refuse("订单当前状态为“" + TYPE_NAMES[Integer.parseInt(o.getString("type"))] + "”，不能进行此操作");
        }
        return o;
    }

    private static void step(JSONObject o, String name) {
        JSONObject entry = new JSONObject(true);
        entry.put("name", name);
        entry.put("orderTime", now());
        o.getJSONArray("order_typelist").add(entry);
    }

    /** A copy without the server's own "_" fields, as the app gets it. */
    private static JSONObject view(JSONObject row) {
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                v.put(e.getKey(), e.getValue());
            }
        }
        return v;
    }

    /** The user's income or withdrawal rows, newest first; withdrawals get the URL of their page. */
    private static List<JSONObject> rowsOf(List<JSONObject> rows, JSONObject u, String base) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (u.getString("id").equals(row.getString("_uid"))) {
                JSONObject v = view(row);
                if (base != null) {
                    v.put("url", base + "pages/withdrawal_" + row.getString("_id") + ".html");
                }
                result.add(v);
            }
        }
        return result;
    }

    private static JSONArray page(List<JSONObject> all, String page) {
        int p = isInt(page) ? Math.max(1, Integer.parseInt(page)) : 1;
        JSONArray result = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(all.size(), p * PAGE_SIZE); i++) {
            result.add(all.get(i));
        }
        return result;
    }

    private static JSONObject find(JSONArray list, String id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private String store(Upload up) {
        String ext = up.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? up.filename.substring(up.filename.lastIndexOf('.')) : "";
        String name = (files.size() + 1) + ext;
        files.put(name, up.data);
        return "files/" + name;
    }

    static double tariff(double km, int waitSeconds1, int waitSeconds2) {
        return 30 + 3 * Math.max(0, km - 5) + 0.5 * ((waitSeconds1 + waitSeconds2) / 60);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static double round(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static boolean isInt(String s) {
        return s != null && s.matches("\\d{1,9}");
    }

    private static boolean isNumber(String s) {
        return s != null && s.matches("\\d+(\\.\\d+)?");
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
