// Backend stand-in: the knowledge part (articles, comments, saved articles).
package backend;

public class KnowledgeApi implements BackendServer.Api {

    private final Store store;

    KnowledgeApi(Store store) {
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
