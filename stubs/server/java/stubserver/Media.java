// stubs/server: the stand-in for the app's backend. This file: the modes of news, messages (payghaam) and the Quran.
package stubserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * News (73A), the inbox (36E, 37, 38; 35 that fills it is in Requests) and the Quran (53J, 53K,
 * 53L), all on the requests port (ServerCallbackRequest: `mode α user α pass β chat β forum α
 * body α extra`, so body's fields start at [3]). Pictures, articles and the verses' audio are
 * served over HTTP at HOST.
 */
final class Media {
    static final String A = Requests.A, B = Requests.B, D = Requests.D;
    static final String HOST = "http://media-host.example";
    /** Messages in one inbox page. */
    static final int INBOX_ROWS = 3;
    /** Most verses a search returns. */
    static final int SEARCH_ROWS = 20;

    record News(String article, String picture) {}

    record Surah(int number, String name, String english, int verses) {}

    record Verse(int surah, int number, String arabic, String urdu, String english) {
        String audio() {
            return String.format("%03d%03d.wav", surah, number);
        }
    }

    private final Store store;
    private final List<News> news = new ArrayList<>();
    private final List<Surah> surahs = new ArrayList<>();
    private final List<Verse> verses = new ArrayList<>();
    private int pageSize = 10;
    private String audioPath = "/quran/";

    private Media(Store store) {
        this.store = store;
    }

    static void register(Requests requests, Store store) {
        Media m = new Media(store);
        m.load();
        requests.requestModes.put("73A", (r, me) -> m.news());
        requests.requestModes.put("36E", m::inbox);
        requests.requestModes.put("37", m::openMessage);
        requests.requestModes.put("38", m::deleteMessage);
        requests.requestModes.put("53J", (r, me) -> m.surahTable());
        requests.requestModes.put("53K", (r, me) -> m.verseRange(r.field(3)));
        requests.requestModes.put("53L", (r, me) -> m.search(r.field(3)));
    }

    /** Reads this area's seed records and puts the pictures, articles and audio in store.files. */
    private void load() {
        int shade = 0;
        for (String[] f : store.records.getOrDefault("news", List.of())) {
            need(f, 5);
            news.add(new News(f[1], f[2]));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + f[3] + "</title></head><body dir=\"rtl\"><h3>"
                    + f[3] + "</h3><p>" + f[4] + "</p></body></html>";
            store.files.put(f[1], new Store.WebFile("text/html", html.getBytes(StandardCharsets.UTF_8)));
            store.files.put(f[2], new Store.WebFile("image/png", Store.png(40, 30, 0x3060a0 + 0x202000 * shade++)));
        }
        for (String[] f : store.records.getOrDefault("quran", List.of())) {
            need(f, 3);
            pageSize = Integer.parseInt(f[1]);
            audioPath = f[2];
        }
        for (String[] f : store.records.getOrDefault("surah", List.of())) {
            need(f, 5);
            surahs.add(new Surah(Integer.parseInt(f[1]), f[2], f[3], Integer.parseInt(f[4])));
        }
        for (String[] f : store.records.getOrDefault("verse", List.of())) {
            need(f, 6);
            Verse v = new Verse(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4], f[5]);
            if (surah(v.surah) == null || v.number < 1 || v.number > surah(v.surah).verses)
                throw new IllegalArgumentException("seed: no verse " + v.surah + ":" + v.number + " in the surah table");
            verses.add(v);
            store.files.put(audioPath + v.audio(), new Store.WebFile("audio/wav", wav()));
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count)
            throw new IllegalArgumentException("seed: " + f[0] + " needs " + count + " fields, has " + f.length);
    }

    // ---- news ----

    /** 73A: `article URL β picture URL α ...`, in seed order; "" when there is none. */
    private String news() {
        List<String> rows = new ArrayList<>();
        for (News n : news) rows.add(HOST + n.article + B + HOST + n.picture);
        return String.join(A, rows);
    }

    // ---- messages ----

    /** My inbox, newest first. */
    private static List<Store.Message> newestFirst(Store.Account me) {
        List<Store.Message> list = new ArrayList<>(me.inbox);
        list.sort(Comparator.comparing((Store.Message m) -> m.date).thenComparing(m -> m.id).reversed());
        return list;
    }

    /**
     * 36E: [4] page (0-based), [5] "Y" asks for the page count. `pages δ row β row ...`, row =
     * `date α sender α subject α " " α message id` (the app shows "sender " as the sender); the
     * count is 0 unless asked for, as a count resets the app's page list to page 1. "0" (no record)
     * for an empty page.
     */
    private String inbox(Requests.Request r, Store.Account me) {
        List<Store.Message> list = newestFirst(me);
        int page = Math.max(0, number(r.field(4)));
        if (page * INBOX_ROWS >= list.size()) return "0";
        List<String> rows = new ArrayList<>();
        for (Store.Message m : list.subList(page * INBOX_ROWS, Math.min(list.size(), (page + 1) * INBOX_ROWS)))
            rows.add(String.join(A, m.date, Requests.clean(m.from), Requests.clean(m.subject), " ", String.valueOf(m.id)));
        int pages = r.field(5).equals("Y") ? (list.size() + INBOX_ROWS - 1) / INBOX_ROWS : 0;
        return pages + D + String.join(B, rows);
    }

    /** The message with the id in [3] in my inbox, or null. */
    private static Store.Message message(Requests.Request r, Store.Account me) {
        for (Store.Message m : me.inbox)
            if (String.valueOf(m.id).equals(r.field(3))) return m;
        return null;
    }

    /**
     * 37: [3] message id → `sender and date β body` (θ for a line break), marked read. A message no
     * longer there reads as a note (the app shows any reply).
     */
    private String openMessage(Requests.Request r, Store.Account me) {
        Store.Message m = message(r, me);
        if (m == null) return " " + B + "یہ پیغام موجود نہیں";
        m.read = true;
        String body = Requests.clean(m.body).isBlank() ? " " : Requests.clean(m.body);
        return ("از : " + Requests.clean(m.from) + "θتاریخ : " + m.date + B + body).replace("\n", "θ");
    }

    /** 38: [3] message id → "Y" removed from my inbox, "N" no such message. */
    private String deleteMessage(Requests.Request r, Store.Account me) {
        return me.inbox.remove(message(r, me)) ? "Y" : "N";
    }

    // ---- Quran ----

    private Surah surah(int number) {
        for (Surah s : surahs)
            if (s.number == number) return s;
        return null;
    }

    /** 53J: `page size β audio base URL α name β English name β verses β number β audio prefix α ...`, in surah order. */
    private String surahTable() {
        StringBuilder t = new StringBuilder(pageSize + B + HOST + audioPath);
        for (Surah s : surahs)
            t.append(A).append(String.join(B, s.name, s.english, String.valueOf(s.verses), String.valueOf(s.number),
                    String.format("%03d", s.number)));
        return t.toString();
    }

    /**
     * 53K: [3] `surah - verses to skip` ("1-0", "2 - 10") → the next page-size verses of that surah;
     * "" (no record) when there are none.
     */
    private String verseRange(String range) {
        String[] p = range.split("-");
        int surah = p.length == 2 ? number(p[0]) : -1, skip = p.length == 2 ? number(p[1]) : -1;
        List<Verse> found = new ArrayList<>();
        for (Verse v : verses)
            if (v.surah == surah && v.number > skip && v.number <= skip + pageSize) found.add(v);
        return rows(found);
    }

    /** 53L: [3] text → the verses whose Arabic, translation or English holds it (any case), at most SEARCH_ROWS. */
    private String search(String text) {
        String q = text.toLowerCase(Locale.ROOT);
        List<Verse> found = new ArrayList<>();
        for (Verse v : verses)
            if (!q.isBlank() && found.size() < SEARCH_ROWS && (v.arabic + A + v.urdu + A + v.english).toLowerCase(Locale.ROOT).contains(q))
                found.add(v);
        return rows(found);
    }

    /** Rows `surah name β surah:verse β translation β Arabic β English β audio file` joined by α, verses in order. */
    private String rows(List<Verse> found) {
        found.sort(Comparator.comparingInt(Verse::surah).thenComparingInt(Verse::number));
        List<String> rows = new ArrayList<>();
        for (Verse v : found)
            rows.add(String.join(B, surah(v.surah).name, v.surah + ":" + v.number, Requests.clean(v.urdu),
                    Requests.clean(v.arabic), Requests.clean(v.english), v.audio()));
        return String.join(A, rows);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.strip());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- served files ----

    /** 200 ms of silence: 8 kHz, 8-bit, mono WAV. */
    private static byte[] wav() {
        int samples = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }
}
