/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class OrderApi {
    private final BackendServer server;

    OrderApi(BackendServer server) {
        this.server = server;
    }
}
