// Stand-in for the backend's capital account, bank and freight costs.
package server;

final class MoneyApi {
    private MoneyApi() {
    }

    // Routes of the money area (capital account, bank, freight costs); added by that area's issue.
    static void register(StubServer s) {
    }
}
