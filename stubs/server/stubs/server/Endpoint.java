// Server stand-in (test side): one answer of the app-store server stand-in, see StandInServer.
package stubs.server;

/**
 * Answers the requests routed to it. It reads the request from the call, reads or changes the
 * store, and sends exactly one answer through the call.
 */
public interface Endpoint {

    void serve(Call call, Store store) throws Exception;
}
