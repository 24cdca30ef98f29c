/*
 * Binds one editable row per material being put into storage: quantity, storage location and note
 * are typed directly into the row and written back into the matching list entity as the user
 * types. Recycled rows keep one TextWatcher per input, held in the input's tag, so each bind first
 * removes the previous item's watcher and then attaches a new one bound to the current item.
 * Typing a quantity below the returned quantity turns the text red.
 */
package com.belnoria.xiaozhuge.module.norroto.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.norroto.model.PutInStorageListEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.GExtendEditItemView;

import java.util.List;

public class PutInStorageListAdapter extends RvQuickAdapter<PutInStorageListEntity, BaseViewHolder> {

    public PutInStorageListAdapter(@Nullable List<? extends PutInStorageListEntity> data) {
        super(R.layout.rv_item_put_in_storage, data);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PutInStorageListEntity item) {
        holder.setText(R.id.tv_material_name_and_no,
                StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | "))
                .setText(R.id.tv_return_material_qty,
                        StringUtils.concatAll(getContext().getString(R.string.material_return_label), " ", item.getReturnMaterialQty(),
                                " ", item.getUnit()));

        // Parsed once per bind and captured by the quantity watcher below; a null returned
        // quantity counts as 0.
        float returnMaterialQty = item.getReturnMaterialQty() != null ? Float.parseFloat(item.getReturnMaterialQty()) : 0F;

        GExtendEditItemView eivQty = holder.getView(R.id.eiv_put_in_storage_qty);
        if (eivQty != null) {
            // Detaching before filling the field keeps a watcher left over from the row's previous
            // item from reacting to this rebind and writing into that other item.
            detachWatcher(eivQty.getEtContent());
            eivQty.setText(item.getPutInStorageQty());
            eivQty.getTvUnit().setText(item.getUnit());
            attachWatcher(eivQty.getEtContent(), new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed text is stored on the item even when empty or not a number, so
                    // the entity always holds what was typed.
                    String qty = s.toString().trim();
                    item.setPutInStorageQty(qty);
                    if (!TextUtils.isEmpty(qty)) {
                        float storageQty;
                        // Text that does not parse as a float leaves the colour as it was.
                        try {
                            storageQty = Float.parseFloat(qty);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // A quantity smaller than the returned amount is shown in red, e.g. 8
                        // against a returned 10; 10 or 12 show the 666 colour.
                        if (returnMaterialQty > storageQty) {
                            eivQty.getEtContent().setTextColor(ResourceUtils.getColor(R.color.bg_color_red));
                        } else {
                            eivQty.getEtContent().setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                        }
                    }
                }
            });
        }

        // The storage and note fields follow the same detach, fill and attach order, saving
        // trimmed text into the item on every change.
        GExtendEditItemView eivStorage = holder.getView(R.id.eiv_storage);
        if (eivStorage != null) {
            detachWatcher(eivStorage.getEtContent());
            eivStorage.setText(item.getStorage());
            attachWatcher(eivStorage.getEtContent(), new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setStorage(s.toString().trim());
                }
            });
        }

        GExtendEditItemView eivNote = holder.getView(R.id.eiv_note);
        if (eivNote != null) {
            detachWatcher(eivNote.getEtContent());
            eivNote.setText(item.getNote());
            attachWatcher(eivNote.getEtContent(), new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    item.setNote(s.toString().trim());
                }
            });
        }
    }

    /**
     * Relies on the view's tag holding the watcher set by attachWatcher; a tag of any other type
     * leaves existing listeners in place.
     */
    private static void detachWatcher(TextView view) {
        Object old = view.getTag();
        if (old instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) old);
        }
    }

    /**
     * The watcher is added and also kept in the tag, so the next bind of this view can find and
     * remove it.
     */
    private static void attachWatcher(TextView view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
        view.setTag(watcher);
    }
}
