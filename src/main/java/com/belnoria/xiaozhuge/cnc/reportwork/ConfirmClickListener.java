/*
 * Right button of the process-check dialog submits the observer's stored payload through its
 * activity; the left button does nothing and the form stays as it is.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class ConfirmClickListener implements OnTwoBtnClickListener {
    final CheckProcessObserver observer;

    ConfirmClickListener(CheckProcessObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        observer.activity.addNoRecordReport(observer.data);
    }

    @Override
    public void onLeftClick() {

    }
}
