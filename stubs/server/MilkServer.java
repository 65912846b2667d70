// Stands in for the app's backend: the endpoint paths of res/values/api.xml, answered from an in-memory Store.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One server per JVM. Tests and the start command call start(port) and stop(). Each endpoint is one
 * line in register(), route(api("NAME"), Class::method), and a method that takes the Req and returns
 * the data of the answer, or throws Fail with the error text.
 */
public class MilkServer {

    public interface Handler {
        Object handle(Req req);
    }

    static final String SEED = "stubs/server/seed.json";
    static final String API_XML = "src/main/res/values/api.xml";
    static final String GOODS_PAGE = "goods/goods_detail/id/";

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Map<String, Req.Part> uploads = new HashMap<>();
    private static Map<String, String> paths;
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static String host;

    /** Starts the server on 127.0.0.1:port with a fresh store; does nothing when it is already running. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        host = "http://127.0.0.1:" + port + "/";
        paths = readPaths(find(API_XML));
        store = new Store(Catalog.load(find(SEED), host));
        register();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MilkServer::serve);
        // One thread: handlers run one at a time, so the store needs no locks.
        executor = Executors.newSingleThreadExecutor();
        server.setExecutor(executor);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        store = null;
    }

    public static Store store() {
        return store;
    }

    /** The absolute URL of a path on this server, e.g. url("img/head1.png"). */
    public static String url(String path) {
        return host + path;
    }

    /** Keeps an uploaded file in memory and answers the absolute URL it is served at. */
    static String upload(Req.Part file) {
        String name = store.nextId() + "_" + file.filename.replaceAll("[^\\w.-]", "_");
        uploads.put(name, file);
        return url("upload/" + name);
    }

    public static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The path of the endpoint string NAME in api.xml. */
    static String api(String name) {
        String path = paths.get(name);
        if (path == null) {
            throw new IllegalStateException("api.xml has no " + name);
        }
        return path;
    }

    /** Page p (from 1, 1 when it is missing) of the rows, size a page: {"totalpage": n, "result": [...]}. */
    static Map<String, Object> page(Req req, List<?> rows, int size) {
        return page(rows, req.param("p") == null ? 1 : Math.max(1, Integer.parseInt(req.param("p"))), size);
    }

    static Map<String, Object> page(List<?> rows, int p, int size) {
        int from = Math.min(rows.size(), (p - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalpage", (rows.size() + size - 1) / size);
        data.put("result", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        return data;
    }

    private static void register() {
        // App endpoints: route(api("NAME"), Class::method). Staff calls: route("staff/...", Class::method).
        Account.register();
        Shop.register();
        Buying.register();
        Orders.register();
        Deliveries.register();
        Wallet.register();
        Agent.register();
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path.substring(4)));
            } else if (path.startsWith("upload/")) {
                Req.Part file = uploads.get(path.substring(7));
                send(ex, file == null ? 404 : 200, file == null || file.type == null ? "application/octet-stream" : file.type,
                        file == null ? new byte[0] : file.bytes);
            } else if (path.startsWith(GOODS_PAGE)) {
                Catalog.Goods goods = store.catalog.goods(path.substring(GOODS_PAGE.length()));
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta name=\"viewport\" content=\"width=device-width\"><title>"
                        + (goods == null ? "商品不存在" : goods.goods_name) + "</title></head><body>"
                        + (goods == null ? "<p>商品不存在</p>" : goods.description) + "</body></html>";
                send(ex, goods == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer(path, ex).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The envelope {"status","msg","data"}; data is left out when the handler returns null. */
    private static String answer(String path, HttpExchange ex) throws IOException {
        Handler handler = routes.get(path);
        JsonObject body = new JsonObject();
        try {
            if (handler == null) {
                throw new Fail("接口不存在：" + path);
            }
            Object data = handler.handle(new Req(ex, store));
            body.addProperty("status", "success");
            body.addProperty("msg", "操作成功");
            if (data != null) {
                body.add("data", gson.toJsonTree(data));
            }
        } catch (Fail f) {
            body.addProperty("status", "error");
            body.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            body.addProperty("status", "error");
            body.addProperty("msg", "服务器错误");
        }
        return gson.toJson(body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A solid-colour PNG; its colour comes from the name, so each name has its own. */
    private static byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            int hash = name.hashCode();
            Color color = Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f + ((hash >>> 16) & 0xff) / 1024f, 0.85f);
            BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    private static Map<String, String> readPaths(File xml) throws IOException {
        Map<String, String> map = new HashMap<>();
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
                    .getElementsByTagName("string");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                map.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        } catch (Exception e) {
            throw new IOException("cannot read " + xml, e);
        }
        return map;
    }

    /** A project file by its path from the project dir: the working dir, else a parent of this class's code source. */
    static File find(String rel) throws IOException {
        File file = new File(rel);
        if (file.exists()) {
            return file;
        }
        try {
            File dir = new File(MilkServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                if (new File(dir, rel).exists()) {
                    return new File(dir, rel);
                }
            }
        } catch (Exception ignored) {
        }
        throw new IOException("not found: " + rel);
    }
}
