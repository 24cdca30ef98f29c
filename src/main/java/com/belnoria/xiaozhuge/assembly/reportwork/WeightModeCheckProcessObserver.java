/*
 * Handles the process-check answer before the weight-mode fragment submits a report, passing
 * processData to callSubmitReport when the tip is empty. Unlike
 * ReportWorkListCheckProcessObserver, the submit listener is re-enabled only on a failed answer or
 * when the tip is merely shown. A tip with isEnable other than "1" opens a dialog whose
 * CheckProcessDialogListener gets this observer, and the listener stays disabled.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class WeightModeCheckProcessObserver extends ResponseObserver<ASSY_CheckProcessEntity> {

    final ASSY_ReportWorkWeightModeFragment fragment;
    final String processData;

    WeightModeCheckProcessObserver(ASSY_ReportWorkWeightModeFragment reportWorkWeightModeFragment,
                         BaseFragment activity,
                         String error, String data) {
        super(activity, error);
        this.fragment = reportWorkWeightModeFragment;
        this.processData = data;
    }

    @Override
    public void dispose(int state, @Nullable ASSY_CheckProcessEntity t) {
        if (state < 1 || t == null) {
            // A failed or empty answer re-enables submit so another tap is accepted.
            ASSY_ReportWorkWeightModeFragment.getSubmitClickListener(fragment).setEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(t.getTips())) {
            ASSY_ReportWorkWeightModeFragment.callSubmitReport(fragment, processData);
            return;
        }

        if ("1".equals(t.getIsEnable())) {
            DialogUtils.showConfirmMsgDialog(fragment.getContext(), t.getTips());
            ASSY_ReportWorkWeightModeFragment.getSubmitClickListener(fragment).setEnabled(true);
            return;
        }

        DialogUtils.showMsgDialog(fragment.getContext(), t.getTips(),
                new CheckProcessDialogListener(this));
    }
}
