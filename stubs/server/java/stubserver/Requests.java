// stubs/server: the stand-in for the app's backend. This file: the one-shot requests (one request,
// one reply ending in ΰ) of the accounts port (ServerQuery), the requests port (ServerRequest and
// ServerCallbackRequest) and the port-requests port (PortRequestCallback).
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Mode tables: a reply for each mode, computed from the store. Unknown modes get an empty reply. */
final class Requests {
    static final String A = "α", B = "β", D = "δ";
    /** Rows in one page of an item list (53B–53E) and of a comment list (53F). */
    static final int ITEM_ROWS = 3, COMMENT_ROWS = 5;

    /** A request split on α. field(i) is trimmed, and "" when missing. */
    record Request(String[] fields) {
        static Request parse(String text) {
            return new Request(text.split(A, -1));
        }

        String field(int i) {
            return i < fields.length ? fields[i].strip() : "";
        }

        /** Field i untrimmed (bodies keep their spacing), "" when missing. */
        String raw(int i) {
            return i < fields.length ? fields[i] : "";
        }

        String mode() {
            return field(0);
        }

        /** Fields from..end joined back with α. */
        String rest(int from) {
            return from < fields.length ? String.join(A, Arrays.asList(fields).subList(from, fields.length)) : "";
        }
    }

    /** A mode's handler. me is the logged-in account (null on the accounts port and for open modes). */
    interface Mode {
        String reply(Request r, Store.Account me);
    }

    /** Modes of the requests port answered without a valid login. */
    private static final Set<String> OPEN = Set.of("ERROR");
    private static final String SERIAL_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Mode> accountModes = new HashMap<>();
    final Map<String, Mode> requestModes = new HashMap<>();
    final Map<String, Mode> portModes = new HashMap<>();

    Requests(Store store) {
        this.store = store;
        accountModes.put("15", this::checkName);
        accountModes.put("34", this::register);
        accountModes.put("16", this::activate);
        accountModes.put("43", this::changePassword);
        accountModes.put("40", this::forgotPassword);

        requestModes.put("39", this::unreadCount);
        requestModes.put("53T", this::videoKey);
        requestModes.put("53G", this::flags);
        requestModes.put("ERROR", this::crashReport);
        requestModes.put("35", this::postMessage);

        requestModes.put("53A", this::itemFilters);
        requestModes.put("53E", this::latestItems);
        requestModes.put("53B", (r, me) -> itemPage(r, i -> i.approved && has(i.publisher, r.field(3))));
        requestModes.put("53C", (r, me) -> itemPage(r, i -> i.approved && has(i.author, r.field(3))));
        requestModes.put("53D", (r, me) -> itemPage(r, i -> i.approved
                && (has(i.title, r.field(3)) || has(i.author, r.field(3)) || has(i.publisher, r.field(3)))));
        requestModes.put("52", this::itemPageHtml);
        requestModes.put("54A", this::linkedItem);
        requestModes.put("34A", this::profile);
        requestModes.put("53F", this::commentPage);
        requestModes.put("65", this::newComment);
        requestModes.put("66", this::judgeComment);
        requestModes.put("61E", this::judgeItem);

        Albums.register(this, store);
        Posts.register(this, store);
        Media.register(this, store);
        Music.register(this, store);
    }

    // ---- dispatch, one method per port ----

    /** Accounts port: `mode α user α pass`, no login. */
    String account(String text) {
        Request r = Request.parse(text);
        Mode m = accountModes.get(r.mode());
        synchronized (store) {
            return m == null ? "" : m.reply(r, null);
        }
    }

    /** Requests port: `mode α user α pass β chatServer β forumServer α p2 α p3`. */
    String request(String text) {
        Request r = Request.parse(text);
        Mode m = requestModes.get(r.mode());
        synchronized (store) {
            Store.Account me = store.login(r.field(1), r.raw(2).split(B, -1)[0].strip());
            if (m == null || (me == null && !OPEN.contains(r.mode()))) return "";
            return m.reply(r, me);
        }
    }

    /** Port-requests port: `mode α user α pass α chatServer α forumServer α keyboardLang α msg`. */
    String portRequest(String text) {
        Request r = Request.parse(text);
        Mode m = portModes.get(r.mode());
        synchronized (store) {
            Store.Account me = store.login(r.field(1), r.field(2));
            return m == null || me == null ? "" : m.reply(r, me);
        }
    }

    // ---- accounts port (2010) ----

    /** 3 to 12 characters, no digits, no spaces. */
    static boolean validName(String name) {
        return name.length() >= 3 && name.length() <= 12
                && name.codePoints().noneMatch(c -> Character.isDigit(c) || Character.isWhitespace(c));
    }

    /** 15: `15 α name α N` → "0" free, "1" taken, "2" invalid. */
    private String checkName(Request r, Store.Account me) {
        String name = r.field(1);
        if (!validName(name)) return "2";
        return store.account(name) == null ? "0" : "1";
    }

    /** 34: [3] name, [4] password, [5] e-mail, [6..] device → "1" registered (serial mailed), "2", "3", "0". */
    private String register(Request r, Store.Account me) {
        String name = r.field(3), password = r.field(4), email = r.field(5);
        if (store.account(name) != null) return "2";
        if (store.accountByEmail(email) != null) return "3";
        if (!validName(name) || password.isEmpty() || !email.contains("@")) return "0";
        StringBuilder serial = new StringBuilder();
        for (int i = 0; i < 8; i++) serial.append(SERIAL_CHARS.charAt(random.nextInt(SERIAL_CHARS.length())));
        Store.Account a = new Store.Account(name, password, email, false, serial.toString(), "", "NNNNNNNN", "");
        a.device = r.rest(6);
        store.addAccount(a);
        store.mail(email, "اردولنک رجسٹریشن",
                "نام: " + name + "\nایکٹیویشن سیریل نمبر: " + serial + "\nSerial: " + serial);
        return "1";
    }

    /** 16: [3] name, [4] password, [5] serial → "Y" activated (master key = serial), else "N". */
    private String activate(Request r, Store.Account me) {
        Store.Account a = store.account(r.field(3));
        if (a == null || !a.password.equals(r.field(4)) || a.serial.isEmpty() || !a.serial.equals(r.field(5)))
            return "N";
        a.active = true;
        a.master = a.serial;
        a.device = r.rest(6);
        return "Y";
    }

    /** 43: [3] name, [4] old password, [5] new password → "A" changed, "N" old password wrong. */
    private String changePassword(Request r, Store.Account me) {
        Store.Account a = store.account(r.field(3));
        if (a == null || !a.password.equals(r.field(4)) || r.field(5).isEmpty()) return "N";
        a.password = r.field(5);
        a.device = r.rest(6);
        return "A";
    }

    /** 40: [3] e-mail → "Y" name and password mailed, "N" unknown e-mail. */
    private String forgotPassword(Request r, Store.Account me) {
        Store.Account a = store.accountByEmail(r.field(3));
        if (a == null || r.field(3).isEmpty()) return "N";
        store.mail(a.email, "اردولنک پاسورڈ", "نام: " + a.name + "\nپاسورڈ: " + a.password);
        return "Y";
    }

    // ---- requests port (2011) ----

    /** 39: the number of unread messages in my inbox. */
    private String unreadCount(Request r, Store.Account me) {
        return String.valueOf(me.inbox.stream().filter(m -> !m.read).count());
    }

    /** 53T: the video API key; the client keeps the part before β. */
    private String videoKey(Request r, Store.Account me) {
        return store.settings.getOrDefault("videoKey", "") + B;
    }

    /** 53G: my flag string (8+ characters; [7] 'Y' = host). */
    private String flags(Request r, Store.Account me) {
        return me.flags();
    }

    /** ERROR: [3] stack trace, [4..] the other fields. Reply "1". */
    private String crashReport(Request r, Store.Account me) {
        store.errors.add(new Store.CrashReport(r.field(1), r.raw(3), r.rest(4)));
        return "1";
    }

    /** 35: [3] to, [7] sender, [8] subject, [9] body, [10] device → "1" stored, "0" unknown recipient. */
    private String postMessage(Request r, Store.Account me) {
        String to = r.field(3);
        if (store.account(to) == null) return "0";
        String from = r.field(7).isEmpty() ? me.name : r.field(7);
        store.deliver(to, from, r.field(8), r.raw(9), r.field(10), Store.now());
        return "1";
    }

    // ---- forum and library (requests port) ----

    /** The text with the reply separators (α β δ ΰ) replaced by spaces. */
    static String clean(String text) {
        return text.replaceAll("[αβδΰ]", " ");
    }

    /** True when the query is not blank and the text holds it, ignoring case. */
    static boolean has(String text, String query) {
        return !query.isBlank() && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** A page index field (0-based); 0 when missing or not a number. */
    private static int index(String field) {
        try {
            return Math.max(0, Integer.parseInt(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int pages(int rows, int perPage) {
        return (rows + perPage - 1) / perPage;
    }

    /** 53A: `pages δ publishers (β) δ authors (β)` of the approved items; pages at least 1. */
    private String itemFilters(Request r, Store.Account me) {
        Set<String> publishers = new LinkedHashSet<>(), authors = new LinkedHashSet<>();
        int count = 0;
        for (Store.Item i : store.items.values()) {
            if (!i.approved) continue;
            count++;
            if (!i.publisher.isBlank()) publishers.add(clean(i.publisher));
            if (!i.author.isBlank()) authors.add(clean(i.author));
        }
        return Math.max(1, pages(count, ITEM_ROWS)) + D
                + (publishers.isEmpty() ? " " : String.join(B, publishers)) + D
                + (authors.isEmpty() ? " " : String.join(B, authors));
    }

    /** 53E: [4] page, [6] the kind ("0" books, "1" articles), or "Y": the items waiting for a host. */
    private String latestItems(Request r, Store.Account me) {
        if (r.field(6).equals("Y"))
            return me.host() ? itemPage(r, i -> !i.approved) : "";
        return itemPage(r, i -> i.approved && i.kind.equals(r.field(6)));
    }

    /**
     * One page ([4], 0-based) of the matching items, newest first: `pages δ row β row ...`, row =
     * `id α date α title α pages α views α approved comments`. Pages is given on page 0 and when
     * [5] is "Y" ("0" otherwise). "" (no record) when the page is empty.
     */
    private String itemPage(Request r, Predicate<Store.Item> which) {
        List<Store.Item> found = new ArrayList<>();
        for (Store.Item i : store.items.values())
            if (which.test(i)) found.add(i);
        found.sort(Comparator.comparing((Store.Item i) -> i.date).reversed());
        int page = index(r.field(4));
        if (page * ITEM_ROWS >= found.size()) return "";
        List<String> rows = new ArrayList<>();
        for (Store.Item i : found.subList(page * ITEM_ROWS, Math.min(found.size(), (page + 1) * ITEM_ROWS))) {
            long comments = store.comments.stream().filter(c -> c.approved && c.itemId.equals(i.id)).count();
            rows.add(String.join(A, i.id, i.date, clean(i.title), String.valueOf(i.pages.size()),
                    String.valueOf(i.views), String.valueOf(comments)));
        }
        return (page == 0 || r.field(5).equals("Y") ? pages(found.size(), ITEM_ROWS) : 0) + D + String.join(B, rows);
    }

    /** An approved item, or a waiting one for a host; null otherwise. */
    private Store.Item visible(String id, Store.Account me) {
        Store.Item i = store.items.get(id);
        return i != null && (i.approved || me.host()) ? i : null;
    }

    /** 52: [3] item id, [4] page ("0001") → the page's HTML; "" when there is no such page. Page 1 counts a view. */
    private String itemPageHtml(Request r, Store.Account me) {
        Store.Item i = visible(r.field(3), me);
        int page = index(r.field(4));
        if (i == null || page < 1 || page > i.pages.size()) return "";
        if (page == 1 && i.approved) i.views++;
        return clean(i.pages.get(page - 1));
    }

    /** 54A: [3] item id → `Y α id α 0001 α title α pages` (what OneBook opens); "" for no approved item. */
    private String linkedItem(Request r, Store.Account me) {
        Store.Item i = store.items.get(r.field(3));
        if (i == null || !i.approved) return "";
        return String.join(A, "Y", i.id, "0001", clean(i.title), String.valueOf(i.pages.size()));
    }

    /**
     * 34A: [3] a chat user's name. Their profile is the first approved book they wrote:
     * `Y α name α G α id α 0001 α title α pages`; "M" (under construction) when they have none.
     */
    private String profile(Request r, Store.Account me) {
        for (Store.Item i : store.items.values())
            if (i.approved && i.kind.equals("0") && i.author.equals(r.field(3)))
                return String.join(A, "Y", r.field(3), "G", i.id, "0001", clean(i.title), String.valueOf(i.pages.size()));
        return String.join(A, "M", r.field(3), " ", " ");
    }

    /**
     * 53F: [3] item id, [4] page; [6] "Y": every comment waiting for a moderator, oldest first,
     * else the item's approved comments, newest first. `pages δ rec β rec ...`, rec =
     * `comment id α user (city) α body \n date` (the waiting ones name the item too); "0" when none.
     */
    private String commentPage(Request r, Store.Account me) {
        boolean queue = r.field(6).equals("Y");
        if (queue && !me.moderator()) return "0";
        List<Store.Comment> found = new ArrayList<>();
        for (Store.Comment c : store.comments)
            if (queue ? !c.approved : c.approved && c.itemId.equals(r.field(3))) found.add(c);
        if (!queue) found.sort(Comparator.comparing((Store.Comment c) -> c.date).reversed());
        int page = index(r.field(4));
        if (page * COMMENT_ROWS >= found.size()) return "0";
        List<String> recs = new ArrayList<>();
        for (Store.Comment c : found.subList(page * COMMENT_ROWS, Math.min(found.size(), (page + 1) * COMMENT_ROWS))) {
            String title = c.user + " (" + c.city + ")";
            if (queue) title += " : " + store.items.get(c.itemId).title;
            recs.add(c.id + A + clean(title) + A + clean(c.body) + "\n" + c.date);
        }
        return pages(found.size(), COMMENT_ROWS) + D + String.join(B, recs);
    }

    /** 65: [3] item id, [5] city, [6] body → "1": kept for a moderator; "0": no such item. */
    private String newComment(Request r, Store.Account me) {
        Store.Item i = store.items.get(r.field(3));
        String body = r.raw(6).strip();
        if (i == null || !i.approved) return "0";
        if (body.isEmpty()) return "9";
        store.addComment(i.id, me.name, r.field(5), body, Store.now());
        return "1";
    }

    /** 66: [3] comment id, [4] "Y" accept or "D" reject (removed) → "Y" done, "N" refused or unknown. */
    private String judgeComment(Request r, Store.Account me) {
        Store.Comment c = store.comments.stream()
                .filter(x -> String.valueOf(x.id).equals(r.field(3))).findFirst().orElse(null);
        if (c == null || !me.moderator()) return "N";
        if (r.field(4).equals("Y")) c.approved = true;
        else if (r.field(4).equals("D")) store.comments.remove(c);
        else return "N";
        return "Y";
    }

    /** 61E: [3] item id, [4] "قبول" accept or "مسترد" reject (removed, with its comments) → "Y", or "N". */
    private String judgeItem(Request r, Store.Account me) {
        Store.Item i = store.items.get(r.field(3));
        if (i == null || !me.host()) return "N";
        if (r.field(4).equals("قبول")) {
            i.approved = true;
        } else if (r.field(4).equals("مسترد")) {
            store.items.remove(i.id);
            store.comments.removeIf(c -> c.itemId.equals(i.id));
        } else {
            return "N";
        }
        return "Y";
    }
}
