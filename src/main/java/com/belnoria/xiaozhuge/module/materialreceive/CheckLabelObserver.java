/*
 * Handles the server's answer to a label check and decides whether the scanned label may be added.
 * It ignores failed or empty answers, and stops with a toast when the label code is already in the
 * activity's list. If the label carries a plan number, it asks for confirmation through a dialog
 * whose listener reads the kept activity, entity and content. Otherwise it goes on to the scan
 * request at once. Both branches end in the same scanLabelOnConfirm call.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanMaterialEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialCheckEntity;
import com.belnoria.xiaozhuge.module.materialbinding.model.MaterialEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

class CheckLabelObserver extends ResponseObserver<MaterialCheckEntity> {
    final GF_MaterialBarCodeActivity activity;
    final ScanMaterialEntity scanEntity;
    final String scanContent;

    CheckLabelObserver(
            GF_MaterialBarCodeActivity activity,
            BaseActivity act,
            String defMsg,
            ScanMaterialEntity scanEntity,
            String scanContent) {
        super(act, defMsg);
        this.activity = activity;
        this.scanEntity = scanEntity;
        this.scanContent = scanContent;
    }

    @Override
    public void dispose(int resultCode, @Nullable MaterialCheckEntity data) {
        // A result code below 1 counts as a failed check, and nothing more happens.
        if (resultCode < 1) {
            return;
        }

        // Without a label code there is nothing to compare with the list or to add.
        if (data == null || TextUtils.isEmpty(data.getLabelCode())) {
            return;
        }

        // 已经取回标签放到列表了，提示此码已添加
        List<MaterialEntity.LabelListEntity> adapterList =
                GF_MaterialBarCodeActivity.getAdapter(activity).getData();
        // This compares against every row already in the adapter, so a duplicate stops before any
        // dialog or second request is made.
        for (MaterialEntity.LabelListEntity entity : adapterList) {
            if (StringUtils.equalsTreatingEmptyAsEqual(entity.getLabelCode(), data.getLabelCode())) {
                // 物料标签已添加
                ToastUtils.showNormalToast(
                        activity.getString(R.string.material_label_has_added_text));
                return;
            }
        }

        // A plan number means the label is already bound elsewhere. The plan number is formatted
        // into the message, and the scan continues only if the user presses the right button.
        if (!TextUtils.isEmpty(data.getPlanNo())) {
            DialogUtils.showMsgDialog(
                    activity,
                    String.format(
                            activity.getString(R.string.this_material_label_has_binded_text),
                            data.getPlanNo()),
                    new BindConfirmListener(this));
        } else {
            GF_MaterialBarCodeActivity.scanLabelOnConfirm(activity, scanEntity, scanContent);
        }
    }
}
