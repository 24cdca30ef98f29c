package com.belnoria.xiaozhuge.cnc.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

/**
 * Sends the stored JSON only on the right button.
 */
class ConfirmTipsListener implements OnTwoBtnClickListener {
    final CheckProcessObserver observer;

    ConfirmTipsListener(CheckProcessObserver checkProcessObserver) {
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
