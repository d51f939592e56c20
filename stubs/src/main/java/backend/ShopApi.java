/*
 * Backend replacement (stand-in): the endpoints Datk/* (shop tab: goods, categories, coupons,
 * Taobao orders and their rebates) and the pictures they name, generated as solid PNGs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

final class ShopApi {

    private ShopApi() {
    }

    static JsonObject shop() {
        return Backend.data.getAsJsonObject("shop");
    }

    static JsonObject goods(String id) {
        for (JsonElement e : shop().getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void register() {
        Backend.route("Datk/getGoodsNum", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("num", String.valueOf(shop().getAsJsonArray("goods").size()));
            return Backend.ok(o);
        });
        Backend.route("Datk/getCate", r -> Backend.ok(shop().getAsJsonArray("cates")));
        Backend.route("Datk/tuijGoods", r -> {
            List<JsonObject> list = sorted(goodsWhere("", ""), "popular");
            return Backend.ok(toArray(list.subList(0, Math.min(8, list.size()))));
        });
        Backend.route("Datk/getGoods", r -> page(r, goodsWhere("", r.get("search").trim())));
        Backend.route("Datk/getCateGoods", r -> page(r, goodsWhere(r.get("cate_id"), "")));
        Backend.route("Datk/getGoodsDetail", r -> {
            JsonObject g = goods(r.get("gid"));
            if (g == null) {
                return Backend.fail(4009, "商品不存在");
            }
            JsonObject d = g.deepCopy();
            d.addProperty("Detail", "http://app.example/api/Datk/itemPage?gid=" + r.get("gid"));
            return Backend.ok(d);
        });
        // The coupon link: taking it keeps the coupon among the user's coupons (newest first, once each).
        Backend.route("Datk/getQuanLink", r -> {
            String phone = r.get("phone");
            JsonObject g = goods(r.get("gid"));
            if (phone.isEmpty()) {
                return Backend.fail(4001, "请先登录");
            }
            if (g == null) {
                return Backend.fail(4009, "商品不存在");
            }
            JsonObject o = new JsonObject();
            if (g.get("Quan_price").getAsString().isEmpty()) {
                o.addProperty("url", "");
                return Backend.ok(o);
            }
            JsonArray mine = coupons(phone);
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (mine.get(i).getAsJsonObject().get("id").getAsString().equals(g.get("ID").getAsString())) {
                    mine.remove(i);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", g.get("ID").getAsString());
            c.addProperty("gid", g.get("GoodsID").getAsString());
            c.addProperty("title", g.get("D_title").getAsString());
            c.addProperty("pic", g.get("Pic").getAsString());
            c.addProperty("price", g.get("Org_Price").getAsString());
            c.addProperty("quan_price", g.get("Quan_price").getAsString());
            c.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            mine.add(c);
            // a goods row may name its own coupon link (Quan_link); else the coupon is on its item page
            o.addProperty("url", g.has("Quan_link") ? g.get("Quan_link").getAsString()
                    : "https://app.example/api/Datk/itemPage?gid=" + g.get("ID").getAsString() + "&quan=1");
            return Backend.ok(o);
        });
        Backend.route("Datk/getCoupons", r -> {
            JsonArray mine = coupons(r.get("phone"));
            List<JsonObject> list = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                list.add(mine.get(i).getAsJsonObject());
            }
            return pageOf(r, list);
        });
        Backend.route("Datk/getOrderInfo", r -> {
            JsonObject order = order(r.get("order_sn").trim());
            return order == null ? Backend.fail(4009, "没有找到该订单") : Backend.ok(order);
        });
        // A rebate is claimed once: sd "0" marks it claimed.
        Backend.route("Datk/receiveOrderPrice", r -> {
            JsonObject order = order(r.get("order_sn").trim());
            if (order == null) {
                return Backend.fail(4009, "没有找到该订单");
            }
            if (!"1".equals(order.get("jies").getAsString())) {
                return Backend.fail(4002, "该订单没有返利");
            }
            if ("0".equals(order.get("sd").getAsString())) {
                return Backend.fail(4003, "返利已领取");
            }
            order.addProperty("sd", "0");
            order.addProperty("claimed_by", r.get("phone"));
            return Backend.ok("");
        });
        Backend.route("Datk/itemPage", r -> {
            JsonObject g = goods(r.get("gid"));
            if (g == null) {
                return "<html><body>商品不存在</body></html>";
            }
            return "<html><head><title>" + g.get("D_title").getAsString() + "</title></head><body><img src=\""
                    + g.get("Pic").getAsString() + "\" width=\"100%\"><h3>" + g.get("Title").getAsString()
                    + "</h3><p>¥" + g.get("Price").getAsString() + (r.get("quan").isEmpty() ? ""
                    : " 优惠券 ¥" + g.get("Quan_price").getAsString() + " 已领取") + "</p></body></html>";
        });
        // Every picture the shop data names is served at its path.
        for (String url : Backend.GSON.toJson(shop()).split("\"")) {
            if (url.startsWith("http://app.example/pic/") && url.endsWith(".png")) {
                String name = url.substring("http://app.example/".length());
                Backend.route(name, r -> png(name));
            }
        }
    }

    private static JsonArray coupons(String phone) {
        JsonObject all = shop().has("coupons") ? shop().getAsJsonObject("coupons") : new JsonObject();
        shop().add("coupons", all);
        if (!all.has(phone)) {
            all.add(phone, new JsonArray());
        }
        return all.getAsJsonArray(phone);
    }

    private static JsonObject order(String sn) {
        for (JsonElement e : shop().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("order_sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> goodsWhere(String cate, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : shop().getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((cate.isEmpty() || g.get("Cid").getAsString().equals(cate))
                    && (search.isEmpty() || g.get("Title").getAsString().contains(search))) {
                list.add(g);
            }
        }
        return list;
    }

    private static double num(JsonObject g, String key) {
        return Double.parseDouble(g.get(key).getAsString());
    }

    /** Orders: popular, newest, sales, price1 (price up), price2 (price down); else as stored. */
    private static List<JsonObject> sorted(List<JsonObject> list, String order) {
        Comparator<JsonObject> c = null;
        switch (order) {
            case "popular": c = Comparator.comparingDouble(g -> -num(g, "Hot")); break;
            case "newest": c = Comparator.comparingDouble(g -> -num(g, "ID")); break;
            case "sales": c = Comparator.comparingDouble(g -> -num(g, "Sales_num")); break;
            case "price1": c = Comparator.comparingDouble(g -> num(g, "Price")); break;
            case "price2": c = Comparator.comparingDouble(g -> -num(g, "Price")); break;
            default: break;
        }
        if (c != null) {
            list.sort(c);
        }
        return list;
    }

    private static JsonObject page(Backend.Request r, List<JsonObject> list) {
        return pageOf(r, sorted(list, r.get("order")));
    }

    /** One page (page from 1, page_size rows); an empty page answers 4009. */
    private static JsonObject pageOf(Backend.Request r, List<JsonObject> list) {
        int size = Math.max(1, r.getInt("page_size", 14));
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
        if (from >= list.size()) {
            return Backend.fail(4009, "没有数据");
        }
        return Backend.ok(toArray(list.subList(from, Math.min(list.size(), from + size))));
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** A solid 120x120 PNG whose colour comes from the picture's name. */
    static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
