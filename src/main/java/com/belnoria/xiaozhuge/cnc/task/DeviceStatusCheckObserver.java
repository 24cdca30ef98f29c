/*
 * Handles the device status reply in the swap flow started by checkSwapWaitOrder. With no entries
 * it loads swap candidates at once; otherwise it gathers a repair and a maintenance warning for
 * each device. If any warning text results, it shows a dialog whose right button continues the
 * flow through ContinueSwapListener; if none does, it continues directly.
 */
package com.belnoria.xiaozhuge.cnc.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class DeviceStatusCheckObserver extends ResponseObserver<List<TaskAssociatedDeviceStatusEntity>> {

    /**
     * Package-visible so ContinueSwapListener can pass these values on to
     * loadSwapCandidatesStatic.
     */
    final CNC_HomeTaskPreFragment fragment;
    final int selectedCount;
    final String taskNo;

    DeviceStatusCheckObserver(CNC_HomeTaskPreFragment fragment, BaseFragment baseFragment,
                              String errorMsg, int selectedCount, String taskNo) {
        super(baseFragment, errorMsg);
        this.fragment = fragment;
        this.selectedCount = selectedCount;
        this.taskNo = taskNo;
    }

    @Override
    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> data) {
        super.dispose(code, data);
        if (code < 1) {
            return;
        }
        if (data == null || data.size() == 0) {
            CNC_HomeTaskPreFragment.loadSwapCandidatesStatic(fragment, selectedCount, taskNo);
        } else {
            // Warnings from all devices are concatenated, e.g. one device under repair and another
            // under maintenance give both texts, followed by the continue question.
            StringBuilder builder = new StringBuilder();
            for (TaskAssociatedDeviceStatusEntity datum : data) {
                String msgFix = "";
                if (datum.isDeviceFix()) {
                    //停机
                    msgFix = String.format(fragment.getString(R.string.device_is_fix_ing_hint), datum.getMacName());
                }
                String msgMaintenance = "";
                if (datum.isDeviceMaintenance()) {
                    msgMaintenance = String.format(fragment.getString(R.string.device_is_undergoing_maintenance_hint), datum.getMacName());
                }
                builder.append(msgFix).append(msgMaintenance);
            }
            if (builder.length() > 0) {
                DialogUtils.showMsgDialog(fragment.getContext(), builder.append(fragment.getString(R.string.is_continue_save)).toString(), false, new ContinueSwapListener(this));
            } else {
                CNC_HomeTaskPreFragment.loadSwapCandidatesStatic(fragment, selectedCount, taskNo);
            }
        }

    }
}
