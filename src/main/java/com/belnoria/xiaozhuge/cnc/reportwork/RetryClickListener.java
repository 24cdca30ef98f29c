/*
 * Dialog listener whose right button sends the observer's stored work data through its fragment;
 * the left button does nothing.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class RetryClickListener implements OnTwoBtnClickListener {
    @SuppressWarnings("rawtypes")
    final ReportWorkListCheckProcessObserver observer;

    @SuppressWarnings("rawtypes")
    RetryClickListener(ReportWorkListCheckProcessObserver observer) {
        this.observer = observer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLeftClick() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRightClick() {
        observer.fragment.sendWorkReportData(observer.workData);
    }
}
