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
            default:
                return BackendServer.UNKNOWN;
        }
    }
}
