/*
 * Hosts a Flutter screen and implements the LoginListener, PushReceiverActivity and
 * FlutterChannelListener callbacks, answering them with native work: launching detail screens,
 * sharing to WeChat or DingTalk, binding or unbinding push accounts and aliases, and setting
 * screen orientation. The static openUrl helpers start this same activity on a fresh Flutter
 * engine whose initial route is a URL plus a query string built from a Bundle, then choose a
 * launch path by the kind of Context. onMethodCall turns a method-channel name into an Intent and
 * starts it with a right-to-left slide, while closeAct finishes with the reverse slide. The only
 * instance state is the DingTalk share API, created on the first DingTalk share and reused
 * afterwards.
 */
package com.belnoria.xiaozhuge.flutter.remake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.GFApplication;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.ASSY_PlanDetailActivity;
import com.belnoria.xiaozhuge.assembly.quality.ASSY_QualityDetailsActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_TaskDetailActivity;
import com.belnoria.xiaozhuge.cnc.plan.CNC_PlanDetailActivity;
import com.belnoria.xiaozhuge.cnc.quality.CNC_QualityDetailsActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailByFunctionActivity;
import com.belnoria.xiaozhuge.common.utils.AliPushHelper;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.entity.TokenInvalidEvent;
import com.belnoria.xiaozhuge.module.fix.mac.GF_AddMacFixActivity;
import com.belnoria.xiaozhuge.module.fix.mac.GF_SimpleMacFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_AddMoldFixActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.fix.mold.GF_SimpleMoldFixDetailActivity;
import com.belnoria.xiaozhuge.module.moldresume.GF_MoldResumeActivity;
import com.belnoria.xiaozhuge.module.plan.GF_PlanDetailActivity;
import com.belnoria.xiaozhuge.module.quality.GF_QualityDetailsActivity;
import com.belnoria.xiaozhuge.module.task.GF_TaskDetailsFunctionActivity;
import com.belnoria.xiaozhuge.module.unqualified.GF_UnqualifiedDetailActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.act.GF_CloudSchoolActivity;
import com.belnoria.xiaozhuge.ui.act.GF_SplashActivity;
import com.belnoria.xiaozhuge.ui.act.GF_WebActivity;
import com.belnoria.xiaozhuge.ui.act.ble.LoraBluetoothActivity;
import com.belnoria.xiaozhuge.wxapi.WXLoginHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.net.URLEncoder;
import java.util.Map;

import flutterbridge.FlutterChannelListener;
import flutterbridge.LoginListener;
import flutterbridge.PushReceiverActivity;
import flutterbridge.ResultCallback;

import helpers.BitmapHelper;
import com.belnoria.xiaozhuge.common.utils.EventBusUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import rx.ToastHelper;

import plugins.NativeBridgePlugin;

/**
 * Subclass of the Flutter embedding's FlutterActivity, so the engine, its plugins and the initial
 * route all come from FlutterActivity; this class only adds the native callbacks and the launch
 * helpers.
 */
public class FlutterCommonActivity extends FlutterActivity implements LoginListener,
                                                                      PushReceiverActivity, FlutterChannelListener {

    /**
     * Null until shareToDingTalk first runs, then cached for the life of this activity instance so
     * later shares reuse the same API object.
     */
    private IDDShareApi ddShareApi;

    /**
     * 校验包名、APP_ID 与签名
     */
    private boolean verifyAppSignature() {
        // 校验包名
        if (!TextUtils.equals("com.example.xiaozhuge", getPackageName())) {
            // The checks run in order and stop at the first mismatch, each showing its own toast,
            // so the user sees only one failure reason per share attempt.
            Toast.makeText(this, "包名与线上申请的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 校验 APP_ID
        if (!TextUtils.equals("YOUR_DINGTALK_APP_ID", "YOUR_DINGTALK_APP_ID")) {
            Toast.makeText(this, "APP_ID 与生成的不匹配", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 获取签名的 md5 判断是否一致
        if (!TextUtils.equals("093aed39bb1d61295dc20bfbed0a73c6", SignatureCheck.getMD5Signature(this,
                getPackageName()))) {
            Toast.makeText(this, "签名与线上生成的不符", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Reached only when every earlier check passed; shareToDingTalk builds no request unless
        // this returns true.
        return true;
    }

    /**
     * Maps the integer result of WXLoginHelper.login onto exactly one ResultCallback method: 2
     * calls onFailure, 1 calls onError, 3 calls onCancel, and any other value, for example 0,
     * calls onSuccess with authCode. A null callback makes the result silently dropped.
     */
    private static void dispatchCallback(ResultCallback resultCallback, int code, String authCode) {
        if (resultCallback == null) {
            return;
        }
        if (code == 2) {
            resultCallback.onFailure();
        } else if (code == 1) {
            resultCallback.onError();
        } else if (code == 3) {
            resultCallback.onCancel();
        } else {
            resultCallback.onSuccess(authCode);
        }
    }

    /**
     * Shares msg as a web page link with the given title; toConversation true sends through
     * sendReqToDing (used by shareWebpageToRimet), false through sendReq (used by the "shareDD"
     * method call).
     */
    private void shareToDingTalk(boolean toConversation, String title, String msg) {
        if (ddShareApi == null) {
            ddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID",
                    true);
        }
        // The install check runs before the signature check, so a phone without DingTalk gets the
        // install hint even when the signature would also fail.
        if (!ddShareApi.isDDAppInstalled()) {
            ToastHelper.show(getString(R.string.no_install_dd_hint));
            return;
        }
        if (!verifyAppSignature()) {
            return;
        }

        // The caller's msg becomes the page URL, while the description text always comes from a
        // string resource rather than from any argument.
        DDWebpageMessage webPageMessage = new DDWebpageMessage();
        webPageMessage.mUrl = msg;

        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPageMessage;
        mediaMessage.mTitle = title;
        mediaMessage.mContent = getString(R.string.share_run_report_hint_text);
        mediaMessage.mThumbUrl = "http://static.example/images/logo.png";

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (toConversation) {
            ddShareApi.sendReqToDing(req);
        } else {
            ddShareApi.sendReq(req);
        }
    }

    private void shareToWeChat(String title, String msg) {
        // Uses the WeChat API object held by GFApplication, so that object must already be set up
        // before this screen can share.
        if (!GFApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastHelper.show(getString(R.string.no_install_wechat_hint));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = msg;
        WXMediaMessage wxMessage = new WXMediaMessage(webpage);
        wxMessage.title = title;
        wxMessage.description = getString(R.string.share_run_report_hint_text);

        // 使用 XZG logo 进行分享
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.xzg_logo);
        wxMessage.thumbData = BitmapHelper.toByteArray(bmp, Bitmap.CompressFormat.PNG);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so two requests sent in
        // the same millisecond would carry the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMessage;
        // The chat-session scene sends the link to a WeChat conversation picked by the user, not
        // to moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        GFApplication.getInstance().getWxApi().sendReq(req);
    }

    /**
     * These four helpers return the slide pairs: enter-left with exit-right is used when this
     * screen closes, enter-right with exit-left whenever a new screen opens.
     */
    private static int getEnterLeftAnim() {
        return R.anim.mp_slide_in_left;
    }

    private static int getExitRightAnim() {
        return R.anim.mp_side_out_right;
    }

    private static int getEnterRightAnim() {
        return R.anim.mp_slide_in_right;
    }

    private static int getExitLeftAnim() {
        return R.anim.mp_side_out_left;
    }

    /**
     * Starts a Flutter page at url with no query parameters and no request code, so no result is
     * awaited.
     */
    public static void openUrl(Context context, String url) {
        openUrlWithParams(context, url, null, null);
    }

    /**
     * Like openUrl but appends the bundle's entries as query parameters; still no result is
     * awaited.
     */
    public static void openUrlWithExtras(Context context, String url, Bundle bundle) {
        openUrlWithParams(context, url, bundle, null);
    }

    /**
     * Builds a query string from the bundle and starts this activity on a new engine at that
     * route. Example: a bundle with key "name" = "a b" and key "n" = 5 gives something like
     * "name=a+b&n=5", since only String values go through URLEncoder and others use their
     * toString; key order follows the bundle's keySet iteration, which is not fixed.
     */
    public static void openUrlWithParams(Context context, String url, Bundle bundle,
                                         @Nullable Integer requestCode) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object o = bundle.get(key);
                if (o instanceof String) {
                    o = URLEncoder.encode((String) o);
                }
                // The first pair has no leading "&"; every later pair gets one, so the string
                // never starts with a separator.
                if (sb.length() == 0) {
                    sb.append(key).append("=").append(o);
                } else {
                    sb.append("&").append(key).append("=").append(o);
                }
            }
        }
        String params = sb.toString();
        // An empty or null bundle leaves url untouched, so no bare "?" is ever appended.
        if (!params.isEmpty()) {
            url += "?" + params;
        }

        // NewEngineIntentBuilder creates a separate Flutter engine for each launch, so the new
        // page does not share Dart state with the screen that opened it.
        NewEngineIntentBuilder builder = new NewEngineIntentBuilder(FlutterCommonActivity.class).initialRoute(url);
        Intent intent = builder.build(context);

        // Passing null as requestCode makes the helper use a plain start instead of
        // startActivityForResult.
        startActivityWithTransition(context, intent, requestCode);
    }

    /**
     * Chooses how to launch by context type: a BaseOrientationActivity uses its own start helpers,
     * a plain Activity gets the slide animation, and any other context needs a new task.
     */
    private static void startActivityWithTransition(Context context, Intent intent,
                                                    @Nullable Integer requestCode) {
        if (context instanceof BaseOrientationActivity) {
            if (requestCode != null) {
                ((BaseOrientationActivity) context).startActWithIntentForResult(intent, requestCode);
            } else {
                ((BaseOrientationActivity) context).startActWithIntent(intent);
            }
        } else if (context instanceof Activity) {
            // The animation is first passed through ActivityOptions; if that throws, the fallback
            // starts the activity without options and applies the same slide pair through
            // overridePendingTransition right after.
            try {
                if (requestCode != null) {
                    ((Activity) context).startActivityForResult(intent, requestCode,
                            android.app.ActivityOptions.makeCustomAnimation(context,
                                    getEnterRightAnim(), getExitLeftAnim()).toBundle());
                } else {
                    context.startActivity(intent, android.app.ActivityOptions.makeCustomAnimation(context,
                            getEnterRightAnim(), getExitLeftAnim()).toBundle());
                }
            } catch (Exception e) {
                if (requestCode != null) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
                ((Activity) context).overridePendingTransition(getEnterRightAnim(), getExitLeftAnim());
            }
        } else {
            // A context that is not an Activity (such as the application) cannot start an activity
            // in an existing task, so NEW_TASK is required and any requestCode is ignored because
            // no result could come back.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    @Override
    public void saveToken(String token) {
        // The login token itself is used as the push account id; the null callback means the bind
        // outcome is not reported.
        AliPushHelper.bindAccount(token, null);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // Registers NativeBridgePlugin before delegating to super.configureFlutterEngine.
        flutterEngine.getPlugins().add(new NativeBridgePlugin());

        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public void openSplash(String bucket) {
        // Only forwards the bucket name to GF_SplashActivity's storage setup; no splash screen is
        // started here.
        GF_SplashActivity.initOssWithBucket(bucket);
    }

    @Override
    public void refreshLoginThenRun(String alias) {
        // Without a push device id there is nothing to rebind, so the method returns before
        // touching account or alias.
        if (TextUtils.isEmpty(AliPushHelper.getDeviceId2())) {
            return;
        }
        // Unbinding first and then binding again with a null account resets the push account
        // before the alias is added.
        AliPushHelper.unbindAccount(null);
        // Both callback branches add the alias, so alias registration happens whether the rebind
        // succeeds or fails.
        AliPushHelper.bindAccount(null, new AliPushHelper.PushCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AliPushHelper.addAlias2(alias, null);
            }

            @Override
            public void onSuccess(String response) {
                AliPushHelper.addAlias2(alias, null);
            }
        });
    }

    @Override
    public void closeAct() {
        // finish must come first; overridePendingTransition then replaces the exit animation with
        // the reverse slide (enter-left, exit-right).
        finish();
        overridePendingTransition(getEnterLeftAnim(), getExitRightAnim());
    }

    @Override
    public void logout() {
        // Only the alias is removed here; the push account binding is cleared separately through
        // clearLoginState.
        AliPushHelper.removeAlias2(null, null);
    }


    @Override
    public void onTokenExpired() {
        XToastUtil.showNormalToast("登录信息已过期");
        // The toast is shown at once, and the shared TokenInvalidEvent instance is posted on the
        // event bus for whatever subscribers react to an expired login.
        EventBusUtils.postEvent(TokenInvalidEvent.getInstance());
    }

    @Override
    public void shareWebpageToRimet(String title, String content, String url) {
        // Shared into a DingTalk conversation through this screen's own DingTalk share.
        shareToDingTalk(true, title, url);
    }

    @Override
    public void onMethodCall(MethodChannel.Result result, String method, Map<String, Object> arguments) {
        // Flutter receives true before any routing is done, so the Dart side sees success even for
        // unknown method names or when no screen is launched.
        result.success(Boolean.TRUE);
        // The intent starts with no component; a case that sets a target class is what makes the
        // check near the end launch it.
        Intent intent = new Intent();
        switch (method) {
            case "XzgPrice":
                String ip = arguments != null ? (String) arguments.get("serverIp") : "";
                if (ip == null){
                    ip = "";
                }
                ip = ip.replace("highnet/", "");
                intent.putExtra("url", ip + "kq_highnet2_static_web/priceTool/index.html#/");
                intent.setClass(this, GF_WebActivity.class);
                break;
            case "CloudSchool":
                String key = "";
                String language = "";
                String urlIp = "";
                if (arguments != null) {
                    key = (String) arguments.get("key");
                    language = (String) arguments.get("language");
                    urlIp = (String) arguments.get("ip");
                }
                // The server ip is stored in UserSession before the launch, even when it is null
                // because arguments were missing.
                UserSession.setFlutterServerIp(urlIp);
                intent.putExtra("key", key);
                intent.putExtra("language", language);
                intent.setClass(this, GF_CloudSchoolActivity.class);
                break;
            case "TaskDetail":
                if (arguments != null) {
                    String taskNo = (String) arguments.get("taskNo");
                    // The target screen depends on the business key: "ASSEMBLY" and "CNC" get
                    // their own detail screens, and any other key falls to the GF screen. The
                    // ASSEMBLY task screen is the only one here that gets no read_only extra.
                    switch (UserSession.getBusinessKey()) {
                        case "ASSEMBLY":
                            intent.putExtra("taskNo", taskNo);
                            intent.setClass(this, ASSY_TaskDetailActivity.class);
                            break;
                        case "CNC":

                            intent.putExtra("taskNo", taskNo);
                            intent.putExtra("read_only", true);
                            intent.setClass(this, CNC_TaskDetailByFunctionActivity.class);
                            break;
                        default:
                            intent.putExtra("taskNo", taskNo);
                            intent.putExtra("read_only", true);

                            intent.setClass(this, GF_TaskDetailsFunctionActivity.class);
                            break;
                    }
                }
                // With null arguments no class is set, so nothing is launched for TaskDetail.
                break;
            case "PlanDetail":
                if (arguments != null) {
                    String taskNo = (String) arguments.get("planId");
                    // Same three-way choice by business key as TaskDetail, and every branch sets
                    // read_only to true.
                    switch (UserSession.getBusinessKey()) {
                        case "ASSEMBLY":
                            intent.putExtra("planId", taskNo);
                            intent.putExtra("read_only", true);
                            intent.setClass(this, ASSY_PlanDetailActivity.class);
                            break;
                        case "CNC":
                            intent.putExtra("planId", taskNo);
                            intent.putExtra("read_only", true);
                            intent.setClass(this, CNC_PlanDetailActivity.class);
                            break;
                        default:
                            intent.putExtra("planId", taskNo);
                            intent.putExtra("read_only", true);
                            intent.setClass(this, GF_PlanDetailActivity.class);
                            break;
                    }
                }
                break;
            case "BadDetail":
                // Unlike the two detail cases above, this one chooses by the isAssembly and isCnc
                // checks, and it still launches with no extras when arguments are null.
                if (UserSession.isAssembly()) {
                    if (arguments != null) {
                        intent.putExtra("rejectsId", (String) arguments.get("recordId"));
                        intent.putExtra("read_mode", true);
                    }
                    intent.setClass(this, ASSY_QualityDetailsActivity.class);
                } else if (UserSession.isCnc()) {
                    if (arguments != null) {
                        intent.putExtra("rejectsId", (String) arguments.get("recordId"));
                        intent.putExtra("read_mode", true);
                    }
                    intent.setClass(this, CNC_QualityDetailsActivity.class);
                } else {
                    if (arguments != null) {
                        intent.putExtra("rejectsId", (String) arguments.get("recordId"));
                        intent.putExtra("read_mode", true);
                    }
                    intent.setClass(this, GF_QualityDetailsActivity.class);
                }
                break;
            case "MoldFixDetail":
                if (arguments != null) {
                    String recordId = (String) arguments.get("recordId");
                    String currentProcess = (String) arguments.get("currentProcessType");
                    String createProcess = (String) arguments.get("createProcessType");
                    // Only the exact string "0" opens the simple detail screen in view-only mode;
                    // any other value, null included, opens the full detail screen with cancel
                    // turned off and forResume set.
                    if ("0".equals(createProcess)) {
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("justSee", true);
                        intent.putExtra("currentFixProgressType", currentProcess);
                        intent.setClass(this, GF_SimpleMoldFixDetailActivity.class);
                    } else {
                        intent.putExtra("recordId", recordId);
                        intent.putExtra("currentFixProgressType", currentProcess);
                        intent.putExtra("processAtCreationTime", createProcess);
                        intent.putExtra("couldCancel", false);
                        intent.putExtra("forResume", true);
                        intent.setClass(this, GF_MoldFixDetailActivity.class);
                    }
                }
                break;
            case "MoldRecord":
                // The mold resume screen is launched even without arguments; it then gets no
                // moldId extra.
                if (arguments != null) {
                    String moldId = (String) arguments.get("moldId");
                    intent.putExtra("moldId", moldId);
                }
                intent.setClass(this, GF_MoldResumeActivity.class);
                break;
            case "BLE":
                // With null arguments the station code is sent as an empty string; the Flutter key
                // stationCode is renamed to station_code for the native screen.
                String stationCode = arguments != null ? (String) arguments.get("stationCode") : "";
                intent.putExtra("station_code", stationCode);
                intent.setClass(this, LoraBluetoothActivity.class);
                break;
            case "SimpleMoldFix":
                // isAddMode is set before the argument check, so the simple screen opens in add
                // mode even without arguments.
                intent.putExtra("isAddMode", true);
                if (arguments != null) {
                    String moldId = (String) arguments.get("moldId");
                    String moldName = (String) arguments.get("moldName");
                    String remark = (String) arguments.get("remark");
                    String currentFixProgressType = (String) arguments.get("currentFixProgressType");

                    intent.putExtra("moldId", moldId);
                    intent.putExtra("moldName", moldName);
                    intent.putExtra("remark", remark);
                    intent.putExtra("currentFixProgressType", currentFixProgressType);
                }
                intent.setClass(this, GF_SimpleMoldFixDetailActivity.class);
                break;
            case "AddMoldFix":
                // Forwards the same four values as SimpleMoldFix but sets no isAddMode and opens
                // the full add screen.
                if (arguments != null) {
                    String moldId = (String) arguments.get("moldId");
                    String moldName = (String) arguments.get("moldName");
                    String remark = (String) arguments.get("remark");
                    String currentFixProgressType = (String) arguments.get("currentFixProgressType");
                    intent.putExtra("moldId", moldId);
                    intent.putExtra("moldName", moldName);
                    intent.putExtra("remark", remark);
                    intent.putExtra("currentFixProgressType", currentFixProgressType);
                }
                intent.setClass(this, GF_AddMoldFixActivity.class);
                break;
            case "SimpleMacFix":
                // Same pattern as SimpleMoldFix but for devices; the Flutter key sysType is passed
                // on under the name deviceBusinessType.
                intent.putExtra("isAddMode", true);
                if (arguments != null) {
                    String deviceId = (String) arguments.get("deviceId");
                    String deviceName = (String) arguments.get("deviceName");
                    String remark = (String) arguments.get("remark");
                    String currentFixProgressType = (String) arguments.get("currentFixProgressType");
                    String sysType = (String) arguments.get("sysType");

                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("deviceName", deviceName);
                    intent.putExtra("remark", remark);
                    intent.putExtra("currentFixProgressType", currentFixProgressType);
                    intent.putExtra("deviceBusinessType", sysType);
                }
                intent.setClass(this, GF_SimpleMacFixDetailActivity.class);
                break;
            case "AddMacFix":
                // Mirrors SimpleMacFix without isAddMode, opening the full device fix screen
                // instead.
                if (arguments != null) {
                    String deviceId = (String) arguments.get("deviceId");
                    String deviceName = (String) arguments.get("deviceName");
                    String remark = (String) arguments.get("remark");
                    String currentFixProgressType = (String) arguments.get("currentFixProgressType");
                    String sysType = (String) arguments.get("sysType");

                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("deviceName", deviceName);
                    intent.putExtra("remark", remark);
                    intent.putExtra("currentFixProgressType", currentFixProgressType);
                    intent.putExtra("deviceBusinessType", sysType);
                }
                intent.setClass(this, GF_AddMacFixActivity.class);
                break;
            case "UnQualifiedDetail":
                if (arguments != null) {
                    String recordId = (String) arguments.get("recordId");
                    String isRevoke = (String) arguments.get("isRevoke");
                    String onlyRead = (String) arguments.get("onlyRead");
                    // The status tag is always 4 for this route; only the record id, revoke value
                    // and read mode come from Flutter.
                    intent.putExtra("detail_status_tag", 4);
                    intent.putExtra("detail_id_tag", recordId);
                    // isRevoke arrives as a string and is converted with NumberFormatUtils.parseInt.
                    intent.putExtra("detail_revoke_tag", NumberFormatUtils.parseInt(isRevoke));
                    // Only the exact string "1" turns on read mode; a missing or other value
                    // leaves the screen editable.
                    intent.putExtra("detail_read_mode", "1".equals(onlyRead));
                }
                intent.setClass(this, GF_UnqualifiedDetailActivity.class);
                break;
            // Both share cases return straight away, so no screen is launched and no transition is
            // applied; null arguments mean nothing is shared.
            case "shareWX":
                if (arguments != null) {
                    String title = (String) arguments.get("title");
                    String msg = (String) arguments.get("url");
                    shareToWeChat(title, msg);
                }
                return;
            case "shareDD":
                if (arguments != null) {
                    String title = (String) arguments.get("title");
                    String msg = (String) arguments.get("url");
                    shareToDingTalk(false, title, msg);
                }
                return;
        }
        // Reached with no component only for unknown method names or TaskDetail and PlanDetail
        // without arguments; those calls do nothing beyond the earlier success reply.
        if (intent.getComponent() == null) {
            return;
        }
        // Started directly from this activity with the enter-right and exit-left pair, the same
        // slide the static helpers use.
        startActivity(intent);
        overridePendingTransition(getEnterRightAnim(), getExitLeftAnim());
    }

    @Override
    public void registerWeChatCallback(ResultCallback cb) {
        // The login result arrives later in the lambda and goes through dispatchCallback, which
        // also covers a null callback.
        WXLoginHelper.login((code, result) -> {
            dispatchCallback(cb, code, result);
        });
    }

    @Override
    public void setOrientationMode(int modeCode) {
        // Example: modeCode 1 requests landscape; any value outside 0, 1 and 2, such as -1 or 3,
        // gives UNSPECIFIED, which lets the system choose.
        int orientation;
        switch (modeCode) {
            case 0:
                // 竖屏
                orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 1:
                // 横屏
                orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case 2:
                // 随传感器旋转
                orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
                break;
            default:
                orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * 清除推送登陆状态
     */
    @Override
    public void clearLoginState() {
        // Only the account binding is cleared; an alias added earlier stays until logout removes
        // it.
        AliPushHelper.unbindAccount(null);
    }

    @Override
    public void turnOnPushChannel() {
        // The null callback means success or failure of opening the channel is not reported back.
        AliPushHelper.openPushChannel(null);
    }

    @Override
    public void turnOffPushChannel() {
        // As with turnOnPushChannel, the close result is not reported because no callback is
        // passed.
        AliPushHelper.closePushChannel(null);
    }

    /**
     * The dialog has a single copy button and no explicit cancel button, and it is shown at once
     * on this activity.
     */
    @Override
    public void showNotice(String title, String showContent, String copyContent) {
        // The button copies copyContent, which may differ from the text shown.
        new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(showContent)
                .setPositiveButton("复制", (dialog, which) -> util.ClipboardUtils.copyText(title, copyContent))
                .show();
    }
}
