/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class MarketApi {
    private final BackendServer server;

    MarketApi(BackendServer server) {
        this.server = server;
    }
}
