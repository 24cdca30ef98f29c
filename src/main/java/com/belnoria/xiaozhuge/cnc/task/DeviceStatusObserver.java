/*
 * Handles the device status returned before a task swap. If none of the listed devices is under
 * repair or maintenance it swaps at once; otherwise it shows a warning with a continue question
 * and leaves the swap to ExchangeConfirmListener.
 */
package com.belnoria.xiaozhuge.cnc.task;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

final class DeviceStatusObserver extends ResponseObserver<List<TaskAssociatedDeviceStatusEntity>> {
    final CNC_HomeTaskIngFragment fragment;
    final String mainNo;
    final String taskNos;

    DeviceStatusObserver(CNC_HomeTaskIngFragment fragment, BaseFragment baseFragment, String responseErrorText, String mainNo, String taskNos) {
        super(baseFragment, responseErrorText);
        this.fragment = fragment;
        this.mainNo = mainNo;
        this.taskNos = taskNos;
    }

    @Override
    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> list) {
        super.dispose(code, list);
        if (code < 1) {
            return;
        }
        // An empty or missing status list means there is nothing to warn about.
        if (list == null || list.size() == 0) {
            CNC_HomeTaskIngFragment.swapAction(fragment, mainNo, taskNos);
            return;
        }
        StringBuilder result = new StringBuilder();
        // Each device adds a repair line and a maintenance line, each formatted with the device
        // name, or empty text. Two devices with only one under repair give a single line.
        for (TaskAssociatedDeviceStatusEntity item : list) {
            final String fix = item.isDeviceFix() ?
                    String.format(fragment.getString(R.string.device_is_fix_ing_hint), item.getMacName()) : "";
            final String maintenance = item.isDeviceMaintenance() ?
                    String.format(fragment.getString(R.string.device_is_undergoing_maintenance_hint), item.getMacName()) : "";
            result.append(fix).append(maintenance);
        }
        // Only a non-empty warning needs confirmation; the confirm listener reads fragment, mainNo
        // and taskNos back from this observer.
        if (result.length() > 0) {
            DialogUtils.showMsgDialog(fragment.mContext,
                    result.append(fragment.getString(R.string.is_continue_exchangeOrder)).toString(),
                    false, new ExchangeConfirmListener(this));
            return;
        }
        CNC_HomeTaskIngFragment.swapAction(fragment, mainNo, taskNos);
    }
}
