// Stand-in for the backend's goods, quotes and subscribed routes.
package server;

final class GoodsApi {
    private GoodsApi() {
    }

    // Routes of the goods area (goods, quotes, subscribed routes); added by that area's issue.
    static void register(StubServer s) {
        // The region tree of the goods filter (also the stations' area pickers): key "0" holds the provinces,
        // each other key a parent id's children, rows {"m": name, "d": id}, id 0 = the whole parent area.
        s.route("app/address/step4.json", r -> r.data().map("regions").get("step4"));
    }
}
