/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class PurchaseApi {
    private final BackendServer server;

    PurchaseApi(BackendServer server) {
        this.server = server;
    }
}
