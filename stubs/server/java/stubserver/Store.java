// stubs/server: the stand-in for the app's backend. This file: what the server stores, the seed
// loader and the outbox (mail the real server would send).
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Everything the server knows, first filled from the seed file. Callers lock on the store. */
public final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user account. Fields are read and written under the store's lock. */
    public static final class Account {
        public final String name;
        public String password, email, serial, master, flags, avatar;
        public boolean active;
        /** Last device and version data sent with 34, 16 or 43 (α-joined, as received). */
        public String device = "";
        public final List<Message> inbox = new ArrayList<>();

        Account(String name, String password, String email, boolean active, String serial,
                String master, String flags, String avatar) {
            this.name = name;
            this.password = password;
            this.email = email;
            this.active = active;
            this.serial = serial;
            this.master = master;
            this.flags = flags;
            this.avatar = avatar;
        }

        /** The flag string padded with 'N' to at least 8 characters. */
        public String flags() {
            return (flags + "NNNNNNNN").substring(0, Math.max(8, flags.length()));
        }

        /** Comment and chat moderator: 'Y' at index 5. */
        public boolean moderator() {
            return flags().charAt(5) == 'Y';
        }

        /** Host (item approval): 'Y' at index 7. */
        public boolean host() {
            return flags().charAt(7) == 'Y';
        }
    }

    /** A message in an inbox (Payghaam). */
    public static final class Message {
        public final int id;
        public final String from, subject, body, device, date;
        public boolean read;

        Message(int id, String from, String subject, String body, String device, String date, boolean read) {
            this.id = id;
            this.from = from;
            this.subject = subject;
            this.body = body;
            this.device = device;
            this.date = date;
            this.read = read;
        }
    }

    /** A mail the server sent (registration serial, password recovery). */
    public record Mail(String to, String subject, String body) {}

    /** A crash report from mode ERROR: the user (may be empty), the stack trace and the other fields. */
    public record CrashReport(String user, String stackTrace, String details) {}

    /** A command offered in the chat (CS06): to everyone or to moderators only. */
    record Command(boolean moderatorOnly, String command, String label, String type) {}

    /** A file served over HTTP. */
    record WebFile(String contentType, byte[] content) {}

    /** A library book (kind "0") or a forum article (kind "1"); its pages are HTML, page 1 first. */
    public static final class Item {
        public final String id, kind, title, publisher, author, date;
        public final List<String> pages = new ArrayList<>();
        public int views;
        /** False while it waits in the moderation queue; a rejected item is removed. */
        public boolean approved;

        Item(String id, String kind, String title, String publisher, String author, String date, int views,
                boolean approved) {
            this.id = id;
            this.kind = kind;
            this.title = title;
            this.publisher = publisher;
            this.author = author;
            this.date = date;
            this.views = views;
            this.approved = approved;
        }
    }

    /** A reader's comment on an item. False approved: waiting for a moderator; rejected ones are removed. */
    public static final class Comment {
        public final int id;
        public final String itemId, user, city, body, date;
        public boolean approved;

        Comment(int id, String itemId, String user, String city, String body, String date, boolean approved) {
            this.id = id;
            this.itemId = itemId;
            this.user = user;
            this.city = city;
            this.body = body;
            this.date = date;
            this.approved = approved;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final List<Mail> outbox = new ArrayList<>();
    final List<CrashReport> errors = new ArrayList<>();
    final Map<String, String> settings = new LinkedHashMap<>();
    final List<Command> commands = new ArrayList<>();
    final Map<String, WebFile> files = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    /** Records of the other kinds, in seed order: the area files (Albums, Posts, Media, Music) read them. */
    final Map<String, List<String[]>> records = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    private final Path outboxFile;
    private int nextMessageId = 1;
    private int nextCommentId = 1;

    Store(Path seed, Path outboxFile) {
        this.outboxFile = outboxFile;
        List<String> lines;
        try {
            lines = Files.readAllLines(seed, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the seed " + seed.toAbsolutePath(), e);
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                load(seedFields(line));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(seed + ":" + (i + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    /** Splits a seed line on "|"; "-" stands for an empty field and "\n" for a line break. */
    private static String[] seedFields(String line) {
        String[] f = line.split("\\|", -1);
        for (int i = 0; i < f.length; i++) {
            String v = f[i].strip();
            f[i] = v.equals("-") ? "" : v.replace("\\n", "\n");
        }
        return f;
    }

    private void load(String[] f) {
        switch (f[0]) {
            case "account" -> {
                need(f, 9);
                addAccount(new Account(f[1], f[2], f[3], yes(f[4]), f[5], f[6], f[7], f[8]));
            }
            case "message" -> {
                need(f, 7);
                deliver(f[1], f[2], f[3], f[4], "", f[5]).read = yes(f[6]);
            }
            case "command" -> {
                need(f, 5);
                commands.add(new Command(f[1].equals("moderator"), f[2], f[3], f[4]));
            }
            case "setting" -> {
                need(f, 3);
                settings.put(f[1], f[2]);
            }
            case "file" -> {
                need(f, 4);
                files.put(f[1], new WebFile(f[2], f[3].getBytes(StandardCharsets.UTF_8)));
            }
            case "item" -> {
                need(f, 9);
                if (!f[1].matches("\\w{6}")) throw new IllegalArgumentException("an item id has 6 letters or digits");
                if (items.putIfAbsent(f[1], new Item(f[1], f[2], f[3], f[4], f[5], f[6], Integer.parseInt(f[7]),
                        yes(f[8]))) != null)
                    throw new IllegalArgumentException("item " + f[1] + " exists");
            }
            case "page" -> {
                need(f, 3);
                item(f[1]).pages.add(f[2]);
            }
            case "comment" -> {
                need(f, 7);
                addComment(item(f[1]).id, f[2], f[3], f[4], f[5]).approved = yes(f[6]);
            }
            default -> records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
    }

    private static void need(String[] f, int count) {
        if (f.length != count)
            throw new IllegalArgumentException(f[0] + " needs " + count + " fields, has " + f.length);
    }

    private static boolean yes(String v) {
        return v.equalsIgnoreCase("Y");
    }

    Account account(String name) {
        return accounts.get(name);
    }

    void addAccount(Account a) {
        if (accounts.putIfAbsent(a.name, a) != null)
            throw new IllegalArgumentException("account " + a.name + " exists");
    }

    /** The item with this id; it must exist. */
    private Item item(String id) {
        Item i = items.get(id);
        if (i == null) throw new IllegalArgumentException("no item " + id);
        return i;
    }

    /** A new comment, waiting for approval. */
    Comment addComment(String itemId, String user, String city, String body, String date) {
        Comment c = new Comment(nextCommentId++, itemId, user, city, body, date, false);
        comments.add(c);
        return c;
    }

    Account accountByEmail(String email) {
        for (Account a : accounts.values())
            if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    /** The active account with this name and password, or null. */
    Account login(String name, String password) {
        Account a = accounts.get(name);
        return a != null && a.active && a.password.equals(password) ? a : null;
    }

    /** Puts an unread message in the recipient's inbox; the recipient must exist. */
    Message deliver(String to, String from, String subject, String body, String device, String date) {
        Account a = accounts.get(to);
        if (a == null) throw new IllegalArgumentException("no account " + to);
        Message m = new Message(nextMessageId++, from, subject, body, device, date, false);
        a.inbox.add(m);
        return m;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Keeps the mail and appends it to the outbox file. */
    void mail(String to, String subject, String body) {
        outbox.add(new Mail(to, subject, body));
        String text = "----- " + now() + "\nTo: " + to + "\nSubject: " + subject + "\n\n" + body + "\n\n";
        try {
            if (outboxFile.getParent() != null) Files.createDirectories(outboxFile.getParent());
            Files.writeString(outboxFile, text, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.err.println("stub server: cannot write " + outboxFile + ": " + e);
        }
    }

    /** A small plain picture of one colour, served for the seeded pictures. */
    static byte[] png(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) image.setRGB(x, y, rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
