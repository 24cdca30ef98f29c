/*
 * Handles the server's check before a report is saved. When the tips are empty, the stored JSON
 * goes straight to addNoRecordReport. When there are tips, an isEnable of "1" shows them in a
 * confirm dialog with no save action attached here, while any other value shows them with a
 * CheckProcessClickListener whose right button saves. A failing code or a null entity does
 * nothing.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class CheckProcessObserver extends ResponseObserver<ASSY_CheckProcessEntity> {

    final ASSY_NoRecordReportWorkForBoxActivity activity;
    final String reportJson;

    /**
     * activity is the screen that saves the report, and act is the base type the superclass takes.
     */
    CheckProcessObserver(ASSY_NoRecordReportWorkForBoxActivity activity, BaseActivity act, String defErrorMsg, String reportJson) {
        super(act, defErrorMsg);
        this.activity = activity;
        this.reportJson = reportJson;
    }

    @Override
    public void dispose(int code, @Nullable ASSY_CheckProcessEntity entity) {
        if (code < 1) {
            return;
        }
        if (entity != null) {
            if (TextUtils.isEmpty(entity.getTips())) {
                activity.addNoRecordReport(reportJson);
            } else {
                if ("1".equals(entity.getIsEnable())) {
                    DialogUtils.showConfirmMsgDialog(activity, entity.getTips());
                } else {
                    DialogUtils.showMsgDialog(activity, entity.getTips(), new CheckProcessClickListener(this));
                }
            }
        }
    }

}
