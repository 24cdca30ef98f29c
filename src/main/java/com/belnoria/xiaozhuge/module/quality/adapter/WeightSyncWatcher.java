/*
 * Mirrors the count-side sync. After the inherited watcher stores the typed weight and the count
 * derived from it, the paired count field is refilled from the entity when empty, or overwritten
 * when its number differs.
 */
package com.belnoria.xiaozhuge.module.quality.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;

class WeightSyncWatcher extends ReportWeightModeBadAdapter.WeightCountTextWatcher {
    final ExtendEditText countView;

    WeightSyncWatcher(ReportWeightModeBadAdapter adapter, EditText editText, ExtendEditText countView) {
        adapter.super(editText);
        this.countView = countView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Must run first so the entity already holds the new count; e.g. weight 0.1 with
        // unitWeight 12.5 gives 8, which replaces a shown "3".
        super.afterTextChanged(s);
        ReportBadDataEntity entity = (ReportBadDataEntity) countView.getTag();
        if (entity == null) {
            return;
        }
        String str = countView.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {//数量输入框为空时，按数据中的数量回填
            if (entity.getCount() != null) {
                countView.setTextNoListen(String.valueOf(entity.getCount()));
            }
        } else {//数量输入框与数据不一致时同步
            int oldW = NumberFormatUtils.parseInt(str);
            if (entity.getCount() == null || oldW != entity.getCount()) {
                // A row whose entity has no count gets its count field cleared.
                countView.setTextNoListen(entity.getCount() == null ? null : String.valueOf(entity.getCount()));
            }
        }

    }
}
