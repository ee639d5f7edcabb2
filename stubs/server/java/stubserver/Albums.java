// stubs/server: the stand-in for the app's backend. This file: the modes of photo albums and humsafar (the port-requests port).
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Photo albums and humsafar on the port-requests port (PortRequestCallback: `mode α user α pass α
 * chatServer α forumServer α keyboardLang α msg...`, so the msg fields start at [6]).
 *
 * Every user has a main album ("000000": all their photos) and albums of their own. The owner of
 * an album grants a user authority over it (6): the user sees it at once under "shared with me"
 * and may allow (8 A) or deny (8 D) it; a denied grant shows only to the owner, as R. Either side
 * removes it (7). Errors are `NAMESSAGEβ<text>α`; a list with no records is "0".
 *
 * Pictures are served over HTTP at IMAGE_BASE + file + `α user α password α album`, only to a user
 * who may see that picture through that album (the owner through any of their albums); thumbnails
 * carry "T" after the file name's sixth character. As the HTTP server serves fixed paths, every
 * allowed path is registered in store.files again after each request of this port.
 */
final class Albums {
    static final String A = Requests.A, B = Requests.B;
    static final String IMAGE_BASE = "http://media-host.example/album/";
    static final String MAIN = "000000";
    /** Photos in one page of 13, 14 and 17. */
    static final int PAGE_ROWS = 6;
    static final String ALLOWED = "A", WAITING = "W", DENIED = "R";

    record Photo(String file, String owner, String caption, String date, byte[] image, byte[] thumb) {}

    static final class Album {
        final String id, owner, name, category;
        final List<String> files = new ArrayList<>();

        Album(String id, String owner, String name, String category) {
            this.id = id;
            this.owner = owner;
            this.name = name;
            this.category = category;
        }
    }

    static final class Share {
        final String albumId, user;
        String status;

        Share(String albumId, String user, String status) {
            this.albumId = albumId;
            this.user = user;
            this.status = status;
        }
    }

    private final Store store;
    private final Map<String, Photo> photos = new LinkedHashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final List<Share> shares = new ArrayList<>();
    /** Help HTML by key α keyboard language. */
    private final Map<String, String> help = new LinkedHashMap<>();
    /** The cover of an album without photos (AlbumFriend loads it from media-host.example/default.png). */
    private final byte[] defaultCover = Store.png(16, 12, 0x888888);
    /** The picture paths registered in store.files now. */
    private final Set<String> published = new HashSet<>();

    private Albums(Store store) {
        this.store = store;
    }

    static void register(Requests requests, Store store) {
        Albums a = new Albums(store);
        a.load();
        Map<String, Requests.Mode> modes = new LinkedHashMap<>();
        modes.put("0", a::help);
        modes.put("5", (r, me) -> r.field(6).equals("A") ? a.sharedWithMe(me)
                : r.field(6).equals("Y") ? a.authorities(me) : error("غلط درخواست"));
        modes.put("6", a::grant);
        modes.put("7", a::removeShare);
        modes.put("8", a::answer);
        modes.put("10", a::create);
        modes.put("11", (r, me) -> a.myAlbums(me));
        modes.put("12", a::delete);
        modes.put("13", a::mainPage);
        modes.put("14", a::albumPage);
        modes.put("15", (r, me) -> a.addOrRemove(r, me, true));
        modes.put("16", (r, me) -> a.addOrRemove(r, me, false));
        modes.put("17", a::viewPage);
        modes.forEach((mode, m) -> requests.portModes.put(mode, (r, me) -> {
            String reply = m.reply(r, me);
            a.publish();
            return reply;
        }));
        a.publish();
    }

    // ---- seed ----

    private List<String[]> records(String kind) {
        return store.records.getOrDefault(kind, List.of());
    }

    private void load() {
        for (String[] f : records("albumphoto")) {
            need(f, 5);
            if (!f[1].matches("\\w{6}")) throw new IllegalArgumentException("a photo id has 6 letters or digits");
            int colour = f[1].hashCode();
            photos.put(f[1] + ".png", new Photo(f[1] + ".png", account(f[2]).name, f[3], f[4], Store.png(64, 48, colour), Store.png(16, 12, colour)));
        }
        for (String[] f : records("photoalbum")) {
            need(f, 6);
            if (!f[1].matches("\\d{6}") || f[1].equals(MAIN)) throw new IllegalArgumentException("an album id has 6 digits, not 000000");
            Album album = new Album(f[1], account(f[2]).name, f[3], f[4]);
            for (String id : f[5].split("\\s+")) {
                if (id.isEmpty()) continue;
                Photo p = photos.get(id + ".png");
                if (p == null || !p.owner.equals(album.owner)) throw new IllegalArgumentException("no photo " + id + " of " + album.owner);
                album.files.add(p.file);
            }
            albums.put(album.id, album);
        }
        for (String[] f : records("albumshare")) {
            need(f, 4);
            if (!albums.containsKey(f[1])) throw new IllegalArgumentException("no album " + f[1]);
            shares.add(new Share(f[1], account(f[2]).name, f[3]));
        }
        for (String[] f : records("albumhelp")) {
            need(f, 4);
            help.put(f[1] + A + f[2], f[3]);
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count) throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
    }

    private Store.Account account(String name) {
        Store.Account a = store.account(name);
        if (a == null) throw new IllegalArgumentException("no account " + name);
        return a;
    }

    // ---- pictures over HTTP ----

    /** May user see the photo through this album? The owner may through the main album and any of theirs. */
    private boolean maySee(String user, Photo p, String albumId) {
        Album album = albums.get(albumId);
        if (p.owner.equals(user)) return albumId.equals(MAIN) || album != null && album.owner.equals(user);
        return album != null && album.files.contains(p.file) && mayView(user, album);
    }

    /** Registers, in store.files, the picture paths each user may fetch now, and only those. */
    private void publish() {
        published.forEach(store.files::remove);
        published.clear();
        Set<String> albumIds = new HashSet<>(albums.keySet());
        albumIds.add(MAIN);
        for (Store.Account a : store.accounts.values())
            for (Photo p : photos.values())
                for (String albumId : albumIds) {
                    if (!maySee(a.name, p, albumId)) continue;
                    String key = A + a.name + A + a.password + A + albumId;
                    put("/album/" + p.file + key, p.image);
                    put("/album/" + thumb(p.file) + key, p.thumb);
                }
        put("/default.png", defaultCover);
    }

    private void put(String path, byte[] image) {
        store.files.put(path, new Store.WebFile("image/png", image));
        published.add(path);
    }

    private static String thumb(String file) {
        return file.substring(0, 6) + "T" + file.substring(6);
    }

    // ---- modes ----

    static String error(String text) {
        return "NAMESSAGE" + B + text + A;
    }

    private static String list(String header, List<String> rows) {
        return rows.isEmpty() ? "0" : header + A + String.join(A, rows);
    }

    /** 0: [6] help key, [7] keyboard language → `H α html` (another language's when there is none in this one). */
    private String help(Requests.Request r, Store.Account me) {
        String html = help.get(r.field(6) + A + r.field(7));
        for (Map.Entry<String, String> e : help.entrySet())
            if (html == null && e.getKey().startsWith(r.field(6) + A)) html = e.getValue();
        return html == null ? error("مدد دستیاب نہیں") : "H" + A + Requests.clean(html);
    }

    /** A user's id: their place among the accounts, six digits. */
    private String userId(String name) {
        return String.format("%06d", new ArrayList<>(store.accounts.keySet()).indexOf(name) + 1);
    }

    private String userName(String id) {
        for (String name : store.accounts.keySet())
            if (userId(name).equals(id)) return name;
        return "";
    }

    private Share share(String albumId, String user) {
        for (Share s : shares)
            if (s.albumId.equals(albumId) && s.user.equals(user)) return s;
        return null;
    }

    private boolean mayView(String user, Album album) {
        Share s = share(album.id, user);
        return album.owner.equals(user) || s != null && !s.status.equals(DENIED);
    }

    /** 5 A: `A β base α ownerId β owner β albumId β album β photo count β cover file α ...`. */
    private String sharedWithMe(Store.Account me) {
        List<String> rows = new ArrayList<>();
        for (Share s : shares) {
            Album album = albums.get(s.albumId);
            if (!s.user.equals(me.name) || s.status.equals(DENIED)) continue;
            String cover = album.files.isEmpty() ? "" : album.files.get(0);
            rows.add(String.join(B, userId(album.owner), album.owner, album.id, album.name,
                    album.files.size() + " تصاویر", cover));
        }
        return list("A" + B + IMAGE_BASE, rows);
    }

    /**
     * 5 Y: `Y α userId β user β albumId β album β status α ...`: the users I granted my albums to
     * (G waiting for their answer, A allowed, R denied), then the grants to me (W to answer, A).
     */
    private String authorities(Store.Account me) {
        List<String> rows = new ArrayList<>();
        for (Share s : shares) {
            Album album = albums.get(s.albumId);
            if (album.owner.equals(me.name))
                rows.add(String.join(B, userId(s.user), s.user, album.id, album.name, label(s.status, true)));
        }
        for (Share s : shares) {
            Album album = albums.get(s.albumId);
            if (s.user.equals(me.name) && !s.status.equals(DENIED))
                rows.add(String.join(B, userId(album.owner), album.owner, album.id, album.name, label(s.status, false)));
        }
        return list("Y", rows);
    }

    private static String label(String status, boolean owner) {
        return switch (status) {
            case ALLOWED -> "A منظور";
            case DENIED -> "R نامنظور";
            default -> owner ? "G بھیجی گئی" : "W درخواست";
        };
    }

    /** My album with this id, or null. */
    private Album mine(Store.Account me, String id) {
        Album album = albums.get(id);
        return album != null && album.owner.equals(me.name) ? album : null;
    }

    /** 6: [6] my album's name, [7] a user → "Y": the user sees the album and may allow or deny it. */
    private String grant(Requests.Request r, Store.Account me) {
        Album album = null;
        for (Album a : albums.values())
            if (a.owner.equals(me.name) && a.name.equals(r.field(6))) album = a;
        String user = r.field(7);
        if (album == null) return error("البم نہیں ملی");
        if (store.account(user) == null || user.equals(me.name)) return error("یوزر نہیں ملا");
        if (share(album.id, user) != null) return error("یہ اتھارٹی پہلے سے موجود ہے");
        shares.add(new Share(album.id, user, WAITING));
        return "Y";
    }

    /** 7: [6] album id, [7] the other user's id → "Y": the grant is gone, for the owner or the user. */
    private String removeShare(Requests.Request r, Store.Account me) {
        Album album = albums.get(r.field(6));
        String other = userName(r.field(7));
        Share s = album == null ? null
                : album.owner.equals(me.name) ? share(album.id, other)
                : album.owner.equals(other) ? share(album.id, me.name) : null;
        if (s == null || !album.owner.equals(me.name) && s.status.equals(DENIED)) return error("اتھارٹی نہیں ملی");
        shares.remove(s);
        return "Y";
    }

    /** 8: [6] album id, [7] the owner's id, [8] A allow / D deny a grant waiting for my answer → "Y". */
    private String answer(Requests.Request r, Store.Account me) {
        Album album = albums.get(r.field(6));
        Share s = album == null || !album.owner.equals(userName(r.field(7))) ? null : share(album.id, me.name);
        String answer = r.field(8);
        if (s == null || !s.status.equals(WAITING) || !(answer.equals("A") || answer.equals("D")))
            return error("اتھارٹی نہیں ملی");
        s.status = answer.equals("A") ? ALLOWED : DENIED;
        return "Y";
    }

    /** 10: [6] name, [7] category ذاتی / عوامی → "Y". */
    private String create(Requests.Request r, Store.Account me) {
        String name = Requests.clean(r.field(6)).strip(), category = r.field(7);
        if (name.isEmpty() || !(category.equals("ذاتی") || category.equals("عوامی"))) return error("البم کا نام اور قسم لکھیں");
        for (Album a : albums.values())
            if (a.owner.equals(me.name) && a.name.equals(name)) return error("اس نام کی البم پہلے سے موجود ہے");
        int last = 0;
        for (String id : albums.keySet()) last = Math.max(last, Integer.parseInt(id));
        Album album = new Album(String.format("%06d", last + 1), me.name, name, category);
        albums.put(album.id, album);
        return "Y";
    }

    /** 11: `L α id β name β category α ...`. */
    private String myAlbums(Store.Account me) {
        List<String> rows = new ArrayList<>();
        for (Album a : albums.values())
            if (a.owner.equals(me.name)) rows.add(String.join(B, a.id, a.name, a.category));
        return list("L", rows);
    }

    /** 12: [6] my album's id → "Y": the album and its grants are gone (the photos stay in the main album). */
    private String delete(Requests.Request r, Store.Account me) {
        Album album = mine(me, r.field(6));
        if (album == null) return error("البم نہیں ملی");
        albums.remove(album.id);
        shares.removeIf(s -> s.albumId.equals(album.id));
        return "Y";
    }

    /**
     * Page [6] (0-based) of the files: `album β base β pages α file β caption β owner β size KB β
     * date α ...`; "0" when the page is empty.
     */
    private String page(Requests.Request r, String albumId, List<String> files) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(r.field(6)));
        } catch (NumberFormatException e) {
            page = 0;
        }
        List<String> rows = new ArrayList<>();
        for (int i = page * PAGE_ROWS; i < Math.min(files.size(), (page + 1) * PAGE_ROWS); i++) {
            Photo p = photos.get(files.get(i));
            rows.add(String.join(B, p.file, p.caption, p.owner, String.valueOf((p.image.length + 1023) / 1024), p.date));
        }
        return list(albumId + B + IMAGE_BASE + B + (files.size() + PAGE_ROWS - 1) / PAGE_ROWS, rows);
    }

    private List<String> mainAlbum(Store.Account me) {
        List<String> files = new ArrayList<>();
        for (Photo p : photos.values())
            if (p.owner.equals(me.name)) files.add(p.file);
        return files;
    }

    /** 13: [6] page, [7] "000000" or my album being filled → a page of my main album. */
    private String mainPage(Requests.Request r, Store.Account me) {
        if (!r.field(7).equals(MAIN) && mine(me, r.field(7)) == null) return error("البم نہیں ملی");
        return page(r, MAIN, mainAlbum(me));
    }

    /** 14: [6] page, [7] my album → a page of its photos. */
    private String albumPage(Requests.Request r, Store.Account me) {
        Album album = mine(me, r.field(7));
        return album == null ? error("البم نہیں ملی") : page(r, album.id, album.files);
    }

    /** 15 / 16: [6] my album, [7] a file of my main album → "Y": added to / removed from the album. */
    private String addOrRemove(Requests.Request r, Store.Account me, boolean add) {
        Album album = mine(me, r.field(6));
        String file = r.field(7);
        if (album == null || !mainAlbum(me).contains(file)) return error("تصویر نہیں ملی");
        if (add == album.files.contains(file)) return error(add ? "یہ تصویر پہلے سے البم میں ہے" : "یہ تصویر البم میں نہیں");
        if (add) album.files.add(file);
        else album.files.remove(file);
        return "Y";
    }

    /** 17: [6] page, [7] an album I own or was granted (not denied) → a page of its photos. */
    private String viewPage(Requests.Request r, Store.Account me) {
        Album album = albums.get(r.field(7));
        if (album == null || !mayView(me.name, album)) return error("آپ کو اس البم کی اجازت نہیں");
        return page(r, album.id, album.files);
    }
}
