// Stand-in for the backend's fleet.
package server;

final class FleetApi {
    private FleetApi() {
    }

    // Routes of the fleet area (own drivers, hired fleets, invitations, history); added by that area's issue.
    static void register(StubServer s) {
    }
}
