/*
 * Confirm handler for the swap-flow status warning: the right button opens the exchange list using
 * the activity, count, tasks and mold stored in MoldStatusObserver.
 */
package com.belnoria.xiaozhuge.module.task;

import com.belnoria.base.widget.dialog.SimpleTwoBtnClickListener;

class ContinueClickListener extends SimpleTwoBtnClickListener {
    final MoldStatusObserver observer;

    ContinueClickListener(MoldStatusObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        observer.fragment.loadExchangeList(observer.activity, observer.position, observer.taskNos, observer.moldId);
    }
}
