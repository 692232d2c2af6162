// Stand-in for the app's backend server: a loopback HTTP server that answers RetrofitService's paths from its in-memory data (see Data).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * A route. Returns the reply: an object serialised with Gson (e.g. a Reply), a String sent as
     * text, a File sent as it is, or null for HTTP 404.
     */
    public interface Handler {
        Object handle(Req r);
    }

    /** A route that needs the session: it gets the logged-in user (Req.user()). */
    public interface SessionHandler {
        Object handle(Req r, Map<String, Object> u);
    }

    private final Data mData = new Data();
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final HttpServer mHttp;

    private StubServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/", this::serve);
        route("api/appi/uploadFile", r -> r.file() == null ? Reply.code(-1, "没有上传文件") : Reply.ok(r.file()));
        AccountApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
        FleetApi.register(this);
        StationApi.register(this);
        MoneyApi.register(this);
        HomeApi.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with a fresh copy of the seed. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.mHttp.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The app's base URL for this server. */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
        mData.deleteUploads();
    }

    public Data data() {
        return mData;
    }

    /** Answers a path (RetrofitService's, without the leading slash) with a handler; one handler a path. */
    public synchronized void route(String path, Handler h) {
        if (mRoutes.put(path, h) != null) {
            throw new IllegalStateException("path routed twice: " + path);
        }
    }

    /** Answers a path with a handler that needs the session; -98 (Reply.relogin()) when uid/usid name no current login. */
    public void session(String path, SessionHandler h) {
        route(path, r -> {
            Map<String, Object> u = r.user();
            return u == null ? Reply.relogin() : h.handle(r, u);
        });
    }

    /** The SMS code last sent to the phone for the typeId, or null (also GET stub/sms?phone=..&typeId=..). */
    public synchronized String smsCode(String phone, int typeId) {
        return mData.code(phone, typeId);
    }

    /** The platform approves the user's certification: state 2 (also POST stub/approve?phone=..). */
    public synchronized boolean approve(String phone) {
        return mData.approve(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().substring(1);
        Object out;
        synchronized (this) {
            try {
                Handler h = mRoutes.get(path);
                Req r = new Req(mData, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                out = h != null ? h.handle(r) : mData.uploaded(path);
                System.out.println("[stub] " + ex.getRequestMethod() + " /" + path + " " + r.params() + " -> " + (out == null ? "404" : cut(out)));
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                out = Reply.code(-500, String.valueOf(e));
            }
        }
        byte[] bytes;
        String type;
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        } else if (out instanceof File) {
            bytes = Files.readAllBytes(((File) out).toPath());
            type = URLConnection.guessContentTypeFromName(((File) out).getName());
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String cut(Object out) {
        String s = out instanceof File ? out.toString() : out instanceof String ? (String) out : GSON.toJson(out);
        return s.length() > 300 ? s.substring(0, 300) + "…" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Runs the server for a person: port from args[0] (default 8080); prints the base URL. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url() + " (seed driver 13800000001 / 123456; Ctrl-C stops)");
    }
}
