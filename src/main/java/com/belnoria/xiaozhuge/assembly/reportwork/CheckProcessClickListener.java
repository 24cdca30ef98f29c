/*
 * A listener for a two-button dialog about a check warning. The left button does nothing more,
 * while the right one saves the report JSON held by the observer through its activity.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class CheckProcessClickListener implements OnTwoBtnClickListener {

    final CheckProcessObserver observer;

    CheckProcessClickListener(CheckProcessObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {
        observer.activity.addNoRecordReport(observer.reportJson);
    }
}
