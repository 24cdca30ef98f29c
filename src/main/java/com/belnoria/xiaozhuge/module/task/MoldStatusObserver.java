/*
 * Handles the device and mold status reply in the swap flow of GF_MacTaskPreFragment. An empty
 * list or an empty warning text opens the exchange list directly; otherwise the fragment's
 * buildStatusMessage text plus a continue prompt is shown, and ContinueClickListener reads this
 * object's fields to open the same list on confirm.
 */
package com.belnoria.xiaozhuge.module.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetTaskAssociatedDeviceMoldStatusResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class MoldStatusObserver extends ResponseObserver<List<GetTaskAssociatedDeviceMoldStatusResult>> {
    final GF_MacTaskPreFragment fragment;
    final BaseOrientationActivity activity;
    /**
     * Number of tasks chosen on the main list, which the exchange dialog must match.
     */
    final int position;
    final String taskNos;
    final String moldId;

    MoldStatusObserver(GF_MacTaskPreFragment fragment, BaseFragment baseFragment, String errorHint,
                       BaseOrientationActivity activity, int count, String tempTaskNos, String moldId) {
        super(baseFragment, errorHint);
        this.fragment = fragment;
        this.activity = activity;
        this.position = count;
        this.taskNos = tempTaskNos;
        this.moldId = moldId;
    }

    @Override
    public void dispose(int i, @Nullable List<GetTaskAssociatedDeviceMoldStatusResult> response) {
        super.dispose(i, response);
        // Codes below 1 stop after the base handling.
        if (i < 1) return;

        // Unlike checkMoldStatus in the fragment, an empty reply skips any prompt.
        if (response == null || response.size() == 0) {
            fragment.loadExchangeList(activity, position, taskNos, moldId);
        } else {
            StringBuilder sb = fragment.buildStatusMessage(response);
            if (sb.length() > 0) {
                sb.append(fragment.getString(R.string.is_continue_exchangeOrder));
                DialogUtils.showMsgDialog(fragment.getContext(),
                        sb.toString(), false, new ContinueClickListener(this));
            } else {
                fragment.loadExchangeList(activity, position, taskNos, moldId);
            }
        }
    }
}
