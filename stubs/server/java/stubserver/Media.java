// stubs/server: the stand-in for the app's backend. This file: the modes of news, messages (payghaam) and the Quran.
package stubserver;

/** Registers the modes of news, messages (payghaam) and the Quran in the mode tables. */
final class Media {
    static void register(Requests requests, Store store) {
    }
}
