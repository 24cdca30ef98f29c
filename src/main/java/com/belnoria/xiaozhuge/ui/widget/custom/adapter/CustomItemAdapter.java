/*
 * Binds a list of custom field entities to RecyclerView rows and writes user edits back into those
 * entities. Each entity's type is used as the row's view type: choose rows get their own layout
 * and open a picker dialog, and all other rows share one text layout that is disabled for quote
 * rows. The edit flag decides whether rows take input, and it is read both when holders are
 * created and when they are bound. A focus listener and a text watcher find their entity through
 * the edit field's view tag. Every change to an entity is reported through the optional
 * onCustomChangeListener.
 */
package com.belnoria.xiaozhuge.ui.widget.custom.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.views.edittext.InputTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.widget.custom.model.CustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomItemAdapter extends RvQuickAdapter<CustomDataEntity, BaseViewHolder>
{

    /**
     * Used only to learn the first and last visible positions, so that a row is rebound only while
     * it is on screen.
     */
    private AdapterView mAdapterView;
    private onCustomChangeListener mCustomChangeListener;
    /**
     * Starts true. It is read on every create and bind, so calling setEdit only changes rows that
     * are created or bound afterwards, for example after a full notifyDataSetChanged.
     */
    private boolean               edit = true;

    public CustomItemAdapter(AdapterView adapterView, @Nullable List<CustomDataEntity> data) {
        super(R.layout.custom_input_item, data);
        mAdapterView = adapterView;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The view type is the entity's type constant. A row whose type changes is therefore
        // rebuilt with the matching layout rather than reused.
        CustomDataEntity customDataEntity = getData().get(position);
        return customDataEntity.getType();
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        int        layoutResId    = getLayoutResId();
        BaseViewHolder holder = createBaseViewHolder(parent,
                viewType == CustomDataEntity.CHOOSE ? R.layout.custom_choose_item : layoutResId);
        // Listeners are attached when the holder is created. Holders built while edit is false
        // get them when first bound after setEdit(true).
        if (!edit)
        {
            return holder;
        }

        ExtendEditText editText = holder.getView(R.id.et_content);
        if (editText != null)
        {
            attachEditListeners(editText);
        }

        return holder;
    }

    /**
     * A new watcher is added on each call, so callers must not attach twice to one view. convert
     * avoids this by checking whether the shared focus listener is already set.
     */
    private void attachEditListeners(ExtendEditText editText) {
        editText.setOnFocusChangeListener(mOnFocusChangeListener);
        editText.addTextChangedListener(new TextWatcher(editText, mCustomChangeListener));
    }

    public void setCustomChangeListener(onCustomChangeListener customChangeListener) {
        mCustomChangeListener = customChangeListener;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomDataEntity item) {
        int itemViewType = helper.getItemViewType();
        // A null item binds a null title instead of throwing, and the same holds for every branch
        // below.
        helper.setText(R.id.tv_title, item == null ? null : item.getName());

        if (itemViewType == CustomDataEntity.QUOTE)
        {
            // 引用
            helper.setText(R.id.et_content,
                    item != null && item.getValue() != null ? item.getValue() : null);

            TextView textView = helper.getView(R.id.et_content);
            // Quote rows are always read-only whatever the edit flag is, and the hint is cleared
            // so an empty quote shows blank.
            textView.setEnabled(false);
            textView.setHint("");
        }
        else if (itemViewType == CustomDataEntity.CHOOSE)
        {
            // 结论
            helper.setGone(R.id.iv_dot, true);

            LinearLayout conclusionLayout = helper.getView(R.id.ll_conclusion);
            TextView     conclusionText   = helper.getView(R.id.tv_conclusion);
            ImageView    conclusionIcon   = helper.getView(R.id.iv_conclusion);

            if (item != null)
            {
                // The stored value is shown as is. Options built by getOptListConclusion use the
                // same string for id and name, so showing the id matches the picked name.
                conclusionText.setText(item.getValue());
            }

            if (edit)
            {
                conclusionText.setHint(getContext().getString(R.string.please_choose));
                conclusionIcon.setVisibility(View.VISIBLE);
                // The listener is set again on every bind so that it captures the item now bound
                // to this reused holder.
                conclusionLayout.setOnClickListener(v ->
                {
                    if (item != null)
                    {
                        showConclusionListDg(helper.getView(R.id.tv_conclusion), item);
                    }
                });
            }
            else
            {
                conclusionText.setHint("");
                conclusionIcon.setVisibility(View.GONE);
                // A listener set during an earlier edit-mode bind stays attached, and turning off
                // clickability is what stops it from firing.
                conclusionLayout.setClickable(false);
            }
        }
        else
        {
            // 文本
            helper.setText(R.id.et_content,
                    item != null && item.getValue() != null ? item.getValue() : null);

            TextView textView = helper.getView(R.id.et_content);
            textView.setEnabled(edit);
            textView.setHint(edit ? getContext().getString(R.string.please_input) : null);

            if (item != null)
            {
                int type = item.getType();
                // Only number and plain text set an input type here. Other types keep whatever
                // input type and filters the reused view last had.
                switch (type)
                {
                    case CustomDataEntity.INPUT_NUMBER:
                        // 数字
                        textView.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                        break;
                    case CustomDataEntity.INPUT_TYPE_TEXT:
                        // 文本
                        textView.setInputType(InputType.TYPE_CLASS_TEXT);
                        // Plain text is capped at 50 characters. Number rows set no filter, so a
                        // length filter from an earlier bind can remain.
                        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        break;
                }
            }
            else
            {
                textView.setInputType(InputType.TYPE_CLASS_TEXT);
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }

            // The tag links the view to its entity, and both the focus listener and the text
            // watcher read their item from it. The tag is set after the text, so during that
            // setText the watcher still sees the previous tag, which is null once the view has
            // been recycled.
            textView.setTag(item);
            // Attaches listeners to holders that were created while edit was false. Comparing with
            // the shared focus listener keeps a second text watcher from being added.
            if (edit && textView.getOnFocusChangeListener() != mOnFocusChangeListener)
            {
                attachEditListeners((ExtendEditText) textView);
            }
        }

    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View nestView = holder.getView(R.id.et_content);
        if (nestView != null)
        {
            // Clearing the tag means that text set on this view while it is rebound for another
            // position does not write into the old entity.
            nestView.setTag(null);
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }

    /**
     * One instance is shared by all edit fields, and convert uses its identity to tell which
     * fields already have listeners.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) ->
    {
        EditText editText = (EditText) v;
        if (!hasFocus)
        {
            // 失去焦点
            CustomDataEntity item = (CustomDataEntity) editText.getTag();
            if (item == null)
            {
                return;
            }

            // The content is trimmed before it is compared, so adding or removing only surrounding
            // spaces does not count as a change when a value is already stored.
            String content = editText.getText() == null ? null : editText.getText().toString().trim();
            if (item.getValue() == null && TextUtils.isEmpty(content))
            {
                return;
            }
            else if (item.getValue() != null && !TextUtils.isEmpty(content) && item.getValue().equals(content))
            {
                return;
            }

            // indexOf relies on the entity's equals, which here is object identity. An item no
            // longer in the list gives -1 and is skipped by the range check.
            int index     = getData().indexOf(item);
            int fvPosition      = mAdapterView.findFirstVisibleItemPosition();
            int lvPosition      = mAdapterView.findLastVisibleItemPosition();
            // Rows outside the visible range are not notified, since they are bound again when
            // scrolled into view. For example, with rows 3 to 8 visible, an edit at index 10
            // triggers neither onChange nor a rebind here.
            if (index >= fvPosition && index <= lvPosition)
            {
                if (mCustomChangeListener != null) {
                    mCustomChangeListener.onChange();
                }
                notifyItemChanged(index);

            }
        }
        else
        {
            // 获得焦点时,光标移动到最后一位
            String content = editText.getText() == null ? null : editText.getText().toString().trim();
            if (content != null && !content.isEmpty()) {
                // The selection uses the trimmed length, so for the text "ab  " the cursor is
                // placed at 2, just before the trailing spaces.
                editText.setSelection(content.length());
            }
        }

    };

    private static class TextWatcher extends InputTextWatcher
    {
        private final onCustomChangeListener mCustomChangeListener;
        /**
         * Kept so the watcher can read the entity tag of the view it watches.
         */
        public         EditText              editText;

        TextWatcher(EditText editText, onCustomChangeListener customChangeListener) {
            super(editText, 4, 9);
            this.editText = editText;
            mCustomChangeListener = customChangeListener;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null)
            {
                return;
            }

            // Every keystroke overwrites the entity's value with the trimmed text. Leading and
            // trailing spaces therefore never reach the model, even while the view still shows
            // them.
            String content = s.toString().trim();
            CustomDataEntity item    = (CustomDataEntity) editText.getTag();
            if (item == null)
            {
                return;
            }
            item.setValue(content);
            if (mCustomChangeListener != null) {
                mCustomChangeListener.onChange();
            }
        }
    }

    /**
     * An option counts as selected when its conclusionId equals the stored value. If nothing
     * matches, the dialog opens without a preselection. An empty or missing option list shows no
     * dialog.
     */
    private void showConclusionListDg(final TextView textView, final CustomDataEntity item) {
        List<CustomDataEntity.OptListConclusionEntity> data = item.getOptListConclusion();

        if (data != null && data.size() > 0)
        {
            int selected = -1;
            if (!TextUtils.isEmpty(item.getValue()))
            {
                for (int i = 0; i < data.size(); i++)
                {
                    if (item.getValue().equals(data.get(i).getConclusionId()))
                    {
                        selected = i;
                        break;
                    }
                }
            }

            if (selected == -1)
            {
                DialogUtils.showListDialogAuto(textView.getContext(), data,
                        (position, pickerViewText) ->
                        {
                            String conclusionId = pickerViewText.getConclusionId();

                            // The picked name is shown directly and the id is stored, without
                            // notifyItemChanged, so the row is not rebound.
                            textView.setText(pickerViewText.getConclusionName());
                            item.setValue(conclusionId);
                            if (mCustomChangeListener != null) {
                                mCustomChangeListener.onChange();
                            }
                        });
            }
            else
            {
                DialogUtils.showListDialogAuto(textView.getContext(), data, selected,
                        (position, pickerViewText) ->
                        {
                            String conclusionId = pickerViewText.getConclusionId();

                            textView.setText(pickerViewText.getConclusionName());
                            item.setValue(conclusionId);
                            if (mCustomChangeListener != null) {
                                mCustomChangeListener.onChange();
                            }
                        });
            }

        }
    }

    public interface onCustomChangeListener {
        void onChange();
    }
}
