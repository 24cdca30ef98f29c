/*
 * Second stage of the weight field's text watcher. After the base watcher has updated the entity
 * from the typed weight, it rewrites the count field to match the entity through setTextNoListen.
 */
package com.belnoria.xiaozhuge.assembly.reportwork.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportBadDataEntity;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;

// 重量输入变化后，同步数量输入框的显示
class CountTextWatcher extends ASSY_ReportWeightModeBadAdapter.BadInputWatcher {

    final ExtendEditText countEdit;

    CountTextWatcher(ASSY_ReportWeightModeBadAdapter adapter,
            EditText editText, ExtendEditText countEdit) {
        adapter.super(editText);
        this.countEdit = countEdit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        ASSY_ReportBadDataEntity item = (ASSY_ReportBadDataEntity) countEdit.getTag();
        if (item == null) {
            return;
        }

        // An empty field with a stored count is refilled. Non-empty text is replaced when the
        // stored count is null or differs; for example, weight 0.5 at unit weight 25 writes 20.
        String text = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            if (item.getCount() != null) {
                countEdit.setTextNoListen(String.valueOf(item.getCount()));
            }
        } else if (item.getCount() == null || NumberFormatUtils.parseInt(text) != item.getCount()) {
            countEdit.setTextNoListen(
                    item.getCount() == null ? null : String.valueOf(item.getCount()));
        }
    }

}
