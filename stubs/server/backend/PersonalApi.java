// Backend stand-in: the me part (personal data, messages, schedule, visit addresses, cities, the address geocoder).
package backend;

public class PersonalApi implements BackendServer.Api {

    private final Store store;

    PersonalApi(Store store) {
        this.store = store;
    }

    @Override
    public Object answer(String path, Call call) throws BackendServer.Refused {
        switch (path) {
            case "nurse/exitAddressList.json":
                return BackendServer.ok(Store.page(store.where("addresses", "nurseId",
                        call.nurse("userId").get("id").getAsString()), 1, Integer.MAX_VALUE));
            default:
                return BackendServer.UNKNOWN;
        }
    }
}
