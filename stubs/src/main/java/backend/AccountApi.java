/*
 * Backend replacement (stand-in): the endpoints User/*, Msg/sendMsg, Pay/recharge, Pay/payLog, More/* (account, top-up, settings).
 * Users live in Backend.table("users") keyed by phone; the account section of seed.json holds the recharge cards,
 * help and tariff texts, the about text, the newest app version and the share text; top-ups and feedback are kept there too.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

final class AccountApi {

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static JsonObject account() {
        return Backend.table("account");
    }

    static JsonObject user(String phone) {
        JsonElement u = Backend.table("users").get(phone);
        return u == null ? null : u.getAsJsonObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A failure that still carries an object as data, so the screens' beans can read it. */
    static JsonObject failObj(int code, String msg) {
        return Backend.answer(code, msg, new JsonObject());
    }

    /** The SMS code sent to phone matches vcode; a matched code is used up. */
    static boolean codeOk(String phone, String vcode) {
        String sent = Backend.smsCodes.get(phone);
        if (sent == null || !sent.equals(vcode.trim())) {
            return false;
        }
        Backend.smsCodes.remove(phone);
        return true;
    }

    static void register() {
        Backend.route("Msg/sendMsg", req -> {
            String phone = req.get("phone");
            if (!phone.matches("1\\d{10}")) {
                return Backend.fail(2, "手机号码错误");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            Backend.smsCodes.put(phone, code);
            return Backend.answer(1, "验证码已发送", "");
        });
        Backend.route("User/userReg", req -> {
            String phone = req.get("phone");
            String pwd = req.get("pwd");
            if (phone.isEmpty() || pwd.isEmpty() || req.get("vcode").isEmpty()) {
                return failObj(4002, "参数不完整");
            }
            if (user(phone) != null) {
                return failObj(2, "该号码已注册");
            }
            if (!codeOk(phone, req.get("vcode"))) {
                return failObj(2, "验证码错误");
            }
            JsonObject acc = account();
            int uid = acc.has("nextUid") ? acc.get("nextUid").getAsInt() : 10001;
            acc.addProperty("nextUid", uid + 1);
            JsonObject u = new JsonObject();
            u.addProperty("uid", String.valueOf(uid));
            u.addProperty("phone", phone);
            u.addProperty("pwd", pwd);
            u.addProperty("agent_id", req.get("agent_id"));
            u.addProperty("balance", num(acc.has("giftBalance") ? acc.get("giftBalance").getAsDouble() : 0));
            u.addProperty("valid_date", addDays(null, acc.has("giftDays") ? acc.get("giftDays").getAsInt() : 0));
            u.addProperty("reg_time", now());
            Backend.table("users").add(phone, u);
            JsonObject data = new JsonObject();
            data.addProperty("uid", String.valueOf(uid));
            return Backend.answer(1, "注册成功", data);
        });
        Backend.route("User/userLogin", req -> {
            JsonObject u = user(req.get("phone"));
            if (u == null) {
                return failObj(2, "该号码还没有注册");
            }
            if (!u.get("pwd").getAsString().equals(req.get("pwd"))) {
                return failObj(2, "密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", u.get("uid").getAsString());
            data.addProperty("phone", u.get("phone").getAsString());
            return Backend.answer(1, "登录成功", data);
        });
        Backend.route("User/findPwd", req -> {
            String phone = req.get("phone");
            if (phone.isEmpty() || req.get("vcode").isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            JsonObject u = user(phone);
            if (u == null) {
                return Backend.fail(3, "用户信息错误");
            }
            if (!codeOk(phone, req.get("vcode"))) {
                return Backend.fail(2, "验证码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("pwd", u.get("pwd").getAsString());
            return Backend.ok(data);
        });
        Backend.route("User/rePwd", req -> {
            JsonObject u = user(req.get("phone"));
            if (req.get("pwd").isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            if (u == null || !u.get("pwd").getAsString().equals(req.get("oldpwd"))) {
                return Backend.fail(3, "用户信息错误");
            }
            u.addProperty("pwd", req.get("pwd"));
            JsonObject data = new JsonObject();
            data.addProperty("newpwd", req.get("pwd"));
            return Backend.ok(data);
        });
        Backend.route("User/switchUser", req -> {
            String phone = req.get("phone");
            String newPhone = req.get("newphone");
            JsonObject u = user(phone);
            if (u == null || !u.get("pwd").getAsString().equals(req.get("pwd"))) {
                return Backend.fail(3, "用户信息错误");
            }
            if (!newPhone.matches("1\\d{10}") || user(newPhone) != null) {
                return Backend.fail(2, "切换失败");
            }
            Backend.table("users").remove(phone);
            u.addProperty("phone", newPhone);
            Backend.table("users").add(newPhone, u);
            return Backend.ok(new JsonObject());
        });
        Backend.route("User/getUser", req -> {
            JsonObject u = user(req.get("phone"));
            if (u == null) {
                return Backend.fail(2, "数据查询失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", u.get("uid").getAsString());
            data.addProperty("phone", u.get("phone").getAsString());
            data.add("balance", u.get("balance"));
            data.add("valid_date", u.get("valid_date"));
            JsonObject pack = new JsonObject();
            pack.addProperty("setmeal", "");
            pack.addProperty("exp_time", "");
            if (u.has("package") && u.get("package").isJsonObject()) {
                for (String k : u.getAsJsonObject("package").keySet()) {
                    pack.add(k, u.getAsJsonObject("package").get(k));
                }
            }
            data.add("package", pack);
            return Backend.ok(data);
        });
        Backend.route("Pay/recharge", req -> {
            String to = req.get("to").isEmpty() ? req.get("phone") : req.get("to");
            if (req.get("cardnum").isEmpty() || req.get("cardpwd").isEmpty() || to.isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            JsonObject u = user(to);
            if (u == null) {
                return Backend.fail(4006, "充值手机号错误");
            }
            JsonObject card = null;
            for (JsonElement e : MemberListApi.withMemberCards(arr("cards"))) {
                if (e.getAsJsonObject().get("cardnum").getAsString().equals(req.get("cardnum"))) {
                    card = e.getAsJsonObject();
                }
            }
            if (card == null || !card.get("cardpwd").getAsString().equals(req.get("cardpwd"))) {
                return Backend.fail(4008, "充值卡密码错误");
            }
            if (card.has("used") && card.get("used").getAsBoolean()) {
                return Backend.fail(4007, "充值卡已被使用");
            }
            double value = card.get("value").getAsDouble();
            card.addProperty("used", true);
            card.addProperty("used_by", to);
            card.addProperty("used_time", now());
            u.addProperty("balance", num(u.get("balance").getAsDouble() + value));
            if (card.has("days")) {
                u.addProperty("valid_date", addDays(u.get("valid_date").getAsString(), card.get("days").getAsInt()));
            }
            JsonObject log = new JsonObject();
            log.addProperty("phone", to);
            log.addProperty("payer", req.get("phone"));
            log.addProperty("type", money(value) + "元");
            log.addProperty("typename", "充值卡");
            log.addProperty("cardnum", req.get("cardnum"));
            log.addProperty("time", now());
            arr("payLog").add(log);
            return Backend.answer(1, "充值成功，到账" + money(value) + "元", "");
        });
        Backend.route("Pay/payLog", req -> {
            String phone = req.get("phone");
            int page = Math.max(1, req.getInt("page", 1));
            int size = Math.max(1, req.getInt("page_size", 15));
            JsonArray mine = new JsonArray();
            JsonArray all = arr("payLog");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject l = all.get(i).getAsJsonObject();
                if (phone.equals(l.get("phone").getAsString()) || phone.equals(l.get("payer").getAsString())) {
                    mine.add(l);
                }
            }
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                rows.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", mine.size());
            data.addProperty("page", page);
            data.add("data", rows);
            return Backend.ok(data);
        });
        Backend.route("User/getRechargeShara", req -> {
            JsonObject share = account().getAsJsonObject("share").deepCopy();
            String url = share.get("url").getAsString() + "?phone=" + req.get("phone");
            share.addProperty("url", url);
            return Backend.ok(share);
        });
        Backend.route("More/tariffHelp", req -> qa("tariffHelp"));
        Backend.route("More/help", req -> qa("help"));
        Backend.route("More/aboutUs", req -> {
            JsonObject data = new JsonObject();
            data.add("content", account().get("aboutUs"));
            return Backend.ok(data);
        });
        Backend.route("More/updateApp", req -> {
            JsonObject app = account().getAsJsonObject("app");
            if (compare(app.get("version").getAsString(), req.get("v")) <= 0) {
                return Backend.fail(2, "已是最新版本");
            }
            return Backend.ok(app);
        });
        Backend.route("More/feedBack", req -> {
            String text = req.get("contents").trim();
            if (text.isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            JsonObject f = new JsonObject();
            f.addProperty("phone", req.get("phone"));
            f.addProperty("contents", text);
            f.addProperty("time", now());
            arr("feedback").add(f);
            return Backend.answer(1, "感谢您的反馈，我们会尽快处理", "");
        });
    }

    /** The array under key of the account section, made when missing. */
    static JsonArray arr(String key) {
        if (!account().has(key)) {
            account().add(key, new JsonArray());
        }
        return account().getAsJsonArray(key);
    }

    /** The question/answer list under key of the account section, as {title, content} rows. */
    private static JsonObject qa(String key) {
        JsonArray rows = account().getAsJsonArray(key);
        if (rows == null || rows.size() == 0) {
            return Backend.fail(2, "暂无数据");
        }
        return Backend.ok(rows);
    }

    /** A whole amount as an integer number, else as it is. */
    private static Number num(double v) {
        return v == Math.floor(v) ? (Number) (long) v : (Number) v;
    }

    private static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** date (yyyy-MM-dd, or today when empty or past) plus days. */
    private static String addDays(String date, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        if (date != null && !date.isEmpty() && f.parse(date).after(c.getTime())) {
            c.setTime(f.parse(date));
        }
        c.add(Calendar.DAY_OF_MONTH, days);
        return f.format(c.getTime());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
