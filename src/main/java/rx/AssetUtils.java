package rx;

import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file from the app's assets.
 */
public class AssetUtils {

    /**
     * @return the file's text, or null when it can't be read
     */
    public static String read(String fileName) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                GFApplication.getContext().getAssets().open(fileName), StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            LogUtils.logExceptionDefault(e);
            return null;
        }
    }
}
