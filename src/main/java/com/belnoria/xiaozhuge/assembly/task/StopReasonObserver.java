/*
 * Receives the suggested stop reason for the chosen tasks and opens an edit dialog prefilled with
 * it. SuspendReasonClickListener then submits the text, possibly edited, as the hang-up reason.
 */
package com.belnoria.xiaozhuge.assembly.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class StopReasonObserver extends ResponseObserver<String> {
    final ASSY_HomeTaskIngFragment fragment;
    final String taskNos;

    StopReasonObserver(ASSY_HomeTaskIngFragment assyHomeTaskIngFragment, BaseFragment pFgm, String pErrorMsg,
                       String taskNos) {
        super(pFgm, pErrorMsg);

        this.fragment = assyHomeTaskIngFragment;
        this.taskNos = taskNos;
    }

    @Override
    public void dispose(int code, @Nullable String data) {
        // A code below 1 stops here, so no reason dialog appears.
        if (code < 1) {
            return;
        }
        // data, which may be null, is the dialog's starting text; reason_can_not_be_null is the
        // message used for empty input.
        DialogUtils.showNormalEditDialog(fragment.getContext(), fragment.getString(R.string.suspend_reason),
                fragment.getString(R.string.please_input), data, false, true,
                fragment.getString(R.string.reason_can_not_be_null),
                new SuspendReasonClickListener(this));
    }
}
