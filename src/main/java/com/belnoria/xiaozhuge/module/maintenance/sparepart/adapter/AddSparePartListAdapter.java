/*
 * Binds spare part rows in two layouts chosen by the entity's item type: type 0 is editable, with
 * a count field and minus and plus icons, and type 1 is read-only, showing the name and the count
 * with the unit. Each count field gets the shared focus listener and its own CountTextWatcher
 * once, when the view holder is created. On each bind the displayed entity is stored as the
 * field's tag, and the tag is cleared on recycle, so both callbacks write to the row currently
 * shown. Typing updates the entity's count and the minus icon at once and reports the change
 * through ChangeListener. Losing focus rebinds the row when the field no longer matches the stored
 * count.
 */
package com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;

import java.util.List;

import screen.ScreenUtils2;

public class AddSparePartListAdapter extends RvMultiItemQuickAdapter<AddSparePartEntity, BaseViewHolder> {
    /**
     * A single instance shared by every count field, created in the constructor.
     */
    private final View.OnFocusChangeListener focusListener;

    /**
     * Used only to limit focus-loss rebinds to rows that are on screen.
     */
    private AdapterView recyclerView;

    public AddSparePartListAdapter(AdapterView recyclerView, @Nullable List<AddSparePartEntity> data) {
        super(data);
        focusListener = this::onFocusChanged;
        addItemType(0, R.layout.rv_item_add_spare_part);
        addItemType(1, R.layout.rv_item_add_spare_part_read_only);
        this.recyclerView = recyclerView;
    }

    /**
     * On losing focus, the row is rebound when the text and the count disagree. For example, after
     * the field is cleared the watcher has already set the count to 1, but the input is empty, so
     * the row is rebound and shows "1". On gaining focus, the cursor moves to the end of the
     * trimmed text.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        EditText ev = ((EditText) v);
        if (!hasFocus) {
            AddSparePartEntity item = (AddSparePartEntity) ev.getTag();
            if (item == null) {
                return;
            }
            Editable text = ev.getText();
            String input = text == null ? null : text.toString().trim();

            if (item.getCount() == null && TextUtils.isEmpty(input)) {
                return;
            }
            if (item.getCount() != null && !TextUtils.isEmpty(input) &&
                    NumberFormatUtils.parseInt(input) == item.getCount()) {
                return;
            }

            // The position comes from indexOf on the stored entity, and only rows between the
            // first and last visible positions are notified.
            int position = getData().indexOf(item);
            int firstVisibleItemPosition = recyclerView.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = recyclerView.findLastVisibleItemPosition();
            if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
                notifyItemChanged(position);
            }
        } else {
            Editable text = ev.getText();
            String input = text == null ? null : text.toString().trim();
            if (input != null && !input.isEmpty()) {
                ev.setSelection(input.length());
            }
        }
    }

    /**
     * These are the child ids whose clicks reach the presenter's onItemChildClick.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_delete, R.id.ll_name, R.id.iv_sub, R.id.iv_add};
    }

    /**
     * The minus icon is disabled at a count of 1 or less, which matches the presenter's floor of
     * 1.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, AddSparePartEntity item) {
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_name, item.getSpareName())
                    .setText(R.id.tv_unit, item.getUnit());
            if (item.getCountNonNull() > 1) {
                helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_normal);
            } else {
                helper.setImageResource(R.id.iv_sub, R.drawable.ic_reduce_disable);
            }
            TextView textView = helper.getView(R.id.et_count);
            // The tag is set on every bind, before the text, so the focus listener and the text
            // watcher always see the entity currently shown.
            textView.setTag(item); // 更新当前的item数据

            // setText fires CountTextWatcher, but because the text equals the stored count, the
            // watcher only refreshes the icon and does not call changeListener.
            helper.setText(R.id.et_count, Integer.toString(item.getCountNonNull()));
        } else {
            helper.setText(R.id.tv_name_ccc, item.getSpareName())
                    .setText(R.id.tv_num_and_unit_ccc, item.getCountNonNull() + " " + item.getUnit());
        }
    }

    /**
     * Listeners are attached here, once per holder, so rebinding does not stack them; the null
     * check skips layouts without these views. The minus icon is stored under the iv_sub key so
     * the watcher can update it without the holder.
     */
    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.adaptView(viewHolder.itemView);

        ExtendEditText et = viewHolder.getView(R.id.et_count);
        ImageView iv = viewHolder.getView(R.id.iv_sub);
        if (et != null && iv != null) {
            et.setOnFocusChangeListener(focusListener);
            et.addTextChangedListener(new CountTextWatcher(et));
            et.setTag(R.id.iv_sub, iv);// 保存iv_sub的引用给et
        }
        return viewHolder;
    }

    /**
     * With the tag cleared, later focus or text events on the recycled field return early instead
     * of writing to an old entity.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View view = holder.getView(R.id.et_count);
        if (view != null) {
            view.setTag(null);
        }
    }

    /**
     * Holds its own field so it can read that field's tags.
     */
    private class CountTextWatcher extends SimpleTextWatcher {
        public EditText editText;

        CountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        // 用于修改count
        @SuppressLint("SetTextI18n")
        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                return;
            }
            String text = s.toString().trim();
            // An empty field sets the entity's count to 1 but leaves the text empty; the field is
            // refilled when it loses focus.
            if (TextUtils.isEmpty(text)) {
                ImageView iv = (ImageView) editText.getTag(R.id.iv_sub);
                if (iv != null) {
                    iv.setImageResource(R.drawable.ic_reduce_disable);
                }

                AddSparePartEntity item = (AddSparePartEntity) editText.getTag();
                if (item == null) {
                    return;
                }
                item.setCount(1);
                if (changeListener != null) {
                    changeListener.onChange(item);
                }
            } else {
                // Values below 1 are clamped, so "0" becomes a count of 1 with the text "1" and
                // the cursor after it. That setText runs this method again with "1". The icon is
                // chosen from the parsed value before clamping.
                int count = NumberFormatUtils.parseInt(text);

                ImageView iv = (ImageView) editText.getTag(R.id.iv_sub);
                if (iv != null) {
                    iv.setImageResource(count > 1 ? R.drawable.ic_reduce_normal :
                            R.drawable.ic_reduce_disable);
                }
                if (count < 1) {
                    count = 1;
                    editText.setText("1");
                    editText.setSelection(1);
                }
                AddSparePartEntity item = (AddSparePartEntity) editText.getTag();
                if (item == null) {
                    return;
                }
                // Only real changes are reported, so binds that set the same count stay silent.
                if (count != item.getCountNonNull()) {
                    item.setCount(count);
                    if (changeListener != null) {
                        changeListener.onChange(item);
                    }
                }
            }
        }
    }

    public interface ChangeListener {
        void onChange(AddSparePartEntity entity);
    }

    /**
     * May be null; both call sites check for this.
     */
    private ChangeListener changeListener;

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
