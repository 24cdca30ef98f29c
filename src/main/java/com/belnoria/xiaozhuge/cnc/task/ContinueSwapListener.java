/*
 * Right-button handler of the device warning dialog; it continues the swap flow by loading
 * candidates with the observer's fragment, count and task numbers.
 */
package com.belnoria.xiaozhuge.cnc.task;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;

class ContinueSwapListener extends SimpleTwoBtnClickListener {

    ContinueSwapListener(DeviceStatusCheckObserver it) {
        this.observer = it;
    }

    private final DeviceStatusCheckObserver observer;

    @Override
    public void onRightClick() {
        CNC_HomeTaskPreFragment.loadSwapCandidatesStatic(observer.fragment,
                observer.selectedCount, observer.taskNo);
    }
}
