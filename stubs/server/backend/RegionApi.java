// Backend stand-in: the head nurse's region part.
package backend;

public class RegionApi implements BackendServer.Api {

    private final Store store;

    RegionApi(Store store) {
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
