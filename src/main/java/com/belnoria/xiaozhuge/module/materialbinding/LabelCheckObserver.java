/*
 * Handles the server's check of a scanned material label for the binding screen. It stops on
 * failure, on an empty label code, or on a code already in the screen's label adapter. Otherwise
 * the content type picks the next step: bind at once, ask for confirmation through
 * RebindConfirmListener, or show the plan the label belongs to.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class LabelCheckObserver extends ResponseObserver<MaterialCheckEntity> {

    /**
     * These fields are package-visible so RebindConfirmListener can replay the same scan after
     * confirmation.
     */
    final GF_MaterialBindingActivity activity;
    final ScanMaterialEntity scanEntity;
    final String scanContent;

    LabelCheckObserver(GF_MaterialBindingActivity activity, BaseActivity ui, String msg, ScanMaterialEntity entity, String content) {
        super(ui, msg);
        this.activity = activity;
        scanEntity = entity;
        scanContent = content;
    }

    @Override
    public void dispose(int responseCode, @Nullable MaterialCheckEntity response) {
        if (responseCode < 1 || response == null || TextUtils.isEmpty(response.getLabelCode())) {
            return;
        }
        if (GF_MaterialBindingActivity.getLabelAdapter(activity).containsLabelCode(response.getLabelCode())) {
            ToastUtils.showNormalToast(activity.getString(R.string.material_label_has_added_text));
            return;
        }// 0可以直接绑定  1需要提示是否重新绑  2直接return；
        // Content types other than 0, 1 and 2 do nothing. The dialog and toast texts both include
        // the response's plan number.
        if ("0".equals(response.getContentType())) {
            GF_MaterialBindingActivity.startLabelScan(activity, scanEntity, scanContent);
        } else if ("1".equals(response.getContentType())) {
            //需要先解绑
            DialogUtils.showMsgDialog(activity, String.format(activity.getString(R.string.this_material_label_has_binded_text), response.getPlanNo()), new RebindConfirmListener(this));
        } else if ("2".equals(response.getContentType())) {
            //已绑定，不可换绑
            ToastUtils.showNormalToast(String.format(activity.getString(R.string.this_material_label_has_binded_text2), response.getPlanNo()));
        }
    }
}
