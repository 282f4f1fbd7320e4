// Backend stand-in: the me part (personal data, messages, schedule, visit addresses, cities, the address geocoders).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The nurse's own data lives in her "nurses" record; "pushLogs" are her system messages (state 1 unread),
 * "workTimes" her bookable hours one record a day (h8..h21: 0 takes orders, 1 takes none, 2 booked), seeded
 * ones given by "day" (offset from the first look). "addresses" are visit addresses (at most two, one default),
 * "cities" the city list and "places" the geocoder's place table (Amap's REST geocoder and reverse geocoder
 * answer from it).
 */
public class PersonalApi implements BackendServer.Api {

    private static final int DAYS = 7;
    private static final int MAX_ADDRESSES = 2;
    private final Store store;
    private final WalletApi wallet;

    PersonalApi(Store store, WalletApi wallet) {
        this.store = store;
        this.wallet = wallet;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "user/getPersonalCenter.json":
                return personalCenter(call.nurse("nurseId"));
            case "user/getUserDetail.json":
                return userDetail(call.nurse("userId"));
            case "user/updateUserInfo.json":
                if (!call.has("headPicture")) {
                    throw new BackendServer.Refused("头像不能为空");
                }
                call.nurse("id").addProperty("headPicture", call.param("headPicture"));
                return envelopeMsg("修改成功");
            case "push/log/pushLogList.json":
                return pushLogs(call);
            case "push/log/signToRead.json":
                found("pushLogs", call.param("id"), "消息不存在").addProperty("state", 0);
                return BackendServer.ok(null);
            case "worktime/findNurseWorkTime.json":
                return workTimes(call.nurse("userId"));
            case "worktime/updateNurseWorkTime.json":
                return updateWorkTime(call);
            case "nurse/exitAddressList.json":
                return BackendServer.ok(Store.page(store.where("addresses", "nurseId",
                        call.nurse("userId").get("id").getAsString()), 1, Integer.MAX_VALUE));
            case "nurse/addExitAddress.json":
                return addAddress(call);
            case "nurse/editExitAddress.json":
                return editAddress(call);
            case "nurse/deleteExitAddress.json":
                return deleteAddress(call);
            case "user/updateReceiveAddress.json":
                makeDefault(address(call.nurse("creatorId"), call.param("id")));
                return BackendServer.ok(null);
            case "city/cityListAll.json":
                return cities();
            // Neither geocoder path looks at a key parameter, so any request is answered here;
            // Amap's web service refuses requests that lack a valid key.
            case "v3/geocode/geo":
                return geocode(call.param("address"), call.param("city"));
            case "v3/geocode/regeo":
                return regeocode(call.param("location"));
            default:
                return BackendServer.UNKNOWN;
        }
    }

    private static JsonObject envelopeMsg(String msg) {
        return BackendServer.envelope(1, msg, null);
    }

    private JsonObject found(String list, String id, String missing) throws BackendServer.Refused {
        JsonObject record = store.find(list, "id", id);
        if (record == null) {
            throw new BackendServer.Refused(missing);
        }
        return record;
    }

    /** One row: the nurse's picture, certification, stats; the order count from "orders"; balances and level from the wallet's ledgers. */
    private JsonObject personalCenter(JsonObject nurse) {
        String id = nurse.get("id").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("url", Store.text(nurse, "headPicture", ""));
        row.addProperty("status", nurse.getAsJsonObject("nurse").get("status").getAsInt());
        row.addProperty("praiseRate", Store.text(nurse, "hpl", "0"));
        row.addProperty("rePurchaseRate", Store.text(nurse, "rePurchaseRate", "0"));
        row.addProperty("orderNumber", store.where("orders", "nurseId", id).size());
        row.addProperty("fans", Integer.parseInt(Store.text(nurse, "fans", "0")));
        row.addProperty("userName", Store.text(nurse, "name", ""));
        row.addProperty("hospital", Store.text(nurse, "hospital", ""));
        wallet.figures(id, row);
        JsonArray result = new JsonArray();
        result.add(row);
        return BackendServer.ok(result);
    }

    /** The nurse's own fields, with her registration data under "nurse" (the login phone as creatorName). */
    private JsonObject userDetail(JsonObject nurse) {
        JsonObject result = new JsonObject();
        result.addProperty("headPicture", Store.text(nurse, "headPicture", ""));
        result.addProperty("name", Store.text(nurse, "name", ""));
        result.addProperty("sex", Integer.parseInt(Store.text(nurse, "sex", "1")));
        result.addProperty("address", Store.text(nurse, "address", ""));
        JsonObject registration = nurse.getAsJsonObject("nurse").deepCopy();
        registration.addProperty("creatorId", nurse.get("id").getAsString());
        registration.addProperty("creatorName", Store.text(nurse, "phone", ""));
        registration.addProperty("hospital", Store.text(nurse, "hospital", ""));
        registration.addProperty("sfz", Store.text(nurse, "sfz", ""));
        registration.addProperty("departmentName", Store.text(nurse, "departmentName", ""));
        result.add("nurse", registration);
        return BackendServer.ok(result);
    }

    /** The nurse's messages for the terminal, newest first, paged by p/n when sent. */
    private JsonObject pushLogs(Call call) throws BackendServer.Refused {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : store.where("pushLogs", "userId", call.nurse("userId").get("id").getAsString())) {
            if (!call.has("terminal") || call.param("terminal").equals(Store.text(log, "terminal", "1"))) {
                logs.add(log);
            }
        }
        return BackendServer.ok(Store.page(Store.newestFirst(logs, "createTime"), call.intParam("p", 1), call.intParam("n", Integer.MAX_VALUE)));
    }

    /** The coming days from today, each day's record made when missing (a seeded "day" takes its date). */
    private JsonObject workTimes(JsonObject nurse) {
        String id = nurse.get("id").getAsString();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JsonArray result = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            JsonObject record = null;
            for (JsonObject own : store.where("workTimes", "userid", id)) {
                if (own.has("date") ? own.get("date").getAsString().equals(date.format(day.getTime()))
                        : own.has("day") && own.get("day").getAsInt() == i) {
                    record = own;
                    break;
                }
            }
            if (record == null) {
                record = new JsonObject();
                record.addProperty("userid", id);
                for (int h = 8; h <= 21; h++) {
                    record.addProperty("h" + h, 1);
                }
                store.add("workTimes", record);
            }
            record.remove("day");
            record.addProperty("date", date.format(day.getTime()));
            record.addProperty("calendar", new SimpleDateFormat("MM-dd", Locale.CHINA).format(day.getTime()));
            record.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(day.getTime()));
            for (int h = 8; h <= 21; h++) {
                record.addProperty("w" + h, h + ":00");
            }
            result.add(record);
        }
        return BackendServer.ok(result);
    }

    /** Hours sent as 0 (take) or 1 (refuse) are kept; a booked hour (2) stays booked whatever is sent. */
    private JsonObject updateWorkTime(Call call) throws BackendServer.Refused {
        JsonObject record = found("workTimes", call.param("id"), "排班不存在");
        for (int h = 8; h <= 21; h++) {
            String value = call.param("h" + h);
            boolean booked = record.get("h" + h).getAsInt() == 2;
            if (!value.isEmpty() && !value.equals("0") && !value.equals("1") && !(booked && value.equals("2"))) {
                throw new BackendServer.Refused("接单状态错误");
            }
        }
        for (int h = 8; h <= 21; h++) {
            if (call.has("h" + h) && record.get("h" + h).getAsInt() != 2) {
                record.addProperty("h" + h, call.intParam("h" + h, 1));
            }
        }
        return BackendServer.ok(null);
    }

    private JsonObject address(JsonObject nurse, String id) throws BackendServer.Refused {
        JsonObject address = store.find("addresses", "id", id);
        if (address == null || !address.get("nurseId").getAsString().equals(nurse.get("id").getAsString())) {
            throw new BackendServer.Refused("地址不存在");
        }
        return address;
    }

    /** The address becomes the nurse's one default. */
    private void makeDefault(JsonObject address) {
        for (JsonObject own : store.where("addresses", "nurseId", address.get("nurseId").getAsString())) {
            own.addProperty("defaultAddress", own == address ? 1 : 0);
        }
    }

    private void fill(JsonObject address, Call call) throws BackendServer.Refused {
        if (!call.has("province") || !call.has("city") || !call.has("detailaddress")) {
            throw new BackendServer.Refused("请填写完整的地址");
        }
        for (String key : new String[]{"province", "city", "area", "detailaddress"}) {
            address.addProperty(key, call.param(key));
        }
        try {
            address.addProperty("lat", Double.parseDouble(call.param("lat")));
            address.addProperty("lon", Double.parseDouble(call.param("lon")));
        } catch (NumberFormatException e) {
            throw new BackendServer.Refused("地址坐标错误");
        }
        address.addProperty("defaultAddress", call.param("defaultAddress").equals("1") ? 1 : 0);
    }

    /** At most two addresses; the first one, or one sent as default, becomes the default. */
    private JsonObject addAddress(Call call) throws BackendServer.Refused {
        String nurseId = call.nurse("creatorId").get("id").getAsString();
        List<JsonObject> own = store.where("addresses", "nurseId", nurseId);
        if (own.size() >= MAX_ADDRESSES) {
            throw new BackendServer.Refused("最多只能添加" + MAX_ADDRESSES + "个上门地址");
        }
        JsonObject address = new JsonObject();
        address.addProperty("nurseId", nurseId);
        fill(address, call);
        store.add("addresses", address);
        if (own.isEmpty() || address.get("defaultAddress").getAsInt() == 1) {
            makeDefault(address);
        }
        return BackendServer.ok(null);
    }

    private JsonObject editAddress(Call call) throws BackendServer.Refused {
        JsonObject address = address(call.nurse("creatorId"), call.param("id"));
        fill(address, call);
        if (address.get("defaultAddress").getAsInt() == 1) {
            makeDefault(address);
        }
        return BackendServer.ok(null);
    }

    /** Deleting the default address makes the first one left the default. */
    private JsonObject deleteAddress(Call call) throws BackendServer.Refused {
        JsonObject address = address(call.nurse("userId"), call.param("id"));
        store.remove("addresses", address);
        List<JsonObject> left = store.where("addresses", "nurseId", address.get("nurseId").getAsString());
        if (address.get("defaultAddress").getAsInt() == 1 && !left.isEmpty()) {
            makeDefault(left.get(0));
        }
        return BackendServer.ok(null);
    }

    /** Not the envelope: an object of index letters, each the array of its cities {name, type ("1" hot)}. */
    private JsonObject cities() {
        TreeMap<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement element : store.list("cities")) {
            JsonObject city = element.getAsJsonObject();
            String letter = Store.text(city, "letter", "#");
            if (!byLetter.containsKey(letter)) {
                byLetter.put(letter, new JsonArray());
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", Store.text(city, "name", ""));
            item.addProperty("type", Store.text(city, "type", "0"));
            byLetter.get(letter).add(item);
        }
        JsonObject result = new JsonObject();
        for (String letter : byLetter.keySet()) {
            result.add(letter, byLetter.get(letter));
        }
        return result;
    }

    /**
     * Amap's geocoder answer {"status","info","count","geocodes"}: the places whose address holds the words
     * asked for, else those whose address the words hold, else the district the words name; only the places
     * of the city named, when one is (a code keeps them all).
     */
    private JsonObject geocode(String words, String within) {
        JsonObject answer = new JsonObject();
        String asked = words.replaceAll("\\s+", "");
        if (asked.isEmpty()) {
            answer.addProperty("status", "0");
            answer.addProperty("info", "INVALID_PARAMS");
            answer.addProperty("count", "0");
            return answer;
        }
        // Places come only from the stored "places" table, matched by substring. Amap geocodes any
        // structured address from its own map data.
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonElement element : store.list("places")) {
            // A city given as digits keeps every place here. Amap takes a citycode or adcode in
            // this parameter and limits the search to that city.
            if (within.matches("\\d*") || Store.text(element.getAsJsonObject(), "city", "").startsWith(within)) {
                candidates.add(element.getAsJsonObject());
            }
        }
        List<JsonObject> places = new ArrayList<>();
        for (int pass = 0; pass < 2 && places.isEmpty(); pass++) {
            for (JsonObject place : candidates) {
                String address = Store.text(place, "formatted_address", "");
                String street = address.substring(Store.text(place, "province", "").length());
                if (pass == 0 ? address.contains(asked)
                        : asked.contains(address) || !street.isEmpty() && asked.contains(street)) {
                    places.add(place);
                }
            }
        }
        for (int i = 0; i < candidates.size() && places.isEmpty(); i++) {
            JsonObject place = candidates.get(i);
            String province = Store.text(place, "province", "");
            String city = Store.text(place, "city", "");
            String name = Store.text(place, "district", "");
            if (!name.isEmpty() && asked.contains(name)) {
                JsonObject district = place.deepCopy();
                district.addProperty("formatted_address", province + (province.equals(city) ? "" : city) + name);
                district.addProperty("level", "区县");
                places.add(district);
            }
        }
        JsonArray geocodes = new JsonArray();
        for (JsonObject place : places) {
            JsonObject geocode = new JsonObject();
            // Each geocode here carries only these six keys. Amap's geocodes also carry others,
            // such as adcode and citycode.
            for (String key : new String[]{"formatted_address", "province", "city", "district", "location", "level"}) {
                geocode.addProperty(key, Store.text(place, key, ""));
            }
            geocodes.add(geocode);
        }
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.addProperty("count", String.valueOf(geocodes.size()));
        answer.add("geocodes", geocodes);
        return answer;
    }

    /**
     * Amap's reverse geocoder answer {"status","info","regeocode":{"formatted_address","addressComponent"}}:
     * the place nearest to location ("lng,lat").
     */
    private JsonObject regeocode(String location) {
        JsonObject answer = new JsonObject();
        String[] lngLat = location.split(",");
        JsonObject nearest = new JsonObject();
        try {
            double lng = Double.parseDouble(lngLat[0]);
            double lat = Double.parseDouble(lngLat[1]);
            double best = Double.MAX_VALUE;
            // The nearest stored place wins however far away it is, and an empty table leaves
            // every field empty. Amap answers from its own map data instead.
            for (JsonElement element : store.list("places")) {
                String[] at = Store.text(element.getAsJsonObject(), "location", "0,0").split(",");
                double dx = (Double.parseDouble(at[0]) - lng) * Math.cos(Math.toRadians(lat));
                double dy = Double.parseDouble(at[1]) - lat;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    nearest = element.getAsJsonObject();
                }
            }
        } catch (RuntimeException e) {
            answer.addProperty("status", "0");
            answer.addProperty("info", "INVALID_PARAMS");
            return answer;
        }
        // This addressComponent holds only province, city and district. Amap's also holds further
        // fields, such as adcode and township.
        JsonObject component = new JsonObject();
        for (String key : new String[]{"province", "city", "district"}) {
            component.addProperty(key, Store.text(nearest, key, ""));
        }
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", Store.text(nearest, "formatted_address", ""));
        regeocode.add("addressComponent", component);
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.add("regeocode", regeocode);
        return answer;
    }
}
