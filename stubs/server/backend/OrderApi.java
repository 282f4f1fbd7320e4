// Backend stand-in: the home and orders part (grab, serve, history).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An order of the "orders" list carries the keys of the beans that show it (HomeOrderInfoBean.ResultBean and
 * OrderListInfoBean.ListBean; the home rows of MainInfoBean are made from them):
 * <pre>
 * "id" order id (orderId) · "orderNo" · "msg" number of visits as text · "nurseId" the serving nurse ("" while open)
 * "expectorId" the nurse the patient asked for ("" = any; such an order is offered to that nurse only)
 * "schedule" the order's state: 1 open to grab · 2 grabbed, a visit waiting (its setoutTime tells set out)
 *     · 3 a visit in service · 4 done (all visits served) · 8 lapsed (0 unpaid, 5 reviewed, 6 cancelled, 7 disputed:
 *     not used here); list.json's "schedule" param names the states wanted, one digit each ("23" now, "48" history)
 * "url" goods picture · "remarks" · "appointmentTime" {"time":ms} of the next (or last) visit
 * "orderGoods" {"id","title","price"} · "orderOther" {"address","detailAddress","remarks","drug","tool"}
 * "stuffList" [{"stuffName","stuffNum","stuffPrice"}] · "serviceOrderImages" [{"url"}]
 * "orderServiceList" one entry per visit: {"id" (osId),"patientName","patientPhone","schedule" 0 waiting · 1 in
 *     service · 3 done,"appointmentTime","setoutTime" (null until set out),"startTime","endTime"}
 * "otherMap" (may be absent) {"signUrl" consent signature,"healthyArchivesId","nursingReportId","knownoticeId"
 *     consent page URL ("" = no consent needed),"knownoticeLink" service standard page}
 * </pre>
 * The home screen also reads the "banners", "news" and "angelActivities" lists. A nurse with "frozen": true is
 * refused by the account check; an uncertified nurse (nurse.status != 1) is offered no orders.
 */
public class OrderApi implements BackendServer.Api {

    private static final String NO_ADDRESS = "您还未设置出门地址，请完善出门地址！";
    private final Store store;

    OrderApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "nurseindex/index.json":
                return index(call.nurse("id"));
            case "nurseindex/nurseVerify.json":
                JsonObject nurse = store.find("nurses", "id", call.param("id"));
                if (nurse == null || nurse.has("frozen") && nurse.get("frozen").getAsBoolean()) {
                    throw new BackendServer.Refused("您的账号已被冻结，请联系客服");
                }
                return BackendServer.ok(null);
            case "nurseOrder/orderDetails.json":
                return BackendServer.ok(details(call));
            case "nurseOrder/grab.json":
                return grab(call);
            case "nurseOrder/list.json":
                return list(call);
            case "nurseOrder/atOnceService.json":
                return setOut(call);
            case "nurseOrder/startService.json":
                return start(call);
            case "nurseOrder/fulfilService.json":
                return fulfil(call);
            case "nurseOrder/setOrderSign.json":
                JsonObject order = own(call);
                if (!order.has("otherMap") || order.get("otherMap").isJsonNull()) {
                    order.add("otherMap", new JsonObject());
                }
                order.getAsJsonObject("otherMap").addProperty("signUrl", call.param("sign"));
                return BackendServer.ok(null);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    private JsonObject index(JsonObject nurse) {
        String id = nurse.get("id").getAsString();
        boolean certified = nurse.has("nurse") && nurse.getAsJsonObject("nurse").get("status").getAsInt() == 1;
        List<JsonObject> open = new ArrayList<>();
        List<JsonObject> listed = new ArrayList<>();
        List<JsonObject> offered = store.where("orders", "schedule", "1");
        offered.addAll(store.where("orders", "schedule", "2"));
        for (JsonObject order : sorted(offered, false)) {
            String expector = Store.text(order, "expectorId", "");
            String region = Store.text(order, "region", "");
            // open orders, and taken ones (isJd 1) whose first visit waits; a region's only to its nurses in free
            // grab mode (type 0), in dispatch mode they wait in its head nurse's console
            JsonObject first = order.getAsJsonArray("orderServiceList").get(0).getAsJsonObject();
            if (certified && first.get("schedule").getAsInt() == 0
                    && (region.isEmpty() || region.equals(Store.text(nurse, "region", ""))
                    && store.find("regions", "id", region).get("type").getAsInt() == 0)
                    && (expector.isEmpty() || expector.equals(id))) {
                open.add(row(order));
                listed.add(order);
            }
        }
        // and to a certified nurse the orders past open (grabbed, in service, done) as taken rows, newest first,
        // so that her list is empty only while she is not certified
        List<JsonObject> past = store.where("orders", "schedule", "2");
        past.addAll(store.where("orders", "schedule", "3"));
        past.addAll(store.where("orders", "schedule", "4"));
        for (JsonObject order : sorted(past, true)) {
            if (certified && !listed.contains(order)) {
                open.add(row(order));
            }
        }
        JsonObject angel = null;
        for (JsonElement activity : store.list("angelActivities")) {
            if (angel == null || activity.getAsJsonObject().get("isEffective").getAsInt() == 1) {
                angel = activity.getAsJsonObject();
            }
        }
        JsonObject result = new JsonObject();
        result.add("advertising", store.list("banners"));
        result.add("order", Store.page(open, 1, Integer.MAX_VALUE));
        result.add("information", store.list("news"));
        result.add("angelActivity", angel == null ? new JsonObject() : angel);
        return BackendServer.ok(result);
    }

    /** The home list's row of an order: taken (isJd 1) once a nurse has it. */
    private static JsonObject row(JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("isJd", Store.text(order, "nurseId", "").isEmpty() ? 0 : 1);
        row.addProperty("order_id", Store.text(order, "id", ""));
        row.addProperty("og_goods_id", Store.text(order.getAsJsonObject("orderGoods"), "id", ""));
        row.addProperty("og_title", Store.text(order.getAsJsonObject("orderGoods"), "title", ""));
        row.addProperty("og_price", Store.text(order.getAsJsonObject("orderGoods"), "price", ""));
        row.addProperty("oo_address", Store.text(order.getAsJsonObject("orderOther"), "address", "")
                + Store.text(order.getAsJsonObject("orderOther"), "detailAddress", ""));
        row.add("appointment_time", order.get("appointmentTime"));
        row.addProperty("expector_id", Store.text(order, "expectorId", ""));
        row.addProperty("og_remark", Store.text(order, "remarks", ""));
        return row;
    }

    /** An open order for any nurse to see; a taken one for its nurse only. */
    private JsonObject details(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("id");
        JsonObject order = order(call);
        String serving = Store.text(order, "nurseId", "");
        if (!serving.isEmpty() && !serving.equals(nurse.get("id").getAsString())) {
            throw new BackendServer.Refused("该订单已被其他护士抢走");
        }
        return order;
    }

    private JsonObject grab(Call call) throws BackendServer.Refused {
        JsonObject nurse = call.nurse("id");
        String id = nurse.get("id").getAsString();
        JsonObject order = order(call);
        String expector = Store.text(order, "expectorId", "");
        if (order.get("schedule").getAsInt() != 1 || !Store.text(order, "nurseId", "").isEmpty()
                || !expector.isEmpty() && !expector.equals(id)) {
            throw new BackendServer.Refused("该订单已被其他护士抢走");
        }
        if (store.where("addresses", "nurseId", id).isEmpty()) {
            throw new BackendServer.Refused(NO_ADDRESS);
        }
        order.addProperty("nurseId", id);
        order.addProperty("schedule", 2);
        return BackendServer.ok(null);
    }

    /** The nurse's orders in the states named by "schedule", in the month "historyTime" (yyyy-MM) if given. */
    private JsonObject list(Call call) throws BackendServer.Refused {
        String states = call.param("schedule");
        boolean history = states.contains("4");
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : sorted(store.where("orders", "nurseId", call.nurse("id").get("id").getAsString()), history)) {
            long time = Store.millis(order, "appointmentTime");
            if (states.contains(order.get("schedule").getAsString())
                    && (!call.has("historyTime") || month.format(time).equals(call.param("historyTime")))) {
                JsonObject row = order.deepCopy();
                // a row shows the visit in hand first: the visits already served are left off while one remains
                JsonArray visits = new JsonArray();
                for (JsonElement visit : order.getAsJsonArray("orderServiceList")) {
                    if (visit.getAsJsonObject().get("schedule").getAsInt() != 3) {
                        visits.add(visit.deepCopy());
                    }
                }
                if (visits.size() > 0) {
                    row.add("orderServiceList", visits);
                }
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", Store.page(rows, call.intParam("p", 1), call.intParam("n", 10)));
        return BackendServer.ok(result);
    }

    private JsonObject setOut(Call call) throws BackendServer.Refused {
        JsonObject visit = visit(own(call), call, 0);
        if (visit.has("setoutTime") && !visit.get("setoutTime").isJsonNull()) {
            throw new BackendServer.Refused("您已经出门了");
        }
        visit.add("setoutTime", Store.time(System.currentTimeMillis()));
        return BackendServer.ok(null);
    }

    private JsonObject start(Call call) throws BackendServer.Refused {
        JsonObject order = own(call);
        JsonObject visit = visit(order, call, 0);
        if (!visit.has("setoutTime") || visit.get("setoutTime").isJsonNull()) {
            throw new BackendServer.Refused("请先点击马上出门");
        }
        visit.addProperty("schedule", 1);
        visit.add("startTime", Store.time(System.currentTimeMillis()));
        order.addProperty("schedule", 3);
        return BackendServer.ok(null);
    }

    /** Ends the visit in service; the next visit, if any, takes the time chosen as "appointmentTime". */
    private JsonObject fulfil(Call call) throws BackendServer.Refused {
        JsonObject order = own(call);
        JsonObject visit = visit(order, call, 1);
        JsonObject next = null;
        for (JsonElement other : order.getAsJsonArray("orderServiceList")) {
            if (next == null && other.getAsJsonObject().get("schedule").getAsInt() == 0) {
                next = other.getAsJsonObject();
            }
        }
        if (next != null && call.has("appointmentTime")) {
            try {
                JsonObject time = Store.time(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(call.param("appointmentTime")).getTime());
                next.add("appointmentTime", time);
                order.add("appointmentTime", time.deepCopy());
            } catch (ParseException e) {
                throw new BackendServer.Refused("预约时间格式错误");
            }
        }
        visit.addProperty("schedule", 3);
        visit.add("endTime", Store.time(System.currentTimeMillis()));
        order.addProperty("schedule", next == null ? 4 : 2);
        return BackendServer.ok(null);
    }

    private JsonObject order(Call call) throws BackendServer.Refused {
        JsonObject order = store.find("orders", "id", call.param("orderId"));
        if (order == null) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    /** The order of the request, which must be served by the nurse of the request. */
    private JsonObject own(Call call) throws BackendServer.Refused {
        JsonObject order = order(call);
        if (!Store.text(order, "nurseId", "").equals(call.nurse("id").get("id").getAsString())) {
            throw new BackendServer.Refused("这不是您的订单");
        }
        return order;
    }

    /** The visit "osId" of the order, which must be in the given visit schedule. */
    private static JsonObject visit(JsonObject order, Call call, int schedule) throws BackendServer.Refused {
        for (JsonElement visit : order.getAsJsonArray("orderServiceList")) {
            if (Store.text(visit.getAsJsonObject(), "id", "").equals(call.param("osId"))) {
                if (visit.getAsJsonObject().get("schedule").getAsInt() != schedule) {
                    throw new BackendServer.Refused("服务状态已改变，请刷新");
                }
                return visit.getAsJsonObject();
            }
        }
        throw new BackendServer.Refused("服务不存在");
    }

    /** By appointment time, newest first for the history. */
    private static List<JsonObject> sorted(List<JsonObject> orders, final boolean newestFirst) {
        Collections.sort(orders, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = Long.compare(Store.millis(a, "appointmentTime"), Store.millis(b, "appointmentTime"));
                return newestFirst ? -order : order;
            }
        });
        return orders;
    }
}
