// Backend stand-in: the settings part (my shares, privacy, logout, feedback).
package backend;

public class SettingApi implements BackendServer.Api {

    private final Store store;

    SettingApi(Store store) {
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
