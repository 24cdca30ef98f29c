package com.belnoria.xiaozhuge.module.cloudpan;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;

/**
 * 确认上传当前工艺: OK opens the upload progress popup of the screen.
 */
class UploadConfirmCallback implements OnTwoBtnClickListener {

    private final GF_CurWorkArtActivity activity;

    UploadConfirmCallback(GF_CurWorkArtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onRightClick() {
        activity.showUploadPopup();
    }
}
