/*
 * Right-button handler of a two-button dialog that passes the observer's stored report JSON to its
 * fragment's addReportWork; the left button does nothing.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class ConfirmTipsListener implements OnTwoBtnClickListener {
    final BoxModeCheckProcessObserver observer;

    ConfirmTipsListener(BoxModeCheckProcessObserver checkProcessObserver) {
        observer = checkProcessObserver;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        observer.fragment.addReportWork(observer.reportJson);
    }
}
