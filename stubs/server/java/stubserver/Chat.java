// stubs/server: the stand-in for the app's backend. This file: the chat port, one UTF-8 line per
// message in both directions (the client's service uses println and readLine).
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;

/**
 * Chat sessions and rooms. A room is the chatServer value of the login ("اردو", "سنڌي", ...).
 * After the login line, each line goes to the handler registered for its first α field:
 * 0001 public lines go to everyone in the sender's room (the sender too), 0000 private lines to
 * the named user only, the commands of CS06 act on the named user (KICK, MUTE; HELP lists them),
 * and a moderator may push a room event (CS11, CH06, 4200, 1700, CS20) to a user or the room.
 */
final class Chat {
    static final String A = "α", B = "β", G = "γ", D = "δ", E = "ε";
    static final String DEFAULT_ROOM = "اردو";
    static final String BAD_LOGIN = "نام یا پاسورڈ درست نہیں";
    static final String NOT_ACTIVE = "آپکا اکاؤنٹ ابھی ایکٹیو نہیں ہوا ۔ ای میل میں آیا سیریل نمبر ڈال کر ایکٹیویٹ کریں";
    static final String MASTER_KEY = "اپنی ماسٹر کی لکھیں";
    static final String NOT_ALLOWED = "آپ یہ کمانڈ استعمال نہیں کر سکتے";
    static final String NOT_ONLINE = "یہ یوزر اس وقت چیٹ میں نہیں ہے";
    static final String IS_MUTED = "آپ کو خاموش کر دیا گیا ہے ۔ آپ اجتماعی چیٹ میں نہیں لکھ سکتے";
    static final String UNMUTED = "آپ اب اجتماعی چیٹ میں لکھ سکتے ہیں";
    static final String KICKED = "آپ کو چیٹ سے نکال دیا گیا ہے";
    /** Room events a moderator may push: field 3 names the user, blank for the whole room. */
    private static final List<String> PUSHED = List.of("CS11", "CH06", "4200", "1700", "CS20");
    /** What a sleeping client (app in the background) is still sent. */
    private static final List<String> SENT_WHILE_ASLEEP = List.of("0000", "0003", "CS20", "ZINDA");

    /** One connected client. */
    final class Session {
        final Socket socket;
        private final Writer out;
        String user, avatar, room;
        volatile boolean asleep, refused;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        /** Sends one line; a sleeping client gets only the kinds it is woken for. */
        void send(String line) {
            if (asleep && SENT_WHILE_ASLEEP.stream().noneMatch(line::startsWith)) return;
            synchronized (out) {
                try {
                    out.write(line + "\n");
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        /**
         * Sends a refusal and ends the output, then waits for the client to close: closing at once
         * could reset the connection, losing the refusal, if more client lines are still unread.
         */
        void refuse(String line) {
            send(line);
            refused = true;
            try {
                socket.shutdownOutput();
                socket.setSoTimeout(5_000);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        /** name δ avatar: a user-list entry (CS06, WAKEUP), and what CS07 carries. */
        String card() {
            return user + D + (avatar.isEmpty() ? "0.png" : avatar);
        }
    }

    private final Store store;
    /** Every open connection, logged in or not; guarded by itself. */
    private final Set<Session> connections = new HashSet<>();
    /** Logged-in sessions by user name; guarded by itself. */
    private final Map<String, Session> online = new LinkedHashMap<>();
    /** Line handlers by the line's first α field. */
    private final Map<String, BiConsumer<Session, String[]>> handlers = new LinkedHashMap<>();
    /** Names of the users MUTE has silenced in public chat; guarded by itself. */
    private final Set<String> muted = new HashSet<>();

    Chat(Store store) {
        this.store = store;
        handlers.put("LOGOUT", (s, f) -> s.close());
        handlers.put("SLEEP", (s, f) -> s.asleep = true);
        handlers.put("WAKEUP", this::wakeup);
        handlers.put("ZINDA", (s, f) -> s.send(line("ZINDA", "", "", "")));
        handlers.put("0003", this::alert);
        handlers.put("0001", this::publicLine);
        handlers.put("0000", this::privateLine);
        for (Store.Command c : store.commands) handlers.put(c.command(), this::command);
        for (String kind : PUSHED) handlers.put(kind, this::push);
    }

    /** A server line: fields joined with α, at least four, an empty field sent as " ". */
    static String line(String... fields) {
        StringJoiner j = new StringJoiner(A);
        for (int i = 0; i < Math.max(4, fields.length); i++) {
            String v = i < fields.length ? fields[i] : "";
            j.add(v.isEmpty() ? " " : v);
        }
        return j.toString();
    }

    private static String field(String[] f, int i) {
        return i < f.length ? f[i].strip() : "";
    }

    /** Serves one connection until the client leaves or is refused. */
    void serve(Socket socket) {
        try (socket) {
            Session s = new Session(socket);
            synchronized (connections) {
                connections.add(s);
            }
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String text;
                while ((text = in.readLine()) != null && !socket.isClosed()) {
                    if (s.refused) continue;  // read on until the client closes
                    String[] f = text.split(A, -1);
                    String kind = f[0].strip();
                    if (s.user == null) {
                        if (kind.equals("LOGIN")) login(s, f);
                        continue;  // nothing else counts before the login
                    }
                    BiConsumer<Session, String[]> h = handlers.get(kind);
                    if (h != null) h.accept(s, f);
                }
            } finally {
                leave(s);
                synchronized (connections) {
                    connections.remove(s);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** LOGIN α user α password β chatServer β forumServer α masterKey α version. */
    private void login(Session s, String[] f) {
        String name = field(f, 1);
        String[] auth = field(f, 2).split(B, -1);
        String password = auth[0].strip();
        String room = auth.length > 1 && !auth[1].isBlank() ? auth[1].strip() : DEFAULT_ROOM;
        String master = field(f, 3);
        String flags, avatar;
        StringJoiner commands = new StringJoiner(B);
        synchronized (store) {
            Store.Account a = store.account(name);
            if (a == null || !a.password.equals(password) || !a.active) {
                s.refuse(line("CS05", a != null && a.password.equals(password) ? NOT_ACTIVE : BAD_LOGIN, "", ""));
                return;
            }
            if (!a.master.isEmpty() && !a.master.equals(master)) {
                s.refuse(line("CH21", MASTER_KEY, "", ""));
                return;
            }
            flags = a.flags();
            avatar = a.avatar;
            for (Store.Command cmd : commandsOf(a)) commands.add(cmd.command() + E + cmd.label() + E + cmd.type());
        }
        s.user = name;
        s.avatar = avatar;
        s.room = room;
        Session old;
        synchronized (online) {
            old = online.put(name, s);
            s.send(line("CS06", "", "", String.join(B, entries(room)) + G
                    + (commands.length() > 0 ? commands : "HELP" + E + "مدد" + E + "Z")));
            s.send(line("CS25", "", flags, ""));
            if (old != null && !old.room.equals(room)) broadcast(old.room, old, line("CS08", "", name, ""));
            if (old == null || !old.room.equals(room)) broadcast(room, s, line("CS07", "", s.card(), ""));
        }
        if (old != null) old.close();  // the same user logged in again: the old connection goes
    }

    /** Leaves the room, unless a newer login of the same user has taken the place. */
    private void leave(Session s) {
        if (s.user == null) return;
        synchronized (online) {
            if (online.remove(s.user, s)) broadcast(s.room, s, line("CS08", "", s.user, ""));
        }
    }

    /** User-list entries of a room; call holding the online lock. */
    private List<String> entries(String room) {
        List<String> list = new ArrayList<>();
        for (Session o : online.values())
            if (o.room.equals(room)) list.add(o.card());
        return list;
    }

    /** Sends a line to everyone in the room except one session; call holding the online lock. */
    private void broadcast(String room, Session except, String text) {
        for (Session o : online.values())
            if (o != except && o.room.equals(room)) o.send(text);
    }

    /** WAKEUP: back in the foreground; reply with the room's users, each entry followed by β. */
    private void wakeup(Session s, String[] f) {
        s.asleep = false;
        StringBuilder users = new StringBuilder();
        synchronized (online) {
            for (String e : entries(s.room)) users.append(e).append(B);
        }
        s.send(line("WAKEUP", "", "", users.toString()));
    }

    /** 0003 α app α recipient α " ": tell the recipient, if connected, that the sender wrote to them. */
    private void alert(Session s, String[] f) {
        Session to;
        synchronized (online) {
            to = online.get(field(f, 2));
        }
        if (to != null) to.send(line("0003", "", "", s.user));
    }

    /** The commands an account may use: those for everyone, and the moderators' to a moderator. */
    private List<Store.Command> commandsOf(Store.Account a) {
        return store.commands.stream().filter(c -> !c.moderatorOnly() || a.moderator()).toList();
    }

    /** The logged-in session of a user, or null. */
    private Session session(String name) {
        synchronized (online) {
            return online.get(name);
        }
    }

    /** 0001 α app α text β smileys β format α " ": to everyone in the room, the sender too. */
    private void publicLine(Session s, String[] f) {
        boolean silenced;
        synchronized (muted) {
            silenced = muted.contains(s.user);
        }
        if (silenced) {
            s.send(line("CH06", IS_MUTED, "", ""));
            return;
        }
        String text = line("0001", "", field(f, 2), s.user);
        synchronized (online) {
            broadcast(s.room, null, text);
        }
    }

    /** 0000 α app α text β smileys β format α target: to the target only (the sender shows it). */
    private void privateLine(Session s, String[] f) {
        Session to = session(field(f, 3));
        if (to == null) s.send(line("CH06", NOT_ONLINE, "", ""));
        else to.send(line("0000", "", field(f, 2), s.user));
    }

    /** A CS06 command: command α app α target α " ". Moderators' commands need a moderator. */
    private void command(Session s, String[] f) {
        String name = field(f, 0);
        List<Store.Command> allowed;
        synchronized (store) {
            Store.Account a = store.account(s.user);
            allowed = a == null ? List.of() : commandsOf(a);
        }
        if (allowed.stream().noneMatch(c -> c.command().equals(name))) {
            s.send(line("CH06", NOT_ALLOWED, "", ""));
            return;
        }
        if (name.equals("HELP")) {
            StringJoiner list = new StringJoiner(" ، ");
            for (Store.Command c : allowed) list.add(c.command() + " : " + c.label());
            s.send(line("CS11", list.toString(), "", ""));
            return;
        }
        Session target = session(field(f, 2));
        if (target == null) {
            s.send(line("CH06", NOT_ONLINE, "", ""));
            return;
        }
        switch (name) {
            case "KICK" -> kick(s, target);
            case "MUTE" -> mute(s, target);
            default -> s.send(line("CH06", NOT_ALLOWED, "", ""));
        }
    }

    /** KICK: the target is told with CS20 (the app logs out), leaves the room and is disconnected. */
    private void kick(Session by, Session target) {
        target.refuse(line("CS20", "BOTH", KICKED, by.user));
        leave(target);
        by.send(line("CH06", target.user + " کو چیٹ سے نکال دیا گیا ہے", "", ""));
    }

    /** MUTE: switches the target's public lines off, or on again; both sides are told. */
    private void mute(Session by, Session target) {
        boolean on;
        synchronized (muted) {
            on = !muted.remove(target.user);
            if (on) muted.add(target.user);
        }
        target.send(line("CS11", on ? IS_MUTED : UNMUTED, "", by.user));
        by.send(line("CH06", target.user + (on ? " کو خاموش کر دیا گیا ہے" : " اب اجتماعی چیٹ میں لکھ سکتے ہیں"), "", ""));
    }

    /**
     * A moderator's room event: kind α arg1 α arg2 α target. It goes to the target, or to everyone
     * else in the room when the target is blank, with field 3 naming the moderator.
     */
    private void push(Session s, String[] f) {
        boolean moderator;
        synchronized (store) {
            Store.Account a = store.account(s.user);
            moderator = a != null && a.moderator();
        }
        if (!moderator) {
            s.send(line("CH06", NOT_ALLOWED, "", ""));
            return;
        }
        String text = line(field(f, 0), field(f, 1), field(f, 2), s.user);
        if (field(f, 3).isEmpty()) {
            synchronized (online) {
                broadcast(s.room, s, text);
            }
            return;
        }
        Session to = session(field(f, 3));
        if (to == null) s.send(line("CH06", NOT_ONLINE, "", ""));
        else to.send(text);
    }

    /** Names of the users online in a room. */
    List<String> online(String room) {
        synchronized (online) {
            return online.values().stream().filter(o -> o.room.equals(room)).map(o -> o.user).toList();
        }
    }

    /** Closes every connection (stop and reset). */
    void closeAll() {
        synchronized (online) {
            online.clear();
        }
        List<Session> all;
        synchronized (connections) {
            all = new ArrayList<>(connections);
        }
        all.forEach(Session::close);
    }
}
