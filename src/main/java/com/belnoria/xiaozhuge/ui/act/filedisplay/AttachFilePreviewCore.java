/*
 * Builds a download URL for a document attachment from the session type, language and ids, then
 * hands it to the base preview core. When a download arrives, it peeks at the first bytes of the
 * body to spot a JSON error reply instead of file content. The attachFileId stored by previewByIds
 * is later read by loadWebUrl, so an id-based preview must start before a web preview URL can be
 * fetched. Cached files are kept in a folder for each user under the app cache directory.
 */
package com.belnoria.xiaozhuge.ui.act.filedisplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonSyntaxException;
import com.belnoria.base.filedisplay.BaseFilePreviewCore;
import com.belnoria.base.net.interceptor.GlobalGson;
import com.belnoria.base.net.response.Response;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LanguageUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.SwitchServerUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.AttachFilePreviewEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import java.io.File;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * @desc: 文件预览控件
 **/
public class AttachFilePreviewCore extends BaseFilePreviewCore {
    /**
     * Written only by previewByIds and read by loadWebUrl; when it is null or empty, loadWebUrl
     * reports null without making a request.
     */
    private String attachFileId;
    /**
     * Fallback charset, used when the response has no content type or its content type names no
     * charset.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public AttachFilePreviewCore(Context context, Lifecycle lifecycle) {
        super(context,lifecycle);
    }

    /**
     * Returns true only when the parsed code is "1", and throws with the server message for any
     * other code. Returns false when the JSON cannot be parsed (the syntax error is logged) or
     * when parsing yields null.
     */
    private boolean parseResponse(String responseJson) throws RuntimeException {
        Response response = null;
        try {
            response = GlobalGson.GSON.fromJson(responseJson, Response.class);
        } catch (JsonSyntaxException e) {
            LogUtils.logExceptionDefault(e);
        }

        if (response != null) {
            if ("1".equals(response.getCode())) {
                return true;
            }
            throw new RuntimeException(response.getMsg());
        }
        return false;
    }

    private Charset charsetFrom(MediaType contentType) {
        return contentType != null ? contentType.charset(utf8Charset) : utf8Charset;
    }

    /**
     * 根据文档id和附件id加载
     */
    public void previewByIds(String docId, String attachId, boolean forceRefresh) {
        // Stored before the request starts so that loadWebUrl can later look up the preview info
        // for the same attachment.
        attachFileId = attachId;
        String url;
        // The route prefix depends on the session: cnc is checked first, then assembly, and any
        // other session falls back to the v2 route.
        if (UserSession.isCnc()) {
            url = SwitchServerUtils.getServerIp() + "highnet_cnc_info_manage/v1/cnc/GET/downloadTdDocAttachment?";
        } else if (UserSession.isAssembly()) {
            url = SwitchServerUtils.getServerIp() + "highnet_cnc_info_manage/v1/assembly/GET/downloadTdDocAttachment?";
        } else {
            url = SwitchServerUtils.getServerIp() + "v2/GET/downloadTdDocAttachment?";
        }
        StringBuilder urlBuilder = new StringBuilder(url);
        // The base URL already ends in "?", so the first parameter is appended without "&".
        urlBuilder.append("key").append("=").append(LanguageUtils.getLanguageName())
                .append("&").append("type").append("=").append("Android")
                .append("&").append("language").append("=").append(LanguageUtils.getLanguageCode());

        // docId is sent only together with a non-empty attachId; a docId on its own is dropped.
        if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(attachId)) {
            urlBuilder.append("&docId=").append(docId);
        }

        if (!TextUtils.isEmpty(attachId)) {
            urlBuilder.append("&attachFileId=").append(attachId);
        }

        super.preview(Uri.fromUrl(urlBuilder.toString()), forceRefresh);
    }

    @Override
    public void checkDownloadResult(okhttp3.Response response, MediaType contentType) throws Exception {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            throw new RuntimeException();
        }

        BufferedSource source = responseBody.source();
        // Buffers up to 512 bytes, or fewer if the body is shorter. Reading from a clone of the
        // buffer leaves those bytes unconsumed, so the body can still be read in full afterwards.
        source.request(512);
        String responseJson = source.getBuffer().clone().readString(charsetFrom(contentType));
        LogUtils.logInfo(FileDisplayActivity.class.getSimpleName(), "responseJson:" + responseJson);
        // An empty peek is not checked any further and is accepted as it is.
        if (responseJson.isEmpty()) {
            return;
        }
        // 解析失败时，截取到最后一个逗号之前（没有逗号则用全文），再补一个右花括号重新解析
        if (!parseResponse(responseJson)) {
            // 最后一个逗号
            int lastCommaIndex = responseJson.lastIndexOf(",");
            // The peek may cut the JSON off mid-object, so it is repaired before a second parse.
            // For example, {"code":"0","msg":"bad","data":{"a is cut at its last comma and closed,
            // giving {"code":"0","msg":"bad"}.
            String correctJson = responseJson;
            if (lastCommaIndex != -1) {
                correctJson = correctJson.substring(0, lastCommaIndex);
            }
            correctJson = correctJson + "}";

            // The boolean result is ignored, so here only a thrown exception (a code other than
            // "1") marks the download as failed.
            parseResponse(correctJson);
        }
    }

    @NonNull
    @Override
    public String getCacheDir() {
        String userId = UserSession.getUserId();
        // For user id "42" this gives <cacheDir>/preview/42; with an empty id it gives
        // <cacheDir>/preview.
        return getContext().getCacheDir().getAbsolutePath() + File.separator + (TextUtils.isEmpty(userId) ? "preview" : "preview/") + userId;
    }

    @Nullable
    @Override
    public Drawable getErrorDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.datupian);
    }

    @Override
    public void loadWebUrl(WebLoadListener listener) {
        // With no attachment id there is nothing to look up, so the listener gets null at once.
        if (TextUtils.isEmpty(attachFileId)) {
            listener.onLoad(null);
            return;
        }

        Requester.request(Api.getApi1().getAttachFilePreviewInfo(attachFileId))
                .subscribe(new ResponseObserver<AttachFilePreviewEntity>(this) {
                    @Override
                    public void dispose(int code, @Nullable AttachFilePreviewEntity data) {
                        super.dispose(code, data);
                        // Only the type "office" yields the server URL; a missing body, an empty
                        // type or any other type gives null.
                        if (data == null || (TextUtils.isEmpty(data.getType())
                                || !"office".equals(data.getType()))) {
                            listener.onLoad(null);
                        } else {
                            listener.onLoad(data.getUrl());
                        }
                    }
                }.setLoadingView(ResourceUtils.getString(R.string.please_wait)));
    }

    @Override
    public String getProviderAuthorities() {
        return "com.belnoria.xiaozhuge.provider";
    }
}
