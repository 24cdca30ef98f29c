/*
 * Binds each material-adjustment entry to a card showing a numbered title, name and number, spec,
 * the received, transferred and returned quantities with their unit, and an editable change
 * quantity. Whenever the change quantity is edited, the row position and the new text go to the
 * listener given through setListener. Rows are recycled, so the text watcher for the edit field is
 * stored as a tag on the EditText. On the next bind it is removed before the field gets its new
 * value.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.task.model.GF_ChangeMaterialEntity;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

/**
 * The listener may be null, and the watchers check for that before calling it.
 */
public class GF_ChangeMaterialAdapter extends RvQuickAdapter<GF_ChangeMaterialEntity, BaseViewHolder> {
    private OnMaterialQtyChangeListener listener;

    public GF_ChangeMaterialAdapter(@Nullable List<GF_ChangeMaterialEntity> data) {
        super(R.layout.gf_rv_item_change_material, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GF_ChangeMaterialEntity item) {
        // The position is read at bind time and captured by this row's watcher, so later edits
        // report the position the row had when it was last bound.
        final int position = helper.getBindingAdapterPosition();
        // The title number is 1-based and zero-padded only for one digit: position 0 gives "01",
        // position 8 gives "09", position 9 gives "10".
        int position_ = position + 1;
        // 材料调整单
        helper.setText(R.id.tv_change_material_title,
                String.format(getContext().getString(R.string.change_material_label_3), (position_ <= 9 ? "0" : "") + position_));
        // 编号名称
        GExtendEditItemView eivMaterialNameAndNo = helper.getView(R.id.eiv_material_name_and_no);
        // The name and number are joined with " | " as the separator.
        eivMaterialNameAndNo.setText(StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | "));
        // 规格型号
        GExtendEditItemView eivSpec = helper.getView(R.id.eiv_spec);
        eivSpec.setText(item.getSpec());
        // 已领数量
        GExtendEditItemView alreadyGetQty = helper.getView(R.id.eiv_already_get_qty);
        alreadyGetQty.setText(item.getActualReceiveNum());
        alreadyGetQty.getTvUnit().setText(item.getUnit());
        // The unit label is hidden when the entity has no unit and shown otherwise; the same rule
        // repeats for each quantity field below.
        alreadyGetQty.getTvUnit().setVisibility(TextUtils.isEmpty(item.getUnit()) ? View.GONE : View.VISIBLE);

        // 已转数量
        GExtendEditItemView alreadyChangeQty = helper.getView(R.id.eiv_already_change_qty);
        alreadyChangeQty.setText(item.getActualTransferNum());
        alreadyChangeQty.getTvUnit().setText(item.getUnit());
        alreadyChangeQty.getTvUnit().setVisibility(TextUtils.isEmpty(item.getUnit()) ? View.GONE : View.VISIBLE);

        // 已退数量
        GExtendEditItemView alreadyReturnQty = helper.getView(R.id.eiv_already_return_qty);
        alreadyReturnQty.setText(item.getActualReturnNum());
        alreadyReturnQty.getTvUnit().setText(item.getUnit());
        alreadyReturnQty.getTvUnit().setVisibility(TextUtils.isEmpty(item.getUnit()) ? View.GONE : View.VISIBLE);

        // 转换数量
        GExtendEditItemView changeQty = helper.getView(R.id.eiv_change_qty);
        // The watcher from the previous bind of this recycled view is found under the field's own
        // view id as tag key.
        Object oldWatcher = changeQty.getEtContent().getTag(R.id.eiv_change_qty);
        if (oldWatcher instanceof TextWatcher) {
            changeQty.getEtContent().removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The old watcher is removed before this value is set, so setting it does not report text
        // to the position this view held before.
        changeQty.setText(item.getChangeQty());
        changeQty.getTvUnit().setText(item.getUnit());
        changeQty.getTvUnit().setVisibility(TextUtils.isEmpty(item.getUnit()) ? View.GONE : View.VISIBLE);

        EditText etContent = changeQty.getEtContent();
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onTextChanged(position, s.toString());
                }
            }
        };
        // The new watcher is added only after the value is set, so binding does not fire it.
        etContent.addTextChangedListener(watcher);
        // Storing the watcher lets the next bind of this view find and remove it.
        etContent.setTag(R.id.eiv_change_qty, watcher);
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        // The empty array registers no nested child views.
        return new int[0];
    }

    public void setListener(OnMaterialQtyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The position is the 0-based binding position. The text is passed raw, possibly empty, and
     * any parsing is left to the listener.
     */
    public interface OnMaterialQtyChangeListener {
        void onTextChanged(int position, String s);
    }
}
