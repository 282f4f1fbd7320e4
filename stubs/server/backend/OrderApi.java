// Backend stand-in: the home and orders part (grab, serve, history).
package backend;

public class OrderApi implements BackendServer.Api {

    private final Store store;

    OrderApi(Store store) {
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
