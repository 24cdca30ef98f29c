/*
 * Routes incoming VIEW links for reports to Flutter pages and then closes itself. The routing
 * happens inside getLayoutId, which returns 0 on every branch. A path containing /running_report
 * or /system_report takes its date from the rest of the path and opens the business operations or
 * system usage page with that date and ifPermission set to 1. Any other path simply closes the
 * screen. The deprecated checkReportPermission starts the older permission chain handled by
 * ReportAppSortObserver.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.flutter.remake.FlutterCommonActivity;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

/**
 * 处理报表链接，转到对应的 Flutter 页面
 *
 * @see FlutterCommonActivity
 */
public class GF_H5RouterActivity extends BaseOrientationActivity {

    @Override
    public int getLayoutId() {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    // 15 is the length of "/running_report", so the date is the rest of the path
                    // with every slash removed; a path ending at the marker gives an empty date.
                    if (path.contains("/running_report")) {
                        // 生产经营
                        String date = path
                                .substring(path.indexOf("/running_report") + 15)
                                .replace("/", "");
                        Bundle extras = new Bundle();
                        extras.putString("reportDate", date);
                        extras.putString("ifPermission", "1");
                        FlutterCommonActivity.openUrlWithExtras(this, "/BusinessOperationsPage", extras);
                        closeActWithOutAnim();
                    } else if (path.contains("/system_report")) {
                        // 系统使用
                        String date = path
                                .substring(path.indexOf("/system_report") + 14)
                                .replace("/", "");
                        Bundle extras = new Bundle();
                        extras.putString("reportDate", date);
                        extras.putString("ifPermission", "1");
                        FlutterCommonActivity.openUrlWithExtras(this, "/SystemUsagePage", extras);
                        closeActWithOutAnim();
                    } else {
                        // Unrecognised paths, a null path, missing data and non-VIEW intents all
                        // close at once without opening anything.
                        closeActWithOutAnim();
                    }
                } else {
                    closeActWithOutAnim();
                }
            } else {
                closeActWithOutAnim();
            }
        } else {
            closeActWithOutAnim();
        }
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, and so before the base activity's setup and its call to
        // getLayoutId.
        GF_SplashActivity.skipSplash(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * @param reportDate 开启生产经营报表/系统使用报表的参数
     * @param closeAfter 是否需要跳转之后置关闭当前二次跳转页面
     */
    @Deprecated
    public static void checkReportPermission(BaseActivity activity, String reportDate, boolean closeAfter) {
        // Requests the user's report app order; ReportAppSortObserver receives this activity both
        // as lifecycle owner and as target, and close-loading strategy 2 is set on it.
        Requester.request(Api.getApi1().getReportAppSort(UserUtils.getKey()))
                .subscribe(new ReportAppSortObserver(activity, activity, closeAfter, reportDate)
                        .setLoadingView(activity.getString(R.string.please_wait))
                        .setCloseLoadingStrategy(2));
    }

    @Deprecated
    private static String normalizeDate(String reportDate) {
        // Six-character dates without a dash become year-month-01, so "YYYYMM" turns into
        // "YYYY-MM-01"; dashed, empty, null or other-length values pass through unchanged.
        if (StringUtils.isEmpty(reportDate)) {
            return reportDate;
        }

        if (reportDate.contains("-")) {
            return reportDate;
        } else {
            // 规范成最新的识别格式
            if (reportDate.length() == 6) {
                return reportDate.substring(0, 4) + "-" + reportDate.substring(4) + "-01";
            }
        }

        return reportDate;
    }

    /**
     * Package-level entry to normalizeDate, used by ReportAppSortObserver.
     */
    static String normalizeReportDate(String reportDate) {
        return normalizeDate(reportDate);
    }
}
