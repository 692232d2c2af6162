// Stand-in for the backend's orders.
package server;

final class OrderApi {
    private OrderApi() {
    }

    // Routes of the orders area (order lists, detail, photos, evaluation, contract, stop-transport); added by that area's issue.
    static void register(StubServer s) {
    }
}
