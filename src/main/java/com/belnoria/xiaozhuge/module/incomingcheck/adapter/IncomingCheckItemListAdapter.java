/*
 * Binds a list of incoming-check items to four row layouts and saves each item's conclusion to the
 * server as the user edits. Items with children show checked/total counts, choice items open a
 * list dialog, fixed-choice items show a radio group, and every other item gets an input field.
 * Typed text is queued in pendingConclusions by item id. It is sent either when its field loses
 * focus or in one batch by savePendingConclusions, which the dialog and radio handlers call before
 * saving their own pick. A queued entry is removed only after a successful save whose text still
 * matches the queue. Successful saves update the entity, set RESULT_OK on the activity and, on the
 * detail activity, reload its detail and mark it operated.
 */
package com.belnoria.xiaozhuge.module.incomingcheck.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.incomingcheck.GF_IncomingCheckDetailActivity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity;
import com.belnoria.xiaozhuge.module.incomingcheck.model.IncomingCheckItemEntity.OptListConclusionEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.span.SpannedText;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import screen.ScreenUtils2;

/**
 * Input rows share one holder-level TextWatcher and focus listener, which find their entity
 * through the EditText tag set in bindInputItem. Choice and radio rows save immediately through
 * their own requests.
 */
public class IncomingCheckItemListAdapter extends BaseQuickAdapter<IncomingCheckItemEntity, BaseViewHolder> {

    /**
     * Host activity. It supplies the context for ResponseObserver, receives setResult(RESULT_OK)
     * after each successful save, and is refreshed through resetDetailActivityState when it is a
     * GF_IncomingCheckDetailActivity.
     */
    private final BaseOrientationActivity activity;
    /**
     * Maps item id to text that has not yet been saved. As a ConcurrentHashMap it rejects null
     * keys and values, so every input item must have a non-null item id. Removals use remove(key,
     * value), so an entry changed by later typing is kept.
     */
    private final Map<String, String> pendingConclusions;
    /**
     * Item id of the input row that currently holds focus. Binding and attaching a row with this
     * id calls requestFocus again, so focus survives rebinds and recycling.
     */
    private String focusedItemId;
    /**
     * Read by convert. It decides between editable widgets with a red required marker and
     * read-only text coloured by the error flag.
     */
    private boolean editMode;
    /**
     * When non-null, it receives every focus change of an input field after the adapter has
     * handled that change itself.
     */
    private View.OnFocusChangeListener focusChangeListener;

    public IncomingCheckItemListAdapter(@NonNull BaseOrientationActivity activity, @Nullable List<? extends IncomingCheckItemEntity> data) {
        // The default layout is the input row. onCreateDefViewHolder picks the real layout per
        // view type.
        super(R.layout.rv_itme_mold_point_check_item_input, (List<IncomingCheckItemEntity>) data);
        this.activity = activity;
        pendingConclusions = new ConcurrentHashMap<>();
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The order of checks matters. hasChild wins over conclusionType, so a parent item with
        // type "0" is still view type 0. Types "0" and "4" map to 1 and 4, and every other type,
        // including the numeric "2" and "3", maps to 2.
        IncomingCheckItemEntity entity = getData().get(position);
        if (entity.getHasChild()) {// 有子节点
            return 0;
        }

        if ("0".equals(entity.getConclusionType())) {// 选择类型
            return 1;
        }

        if ("4".equals(entity.getConclusionType())) {// 固定选择类型
            return 4;
        }

        return 2;// 其他类型
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 2, and any unmatched type, keep the input layout.
        int layoutResId = R.layout.rv_itme_mold_point_check_item_input;

        if (viewType == 0) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == 1) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == 4) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }

        BaseViewHolder holder = createBaseViewHolder(parent, layoutResId);
        // Scales the inflated row once per holder, not on every bind.
        ScreenUtils2.scaleView(holder.itemView);

        EditText conclusionEdit = holder.getView(R.id.et_conclusion);

        if (conclusionEdit != null) {
            // Listeners are attached once per holder at creation. They look up the current entity
            // from the tag at the moment they fire, so they stay correct after the holder is
            // rebound to another item.
            conclusionEdit.setOnFocusChangeListener((v, hasFocus) -> onConclusionFocusChanged(conclusionEdit, v, hasFocus));

            ImageView dotImage = holder.getView(R.id.iv_dot);

            conclusionEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The tag is null before the first bind and after onViewRecycled, so text
                    // changes on an unbound field are ignored.
                    IncomingCheckItemEntity itemEntity = (IncomingCheckItemEntity) conclusionEdit.getTag();
                    if (itemEntity == null) {
                        return;
                    }

                    String conclusion = s.toString();

                    // Same dot rule as convert. The dot is gray while the text is empty or a
                    // required picture is missing, and green otherwise.
                    if (dotImage != null) {
                        if (TextUtils.isEmpty(conclusion)) {
                            dotImage.setImageResource(R.drawable.gray_dot);
                        } else {
                            if (itemEntity.isRequirePic() && !itemEntity.isPicUploaded()) {
                                dotImage.setImageResource(R.drawable.gray_dot);
                            } else {
                                dotImage.setImageResource(R.drawable.green_dot);
                            }
                        }
                    }

                    // Numeric and range types are checked against the optional bounds on every
                    // keystroke. Example: with lower 10 and upper 20, typing "25" turns the text
                    // red and "15" turns it back to the normal colour. A null bound is not
                    // checked.
                    boolean isNumOrRange = "2".equals(itemEntity.getConclusionType()) || "3".equals(itemEntity.getConclusionType());
                    if (isNumOrRange) {
                        double inputValue = NumberFormatUtils.parseDouble(conclusion);
                        if (itemEntity.getLowerValues() != null && inputValue < itemEntity.getLowerValues()) {
                            conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                        } else if (itemEntity.getUpValues() != null && inputValue > itemEntity.getUpValues()) {
                            conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                        } else {
                            conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                        }
                    } else {
                        conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                    }

                    // The entity's name follows the text. Text equal to the saved conclusionId is
                    // not queued, and an entry queued by earlier edits is dropped.
                    itemEntity.setConclusionName(conclusion);
                    if (StringUtils.equalsWithEmptyResult(conclusion, itemEntity.getConclusionId(), true)) {
                        pendingConclusions.remove(itemEntity.getItemId());
                        return;
                    }

                    pendingConclusions.put(itemEntity.getItemId(), conclusion);
                }
            });
        }

        return holder;
    }

    /**
     * Gaining focus records the item. Losing focus saves the trimmed text at once when it differs
     * from the saved conclusionId, replacing the untrimmed text that the watcher queued.
     */
    private void onConclusionFocusChanged(EditText conclusionEdit, View view, boolean hasFocus) {

        IncomingCheckItemEntity itemEntity = (IncomingCheckItemEntity) conclusionEdit.getTag();
        if (itemEntity == null) {
            return;
        }

        if (hasFocus) {
            focusedItemId = itemEntity.getItemId();
        } else {
            // The id is cleared only if it still belongs to this item, so a loss on one row
            // doesn't erase the id recorded by another row's gain.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, itemEntity.getItemId(), false)) {
                focusedItemId = null;
            }

            String content = conclusionEdit.getText().toString().trim();

            // The entry is queued before the request is sent. saveInputConclusion removes it only
            // when it succeeds, so a failed save stays queued for the next batch.
            if (!StringUtils.equalsWithEmptyResult(content, itemEntity.getConclusionId(), true)) {
                pendingConclusions.put(itemEntity.getItemId(), content);
                saveInputConclusion(itemEntity, content);
            }
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    /**
     * Stops bindInputItem and onViewAttachedToWindow from pulling focus back into a field.
     */
    public void clearFocusedItem() {
        focusedItemId = null;
    }

    /**
     * Fire-and-forget batch save of every queued input. Nothing is sent when the queue is empty.
     * The observer only logs whether the overall code meant success; queue cleanup happens inside
     * buildSaveRequest's chain.
     */
    public void savePendingConclusions() {
        if (pendingConclusions.size() == 0) {
            return;
        }

        subscribePendingSave(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int result, @Nullable Object data) {
                LogUtils.logWarnDefault("保存输入类型结论，未能主动触发，这是被动触发，请求结果：" + (result >= 1 ? "success" : "false"));
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, IncomingCheckItemEntity data) {

        int viewType = holder.getItemViewType();

        // In edit mode, a mandatory item or one needing a picture gets a red "*" after its title.
        if (editMode && (data.isMustInput() || data.isRequirePic())) {
            SpannedText.EasySpanBuilder.create().append(data.getCheckContent()).append("*").setTextColor(ResourceUtils.getColor(R.color.text_color_red)).applyTo(holder.getView(R.id.tv_title));
        } else {
            holder.setText(R.id.tv_title, data.getCheckContent());
        }

        // Parent rows show the checked/total child counts, and all three labels turn red when the
        // item is flagged as an error.
        if (viewType == 0) {
            holder.setText(R.id.tv_current, data.getCheckedChildQty())
                    .setText(R.id.tv_total, data.getAllChildQty());

            applyErrorColor(holder.getView(R.id.anchor2), data.isError());
            applyErrorColor(holder.getView(R.id.tv_current), data.isError());
            applyErrorColor(holder.getView(R.id.tv_total), data.isError());

        } else {
            // Leaf rows are gray when neither a conclusion id nor a name is set, or when a
            // required picture is not uploaded. Otherwise they are green.
            ImageView dotImage = holder.getView(R.id.iv_dot);
            if (TextUtils.isEmpty(data.getConclusionId()) && TextUtils.isEmpty(data.getConclusionName())) {
                dotImage.setImageResource(R.drawable.gray_dot);
            } else {
                if (data.isRequirePic() && !data.isPicUploaded()) {
                    dotImage.setImageResource(R.drawable.gray_dot);
                } else {
                    dotImage.setImageResource(R.drawable.green_dot);
                }
            }

            if (viewType == 4) {//固定选择
                ((RelativeLayout) holder.getView(R.id.rl_conclusion)).setClickable(editMode);

                RadioGroup radioGroup = holder.getView(R.id.radioGroup);
                TextView tvConclusion = holder.getView(R.id.tv_conclusion);

                // Edit mode swaps the read-only text for the radio group. bindRadioOptions
                // rebuilds or refreshes its buttons for this entity.
                if (editMode) {
                    tvConclusion.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);

                    bindRadioOptions(getContext(),
                            radioGroup, dotImage, data);
                } else {
                    tvConclusion.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);
                    tvConclusion.setText(data.getConclusionName());

                    applyErrorColor(tvConclusion, data.isError());
                }

            } else if (viewType == 1) {
                holder.setText(R.id.tv_conclusion, data.getConclusionName());
                LinearLayout linearLayout = holder.getView(R.id.ll_conclusion);
                TextView tvConclusion = holder.getView(R.id.tv_conclusion);
                ImageView chooseImage = holder.getView(R.id.iv_conclusion);

                if (editMode) {
                    tvConclusion.setHint(getContext().getString(R.string.please_choose));
                    chooseImage.setVisibility(View.VISIBLE);
                    applyErrorColor(tvConclusion, false);
                    // Tapping the row first flushes queued input and then opens the option dialog.
                    linearLayout.setOnClickListener(v -> onChooseConclusionClick(holder, dotImage, data, v));
                } else {
                    tvConclusion.setHint("");
                    chooseImage.setVisibility(View.GONE);
                    // Clearing clickable stops taps from reaching the listener set during an
                    // earlier edit-mode bind.
                    linearLayout.setClickable(false);

                    applyErrorColor(tvConclusion, data.isError());
                }
            } else {
                bindInputItem(holder, data);
            }
        }
    }

    public boolean hasPendingChanges() {
        return pendingConclusions.size() > 0;
    }

    public boolean hasPendingConclusion(String itemId) {
        return pendingConclusions.containsKey(itemId);
    }

    /**
     * Caches the view's original colours under the tv_title tag key the first time it is seen. A
     * recycled view that was turned red can then be restored to its layout colours instead of a
     * fixed colour.
     */
    private void applyErrorColor(TextView textView, boolean isError) {
        ColorStateList normalColors = (ColorStateList) textView.getTag(R.id.tv_title);
        if (normalColors == null) {
            normalColors = textView.getTextColors();
            textView.setTag(R.id.tv_title, normalColors);
        }
        if (isError) {
            textView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        } else {
            textView.setTextColor(normalColors);
        }
    }

    /**
     * Linear search of the current data. Returns null when no item has this id. itemId must be
     * non-null because equals is called on it.
     */
    private String savedConclusionOf(String itemId) {
        for (IncomingCheckItemEntity item : getData()) {
            if (itemId.equals(item.getItemId())) {
                return item.getConclusionId();
            }
        }
        return null;
    }

    /**
     * Sends the batch built by buildSaveRequest and hands the combined Response to the caller's
     * observer.
     */
    public void subscribePendingSave(ResponseObserver<Object> observer) {
        Requester.request(buildSaveRequest()).subscribe(observer);
    }

    /**
     * 保存指定的排队数据结论
     */
    public Observable<Response<Object>> buildSaveRequest() {
        // The queue keys are snapshotted first, so items queued after this call are not part of
        // the batch. zip emits results in the same order as this list, which summarizeSaveResults
        // relies on. If any single request errors, the zipped stream errors and no summary is
        // produced.
        List<Observable<Response<Object>>> observables = new ArrayList<>();
        String key = UserUtils.getKey();
        List<String> pendingItems = new ArrayList<>(pendingConclusions.keySet());
        List<IncomingCheckItemEntity> items = getData();
        for (String itemId : pendingItems) {
            String sentConclusion = pendingConclusions.get(itemId);
            // Text typed while the request is in flight stays queued and is not applied to the entity.
            observables.add(
                    Api.getApi1().justSaveMaterialCheckItemConclusion(key, itemId, sentConclusion).map(
                            response -> TextUtils.equals(sentConclusion, pendingConclusions.get(itemId))
                                    ? updateEntityConclusion(itemId, items, response) : response));
        }
        return Observable.zip(observables, results -> summarizeSaveResults(pendingItems, results));
    }

    /**
     * For a valid response, copies the currently queued text into the entity's conclusionId and
     * name. Only the first item with a matching id is updated. An invalid response passes through
     * unchanged.
     */
    private Response updateEntityConclusion(String itemId, List<IncomingCheckItemEntity> items,
            Response response) throws Throwable {
        if (!response.isValid()) {
            return response;
        }
        String conclusion = pendingConclusions.get(itemId);
        for (IncomingCheckItemEntity item : items) {
            if (itemId.equals(item.getItemId())) {
                item.setConclusionId(conclusion);
                item.setConclusionName(conclusion);
                break;
            }
        }
        return response;
    }

    /**
     * results[i] belongs to pendingItems.get(i) because zip keeps source order. An empty or
     * mismatched result array yields code "0" and leaves the queue untouched.
     */
    private Response summarizeSaveResults(List<String> pendingItems, Object[] results) throws Throwable {
        Response allResult = new Response();
        if (results.length == 0 || results.length != pendingItems.size()) {
            allResult.setCode("0");
            return allResult;
        }
        List<String> successItems = new ArrayList<>();
        boolean allSuccess = true;
        for (int i = 0; i < results.length; i++) {
            Object result = results[i];
            if (result instanceof Response && "1".equals(((Response) result).getCode())) {
                successItems.add(pendingItems.get(i));
            } else {
                allSuccess = false;
            }
        }
        // Only items whose response code is "1" and whose queued text is still the saved text leave
        // the queue, and failed ones stay for the next save. For example, with 3 pending items of
        // which 2 succeed, those 2 are removed, 1 remains, and the overall code is "0".
        for (String successItem : successItems) {
            // Removes an entry only if its queued text equals the conclusionId that
            // updateEntityConclusion just stored. Text retyped during the request no longer
            // matches, so it stays queued.
            pendingConclusions.remove(successItem, savedConclusionOf(successItem));
        }
        allResult.setCode(allSuccess ? "1" : "0");
        return allResult;
    }

    private void bindInputItem(BaseViewHolder holder, IncomingCheckItemEntity data) {

        // Binds one input row. Queued unsaved text wins over the entity's name, so a row scrolled
        // away and back still shows what was typed. The row is then coloured by range and switched
        // between editable and read-only.
        holder.setText(R.id.tv_unit, data.getConclusionUnit());

        FrameLayout frameLayout = holder.getView(R.id.fl_conclusion);
        TextView tvUnit = holder.getView(R.id.tv_unit);
        ExtendEditText conclusionEdit = holder.getView(R.id.et_conclusion);
        // The tag links this EditText to its entity for the shared watcher and focus listener. It
        // must be set before the text so they act on the right item.
        conclusionEdit.setTag(data);

        String conclusion = data.getConclusionName();

        // Example: the entity's name is "5" but "7" is queued, so the field shows "7".
        if (pendingConclusions.containsKey(data.getItemId())) {
            conclusion = pendingConclusions.get(data.getItemId());
        }
        conclusionEdit.setTextNoListen(conclusion);

        boolean isNumOrRange = "2".equals(data.getConclusionType()) || "3".equals(data.getConclusionType());

        if (isNumOrRange) {
            double intputValue = NumberFormatUtils.parseDouble(conclusion);
            if (data.getLowerValues() != null && intputValue < data.getLowerValues()) {
                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            } else if (data.getUpValues() != null && intputValue > data.getUpValues()) {
                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            } else {
                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            }
        } else {
            conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }

        if (editMode) {
            // In edit mode the surrounding frame is disabled so taps reach the EditText itself.
            frameLayout.setOnClickListener(null);
            frameLayout.setEnabled(false);
            conclusionEdit.setEnabled(true);
            tvUnit.setClickable(true);
            // Restores focus when the focused item is rebound, for example after
            // notifyDataSetChanged.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, data.getItemId(), false)) {
                conclusionEdit.requestFocus();
            }
            if (isNumOrRange) {
                conclusionEdit.setHint(getContext().getString(R.string.please_input_number_hint));
                // Numeric and range items accept signed decimals. All other input items accept
                // plain text.
                conclusionEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                conclusionEdit.setHint(getContext().getString(R.string.please_input));
                conclusionEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            conclusionEdit.setEnabled(false);
            conclusionEdit.setHint("");
            frameLayout.setEnabled(false);
            tvUnit.setClickable(false);

            // In read-only mode the error flag forces red, overriding the range colour set above.
            if (data.isError()) {
                conclusionEdit.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 2) {
            EditText editText = holder.getView(R.id.et_conclusion);
            if (editText != null) {
                // The binding position includes header rows, so the header count is subtracted.
                // The bounds check skips rows whose position is no longer in the data, such as a
                // removed item.
                int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && position < getData().size()) {
                    IncomingCheckItemEntity itemEntity = getData().get(position);
                    if (StringUtils.equalsWithEmptyResult(focusedItemId, itemEntity.getItemId(), false)) {
                        editText.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItemViewType() == 2) {
            EditText editText = holder.getView(R.id.et_conclusion);
            if (editText != null) {
                // Clearing the tag makes the shared watcher and focus listener ignore this field
                // until bindInputItem tags it again.
                editText.setTag(null);
            }
        }
    }

    private void onChooseConclusionClick(BaseViewHolder holder, ImageView dotImage, IncomingCheckItemEntity data, View v) {

        //切换显示就保存
        savePendingConclusions();
        //弹窗选择
        showConclusionDialog(holder.getView(R.id.tv_conclusion), dotImage, data);
    }

    /**
     * Does nothing when the item has no options. After a pick, the missing-picture flag is
     * evaluated and passed to saveConclusionChoice for the dot colour.
     */
    private void showConclusionDialog(TextView tvConclusion, ImageView dotImage, IncomingCheckItemEntity itemEntity) {

        List<OptListConclusionEntity> options = itemEntity.getOptListConclusion();

        if (options == null || options.size() <= 0) {
            return;
        }

        DialogUtils.showListDialogAuto(tvConclusion.getContext(), options, (index, bean) -> {
            OptListConclusionEntity option = bean;
            saveConclusionChoice(tvConclusion, dotImage, itemEntity,
                    option.getConclusionId(),
                    option.getConclusionName(),
                    itemEntity.isRequirePic() && !itemEntity.isPicUploaded());
        });
    }

    /**
     * Clears any check and the stored button id, then re-checks the button whose option id equals
     * the entity's conclusionId. With no options the group is made INVISIBLE and keeps its space.
     * When the child count matches the option count, existing buttons are relabelled instead of
     * rebuilt.
     */
    private void bindRadioOptions(Context context, RadioGroup radioGroup, ImageView dotImage, IncomingCheckItemEntity entity) {

        radioGroup.clearCheck();

        entity.setRelativeBtnId(-1);

        List<OptListConclusionEntity> options = entity.getOptListConclusion();
        int optionsSize = options == null ? 0 : options.size();
        if (optionsSize == 0) {
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        }

        radioGroup.setVisibility(View.VISIBLE);

        Integer btnId = null;

        // The refresh path assumes the children are RadioButtons built by the else branch, so
        // their ids are 100 + index.
        if (radioGroup.getChildCount() == optionsSize) {
            //刷新数据，循环View和集合更新数据

            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                OptListConclusionEntity option = options.get(i);

                radioButton.setTag(option.getConclusionId());
                radioButton.setText(option.getConclusionName());
                radioButton.setOnClickListener(v -> handleRadioConclusionTap(entity, radioGroup, dotImage, v));

                if (entity.getConclusionId() != null && entity.getConclusionId().equals(option.getConclusionId())) {
                    btnId = radioButton.getId();
                }
            }

            if (btnId != null) {
                entity.setRelativeBtnId(btnId);
                radioGroup.check(btnId);
            }

        } else {
            //初始化

            radioGroup.removeAllViews();

            // Sizes are design values scaled by ScreenUtils2.scaleSize and scaleTextSize for the
            // current screen.
            int radioMarginH = ScreenUtils2.scaleSize(20);
            float radioTextSize = ScreenUtils2.scaleTextSize(31);
            int radioHeight = ScreenUtils2.scaleSize(65);
            int radioMargin = ScreenUtils2.scaleSize(39);
            int radioPaddingH = ScreenUtils2.scaleSize(130);

            for (int i = 0; i < options.size(); i++) {
                OptListConclusionEntity option = options.get(i);

                RadioButton radioButton = new RadioButton(context);

                // Ids count from 100 in option order. Example: three options give ids 100, 101 and
                // 102. A conclusionId equal to the second option's id checks button 101 and stores
                // 101 as relativeBtnId.
                radioButton.setId(i + 100);
                radioButton.setTag(option.getConclusionId());
                radioButton.setText(option.getConclusionName());

                setConclusionBackground(radioButton, option);

                radioButton.setTextColor(androidx.appcompat.content.res.AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, radioTextSize);

                radioButton.setPadding(radioMarginH, 0, radioMarginH, 0);
                radioButton.setMinimumWidth(radioPaddingH);

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        radioHeight);

                radioButton.setLayoutParams(layoutParams);

                // The params object was already handed to setLayoutParams, so setting its margins
                // here still changes that same instance before addView.
                layoutParams.leftMargin = radioMargin;
                layoutParams.setMarginStart(radioMargin);

                radioGroup.addView(radioButton);

                radioButton.setOnClickListener(
                        v -> handleRadioConclusionClick(entity, radioGroup, dotImage, v));

                if (entity.getConclusionId() != null && entity.getConclusionId().equals(option.getConclusionId())) {
                    btnId = radioButton.getId();
                }
            }

            if (btnId != null) {
                entity.setRelativeBtnId(btnId);
                radioGroup.check(btnId);
            }
        }
    }

    /**
     * Options with bgType "hex" get a two-state background: the gray stroke drawable when
     * unchecked and a fully rounded fill when checked. The fill colour is parsed from typeValue,
     * with the blue text colour used when parsing fails. Other options use the stock gray-to-blue
     * selector.
     */
    private void setConclusionBackground(RadioButton radioButton, OptListConclusionEntity option) {

        if (TextUtils.isEmpty(option.getBgType()) || !"hex".equals(option.getBgType())) {
            radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            return;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        Drawable uncheckDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);

        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckDrawable);

        GradientDrawable checkDrawable = new GradientDrawable();
        checkDrawable.setShape(GradientDrawable.RECTANGLE);
        checkDrawable.setCornerRadius(DisplayUtils.dp2px(getContext(), 200));
        checkDrawable.setColor(
                ResourceUtils.parseColorOrDefault(option.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);

        radioButton.setBackground(stateListDrawable);
    }

    /**
     * Tapping the option that is already saved sends null to clear it, unless the item is
     * mandatory, in which case the tap is ignored. Queued input is flushed first.
     */
    private void handleRadioConclusionClick(IncomingCheckItemEntity itemEntity,
            RadioGroup radioGroup, ImageView dotImage, View v) {

        //切换显示就保存
        savePendingConclusions();

        String target = (String) v.getTag();
        boolean isDisable = target != null && target.equals(itemEntity.getConclusionId());
        if (isDisable && itemEntity.isMustInput()) {
            return;
        }

        saveRadioConclusion(radioGroup, v.getId(), dotImage, itemEntity,
                isDisable ? null : target,
                itemEntity.isRequirePic() && !itemEntity.isPicUploaded());
    }

    /**
     * Same behaviour as handleRadioConclusionClick, registered on buttons that are reused by the
     * refresh path of bindRadioOptions.
     */
    private void handleRadioConclusionTap(IncomingCheckItemEntity itemEntity,
            RadioGroup radioGroup, ImageView dotImage, View v) {

        //切换显示就保存
        savePendingConclusions();

        String target = (String) v.getTag();
        boolean isDisable = target != null && target.equals(itemEntity.getConclusionId());
        if (isDisable && itemEntity.isMustInput()) {
            return;
        }

        saveRadioConclusion(radioGroup, v.getId(), dotImage, itemEntity,
                isDisable ? null : target,
                itemEntity.isRequirePic() && !itemEntity.isPicUploaded());
    }

    /**
     * Saves the picked option and reconciles the radio group with the result. relativeBtnId
     * changes only on success, so on failure it still points at the previously saved button and
     * the old check is restored. With no saved id, the group is cleared instead.
     */
    private void saveRadioConclusion(RadioGroup radioGroup, int curBtnId, ImageView dotImage,
            IncomingCheckItemEntity entity, String targetValue,
            boolean isMissingAcc) {
        Requester.request(
                Api.getApi1().justSaveMaterialCheckItemConclusion(UserUtils.getKey(), entity.getItemId(),
                        targetValue))
                .subscribe(
                        new ResponseObserver<Object>(activity,
                                activity.getString(R.string.save_failed)) {

                            @Override
                            public void dispose(int result, @Nullable Object data) {

                                if (result < 1) {
                                    if (TextUtils.isEmpty(entity.getConclusionId())) {
                                        radioGroup.clearCheck();
                                        entity.setRelativeBtnId(-1);
                                        dotImage.setImageResource(R.drawable.gray_dot);
                                    } else {
                                        if (entity.isRequirePic() && !entity.isPicUploaded()) {
                                            radioGroup.check(entity.getRelativeBtnId());
                                            dotImage.setImageResource(R.drawable.gray_dot);
                                        } else {
                                            radioGroup.check(entity.getRelativeBtnId());
                                            dotImage.setImageResource(R.drawable.green_dot);
                                        }
                                    }
                                    return;
                                }

                                // A successful null or empty target means the conclusion was
                                // cleared, so the selection and stored button id are reset.
                                // Otherwise the new id and button are stored and the dot reflects
                                // whether a required picture is still missing.
                                if (TextUtils.isEmpty(targetValue)) {
                                    radioGroup.clearCheck();
                                    entity.setConclusionId(null);
                                    entity.setRelativeBtnId(-1);
                                    dotImage.setImageResource(R.drawable.gray_dot);
                                } else {
                                    if (isMissingAcc) {
                                        entity.setConclusionId(targetValue);
                                        entity.setRelativeBtnId(curBtnId);
                                        dotImage.setImageResource(R.drawable.gray_dot);
                                    } else {
                                        entity.setConclusionId(targetValue);
                                        entity.setRelativeBtnId(curBtnId);
                                        dotImage.setImageResource(R.drawable.green_dot);
                                    }
                                }

                                activity.setResult(Activity.RESULT_OK);

                                if (activity instanceof GF_IncomingCheckDetailActivity) {
                                    resetDetailActivityState((GF_IncomingCheckDetailActivity) activity);
                                }
                            }
                        }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        // Every visible row is rebound so that widgets, hints and the required markers follow the
        // new mode.
        this.editMode = editable;
        //重新加载
        notifyDataSetChanged();
    }

    /**
     * Saves a dialog pick. On failure nothing changes, because the row text was never updated. On
     * success the entity, row text and dot are updated together.
     */
    private void saveConclusionChoice(TextView tvConclusion, ImageView dotImage,
            IncomingCheckItemEntity entity, String conclusionId,
            String conclusionName, boolean isMissingAcc) {
        Requester.request(
                Api.getApi1().justSaveMaterialCheckItemConclusion(UserUtils.getKey(), entity.getItemId(),
                        conclusionId))
                .subscribe(
                        new ResponseObserver<Object>(activity,
                                activity.getString(R.string.save_failed)) {

                            @Override
                            public void dispose(int result, @Nullable Object data) {

                                if (result < 1) {
                                    return;
                                }

                                entity.setConclusionId(conclusionId);
                                entity.setConclusionName(conclusionName);

                                activity.setResult(Activity.RESULT_OK);

                                tvConclusion.setText(conclusionName);

                                if (TextUtils.isEmpty(conclusionId)) {
                                    dotImage.setImageResource(R.drawable.gray_dot);
                                } else {
                                    if (isMissingAcc) {
                                        dotImage.setImageResource(R.drawable.gray_dot);
                                    } else {
                                        dotImage.setImageResource(R.drawable.green_dot);
                                    }
                                }

                                if (activity instanceof GF_IncomingCheckDetailActivity) {
                                    resetDetailActivityState((GF_IncomingCheckDetailActivity) activity);
                                }
                            }
                        }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    /**
     * Reloads the detail, flushes that activity's own pending conclusion, and sets its checkStatus
     * to 1 and isOperated to true.
     */
    private void resetDetailActivityState(GF_IncomingCheckDetailActivity detailActivity) {
        detailActivity.loadDetail(false);
        detailActivity.savePendingConclusion();

        detailActivity.checkStatus = 1;
        detailActivity.isOperated = true;
    }

    /**
     * Saves one input item's trimmed text. StringUtils.emptyToNull decides what is sent for empty
     * text. On success the entity's conclusionId and name both become the saved text.
     */
    private void saveInputConclusion(IncomingCheckItemEntity entity, String conclusion) {
        Requester.request(Api.getApi1().justSaveMaterialCheckItemConclusion(UserUtils.getKey(),
                entity.getItemId(), StringUtils.emptyToNull(conclusion)))
                .subscribe(new ResponseObserver<Object>(activity, activity
                        .getString(R.string.save_failed)) {

                    @Override
                    public void dispose(int result, @Nullable Object data) {
                        if (result < 1) {
                            return;
                        }

                        // The queue entry is removed only on success, so a failed save is retried
                        // by the next savePendingConclusions; text typed meanwhile stays queued.
                        pendingConclusions.remove(entity.getItemId(), conclusion);

                        entity.setConclusionId(conclusion);
                        entity.setConclusionName(conclusion);

                        activity.setResult(Activity.RESULT_OK);

                        if (activity instanceof GF_IncomingCheckDetailActivity) {
                            resetDetailActivityState((GF_IncomingCheckDetailActivity) activity);
                        }
                    }
                });
    }
}
