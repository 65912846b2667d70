// Part of the replacement backend: one request, its query, form and multipart fields merged.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET and POST are read alike: query fields, then urlencoded or multipart body fields. A field that
 * is missing, empty or the text "null" reads as null.
 */
public class Req {

    /** A multipart file field. */
    public static class Part {
        public final String filename;
        public final String type;
        public final byte[] bytes;

        Part(String filename, String type, byte[] bytes) {
            this.filename = filename;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private final String tokenHeader;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        this.tokenHeader = ex.getRequestHeaders().getFirst("token");
        urlencoded(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1));
            }
        } else if (body.length > 0) {
            urlencoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return clean(params.get(name));
    }

    public Part file(String name) {
        return files.get(name);
    }

    /** The token parameter when present, else the token header. */
    public String token() {
        String token = param("token");
        return token != null ? token : clean(tokenHeader);
    }

    /** The user the token belongs to, for endpoints that need a login. */
    public Store.User user() {
        return userOf(token());
    }

    /** The user of the token header alone: the staff member where the token parameter is a customer's. */
    public Store.User staff() {
        return userOf(clean(tokenHeader));
    }

    private Store.User userOf(String token) {
        if (token == null) {
            throw new Fail("令牌为空");
        }
        Store.User user = store.tokens.get(token);
        if (user == null) {
            throw new Fail("令牌错误");
        }
        return user;
    }

    private static String clean(String value) {
        return value == null || value.isEmpty() || value.equals("null") ? null : value;
    }

    private void urlencoded(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = header(head, "[;\\s]name=\"([^\"]*)\"");
            String filename = header(head, "filename=\"([^\"]*)\"");
            if (name != null && filename != null) {
                files.put(name, new Part(filename, header(head, "(?im)^content-type:\\s*(\\S+)"), content));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
