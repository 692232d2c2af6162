// Stand-in for the backend's request parsing: query, form, JSON (with the AES "params"), multipart (part aFile) merged into one view.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    private final Data mData;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private String mFile;

    Req(Data data, String rawQuery, String contentType, byte[] body) throws IOException {
        mData = data;
        form(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/json")) {
            json(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            multipart(body, contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
    }

    /** The parameter's text, or null when absent. */
    public String str(String name) {
        return mParams.get(name);
    }

    /** The parameter as int (also "3.0"), or def when absent, empty or not a number. */
    public int num(String name, int def) {
        return Data.i(str(name), def);
    }

    public double dbl(String name, double def) {
        return Data.d(str(name), def);
    }

    /** Whether the parameter is present and not empty. */
    public boolean has(String name) {
        return str(name) != null && !str(name).isEmpty();
    }

    /** Whether the value is the parameter (numbers by value); true when the parameter is absent or empty. */
    public boolean equal(String name, Object value) {
        return !has(name) || Data.same(value, str(name));
    }

    /** Whether the value's text holds the parameter; true when the parameter is absent or empty. */
    public boolean like(String name, Object value) {
        return !has(name) || value != null && value.toString().contains(str(name));
    }

    /** Whether the day of a time ("yyyy-MM-dd ...") lies between the days of the two parameters; an absent one bounds nothing. */
    public boolean within(Object time, String from, String to) {
        String day = String.valueOf(time);
        day = day.length() > 10 ? day.substring(0, 10) : day;
        return (!has(from) || day.compareTo(str(from)) >= 0) && (!has(to) || day.compareTo(str(to)) <= 0);
    }

    /** One page of the rows: pageNo counts from 1, pageSize rows a page (default 10). */
    public <T> List<T> page(List<T> rows) {
        int size = Math.max(1, num("pageSize", 10));
        int from = Math.min(rows.size(), (Math.max(1, num("pageNo", 1)) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Every parameter, merged. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(mParams);
    }

    /** The relative path of the uploaded file (multipart), or null. */
    public String file() {
        return mFile;
    }

    public Data data() {
        return mData;
    }

    /** The logged-in user: uid names the user, usid must be the user's latest phonevsid; else null (reply -98). */
    public Map<String, Object> user() {
        Map<String, Object> u = mData.user(num("uid", 0));
        return u != null && has("usid") && str("usid").equals(u.get("phonevsid")) ? u : null;
    }

    private void form(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            mParams.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A JSON object's fields; a "params" field is AES hex of more fields, merged after the others. */
    private void json(String text) {
        JsonElement e = new JsonParser().parse(text);
        if (!e.isJsonObject()) {
            return;
        }
        JsonObject o = e.getAsJsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            JsonElement v = en.getValue();
            if (!v.isJsonNull() && !en.getKey().equals("params")) {
                mParams.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        if (o.has("params") && o.get("params").isJsonPrimitive()) {
            json(Aes.dec(o.get("params").getAsString()));
        }
    }

    private void multipart(byte[] body, String boundary) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String fileName = attr(head, "filename");
            if (fileName != null) {
                mFile = mData.store(fileName, content);
            } else if (attr(head, "name") != null) {
                mParams.put(attr(head, "name"), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
