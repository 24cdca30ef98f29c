/*
 * Binds the editable custom fields of a work report, one row per ReportCustomDataEntity, and
 * writes what the user enters back into that entity's value. getDefItemViewType maps each entity's
 * conclusion type to one of three row kinds, onCreateDefViewHolder picks the layout for each kind,
 * and convert fills it: a radio group built from the option list, a tappable text that opens a
 * list dialog, or a text box. Text boxes find their entity through the view tag, which
 * ConclusionTextWatcher and the shared focus listener read, and onViewRecycled clears that tag.
 * The editable flag, set through setEdit, decides whether rows take input or only show the stored
 * value.
 */
package com.belnoria.xiaozhuge.module.reportwork.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.views.ExtendEditText;
import com.belnoria.views.edittext.InputTextWatcher;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportCustomDataEntity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

/**
 * @desc: 报工自定义项适配器
 **/
public class ReportWorkCustomItemAdapter
        extends RvQuickAdapter<ReportCustomDataEntity, BaseViewHolder> {

    /**
     * Used only to read the first and last visible positions, so that the focus listener refreshes
     * a row only while it is on screen.
     */
    private AdapterView combinationView;
    /**
     * Read when holders are created and on every bind; setEdit only changes it and rebinds
     * nothing, so rows already shown keep their mode until they are bound again.
     */
    private boolean editable = true;

    /**
     * A single instance is shared by every text box; convert compares a view's listener against it
     * to tell whether the listeners are already attached.
     */
    private final View.OnFocusChangeListener focusChangeListener = (view, hasFocus) -> {
        EditText editText = (EditText) view;
        if (!hasFocus) {
            // The tag is the entity bound to this box; it is null after onViewRecycled, and then
            // the listener does nothing.
            ReportCustomDataEntity tag = (ReportCustomDataEntity) editText.getTag();
            if (tag == null) {
                return;
            }
            String editTrim = editText.getText() != null ? editText.getText().toString().trim() : null;
            // The row is refreshed only when the stored value and the trimmed text differ.
            // Example: value null and text empty returns; value "5" and text "5" returns; value ""
            // and text empty reaches the else branch, because the second test needs non-empty
            // text.
            if (tag.getValue() == null && TextUtils.isEmpty(editTrim)) {
                return;
            } else if (tag.getValue() != null && !TextUtils.isEmpty(editTrim) && tag.getValue().equals(editTrim)) {
                return;
            } else {
                // indexOf gives -1 when the entity is no longer in the data, and that fails the
                // visible-range test, so nothing is notified.
                int pos = getData().indexOf(tag);
                int firstVisibleItemPosition = combinationView.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = combinationView.findLastVisibleItemPosition();
                if (pos >= firstVisibleItemPosition && pos <= lastVisibleItemPosition) {
                    notifyItemChanged(pos);
                }
            }
        } else {
            String edit2 = editText.getText() != null ? editText.getText().toString().trim() : null;
            if (edit2 == null || edit2.isEmpty()) {
                return;
            } else {
                // On gaining focus, the cursor moves to the trimmed length, which is the end of
                // the text when it has no trailing spaces; empty text leaves the cursor alone.
                editText.setSelection(edit2.length());
            }
        }
    };

    public ReportWorkCustomItemAdapter(AdapterView combinationView, @Nullable List<ReportCustomDataEntity> data) {
        super(R.layout.footer_add_new_report_work_custom_item, data);
        this.combinationView = combinationView;
    }

    /**
     * Shows one radio button per option and checks the button whose conclusion id equals the
     * stored value. A null or empty option list hides the group.
     */
    private void buildRadioOptions(Context ctx, RadioGroup radioGroup, ReportCustomDataEntity item) {
        // Clears any check left from the previous row before the buttons are rebound.
        radioGroup.clearCheck();
        List<ReportCustomDataEntity.OptListConclusionEntity> opts = item.getOptListConclusion();
        int count = opts == null ? 0 : opts.size();
        if (count == 0) {
            // INVISIBLE rather than GONE, so the row keeps the group's space even when there are
            // no options.
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        }
        radioGroup.setVisibility(View.VISIBLE);
        // The count matches, so only the tag, text, checked state and listener are rebound, and
        // no views are created.
        if (radioGroup.getChildCount() == count) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                ReportCustomDataEntity.OptListConclusionEntity e = opts.get(i);
                rb.setTag(e.getConclusionId());
                rb.setText(e.getConclusionName());
                rb.setChecked(!TextUtils.isEmpty(item.getValue()) && item.getValue().equals(e.getConclusionId()));
                rb.setOnClickListener(v -> onRadioChecked(rb, item, v));
            }
        } else {
            // The option count changed, so every button is dropped and rebuilt with the scaled
            // size, padding and margins below.
            radioGroup.removeAllViews();
            // 布局参考
            int paddingH = ScreenUtils2.scaleSize(20);
            float textSize = ScreenUtils2.scaleTextSize(31.0f);
            int height = ScreenUtils2.scaleSize(65);
            int marginStart = ScreenUtils2.scaleSize(39);
            int minWidth = ScreenUtils2.scaleSize(130);
            for (int index = 0; index < opts.size(); index++) {
                ReportCustomDataEntity.OptListConclusionEntity e = opts.get(index);
                RadioButton rb = new RadioButton(ctx);
                // Gives each button its own id, 100, 101, 102 and so on in option order, so the
                // buttons in one group never share an id.
                rb.setId(index + 100);
                rb.setTag(e.getConclusionId());
                rb.setText(e.getConclusionName());
                rb.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                rb.setTextColor(androidx.appcompat.content.res.AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                rb.setButtonDrawable(null);
                rb.setGravity(Gravity.CENTER);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                rb.setPadding(paddingH, 0, paddingH, 0);
                rb.setMinimumWidth(minWidth);
                rb.setChecked(!TextUtils.isEmpty(item.getValue()) && item.getValue().equals(e.getConclusionId()));
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                rb.setLayoutParams(layoutParams);
                // The margins are set after setLayoutParams but on the same object, so they still
                // apply when the button is added.
                layoutParams.leftMargin = marginStart;
                layoutParams.setMarginStart(marginStart);
                radioGroup.addView(rb);
                // Tapping a button stores its conclusion id, read from the button's tag, in the
                // entity, or null if the button ends up unchecked.
                rb.setOnClickListener(v -> onRadioCheckedAlt(rb, item, v));
            }
        }
    }

    /**
     * Click handler for the choice row: opens the option dialog, which writes into that row's
     * tv_conclusion.
     */
    private void onConclusionClick(ReportCustomDataEntity item, BaseViewHolder helper, View v) {
        if (item == null) return;
        TextView tvConclusion = helper.getView(R.id.tv_conclusion);
        showConclusionDialog(tvConclusion, item);
    }

    /**
     * Both radio handlers do the same thing; the first serves reused buttons and the Alt one
     * serves newly built buttons.
     */
    private static void onRadioChecked(RadioButton rb, ReportCustomDataEntity item, View v) {
        String conclusionId = (String) v.getTag();
        if (rb.isChecked()) item.setValue(conclusionId); else item.setValue(null);
    }

    private static void onRadioCheckedAlt(RadioButton rb, ReportCustomDataEntity item, View v) {
        String conclusionId = (String) v.getTag();
        if (rb.isChecked()) item.setValue(conclusionId); else item.setValue(null);
    }

    /**
     * The dialog callback shows the chosen option's name but stores its id. When the row is bound
     * again, convert shows the stored value, that is the id.
     */
    private static void applyConclusion(TextView tv, ReportCustomDataEntity item, int position, ReportCustomDataEntity.OptListConclusionEntity conclusion) {
        String conclusionId = conclusion.getConclusionId();
        tv.setText(conclusion.getConclusionName());
        item.setValue(conclusionId);
    }

    private static void applyConclusionSelected(TextView tv, ReportCustomDataEntity item, int position, ReportCustomDataEntity.OptListConclusionEntity conclusion) {
        String conclusionId = conclusion.getConclusionId();
        tv.setText(conclusion.getConclusionName());
        item.setValue(conclusionId);
    }

    /**
     * Opens the option list with the current choice preselected. Example: value "B" with option
     * ids "A", "B" gives checked = 1; a value that matches no id leaves -1, and the dialog then
     * opens with nothing selected.
     */
    private void showConclusionDialog(TextView tv, ReportCustomDataEntity item) {
        List<ReportCustomDataEntity.OptListConclusionEntity> opts = item.getOptListConclusion();
        if (opts == null || opts.size() <= 0) return;
        int checked = -1;
        if (!TextUtils.isEmpty(item.getValue())) {
            for (int i = 0; i < opts.size(); i++) {
                if (item.getValue().equals(opts.get(i).getConclusionId())) { checked = i; break; }
            }
        }
        if (checked == -1) {
            DialogUtils.showListDialogAuto(tv.getContext(), opts, (position, c) -> applyConclusion(tv, item, position, c));
        } else {
            DialogUtils.showListDialogAuto(tv.getContext(), opts, Integer.valueOf(checked), (position, c) -> applyConclusionSelected(tv, item, position, c));
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Example: conclusion type "0" gives 1 (choice row), "4" gives 4 (radio row), and any
        // other value, null included, gives 2, which is the text row on the default layout.
        ReportCustomDataEntity item = getData().get(position);
        if ("0".equals(item.getConclusionType())) return 1; // SPINER
        if ("4".equals(item.getConclusionType())) return 4; // RADIO
        return 2; // TEXT
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportCustomDataEntity item) {
        final int viewType = helper.getItemViewType();
        // A null item gives an empty title, and each branch below skips its value work for null.
        helper.setText(R.id.tv_title, item == null ? null : item.getName());
        if (viewType == 4) { // RADIO
            helper.setGone(R.id.iv_dot, true);
            RelativeLayout rlConclusion = helper.getView(R.id.rl_conclusion);
            rlConclusion.setClickable(editable);
            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            TextView tvConclusion = helper.getView(R.id.tv_conclusion);
            // Editable radio rows show the buttons; read-only ones hide them and show the raw
            // stored value as text instead.
            if (editable) {
                tvConclusion.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
            } else {
                tvConclusion.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
            }
            if (editable) {
                if (item != null) buildRadioOptions(getContext(), radioGroup, item);
            } else {
                if (item != null) tvConclusion.setText(item.getValue());
            }
        } else if (viewType == 1) { // SPINER
            helper.setGone(R.id.iv_dot, true);
            LinearLayout conclusionLayout = helper.getView(R.id.ll_conclusion);
            TextView tvConclusion = helper.getView(R.id.tv_conclusion);
            ImageView ivConclusion = helper.getView(R.id.iv_conclusion);
            // The choice row shows the stored value as it is, whether or not the row is editable.
            if (item != null) tvConclusion.setText(item.getValue());
            if (editable) {
                tvConclusion.setHint(getContext().getString(R.string.please_choose));
                ivConclusion.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so it always refers to the item being
                // bound now.
                conclusionLayout.setOnClickListener(v -> onConclusionClick(item, helper, v));
            } else {
                tvConclusion.setHint("");
                ivConclusion.setVisibility(View.GONE);
                conclusionLayout.setClickable(false);
            }
        } else { // TEXT 或 NUMBER
            // The text is set before setTag, so the watcher fired by this call sees the tag from
            // before. After recycling that tag is null, and the text is not written into another
            // entity.
            helper.setText(R.id.et_content, item != null && item.getValue() != null ? item.getValue() : null);
            TextView etContent = helper.getView(R.id.et_content);
            etContent.setEnabled(editable);
            etContent.setHint(editable ? getContext().getString(R.string.please_input) : null);
            // Type "0", or no type at all, gives plain text up to 50 characters. "1" and "2" give
            // decimal numbers and set no filters, so filters set by an earlier bind stay in place.
            // Any other type changes neither the input type nor the filters.
            if (item != null && item.getType() != null) {
                String t = item.getType();
                switch (t) {
                    case "0": {
                        etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                        break;
                    }
                    case "1":
                    case "2": {
                        etContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    }
                }
            } else {
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            }
            // Links the box to this entity for the watcher and the focus listener.
            etContent.setTag(item);
            // Attaches listeners only when this box lacks the shared focus listener. This covers
            // holders created in read-only mode and never adds a second watcher.
            if (editable && etContent.getOnFocusChangeListener() != focusChangeListener) {
                attachEditListeners((ExtendEditText) etContent);
            }
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2, and any type other than 1 or 4, uses the layout given to the constructor.
        int viewId = getLayoutResId();
        if (viewType == 1) viewId = R.layout.rv_itme_report_work_item_choose; // SPINER
        else if (viewType == 4) viewId = R.layout.rv_itme_report_work_item_choose_fixed; // RADIO
        BaseViewHolder holder = createBaseViewHolder(parent, viewId);
        ScreenUtils2.adaptView(holder.itemView);
        // editable is read when the holder is created. Holders created while read-only get the
        // focus listener and the watcher when first bound in edit mode, and holders created
        // earlier keep theirs after setEdit(false).
        if (!editable) return holder;
        ExtendEditText view = holder.getViewOrNull(R.id.et_content);
        if (view != null) attachEditListeners(view);
        return holder;
    }

    private void attachEditListeners(ExtendEditText view) {
        view.setOnFocusChangeListener(focusChangeListener);
        view.addTextChangedListener(new ConclusionTextWatcher(view));
    }

    /**
     * Callers need to rebind the rows themselves so that shown rows pick up the new mode.
     */
    public void setEdit(boolean editable) { this.editable = editable; }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        View editTextView = holder.getViewOrNull(R.id.et_content);
        // Unlinks the recycled text box from its old entity. Without this, the text set during the
        // next bind would be written into the previous row's entity through the watcher.
        if (editTextView != null) editTextView.setTag(null);
    }

    /**
     * Copies every change to the box's trimmed text into the entity held in the box's tag, so the
     * data is up to date while the user types and not only when focus is lost.
     */
    private static class ConclusionTextWatcher extends InputTextWatcher {
        public EditText editText;

        ConclusionTextWatcher(EditText editText) {
            super(editText, 4, 9);
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText editText = this.editText;
            if (editText == null) {
                return;
            }
            String trim = s.toString().trim();
            // The tag is read on each change rather than stored, because recycling and rebinding
            // replace it.
            ReportCustomDataEntity entity = (ReportCustomDataEntity) editText.getTag();
            if (entity == null) {
                return;
            }
            // Clearing the box stores "" rather than null.
            entity.setValue(trim);
        }
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // No nested view ids are declared for this adapter.
        return new int[0];
    }
}
