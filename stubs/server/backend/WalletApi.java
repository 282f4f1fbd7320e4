// Backend stand-in: the wallet part (income, withdrawals, angel coins, referrals, level).
package backend;

public class WalletApi implements BackendServer.Api {

    private final Store store;

    WalletApi(Store store) {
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
