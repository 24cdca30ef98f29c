/*
 * Binds a list of trial-mold conclusion items to rows of three kinds, chosen by each item's
 * conclusionType: free text or number input, an option picked from a dialog, and an inline radio
 * group. Dialog and radio choices are sent to the server one at a time through
 * justSaveTrialMoldConclusion. They are written into the item entity and its status dot only once
 * the response code is 1 or more. Typed text instead goes into the shared pendingConclusions map,
 * keyed by item id, from the text watcher and the focus-loss handler. It leaves the map only when
 * a save of that exact text succeeds. Every option click first flushes that map with
 * autoSaveConclusions, and callers can flush it themselves through submitAllConclusions or
 * buildSaveRequest. Each single-item save that succeeds also calls setResult(RESULT_OK) on the
 * hosting activity.
 */
package com.belnoria.xiaozhuge.module.testmold.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.testmold.model.ConclusionItemEntity;
import com.belnoria.xiaozhuge.module.testmold.model.OptionalConclusionEntity;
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

public class TrialMoldConclusionAdapter extends BaseQuickAdapter<ConclusionItemEntity, BaseViewHolder> {

    /**
     * Serves as the context for every ResponseObserver and as the target of setResult after a
     * successful single-item save.
     */
    private final BaseOrientationActivity activity;
    /**
     * Maps item id to typed text that differs from the item's saved conclusionId and has not yet
     * been confirmed saved. Entries are added by the text watcher and on focus loss, and removed
     * by a successful save of the same value or by edits back to the saved value.
     */
    private final Map<String, String> pendingConclusions;
    /**
     * When non-null, it receives each focus change on an input row after the adapter's own
     * handling.
     */
    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Read on every bind, so changing it takes effect only through setEditable, which rebinds all
     * rows.
     */
    private boolean editable = true;
    /**
     * Holds the item id of the input row that last gained focus, so focus can be given back to
     * that row after a rebind or reattach.
     */
    private String focusedItemId;

    /**
     * A null data list is passed on to the base adapter. The input layout is only the default
     * here, because onCreateDefViewHolder picks the layout per view type.
     */
    public TrialMoldConclusionAdapter(@NonNull BaseOrientationActivity activity, @Nullable List<ConclusionItemEntity> data) {
        super(R.layout.rv_itme_quality_inspection_item_input, data);
        this.activity = activity;
        pendingConclusions = new ConcurrentHashMap<>();
    }

    /**
     * The EditText tag holds the bound entity, and onViewRecycled clears it. A focus change on a
     * recycled, unbound view therefore does nothing except skip the forwarding at the end.
     */
    private void onConclusionFocusChanged(EditText etConclusion, View v, boolean hasFocus) {
        ConclusionItemEntity conclusionItemEntity = (ConclusionItemEntity) etConclusion.getTag();
        if (conclusionItemEntity == null) {
            return;
        }
        if (hasFocus) {
            focusedItemId = conclusionItemEntity.getItemId();
        } else {
            // The focus id is cleared only if it still names this item, so a focus gain on another
            // row that was processed first is not wiped out.
            if (StringUtils.equalsTreatingEmptyAsEqual(focusedItemId, conclusionItemEntity.getItemId())) {
                focusedItemId = null;
            }

            // The trimmed text is compared with conclusionId, because input items keep the saved
            // text itself as their conclusionId. Example: saved "5", typed "5 " gives "5", which
            // is no change.
            String inputText = etConclusion.getText().toString().trim();
            if (!StringUtils.equalsWithEmptyResult(inputText, conclusionItemEntity.getConclusionId(), true)) {
                // The entry is put in the map before the request, so the text stays pending if the
                // save fails. A successful save removes it only if it still holds this exact text.
                pendingConclusions.put(conclusionItemEntity.getItemId(), inputText);
                saveInputConclusion(conclusionItemEntity, inputText);
            }
        }
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void onOptionSelected(TextView tvConclusion, ImageView ivDot, ConclusionItemEntity conclusionItemEntity, int position, OptionalConclusionEntity optionalConclusionEntity) {
        saveConclusion(tvConclusion, ivDot, conclusionItemEntity, optionalConclusionEntity.getConclusionId(), optionalConclusionEntity.getConclusionName());
    }

    /**
     * Used for dialog-picked options. On success it updates the entity, the shown name and the dot
     * together, and on failure it changes nothing, which leaves the old text in place.
     */
    private void saveConclusion(TextView tvConclusion, ImageView ivDot, ConclusionItemEntity conclusionItemEntity, String conclusionId, String conclusionName) {
        Requester.request(Api.getApi1().justSaveTrialMoldConclusion(UserUtils.getKey(), conclusionItemEntity.getItemId(), conclusionId))
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int hhCode, @Nullable Object data) {
                        super.dispose(hhCode, data);
                        if (hhCode >= 1) {
                            conclusionItemEntity.setConclusionId(conclusionId);
                            conclusionItemEntity.setConclusionName(conclusionName);
                            activity.setResult(Activity.RESULT_OK);

                            tvConclusion.setText(conclusionName);
                            // An empty id means the item has no conclusion, so the dot goes gray.
                            // Any other id turns it green.
                            if (TextUtils.isEmpty(conclusionId)) {
                                ivDot.setImageResource(R.drawable.gray_dot);
                            } else {
                                ivDot.setImageResource(R.drawable.green_dot);
                            }
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    /**
     * The RadioGroup has already moved its check to the clicked button before this runs. On
     * failure the check is put back from the entity's stored relativeBtnId, or cleared if the
     * entity had no conclusion.
     */
    private void saveRadioConclusion(RadioGroup radioGroup, int radioBtnId, ImageView ivDot, ConclusionItemEntity conclusionItemEntity, String conclusionId) {
        Requester.request(Api.getApi1().justSaveTrialMoldConclusion(UserUtils.getKey(), conclusionItemEntity.getItemId(), conclusionId))
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int hhCode, @Nullable Object data) {
                        super.dispose(hhCode, data);
                        if (hhCode < 1) {
                            if (TextUtils.isEmpty(conclusionItemEntity.getConclusionId())) {
                                radioGroup.clearCheck();
                                conclusionItemEntity.setRelativeBtnId(-1);
                                ivDot.setImageResource(R.drawable.gray_dot);
                            } else {
                                radioGroup.check(conclusionItemEntity.getRelativeBtnId());
                                ivDot.setImageResource(R.drawable.green_dot);
                            }
                            return;
                        }

                        // An empty conclusionId is the toggle-off request sent when the
                        // already-selected option is clicked again. Once the server accepts it,
                        // the selection is cleared and relativeBtnId is reset to -1.
                        if (TextUtils.isEmpty(conclusionId)) {
                            radioGroup.clearCheck();
                            conclusionItemEntity.setRelativeBtnId(-1);
                            conclusionItemEntity.setConclusionId(null);
                            ivDot.setImageResource(R.drawable.gray_dot);
                        } else {
                            conclusionItemEntity.setConclusionId(conclusionId);
                            // The button id is stored so that a later failed save can restore this
                            // check.
                            conclusionItemEntity.setRelativeBtnId(radioBtnId);
                            ivDot.setImageResource(R.drawable.green_dot);
                        }
                        activity.setResult(Activity.RESULT_OK);

                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));

    }

    /**
     * Sends free-typed text, with the text itself as the conclusion value. Failure leaves the map
     * entry in place for a later flush by autoSaveConclusions or submitAllConclusions.
     */
    private void saveInputConclusion(ConclusionItemEntity conclusionItemEntity, String inputText) {
        Requester.request(Api.getApi1().justSaveTrialMoldConclusion(UserUtils.getKey(), conclusionItemEntity.getItemId(), inputText))
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int hhCode, @Nullable Object data) {
                        super.dispose(hhCode, data);
                        if (hhCode < 1) {
                            return;
                        }

                        // The two-argument remove deletes the entry only while it still maps to
                        // the sent text. If the user typed on while the request was in flight, the
                        // newer text stays pending.
                        pendingConclusions.remove(conclusionItemEntity.getItemId(), inputText);
                        conclusionItemEntity.setConclusionId(inputText);
                        conclusionItemEntity.setConclusionName(inputText);
                        activity.setResult(Activity.RESULT_OK);
                    }
                });
    }

    /**
     * A bgType of "hex" builds a two-state background: the gray stroke drawable when unchecked,
     * and a rounded rectangle filled with typeValue when checked. If typeValue cannot be parsed,
     * the blue text color is used. Any other bgType uses the shared gray-to-blue selector
     * resource.
     */
    private void setOptionBackground(View view, OptionalConclusionEntity optionalConclusionEntity) {
        if (!TextUtils.isEmpty(optionalConclusionEntity.getBgType()) && "hex".equals(optionalConclusionEntity.getBgType())) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable unselectedDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
            // A negative attribute in a state set matches when that state is absent, so this entry
            // applies to unchecked buttons.
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unselectedDrawable);

            GradientDrawable selectDrawable = new GradientDrawable();
            selectDrawable.setShape(GradientDrawable.RECTANGLE);
            selectDrawable.setCornerRadius(DisplayUtils.dp2px(getContext(), 200.0F));
            selectDrawable.setColor(ResourceUtils.parseColorOrDefault(optionalConclusionEntity.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectDrawable);

            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
        }
    }

    private void showOptionDialog(TextView tvConclusion, ImageView ivDot, ConclusionItemEntity conclusionItemEntity) {
        List<OptionalConclusionEntity> optionalConclusionEntities = conclusionItemEntity.getOptListConclusion();
        // An item with a null or empty option list opens no dialog, and the click has no effect.
        if (optionalConclusionEntities == null || optionalConclusionEntities.size() <= 0) {
            return;
        }

        DialogUtils.showListDialogAuto(tvConclusion.getContext(), optionalConclusionEntities, (position, option) -> {
            onOptionSelected(tvConclusion, ivDot, conclusionItemEntity, position, option);
        });
    }

    /**
     * A pending, unsaved text wins over the stored conclusion name. This way a row that scrolls
     * away and comes back still shows what the user typed.
     */
    private void bindInputItem(BaseViewHolder helper, ConclusionItemEntity item) {
        helper.setText(R.id.tv_unit, item.getConclusionUnit());
        TextView tvUnit = helper.getView(R.id.tv_unit);

        ExtendEditText etConclusion = helper.getView(R.id.et_conclusion);
        etConclusion.setTag(item);
        String originConclusionName = item.getConclusionName();// 原有结论
        String showText = pendingConclusions.containsKey(item.getItemId()) ?
                pendingConclusions.get(item.getItemId()) : originConclusionName;
        etConclusion.setTextNoListen(showText);

        // In read-only mode it returns before the input type and focus restore, so a disabled
        // field never asks for focus.
        if (!editable) {
            etConclusion.setEnabled(false);
            etConclusion.setHint("");
            tvUnit.setClickable(false);
            return;
        } else {
            tvUnit.setClickable(true);
            etConclusion.setEnabled(true);
        }

        // Input view type covers every conclusionType except "0" and "4". Only "2" and "3" get a
        // decimal number keyboard. Example: type "1" falls through to plain text.
        if ("2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType())) {// 数值
            etConclusion.setHint(getContext().getString(R.string.please_input_number_hint));
            etConclusion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字
        } else {
            etConclusion.setHint(getContext().getString(R.string.please_input));
            etConclusion.setInputType(InputType.TYPE_CLASS_TEXT);// 文本
        }

        // Gives focus back to the row the user was typing in when notifyDataSetChanged rebinds it.
        if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
            etConclusion.requestFocus();
        }
    }

    private void bindRadioOptions(Context ctx, RadioGroup radioGroup, ImageView ivDot, ConclusionItemEntity conclusionItemEntity) {

        // The check and relativeBtnId are reset first, so a selection left from a recycled row or
        // a previous value is not carried over when no option matches.
        radioGroup.clearCheck();
        conclusionItemEntity.setRelativeBtnId(-1);

        List<OptionalConclusionEntity> optionalConclusionEntities = conclusionItemEntity.getOptListConclusion();
        int count = optionalConclusionEntities == null ? 0 : optionalConclusionEntities.size();
        if (count == 0) {
            // INVISIBLE rather than GONE, so the row keeps the group's space when there are no
            // options.
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }

        // When the child count equals the option count, the existing buttons are relabelled,
        // retagged and restyled in place, and they keep their ids. Otherwise every button is
        // rebuilt. Example: 3 options bound to a group with 3 children are reused, while 4 options
        // bound to it cause a rebuild.
        if (radioGroup.getChildCount() == count) {
            Integer relativeRadioBtnId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                OptionalConclusionEntity optionalConclusionEntity = optionalConclusionEntities.get(i);
                // The tag carries the option's conclusionId, which the click handlers read to
                // decide between selecting and toggling off.
                radioButton.setTag(optionalConclusionEntity.getConclusionId());
                radioButton.setText(optionalConclusionEntity.getConclusionName());
                setOptionBackground(radioButton, optionalConclusionEntity);
                radioButton.setOnClickListener(v -> onRadioOptionClick(conclusionItemEntity, radioGroup, ivDot, v));
                // The loop does not stop at a match, so if several options share the stored
                // conclusionId the last of them is checked.
                if (conclusionItemEntity.getConclusionId() != null && conclusionItemEntity.getConclusionId().equals(optionalConclusionEntity.getConclusionId())) {
                    relativeRadioBtnId = radioButton.getId();
                }
            }
            if (relativeRadioBtnId != null) {
                conclusionItemEntity.setRelativeBtnId(relativeRadioBtnId);
                radioGroup.check(relativeRadioBtnId);
            }
        } else {
            radioGroup.removeAllViews();

            // All sizes go through ScreenUtils2 scaling, so they follow the same adaptation
            // applied to the row in onCreateDefViewHolder.
            int marginWidth = ScreenUtils2.scaleSize(20);
            float textSize = ScreenUtils2.scaleTextSize(31f);
            int measuredHeight = ScreenUtils2.scaleSize(65);
            int leftMargin = ScreenUtils2.scaleSize(39);
            int minimumWidth = ScreenUtils2.scaleSize(130);
            Integer relativeRadioBtnId = null;
            for (int i = 0; i < optionalConclusionEntities.size(); i++) {

                OptionalConclusionEntity optionalConclusionEntity = optionalConclusionEntities.get(i);
                RadioButton radioButton = new RadioButton(ctx);
                // Ids start at 100, so the option at index 2 gets id 102. The same ids are stored
                // in relativeBtnId and passed to radioGroup.check.
                radioButton.setId(i + 100);
                radioButton.setTag(optionalConclusionEntity.getConclusionId());
                radioButton.setText(optionalConclusionEntity.getConclusionName());
                setOptionBackground(radioButton, optionalConclusionEntity);
                radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                // With the button drawable removed, each option is drawn only by its background
                // and text color, which both change with the checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                radioButton.setPadding(marginWidth, 0, marginWidth, 0);
                radioButton.setMinimumWidth(minimumWidth);

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, measuredHeight);
                // The margins are set on the same params object after it is attached, and they
                // take effect when addView lays the button out.
                radioButton.setLayoutParams(layoutParams);
                layoutParams.leftMargin = leftMargin;
                layoutParams.setMarginStart(leftMargin);

                radioGroup.addView(radioButton);
                radioButton.setOnClickListener(v -> onFixedOptionClick(conclusionItemEntity, radioGroup, ivDot, v));
                if (conclusionItemEntity.getConclusionId() != null && conclusionItemEntity.getConclusionId().equals(optionalConclusionEntity.getConclusionId())) {
                    relativeRadioBtnId = radioButton.getId();
                }
            }

            if (relativeRadioBtnId != null) {
                conclusionItemEntity.setRelativeBtnId(relativeRadioBtnId);
                radioGroup.check(relativeRadioBtnId);
            }
        }

    }


    /**
     * Pending typed text is flushed before the dialog opens, so it is not left unsaved while the
     * user picks an option.
     */
    private void onChooseClick(BaseViewHolder helper, ImageView ivDot, ConclusionItemEntity conclusionItemEntity, View v) {
        autoSaveConclusions();
        TextView tvConclusion = helper.getView(R.id.tv_conclusion);
        showOptionDialog(tvConclusion, ivDot, conclusionItemEntity);
    }

    /**
     * Clicking the option that is already saved asks to clear it by sending an empty id. For an
     * item with isMustInput the click is ignored instead, so a required item cannot be emptied
     * this way.
     */
    private void onRadioOptionClick(ConclusionItemEntity conclusionItemEntity, RadioGroup radioGroup, ImageView ivDot, View v) {
        autoSaveConclusions();
        String conclusionId = (String) v.getTag();
        boolean isTagChecked = false;
        if (conclusionId != null && conclusionId.equals(conclusionItemEntity.getConclusionId())) {
            isTagChecked = true;
        }

        if (isTagChecked && conclusionItemEntity.isMustInput()) {
            return;
        }

        saveRadioConclusion(radioGroup, v.getId(), ivDot, conclusionItemEntity, isTagChecked ? "" : conclusionId);
    }

    /**
     * Attached to freshly built buttons, while onRadioOptionClick is attached to reused ones. The
     * toggle and required-item rules are the same in both.
     */
    private void onFixedOptionClick(ConclusionItemEntity conclusionItemEntity, RadioGroup radioGroup, ImageView ivDot, View v) {
        autoSaveConclusions();
        String conclusionId = (String) v.getTag();
        boolean isTagChecked = false;
        if (conclusionId != null && conclusionId.equals(conclusionItemEntity.getConclusionId())) {
            isTagChecked = true;
        }

        if (isTagChecked && conclusionItemEntity.isMustInput()) {
            return;
        }

        saveRadioConclusion(radioGroup, v.getId(), ivDot, conclusionItemEntity, isTagChecked ? "" : conclusionId);
    }

    /**
     * The server accepted this item, so its entity takes the sent text as both id and name. An
     * invalid response leaves the entity as it was.
     */
    private Response applySavedConclusion(String itemId, String savedConclusion, List<ConclusionItemEntity> data, Response response) throws Throwable {
        // The loop scans the captured data list by item id and stops at the first match. If the
        // item is no longer in the list, nothing is updated, but the response is still passed on.
        if (response.isValid()) {
            for (ConclusionItemEntity item : data) {
                if (itemId.equals(item.getItemId())) {
                    item.setConclusionId(savedConclusion);
                    item.setConclusionName(savedConclusion);
                    break;
                }
            }
        }
        return response;
    }

    /**
     * Receives the zipped responses in the same order as pendingItemIds and sentValues, because
     * buildSaveRequest fills all three in one loop. The parallel lists therefore line up by index.
     */
    private Response combineSaveResults(List<String> pendingItemIds, List<String> sentValues, Object[] saveResponses) throws Throwable {
        Response response = new Response<>();
        // A count that does not match the snapshot is reported as failure (code "0") without
        // touching the map.
        if (saveResponses.length == 0 || saveResponses.length != pendingItemIds.size()) {
            response.setCode("0");
            return response;
        }

        boolean success = true;
        for (int i = 0; i < saveResponses.length; i++) {
            Object saveResponse = saveResponses[i];
            // Only a Response whose code is exactly "1" counts as saved. Example: with three items
            // where the second returns "0", the first and third leave the map, the second stays
            // pending, and the combined code is "0".
            if (saveResponse instanceof Response && "1".equals(((Response<?>) saveResponse).getCode())) {
                // Only the text that was sent leaves the map; a newer edit stays pending.
                pendingConclusions.remove(pendingItemIds.get(i), sentValues.get(i));
            } else {
                success = false;
            }
        }
        response.setCode(success ? "1" : "0");
        return response;
    }

    /**
     * Lets a caller run one batch save of every pending entry and handle the combined result with
     * its own observer.
     */
    public void submitAllConclusions(ResponseObserver<Object> responseObserver) {
        Requester.request(buildSaveRequest()).subscribe(responseObserver);
    }

    public void autoSaveConclusions() {
        // Returns early so that option clicks with nothing pending send no request.
        if (pendingConclusions.size() == 0) {
            return;
        }

        // The observer only logs the outcome. Entries that fail stay in the map and are retried by
        // the next flush.
        submitAllConclusions(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int hhCode, @Nullable Object data) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (hhCode >= 1 ? "success" : "false"));
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    // itemType和conclusionType不一样哦
    @Override
    protected int getDefItemViewType(int position) {
        // The position indexes getData directly. Example: conclusionType "0" gives 1, "4" gives 4,
        // and anything else, including null, gives 2.
        ConclusionItemEntity item = getData().get(position);
        if ("0".equals(item.getConclusionType())) {// 选择
            return 1;
        } else if ("4".equals(item.getConclusionType())) {
            return 4;
        }
        return 2;// 输入
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type other than 1 and 4 uses the input layout, which matches the fallback
        // value 2 in getDefItemViewType.
        int layoutResId = R.layout.rv_itme_quality_inspection_item_input;
        if (viewType == 1) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == 4) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutResId);
        ScreenUtils2.adaptView(holder.itemView);

        // The listeners are attached once per holder, not per bind, and they read the current item
        // from the EditText tag. Layouts without et_conclusion get none.
        EditText etConclusion = holder.getView(R.id.et_conclusion);
        if (etConclusion != null) {
            etConclusion.setOnFocusChangeListener((v, hasFocus) -> onConclusionFocusChanged(etConclusion, v, hasFocus));
            ImageView ivDot = holder.getView(R.id.iv_dot);
            etConclusion.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A null tag means the holder has been recycled and not rebound, so the change
                    // is ignored.
                    ConclusionItemEntity conclusionItemEntity = (ConclusionItemEntity) etConclusion.getTag();
                    if (conclusionItemEntity == null) {
                        return;
                    }

                    String inputText = s.toString();
                    if (ivDot != null) {
                        if (TextUtils.isEmpty(inputText)) {
                            ivDot.setImageResource(R.drawable.gray_dot);
                        } else {
                            ivDot.setImageResource(R.drawable.green_dot);
                        }
                    }

                    // The entity's name follows the typed text before it is saved. Because of
                    // this, convert shows a green dot for unsaved text and read-only mode shows it
                    // as the conclusion.
                    conclusionItemEntity.setConclusionName(inputText);
                    // 与已保存结论不同时记录为待保存
                    if (!StringUtils.equalsWithEmptyResult(inputText, conclusionItemEntity.getConclusionId(), true)) {
                        pendingConclusions.put(conclusionItemEntity.getItemId(), inputText);
                    } else {
                        // Typing back to the saved value cancels the pending save for this item.
                        pendingConclusions.remove(conclusionItemEntity.getItemId());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder holder, ConclusionItemEntity item) {
        int itemViewType = holder.getItemViewType();
        // Required items get a red asterisk only while editable.
        if (editable && item.isMustInput()) {
            SpannedText.EasySpanBuilder.create()
                    .append(item.getCustomName())
                    .append("*")
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .applyTo(holder.getView(R.id.tv_title));
        } else {
            holder.setText(R.id.tv_title, item.getCustomName());
        }

        ImageView ivDot = holder.getView(R.id.iv_dot);
        // The dot is gray only when both id and name are empty. A typed but unsaved name therefore
        // already shows green.
        if (TextUtils.isEmpty(item.getConclusionId()) && TextUtils.isEmpty(item.getConclusionName())) {
            ivDot.setImageResource(R.drawable.gray_dot);
        } else {
            ivDot.setImageResource(R.drawable.green_dot);
        }

        if (itemViewType == 4) {
            RelativeLayout rlConclusion = holder.getView(R.id.rl_conclusion);
            rlConclusion.setClickable(editable);
            RadioGroup radioGroup = holder.getView(R.id.radioGroup);
            TextView tvConclusion = holder.getView(R.id.tv_conclusion);
            if (editable) {
                tvConclusion.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                // Options are bound only in editable mode. Read-only rows show the stored name as
                // text instead.
                bindRadioOptions(getContext(), radioGroup, ivDot, item);
            } else {
                tvConclusion.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                tvConclusion.setText(item.getConclusionName());
            }
        } else if (itemViewType == 1) {// 选项类型
            holder.setText(R.id.tv_conclusion, item.getConclusionName());
            LinearLayout llConclusion = holder.getView(R.id.ll_conclusion);
            TextView tvConclusion = holder.getView(R.id.tv_conclusion);
            ImageView imageView = holder.getView(R.id.iv_conclusion);
            if (editable) {
                tvConclusion.setHint(getContext().getString(R.string.please_choose));
                imageView.setVisibility(View.VISIBLE);
                // The click listener is set on every editable bind, and it captures the holder so
                // the current conclusion TextView is looked up when clicked.
                llConclusion.setOnClickListener(v -> onChooseClick(holder, ivDot, item, v));
            } else {
                tvConclusion.setHint("");
                imageView.setVisibility(View.GONE);
                llConclusion.setClickable(false);
                llConclusion.setEnabled(false);
            }
        } else {
            bindInputItem(holder, item);
        }
    }

    public boolean hasPendingChanges() {
        return pendingConclusions.size() > 0;
    }

    public boolean hasPendingConclusion(String itemId) {
        return pendingConclusions.containsKey(itemId);
    }

    /**
     * Takes a snapshot of the pending map when it is called. Later edits are not included in this
     * batch, and they survive it because removal needs the sent value.
     */
    public Observable<Response<Object>> buildSaveRequest() {
        List<Observable<Response>> requestList = new ArrayList<>();
        String key = UserUtils.getKey();
        List<String> pendingItemIds = new ArrayList<>(pendingConclusions.keySet());
        List<ConclusionItemEntity> data = getData();
        List<String> sentValues = new ArrayList<>();
        for (String pendingItemId : pendingItemIds) {
            String sent = pendingConclusions.get(pendingItemId);
            sentValues.add(sent);
            // The map step updates the matching entity as soon as each single response is valid,
            // before all of them are combined.
            requestList.add(Api.getApi1().justSaveTrialMoldConclusion(key, pendingItemId, sent)
                    .map(response -> applySavedConclusion(pendingItemId, sent, data, response)));
        }
        // zip waits for every save and passes the responses in source order, which is what lets
        // combineSaveResults pair them with the snapshot lists by index.
        return Observable.zip(requestList, saveResponses -> combineSaveResults(pendingItemIds, sentValues, saveResponses));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 2) {
            EditText etConclusion = holder.getView(R.id.et_conclusion);
            if (etConclusion != null) {
                // The header count is subtracted to turn the adapter position into a data index.
                // The bounds check skips NO_POSITION and header rows.
                int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && position < getData().size()) {
                    ConclusionItemEntity item = getData().get(position);
                    if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
                        etConclusion.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItemViewType() == 2) {
            EditText etConclusion = holder.getView(R.id.et_conclusion);
            if (etConclusion != null) {
                // Clearing the tag detaches the recycled EditText from its item, so its listeners
                // ignore changes until bindInputItem sets a new tag.
                etConclusion.setTag(null);
            }
        }
    }
}
