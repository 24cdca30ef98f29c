/*
 * Checks the devices tied to the chosen tasks before continuing to loadSwapCandidatesByFragment
 * with count and taskNos. super.dispose sees every answer first, and a code below 1 stops there. A
 * null or empty list, or one where no device is under repair or maintenance, continues at once.
 * The first device in either state builds a hint plus the continue question and shows it in a
 * dialog whose DeviceStatusConfirmListener gets this observer; the loop returns there without
 * checking later devices.
 */
package com.belnoria.xiaozhuge.assembly.task;

import androidx.annotation.Nullable;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.cnc.task.model.TaskAssociatedDeviceStatusEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

class HomeTaskPreDeviceStatusObserver extends ResponseObserver<List<TaskAssociatedDeviceStatusEntity>> {

    final ASSY_HomeTaskPreFragment fragment;
    final String taskNos;
    final int count;

    HomeTaskPreDeviceStatusObserver(ASSY_HomeTaskPreFragment fragment, BaseFragment baseFragment, String text,
                         int count, String taskNos) {
        super(baseFragment, text);
        this.fragment = fragment;
        this.count = count;
        this.taskNos = taskNos;
    }

    @Override
    public void dispose(int code, @Nullable List<TaskAssociatedDeviceStatusEntity> data) {
        super.dispose(code, data);
        if (code < 1) {
            return;
        }

        if (data == null || data.size() == 0) {
            ASSY_HomeTaskPreFragment.loadSwapCandidatesByFragment(fragment, count, taskNos);
            return;
        }

        StringBuilder dialogMsg = new StringBuilder();

        for (TaskAssociatedDeviceStatusEntity statusEntity : data) {
            boolean maintenance = statusEntity.isDeviceMaintenance();
            boolean fix = statusEntity.isDeviceFix();

            // A device that is both under repair and in maintenance gets both hints, repair first,
            // because both are appended before the length check.
            String fixMsg = fix ? String.format(fragment.getString(R.string.device_is_fix_ing_hint), statusEntity.getMacName()) : "";
            String maintenanceMsg = maintenance ? String.format(fragment.getString(R.string.device_is_undergoing_maintenance_hint), statusEntity.getMacName()) : "";

            dialogMsg.append(fixMsg).append(maintenanceMsg);
            // 发现一个异常设备就停止查找
            if (dialogMsg.length() > 0) {
                dialogMsg.append(fragment.getString(R.string.is_continue_save));
                DialogUtils.showMsgDialog(fragment.getContext(),
                        dialogMsg.toString(), false, new DeviceStatusConfirmListener(this));
                return;
            }
        }
        ASSY_HomeTaskPreFragment.loadSwapCandidatesByFragment(fragment, count, taskNos);
    }
}
