// stubs/server: the stand-in for the app's backend (its own server is not available). This file:
// start and stop, the listeners on 127.0.0.1, the ΰ framing, HTTP, and what tests may inspect.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

/**
 * The replacement backend: one object listening on 127.0.0.1 on every port the app uses, with its
 * state in memory, filled from the seed file at each start.
 */
public final class StubServer {
    public static final String HOST = "127.0.0.1";
    /** ServerQuery: check name, register, activate, change and recover the password. */
    public static final int ACCOUNTS = 2010;
    /** ServerRequest and ServerCallbackRequest (BelleBexService.requestPort). */
    public static final int REQUESTS = 2011;
    /** PortRequestCallback (BelleBexService.albumPort). */
    public static final int PORT_REQUESTS = 2012;
    /** The chat socket of BelleBexService. */
    public static final int CHAT = 2013;
    public static final int HTTP = 80;
    /** FTP (Apache FtpServer): the uploads of Posts (53S hands out its user, password and port). */
    public static final int FTP = 2021;
    static final String FTP_USER = "jokes", FTP_PASSWORD = "jokes123";
    /** The FTP user's home, emptied at each start. */
    public static final Path FTP_HOME = Path.of(System.getProperty("stubserver.ftp", "target/stub-ftp")).toAbsolutePath();
    /** Ends a request and a reply on the one-shot ports. */
    static final char END = 'ΰ';

    private static StubServer running;

    private final Path seed = Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.txt"));
    private final Path outboxFile = Path.of(System.getProperty("stubserver.outbox", "target/stub-outbox.txt"));
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-worker");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private FtpServer ftp;
    private volatile Store store;
    private volatile Requests requests;
    private volatile Chat chat;

    private StubServer() {
    }

    /** Starts every listener from the seed, first stopping a server this JVM left running. */
    public static synchronized StubServer start() {
        if (running != null) running.stop();
        StubServer s = new StubServer();
        try {
            s.startFtp();
            s.reset();
            s.listen(ACCOUNTS, c -> s.serveFramed(c, text -> s.requests.account(text)));
            s.listen(REQUESTS, c -> s.serveFramed(c, text -> s.requests.request(text)));
            s.listen(PORT_REQUESTS, c -> s.serveFramed(c, text -> s.requests.portRequest(text)));
            s.listen(CHAT, c -> s.chat.serve(c));
            s.http = HttpServer.create(new InetSocketAddress(HOST, HTTP), 0);
            s.http.createContext("/", s::serveFile);
            s.http.setExecutor(s.workers);
            s.http.start();
        } catch (IOException e) {
            s.stop();
            throw new UncheckedIOException("stub server: cannot listen", e);
        }
        running = s;
        return s;
    }

    /** Closes every listener and connection. */
    public synchronized void stop() {
        for (ServerSocket l : listeners) {
            try {
                l.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        listeners.clear();
        if (http != null) http.stop(0);
        if (ftp != null) ftp.stop();
        if (chat != null) chat.closeAll();
        workers.shutdownNow();
        synchronized (StubServer.class) {
            if (running == this) running = null;
        }
    }

    /** Back to the seed: reloads it and drops every chat connection. */
    public synchronized void reset() {
        Store fresh = new Store(seed, outboxFile);
        fresh.files.put("/android.txt", new Store.WebFile("text/plain", HOST.getBytes(StandardCharsets.UTF_8)));
        if (chat != null) chat.closeAll();
        store = fresh;
        requests = new Requests(fresh);
        chat = new Chat(fresh);
    }

    // ---- what tests may inspect ----

    /** Mail sent so far (registration serials, password recovery). */
    public List<Store.Mail> outbox() {
        synchronized (store) {
            return List.copyOf(store.outbox);
        }
    }

    /** The account with this name, or null. Read its fields while nothing else is changing it. */
    public Store.Account account(String name) {
        synchronized (store) {
            return store.account(name);
        }
    }

    /** The messages in an account's inbox (empty for an unknown name). */
    public List<Store.Message> inbox(String name) {
        synchronized (store) {
            Store.Account a = store.account(name);
            return a == null ? List.of() : List.copyOf(a.inbox);
        }
    }

    /** Crash reports received (mode ERROR). */
    public List<Store.CrashReport> errors() {
        synchronized (store) {
            return List.copyOf(store.errors);
        }
    }

    /** Names of the users now in a chat room ("اردو", "سنڌي"). */
    public List<String> online(String room) {
        return chat.online(room);
    }

    // ---- listeners ----

    /** FTP on 127.0.0.1:FTP, one user with write access to a fresh FTP_HOME (Posts makes its folder there). */
    private void startFtp() throws IOException {
        if (Files.exists(FTP_HOME)) {
            try (var old = Files.walk(FTP_HOME)) {
                for (Path p : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        Files.createDirectories(FTP_HOME);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(FTP);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        user.setHomeDirectory(FTP_HOME.toString());
        user.setAuthorities(List.of(new WritePermission()));
        try {
            factory.getUserManager().save(user);
            ftp = factory.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
    }

    private void listen(int port, Consumer<Socket> serve) throws IOException {
        ServerSocket l = new ServerSocket();
        l.setReuseAddress(true);
        l.bind(new InetSocketAddress(HOST, port));
        listeners.add(l);
        Thread t = new Thread(() -> {
            while (!l.isClosed()) {
                try {
                    Socket c = l.accept();
                    workers.execute(() -> serve.accept(c));
                } catch (IOException | RuntimeException e) {
                    // closed by stop(), or a connection that could not be handed over
                }
            }
        }, "stub-server-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** One request up to ΰ (bodies may hold line breaks), one reply ending in ΰ, then close. */
    private void serveFramed(Socket c, UnaryOperator<String> replier) {
        try (c) {
            c.setSoTimeout(30_000);
            Reader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder request = new StringBuilder();
            int ch;
            while ((ch = in.read()) != -1 && ch != END) request.append((char) ch);
            if (ch != END) return;
            String reply;
            try {
                reply = replier.apply(request.toString());
            } catch (RuntimeException e) {
                System.err.println("stub server: failed on request " + request.toString().split("α")[0] + ": " + e);
                reply = "";
            }
            Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
            out.write(reply + END);
            out.flush();
            // The client's newline after ΰ may still be unread; closing now could reset the
            // connection before the client has read the reply, so wait for the client to close.
            c.shutdownOutput();
            c.setSoTimeout(2_000);
            while (in.read() != -1) {
                // discard
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** HTTP GET of a stored file. */
    private void serveFile(HttpExchange x) throws IOException {
        try (x) {
            Store.WebFile f;
            synchronized (store) {
                f = store.files.get(x.getRequestURI().getPath());
            }
            if (f == null || !(x.getRequestMethod().equals("GET") || x.getRequestMethod().equals("HEAD"))) {
                x.sendResponseHeaders(404, -1);
                return;
            }
            String type = f.contentType();
            if (type.startsWith("text/") && !type.contains("charset")) type += "; charset=utf-8";
            x.getResponseHeaders().set("Content-Type", type);
            boolean head = x.getRequestMethod().equals("HEAD");
            x.sendResponseHeaders(200, head ? -1 : f.content().length);
            if (!head) {
                try (OutputStream o = x.getResponseBody()) {
                    o.write(f.content());
                }
            }
        }
    }

    /** Runs the server until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server on " + HOST + ": accounts " + ACCOUNTS + ", requests " + REQUESTS
                + ", port requests " + PORT_REQUESTS + ", chat " + CHAT + ", http " + HTTP + ", ftp " + FTP);
        Thread.currentThread().join();
    }
}
