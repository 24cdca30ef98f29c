/*
 * Handles the server's answer to the process check that runs before the list fragment submits its
 * pending records. The submit listener is re-enabled first, whatever the answer. An empty tip
 * sends the records straight to submitNewReporting. An isEnable of "1" only shows the tip. Any
 * other tip opens a dialog whose CheckProcessConfirmListener gets this observer, which still holds
 * the records in pendingRecords.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class ReportWorkListCheckProcessObserver extends ResponseObserver<ASSY_CheckProcessEntity> {
    final ASSY_ReportWorkListFragment fragment;
    final String pendingRecords;

    ReportWorkListCheckProcessObserver(ASSY_ReportWorkListFragment fragment, BaseFragment fragment1, String responseError, String submitRecords) {
        super(fragment1, responseError);
        this.fragment = fragment;
        this.pendingRecords = submitRecords;
    }

    @Override
    public void dispose(int errorCode, @Nullable ASSY_CheckProcessEntity data) {
        fragment.getSubmitClickListener().setEnabled(true);
        // A code below 1, or a missing body, stops here, and the submit listener is already usable
        // again.
        if (errorCode < 1 || data == null) {
            return;
        }

        if (TextUtils.isEmpty(data.getTips())) {
            fragment.submitNewReporting(pendingRecords);
            return;
        }

        if ("1".equals(data.getIsEnable())) {
            DialogUtils.showConfirmMsgDialog(fragment.getContext(),
                    data.getTips());
            return;
        }

        DialogUtils.showMsgDialog(fragment.getContext(),
                data.getTips(),
                new CheckProcessConfirmListener(this));
    }
}
