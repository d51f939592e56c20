/*
 * Backend replacement (stand-in): the endpoints Ad/getNews (main screen, messages).
 * The news live in the main section of seed.json; Ad/getNews answers them newest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MainApi {

    private MainApi() {
    }

    static void register() {
        // 消息中心: the news, newest first
        Backend.route("Ad/getNews", req -> {
            if (req.get("phone").isEmpty()) {
                return Backend.fail(102, "参数不完整");
            }
            List<JsonObject> news = new ArrayList<>();
            for (JsonElement e : Backend.table("main").getAsJsonArray("news")) {
                news.add(e.getAsJsonObject());
            }
            news.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonArray data = new JsonArray();
            for (JsonObject n : news) {
                data.add(n.deepCopy());
            }
            return Backend.ok(data);
        });
    }
}
