/*
 * Carries a confirmed rebinding back to the binding screen.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class RebindConfirmListener implements OnTwoBtnClickListener {

    final LabelCheckObserver observer;

    RebindConfirmListener(LabelCheckObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        // The right button replays the stored scan through startLabelScan; the left button does
        // nothing.
        LabelCheckObserver obs = observer;
        GF_MaterialBindingActivity.startLabelScan(obs.activity, obs.scanEntity, obs.scanContent);
    }

    @Override
    public void onLeftClick() {

    }

}
