/*
 * Handles the result of the pre-submit process check. Empty tips send the stored payload straight
 * to addNoRecordReport. Otherwise a dialog shows the tips: with isEnable "1" it only shows the
 * message, and in the other case its right button sends the payload through ConfirmClickListener.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class CheckProcessObserver extends ResponseObserver<CNC_CheckProcessEntity> {
    final String data;
    final CNC_NoRecordReportWorkActivity activity;

    public CheckProcessObserver(CNC_NoRecordReportWorkActivity activity,
            BaseActivity baseActivity, String hint, String data) {
        super(baseActivity, hint);
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void dispose(int errorCode, @Nullable CNC_CheckProcessEntity response) {
        // Errors and empty responses end here, so nothing is submitted.
        if (errorCode < 1 || response == null) {
            return;
        }

        if (TextUtils.isEmpty(response.getTips())) {
            activity.addNoRecordReport(data);
        } else {
            if ("1".equals(response.getIsEnable())) {
                DialogUtils.showConfirmMsgDialog(activity, response.getTips());
            } else {
                DialogUtils.showMsgDialog(activity,
                        response.getTips(),
                        new ConfirmClickListener(this)
                );
            }
        }
    }
}
