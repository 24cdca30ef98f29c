/*
 * Handles the reply to the process check run before a box-mode report is sent, and decides whether
 * the fragment's addReportWork runs with the JSON captured at construction. It reaches into the
 * fragment's submitClickListener. On the confirm path it passes itself to a ConfirmTipsListener
 * attached to the dialog.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

/**
 * Handles the answer from checkProcess. No tips means submit; enabled flag "1" only shows the
 * tips; other tips ask for confirmation.
 */
class BoxModeCheckProcessObserver extends ResponseObserver<CNC_CheckProcessEntity> {
    final CNC_ReportWorkBoxModeFragment fragment;
    /**
     * The report payload as it stood when the check was sent; the direct submit below sends this
     * exact string, not a rebuilt one.
     */
    final String reportJson;

    BoxModeCheckProcessObserver(CNC_ReportWorkBoxModeFragment fragment, BaseFragment baseFragment,
                         String errorHint, String json) {
        super(baseFragment, errorHint);
        this.fragment = fragment;
        reportJson = json;
    }

    @Override
    public void dispose(final int code, @Nullable CNC_CheckProcessEntity data) {
        // Runs on every outcome so submit is never left disabled.
        fragment.submitClickListener.setEnabled(true);
        // A code below 1, such as 0 or any negative value, ends here without submitting or showing
        // tips.
        if (code < 1) {
            return;
        }

        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getTips())) {
            fragment.addReportWork(reportJson);
            return;
        }
        // Only the exact string "1" matches; null, "0" or any other value falls through to the
        // confirmation dialog.
        if ("1".equals(data.getIsEnable())) {
            DialogUtils.showConfirmMsgDialog(fragment.getContext(), data.getTips());
            return;
        }
        // The listener receives this observer, whose fields are package-visible, so it can reach
        // both fragment and reportJson.
        DialogUtils.showMsgDialog(fragment.getContext(), data.getTips(), new ConfirmTipsListener(this));
    }
}
