/*
 * Edit-dialog handler for hanging up tasks: the right button sends the entered text and the
 * observer's task numbers to requestHangUp, and the left button does nothing.
 */
package com.belnoria.xiaozhuge.assembly.task;

import com.belnoria.base.widget.dialog.OnEditDialogClickListener;

class SuspendReasonClickListener
        implements OnEditDialogClickListener {
    final StopReasonObserver observer;

    SuspendReasonClickListener(StopReasonObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onLeftClick(String content) {

    }

    @Override
    public void onRightClick(String content) {
        observer.fragment.requestHangUp(observer.taskNos, content);
    }
}
