// Backend stand-in: the published services part.
package backend;

public class ServiceApi implements BackendServer.Api {

    private final Store store;

    ServiceApi(Store store) {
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
