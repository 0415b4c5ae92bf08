package standin;

import com.soltenor.servlet.relay.Options;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the relay servlet that RelayClient talks to. GET url?action=relay&host=H&port=P
 * (or application=A, looked up in the table of the command line) connects to the target and
 * answers a properties text. In http mode the client polls GET url/sid and sends POST url/sid,
 * header close: true ends the session; every reply carries the RS-ID header. In tcp mode the
 * client connects to the relay port and sends the session id line.
 * <p>
 * Usage: RelayServer httpPort http|tcp [relayPort] [application=host:port[:service] ...]
 */
public class RelayServer implements HttpHandler {

    private final boolean tcp;
    private final int relayPort;
    private final Map<String, String> applications = new HashMap<String, String>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private int nextId = 1;

    /** One relayed connection; in http mode a thread gathers what the target sends. */
    static class Session extends Thread {
        final Socket target;
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        boolean ended;

        Session(Socket target) {
            this.target = target;
        }

        public void run() {
            byte[] buf = new byte[4096];
            try {
                InputStream in = target.getInputStream();
                for (int n; (n = in.read(buf)) != -1; ) {
                    synchronized (this) {
                        pending.write(buf, 0, n);
                        notifyAll();
                    }
                }
            } catch (IOException e) {
            }
            synchronized (this) {
                ended = true;
                notifyAll();
            }
        }

        /** Waits a little for data; null once the target has closed and all was read. */
        synchronized byte[] take() throws InterruptedException {
            if (pending.size() == 0 && !ended) {
                wait(300);
            }
            if (pending.size() == 0 && ended) {
                return null;
            }
            byte[] b = pending.toByteArray();
            pending.reset();
            return b;
        }
    }

    RelayServer(boolean tcp, int relayPort) {
        this.tcp = tcp;
        this.relayPort = relayPort;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

    /** Starts the server on 127.0.0.1 and returns it, so a caller can stop it. */
    public static HttpServer start(String[] args) throws IOException {
        boolean tcp = args.length > 1 && args[1].equalsIgnoreCase("tcp");
        int a = 2;
        int relayPort = 2661;
        if (args.length > 2 && args[2].indexOf('=') < 0) {
            relayPort = Integer.parseInt(args[a++]);
        }
        final RelayServer relay = new RelayServer(tcp, relayPort);
        for (; a < args.length; a++) {
            int eq = args[a].indexOf('=');
            relay.applications.put(args[a].substring(0, eq), args[a].substring(eq + 1));
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 16);
        server.createContext("/", relay);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        if (tcp) {
            final ServerSocket listener = new ServerSocket(relayPort, 16,
                    server.getAddress().getAddress());
            Thread t = new Thread("relay accept") {
                public void run() {
                    try {
                        while (true) {
                            relay.pair(listener.accept());
                        }
                    } catch (IOException e) {
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        }
        System.out.println("relay (" + (tcp ? "tcp" : "http") + ") on " + server.getAddress());
        return server;
    }

    public void handle(HttpExchange x) throws IOException {
        x.getResponseHeaders().set(Options.KEY_SERVLET_IDENTIFIER, Options.SERVLET_IDENTIFIER);
        try {
            String query = x.getRequestURI().getRawQuery();
            String path = x.getRequestURI().getPath();
            if (query != null && query.indexOf("action=relay") >= 0) {
                open(x, query);
                return;
            }
            String id = path.substring(path.lastIndexOf('/') + 1);
            Session s;
            synchronized (sessions) {
                s = sessions.get(id);
            }
            if (s == null) {
                x.sendResponseHeaders(404, -1);
            } else if (x.getRequestMethod().equals("POST")) {
                byte[] body = readAll(x.getRequestBody());
                if ("true".equals(x.getRequestHeaders().getFirst("close"))) {
                    synchronized (sessions) {
                        sessions.remove(id);
                    }
                    s.target.close();
                } else {
                    s.target.getOutputStream().write(body);
                }
                x.sendResponseHeaders(200, -1);
            } else {
                byte[] b = s.take();
                if (b == null) {
                    x.sendResponseHeaders(404, -1);
                } else {
                    x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
                    x.getResponseBody().write(b);
                }
            }
        } catch (Exception e) {
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    /** Connects to the target of a relay request and answers the session's parameters. */
    private void open(HttpExchange x, String query) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            q.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
        }
        String host = q.get("host");
        String port = q.get("port");
        String service = null;
        if (q.get("application") != null) {
            String[] e = applications.get(q.get("application")).split(":");
            host = e[0];
            port = e[1];
            service = e.length > 2 ? e[2] : "";
        }
        Session s = new Session(new Socket(host, Integer.parseInt(port)));
        String id;
        synchronized (sessions) {
            id = "S" + (nextId++) + Long.toHexString(System.nanoTime());
            sessions.put(id, s);
        }
        StringBuilder p = new StringBuilder("sessionid=" + id + "\n");
        if (tcp) {
            p.append("protocol=tcp\nrelayport=" + relayPort + "\n");
        } else {
            s.setDaemon(true);
            s.start();
            p.append("protocol=http\nmaxpollinterval=2000\nstrictChecking=true\n");
        }
        if (service != null) {
            p.append("service=" + service + "\n");
        }
        byte[] b = p.toString().getBytes("ISO-8859-1");
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
    }

    /** Pairs a tcp-mode client, known by its session id line, with its target. */
    private void pair(final Socket client) throws IOException {
        StringBuilder line = new StringBuilder();
        InputStream in = client.getInputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        Session s;
        synchronized (sessions) {
            s = sessions.remove(line.toString());
        }
        if (s == null) {
            client.close();
            return;
        }
        pump(client, s.target);
        pump(s.target, client);
    }

    private static void pump(final Socket from, final Socket to) {
        Thread t = new Thread("relay pump") {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                }
                try {
                    from.close();
                    to.close();
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
