// Backend stand-in: the head nurse's region part.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A region ("regions": its assignment mode "type", 0 = free grabbing, 1 = dispatch) has one head nurse
 * ("captain" on her nurse record) and nurses carrying its id in "region". Region orders are the "orders"
 * with a "region" key, kept under the keys of the order detail the app reads; the other views of an order
 * (list rows, a nurse's orders, statistics) are computed from them. A seeded order or evaluation with
 * "daysAgo" gets its times counted back from the start of the stand-in, so recent months always have some.
 */
public class RegionApi implements BackendServer.Api {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Store store;

    RegionApi(Store store) {
        this.store = store;
        long now = System.currentTimeMillis();
        for (JsonObject order : regionOrders()) {
            if (order.has("daysAgo")) {
                long created = now - order.get("daysAgo").getAsLong() * DAY;
                order.add("createTime", Store.time(created));
                order.add("appointmentTime", Store.time(created + DAY));
                JsonArray visits = order.getAsJsonArray("orderServiceList");
                for (int i = 0; i < visits.size(); i++) {
                    visits.get(i).getAsJsonObject().add("appointmentTime", Store.time(created + (i + 1) * DAY));
                }
            }
        }
        for (JsonElement evaluation : store.list("evaluations")) {
            JsonObject record = evaluation.getAsJsonObject();
            if (record.has("daysAgo")) {
                record.add("e_create_time", Store.time(now - record.get("daysAgo").getAsLong() * DAY));
            }
        }
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "nurseCaptain/ifNurseCaptain.json":
                return newOrders(call);
            case "nurse/nurse/getNurseCaptain.json":
                return BackendServer.ok(region(call));
            case "nurseCaptain/robbingOrSendingOrder.json":
                return changeMode(call);
            case "nurseLeaderApply/nurseLeaderApply.json":
                return applicant(call.nurse("nurseId"));
            case "nurseLeaderApply/nurseLeaderSubmit.json":
                return apply(call);
            case "nurseOrder/captainOrderDetails.json":
                return BackendServer.ok(details(order(call.param("orderId"))));
            case "nurseCaptain/nurseList.json":
                return nurseList(call);
            case "nurseCaptain/countRegisterAndVerify.json":
                return counts(region(call));
            case "nurseCaptain/sendOrders.json":
                return dispatch(call, false);
            case "nurseCaptain/changePerson.json":
                return dispatch(call, true);
            case "nurse/nurseDetails.json":
                return nurseDetails(call);
            case "nurseOrder/queryNurseOrderList.json":
                return BackendServer.ok(listOf(nurseOrderRows(call.param("nurseId"),
                        call.intParam("p", 1), call.intParam("n", 10))));
            case "order/evaluation/queryNurseEvaluation.json":
                return BackendServer.ok(listOf(Store.page(evaluations(call.param("nurseId")),
                        call.intParam("p", 1), call.intParam("n", 10))));
            case "nurseOrder/countIncomeAndBonus.json":
                return BackendServer.ok(totals(region(call), call.param("month")));
            case "nurseOrder/listByCaptainId.json":
                return statisticsRows(region(call), call.param("month"));
            default:
                return BackendServer.UNKNOWN;
        }
    }

    /** The region whose head nurse the request speaks for. */
    private JsonObject region(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("nurseId");
        JsonObject region = store.find("regions", "captainId", nurse.get("id").getAsString());
        if (region == null) {
            throw new BackendServer.Refused("您还不是区域护士长");
        }
        return region;
    }

    /** The region's new orders awaiting dispatch, newest first; code 2 while the nurse's application waits. */
    private JsonObject newOrders(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("nurseId");
        if (store.find("regions", "captainId", nurse.get("id").getAsString()) == null
                && store.find("leaderApplies", "userId", nurse.get("id").getAsString()) != null) {
            return BackendServer.envelope(2, "您的申请正在审核中，请耐心等待", null);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : Store.newestFirst(ordersOf(region(call)), "createTime")) {
            if (order.get("nurseId").getAsString().isEmpty() && order.get("schedule").getAsInt() == 1) {
                rows.add(row(order));
            }
        }
        return BackendServer.ok(listOf(Store.page(rows, call.intParam("p", 1), call.intParam("n", 10))));
    }

    private JsonObject changeMode(Call call) throws BackendServer.Refused {
        JsonObject region = region(call);
        if (!region.get("id").getAsString().equals(call.param("id"))) {
            throw new BackendServer.Refused("无权修改该区域的接单模式");
        }
        region.addProperty("type", call.intParam("orderType", 0) == 0 ? 0 : 1);
        return BackendServer.ok(null);
    }

    private JsonObject applicant(JsonObject nurse) {
        JsonObject user = new JsonObject();
        user.add("creatorName", nurse.get("name"));
        user.add("age", nurse.get("age"));
        user.add("hospital", nurse.get("hospital"));
        user.add("areas", nurse.get("area"));
        JsonObject result = new JsonObject();
        result.add("user", user);
        result.add("city", store.list("leaderCities"));
        return BackendServer.ok(result);
    }

    private JsonObject apply(Call call) throws BackendServer.Refused {
        String userId = call.nurse("userId").get("id").getAsString();
        if (store.find("regions", "captainId", userId) != null) {
            throw new BackendServer.Refused("您已是区域护士长");
        }
        if (store.find("leaderApplies", "userId", userId) != null) {
            throw new BackendServer.Refused("您的申请正在审核中，请耐心等待");
        }
        if (store.find("leaderCities", "id", call.param("cityId")) == null) {
            throw new BackendServer.Refused("请选择负责城市");
        }
        JsonObject apply = new JsonObject();
        for (String key : new String[]{"userId", "userName", "cityId", "cityName", "contacts", "management", "reason"}) {
            apply.addProperty(key, call.param(key));
        }
        apply.addProperty("status", 0);
        store.add("leaderApplies", apply);
        return BackendServer.envelope(1, "申请已提交，请等待审核", null);
    }

    private JsonObject nurseList(Call call) throws BackendServer.Refused {
        int operate = call.intParam("operate", 1);
        String words = call.param("conditions");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject nurse : regionNurses(region(call))) {
            boolean recommended = nurse.get("isVotePeople").getAsInt() == 1;
            if ((operate == 2 && !recommended) || (operate == 3 && recommended)) {
                continue;
            }
            if (words.isEmpty() || nurse.get("name").getAsString().contains(words)
                    || nurse.get("phone").getAsString().contains(words)
                    || nurse.get("hospital").getAsString().contains(words)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "phone", "name", "url", "sex", "age", "hpl", "hospital",
                        "detailAddress", "area", "isVotePeople", "nurseJobtitle"}) {
                    row.add(key, nurse.get(key));
                }
                rows.add(row);
            }
        }
        return BackendServer.ok(listOf(Store.page(rows, call.intParam("p", 1), call.intParam("n", 10))));
    }

    private JsonObject counts(JsonObject region) {
        int certified = 0;
        List<JsonObject> nurses = regionNurses(region);
        for (JsonObject nurse : nurses) {
            if (nurse.getAsJsonObject("nurse").get("status").getAsInt() == 1) {
                certified++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("register_total", nurses.size());
        count.addProperty("register_rz", certified);
        JsonArray result = new JsonArray();
        result.add(count);
        return BackendServer.ok(result);
    }

    /** Dispatch of a new order, or (change) a new serving nurse for a taken one, to a nurse of its region. */
    private JsonObject dispatch(Call call, boolean change) throws BackendServer.Refused {
        JsonObject order = order(call.param("orderId"));
        JsonObject first = order.getAsJsonArray("orderServiceList").get(0).getAsJsonObject();
        if (!first.get("creatorId").getAsString().equals(call.param("customerId"))) {
            throw new BackendServer.Refused("订单信息有误");
        }
        JsonObject nurse = store.find("nurses", "id", call.param("nurseId"));
        if (nurse == null || !order.get("region").equals(nurse.get("region"))) {
            throw new BackendServer.Refused("该护士不在本区域");
        }
        int schedule = order.get("schedule").getAsInt();
        String serving = order.get("nurseId").getAsString();
        if (!change && (schedule != 1 || !serving.isEmpty())) {
            throw new BackendServer.Refused("该订单已被接单或不可派单");
        }
        if (change && (schedule != 2 && schedule != 3 || serving.isEmpty())) {
            throw new BackendServer.Refused("该订单当前不可更换服务人");
        }
        if (change && serving.equals(call.param("nurseId"))) {
            throw new BackendServer.Refused("该护士已是此订单的服务人");
        }
        order.addProperty("nurseId", call.param("nurseId"));
        if (!change) {
            order.addProperty("schedule", 2);
        }
        return BackendServer.ok(null);
    }

    private JsonObject nurseDetails(Call call) throws BackendServer.Refused {
        JsonObject nurse = store.find("nurses", "id", call.param("nurseId"));
        if (nurse == null) {
            throw new BackendServer.Refused("该护士不存在");
        }
        String nurseId = nurse.get("id").getAsString();
        int n = call.intParam("n", 2);
        JsonObject basic = new JsonObject();
        for (String key : new String[]{"name", "sex", "hospital", "departmentName", "workYear", "isVotePeople", "url"}) {
            basic.add(key, nurse.get(key));
        }
        basic.addProperty("distance", distance(nurseId, call));
        basic.addProperty("serviceNumber", Store.where(regionOrders(), "nurseId", nurseId).size());
        basic.addProperty("praiseRate", nurse.get("hpl").getAsString() + "%");
        JsonArray basicInfo = new JsonArray();
        basicInfo.add(basic);
        JsonObject result = new JsonObject();
        result.add("basicInfo", basicInfo);
        result.add("orderlist", listOf(nurseOrderRows(nurseId, 1, n)));
        result.add("evaluationList", listOf(Store.page(evaluations(nurseId), 1, n)));
        return BackendServer.ok(result);
    }

    /** Kilometres from the asking point to the nurse's default visit address, one decimal; "" without one. */
    private String distance(String nurseId, Call call) {
        for (JsonObject address : store.where("addresses", "nurseId", nurseId)) {
            if (address.get("defaultAddress").getAsInt() == 1) {
                double lat1 = Math.toRadians(Double.parseDouble(call.param("lat")));
                double lat2 = Math.toRadians(address.get("lat").getAsDouble());
                double dLon = Math.toRadians(address.get("lon").getAsDouble() - Double.parseDouble(call.param("lon")));
                double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
                return String.format("%.1f", 6371 * Math.acos(Math.min(1, cos)));
            }
        }
        return "";
    }

    private JsonArray totals(JsonObject region, String month) {
        double total = 0;
        for (JsonObject order : finishedIn(region, month)) {
            total += price(order);
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("total_price", Math.round(total * 100) / 100.0);
        sum.addProperty("nurse_price", Math.round(total * region.get("bonusRate").getAsDouble() * 100) / 100.0);
        JsonArray result = new JsonArray();
        result.add(sum);
        return result;
    }

    private JsonObject statisticsRows(JsonObject region, String month) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : finishedIn(region, month)) {
            JsonObject row = new JsonObject();
            row.add("id", order.get("id"));
            row.add("title", order.getAsJsonObject("goods").get("title"));
            row.add("url", order.get("url"));
            row.add("create_time", order.get("createTime"));
            row.add("appointment_time", order.get("appointmentTime"));
            row.addProperty("price", String.valueOf(price(order)));
            rows.add(row);
        }
        return BackendServer.ok(listOf(rows));
    }

    /** The region's served orders (4 待评价, 5 服务完成), newest first, of the month (1–12, the latest one not ahead) or all. */
    private List<JsonObject> finishedIn(JsonObject region, String month) {
        Calendar now = Calendar.getInstance();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : Store.newestFirst(ordersOf(region), "createTime")) {
            int schedule = order.get("schedule").getAsInt();
            if (schedule != 4 && schedule != 5) {
                continue;
            }
            if (!month.isEmpty()) {
                int wanted = Integer.parseInt(month);
                Calendar created = Calendar.getInstance();
                created.setTimeInMillis(Store.millis(order, "createTime"));
                int year = wanted <= now.get(Calendar.MONTH) + 1 ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
                if (created.get(Calendar.MONTH) + 1 != wanted || created.get(Calendar.YEAR) != year) {
                    continue;
                }
            }
            found.add(order);
        }
        return found;
    }

    /** The order detail: the order's own keys with its serving nurse's name and phone, inside the nurse's photo and id. */
    private JsonObject details(JsonObject order) {
        JsonObject inner = order.deepCopy();
        JsonObject nurse = store.find("nurses", "id", order.get("nurseId").getAsString());
        JsonObject result = new JsonObject();
        result.add("serviceTime", order.get("serviceTime"));
        result.add("nurseId", order.get("nurseId"));
        if (nurse != null) {
            inner.add("nurseName", nurse.get("name"));
            inner.add("nursePhone", nurse.get("phone"));
            result.add("nursePhoto", nurse.get("url"));
        }
        result.add("result", inner);
        return result;
    }

    /** An order as the region lists show it. */
    private JsonObject row(JsonObject order) {
        JsonObject first = order.getAsJsonArray("orderServiceList").get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        row.add("order_id", order.get("id"));
        row.add("creator_id", first.get("creatorId"));
        row.add("create_time", order.get("createTime"));
        row.add("gradeName", order.get("gradeName"));
        row.addProperty("serviceNumber", order.getAsJsonArray("orderServiceList").size());
        row.add("schedule", order.get("schedule"));
        row.add("oo_address", order.getAsJsonObject("orderOther").get("address"));
        row.add("oo_detail_address", order.getAsJsonObject("orderOther").get("detailAddress"));
        row.add("appointment_time", order.get("appointmentTime"));
        row.add("remarks", order.get("remarks"));
        row.addProperty("og_price", String.valueOf(price(order)));
        return row;
    }

    /** A page of the nurse's region orders, newest first, as her order lists show them (SCHEDULE: her last visit's). */
    private List<JsonObject> nurseOrderRows(String nurseId, int page, int size) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : toObjects(Store.page(Store.newestFirst(Store.where(regionOrders(), "nurseId", nurseId), "createTime"), page, size))) {
            JsonArray visits = order.getAsJsonArray("orderServiceList");
            JsonObject first = visits.get(0).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", order.get("id"));
            row.add("priceTitle", order.getAsJsonObject("goods").get("title"));
            row.add("SCHEDULE", visits.get(visits.size() - 1).getAsJsonObject().get("schedule"));
            row.add("name", first.get("patientName"));
            row.add("address", order.getAsJsonObject("orderOther").get("address"));
            row.add("detail_address", order.getAsJsonObject("orderOther").get("detailAddress"));
            row.add("create_time", order.get("createTime"));
            row.add("sub_title", order.get("remarks"));
            row.add("order_no", order.get("orderNo"));
            row.addProperty("serverPrice", String.valueOf(price(order)));
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> evaluations(String nurseId) {
        return Store.newestFirst(store.where("evaluations", "nurseId", nurseId), "e_create_time");
    }

    private JsonObject order(String id) throws BackendServer.Refused {
        JsonObject order = store.find("orders", "id", id);
        if (order == null || !order.has("region")) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    private List<JsonObject> regionOrders() {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement order : store.list("orders")) {
            if (order.getAsJsonObject().has("region")) {
                found.add(order.getAsJsonObject());
            }
        }
        return found;
    }

    private List<JsonObject> ordersOf(JsonObject region) {
        return Store.where(regionOrders(), "region", region.get("id").getAsString());
    }

    /** The region's nurses, its head nurse left out. */
    private List<JsonObject> regionNurses(JsonObject region) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject nurse : store.where("nurses", "region", region.get("id").getAsString())) {
            if (!nurse.get("id").equals(region.get("captainId"))) {
                found.add(nurse);
            }
        }
        return found;
    }

    private static double price(JsonObject order) {
        double sum = 0;
        for (JsonElement visit : order.getAsJsonArray("orderServiceList")) {
            sum += visit.getAsJsonObject().get("price").getAsDouble();
        }
        return sum;
    }

    private static List<JsonObject> toObjects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject listOf(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        return listOf(list);
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }
}
