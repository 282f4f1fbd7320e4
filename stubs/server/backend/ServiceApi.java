// Backend stand-in: the published services part (the platform's services, each nurse's published services and price floats).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "goods" are the platform's services: grades, each with price parts (a count of visits, the platform's lowest
 * and highest price). "nurseServices" are the services a nurse publishes: her float (0..20 %) over the lowest
 * prices, or prices she set part by part ("pnPrices", from the older screens), which a saved float replaces.
 */
public class ServiceApi implements BackendServer.Api {

    private static final int MAX_FLOAT = 20;
    private static final int TREND_ROWS = 30;
    private final Store store;

    ServiceApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "price/nurse/getNurseServiceList.json":
                return serviceList(call.nurse("userId"), call.param("type"));
            case "price/nurse/releasePriceNurse.json":
                return release(call.nurse("userId"), call);
            case "price/nurse/removePriceNurse.json":
                return remove(call.nurse("userId"), call.param("goodsIds"));
            case "price/nurse/getPriceNurseList.json":
                JsonObject goods = goods(call.param("goodsId"));
                JsonObject mine = published(call.nurse("userId"), goods);
                return BackendServer.ok(priceList(goods, mine == null ? 0 : floatOf(mine), mine));
            case "price/nurse/getPriceNurseTrendList.json":
                return trend(call.param("pricePartId"), call.param("price"));
            case "goods/getMyServices.json":
                return myServices(call.nurse("creatorId"));
            case "goods/getAllGoods.json":
                call.nurse("creatorId");
                JsonArray all = new JsonArray();
                for (JsonElement each : store.list("goods")) {
                    all.add(serviceInfo(each.getAsJsonObject(), null));
                }
                return BackendServer.ok(all);
            case "price/nurse/insertPriceNurse.json":
                return insertPrices(call.nurse("creatorId"), call);
            case "price/nurse/deletePriceNurse.json":
                JsonObject record = published(call.nurse("creatorId"), goods(call.param("goodsId")));
                if (record == null) {
                    throw new BackendServer.Refused("该服务未发布");
                }
                store.remove("nurseServices", record);
                return BackendServer.ok(record);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    /** type 1: the nurse's published services; type 2: the platform's services she has not published. */
    private JsonObject serviceList(JsonObject nurse, String type) throws BackendServer.Refused {
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new BackendServer.Refused("参数错误");
        }
        JsonArray result = new JsonArray();
        for (JsonElement each : store.list("goods")) {
            JsonObject goods = each.getAsJsonObject();
            JsonObject mine = published(nurse, goods);
            if ("1".equals(type) && mine != null || "2".equals(type) && mine == null) {
                JsonObject item = new JsonObject();
                item.addProperty("goodsId", goods.get("id").getAsString());
                item.addProperty("title", goods.get("title").getAsString());
                item.addProperty("subTitle", goods.get("subTitle").getAsString());
                item.addProperty("url", goods.get("url").getAsString());
                List<BigDecimal> prices = new ArrayList<>();
                for (JsonObject part : parts(goods)) {
                    prices.add(price(part, mine == null ? 0 : floatOf(mine), mine));
                }
                item.addProperty("minPrice", text(Collections.min(prices)));
                item.addProperty("maxPrice", text(Collections.max(prices)));
                item.addProperty("floatProportion", mine == null ? 0 : floatOf(mine));
                result.add(item);
            }
        }
        return BackendServer.ok(result);
    }

    /** type 0 answers the prices the float would give (stores nothing); type 1 publishes the services at that float. */
    private JsonObject release(JsonObject nurse, Call call) throws BackendServer.Refused {
        List<JsonObject> goodsList = goodsList(call.param("goodsIds"));
        int proportion = call.intParam("floatProportion", -1);
        if (proportion < 0 || proportion > MAX_FLOAT) {
            throw new BackendServer.Refused("价格浮动须在0%~" + MAX_FLOAT + "%之间");
        }
        if ("0".equals(call.param("type"))) {
            return BackendServer.ok(priceList(goodsList.get(0), proportion, null));
        }
        if (!"1".equals(call.param("type"))) {
            throw new BackendServer.Refused("参数错误");
        }
        for (JsonObject goods : goodsList) {
            JsonObject record = published(nurse, goods);
            if (record == null) {
                record = new JsonObject();
                record.addProperty("nurseId", nurse.get("id").getAsString());
                record.addProperty("goodsId", goods.get("id").getAsString());
                store.add("nurseServices", record);
            }
            record.addProperty("floatProportion", proportion);
            record.remove("pnPrices");
        }
        return BackendServer.ok(null);
    }

    private JsonObject remove(JsonObject nurse, String goodsIds) throws BackendServer.Refused {
        for (JsonObject goods : goodsList(goodsIds)) {
            JsonObject record = published(nurse, goods);
            if (record != null) {
                store.remove("nurseServices", record);
            }
        }
        return BackendServer.ok(null);
    }

    /** The table of one price part: 1 to 30 times the price asked for. */
    private JsonObject trend(String pricePartId, String price) throws BackendServer.Refused {
        if (part(pricePartId) == null) {
            throw new BackendServer.Refused("价格套餐不存在");
        }
        BigDecimal each;
        try {
            each = new BigDecimal(price);
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused("价格不正确");
        }
        JsonArray rows = new JsonArray();
        for (int num = 1; num <= TREND_ROWS; num++) {
            JsonObject row = new JsonObject();
            row.addProperty("num", num);
            row.addProperty("price", text(each.multiply(BigDecimal.valueOf(num))));
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    private JsonObject myServices(JsonObject nurse) {
        JsonArray result = new JsonArray();
        for (JsonElement each : store.list("goods")) {
            JsonObject mine = published(nurse, each.getAsJsonObject());
            if (mine != null) {
                result.add(serviceInfo(each.getAsJsonObject(), mine));
            }
        }
        return BackendServer.ok(result);
    }

    /** Prices set part by part, each within the platform's range; publishes the service when it is not yet. */
    private JsonObject insertPrices(JsonObject nurse, Call call) throws BackendServer.Refused {
        JsonObject goods = goods(call.param("goodsId"));
        String[] ids = call.param("pricePartIds").split(",");
        String[] prices = call.param("prices").split(",");
        if (!call.has("pricePartIds") || ids.length != prices.length) {
            throw new BackendServer.Refused("请填写选中分组的所有价格！");
        }
        JsonObject set = new JsonObject();
        for (int i = 0; i < ids.length; i++) {
            JsonObject part = part(ids[i].trim());
            if (part == null || !parts(goods).contains(part)) {
                throw new BackendServer.Refused("价格套餐不存在");
            }
            BigDecimal price;
            try {
                price = new BigDecimal(prices[i].trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.Refused("价格不正确");
            }
            if (price.compareTo(part.get("price").getAsBigDecimal()) < 0) {
                throw new BackendServer.Refused("填写价格不能低于平台最低价格！");
            }
            if (price.compareTo(part.get("maxPrice").getAsBigDecimal()) > 0) {
                throw new BackendServer.Refused("填写价格不能高于平台最高价格！");
            }
            set.addProperty(ids[i].trim(), price);
        }
        JsonObject record = published(nurse, goods);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("nurseId", nurse.get("id").getAsString());
            record.addProperty("goodsId", goods.get("id").getAsString());
            record.addProperty("floatProportion", 0);
            store.add("nurseServices", record);
        }
        if (!record.has("pnPrices")) {
            record.add("pnPrices", new JsonObject());
        }
        for (String id : set.keySet()) {
            record.getAsJsonObject("pnPrices").add(id, set.get(id));
        }
        return BackendServer.ok(null);
    }

    /** The service as the older screens read it: its grades and parts, with the nurse's price as pnPrice. */
    private JsonObject serviceInfo(JsonObject goods, JsonObject mine) {
        JsonObject info = goods.deepCopy();
        List<BigDecimal> prices = new ArrayList<>();
        for (JsonElement grade : info.getAsJsonArray("grade")) {
            for (JsonElement each : grade.getAsJsonObject().getAsJsonArray("goodsPrice")) {
                JsonObject part = each.getAsJsonObject();
                BigDecimal price = price(part, mine == null ? 0 : floatOf(mine), mine);
                part.addProperty("pnPrice", price);
                prices.add(mine == null ? part.get("price").getAsBigDecimal() : price);
                prices.add(mine == null ? part.get("maxPrice").getAsBigDecimal() : price);
            }
        }
        info.addProperty("minPrice", text(Collections.min(prices)));
        info.addProperty("maxPrice", text(Collections.max(prices)));
        return info;
    }

    /** The service's packages (one per price part) at the float, or at the nurse's own part prices when set. */
    private JsonArray priceList(JsonObject goods, int proportion, JsonObject mine) {
        JsonArray rows = new JsonArray();
        for (JsonElement grade : goods.getAsJsonArray("grade")) {
            for (JsonElement each : grade.getAsJsonObject().getAsJsonArray("goodsPrice")) {
                JsonObject part = each.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("title", grade.getAsJsonObject().get("name").getAsString() + " "
                        + part.get("serviceNumber").getAsInt() + "次");
                row.addProperty("price", price(part, proportion, mine));
                row.addProperty("pricePartId", part.get("id").getAsString());
                rows.add(row);
            }
        }
        return rows;
    }

    /** The nurse's price of a part: her own price when she set one, else the lowest price raised by the float. */
    private static BigDecimal price(JsonObject part, int proportion, JsonObject mine) {
        String id = part.get("id").getAsString();
        if (mine != null && mine.has("pnPrices") && mine.getAsJsonObject("pnPrices").has(id)) {
            return mine.getAsJsonObject("pnPrices").get(id).getAsBigDecimal();
        }
        return part.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(100 + proportion))
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    private static String text(BigDecimal price) {
        return price.stripTrailingZeros().toPlainString();
    }

    private static int floatOf(JsonObject record) {
        return record.get("floatProportion").getAsInt();
    }

    private JsonObject published(JsonObject nurse, JsonObject goods) {
        for (JsonObject record : store.where("nurseServices", "nurseId", nurse.get("id").getAsString())) {
            if (record.get("goodsId").getAsString().equals(goods.get("id").getAsString())) {
                return record;
            }
        }
        return null;
    }

    private JsonObject goods(String id) throws BackendServer.Refused {
        JsonObject goods = store.find("goods", "id", id);
        if (goods == null) {
            throw new BackendServer.Refused("服务不存在");
        }
        return goods;
    }

    /** The services of an id list such as "a,b," (its empty last element left out). */
    private List<JsonObject> goodsList(String ids) throws BackendServer.Refused {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(goods(id.trim()));
            }
        }
        if (list.isEmpty()) {
            throw new BackendServer.Refused("请选择服务");
        }
        return list;
    }

    private List<JsonObject> parts(JsonObject goods) {
        List<JsonObject> parts = new ArrayList<>();
        for (JsonElement grade : goods.getAsJsonArray("grade")) {
            for (JsonElement part : grade.getAsJsonObject().getAsJsonArray("goodsPrice")) {
                parts.add(part.getAsJsonObject());
            }
        }
        return parts;
    }

    private JsonObject part(String id) {
        for (JsonElement goods : store.list("goods")) {
            for (JsonObject part : parts(goods.getAsJsonObject())) {
                if (part.get("id").getAsString().equals(id)) {
                    return part;
                }
            }
        }
        return null;
    }
}
