/*
 * Handles the process-check answer before the CNC list fragment sends its work report. The submit
 * listener is re-enabled before the answer is read. After a failed or empty answer nothing more
 * happens. An empty tip sends workData through sendWorkReportData at once, and an isEnable of "1"
 * only shows the tip. Any other tip opens a dialog whose RetryClickListener gets this observer,
 * which keeps workData.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_CheckProcessEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.fgm.BaseFragment;

class ReportWorkListCheckProcessObserver extends ResponseObserver<CNC_CheckProcessEntity> {
    /**
     * The fragment type is raw, so the unchecked suppression on dispose covers the calls made on
     * it.
     */
    @SuppressWarnings("rawtypes")
    final CNC_ReportWorkListFragment fragment;
    final String workData;

    @SuppressWarnings("rawtypes")
    ReportWorkListCheckProcessObserver(CNC_ReportWorkListFragment fragment, BaseFragment baseFragment, String errorMessage, String upperVariableInHere) {
        super(baseFragment, errorMessage);
        this.fragment = fragment;
        this.workData = upperVariableInHere;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dispose(int resultCode, @Nullable CNC_CheckProcessEntity responseData) {
        // 恢复提交按钮可用
        CNC_ReportWorkListFragment.getClickListener(fragment).setEnabled(true);
        // 网络请求失败则直接返回
        if (resultCode < 1 || responseData == null) return;
        // 判断Tips为空
        if (TextUtils.isEmpty(responseData.getTips())) fragment.sendWorkReportData(workData);
        else {
            // 判断isEnable
            if ("1".equals(responseData.getIsEnable())) DialogUtils.showConfirmMsgDialog(fragment.getContext(),
                    responseData.getTips());
            else DialogUtils.showMsgDialog(fragment.getContext(), responseData.getTips(), new RetryClickListener(this));
        }
    }
}
