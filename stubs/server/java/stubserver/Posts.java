// stubs/server: the stand-in for the app's backend. This file: the modes of jokes, poetry and video posts, and shared posts.
package stubserver;

/** Registers the modes of jokes, poetry and video posts, and shared posts in the mode tables. */
final class Posts {
    static void register(Requests requests, Store store) {
    }
}
