/*
 * Receives the stop reason fetched for the chosen tasks and opens an edit dialog pre-filled with
 * it, so the user can change it before hanging the tasks up. The confirmed reason reaches the
 * fragment through StopReasonEditListener.
 */
package com.belnoria.xiaozhuge.cnc.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

final class StopReasonObserver extends ResponseObserver<String> {
    final CNC_HomeTaskIngFragment fragment;
    final String taskNo;

    StopReasonObserver(CNC_HomeTaskIngFragment fragment, BaseFragment baseFragment, String responseErrorText, String taskNo) {
        super(baseFragment, responseErrorText);
        this.fragment = fragment;
        this.taskNo = taskNo;
    }

    @Override
    public void dispose(int code, @Nullable String reason) {
        if (code < 1) {
            return;
        }
        // reason may be null and is used as the dialog's initial text; reason_can_not_be_null is
        // passed along as the dialog's message.
        DialogUtils.showNormalEditDialog(fragment.mContext,
                fragment.getString(R.string.suspend_reason),
                fragment.getString(R.string.please_input),
                reason, false, true, fragment.getString(R.string.reason_can_not_be_null),
                new StopReasonEditListener(this));
    }
}
