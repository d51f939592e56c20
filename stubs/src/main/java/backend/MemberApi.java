/*
 * Backend replacement (stand-in): the endpoints Fx/* of the member hub, commission and withdrawal,
 * the payment parameters Pay/aliPay and Pay/wxPay, and More/moreIco, More/jfSignIn.
 * State: the seed section "member": "members" keyed by phone (nickname, level_name, parent, the
 * commission account fxyj/gkyj/tbyj with cash/cashing/cashed, the package commission "tcf", the
 * partner data "hehuoren", withdrawal accounts, records, pay password), plus settings and lists.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class MemberApi {

    private MemberApi() {
    }

    static JsonObject section() {
        return Backend.table("member");
    }

    /** The member record of a phone, or null. */
    static JsonObject member(String phone) {
        JsonObject m = section().getAsJsonObject("members");
        return m != null && m.has(phone) ? m.getAsJsonObject(phone) : null;
    }

    /** The record of a phone, made (without a level) when missing. */
    private static JsonObject record(String phone) {
        JsonObject m = member(phone);
        if (m == null) {
            m = new JsonObject();
            if (!section().has("members")) {
                section().add("members", new JsonObject());
            }
            section().getAsJsonObject("members").add(phone, m);
        }
        return m;
    }

    private static boolean isMember(JsonObject m) {
        return m != null && !str(m, "level_name").isEmpty();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static BigDecimal num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static String money(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** How many members are 1, 2 or 3 levels below phone. */
    private static int lower(String phone, int depth) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : section().getAsJsonObject("members").entrySet()) {
            String p = str(e.getValue().getAsJsonObject(), "parent");
            if (!p.isEmpty() && (depth == 1 ? p.equals(phone) : lower(p, phone, depth - 1))) {
                n++;
            }
        }
        return n;
    }

    private static boolean lower(String child, String phone, int depth) {
        String p = str(member(child), "parent");
        return !p.isEmpty() && (depth == 1 ? p.equals(phone) : lower(p, phone, depth - 1));
    }

    private static BigDecimal total(JsonObject m) {
        return num(m, "fxyj").add(num(m, "gkyj")).add(num(m, "tbyj"));
    }

    static void register() {
        Backend.route("Fx/getUser", req -> {
            String phone = req.get("phone");
            JsonObject m = member(phone);
            JsonObject d = new JsonObject();
            d.addProperty("nickname", str(m, "nickname"));
            d.addProperty("icon", str(m, "icon"));
            d.addProperty("level_name", str(m, "level_name"));
            if (!isMember(m)) {
                return Backend.answer(3, "不是会员", d);
            }
            d.addProperty("z_cash", money(total(m)));
            d.addProperty("w_cash", money(num(m, "cash")));
            d.addProperty("d_cash", money(num(m, "cashing")));
            d.addProperty("y_cash", money(num(m, "cashed")));
            d.addProperty("create_time", str(m, "create_time"));
            JsonObject level = new JsonObject();
            JsonObject parent = new JsonObject();
            JsonObject pm = member(str(m, "parent"));
            parent.addProperty("nickname", str(pm, "nickname"));
            parent.addProperty("phone", pm == null ? "" : str(m, "parent"));
            parent.addProperty("icon", str(pm, "icon"));
            level.add("parent", parent);
            for (int i = 1; i <= 3; i++) {
                level.addProperty("level" + i, lower(phone, i));
            }
            d.add("level", level);
            return Backend.ok(d);
        });
        Backend.route("Fx/getApplySet", req -> Backend.ok(section().get("applySet")));
        Backend.route("Pay/aliPay", req -> Backend.ok(section().get("alipay")));
        Backend.route("Pay/wxPay", req -> Backend.ok(section().get("wechat")));
        Backend.route("Fx/setPayPwd", req -> {
            JsonObject m = record(req.get("phone"));
            String pwd = req.get("paypwd");
            switch (req.getInt("type", 0)) {
            case 1: // 设置(或找回后重设)，要验证码
                String code = Backend.smsCodes.get(req.get("phone"));
                if (code == null || !code.equals(req.get("vcode"))) {
                    return Backend.fail(2, "验证码错误");
                }
                if (pwd.length() < 6) {
                    return Backend.fail(2, "二级密码至少6位");
                }
                m.addProperty("paypwd", pwd);
                Backend.smsCodes.remove(req.get("phone"));
                return Backend.ok("");
            case 2: // 验证
                if (str(m, "paypwd").isEmpty()) {
                    return Backend.fail(2, "未设置二级密码");
                }
                return str(m, "paypwd").equals(pwd) ? Backend.ok("") : Backend.fail(2, "二级密码错误");
            case 3: // 是否已设置
                return str(m, "paypwd").isEmpty() ? Backend.fail(2, "未设置二级密码") : Backend.ok("");
            default:
                return Backend.fail(102, "参数不完整");
            }
        });
        Backend.route("Fx/fxRbInfo", req -> {
            JsonObject m = member(req.get("phone"));
            if (!isMember(m)) {
                return Backend.fail(3, "不是会员");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[] {"fxyj", "gkyj", "tbyj"}) {
                d.addProperty(k, money(num(m, k)));
            }
            d.addProperty("zyj", money(total(m)));
            d.addProperty("wtx", money(num(m, "cash")));
            d.addProperty("txz", money(num(m, "cashing")));
            d.addProperty("ytx", money(num(m, "cashed")));
            JsonObject tcf = obj(m, "tcf");
            d.addProperty("tcyj", money(num(tcf, "allcash")));
            for (String k : new String[] {"allcash", "cash", "cashed", "cashing"}) {
                d.addProperty("tcf_" + k, money(num(tcf, k)));
            }
            return Backend.ok(d);
        });
        Backend.route("Fx/isHeHuoRen", req -> {
            JsonObject m = member(req.get("phone"));
            return m != null && m.has("hehuoren") ? Backend.ok("") : Backend.fail(2, "不是合伙人");
        });
        Backend.route("Fx/getHeHuoRenList", req -> Backend.ok(section().get("partnerTypes")));
        Backend.route("Fx/getHeHuoRenInfo", req -> {
            JsonObject m = member(req.get("phone"));
            if (m == null || !m.has("hehuoren")) {
                return Backend.fail(2, "不是合伙人");
            }
            JsonObject h = m.getAsJsonObject("hehuoren");
            JsonObject d = new JsonObject();
            for (String k : new String[] {"allcash", "cash", "cashed", "cashing", "uncash", "dailyPrice"}) {
                d.addProperty(k, money(num(h, k)));
            }
            d.addProperty("level", str(h, "level"));
            d.addProperty("dailyDeal", str(h, "dailyDeal"));
            d.addProperty("dailyChild", str(h, "dailyChild"));
            return Backend.ok(d);
        });
        Backend.route("More/moreIco", req -> Backend.ok(section().get("moreIco")));
        for (JsonElement e : section().getAsJsonArray("moreIco")) { // the icons it names, at their paths
            String name = str(e.getAsJsonObject(), "icon").replace("http://app.example/", "");
            Backend.route(name, req -> ShopApi.png(name));
        }
        Backend.route("More/jfSignIn", req -> {
            JsonObject sign = obj(record(req.get("phone")), "signIn");
            String today = now().substring(0, 10);
            if (today.equals(str(sign, "date"))) {
                return Backend.fail(2, "今天已经签到过了");
            }
            int points = section().get("signInPoints").getAsInt();
            sign.addProperty("date", today);
            sign.addProperty("points", num(sign, "points").intValue() + points);
            JsonObject d = new JsonObject();
            d.addProperty("remark", "，获得" + points + "积分");
            return Backend.answer(1, "签到成功", d);
        });
        Backend.route("Fx/applyCommissionCash", req -> withdraw(req, member(req.get("phone")), 1));
        Backend.route("Fx/applyHeHuoRenCommissionCash", req -> {
            JsonObject m = member(req.get("phone"));
            return withdraw(req, m == null ? null : m.getAsJsonObject("hehuoren"), 3);
        });
        // the package-commission withdrawal (CashActivity.applyPackageCommissionCash, is_agent 2)
        Backend.route("Fx/applyPackageCommissionCash", req -> {
            JsonObject m = member(req.get("phone"));
            return withdraw(req, m == null ? null : m.getAsJsonObject("tcf"), 2);
        });
        Backend.route("Fx/getCommissionAcct", req -> {
            JsonObject m = member(req.get("phone"));
            return m == null || !m.has("accounts") || m.getAsJsonArray("accounts").size() == 0
                    ? Backend.fail(2, "未设置提现账号") : Backend.ok(m.get("accounts"));
        });
        Backend.route("Fx/setCommissionAcct", req -> {
            String atype = req.get("atype");
            if (!atype.matches("[123]") || req.get("acctnum").trim().isEmpty() || req.get("name").trim().isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            JsonObject m = record(req.get("phone"));
            if (!m.has("accounts")) {
                m.add("accounts", new JsonArray());
            }
            JsonArray accounts = m.getAsJsonArray("accounts");
            for (int i = accounts.size() - 1; i >= 0; i--) {
                if (atype.equals(str(accounts.get(i).getAsJsonObject(), "atype"))) {
                    accounts.remove(i);
                }
            }
            JsonObject a = new JsonObject();
            a.addProperty("atype", atype);
            a.addProperty("acctnum", req.get("acctnum").trim());
            a.addProperty("name", req.get("name").trim());
            a.addProperty("card_type", req.get("card_type").trim());
            accounts.add(a);
            return Backend.answer(1, "保存成功", "");
        });
        Backend.route("Fx/getApplyLog", req -> {
            JsonObject m = member(req.get("phone"));
            String type = req.get("type");
            int size = req.getInt("page_size", 20);
            int from = (Math.max(req.getInt("page", 1), 1) - 1) * size;
            JsonArray all = m != null && m.has("records") ? m.getAsJsonArray("records") : new JsonArray();
            JsonArray page = new JsonArray();
            int n = 0;
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (type.isEmpty() || "0".equals(type) || type.equals(str(r, "status"))) {
                    if (n >= from && n < from + size) {
                        page.add(r);
                    }
                    n++;
                }
            }
            return page.size() == 0 ? Backend.fail(2, "暂无数据") : Backend.ok(page);
        });
        Backend.route("Fx/uploadUserInfo", req -> {
            String nickname = req.get("nickname").trim();
            if (nickname.isEmpty()) {
                return Backend.fail(102, "昵称不能为空");
            }
            record(req.get("phone")).addProperty("nickname", nickname);
            JsonObject user = Backend.table("users").getAsJsonObject(req.get("phone"));
            if (user != null) {
                user.addProperty("nickname", nickname);
            }
            return Backend.answer(1, "修改成功", "");
        });
    }

    /**
     * A withdrawal, with the SMS code sent to the phone (vcode): money (whole yuan) moves from the
     * account's withdrawable "cash" to "cashing" and into the member's records (status 2, pending),
     * kind 1 commission, 2 package, 3 partner.
     */
    private static JsonObject withdraw(Backend.Request req, JsonObject account, int kind) {
        JsonObject m = member(req.get("phone"));
        if (!isMember(m) || account == null) {
            return Backend.fail(3, "没有可提现的佣金");
        }
        String paytype = req.get("paytype");
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.get("money").trim());
        } catch (NumberFormatException e) {
            return Backend.fail(102, "参数不完整");
        }
        JsonObject set = section().getAsJsonObject("applySet");
        if (amount.signum() <= 0 || amount.compareTo(num(set, "min_price")) < 0) {
            return Backend.fail(2, "最低提现金额为" + str(set, "min_price") + "元");
        }
        if (amount.compareTo(num(set, "max_price")) > 0) {
            return Backend.fail(2, "单次最多提现" + str(set, "max_price") + "元");
        }
        if (amount.compareTo(num(account, "cash")) > 0) {
            return Backend.fail(2, "可提现佣金不足");
        }
        boolean hasAccount = false;
        if (m.has("accounts")) {
            for (JsonElement a : m.getAsJsonArray("accounts")) {
                hasAccount |= paytype.equals(str(a.getAsJsonObject(), "atype"));
            }
        }
        if (!hasAccount) {
            return Backend.fail(2, "请先设置该提现账号");
        }
        if (!AccountApi.codeOk(req.get("phone"), req.get("vcode"))) {
            return Backend.fail(2, "验证码错误");
        }
        account.addProperty("cash", money(num(account, "cash").subtract(amount)));
        account.addProperty("cashing", money(num(account, "cashing").add(amount)));
        JsonObject r = new JsonObject();
        r.addProperty("money", money(amount));
        r.addProperty("paytype", paytype);
        r.addProperty("status", "2");
        r.addProperty("kind", String.valueOf(kind));
        r.addProperty("create_time", now());
        if (!m.has("records")) {
            m.add("records", new JsonArray());
        }
        m.getAsJsonArray("records").add(r);
        return Backend.answer(1, "提现申请已提交", "");
    }
}
