/*
 * Dialog button handler whose left button does nothing and whose right button submits the stop
 * record with the devices, reason and remark held by its StopCheckObserver.
 */
package com.belnoria.xiaozhuge.module.stop;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class ConfirmClickListener implements OnTwoBtnClickListener {
    final StopCheckObserver observer;

    ConfirmClickListener(StopCheckObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        GF_AddStopStartFragment.invokeSubmitStopRecord(observer.owner, observer.macIds, observer.stopReasonId, observer.remark);
    }
}
