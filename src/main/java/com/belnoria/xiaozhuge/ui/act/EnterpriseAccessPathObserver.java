/*
 * Handles the reply to the enterprise report access-path request that ReportAppSortObserver makes
 * once permission is confirmed. It reads the calling activity and the close flag from that outer
 * observer. A non-empty report URL opens the report web page. Otherwise the main screen opens, but
 * only when the activity is the task root. Every path closes the activity without animation when
 * closeAfter is set.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.data.api.entity.GetEnterpriseReportAccessPathEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import com.belnoria.xiaozhuge.common.utils.StringUtils;

class EnterpriseAccessPathObserver extends ResponseObserver<GetEnterpriseReportAccessPathEntity> {
    final ReportAppSortObserver outer;

    EnterpriseAccessPathObserver(ReportAppSortObserver outer, BaseActivity lifecycleOwner) {
        super(lifecycleOwner);
        this.outer = outer;
    }

    @Override
    public void dispose(int code, @Nullable GetEnterpriseReportAccessPathEntity data) {
        // A failed code or missing body opens nothing and only honours the close flag.
        if (code < 1 || data == null) {
            if (outer.closeAfter) {
                outer.activity.closeActWithOutAnim();
            }
            return;
        }
        String reportUrl = data.getReportUrl();
        if (!StringUtils.isEmpty(reportUrl)) {
            // right_click_url is a relative history path scoped to the current factory id, while
            // url is the server-supplied report address.
            outer.activity.startActWithIntent(new Intent(outer.activity, GF_RunningReportWebActivity.class)
                    .putExtra("right_click_url","/kq_highnet2_static_web/priceTool/#/reportHistory?companyid="+ UserSession.getFactoryId())
                    .putExtra("url",  reportUrl));
        } else {
            if (outer.activity.isTaskRoot()) {
                Intent i = new Intent(outer.activity, GF_MainActivity.class);
                outer.activity.startActWithIntent(i);
            }
        }
        if (outer.closeAfter) {
            outer.activity.closeActWithOutAnim();
        }
    }
}
