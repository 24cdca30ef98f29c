/*
 * Handles the device-status reply in the swap flow. With no device records it swaps at once.
 * Otherwise it builds one message from every device under repair or maintenance, and
 * ContinueExchangeClickListener performs the swap only after the user confirms.
 */
package com.belnoria.xiaozhuge.assembly.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class DeviceStatusObserver
        extends ResponseObserver<List<TaskAssociatedDeviceStatusEntity>> {
    final ASSY_HomeTaskIngFragment fragment;
    /**
     * Holds the main list's comma-joined task numbers; taskNos holds the ones chosen in the swap
     * dialog.
     */
    final String orderId;
    final String taskNos;

    DeviceStatusObserver(ASSY_HomeTaskIngFragment assyHomeTaskIngFragment, BaseFragment pFgm, String pErrorMsg,
                         String exchangeTaskId, String exchangeTaskNoList) {
        super(pFgm, pErrorMsg);

        fragment = assyHomeTaskIngFragment;
        this.orderId = exchangeTaskId;
        this.taskNos = exchangeTaskNoList;
    }

    @Override
    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> data) {
        super.dispose(code, data);
        if (code < 1) {
            return;
        }

        // No associated devices means nothing to warn about, so the swap goes ahead directly.
        boolean dataEmpty = data == null || data.size() == 0;
        if (dataEmpty) {
            fragment.requestSwapTask(orderId, taskNos);
            return;
        }

        StringBuilder sb = new StringBuilder();
        String message = "";
        String fixStr;
        String maintenanceStr;
        // Each device adds up to two hints, each formatted with its machine name. Example: a
        // device both under repair and in maintenance adds both hints, one after the other.
        for (TaskAssociatedDeviceStatusEntity device : data) {
            if (device.isDeviceFix()) {
                fixStr = String.format(fragment.getString(R.string.device_is_fix_ing_hint), device.getMacName());
            } else {
                fixStr = "";
            }

            if (device.isDeviceMaintenance()) {
                maintenanceStr = String.format(fragment.getString(R.string.device_is_undergoing_maintenance_hint),
                        device.getMacName());
            } else {
                maintenanceStr = "";
            }


            sb.append(fixStr);
            sb.append(maintenanceStr);
        }

        // Records that flag neither state leave the message empty, so the swap also goes ahead
        // without a prompt.
        if (sb.length() > 0) {
            message = sb.append(fragment.getString(R.string.is_continue_exchangeOrder)).toString();
            DialogUtils.showMsgDialog(fragment.getContext(), message, false, new ContinueExchangeClickListener(this));
        } else {
            fragment.requestSwapTask(orderId, taskNos);
        }
    }
}
