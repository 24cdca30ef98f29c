/*
 * Handles the process-check dialog for a WeightModeCheckProcessObserver: the right button submits
 * the observer's processData through its fragment, and the left button does nothing.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class CheckProcessDialogListener implements OnTwoBtnClickListener {

    final WeightModeCheckProcessObserver observer;

    CheckProcessDialogListener(WeightModeCheckProcessObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        ASSY_ReportWorkWeightModeFragment.callSubmitReport(observer.fragment, observer.processData);
    }

    @Override
    public void onLeftClick() {

    }
}
