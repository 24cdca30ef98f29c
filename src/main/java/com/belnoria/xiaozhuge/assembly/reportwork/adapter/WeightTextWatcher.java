/*
 * Second stage of the count field's text watcher. After the base watcher has updated the entity
 * from the typed count, it rewrites the weight field from the entity through setTextNoListen.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

// 数量输入变化后，同步重量输入框的显示
class WeightTextWatcher extends ASSY_ReportWeightModeBadAdapter.BadInputWatcher {

    final ExtendEditText weightEdit;

    WeightTextWatcher(ASSY_ReportWeightModeBadAdapter adapter,
            EditText editText, ExtendEditText weightEdit) {
        adapter.super(editText);
        this.weightEdit = weightEdit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        ASSY_ReportBadDataEntity item = (ASSY_ReportBadDataEntity) weightEdit.getTag();
        if (item == null) {
            return;
        }
        // Mirrors CountTextWatcher: empty text with a stored weight is refilled, and text whose
        // parsed float differs is replaced. For example, 40 pieces at unit weight 25 write 1.0.
        String text = weightEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            if (item.getWeight() != null) {
                weightEdit.setTextNoListen(String.valueOf(item.getWeight()));
            }
        } else if (item.getWeight() == null || NumberFormatUtils.parseFloat(text) != item.getWeight()) {
            weightEdit.setTextNoListen(
                    item.getWeight() == null ? null : String.valueOf(item.getWeight()));
        }
    }

}
