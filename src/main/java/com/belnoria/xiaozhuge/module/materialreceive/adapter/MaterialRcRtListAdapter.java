/*
 * Binds a multi-row list of material-receive or material-return tasks, where each
 * TaskOfMaterialInfoEntity fills one header row and one row per material. convert maps the adapter
 * position to an index inside the entity, then fills either the header or the material at
 * dataIndex - 1. The usePartNum flag picks the receive data (getMaterialInfoVOS, apply-receive
 * numbers) or the return data (getMaterialInfo, actual-return numbers). In editable mode each row
 * gets an EditText whose watcher writes typed numbers back into the entity, and a delete button
 * that removes the material and rebinds the entity's rows. getDataJson then serializes the edited
 * entities.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiPartItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.materialreceive.model.TaskOfMaterialInfoEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

public class MaterialRcRtListAdapter extends BaseMultiPartItemQuickAdapter<TaskOfMaterialInfoEntity, BaseViewHolder> {
    /**
     * Fixed at construction: it picks the type-1 layout and decides whether material rows get an
     * input field, a watcher and a delete button, or are read-only text.
     */
    private final boolean isEditable;
    /**
     * Picks the part number or the product number for the header subtitle, and also which material
     * list and which quantity fields the type-1 rows read and write.
     */
    private final boolean usePartNum;
    /**
     * The only mutable flag. When it is false, an empty quantity is prefilled from the
     * not-received or returnable number and stored into the model. When it is true, the stored
     * value is shown even if it is empty.
     */
    private boolean editing;

    public MaterialRcRtListAdapter(boolean usePartNum, boolean isEditable, boolean editing) {
        // The header layout never changes. Only the material-row layout depends on isEditable.
        addItemType(0, R.layout.rv_item_material_rc_rt_task_detail_list);
        if (isEditable) {
            addItemType(1, R.layout.rv_item_material_rc_rt_task_edit_list);
        } else {
            addItemType(1, R.layout.rv_item_material_rc_rt_task_list);
        }
        this.usePartNum = usePartNum;
        this.isEditable = isEditable;
        this.editing = editing;
    }

    /**
     * The click listener passes in dataIndex and position as they were at bind time. The list
     * index is dataIndex - 1 because type-1 rows start at dataIndex 1.
     */
    private void removeMaterialInfoVO(TaskOfMaterialInfoEntity entity, int dataIndex, int position, View v) {
        entity.getMaterialInfoVOS().remove(dataIndex - 1);
        notifyDataChange();

        notifyItemRemoved(position);
        // Rebinding all of the entity's rows refreshes the dataIndex and position captured by
        // every remaining delete listener, since removing one material shifts the rows after it.
        notifyItemRangeChanged(entity.getStartIndex(), entity.getTotalCount());
    }

    /**
     * Return-side counterpart of removeMaterialInfoVO. It works on getMaterialInfo with the same
     * dataIndex - 1 indexing and the same rebinding of the entity's rows.
     */
    private void removeMaterialInfo(TaskOfMaterialInfoEntity entity, int dataIndex, int position, View v) {
        entity.getMaterialInfo().remove(dataIndex - 1);
        notifyDataChange();

        notifyItemRemoved(position);
        notifyItemRangeChanged(entity.getStartIndex(), entity.getTotalCount());

    }

    /**
     * Detaches the watcher left on a recycled et_num by an earlier bind. Without this, the setText
     * calls in convert would write the new row's text into the previous row's data object.
     */
    private static void removeNumWatcher(BaseViewHolder holder) {
        EditText editText = holder.getView(R.id.et_num);
        // The watcher is kept in a keyed tag (R.id.et_num), so it stays apart from the view's
        // plain tag.
        Object watcher = editText.getTag(R.id.et_num);
        if (watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TaskOfMaterialInfoEntity item) {

        // This position and the dataIndex derived from it are captured by the delete listener
        // below.
        int position = holder.getBindingAdapterPosition();

        // When the position has no matching index (-1), nothing is bound, and the holder keeps
        // whatever it showed before.
        final int dataIndex = item.adapterIndexToDataIndex(position);
        // 没有获取到对应的数据下标，直接退出
        if (dataIndex == -1) {
            return;
        }

        final int viewType = item.getItemType(dataIndex);
        if (viewType == 0) {
            if (usePartNum) {
                holder.setText(R.id.tv_name_and_no, StringUtils.concatWithSeparator(item.getProductName(),
                        item.getPartNum(), " | "))
                        .setText(R.id.tv_task_no, item.getPlanNo())
                        .setText(R.id.tv_mac_name, item.getMachineName());
            } else {
                holder.setText(R.id.tv_name_and_no, StringUtils.concatWithSeparator(item.getProductName(),
                        item.getProductNo(), " | "))
                        .setText(R.id.tv_task_no, item.getPlanNo())
                        .setText(R.id.tv_mac_name, item.getMachineName());
            }
        } else if (viewType == 1) {
            if (usePartNum) {
                // dataIndex 1 reads the first material, dataIndex 2 the second, and so on.
                TaskOfMaterialInfoEntity.MaterialInfoVOSEntity itemData = item.getMaterialInfoVOS().get(dataIndex - 1);
                if (isEditable) {
                    // This must run before et_num's setText below, and the new watcher is only
                    // added after it, so filling the field never triggers a model write.
                    removeNumWatcher(holder);
                    // et_num shows the stored apply number when editing or when one exists.
                    // Otherwise it shows the not-received number: with editing false, apply empty
                    // and not-received "12", the field shows "12".
                    holder.setText(R.id.tv_wl_name_and_no, StringUtils.concatWithSeparator(itemData.getMaterialName(),
                            itemData.getMaterialNo(), " | "))
                            .setText(R.id.tv_info, ResourceUtils.getString(R.string.material_receive_not_num) +
                                    " " + itemData.getNotReceiveNum() + " " + itemData.getUnit())
                            .setText(R.id.tv_tag, ResourceUtils.getString(R.string.material_receive_label))
                            .setText(R.id.et_num, editing || !TextUtils.isEmpty(itemData.getApplyReceiveNum())
                                    ? itemData.getApplyReceiveNum() : itemData.getNotReceiveNum())
                            .setText(R.id.tv_unit, itemData.getUnit());
                    // Storing the prefill means getDataJson includes it even if the user never
                    // touches the field.
                    if (!editing && TextUtils.isEmpty(itemData.getApplyReceiveNum())) {
                        itemData.setApplyReceiveNum(itemData.getNotReceiveNum());
                    }

                    EditText editText = holder.getView(R.id.et_num);
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Empty text is ignored, so clearing the field leaves the last
                            // non-empty number in the model.
                            if (s.length() > 0) {
                                itemData.setApplyReceiveNum(editText.getText().toString());
                            }
                        }
                    };
                    // The tag is what lets removeNumWatcher find and detach this watcher on the
                    // next bind.
                    editText.setTag(R.id.et_num, watcher);
                    editText.addTextChangedListener(watcher);
                    // Places the cursor after the prefilled number.
                    editText.setSelection(editText.getText().length());

                    ImageView deleteImageView = holder.getView(R.id.iv_delete);
                    deleteImageView.setVisibility(View.VISIBLE);
                    deleteImageView.setOnClickListener(v -> removeMaterialInfoVO(item, dataIndex, position, v));
                    // The last remaining material cannot be deleted: the button is disabled and
                    // faded to 0.4 alpha instead of hidden.
                    if (item.getMaterialInfoVOS().size() <= 1) {
                        deleteImageView.setEnabled(false);
                        deleteImageView.setAlpha(0.4f);
                    } else {
                        deleteImageView.setEnabled(true);
                        deleteImageView.setAlpha(1f);
                    }
                } else {
                    // Read-only receive row: the not-received and apply numbers are shown as plain
                    // text, each followed by the unit.
                    holder.setText(R.id.tv_wl_name_and_no, StringUtils.concatWithSeparator(itemData.getMaterialName(),
                            itemData.getMaterialNo(), " | "))
                            .setGone(R.id.tv_info1, false)
                            .setText(R.id.tv_info1, ResourceUtils.getString(R.string.material_receive_not_num) +
                                    " " + itemData.getNotReceiveNum() + " " + itemData.getUnit())
                            .setGone(R.id.tv_num, false)
                            .setText(R.id.tv_num, ResourceUtils.getString(R.string.material_receive_label)
                                    + " " + itemData.getApplyReceiveNum() + " " + itemData.getUnit());
                }
            } else {
                TaskOfMaterialInfoEntity.MaterialInfoEntity itemData = item.getMaterialInfo().get(dataIndex - 1);
                if (isEditable) {
                    // Same ordering as the receive branch: detach the old watcher before et_num is
                    // filled.
                    removeNumWatcher(holder);
                    holder.setText(R.id.tv_wl_name_and_no, StringUtils.concatWithSeparator(itemData.getMaterialName(),
                            itemData.getMaterialNo(), " | "))
                            .setText(R.id.tv_info, ResourceUtils.getString(R.string.material_return_can_num) +
                                    " " + itemData.getCanReturnNum() + " " + itemData.getUnit())
                            .setText(R.id.tv_tag, ResourceUtils.getString(R.string.material_return_label))
                            .setText(R.id.et_num, editing || !TextUtils.isEmpty(itemData.getActualReturnNum())
                                    ? itemData.getActualReturnNum() : itemData.getCanReturnNum())
                            .setText(R.id.tv_unit, itemData.getUnit());
                    // Like the receive branch, this prefills an empty return number with the
                    // returnable quantity when not editing.
                    if (!editing && TextUtils.isEmpty(itemData.getActualReturnNum())) {
                        itemData.setActualReturnNum(itemData.getCanReturnNum());
                    }

                    EditText editText = holder.getView(R.id.et_num);
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            // As on the receive side, an empty field never overwrites the stored
                            // return number.
                            if (s.length() > 0) {
                                itemData.setActualReturnNum(editText.getText().toString());
                            }
                        }
                    };
                    editText.setTag(R.id.et_num, watcher);
                    editText.addTextChangedListener(watcher);

                    ImageView deleteImageView = holder.getView(R.id.iv_delete);
                    deleteImageView.setOnClickListener(v -> removeMaterialInfo(item, dataIndex, position, v));
                    // Unlike the receive branch, the delete button is hidden rather than disabled
                    // when only one material is left.
                    if (item.getMaterialInfo().size() <= 1) {
                        deleteImageView.setVisibility(View.GONE);
                    } else {
                        deleteImageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The read-only return row also shows a batch line, which is hidden when the
                    // batch number is empty.
                    holder.setText(R.id.tv_wl_name_and_no, StringUtils.concatWithSeparator(itemData.getMaterialName(),
                            itemData.getMaterialNo(), " | "))
                            .setGone(R.id.tv_info1, false)
                            .setText(R.id.tv_info1, ResourceUtils.getString(R.string.material_return_can_num) +
                                    " " + itemData.getCanReturnNum() + " " + itemData.getUnit())
                            .setGone(R.id.tv_info2, TextUtils.isEmpty(itemData.getBatchNo()))
                            .setText(R.id.tv_info2, ResourceUtils.getString(R.string.batch_no_label)
                                    + itemData.getBatchNo())
                            .setGone(R.id.tv_num, false)
                            .setText(R.id.tv_num, ResourceUtils.getString(R.string.material_return_label)
                                    + " " + itemData.getActualReturnNum() + " " + itemData.getUnit());
                }
            }
        }
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        // An empty array: these rows register no nested view ids.
        return new int[0];
    }

    public String getDataJson() {
        // Serializes every entity in the adapter, including quantities written by the watchers and
        // the prefills.
        return new Gson().toJson(getData());
    }

    public void setEdit(boolean editing) {
        // Nothing is refreshed here. The new flag only affects rows bound afterwards.
        this.editing = editing;
    }

}
