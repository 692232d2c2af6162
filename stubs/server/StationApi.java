// Stand-in for the backend's stations and fuel card.
package server;

final class StationApi {
    private StationApi() {
    }

    // Routes of the stations area (gas and tyre stations, buying, fuel card); added by that area's issue.
    static void register(StubServer s) {
    }
}
