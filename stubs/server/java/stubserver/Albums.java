// stubs/server: the stand-in for the app's backend. This file: the modes of photo albums and humsafar (the port-requests port).
package stubserver;

/** Registers the modes of photo albums and humsafar (the port-requests port) in the mode tables. */
final class Albums {
    static void register(Requests requests, Store store) {
    }
}
