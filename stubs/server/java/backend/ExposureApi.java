/*
 * Part of the backend stand-in: the endpoints of one area of the app.
 */
package backend;

class ExposureApi {
    private final BackendServer server;

    ExposureApi(BackendServer server) {
        this.server = server;
    }
}
