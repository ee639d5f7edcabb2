// stubs/server: the stand-in for the app's backend. This file: the modes of jokes, poetry and video posts, and shared posts.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Posts of the three sections (Jokes.java, share.java; extra of every request is the section).
 * Lists (53M pages, 53P search, 53O by a title word) answer `[pages δ] row α row ...`, row =
 * `id β poster β city β title β media URL β text β likes β date`, newest first, "" when empty;
 * the page count comes when field [5] is "Y". 53Q gives the titles as autocomplete words (β),
 * 53N counts a like once per user ("Y", else "N"), 53R publishes a post ("Y", "N" when refused),
 * 53S hands out an upload slot `file β host β user β password β folder β port` on the FTP server
 * StubServer runs; a file uploaded there and named in 53R is then served over HTTP as the post's
 * picture. The poster's profile (34A) is Requests' own.
 */
final class Posts {
    static final String A = "α", B = "β", D = "δ";
    static final List<String> SECTIONS = List.of("لطیفے", "شاعری", "ویڈیو");
    /** Rows in one page of a list. */
    static final int ROWS = 3;
    /** The FTP folder uploads go to, under StubServer.FTP_HOME, and their HTTP path and host. */
    static final String FOLDER = "jokes", WEB = "http://media-host.example";

    /** One post; media is "" (text only) or a picture's or a YouTube thumbnail's URL. */
    static final class Post {
        final String id, section, poster, city, title, media, text, date;
        final Set<String> likes = new LinkedHashSet<>();

        Post(String id, String section, String poster, String city, String title, String media, String text,
                String date) {
            this.id = id;
            this.section = section;
            this.poster = poster;
            this.city = city;
            this.title = title;
            this.media = media;
            this.text = text;
            this.date = date;
        }
    }

    private final Store store;
    private final List<Post> posts = new ArrayList<>();
    /** Upload slots handed out by 53S: file base name → the user it was given to. */
    private final Map<String, String> slots = new HashMap<>();
    private int nextId = 1;

    private Posts(Store store) {
        this.store = store;
    }

    static void register(Requests requests, Store store) {
        Posts p = new Posts(store);
        p.load();
        requests.requestModes.put("53Q", p::words);
        requests.requestModes.put("53M", (r, me) -> p.list(r, r.field(3), x -> true));
        requests.requestModes.put("53P", (r, me) -> p.list(r, r.field(4), x -> Requests.has(x.text, r.field(3))
                || Requests.has(x.title, r.field(3)) || Requests.has(x.poster, r.field(3)) || Requests.has(x.city, r.field(3))));
        requests.requestModes.put("53O", (r, me) -> p.list(r, r.field(4), x -> x.title.equals(r.field(3))));
        requests.requestModes.put("53N", p::like);
        requests.requestModes.put("53R", p::post);
        requests.requestModes.put("53S", p::slot);
    }

    /** Seed records `post | id | section | poster | city | title | media | text | date | likers`. */
    private void load() {
        for (String[] f : store.records.getOrDefault("post", List.of())) {
            if (f.length != 10) throw new IllegalArgumentException("post needs 10 fields, has " + f.length);
            if (!SECTIONS.contains(f[2])) throw new IllegalArgumentException("post " + f[1] + ": no section " + f[2]);
            String media = f[6];
            if (media.startsWith("/")) {
                store.files.put(media, new Store.WebFile("image/png", Store.png(40, 30, f[1].hashCode() * 0x2f6b1d)));
                media = WEB + media;
            }
            Post p = new Post(f[1], f[2], f[3], f[4], f[5], media, f[7], f[8]);
            if (!f[9].isEmpty()) p.likes.addAll(List.of(f[9].split("\\s*,\\s*")));
            posts.add(p);
            nextId = Math.max(nextId, Integer.parseInt(f[1]) + 1);
        }
        try {
            Files.createDirectories(StubServer.FTP_HOME.resolve(FOLDER));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The section's posts matching, newest first. */
    private List<Post> section(Requests.Request r, Predicate<Post> which) {
        List<Post> found = new ArrayList<>();
        for (Post p : posts)
            if (p.section.equals(r.field(6)) && which.test(p)) found.add(p);
        found.sort(Comparator.comparing((Post p) -> p.date).thenComparing(p -> Integer.parseInt(p.id)).reversed());
        return found;
    }

    /** 53Q: the titles of the section's posts (β), newest first. */
    private String words(Requests.Request r, Store.Account me) {
        Set<String> words = new LinkedHashSet<>();
        for (Post p : section(r, p -> !p.title.isBlank())) words.add(Requests.clean(p.title));
        return String.join(B, words);
    }

    /** A page (0-based) of the matching posts; [5] "Y" puts the page count first. */
    private String list(Requests.Request r, String pageField, Predicate<Post> which) {
        List<Post> found = section(r, which);
        int page;
        try {
            page = Math.max(0, Integer.parseInt(pageField));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page * ROWS >= found.size()) return "";
        List<String> rows = new ArrayList<>();
        for (Post p : found.subList(page * ROWS, Math.min(found.size(), (page + 1) * ROWS)))
            rows.add(String.join(B, p.id, p.poster, Requests.clean(p.city), Requests.clean(p.title), p.media,
                    Requests.clean(p.text), p.likes.size() + " پسند", p.date));
        String list = String.join(A, rows);
        return r.field(5).equals("Y") ? (found.size() + ROWS - 1) / ROWS + D + list : list;
    }

    /** 53N: [3] post id → "Y" my first like of it, "N" liked before (or no such post). */
    private String like(Requests.Request r, Store.Account me) {
        for (Post p : posts)
            if (p.id.equals(r.field(3))) return p.likes.add(me.name) ? "Y" : "N";
        return "N";
    }

    /**
     * 53R: [3] city, [4] text, [5] media ("N" or "" none, a URL, or the file of my upload slot),
     * [6] section → "Y" published, "N" without a city, without text or media, or for a file never
     * uploaded.
     */
    private String post(Requests.Request r, Store.Account me) {
        String media = r.field(5).equals("N") ? "" : r.field(5);
        String text = r.raw(4).strip();
        if (!SECTIONS.contains(r.field(6)) || r.field(3).isEmpty() || (text.isEmpty() && media.isEmpty())) return "N";
        if (!media.isEmpty() && !media.startsWith("http")) {
            Path file = StubServer.FTP_HOME.resolve(FOLDER).resolve(media).normalize();
            int dot = media.lastIndexOf('.');
            if (!me.name.equals(slots.get(dot < 0 ? media : media.substring(0, dot))) || !Files.isRegularFile(file)) return "N";
            byte[] bytes;
            String type;
            try {
                bytes = Files.readAllBytes(file);
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                return "N";
            }
            store.files.put("/" + FOLDER + "/" + media, new Store.WebFile(type == null ? "application/octet-stream" : type, bytes));
            media = WEB + "/" + FOLDER + "/" + media;
        }
        posts.add(new Post(String.valueOf(nextId++), r.field(6), me.name, r.field(3), "", media, text, Store.now()));
        return "Y";
    }

    /** 53S: an upload slot for my picture: `file β host β user β password β folder β port`. */
    private String slot(Requests.Request r, Store.Account me) {
        String file = String.format("JOKE%04d", slots.size() + 1);
        slots.put(file, me.name);
        return String.join(B, file, StubServer.HOST, StubServer.FTP_USER, StubServer.FTP_PASSWORD, "/" + FOLDER,
                String.valueOf(StubServer.FTP));
    }
}
