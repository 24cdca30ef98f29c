// Stand-in for okgo's FileConvert: writes a response body to <folder>/<fileName>, reporting the
// progress to the callback set on it (on the main thread).
package com.lzy.okgo.convert;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileConvert {

    private final String folder;
    private final String fileName;
    private Callback<File> callback;

    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    public File convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // folder and fileName are used as given, unlike okgo, which falls back to a default
        // download folder or a name taken from the response when either is empty.
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (callback != null) {
                    Progress progress = new Progress(current, total < 0 ? current : total);
                    OkGo.getInstance().getDelivery().post(() -> callback.downloadProgress(progress));
                }
            }
        }
        return file;
    }
}
