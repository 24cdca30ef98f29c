/*
 * Binds a list of inspection items to four row layouts and saves each item's conclusion to the
 * server: a parent row with checked and total child counts, a row whose conclusion is picked from
 * a dialog, a row of inline option buttons, and a text or number input row. Choice rows save as
 * soon as an option is chosen. Input rows collect edits in pendingConclusions, keyed by itemId,
 * and send them when the field loses focus or when buildSaveObservable or autoSavePending flushes
 * the map. A successful save writes the value back into the item and sets RESULT_OK on the
 * activity; outside custom mode it also asks a matching detail activity to reload. The EditText
 * tag and focusedItemId let recycled rows keep their unsaved text and focus.
 */
package com.belnoria.xiaozhuge.module.qualityinspection;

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
import com.belnoria.xiaozhuge.cnc.qualityinspection.CNC_QualityInspectionDetailActivity;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionItemEntity.OptListConclusionEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.span.SpannedText;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 质检项列表适配器
 */
public class QualityInspectionItemListAdapter extends BaseQuickAdapter<QualityInspectionItemEntity, BaseViewHolder> {

    /**
     * 自定义模式：true = 使用 checkId 参数保存，false = 只传 itemId
     */
    private final boolean customMode;

    /**
     * 是否可编辑
     */
    private boolean editable;

    /**
     * 当前界面引用
     */
    private final BaseOrientationActivity activity;

    /**
     * pendingConclusions  未保存的输入类型检结论 key:itemId, value:未保存的输入类型检结论
     */
    private final Map<String, String> pendingConclusions;

    /**
     * 外部传入的焦点变更监听器
     */
    private View.OnFocusChangeListener focusChangeListener;

    /**
     * 当前正在编辑的 itemId（用于重新渲染后恢复焦点）
     */
    private String focusedItemId;

    /**
     * 检查记录ID（自定义模式下使用）
     */
    private String checkId;

    /**
     * 构造
     */
    public QualityInspectionItemListAdapter(@NonNull BaseOrientationActivity activity, @Nullable List<QualityInspectionItemEntity> data, boolean customMode) {
        // The input layout is only the default; onCreateDefViewHolder inflates the real layout for
        // each view type.
        super(R.layout.rv_itme_quality_inspection_item_input, data);
        this.activity = activity;
        // This map is the only store of unsaved input text. Its conditional remove(key, value)
        // lets a late response for older text leave a newer edit in place.
        this.pendingConclusions = new ConcurrentHashMap<>();
        // customMode picks the save endpoint (the custom one also sends checkId). It also decides
        // whether rows show conclusionId or conclusionName.
        this.customMode = customMode;
    }

    /**
     * 点击结论按钮
     */
    private void onConclusionClick(BaseViewHolder helper, ImageView iv, QualityInspectionItemEntity item, View view) {
        // 自动保存 pending
        autoSavePending();
        // Pending input text is sent before the dialog opens. showOptionDialog then returns at
        // once if the item has no options.
        showOptionDialog(helper.getView(R.id.tv_conclusion), iv, item);
    }

    /**
     * 点击选择类型的按钮
     */
    private void onRadioItemClick(QualityInspectionItemEntity item, RadioGroup radioGroup, ImageView iv, View view) {
        // 自动保存 pending
        autoSavePending();
        // Each button's tag holds its option's conclusionId, which bindChoiceGroup sets.
        String tag = (String) view.getTag();
        // Tapping the button that already holds the item's conclusion is a deselect. With
        // conclusionId "A", a tap on "A" sends null and a tap on "B" sends "B".
        boolean cancelChoice = tag != null && tag.equals(item.getConclusionId());
        // A must-input item cannot be cleared, so a deselect tap is ignored. The button stays
        // checked because tapping a checked RadioButton does not uncheck it.
        if (cancelChoice && item.isMustInput()) {
            return;
        }
        // needCheckPic is fixed before the request. After a successful save it keeps the dot gray
        // while a required picture is still missing.
        boolean needCheckPic = item.isRequirePic() && !item.isPicUploaded();
        String conclusionId = cancelChoice ? null : tag;
        saveRadioConclusion(radioGroup, view.getId(), iv, item, conclusionId, needCheckPic);
    }

    /**
     * 点击新创建的选择类型按钮，再次点击已选中项时取消选择
     */
    private void onChoiceButtonClick(QualityInspectionItemEntity item, RadioGroup radioGroup, ImageView iv, View button) {
        // 自动保存 pending
        autoSavePending();
        String tag = (String) button.getTag();
        // Same rules as onRadioItemClick. This handler goes on buttons that bindChoiceGroup
        // creates; onRadioItemClick goes on buttons it reuses.
        boolean isAlreadyChecked = tag != null && tag.equals(item.getConclusionId());
        if (isAlreadyChecked && item.isMustInput()) {
            return;
        }
        boolean needCheckPic = item.isRequirePic() && !item.isPicUploaded();
        String conclusionId = isAlreadyChecked ? null : tag;
        saveRadioConclusion(radioGroup, button.getId(), iv, item, conclusionId, needCheckPic);
    }

    /**
     * 订阅网络请求的计算，使用RXJAVA Zip 操作符
     */
    public void subscribeSave(ResponseObserver<Object> observer) {
        // The observer receives one merged Response whose code is "1" only when every pending save
        // succeeded.
        buildSaveObservable()
                .compose(RxSchedulers.ioToMain())
                .subscribe(observer);
    }

    /**
     * 自动保存未保存的输入类型结论
     */
    public void autoSavePending() {
        // With nothing pending, no requests are built.
        if (pendingConclusions.size() == 0) {
            return;
        }
        // A fire-and-forget flush whose result is only logged (code 1 or more counts as success).
        // mergeSaveResults clears each saved entry.
        subscribeSave(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int code, @Nullable Object obj) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发" +
                        "，这是被动触发" +
                        "，请求结果：" + (code >= 1 ? "success" : "false"));
            }
        });
    }

    /**
     * 设置是否可编辑
     *
     * @param b true:可编辑
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean b) {
        // A full rebind is needed because editability changes the title asterisk, click state,
        // hints, input type and which choice view is visible in every row.
        editable = b;
        notifyDataSetChanged();
    }

    /**
     * 设置一个监听器，用来监听 EditText 焦点变化
     */
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * 设置检查记录ID（自定义模式下使用）
     */
    public void setCheckId(String checkId) {
        // Each custom-mode request reads this field when it is built. It must therefore be set
        // before saving, and requests already built keep the old value.
        this.checkId = checkId;
    }

    @Override
    protected int getDefItemViewType(int position) {
        // hasChild takes precedence: a conclusionType "4" item with children still gets type 0.
        // Otherwise "0" maps to 1, "4" maps to 4, and every other value, null included, maps to
        // input type 2.
        QualityInspectionItemEntity item = getData().get(position);
        if (item.getHasChild()) {
            return 0;
        }
        // 选择类型（弹窗选择）
        if ("0".equals(item.getConclusionType())) {
            return 1;
        } else if ("4".equals(item.getConclusionType())) {
            // 选择类型点检项（横向选择按钮）
            return 4;
        }
        // 输入类型
        return 2;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2, and any type not listed below, uses the input layout.
        int layoutId = R.layout.rv_itme_quality_inspection_item_input;
        if (viewType == 0) {
            layoutId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == 1) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == 4) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutId);
        ScreenUtils2.autoSize(holder.itemView);
        // Only layouts with et_conclusion get these listeners. They are attached once per holder
        // and find the current item through the EditText tag, which bindInputItem sets on every
        // bind.
        EditText editText = holder.getView(R.id.et_conclusion);
        if (editText != null) {
            editText.setOnFocusChangeListener((view, hasFocus) -> onEditFocusChange(editText, view, hasFocus));
            ImageView iv = holder.getView(R.id.iv_dot);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A null tag means the holder was recycled (onViewRecycled clears the tag) or
                    // is not yet bound, so the change is ignored.
                    QualityInspectionItemEntity item = (QualityInspectionItemEntity) editText.getTag();
                    if (null == item) {
                        return;
                    }
                    String content = s.toString();
                    if (null != iv) {
                        // Same dot rule as convert: gray when the text is empty or a required
                        // picture is missing, green otherwise.
                        if (TextUtils.isEmpty(content)) {
                            iv.setImageResource(R.drawable.gray_dot);
                        } else if (item.isRequirePic() && !item.isPicUploaded()) {
                            iv.setImageResource(R.drawable.gray_dot);
                        } else {
                            iv.setImageResource(R.drawable.green_dot);
                        }
                    }

                    // Types "2" and "3" are numeric. With min 1 and max 5, "7" or "0.5" turns red
                    // while "3" stays dark. A missing bound is not checked.
                    boolean isNumberType = "2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType());
                    if (isNumberType) {
                        double inputValue = NumberFormatUtils.parseDouble(content);
                        if (item.getMinValue() != null && inputValue < item.getMinValue()) {
                            editText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                        } else if (item.getMaxValue() != null && inputValue > item.getMaxValue()) {
                            editText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                        } else {
                            editText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                        }
                    } else {
                        editText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                    }

                    // Text that differs from the saved conclusionId becomes pending. Typing back
                    // to the saved value removes the entry so nothing is resent.
                    if (!StringUtils.equalsWithEmptyResult(content, item.getConclusionId(), true)) {
                        // conclusionName follows the typed text, so a rebind outside custom mode
                        // shows it even without the pending overlay.
                        String toSave = normalizeInput(content, item);
                        item.setConclusionName(toSave);
                        pendingConclusions.put(item.getItemId(), toSave);
                    } else {
                        item.setConclusionName(item.getConclusionId());
                        pendingConclusions.remove(item.getItemId());
                    }
                }
            });

        }
        return holder;
    }

    /**
     * 清空临时数据
     */
    public void clearPending() {
        // Drops unsaved text without sending it; later binds stop overlaying it on the item's
        // value.
        pendingConclusions.clear();
    }

    /**
     * 清除记录的焦点 itemId
     */
    public void clearFocusedItem() {
        focusedItemId = null;
    }

    /**
     * 是否存在未保存的输入类型结论
     */
    public boolean hasPending() {
        return pendingConclusions.size() > 0;
    }

    /**
     * 指定项是否存在未保存的输入类型结论
     *
     * @param itemId itemId
     */
    public boolean hasPendingItem(String itemId) {
        // Keys are the itemIds that the text watcher and onEditFocusChange put.
        return pendingConclusions.containsKey(itemId);
    }

    /**
     * 构建保存全部未保存输入类型结论的请求，并合并结果
     */
    public Observable<Response<Object>> buildSaveObservable() {
        List<Observable<Response<Object>>> list = new ArrayList<>();
        String key = UserUtils.getKey();
        // The keys are copied so that the i-th zipped response pairs with keys.get(i) and
        // values.get(i) in mergeSaveResults, even if the map changes before the responses arrive.
        List<String> keys = new ArrayList<>(pendingConclusions.keySet());
        List<QualityInspectionItemEntity> items = getData();
        List<String> values = new ArrayList<>();
        for (String itemId : keys) {
            // 成功保存后，在输出前把当前 item 的数据修改掉
            String value = pendingConclusions.get(itemId);
            values.add(value);
            Observable<Response<Object>> observable;
            if (customMode) {
                observable = Api.getApi1().saveInspectionCustomResult(key, checkId, itemId, value);
            } else {
                observable = Api.getApi1().justSaveInspectionItemConclusion(key, itemId, value);
            }
            // Each response first updates the matching item in the adapter's data list.
            list.add(observable.map(response -> updateSavedConclusion(itemId, value, items, response)));
        }
        // zip emits once, after every request has emitted, passing the responses in the order of
        // keys. An error from any one request fails the whole observable.
        return Observable.zip(list, objects -> mergeSaveResults(keys, values, objects));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 2) {
            EditText editText = holder.getView(R.id.et_conclusion);
            if (editText != null) {
                // The adapter position counts header views, so they are subtracted before indexing
                // getData(); positions out of range are skipped.
                int pos = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (pos >= 0 && pos < getData().size()) {
                    QualityInspectionItemEntity item = getData().get(pos);
                    // Focus returns to the row the user was typing in when that row scrolls back
                    // into view.
                    if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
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
                // 清除 tag 引用，防止 RecyclerView 回收复用时泄露旧 item 的数据
                editText.setTag(null);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(BaseViewHolder helper, QualityInspectionItemEntity item) {
        int viewType = helper.getItemViewType();
        // Only while editing, mandatory or picture-required items get a red asterisk after
        // checkContent.
        if (editable && (item.isMustInput() || item.isRequirePic())) {
            // 编辑中，使用红色 *
            SpannedText.EasySpanBuilder.create()
                    .append(item.getCheckContent())
                    .append("*").setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .applyTo(helper.getView(R.id.tv_title));
        } else {
            helper.setText(R.id.tv_title, item.getCheckContent());
        }
        // Parent rows show only child counts and skip the dot and conclusion views.
        if (viewType == 0) {
            // 有子项目
            helper.setText(R.id.tv_current, item.getCheckedChildQty())
                    .setText(R.id.tv_total, item.getAllChildQty());
            return;
        }
        ImageView iv = helper.getView(R.id.iv_dot);
        // The dot is gray when there is no conclusion id or name, or when a required picture is
        // missing; otherwise it is green.
        if ((TextUtils.isEmpty(item.getConclusionId()) && TextUtils.isEmpty(item.getConclusionName()))) {
            iv.setImageResource(R.drawable.gray_dot);
        } else if (item.isRequirePic() && !item.isPicUploaded()) {
            iv.setImageResource(R.drawable.gray_dot);
        } else {
            iv.setImageResource(R.drawable.green_dot);
        }
        // Editable type-4 rows show option buttons. Read-only rows show text: conclusionId in
        // custom mode, conclusionName otherwise.
        if (viewType == 4) {
            // 选择类型，横向选择按钮
            helper.<RelativeLayout>getView(R.id.rl_conclusion)
                    .setClickable(editable);
            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            TextView tvContent = helper.getView(R.id.tv_conclusion);
            if (editable) {
                tvContent.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                bindChoiceGroup(getContext(), radioGroup, iv, item);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                tvContent.setText(customMode ? item.getConclusionId() : item.getConclusionName());
            }
        } else if (viewType == 1) {
            helper.setText(R.id.tv_conclusion, customMode ? item.getConclusionId() : item.getConclusionName());
            LinearLayout ll = helper.getView(R.id.ll_conclusion);
            TextView tvContent = helper.getView(R.id.tv_conclusion);
            ImageView ivRight = helper.getView(R.id.iv_conclusion);
            if (editable) {
                tvContent.setHint(getContext().getString(R.string.please_choose));
                ivRight.setVisibility(View.VISIBLE);
                // The listener captures this helper and item, so it is set again on each bind.
                ll.setOnClickListener(v -> onConclusionClick(helper, iv, item, v));
            } else {
                tvContent.setHint("");
                ivRight.setVisibility(View.GONE);
                ll.setClickable(false);
            }
        } else {
            // Every remaining type is an input row.
            bindInputItem(helper, item);
        }
    }

    /**
     * Each zipped response at index i belongs to itemIds.get(i), and sentValues.get(i) is the text
     * that request sent.
     */
    private Response mergeSaveResults(List<String> itemIds, List<String> sentValues, Object[] resps) {
        Response composite = new Response<>();
        // A size mismatch means responses cannot be paired with items, so the whole save is
        // reported as failed.
        if (resps.length == 0 || resps.length != itemIds.size()) {
            composite.setCode("0");
            return composite;
        }
        boolean allSuccess = true;
        for (int i = 0; i < resps.length; i++) {
            Object o = resps[i];
            // Only code "1" counts. Responses "1" and "0" for items a and b clear a's entry if it
            // is unchanged, keep b pending, and give composite code "0".
            if (o instanceof Response && "1".equals(((Response) o).getCode())) {
                // Only the value that was sent is removed; a newer edit stays pending.
                pendingConclusions.remove(itemIds.get(i), sentValues.get(i));
            } else {
                allSuccess = false;
            }
        }
        composite.setCode(allSuccess ? "1" : "0");
        return composite;
    }

    private Response updateSavedConclusion(String itemId, String conclusionId, List<QualityInspectionItemEntity> items, Response response) throws Throwable {
        // Runs inside each request's map. An invalid response passes through without touching the
        // item, and mergeSaveResults then judges it by its code.
        if (!response.isValid()) {
            return response;
        }
        // This uses the value captured when the request was built.
        for (QualityInspectionItemEntity entity : items) {
            // The first item with a matching itemId gets the text as both id and name, since an
            // input conclusion stores the text itself.
            if (itemId.equals(entity.getItemId())) {
                entity.setConclusionId(conclusionId);
                entity.setConclusionName(conclusionId);
                break;
            }
        }
        return response;
    }

    private void onEditFocusChange(EditText editText, View v, boolean hasFocus) {
        // A null tag means the holder is unbound or recycled. Neither the adapter nor the external
        // listener is told.
        QualityInspectionItemEntity item = (QualityInspectionItemEntity) editText.getTag();
        if (item == null) {
            return;
        }
        if (hasFocus) {
            // Recorded so bindInputItem and onViewAttachedToWindow can restore focus after a
            // rebind.
            focusedItemId = item.getItemId();
        } else {
            // Cleared only while it still names this item, so a focus that another row has already
            // recorded is kept.
            if (StringUtils.equalsTreatingEmptyAsEqual(focusedItemId, item.getItemId())) {
                focusedItemId = null;
            }
            // " 12 " becomes "12", and a lone "-" in a numeric type becomes "". setText fires the
            // text watcher, which updates pending to the cleaned text.
            String content = editText.getText().toString().trim();
            content = normalizeInput(content, item);
            editText.setText(content);
            // A changed value is saved right away. Its pending entry stays until the success
            // callback removes it.
            if (!StringUtils.equalsWithEmptyResult(content, item.getConclusionId(), true)) {
                pendingConclusions.put(item.getItemId(), content);
                saveTextConclusion(item, content);
            }
        }

        // 回调外部设置的焦点监听器
        if (focusChangeListener != null) {
            // Forwarded after the adapter's own handling, for both gaining and losing focus.
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void showOptionDialog(TextView tvConclusion, ImageView iv, QualityInspectionItemEntity item) {
        List<OptListConclusionEntity> list = item.getOptListConclusion();
        // Without options there is nothing to choose, so no dialog is shown.
        if (null == list || list.size() <= 0) {
            return;
        }
        DialogUtils.showListDialogAuto(tvConclusion.getContext(), list, (index, result) ->
                onOptionSelected(tvConclusion, iv, item, index, result));
    }

    private void onOptionSelected(TextView tvConclusion, ImageView iv, QualityInspectionItemEntity item, int index, OptListConclusionEntity result) {
        boolean needCheckPic = item.isRequirePic() && !item.isPicUploaded();
        saveOptionConclusion(tvConclusion, iv, item, result.getConclusionId(), result.getConclusionName(), needCheckPic);
    }

    /**
     * Saves the picked option at once behind a loading view. On failure, the observer is given the
     * save_failed text and the item and views stay as they were.
     */
    private void saveOptionConclusion(TextView tvConclusion, ImageView iv, QualityInspectionItemEntity item, String conclusionId, String conclusionName, boolean needCheckPic) {
        Observable<Response<Object>> observable;
        if (customMode) {
            observable = Api.getApi1().saveInspectionCustomResult(UserUtils.getKey(), checkId, item.getItemId(), conclusionId);
        } else {
            observable = Api.getApi1().justSaveInspectionItemConclusion(UserUtils.getKey(), item.getItemId(), conclusionId);
        }
        observable.compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object content) {
                        super.dispose(code, content);
                        // A code below 1 means the save failed.
                        if (code < 1) {
                            return;
                        }
                        item.setConclusionId(conclusionId);
                        item.setConclusionName(conclusionName);
                        activity.setResult(Activity.RESULT_OK);
                        tvConclusion.setText(conclusionName);
                        // Gray for an empty id or a missing required picture, green otherwise.
                        if (TextUtils.isEmpty(conclusionId)) {
                            iv.setImageResource(R.drawable.gray_dot);
                        } else if (needCheckPic) {
                            iv.setImageResource(R.drawable.gray_dot);
                        } else {
                            iv.setImageResource(R.drawable.green_dot);
                        }
                        // 非自定义模式：刷新详情
                        if (!customMode) {
                            // Only these two activity types are asked to reload their detail;
                            // other hosts are not refreshed.
                            if (activity instanceof GF_QualityInspectionDetailActivity) {
                                ((GF_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            } else if (activity instanceof CNC_QualityInspectionDetailActivity) {
                                ((CNC_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            }
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    private void saveRadioConclusion(RadioGroup radioGroup, int radioId, ImageView iv, QualityInspectionItemEntity item, String conclusionId, boolean needCheckPic) {
        Observable<Response<Object>> observable;
        if (customMode) {
            observable = Api.getApi1().saveInspectionCustomResult(UserUtils.getKey(), checkId, item.getItemId(), conclusionId);
        } else {
            observable = Api.getApi1().justSaveInspectionItemConclusion(UserUtils.getKey(), item.getItemId(), conclusionId);
        }
        observable.compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object content) {
                        super.dispose(code, content);
                        if (code < 1) {
                            // On failure the RadioGroup has already moved its check to the tapped
                            // button. The check is restored from the item's last saved state:
                            // cleared when there is no conclusion, otherwise put back on
                            // relativeBtnId.
                            if (TextUtils.isEmpty(item.getConclusionId())) {
                                radioGroup.clearCheck();
                                item.setRelativeBtnId(-1);
                                iv.setImageResource(R.drawable.gray_dot);
                            } else if (item.isRequirePic() && !item.isPicUploaded()) {
                                radioGroup.check(item.getRelativeBtnId());
                                iv.setImageResource(R.drawable.gray_dot);
                            } else {
                                radioGroup.check(item.getRelativeBtnId());
                                iv.setImageResource(R.drawable.green_dot);
                            }
                            return;
                        }
                        // A successful null save is a deselect: no button stays checked and
                        // conclusionId is cleared.
                        if (TextUtils.isEmpty(conclusionId)) {
                            radioGroup.clearCheck();
                            item.setRelativeBtnId(-1);
                            item.setConclusionId(null);
                            iv.setImageResource(R.drawable.gray_dot);
                        } else if (needCheckPic) {
                            item.setConclusionId(conclusionId);
                            // relativeBtnId remembers the checked button so a later failed save
                            // can restore it.
                            item.setRelativeBtnId(radioId);
                            iv.setImageResource(R.drawable.gray_dot);
                        } else {
                            item.setConclusionId(conclusionId);
                            item.setRelativeBtnId(radioId);
                            iv.setImageResource(R.drawable.green_dot);
                        }
                        activity.setResult(Activity.RESULT_OK);
                        // 非自定义模式：刷新详情
                        if (!customMode) {
                            if (activity instanceof GF_QualityInspectionDetailActivity) {
                                ((GF_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            } else if (activity instanceof CNC_QualityInspectionDetailActivity) {
                                ((CNC_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            }
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    private void saveTextConclusion(QualityInspectionItemEntity item, String content) {
        Observable<Response<Object>> observable;
        if (customMode) {
            // Custom mode sends empty text as null; the other endpoint gets the string unchanged.
            observable = Api.getApi1().saveInspectionCustomResult(UserUtils.getKey(), checkId, item.getItemId(), StringUtils.emptyToNull(content));
        } else {
            observable = Api.getApi1().justSaveInspectionItemConclusion(UserUtils.getKey(), item.getItemId(), content);
        }
        observable.compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object content1) {
                        super.dispose(code, content1);
                        if (code < 1) {
                            return;
                        }
                        // Only a successful save clears the pending entry, and only while it still
                        // holds the text that was sent.
                        pendingConclusions.remove(item.getItemId(), content);
                        item.setConclusionId(content);
                        item.setConclusionName(content);
                        activity.setResult(Activity.RESULT_OK);
                        // 非自定义模式：刷新详情
                        if (!customMode) {
                            if (activity instanceof GF_QualityInspectionDetailActivity) {
                                ((GF_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            } else if (activity instanceof CNC_QualityInspectionDetailActivity) {
                                ((CNC_QualityInspectionDetailActivity) activity).loadInspectionDetail(false);
                            }
                        }
                    }
                });
    }

    private void applyOptionBackground(View view, OptListConclusionEntity result) {
        // Any bgType other than "hex" uses the stock gray-to-blue selector.
        if (TextUtils.isEmpty(result.getBgType()) || !"hex".equals(result.getBgType())) {
            view.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
            return;
        }
        StateListDrawable selector = new StateListDrawable();
        Drawable unSelect = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
        // StateListDrawable uses the first entry that matches, so unchecked buttons get the gray
        // stroke and checked ones fall through to the filled shape.
        selector.addState(new int[]{-android.R.attr.state_checked}, unSelect);
        GradientDrawable selected = new GradientDrawable();
        selected.setShape(GradientDrawable.RECTANGLE);
        selected.setCornerRadius(DisplayUtils.dp2px(getContext(), 200));
        // typeValue is parsed as a color; blue is used if it cannot be parsed.
        selected.setColor(ResourceUtils.parseColorOrDefault(result.getTypeValue(), ResourceUtils.getColor(R.color.text_color_blue)));
        selector.addState(new int[]{android.R.attr.state_checked}, selected);
        view.setBackground(selector);
    }

    private void bindChoiceGroup(Context context, RadioGroup radioGroup, ImageView iv, QualityInspectionItemEntity item) {
        // The group may come from another item's row, so the old check and relativeBtnId are reset
        // before binding.
        radioGroup.clearCheck();
        item.setRelativeBtnId(-1);
        List<OptListConclusionEntity> list = item.getOptListConclusion();
        int childCount = list == null ? 0 : list.size();
        // INVISIBLE rather than GONE keeps the row's layout space when there are no options.
        if (childCount == 0) {
            // 选项个数 =0 时候，不显示
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }
        // view 可以复用不需要再创建，
        if (radioGroup.getChildCount() == childCount) {
            // When the group already has one button per option, the buttons are rebound in place.
            // Their ids and styling from creation stay; only tag, text, background and click
            // handler change.
            Integer checkId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton child = (RadioButton) radioGroup.getChildAt(i);
                OptListConclusionEntity result = list.get(i);
                child.setTag(result.getConclusionId());
                // 自定义模式使用 ConclusionId 作为显示文本，否则使用 ConclusionName
                child.setText(customMode ? result.getConclusionId() : result.getConclusionName());
                applyOptionBackground(child, result);
                child.setOnClickListener(v -> onRadioItemClick(item, radioGroup, iv, v));
                // The button whose tag equals the item's conclusionId becomes checked, and its id
                // is stored on the item.
                if (item.getConclusionId() != null && item.getConclusionId().equals(result.getConclusionId())) {
                    checkId = child.getId();
                }
            }
            if (checkId != null) {
                item.setRelativeBtnId(checkId);
                radioGroup.check(checkId);
            }
        } else {
            // A different count means the buttons are rebuilt from scratch.
            radioGroup.removeAllViews();
            int hDp = 20;
            int h = ScreenUtils2.scaleSize(hDp);
            // 文字大小
            float textSize = ScreenUtils2.scaleTextSize(31);
            // 高度
            int vDp = 65;
            int height = ScreenUtils2.scaleSize(vDp);
            // Sizes are in design units scaled by ScreenUtils2; each button gets 10*3+9 = 39 units
            // of leading margin.
            int margin = ScreenUtils2.scaleSize(10 * 3 + 9);
            int minimumWidth = ScreenUtils2.scaleSize(130);
            Integer checkId = null;
            for (int i = 0; i < list.size(); i++) {
                OptListConclusionEntity result = list.get(i);
                RadioButton child = new RadioButton(context);
                // Ids start at 100, so the third option has id 102. They are unique within the
                // group, which lets RadioGroup.check and relativeBtnId refer to them.
                child.setId(i + 100);
                child.setTag(result.getConclusionId());
                // 自定义模式使用 ConclusionId 作为显示文本，否则使用 ConclusionName
                child.setText(customMode ? result.getConclusionId() : result.getConclusionName());
                applyOptionBackground(child, result);
                child.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                // With no button drawable the radio circle is hidden, and the background and color
                // state list show the checked state instead.
                child.setButtonDrawable(null);
                child.setGravity(Gravity.CENTER);
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                child.setPadding(h, 0, h, 0);
                child.setMinimumWidth(minimumWidth);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                child.setLayoutParams(lp);
                lp.leftMargin = margin;
                lp.setMarginStart(margin);
                radioGroup.addView(child);
                child.setOnClickListener(v -> onChoiceButtonClick(item, radioGroup, iv, v));
                if (item.getConclusionId() != null && item.getConclusionId().equals(result.getConclusionId())) {
                    checkId = child.getId();
                }
            }
            if (checkId != null) {
                item.setRelativeBtnId(checkId);
                radioGroup.check(checkId);
            }
        }
    }

    private void bindInputItem(BaseViewHolder helper, QualityInspectionItemEntity item) {
        helper.setText(R.id.tv_unit, item.getConclusionUnit());
        boolean isNumberType = "2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType());
        TextView tvUnit = helper.getView(R.id.tv_unit);
        ExtendEditText etContent = helper.getView(R.id.et_conclusion);
        // The tag ties the holder's watcher and focus listener to this item until it is rebound or
        // recycled.
        etContent.setTag(item);
        // 自定义模式使用 ConclusionId 作为显示文本，否则使用 ConclusionName
        String content = customMode ? item.getConclusionId() : item.getConclusionName();
        // Unsaved text takes priority over the stored value, so edits survive scrolling.
        if (pendingConclusions.containsKey(item.getItemId())) {
            content = pendingConclusions.get(item.getItemId());
        }
        etContent.setTextNoListen(content);

        if (isNumberType) {
            // Same range rule as the text watcher: with min 10 and max 20, a stored "25" shows
            // red.
            double contentValue = NumberFormatUtils.parseDouble(content);
            boolean inRange = true;
            if (item.getMinValue() != null && contentValue < item.getMinValue()) {
                inRange = false;
            }
            if (item.getMaxValue() != null && contentValue > item.getMaxValue()) {
                inRange = false;
            }
            if (inRange) {
                etContent.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            } else {
                etContent.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            }
        } else {
            etContent.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }

        if (!editable) {
            etContent.setEnabled(false);
            etContent.setHint("");
            tvUnit.setClickable(false);
        } else {
            tvUnit.setClickable(true);
            etContent.setEnabled(true);
            if (isNumberType) {
                etContent.setHint(getContext().getString(R.string.please_input_number_hint));
                // Signed decimals are allowed, so a lone "-" can be typed; normalizeInput handles
                // it.
                etContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                etContent.setHint(getContext().getString(R.string.please_input));
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Restores focus when this item was being edited before the rebind.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
                etContent.requestFocus();
            }
        }
    }

    /**
     * 数字类型下输入内容仅为 '-' 时返回空字符串
     */
    private String normalizeInput(String content, QualityInspectionItemEntity item) {
        boolean isNumber = "2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType());
        if (isNumber) {
            // In numeric types a lone "-" is not a number, so it is stored as ""; "-3" is kept as
            // typed. Text types keep "-".
            if ("-".equals(content)) {
                return "";
            }
        }
        return content;
    }
}
