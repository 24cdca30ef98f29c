/*
 * Passes the confirmed reason from the stop-reason edit dialog to hangUpTaskAction, together with
 * the task numbers held by StopReasonObserver. Cancelling does nothing.
 */
package com.belnoria.xiaozhuge.cnc.task;

import com.belnoria.base.widget.dialog.OnEditDialogClickListener;

final class StopReasonEditListener implements OnEditDialogClickListener {
    final StopReasonObserver observer;

    StopReasonEditListener(StopReasonObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onLeftClick(String reason) {

    }

    @Override
    public void onRightClick(String reason) {

        CNC_HomeTaskIngFragment.hangUpTaskAction(observer.fragment, observer.taskNo, reason);
    }
}
