// Stand-in for the backend's goods, quotes and subscribed routes.
package server;

final class GoodsApi {
    private GoodsApi() {
    }

    // Routes of the goods area (goods, quotes, subscribed routes); added by that area's issue.
    static void register(StubServer s) {
    }
}
