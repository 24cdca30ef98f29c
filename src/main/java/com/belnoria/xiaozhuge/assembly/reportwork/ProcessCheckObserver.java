/*
 * Handles the server's process check that comes before submitting a no-record report. When the
 * response has no tip, dispose submits the stored string at once. When the tip comes with isEnable
 * "1", it only shows the tip. Any other isEnable value shows a message dialog whose right button
 * submits anyway through ProcessTipClickListener. The processId field holds the JSON report string
 * passed in by checkProcess2.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class ProcessCheckObserver extends ResponseObserver<ASSY_CheckProcessEntity> {

    final ASSY_NoRecordReportWorkActivity activity;
    final String processId;

    ProcessCheckObserver(ASSY_NoRecordReportWorkActivity activity, BaseActivity context, String error, String processId) {
        super(context, error);
        this.activity = activity;
        this.processId = processId;
    }

    @Override
    public void dispose(int code, @Nullable ASSY_CheckProcessEntity response) {
        if (code < 1 || response == null) {
            return;
        }
        if (TextUtils.isEmpty(response.getTips())) {
            activity.submitNoRecordReport(processId);
        } else if ("1".equals(response.getIsEnable())) {
            DialogUtils.showConfirmMsgDialog(activity, response.getTips());
        } else {
            DialogUtils.showMsgDialog(activity, response.getTips(), new ProcessTipClickListener(this));
        }
    }
}
