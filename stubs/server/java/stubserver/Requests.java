// stubs/server: the stand-in for the app's backend. This file: the one-shot requests (one request,
// one reply ending in ΰ) of the accounts port (ServerQuery), the requests port (ServerRequest and
// ServerCallbackRequest) and the port-requests port (PortRequestCallback).
package stubserver;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Mode tables: a reply for each mode, computed from the store. Unknown modes get an empty reply. */
final class Requests {
    static final String A = "α", B = "β";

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
}
