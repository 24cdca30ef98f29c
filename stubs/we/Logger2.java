// Stand-in for the orhanobut Logger's Logger facade: formats the message with its arguments and
// hands it to the adapters added, which write it to android.util.Log. The tag set by tag(...)
// applies to the next messages.
package we;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger2 {

    private static final List<LoggerAdapter> ADAPTERS = new CopyOnWriteArrayList<>();
    private static volatile String currentTag;

    private Logger2() {
    }

    public static void addLogAdapter(LoggerAdapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static void clearLogAdapters() {
        ADAPTERS.clear();
    }

    public static void tag(String tag) {
        currentTag = tag;
    }

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    public static void error(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    public static void info(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    public static void verbose(String message, Object... args) {
        log(Log.VERBOSE, message, args);
    }

    public static void warn(String message, Object... args) {
        log(Log.WARN, message, args);
    }

    public static void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            debug("Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                debug(new JSONObject(text).toString(2));
                return;
            }
            if (text.startsWith("[")) {
                debug(new JSONArray(text).toString(2));
                return;
            }
            error("Invalid Json");
        } catch (JSONException e) {
            error("Invalid Json");
        }
    }

    private static void log(int priority, String message, Object... args) {
        String text = message == null ? "null" : args == null || args.length == 0 ? message : String.format(message, args);
        for (LoggerAdapter adapter : ADAPTERS) {
            adapter.log(priority, currentTag, text);
        }
    }
}
