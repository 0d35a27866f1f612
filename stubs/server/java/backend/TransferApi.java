/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class TransferApi {
    private final BackendServer server;

    TransferApi(BackendServer server) {
        this.server = server;
    }
}
