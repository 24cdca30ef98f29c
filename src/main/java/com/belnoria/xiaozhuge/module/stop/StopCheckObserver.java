/*
 * Handles the server's answer on whether the chosen devices already have an open stop, and decides
 * whether to submit, warn or ask first. It keeps the ids, reason, remark and multi flag from
 * checkStopRecordThenSubmit, so any later submit uses exactly those values. A state of "1" with
 * the same reason on one device only shows a toast; other "1" cases open a dialog whose confirm
 * button submits through ConfirmClickListener, and any other state submits at once.
 */
package com.belnoria.xiaozhuge.module.stop;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.stop.model.MacIfStopNoEndEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class StopCheckObserver extends ResponseObserver<MacIfStopNoEndEntity> {
    final GF_AddStopStartFragment owner;
    final String macIds;
    final String stopReasonId;
    final String remark;
    final boolean multi;

    StopCheckObserver(GF_AddStopStartFragment owner, BaseFragment fragment, String defaultErrorMessage,
                      String macIds, String stopReasonId, String remark, boolean multi) {
        super(fragment, defaultErrorMessage);
        this.owner = owner;
        this.macIds = macIds;
        this.stopReasonId = stopReasonId;
        this.remark = remark;
        this.multi = multi;
    }

    @Override
    public void dispose(int resultCode, @Nullable MacIfStopNoEndEntity data) {

        // Runs before the result check so the button is usable after failures too.
        GF_AddStopStartFragment.getClickListener(owner).setEnabled(true);
        if (resultCode < 1) {
            return;
        }

        if (data != null) {
            if ("1".equals(data.getState())) {
                closeLoading();
                //当前处于停机状态
                boolean isReasonEqual = StringUtils.equalsWithEmptyResult(data.getStopReasonId(), stopReasonId, false);
                // Multi-device checks never take the same-reason toast; they always get the
                // generic dialog.
                if (isReasonEqual && !multi) {
                    //停机原因相同
                    ToastUtils.showNormalToast(String.format(ResourceUtils.getString(R.string.have_same_stop_reason_record_hint),
                            data.getStopReasons()));
                } else {
                    String msg;
                    if (multi) {
                        msg = owner.getString(R.string.have_stop_reason_label);
                    } else {
                        msg = String.format(owner.getString(R.string.have_stop_record_hint), data.getStopReasons());
                    }
                    DialogUtils.showMsgDialog(owner.getContext(), msg, new ConfirmClickListener(this));
                }
            } else {
                //当前处于非停机状态
                GF_AddStopStartFragment.invokeSubmitStopRecord(owner, macIds, stopReasonId, remark);
            }

        } else {
            // A success code with no body is treated as a failed add.
            closeLoading();
            ToastUtils.showNormalToast(owner.getString(R.string.stop_add_failed));
        }
    }
}
