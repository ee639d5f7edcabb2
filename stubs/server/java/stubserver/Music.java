// stubs/server: the stand-in for the app's backend. This file: the modes of songs.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Registers the modes of songs in the mode tables: AN (requests port), whose [3] is the code
 * (ANDROID01 to 04) and [4] its argument. Songs come from the seed's song records; each song's file
 * is served over HTTP at /bellebex/upload/&lt;file&gt;.mp3, where the app streams it from.
 */
final class Music {
    static final String G = "γ";
    /** Songs in one page of the list. */
    static final int PAGE_ROWS = 3;
    /** Length of every served song file, in MPEG frames of 1152 samples at 44.1 kHz (about 1 s). */
    static final int FRAMES = 38;

    record Song(String file, String singer, String title) {
        /** A list row: `file α title α singer ۔ title` (the last is shown as now playing). */
        String row() {
            return String.join(Requests.A, file, clean(title), clean(singer) + " ۔ " + clean(title));
        }
    }

    /** A notice for an account: MESSAGE (toast), MESSAGEEXIT or PAUSE (alert, exit), EXPIRE. */
    record Note(String kind, String text) {}

    static void register(Requests requests, Store store) {
        List<Song> songs = new ArrayList<>();
        for (String[] f : store.records.getOrDefault("song", List.of())) {
            need(f, 4);
            if (!f[1].matches("\\w+")) throw new IllegalArgumentException("a song file is letters and digits");
            songs.add(new Song(f[1], f[2], f[3]));
            store.files.put("/bellebex/upload/" + f[1] + ".mp3", new Store.WebFile("audio/mpeg", silence()));
        }
        Map<String, Note> notes = new HashMap<>();
        for (String[] f : store.records.getOrDefault("musicnote", List.of())) {
            need(f, 4);
            notes.put(f[1], new Note(f[2], f[3]));
        }
        requests.requestModes.put("AN", (r, me) -> {
            Note note = notes.get(me.name);
            if (note != null && note.kind.equals("EXPIRE")) return "EXPIRE";
            String arg = r.field(4);
            switch (r.field(3)) {
                case "ANDROID01": {
                    if (note != null && note.kind.equals("PAUSE")) return "PAUSE" + G + clean(note.text);
                    Set<String> singers = new LinkedHashSet<>();
                    for (Song s : songs) singers.add(clean(s.singer));
                    String message = note == null ? " " : note.kind + Requests.B + clean(note.text).replace("\n", "θ");
                    // total pages β the number of the page sent
                    return message + G + Math.max(1, (songs.size() + PAGE_ROWS - 1) / PAGE_ROWS) + Requests.B + "1" + G
                            + (singers.isEmpty() ? " " : String.join(Requests.B, singers)) + G + page(songs, 1);
                }
                case "ANDROID02":
                    return rows(songs, s -> clean(s.singer).equalsIgnoreCase(arg));
                case "ANDROID03":
                    return rows(songs, s -> has(s.title, arg) || has(s.singer, arg));
                case "ANDROID04":
                    try {
                        return page(songs, Integer.parseInt(arg));
                    } catch (NumberFormatException e) {
                        return "";
                    }
                default:
                    return "";
            }
        });
    }

    private static void need(String[] f, int count) {
        if (f.length != count)
            throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
    }

    /** Text without the separators of these replies. */
    static String clean(String text) {
        return text.replaceAll("[αβγδθΰ]", " ");
    }

    private static boolean has(String text, String query) {
        return !query.isBlank() && text.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    /** Page n (1-based) of the songs, β-separated rows; "" past the end. */
    private static String page(List<Song> songs, int n) {
        int from = (n - 1) * PAGE_ROWS;
        if (n < 1 || from >= songs.size()) return "";
        return rows(songs.subList(from, Math.min(songs.size(), from + PAGE_ROWS)), s -> true);
    }

    /** The matching songs' rows, β-separated; "" (nothing found) when none. */
    private static String rows(List<Song> songs, Predicate<Song> which) {
        List<String> rows = new ArrayList<>();
        for (Song s : songs)
            if (which.test(s)) rows.add(s.row());
        return String.join(Requests.B, rows);
    }

    /** An MP3 of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, all data zero. */
    static byte[] silence() {
        int frame = 144 * 128000 / 44100;
        byte[] mp3 = new byte[FRAMES * frame];
        for (int i = 0; i < FRAMES; i++) {
            mp3[i * frame] = (byte) 0xFF;
            mp3[i * frame + 1] = (byte) 0xFB;
            mp3[i * frame + 2] = (byte) 0x90;
            mp3[i * frame + 3] = (byte) 0xC4;
        }
        return mp3;
    }
}
