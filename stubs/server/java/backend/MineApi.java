/*
 * Part of the backend stand-in: the "me" area: real-name verification, merchant registration, service contact.
 */
package backend;

class MineApi {
    private final BackendServer server;

    MineApi(BackendServer server) {
        this.server = server;
    }
}
