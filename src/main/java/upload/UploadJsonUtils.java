/*
 * Turns uploaded Uris into a JSON array string. Each object has objectKey and ossKey, both set to
 * the Uri's path, plus fileName and fileSize, taken from the bound local source when there is one.
 * buildUploadJson does all the work; the other three methods adapt varargs, a plain alias, and a
 * list of UploadResults onto it.
 */
package upload;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadJsonUtils {
    @Nullable
    @WorkerThread
    public static String buildUploadJson(List<Uri> uriList) {
        // Null or empty input gives null, but input whose entries are all skipped gives "[]".
        if (uriList == null || uriList.size() == 0) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (Uri uri : uriList) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("objectKey", uri.getPath());
                jsonObject.put("ossKey", uri.getPath());
                Uri bindUri = uri.getBindUri();
                // An entry not of type 0 whose bind Uri is a valid type-0 source takes its name
                // and size from that source; if the source has no name, the entry is dropped.
                if (uri.getUriType() != 0
                        && bindUri != null && bindUri.isValid() && bindUri.getUriType() == 0) {
                    if (bindUri.getAndroidUri() != null && !bindUri.isQueryAndroidUriInfo()) {
                        bindUri.queryAndroidInfo();
                    }
                    if (!TextUtils.isEmpty(bindUri.getName())) {
                        jsonObject.put("fileName", bindUri.getName());
                        jsonObject.put("fileSize", bindUri.getSize());
                        result.put(jsonObject);
                    }
                    continue;
                }
                if (uri.getAndroidUri() != null && !uri.isQueryAndroidUriInfo()) {
                    uri.queryAndroidInfo();
                }
                // A type-0 Uri without a name is dropped; any other Uri is emitted even if its
                // name is empty.
                if (uri.getUriType() == 0 && TextUtils.isEmpty(uri.getName())) {
                    continue;
                }
                jsonObject.put("fileName", uri.getName());
                jsonObject.put("fileSize", uri.getSize());
                result.put(jsonObject);
            } catch (JSONException e) {
                LogUtils.logExceptionDefault(e);
            }
        }
        return result.toString();
    }

    @Nullable
    @WorkerThread
    public static String toJson(List<Uri> uriList) {
        return buildUploadJson(uriList);
    }

    @Nullable
    @WorkerThread
    public static String buildUploadJsonFor(Uri... uris) {
        if (uris == null || uris.length == 0) {
            return null;
        }
        return buildUploadJson(Arrays.asList(uris));
    }

    @Nullable
    @WorkerThread
    public static List<String> buildUploadJsonList(List<UploadResult> results) {
        if (results == null || results.size() == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (UploadResult result : results) {
            String resultJson = buildUploadJson(result.getSucceededUris());
            // Empty strings keep the output aligned with results index for index, e.g. results [A
            // with none succeeded, B] give ["", json of B].
            if (resultJson == null) {
                resultJson = "";
            }
            list.add(resultJson);
        }
        return list;
    }
}
