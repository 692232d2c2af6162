// Stand-in for the backend's reply envelope: {statusCode, message, result}, serialised with Gson.
package server;

import java.util.LinkedHashMap;

public class Reply extends LinkedHashMap<String, Object> {

    /** statusCode 200 with the given result (left out when null). */
    public static Reply ok(Object result) {
        return code(200, null).with("result", result);
    }

    public static Reply ok() {
        return code(200, null);
    }

    /** Any statusCode, with an optional message (left out when null). */
    public static Reply code(int statusCode, String message) {
        return new Reply().with("statusCode", statusCode).with("message", message);
    }

    /** The app's "logged in elsewhere": uid/usid match no current session. */
    public static Reply relogin() {
        return code(-98, "您的账号已在其他地方登录，请重新登录");
    }

    /** Adds a field (a null value is left out). */
    public Reply with(String key, Object value) {
        if (value != null) {
            put(key, value);
        }
        return this;
    }
}
