/*
 * Passes the right button of the process-check dialog on to the observer's fragment, which submits
 * the observer's pending records; the left button does nothing.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class CheckProcessConfirmListener implements OnTwoBtnClickListener {
    private final ReportWorkListCheckProcessObserver observer;

    CheckProcessConfirmListener(ReportWorkListCheckProcessObserver checkProcessObserver) {
        this.observer = checkProcessObserver;
    }

    @Override
    public void onRightClick() {
        observer.fragment.submitNewReporting(observer.pendingRecords);
    }

    @Override
    public void onLeftClick() {
    }
}
