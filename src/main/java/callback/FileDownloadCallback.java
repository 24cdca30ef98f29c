package callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.Response;

import java.io.File;

import app.net.ApiResult;

/**
 * The okgo callback of a file download: the answer's body is written to destFileDir/destFileName
 * (progress arrives in downloadProgress) and the written file is handed over as an ApiResult; a
 * failed request arrives in onError with its cause.
 */
public abstract class FileDownloadCallback extends AbsCallback<File> {

    private final FileConvert convert;

    public FileDownloadCallback(String destFileDir, String destFileName) {
        convert = new FileConvert(destFileDir, destFileName);
        convert.setCallback(this);
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File file = convert.convertResponse(response);
        response.close();
        return file;
    }

    @Override
    public void onSuccess(Response<File> response) {
        okhttp3.Response raw = response.getRawResponse();
        onSuccess(ApiResult.success(true, response.body(), raw == null ? null : raw.headers(), raw));
    }

    @Override
    public void onError(Response<File> response) {
        okhttp3.Response raw = response.getRawResponse();
        onError(ApiResult.<File>error(false, raw == null ? null : raw.headers(), raw, response.getException()));
    }

    public abstract void onSuccess(ApiResult<File> response);

    public void onError(ApiResult<File> response) {
    }
}
