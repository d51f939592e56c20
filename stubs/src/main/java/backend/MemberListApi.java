/*
 * Backend replacement (stand-in): the member lists, packages, membership and partner centre (Fx/getRbList,
 * Fx/getPackageCommissionLog, Fx/fxCaRbLog, Datk/getFxLog, Fx/getUserLower, Fx/myCardList, Pay/getPackage,
 * Fx/get_card_agent, Pay/createOrder, Fx/card_agent_pay, Fx/getLevelGoods, Fx/payLevelGoods,
 * Fx/getHeHuoRenCommissionLog, Fx/getHeHuoRenDaily). A member's commissions, card keys and partner records are kept
 * by phone in the memberList section of seed.json; the team is read from MemberApi's members (their parents), and a
 * partner's withdrawals made through MemberApi join its withdrawal log. Orders made here are kept in the memberList
 * section, unpaid until the payment service says otherwise. A member's card keys are topped up through Pay/recharge (AccountApi).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Locale;

final class MemberListApi {

    private MemberListApi() {
    }

    static JsonObject section() {
        return Backend.table("memberList");
    }

    /** The rows under key of the section for one phone (key -> phone -> rows), made when missing. */
    static JsonArray rows(String key, String phone) {
        JsonObject byPhone = section().has(key) ? section().getAsJsonObject(key) : new JsonObject();
        section().add(key, byPhone);
        if (!byPhone.has(phone)) {
            byPhone.add(phone, new JsonArray());
        }
        return byPhone.getAsJsonArray(phone);
    }

    static JsonArray list(String key) {
        if (!section().has(key)) {
            section().add(key, new JsonArray());
        }
        return section().getAsJsonArray(key);
    }

    /** The recharge cards of the top-up desk followed by every member's card keys (the same objects). */
    static JsonArray withMemberCards(JsonArray cards) {
        JsonArray all = new JsonArray();
        all.addAll(cards);
        if (section().has("cards")) {
            for (String phone : section().getAsJsonObject("cards").keySet()) {
                all.addAll(rows("cards", phone));
            }
        }
        return all;
    }

    /** One page (page, page_size) of rows; an empty page is "no more data", or success with no data on page 1. */
    static JsonObject page(JsonArray rows, Backend.Request req, boolean nullOnFirstPage) {
        JsonArray slice = slice(rows, req);
        if (slice.size() > 0) {
            return Backend.ok(slice);
        }
        if (nullOnFirstPage && req.getInt("page", 1) <= 1) {
            return Backend.ok(JsonNull.INSTANCE);
        }
        return Backend.answer(0, "没有更多数据了", JsonNull.INSTANCE);
    }

    static JsonArray slice(JsonArray rows, Backend.Request req) {
        int page = Math.max(1, req.getInt("page", 1));
        int size = Math.max(1, req.getInt("page_size", 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            slice.add(rows.get(i));
        }
        return slice;
    }

    static JsonObject find(JsonArray goods, String id) {
        for (JsonElement e : goods) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An unpaid order for one of goods, kept in the section's orders; answers its number, title and price. */
    static JsonObject order(Backend.Request req, String kind, JsonArray goods, String id) {
        if (req.get("phone").isEmpty()) {
            return Backend.fail(2, "请先登录");
        }
        JsonObject g = find(goods, id);
        if (g == null) {
            return Backend.fail(2, "商品不存在");
        }
        if (!req.get("paytype").matches("[12]")) {
            return Backend.fail(2, "请选择支付方式");
        }
        String no = req.get("order_no");
        if (no.isEmpty()) {
            no = String.format(Locale.US, "%s%04d", AccountApi.now().replaceAll("\\D", ""), list("orders").size() + 1);
        }
        for (JsonElement e : list("orders")) {
            if (e.getAsJsonObject().get("order_no").getAsString().equals(no)) {
                return Backend.fail(2, "订单号重复");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_no", no);
        o.addProperty("kind", kind);
        o.addProperty("phone", req.get("phone"));
        o.addProperty("gid", id);
        o.addProperty("title", g.get("name").getAsString());
        o.addProperty("price", g.get("price").getAsString());
        o.addProperty("paytype", req.get("paytype"));
        o.addProperty("status", "unpaid");
        o.addProperty("ctime", AccountApi.now());
        list("orders").add(o);
        return Backend.answer(1, "订单已生成", o);
    }

    /** The members (MemberApi) whose parent is one of phones, as team rows. */
    static JsonArray lower(JsonArray phones) {
        JsonArray rows = new JsonArray();
        JsonObject members = Backend.table("member").getAsJsonObject("members");
        for (String phone : members == null ? new java.util.HashSet<String>() : members.keySet()) {
            JsonObject m = members.getAsJsonObject(phone);
            if (m.has("parent") && phones.contains(m.get("parent"))) {
                JsonObject level = null;
                for (JsonElement g : list("levelGoods")) {
                    level = g.getAsJsonObject().get("name").equals(m.get("level_name")) ? g.getAsJsonObject() : level;
                }
                JsonObject user = AccountApi.user(phone);
                JsonObject r = new JsonObject();
                r.add("nickname", m.get("nickname"));
                r.add("icon", m.get("icon"));
                r.addProperty("level_id", level == null ? "0" : level.get("id").getAsString());
                r.add("level_name", m.get("level_name"));
                r.addProperty("phone", phone);
                r.addProperty("uid", user == null ? "" : user.get("uid").getAsString());
                r.add("addtime", m.get("create_time"));
                rows.add(r);
            }
        }
        return rows;
    }

    /** A partner's withdrawals: the seeded history, then those made through Fx/applyHeHuoRenCommissionCash. */
    static JsonArray partnerCash(String phone) {
        JsonArray rows = new JsonArray();
        rows.addAll(rows("partnerCash", phone));
        JsonObject m = MemberApi.member(phone);
        if (m != null && m.has("records")) {
            for (JsonElement e : m.getAsJsonArray("records")) {
                JsonObject r = e.getAsJsonObject();
                if ("3".equals(r.get("kind").getAsString())) {
                    String account = r.get("paytype").getAsString();
                    for (JsonElement a : m.has("accounts") ? m.getAsJsonArray("accounts") : new JsonArray()) {
                        if (a.getAsJsonObject().get("atype").getAsString().equals(account)) {
                            account = a.getAsJsonObject().get("acctnum").getAsString();
                        }
                    }
                    JsonObject row = new JsonObject();
                    row.add("money", r.get("money"));
                    row.addProperty("account", account);
                    row.add("ctime", r.get("create_time"));
                    row.addProperty("remark", "合伙人佣金提现");
                    row.add("status", r.get("status"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    static void register() {
        Backend.route("Fx/getRbList", req -> page(rows("rebates", req.get("phone")), req, false));
        Backend.route("Fx/getPackageCommissionLog", req -> page(rows("packageCommission", req.get("phone")), req, true));
        Backend.route("Fx/fxCaRbLog", req -> page(rows("cardCommission", req.get("phone")), req, true));
        Backend.route("Datk/getFxLog", req -> page(rows("fxLog", req.get("phone")), req, false));
        Backend.route("Fx/getHeHuoRenDaily", req -> page(rows("partnerDaily", req.get("phone")), req, true));
        Backend.route("Fx/getHeHuoRenCommissionLog", req -> {
            JsonArray kind = new JsonArray();
            for (JsonElement e : partnerCash(req.get("phone"))) {
                if (e.getAsJsonObject().get("status").getAsString().equals(req.get("type"))) {
                    kind.add(e);
                }
            }
            return page(kind, req, true);
        });
        Backend.route("Fx/getUserLower", req -> {
            JsonObject data = new JsonObject();
            JsonArray above = new JsonArray();
            above.add(req.get("phone"));
            for (int level = 1; level <= 3; level++) {
                JsonArray members = lower(above);
                above = new JsonArray();
                for (JsonElement e : members) {
                    above.add(e.getAsJsonObject().get("phone"));
                }
                JsonObject l = new JsonObject();
                l.addProperty("num", members.size());
                l.add("data", slice(members, req));
                data.add("level" + level, l);
            }
            return Backend.ok(data);
        });
        Backend.route("Fx/myCardList", req -> {
            String search = req.get("search").trim();
            int type = req.getInt("type", 1);
            JsonArray shown = new JsonArray();
            int all = 0;
            int used = 0;
            for (JsonElement e : rows("cards", req.get("phone"))) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("cardnum").getAsString().contains(search)) {
                    continue;
                }
                boolean isUsed = c.has("used") && c.get("used").getAsBoolean();
                all++;
                used += isUsed ? 1 : 0;
                if (type == 1 || (type == 2) == isUsed) {
                    JsonObject row = new JsonObject();
                    row.add("cardnum", c.get("cardnum"));
                    row.add("cardpwd", c.get("cardpwd"));
                    row.add("money", c.get("value"));
                    row.addProperty("status", isUsed ? "1" : "0");
                    row.addProperty("phone", isUsed ? c.get("used_by").getAsString() : "");
                    row.addProperty("utime", c.has("used_time") ? c.get("used_time").getAsString() : "");
                    shown.add(row);
                }
            }
            JsonArray count = new JsonArray();
            count.add(all);
            count.add(used);
            count.add(all - used);
            JsonObject data = new JsonObject();
            data.add("list", slice(shown, req));
            data.add("count", count);
            return Backend.answer(data.getAsJsonArray("list").size() > 0 ? 1 : 0,
                    data.getAsJsonArray("list").size() > 0 ? "成功" : "没有卡密", data);
        });
        Backend.route("Pay/getPackage", req -> Backend.ok(list("packages")));
        Backend.route("Fx/get_card_agent", req -> Backend.ok(list("cardPackages")));
        Backend.route("Fx/getLevelGoods", req -> Backend.ok(list("levelGoods")));
        Backend.route("Pay/createOrder", req -> order(req, "package", list("packages"), req.get("goodsid")));
        Backend.route("Fx/card_agent_pay", req -> order(req, "cards", list("cardPackages"), req.get("gid")));
        Backend.route("Fx/payLevelGoods", req -> order(req, "level", list("levelGoods"), req.get("gid")));
    }
}
