/*
 * Handles the two buttons of the dialog asking to confirm an already bound label, using the scan
 * values that the observer kept.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

class BindConfirmListener implements OnTwoBtnClickListener {
    final CheckLabelObserver observer;

    BindConfirmListener(CheckLabelObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onRightClick() {
        GF_MaterialBarCodeActivity.scanLabelOnConfirm(
                observer.activity, observer.scanEntity, observer.scanContent);
    }

    /**
     * The left button starts no scan request, so the label is not added.
     */
    @Override
    public void onLeftClick() {}
}
