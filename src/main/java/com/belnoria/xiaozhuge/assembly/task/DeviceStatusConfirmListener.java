/*
 * Handles the right button of a confirm dialog by passing the observer's fragment, selected-task
 * count and comma-joined task numbers on to the swap-candidate step.
 */
package com.belnoria.xiaozhuge.assembly.task;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;

class DeviceStatusConfirmListener extends SimpleTwoBtnClickListener {

    private final HomeTaskPreDeviceStatusObserver observer;

    DeviceStatusConfirmListener(HomeTaskPreDeviceStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        ASSY_HomeTaskPreFragment.loadSwapCandidatesByFragment(observer.fragment, observer.count, observer.taskNos);
    }
}
