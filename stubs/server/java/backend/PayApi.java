/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class PayApi {
    private final BackendServer server;

    PayApi(BackendServer server) {
        this.server = server;
    }
}
