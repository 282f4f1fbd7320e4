// Backend stand-in: the service trail part.
package backend;

public class TrackApi implements BackendServer.Api {

    private final Store store;

    TrackApi(Store store) {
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
