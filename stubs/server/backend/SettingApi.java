// Backend stand-in: the settings part (my shares, privacy, logout, feedback).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods are the "commodities" list; a nurse's shares of them are "shares" (browser, shareNumber) and the
 * orders bought through her shares are "shareOrders" (status 0/1 pending, 2 settled, -2 returned). Privacy
 * choices are "privacy" (status 1 public, else secret); feedback goes to "feedbacks".
 */
public class SettingApi implements BackendServer.Api {

    private static final int PAGE_SIZE = 10;
    private final Store store;

    SettingApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "commodity/getShopList.json":
                String nurseId = call.nurse("nurseId").get("id").getAsString();
                // the goods tab asks by column and page; the orders tab asks without them
                return call.has("columnId") ? sharedGoods(nurseId, call) : shareOrders(nurseId, call.param("status"));
            case "commodity/getShopDetail.json":
                return goodDetail(call.param("commodityId"));
            case "nurse/querynursePrivacy.json":
                return BackendServer.ok(privacy(call.nurse("nurseId").get("id").getAsString()));
            case "nurse/nursePrivacy.json":
                JsonObject privacy = privacy(call.nurse("nurseId").get("id").getAsString());
                if (!call.param("status").matches("[01]")) {
                    throw new BackendServer.Refused("隐私状态不正确");
                }
                privacy.addProperty("status", call.intParam("status", 0));
                return BackendServer.ok(null);
            case "login/logout.json":
                call.nurse("userId").remove("token");
                return BackendServer.ok(null);
            case "feedback/setFeedback.json":
                return feedback(call);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    private JsonObject commodity(String commodityId) throws BackendServer.Refused {
        JsonObject commodity = store.find("commodities", "commodityId", commodityId);
        if (commodity == null) {
            throw new BackendServer.Refused("商品不存在");
        }
        return commodity;
    }

    /** The nurse's shared goods of the column, each with her browse and share counts and its sales. */
    private JsonObject sharedGoods(String nurseId, Call call) throws BackendServer.Refused {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject share : store.where("shares", "nurseId", nurseId)) {
            JsonObject commodity = commodity(share.get("commodityId").getAsString());
            if (!commodity.get("columnId").getAsString().equals(call.param("columnId"))) {
                continue;
            }
            JsonObject row = commodity.deepCopy();
            row.add("browser", share.get("browser"));
            row.add("shareNumber", share.get("shareNumber"));
            int sold = 0;
            for (JsonObject order : orders(nurseId)) {
                if (order.get("commodityId").equals(commodity.get("commodityId"))
                        && order.get("status").getAsInt() != -2) {
                    sold++;
                }
            }
            row.addProperty("count", sold);
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.add("list", Store.page(rows, call.intParam("p", 1), PAGE_SIZE));
        return BackendServer.ok(result);
    }

    /** The orders bought through the nurse's shares, of the status asked for (all when none). */
    private JsonObject shareOrders(String nurseId, String status) throws BackendServer.Refused {
        JsonArray result = new JsonArray();
        for (JsonObject order : orders(nurseId)) {
            if (!status.isEmpty() && !order.get("status").getAsString().equals(status)) {
                continue;
            }
            JsonObject commodity = commodity(order.get("commodityId").getAsString());
            JsonObject row = order.deepCopy();
            row.add("title", commodity.get("title"));
            row.add("url", commodity.get("url"));
            row.add("price", commodity.get("price"));
            row.add("profit", commodity.get("profit"));
            result.add(row);
        }
        return BackendServer.ok(result);
    }

    private List<JsonObject> orders(String nurseId) {
        return store.where("shareOrders", "nurseId", nurseId);
    }

    private JsonObject goodDetail(String commodityId) throws BackendServer.Refused {
        JsonObject commodity = commodity(commodityId);
        JsonObject result = commodity.deepCopy();
        JsonObject image = new JsonObject();
        image.add("url", commodity.get("url"));
        result.add("commodityImages", image);
        JsonObject price = new JsonObject();
        price.add("price", commodity.get("price"));
        price.add("profit", commodity.get("profit"));
        JsonArray prices = new JsonArray();
        prices.add(price);
        result.add("commodityPrice", prices);
        return BackendServer.ok(result);
    }

    /** The nurse's privacy record, made secret when she has none yet. */
    private JsonObject privacy(String nurseId) {
        JsonObject privacy = store.find("privacy", "nurseId", nurseId);
        if (privacy == null) {
            privacy = new JsonObject();
            privacy.addProperty("nurseId", nurseId);
            privacy.addProperty("status", 0);
            store.add("privacy", privacy);
        }
        return privacy;
    }

    private JsonObject feedback(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("id");
        if (!call.has("content")) {
            throw new BackendServer.Refused("请填写您的意见");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("nurseId", nurse.get("id").getAsString());
        feedback.addProperty("name", call.param("name"));
        feedback.addProperty("phone", nurse.get("phone").getAsString());
        feedback.addProperty("content", call.param("content"));
        JsonArray pictures = new JsonArray();
        for (String picture : call.param("imgarr").split(",")) {
            if (!picture.trim().isEmpty()) {
                pictures.add(picture.trim());
            }
        }
        feedback.add("pictures", pictures);
        feedback.add("createTime", Store.time(System.currentTimeMillis()));
        store.add("feedbacks", feedback);
        return BackendServer.ok(null);
    }
}
