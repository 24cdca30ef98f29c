/*
 * Picks the backend address and storage bucket name for network calls. In test mode the static
 * block loads a name-to-server map from the asset test_server.json. The chosen name is saved in
 * SpUtils under "chosen_server" and falls back to the map's first key when none is saved. An
 * unknown name falls back to the first map entry and a missing map to fixed defaults. Outside test
 * mode the release values are used.
 */
package com.belnoria.xiaozhuge.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.xiaozhuge.GFApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import toolkit.SpUtils;

/**
 * 切换服务器工具类(仅测试模式下可用)
 */
public class SwitchServerUtils {
    /**
     * Null until loaded in test mode; stays null outside test mode or when reading or parsing
     * failed.
     */
    private static Map<String, Server> SERVER_MAP;

    static {
        // Runs on first use of the class, so the map and the route environment are set before any
        // getter answers.
        initServer();
    }

    private static String getDefaultServer() {
        if (SERVER_MAP == null || SERVER_MAP.isEmpty()) {
            return null;
        }
        // Default is whatever key the map's iteration gives first.
        Iterator<String> iterator = SERVER_MAP.keySet().iterator();
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return null;
    }

    @NonNull
    public static String getHTServerIp() {
        return getServerIp() + "highnetlight_partnerco_service/";
    }

    @NonNull
    public static String getOSSBucketName() {
        // Release builds never consult the map.
        if (!UserUtils.isTestMode()) {
            return "gofactory";
        }

        if (SERVER_MAP == null) {
            return "gofactory4test";
        }

        String server = getServer();
        Server s = SERVER_MAP.get(server);
        if (s == null) {
            if (SERVER_MAP.isEmpty()) {
                return "gofactory4test";
            }

            // The loop returns on its first element, so an unknown server name gets the first
            // entry's bucket.
            for (Server se : SERVER_MAP.values()) {
                return se.ossBucketName;
            }
            return "gofactory4test";
        }
        return s.ossBucketName;
    }

    @Nullable
    public static String getServer() {
        // When nothing is chosen and the map has no keys, the empty or null saved value is
        // returned as it is.
        String chosenServer = SpUtils.getString("chosen_server");
        // 如果没有选择环境，则每一次选择第一个环境
        if (TextUtils.isEmpty(chosenServer)) {
            String defaultServer = getDefaultServer();
            if (!TextUtils.isEmpty(defaultServer)) {
                return defaultServer;
            }
        }
        return chosenServer;
    }

    public static String[] getServerArray() {
        return (SERVER_MAP == null) ? new String[0] : SERVER_MAP.keySet().toArray(new String[0]);
    }

    public static String getServerIp() {
        // Only this one server name gets a fixed address; every other server uses the selected
        // factory IP, which may be null.
        if ("\u539f\u6599\u6d4b\u8bd5".equals(getServer())) {
            return "http://203.0.113.10:14531/highnet/";
        }
        String selectedFactoryIp = UserUtils.getSelectedFactoryIp();
        if (selectedFactoryIp != null && !selectedFactoryIp.endsWith("/")) {
            selectedFactoryIp = selectedFactoryIp + "/";
        }
        return selectedFactoryIp;
    }

    public static void initServer() {
        if (UserUtils.isTestMode()) {
            // Test mode uses the BOTH environment type and release mode uses ANDROID; this runs on
            // every call, even when the map is already loaded.
            RouteUtils.getInstance().setEnvironmentType(RouteUtils.EnvironmentType.BOTH);
        } else {
            RouteUtils.getInstance().setEnvironmentType(RouteUtils.EnvironmentType.ANDROID);
        }


        boolean testMode = UserUtils.isTestMode();
        // The null check means a later call reloads only if an earlier load failed or was skipped.
        if (testMode && SERVER_MAP == null) {

            InputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = GFApplication.getContext().getResources().getAssets().open("test_server.json");
                StringBuilder builder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

                String line;
                // readLine drops line breaks; the JSON is parsed from the joined text.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                TypeToken<Map<String, Server>> typeToken = new TypeToken<Map<String, Server>>() {
                };
                SERVER_MAP = GlobalGson.GSON.fromJson(builder.toString(), typeToken.getType());
            } catch (Exception e) {
                // On failure the map stays null, so the getters return their fixed defaults.
                LogUtils.logExceptionDefault(e);
            } finally {
                CloseUtils.closeQuietly(inputStream);
                CloseUtils.closeQuietly(reader);
            }
        }

    }

    /**
     * The getters read this value again on each call, so a new choice applies to the next lookup.
     */
    public static void setServer(String serverName) {
        SpUtils.putString("chosen_server", serverName);
    }

    public static String getServerIp(String releaseServerIp) {
        if (!UserUtils.isTestMode()) {
            return releaseServerIp;
        }

        if (SERVER_MAP == null) {
            return "http://www.server.example/";
        }

        String server = getServer();
        Server s = SERVER_MAP.get(server);
        if (s == null) {
            if (SERVER_MAP.isEmpty()) {
                return "http://www.server.example/";
            }

            // Same first-entry fallback as getOSSBucketName, returning the address instead of the
            // bucket.
            for (Server se : SERVER_MAP.values()) {
                return se.serverIp;
            }
            return "http://www.server.example/";
        }
        return s.serverIp;
    }

    /**
     * Gson fills these fields from matching JSON keys in each map value.
     */
    static class Server {
        String ossBucketName;
        String serverIp;
    }

}
