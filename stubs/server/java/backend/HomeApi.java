/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class HomeApi {
    private final BackendServer server;

    HomeApi(BackendServer server) {
        this.server = server;
    }
}
