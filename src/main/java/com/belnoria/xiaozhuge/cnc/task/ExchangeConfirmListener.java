/*
 * Confirming the device warning dialog carries out the swap, using the fragment and task numbers
 * held by the DeviceStatusObserver.
 */
package com.belnoria.xiaozhuge.cnc.task;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;

final class ExchangeConfirmListener extends SimpleTwoBtnClickListener {
    final DeviceStatusObserver observer;

    ExchangeConfirmListener(DeviceStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {

        CNC_HomeTaskIngFragment.swapAction(observer.fragment, observer.mainNo, observer.taskNos);
    }
}
