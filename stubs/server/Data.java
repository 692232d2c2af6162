// Stand-in for the backend's database: the seed (stubs/server/seed.json) plus what the app creates, kept in memory as plain maps and lists.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("unchecked")
public class Data {
    /** Relative path prefix of uploaded files; GET <that path> serves them back. */
    private static final String UPLOADS = "upload/";

    private final Map<String, Object> mRoot;
    private final Map<String, String> mCodes = new HashMap<>();
    private final Random mRandom = new Random();
    private final File mUploadDir;
    private int mNextId;

    Data() {
        try {
            mRoot = (Map<String, Object>) plain(new JsonParser().parse(new InputStreamReader(openSeed(), StandardCharsets.UTF_8)));
            mUploadDir = Files.createTempDirectory("wuliu-uploads").toFile();
        } catch (IOException e) {
            throw new IllegalStateException("seed: " + e.getMessage(), e);
        }
        mNextId = maxId(mRoot) + 1;
    }

    private static InputStream openSeed() throws IOException {
        File file = new File(System.getProperty("wuliu.seed", "stubs/server/seed.json"));
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        InputStream in = Data.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("stubs/server/seed.json not found (run from the repository root)");
        }
        return in;
    }

    // ---- sections: each top-level key of the seed; areas keep what the app creates here too ----

    /** The list under a top-level key (created empty when absent); changes stay. */
    public List<Map<String, Object>> list(String section) {
        return (List<Map<String, Object>>) mRoot.computeIfAbsent(section, k -> new ArrayList<>());
    }

    /** The object under a top-level key (created empty when absent); changes stay. */
    public Map<String, Object> map(String section) {
        return (Map<String, Object>) mRoot.computeIfAbsent(section, k -> new LinkedHashMap<>());
    }

    /** The first row of a section whose key equals the value (numbers compare by value), or null. */
    public Map<String, Object> find(String section, String key, Object value) {
        List<Map<String, Object>> rows = where(section, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of a section whose key equals the value (numbers compare by value). */
    public List<Map<String, Object>> where(String section, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : list(section)) {
            if (same(row.get(key), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** A new id, above every "id" in the seed and every id given before. */
    public int nextId() {
        return mNextId++;
    }

    // ---- users, sessions, certification ----

    public Map<String, Object> user(Object id) {
        return find("users", "id", id);
    }

    public Map<String, Object> userByPhone(String phone) {
        return phone == null ? null : find("users", "phone", phone);
    }

    /** A new main driver account (corpId 0, userType 4), uncertified. */
    public Map<String, Object> newUser(String phone, String loginpass) {
        Map<String, Object> u = obj("id", nextId(), "corpId", 0, "userType", 4, "phone", phone, "loginpass", loginpass,
                "regTime", now(), "cer", obj("driverphone", phone));
        list("users").add(u);
        return u;
    }

    /** The user's certification record (CerInfoBeanResult's fields); "state" 2 = certified. */
    public static Map<String, Object> cer(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("cer", k -> new LinkedHashMap<>());
    }

    /** Whether the user's certification is approved (state 2). */
    public static boolean certified(Map<String, Object> user) {
        return i(cer(user).get("state"), 0) == 2;
    }

    /** Whether the pay password is the one the user set (setSafePassEncryption); false when none is set. */
    public static boolean payPass(Map<String, Object> user, String pass) {
        return user.get("safePass") != null && user.get("safePass").equals(pass);
    }

    /** The platform's approval of a certification. */
    public boolean approve(String phone) {
        Map<String, Object> u = userByPhone(phone);
        if (u != null) {
            cer(u).put("state", 2);
            cer(u).put("statecn", "已认证");
        }
        return u != null;
    }

    // ---- SMS codes: one per (phone, typeId) ----

    /** Makes a new 6-digit code for the phone and type, "sends" it to the log, and returns it. */
    public String newCode(String phone, int typeId) {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.put(phone + "#" + typeId, code);
        System.out.println("[stub sms] to " + phone + " (typeId " + typeId + "): " + code);
        return code;
    }

    /** The code last sent to the phone for the type, or null. */
    public String code(String phone, int typeId) {
        return mCodes.get(phone + "#" + typeId);
    }

    /** Whether the code is the one sent; spend = it can't be used again. */
    public boolean checkCode(String phone, int typeId, String code, boolean spend) {
        boolean ok = code != null && code.equals(code(phone, typeId));
        if (ok && spend) {
            mCodes.remove(phone + "#" + typeId);
        }
        return ok;
    }

    // ---- uploads ----

    /** Stores an uploaded file and returns its relative path ("upload/<n>_<name>"). */
    public String store(String name, byte[] content) throws IOException {
        String rel = nextId() + "_" + new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(mUploadDir, rel).toPath(), content);
        return UPLOADS + rel;
    }

    /** The stored file of a relative path, or null. */
    public File uploaded(String path) {
        File f = new File(mUploadDir, new File(path.substring(UPLOADS.length())).getName());
        return path.startsWith(UPLOADS) && f.isFile() ? f : null;
    }

    void deleteUploads() {
        File[] files = mUploadDir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
        mUploadDir.delete();
    }

    // ---- helpers for plain maps ----

    /** A map from key, value, key, value ... (null values left out). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** A copy of the given keys of a map (absent ones left out). */
    public static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            if (m.get(k) != null) {
                out.put(k, m.get(k));
            }
        }
        return out;
    }

    /** The time now as the rows keep it, "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A value as int: numbers and numeric strings; else def. */
    public static int i(Object o, int def) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? def : new BigDecimal(o.toString().trim()).intValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A value as double: numbers and numeric strings; else def. */
    public static double d(Object o, double def) {
        try {
            return o == null ? def : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Equal values; numbers (also numeric strings against numbers) compare by value. */
    public static boolean same(Object a, Object b) {
        if (a instanceof Number || b instanceof Number) {
            try {
                return a != null && b != null && new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a == null ? b == null : a.equals(b);
    }

    /** JSON as plain objects: maps, lists, strings, booleans, Integer/Long for whole numbers, Double otherwise. */
    private static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                m.put(en.getKey(), plain(en.getValue()));
            }
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x));
            }
            return l;
        }
        if (e.getAsJsonPrimitive().isNumber()) {
            BigDecimal d = e.getAsBigDecimal();
            if (d.stripTrailingZeros().scale() > 0) {
                return d.doubleValue();
            }
            long v = d.longValue();
            return v == (int) v ? (Object) (int) v : (Object) v;
        }
        return e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean() : e.getAsString();
    }

    private static int maxId(Object o) {
        int max = 0;
        if (o instanceof Map) {
            for (Map.Entry<String, Object> en : ((Map<String, Object>) o).entrySet()) {
                max = Math.max(max, "id".equals(en.getKey()) ? i(en.getValue(), 0) : maxId(en.getValue()));
            }
        } else if (o instanceof List) {
            for (Object x : (List<Object>) o) {
                max = Math.max(max, maxId(x));
            }
        }
        return max;
    }
}
