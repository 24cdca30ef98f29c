package callback;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import app.net.ApiResult;
import okhttp3.ResponseBody;

/**
 * The okgo callback of the process-flow buttons and forms: the answer's body is read as text and
 * handed over as an ApiResult; a failed request arrives in onError with its cause.
 */
public abstract class StringResponseCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }

    @Override
    public void onSuccess(Response<String> response) {
        okhttp3.Response raw = response.getRawResponse();
        onSuccess(ApiResult.success(true, response.body(), raw == null ? null : raw.headers(), raw));
    }

    @Override
    public void onError(Response<String> response) {
        okhttp3.Response raw = response.getRawResponse();
        onError(ApiResult.<String>error(false, raw == null ? null : raw.headers(), raw, response.getException()));
    }

    public abstract void onSuccess(ApiResult<String> result);

    public void onError(ApiResult<String> result) {
    }
}
