/*
 * Right-button handler of the device warning dialog: confirming goes ahead with requestSwapTask,
 * using the two task-number lists held by the observer.
 */
package com.belnoria.xiaozhuge.assembly.task;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;

class ContinueExchangeClickListener extends SimpleTwoBtnClickListener {
    final DeviceStatusObserver observer;

    ContinueExchangeClickListener(DeviceStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        observer.fragment.requestSwapTask(observer.orderId, observer.taskNos);
    }
}
