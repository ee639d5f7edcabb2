// stubs/server: the stand-in for the app's backend. This file: the modes of songs.
package stubserver;

/** Registers the modes of songs in the mode tables. */
final class Music {
    static void register(Requests requests, Store store) {
    }
}
