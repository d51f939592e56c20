/*
 * Backend replacement (stand-in): the endpoints Ad/getAd, Voip/* (dial tab, callback calls), and the
 * files they name (ad pictures, the new version's package that More/updateApp points at).
 * The dial section of seed.json holds the ads and the callback numbers; placed calls go to
 * Backend.list("callLog"), one row per call with its caller.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class DialApi {

    private DialApi() {
    }

    static JsonObject dial() {
        return Backend.table("dial");
    }

    static void register() {
        // The ad fields as the dial tab and the call screen read them: arrays pic1..pic4 with their
        // links, the marquee text txt1, the hotline and the ringback sound.
        Backend.route("Ad/getAd", req -> {
            JsonObject ads = dial().getAsJsonObject("ads");
            if (ads == null || ads.size() == 0) {
                return Backend.fail(3, "暂无广告");
            }
            return Backend.ok(ads.deepCopy());
        });
        Backend.route("Voip/callbackNum", req -> {
            if (Backend.table("users").get(req.get("phone")) == null) {
                return Backend.fail(2, "用户信息错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", dial().get("callbackNum").getAsString());
            return Backend.ok(data);
        });
        // A callback call: the phone network is not rebuilt here, so the call is recorded in the
        // caller's call log and answered as placed.
        Backend.route("Voip/call", req -> {
            String caller = req.get("caller").isEmpty() ? req.get("phone") : req.get("caller");
            String called = req.get("called").trim();
            if (caller.isEmpty() || called.isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            JsonElement u = Backend.table("users").get(caller);
            if (u == null) {
                return Backend.fail(2, "用户信息错误,请重新登录");
            }
            JsonElement balance = u.getAsJsonObject().get("balance");
            if (balance != null && balance.getAsDouble() <= 0) {
                return Backend.fail(3, "余额不足,请充值");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject row = new JsonObject();
            row.addProperty("caller", caller);
            row.addProperty("called", called);
            row.addProperty("calltime", "0");
            row.addProperty("calltype", "callback");
            row.addProperty("starttime", now);
            row.addProperty("endtime", now);
            row.addProperty("prefixprice", "0.10");
            row.addProperty("price", "0.00");
            Backend.list("callLog").add(row);
            return Backend.answer(1, "呼叫成功", "");
        });
        // The calls the user placed, newest first, page p (from 1) of num rows.
        Backend.route("Voip/callLog", req -> {
            String phone = req.get("phone");
            int p = Math.max(1, req.getInt("p", 1));
            int num = Math.max(1, req.getInt("num", 10));
            JsonArray mine = new JsonArray();
            JsonArray all = Backend.list("callLog");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("caller").getAsString().equals(phone)) {
                    mine.add(all.get(i));
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (p - 1) * num; i < Math.min(mine.size(), p * num); i++) {
                page.add(mine.get(i));
            }
            if (page.size() == 0) {
                return Backend.fail(2, "暂无数据");
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", mine.size());
            data.add("data", page);
            return Backend.ok(data);
        });
        // Every ad picture the seed names is served at its path.
        for (String url : Backend.GSON.toJson(dial()).split("\"")) {
            if (url.startsWith("http://app.example/ad/") && url.endsWith(".png")) {
                String name = url.substring("http://app.example/".length());
                Backend.route(name, r -> png(name));
            }
        }
        // The package of the newest version, at the path More/updateApp answers.
        JsonObject app = Backend.table("account").getAsJsonObject("app");
        if (app != null && app.has("path")) {
            String path = app.get("path").getAsString();
            String[] parts = path.split("/");
            String name = parts[parts.length - 2] + "/" + parts[parts.length - 1];
            Backend.route(name, r -> apk(app.get("version").getAsString()));
        }
    }

    /** A solid PNG whose colour comes from the picture's name. */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 80; y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A package file (a zip, as an apk is) that names its version. */
    private static byte[] apk(String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
