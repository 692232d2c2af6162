// Stand-in for the backend's ETC, contracts, car sources, messages and feedback.
package server;

final class HomeApi {
    private HomeApi() {
    }

    // Routes of the home area (ETC, contracts, car sources, messages, feedback); added by that area's issue.
    static void register(StubServer s) {
    }
}
