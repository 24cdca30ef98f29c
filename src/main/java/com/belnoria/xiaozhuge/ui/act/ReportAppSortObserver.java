/*
 * Handles the report app order reply in the permission chain started by
 * GF_H5RouterActivity.checkReportPermission. It keeps the activity, close flag and report date
 * that EnterpriseAccessPathObserver later reads. If the reply's order contains "210", it requests
 * the enterprise access path for the normalised date. Otherwise, just as for a failed or empty
 * reply, it closes loading and shows a no-permission toast. It then opens the main screen if the
 * activity is the task root, and closes the activity when closeAfter is set.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ReportAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class ReportAppSortObserver extends ResponseObserver<ReportAppSortEntity> {
    final BaseActivity activity;
    final boolean closeAfter;
    /**
     * The raw date from the caller; it is normalised only when the access path is requested.
     */
    final String reportDate;

    ReportAppSortObserver(BaseActivity lifecycleOwner, BaseActivity activity, boolean closeAfter, String reportDate) {
        super(lifecycleOwner);
        this.activity = activity;
        this.closeAfter = closeAfter;
        this.reportDate = reportDate;
    }

    @Override
    public void dispose(int code, @Nullable Response<ReportAppSortEntity> response) {
        super.dispose(code, response);
        if (code < 1 || response == null || response.getData() == null) {
            closeLoading();
            ToastUtils.showNormalToast(activity.getString(R.string.no_permission_and_contact_manager));
            // Only a task-root activity opens the main screen, so closing it does not leave the
            // task with nothing behind it.
            if (activity.isTaskRoot()) {
                Intent i = new Intent(activity, GF_MainActivity.class);
                activity.startActWithIntent(i);
            }
            if (closeAfter) {
                activity.closeActWithOutAnim();
            }
            return;
        }

        if (response.getData().getReportAppIdSort().contains("210")) {
            // No closeLoading on this path; EnterpriseAccessPathObserver takes over with its own
            // loading view while the request runs.
            Requester.request(Api.getApi1().getEnterpriseReportAccessPath(
                    UserUtils.getKey(), GF_H5RouterActivity.normalizeReportDate(reportDate)))
                    .subscribe(new EnterpriseAccessPathObserver(this, activity)
                            .setLoadingView(activity.getString(R.string.please_wait)));
        } else {
            // Same no-permission handling as a failed reply: toast, main screen for a task root,
            // then an optional close.
            closeLoading();
            ToastUtils.showNormalToast(activity.getString(R.string.no_permission_and_contact_manager));
            if (activity.isTaskRoot()) {
                Intent i = new Intent(activity, GF_MainActivity.class);
                activity.startActWithIntent(i);
            }
            if (closeAfter) {
                activity.closeActWithOutAnim();
            }
        }
    }
}
