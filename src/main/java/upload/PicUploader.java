package upload;

import android.os.Handler;
import android.os.Looper;

import com.belnoria.base.oss.OSS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.concurrent.IoExecutor;

/**
 * Uploads a list of pictures to OSS one after another, each given as {"ossKey", "filePath"}, and
 * answers once on the main thread: code 1 when every picture went up, else 0.
 */
public class PicUploader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void uploadPics(Consumer<Object> onDone, List<?> ossKeyAndPaths) {
        IoExecutor.getInstance().execute(() -> {
            boolean uploaded = ossKeyAndPaths != null;
            if (uploaded) {
                for (Object item : ossKeyAndPaths) {
                    Map<?, ?> pic = (Map<?, ?>) item;
                    if (!OSS.upload((String) pic.get("ossKey"), (String) pic.get("filePath"))) {
                        uploaded = false;
                        break;
                    }
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("code", uploaded ? 1 : 0);
            map.put("msg", uploaded ? "上传成功" : "上传失败");
            mainHandler.post(() -> onDone.accept(map));
        });
    }
}
