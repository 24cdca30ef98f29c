/*
 * Wraps the outcome of an OkHttp call, holding either a parsed body or an error alongside the
 * headers and raw response. The two factories fill different fields, and the status code and
 * message are read through the raw response when there is one.
 */
package app.net;

import lombok.Getter;
import lombok.Setter;
import okhttp3.Response;
import okhttp3.Headers;

@Setter
public final class ApiResult<T> {

    private boolean successful;
    @Getter
    private T body;
    @Getter
    private Throwable error;
    @Getter
    private Headers headers;
    @Getter
    private Response response;

    /**
     * Builds a result carrying a body; the error field stays null.
     */
    public static <T> ApiResult<T> success(boolean successful, T body,
                                           Headers headers, Response response) {
        ApiResult<T> netResponse = new ApiResult<>();
        netResponse.setSuccessful(successful);
        netResponse.setBody(body);
        netResponse.setHeaders(headers);
        netResponse.setResponse(response);
        return netResponse;
    }

    /**
     * Builds a result carrying a throwable; the body stays null, and headers or response may be
     * absent.
     */
    public static <T> ApiResult<T> error(boolean successful,
                                         Headers headers, Response response,
                                         Throwable error) {
        ApiResult<T> netResponse = new ApiResult<>();
        netResponse.setSuccessful(successful);
        netResponse.setHeaders(headers);
        netResponse.setResponse(response);
        netResponse.setError(error);
        return netResponse;
    }

    /**
     * Returns -1 when no HTTP response was received, for example when the request failed before
     * reaching the server.
     */
    public int getCode() {
        if (response == null) {
            return -1;
        }
        return response.code();
    }

    /**
     * Returns null when no response exists.
     */
    public String getMessage() {
        if (response == null) {
            return null;
        }
        return response.message();
    }
}
