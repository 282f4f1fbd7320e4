// Backend stand-in: the service trail part.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A visit is an element of an order's "orderServiceList" (its "id" is the app's osId). The track id of the
 * visit is kept on it as "trackId"; the uploaded points go to the "servicePoints" list with their type
 * (1 going out, 2 service started, 3 service ended).
 */
public class TrackApi implements BackendServer.Api {

    private final Store store;

    TrackApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "order/setTrackId.json":
                visit(call.param("orderServiceId")).addProperty("trackId", call.param("trackId"));
                return BackendServer.ok(null);
            case "order/service/spot/collection.json":
                JsonObject point = new JsonObject();
                point.addProperty("orderServiceId", visit(call.param("orderServiceId")).get("id").getAsString());
                point.addProperty("type", call.param("type"));
                point.addProperty("lon", call.param("lon"));
                point.addProperty("lat", call.param("lat"));
                store.add("servicePoints", point);
                return BackendServer.ok(null);
            default:
                return BackendServer.UNKNOWN;
        }
    }

    /** The visit with that id in any order, or refused. */
    private JsonObject visit(String id) throws BackendServer.Refused {
        for (JsonElement order : store.list("orders")) {
            JsonElement visits = order.getAsJsonObject().get("orderServiceList");
            if (visits != null && visits.isJsonArray()) {
                for (JsonElement visit : visits.getAsJsonArray()) {
                    JsonElement visitId = visit.getAsJsonObject().get("id");
                    if (visitId != null && !visitId.isJsonNull() && visitId.getAsString().equals(id)) {
                        return visit.getAsJsonObject();
                    }
                }
            }
        }
        throw new BackendServer.Refused("没有该服务记录");
    }
}
