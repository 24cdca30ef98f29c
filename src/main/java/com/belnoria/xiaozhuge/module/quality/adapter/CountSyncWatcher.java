/*
 * Keeps a row's weight field in step after its count field changes. The inherited watcher first
 * writes the count, and the weight derived from it, into the row's entity. This class then refills
 * an empty weight field from that entity, or overwrites the field when its number differs.
 */
package com.belnoria.xiaozhuge.module.quality.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportBadDataEntity;

class CountSyncWatcher extends ReportWeightModeBadAdapter.WeightCountTextWatcher {

    final ExtendEditText weightView;

    CountSyncWatcher(ReportWeightModeBadAdapter adapter, EditText editText, ExtendEditText weightView) {
        // The base watcher is an inner class of the adapter, so its constructor must be called
        // through an adapter instance.
        adapter.super(editText);
        this.weightView = weightView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Must run first so the entity already holds the recomputed weight; e.g. count 4 with
        // unitWeight 12.5 gives 0.05, which replaces a shown "0.0375".
        super.afterTextChanged(s);
        ReportBadDataEntity entity = (ReportBadDataEntity) weightView.getTag();
        if (entity == null) {
            return;
        }
        String str = weightView.getText().toString().trim();

        if (TextUtils.isEmpty(str)) {//重量输入框为空时，按数据中的重量回填
            if (entity.getWeight() != null) {
                weightView.setTextNoListen(String.valueOf(entity.getWeight()));
            }
        } else {//重量输入框与数据不一致时同步
            float oldW = NumberFormatUtils.parseFloat(str);
            if (entity.getWeight() == null || oldW != entity.getWeight()) {
                // The weight field is cleared when the entity has no weight, e.g. after the count
                // was emptied while unitWeight was positive.
                weightView.setTextNoListen(entity.getWeight() == null ? null : String.valueOf(entity.getWeight()));
            }
        }
    }
}
