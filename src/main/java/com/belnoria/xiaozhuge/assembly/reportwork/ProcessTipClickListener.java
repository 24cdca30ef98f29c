/*
 * Right-button handler for the process-check tip dialog. It submits the report held by the
 * creating ProcessCheckObserver, while the left button does nothing.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class ProcessTipClickListener implements OnTwoBtnClickListener {
    final ProcessCheckObserver processCheckObserver;

    ProcessTipClickListener(ProcessCheckObserver processCheckObserver) {
        this.processCheckObserver = processCheckObserver;
    }

    @Override
    public void onRightClick() {
        processCheckObserver.activity.submitNoRecordReport(processCheckObserver.processId);
    }

    @Override
    public void onLeftClick() {
    }
}
