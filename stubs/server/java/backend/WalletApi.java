/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class WalletApi {
    private final BackendServer server;

    WalletApi(BackendServer server) {
        this.server = server;
    }
}
