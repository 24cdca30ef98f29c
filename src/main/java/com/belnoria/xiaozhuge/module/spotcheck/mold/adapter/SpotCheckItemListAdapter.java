/*
 * Shows the checklist items of a mold spot check as list rows and saves each row's conclusion to
 * the server. Rows come in four layouts: a child-count summary, a conclusion picked from a list
 * dialog, fixed radio buttons, and free text input. Every save depends on a mold-scan flag held
 * statically by GF_SpotCheckTaskDetailActivity. When that flag is off, the requested save is
 * parked in pendingAction, a mold QR scan is launched, and handleScanResult then retries or undoes
 * it. Typed text is kept in pendingConclusions until focus leaves the field or a batch save runs;
 * any dialog or radio save flushes that batch first. setEditable(true) switches the rows into edit
 * mode and subscribes to the activity's state LiveData, which rebinds every row.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.mold.GF_SpotCheckTaskDetailActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import androidx.appcompat.content.res.AppCompatResources;

import io.reactivex.rxjava3.core.Observable;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * getDefItemViewType and onCreateDefViewHolder pick one of four layouts per row, and convert binds
 * the row according to that type.
 */
public class SpotCheckItemListAdapter extends BaseQuickAdapter<SpotCheckItemEntity, BaseViewHolder> {

    /**
     * Serves as the lifecycle owner for the LiveData observer, the host for scans and
     * ResponseObserver callbacks, and the activity whose result is set to RESULT_OK after each
     * successful save.
     */
    private final BaseOrientationActivity activity;
    /**
     * Maps an item id to text typed but not yet saved. A ConcurrentHashMap rejects null keys and
     * values, so only rows with a non-null item id can be stored here.
     */
    private final Map<String, String> pendingConclusions;
    /**
     * Holds at most one save that is waiting on a mold scan; a newer deferred save replaces it,
     * and handleScanResult clears it after use.
     */
    private PendingAction pendingAction;
    /**
     * Starts as false, so rows render read-only until setEditable(true) is called.
     */
    private boolean editable;
    /**
     * Kept so the same observer instance can be removed when editing is switched off.
     */
    private Observer<GF_SpotCheckTaskDetailActivity.SpotCheckState> stateObserver;
    /**
     * Id of the input row that last held focus, or the row whose field was tapped before a scan,
     * so focus can be given back when rows rebind or reattach.
     */
    private String chosenItemId;

    public SpotCheckItemListAdapter(@NonNull BaseOrientationActivity activity, String title, @Nullable List<SpotCheckItemEntity> data) {
        // This layout is only the default; onCreateDefViewHolder inflates the layout for each view
        // type.
        super(R.layout.rv_itme_mold_point_check_item_input, data);
        this.activity = activity;
        this.pendingConclusions = new ConcurrentHashMap<>();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, SpotCheckItemEntity item) {
        int itemViewType = helper.getItemViewType();
        // The red asterisk appears only in edit mode, and only for items that must be filled in or
        // need a photo.
        if (this.editable && (item.isMustInput() || item.isRequirePic())) {
            SpannedText.EasySpanBuilder
                    .create()
                    .append(item.getCheckContent())
                    .append("*")
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .applyTo(helper.getView(R.id.tv_title));
        } else {
            helper.setText(R.id.tv_title, item.getCheckContent());
        }
        // Child rows show no conclusion, only checked versus total child counts, which turn red
        // when the item is in error.
        if (itemViewType == IS_CHILD_TYPE) {
            helper.setText(R.id.tv_current, item.getCheckedChildQty())
                    .setText(R.id.tv_total, item.getAllChildQty());
            if (item.isError()) {
                helper.setTextColor(R.id.anchor2, ResourceUtils.getColor(R.color.text_color_red))
                        .setTextColor(R.id.tv_current, ResourceUtils.getColor(R.color.text_color_red))
                        .setTextColor(R.id.tv_total, ResourceUtils.getColor(R.color.text_color_red));
            } else {
                helper.setTextColor(R.id.anchor2, ResourceUtils.getColor(R.color.text_color_666))
                        .setTextColor(R.id.tv_current, ResourceUtils.getColor(R.color.text_color_333))
                        .setTextColor(R.id.tv_total, ResourceUtils.getColor(R.color.text_color_666));
            }
        } else {
            ImageView dot = helper.getView(R.id.iv_dot);
            // The dot is gray when the item has neither a conclusion id nor a name, or when a
            // photo is required but not uploaded; otherwise it is green. For example, an item with
            // id "A", a required photo and no upload stays gray.
            if (TextUtils.isEmpty(item.getConclusionId()) && TextUtils.isEmpty(item.getConclusionName())) {
                dot.setImageResource(R.drawable.gray_dot);
            } else if (item.isRequirePic() && !item.isPicUploaded()) {
                dot.setImageResource(R.drawable.gray_dot);
            } else {
                dot.setImageResource(R.drawable.green_dot);
            }
            if (itemViewType == IS_RADIO_FIXED_TYPE) {
                RelativeLayout rlConclusion = helper.getView(R.id.rl_conclusion);
                // The row area accepts taps only while editing.
                rlConclusion.setClickable(editable);

                RadioGroup radioGroup = helper.getView(R.id.radioGroup);
                TextView tvConclusion = helper.getView(R.id.tv_conclusion);
                if (editable) {
                    tvConclusion.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    // In edit mode the radio buttons replace the read-only text, and the current
                    // conclusion is marked on them.
                    bindRadioOptions(getContext(), radioGroup, dot, item);
                } else {
                    tvConclusion.setVisibility(View.VISIBLE);
                    radioGroup.setVisibility(View.GONE);

                    tvConclusion.setText(item.getConclusionName());
                    if (item.isError()) {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                    }
                }
            } else if (itemViewType == IS_RADIO_TYPE) {
                // The dialog-type row shows the conclusion name in both modes; only the hint,
                // arrow and click handling change.
                helper.setText(R.id.tv_conclusion, item.getConclusionName());
                LinearLayout llConclusion = helper.getView(R.id.ll_conclusion);
                TextView tvConclusion = helper.getView(R.id.tv_conclusion);
                ImageView ivConclusion = helper.getView(R.id.iv_conclusion);
                if (editable) {
                    tvConclusion.setHint(getContext().getString(R.string.please_choose));
                    ivConclusion.setVisibility(View.VISIBLE);
                    // A tap opens the option dialog with the current tvConclusion and dot views of
                    // this holder.
                    llConclusion.setOnClickListener(v -> onConclusionTextClick(helper, dot, item, v));
                } else {
                    tvConclusion.setHint("");
                    ivConclusion.setVisibility(View.GONE);
                    llConclusion.setClickable(false);
                    if (item.isError()) {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                    }
                }
            } else {
                // All other conclusion types are edited as text.
                bindConclusionInput(helper, item);
            }
        }
    }

    /**
     * Unsaved typed text from other rows is sent first, so it is not left pending while this row's
     * save runs.
     */
    private void onConclusionTextClick(BaseViewHolder helper, ImageView dot, SpotCheckItemEntity item, View v) {
        saveIfPending();
        TextView tvConclusion = helper.getView(R.id.tv_conclusion);
        showConclusionDialog(tvConclusion, dot, item);
    }

    private void bindConclusionInput(BaseViewHolder helper, SpotCheckItemEntity item) {
        helper.setText(R.id.tv_unit, item.getConclusionUnit());
        FrameLayout flConclusion = helper.getView(R.id.fl_conclusion);
        TextView tvUnit = helper.getView(R.id.tv_unit);

        ExtendEditText etConclusion = helper.getView(R.id.et_conclusion);
        // The tag links this EditText to the item bound now; the text watcher and focus listener
        // read it, and onViewRecycled clears it.
        etConclusion.setTag(item);

        // 优先显示pendingConclusions中未保存的结论，否则显示item中的结论
        String conclusionName = item.getConclusionName();
        if (pendingConclusions.containsKey(item.getItemId())) {
            conclusionName = pendingConclusions.get(item.getItemId());
        }
        etConclusion.setTextNoListen(conclusionName);

        // In read-only mode both the field and its frame are disabled, and only the error color
        // differs.
        if (!editable) {
            etConclusion.setEnabled(false);
            etConclusion.setHint("");

            flConclusion.setEnabled(false);
            tvUnit.setClickable(false);

            if (item.isError()) {
                etConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
            } else {
                etConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
            }
        } else {
            // Before the mold is scanned the EditText stays disabled and its frame takes the tap,
            // which starts a scan instead of editing.
            if (!GF_SpotCheckTaskDetailActivity.isScanMold()) {
                // 未扫描模具条，需要扫码后才能输入
                flConclusion.setOnClickListener(v -> onConclusionFieldClick(item, v));
                flConclusion.setEnabled(true);
                etConclusion.setEnabled(false);
                tvUnit.setClickable(false);
            } else {
                // Once scanned the frame's listener is removed and the EditText takes input
                // directly.
                flConclusion.setOnClickListener(null);
                flConclusion.setEnabled(false);
                etConclusion.setEnabled(true);
                tvUnit.setClickable(true);
                // After a rebind, for example the one triggered by the scan state change, focus
                // returns to the row that was chosen.
                if (StringUtils.equalsWithEmptyResult(chosenItemId, item.getItemId(), false)) {
                    etConclusion.requestFocus();
                }
            }

            // Conclusion types "2" and "3" get a decimal number keyboard; every other type gets
            // plain text input.
            if ("2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType())) {
                etConclusion.setHint(getContext().getString(R.string.please_input_number_hint));
                etConclusion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                etConclusion.setHint(getContext().getString(R.string.please_input));
                etConclusion.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    private void bindRadioOptions(Context context, RadioGroup radioGroup, ImageView dot, SpotCheckItemEntity item) {
        // Clearing the check and resetting relativeBtnId to -1 first means a recycled group never
        // shows the previous item's choice.
        radioGroup.clearCheck();
        item.setRelativeBtnId(-1);
        List<SpotCheckItemEntity.OptListConclusionEntity> optList = item.getOptListConclusion();
        int size = optList == null ? 0 : optList.size();
        if (size == 0) {
            // INVISIBLE rather than GONE keeps the row's layout space when there are no options.
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        }

        radioGroup.setVisibility(View.VISIBLE);

        // 第一次显示时需要初始化布局
        // RV有回收复用机制，不能使用tag标记笔记，因此选择使用查询子视图数量来判断是否需要初始化布局
        if (radioGroup.getChildCount() == size) {
            // On this path the buttons are reused: only their tag, text and listener are rebound
            // to this item's options, matched by index.
            Integer checkedId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);

                SpotCheckItemEntity.OptListConclusionEntity entity = optList.get(i);
                radioButton.setTag(entity.getConclusionId());
                radioButton.setText(entity.getConclusionName());
                // Reused buttons and newly built buttons use two handlers that follow the same
                // steps.
                radioButton.setOnClickListener(v -> onRadioOptionClick(item, radioGroup, dot, v));

                // The button whose tag equals the item's saved conclusion id becomes the checked
                // one.
                if (item.getConclusionId() != null &&
                        item.getConclusionId().equals(entity.getConclusionId())) {
                    checkedId = radioButton.getId();
                }
            }

            // relativeBtnId records the checked button so a failed save or a cancelled scan can
            // restore it.
            if (checkedId != null) {
                item.setRelativeBtnId(checkedId);
                radioGroup.check(checkedId);
            }
        } else {
            radioGroup.removeAllViews();
            // Sizes are converted through ScreenUtils2, matching the autoSize applied to each row
            // in onCreateDefViewHolder.
            int padding1 = ScreenUtils2.toPx(20);
            float textSize = ScreenUtils2.toTextPx(31F);
            int height = ScreenUtils2.toPx(65);
            int startMargin = ScreenUtils2.toPx(39);
            int minimumWidth = ScreenUtils2.toPx(130);

            Integer checkedId = null;
            for (int i = 0; i < optList.size(); i++) {
                SpotCheckItemEntity.OptListConclusionEntity entity = optList.get(i);
                RadioButton radioButton = new RadioButton(context);
                // Ids run from 100 by index, so the third option always gets id 102; this keeps
                // relativeBtnId valid when the group's buttons are reused for an item with the
                // same option count.
                radioButton.setId(100 + i);
                radioButton.setTag(entity.getConclusionId());
                radioButton.setText(entity.getConclusionName());
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                radioButton.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                // With the radio circle removed, the selector background and the text color list
                // show the checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                radioButton.setPadding(padding1, 0, padding1, 0);
                radioButton.setMinimumWidth(minimumWidth);

                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        height);
                radioButton.setLayoutParams(layoutParams);
                // Both the left and start margins are set, so the spacing holds for either layout
                // direction.
                layoutParams.leftMargin = startMargin;
                layoutParams.setMarginStart(startMargin);
                radioGroup.addView(radioButton);

                radioButton.setOnClickListener(v -> onRadioButtonClick(item, radioGroup, dot, v));

                if (item.getConclusionId() != null &&
                        item.getConclusionId().equals(entity.getConclusionId())) {
                    checkedId = radioButton.getId();
                }
            }
            if (checkedId != null) {
                item.setRelativeBtnId(checkedId);
                radioGroup.check(checkedId);
            }
        }
    }

    private void showConclusionDialog(TextView tvConclusion, ImageView dot, SpotCheckItemEntity item) {
        List<SpotCheckItemEntity.OptListConclusionEntity> optListConclusion = item.getOptListConclusion();
        // With no options the tap does nothing and no dialog appears.
        if (optListConclusion != null && optListConclusion.size() > 0) {
            DialogUtils.showListDialogAuto(tvConclusion.getContext(),
                    optListConclusion, (position, t) -> onOptionSelected(tvConclusion, dot, item, position, t));
        }
    }

    private void onOptionSelected(TextView tvConclusion, ImageView dot, SpotCheckItemEntity item,
                                  int position, SpotCheckItemEntity.OptListConclusionEntity t) {
        // forceUnchecked is true when a photo is required but missing, so a successful save still
        // leaves the dot gray.
        saveTextConclusion(tvConclusion, dot, item, t.getConclusionId(), t.getConclusionName(),
                item.isRequirePic() && !item.isPicUploaded());
    }

    private void handleScanResult(ScanResult result) {
        // A cancelled scan undoes the view change of the parked save and drops it.
        if (result.isCanceled()) {
            if (pendingAction != null) {
                pendingAction.resetView();
                pendingAction = null;
            }
            return;
        }

        String content = result.getContent();
        String moldId = QrCodeParser.parseMoldId(content);
        // Content with no parsable mold id is rejected the same way as a cancel, with a hint
        // toast.
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            if (pendingAction != null) {
                pendingAction.resetView();
                pendingAction = null;
            }
            return;
        }

        // The scanned mold must match the mold of the current task; only a match sets the shared
        // scan flag.
        boolean success = StringUtils.equalsWithEmptyResult(GF_SpotCheckTaskDetailActivity.getMoldId(), moldId, false);
        if (success) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            GF_SpotCheckTaskDetailActivity.setScanMoldState(true);
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        }

        if (pendingAction != null) {
            // The flag is read here rather than the match result, so a parked save also runs when
            // the mold was already scanned earlier.
            if (GF_SpotCheckTaskDetailActivity.isScanMold()) {
                pendingAction.retry();
            } else {
                pendingAction.resetView();
            }
            // Clearing the action stops a later scan from replaying it.
            pendingAction = null;
        }
    }

    /**
     * Builds one save request per pending item and zips them into one Response whose code is "1"
     * only when every request succeeded.
     */
    public Observable<Response<Object>> buildSaveAllObservable() {
        List<Observable<?>> list = new ArrayList<>();

        String key = UserUtils.getKey();
        // The keys are copied into a list so that position i in the zipped results always matches
        // sortedKeys.get(i), even if the map changes while requests run.
        List<String> sortedKeys = new ArrayList<>(pendingConclusions.keySet());
        // The list captured here is the one searched after each response to update the entity.
        List<SpotCheckItemEntity> data = getData();
        for (String itemId : sortedKeys) {
            String value = pendingConclusions.get(itemId);
            list.add(
                    Api.getApi1()
                            .justSaveMoldPointCheckItemConclusion(key, itemId, value)
                            .map(line -> updateEntityAfterSave(itemId, value, data, line))
            );
        }

        // zip emits only after every request has answered, and it fails as a whole if any request
        // signals an error.
        return Observable.zip(list, lines -> summarizeSaveResults(sortedKeys, lines));
    }

    public void saveAll(ResponseObserver<Object> observer) {
        // Runs the batch through Requester and hands the combined Response to the caller's
        // observer.
        Requester
                .request(buildSaveAllObservable())
                .subscribe(observer);
    }

    /**
     * 将未保存的输入结论进行保存
     */
    public void saveIfPending() {
        // With nothing pending no request is made.
        if (pendingConclusions.size() == 0) {
            return;
        }
        // The result is only logged; failed entries stay in pendingConclusions for the next
        // attempt.
        saveAll(
                new ResponseObserver<Object>(activity) {
                    @Override
                    public void dispose(int result, @Nullable Object info) {
                        LogUtils.logWarnDefault(
                                "保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                                        + (result < 1 ? "false" : "success")
                        );
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            // Any change of the activity's state rebinds all rows, which is how the input rows
            // switch from scan-gated to editable after a successful scan.
            stateObserver = this::onScanStateChanged;
            GF_SpotCheckTaskDetailActivity.getStateLiveData().observe(activity, stateObserver);
        } else if (stateObserver != null) {
            // The observer is removed only if one was registered earlier.
            GF_SpotCheckTaskDetailActivity.getStateLiveData().removeObserver(stateObserver);
        }
        // Rebinding every row applies the new mode to the asterisks, radio buttons and input
        // fields.
        notifyDataSetChanged();
    }

    /**
     * CLICK_TYPE is the fallback for every conclusion type other than "0" and "4"; convert treats
     * it as a text-input row.
     */
    private final static int IS_CHILD_TYPE = 0;
    private final static int IS_RADIO_TYPE = 1;
    private final static int CLICK_TYPE = 2;
    private final static int IS_RADIO_FIXED_TYPE = 4;

    // 待扫码后继续执行的操作类型
    private final static int ACTION_RADIO = 0;
    /**
     * Selects which branch of PendingAction.resetView and retry applies.
     */
    private final static int ACTION_TEXT = 1;

    @Override
    protected int getDefItemViewType(int position) {
        SpotCheckItemEntity item = getData().get(position);

        // A row with children is always the child type, whatever its conclusion type is.
        if (item.getHasChild()) {
            return IS_CHILD_TYPE;
        } else {
            if ("0".equals(item.getConclusionType())) {
                return IS_RADIO_TYPE;
            } else if ("4".equals(item.getConclusionType())) {
                return IS_RADIO_FIXED_TYPE;
            } else {
                return CLICK_TYPE;
            }
        }
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The input layout is used for CLICK_TYPE and for any type not matched below.
        int layoutId = R.layout.rv_itme_mold_point_check_item_input;
        if (viewType == IS_CHILD_TYPE) {
            layoutId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == IS_RADIO_TYPE) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == IS_RADIO_FIXED_TYPE) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutId);
        ScreenUtils2.autoSize(holder.itemView);

        EditText edtConclusion = holder.getView(R.id.et_conclusion);
        // Listeners are attached only when the inflated layout has an et_conclusion field, once
        // per holder. They read the tag on each event, so they serve whichever item is bound at
        // that moment.
        if (edtConclusion != null) {
            edtConclusion.setOnFocusChangeListener((v, hasFocus) -> onConclusionFocusChanged(edtConclusion, v, hasFocus));

            ImageView dot = holder.getView(R.id.iv_dot);
            edtConclusion.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    SpotCheckItemEntity item = (SpotCheckItemEntity) edtConclusion.getTag();
                    // A null tag means the holder was recycled, so the change belongs to no item.
                    if (item == null) {
                        return;
                    }
                    String value = s.toString();
                    if (dot != null) {
                        // The dot follows the typed text live with the same rule as convert: empty
                        // text or a missing required photo gives gray.
                        if (TextUtils.isEmpty(value)) {
                            dot.setImageResource(R.drawable.gray_dot);
                        } else if (item.isRequirePic() && !item.isPicUploaded()) {
                            dot.setImageResource(R.drawable.gray_dot);
                        } else {
                            dot.setImageResource(R.drawable.green_dot);
                        }
                    }

                    // Storing the text on the item makes a rebind, for example after scrolling
                    // away and back, show what was typed.
                    item.setConclusionName(value);
                    // Text that differs from the saved conclusion id is pending; typing back the
                    // saved value removes the entry. For example, with saved id "12", typing "123"
                    // adds an entry and deleting the "3" removes it.
                    if (!StringUtils.equalsWithEmptyResult(value, item.getConclusionId(), true)) {
                        pendingConclusions.put(item.getItemId(), value);
                    } else {
                        pendingConclusions.remove(item.getItemId());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A reattached input row takes focus again if it was the chosen row.
        if (holder.getItemViewType() == CLICK_TYPE) {
            EditText editText = holder.getView(R.id.et_conclusion);
            if (editText != null) {
                // Subtracting the header count turns the holder position into an index in
                // getData(), and the bounds check skips headers and footers.
                int adapterPosition = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (adapterPosition >= 0 && adapterPosition < getData().size()) {
                    SpotCheckItemEntity item = getData().get(adapterPosition);
                    if (StringUtils.equalsWithEmptyResult(chosenItemId, item.getItemId(), false)) {
                        editText.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItemViewType() == CLICK_TYPE) {
            EditText editText = holder.getView(R.id.et_conclusion);
            if (editText != null) {
                // Clearing the tag stops the shared watcher and focus listener from writing to the
                // old item while the view waits for reuse.
                editText.setTag(null);
            }
        }
    }

    /**
     * Failed responses leave the entity and the pending entry untouched. For input rows the typed
     * text that was sent is used as both conclusion id and name.
     */
    private Response updateEntityAfterSave(String itemId, String value, List<SpotCheckItemEntity> data, Response line) throws Throwable {
        if (!line.isValid()) {
            return line;
        }

        // Only the first item with a matching id is updated.
        for (SpotCheckItemEntity item : data) {
            if (itemId.equals(item.getItemId())) {
                item.setConclusionId(value);
                item.setConclusionName(value);
                break;
            }
        }
        return line;
    }

    private Response<Object> summarizeSaveResults(List<String> sortedKeys, Object[] line) throws Throwable {
        Response<Object> resp = new Response<>();
        // An empty batch, or a result count that differs from the key list, is reported as a
        // failure with code "0".
        if (line.length == 0 || line.length != sortedKeys.size()) {
            resp.setCode("0");
            return resp;
        }

        List<String> successItemIds = new ArrayList<>();
        boolean allSuccess = true;
        for (int i = 0; i < line.length; i++) {
            Object data = line[i];
            // A result counts as a success only if it is a Response with code "1".
            if (data instanceof Response && "1".equals(((Response) data).getCode())) {
                successItemIds.add(sortedKeys.get(i));
            } else {
                allSuccess = false;
            }
        }

        for (String itemId : successItemIds) {
            // Text typed while the request ran stays pending.
            String saved = savedConclusionOf(itemId);
            if (saved != null) {
                // The two-argument remove deletes the entry only while it still equals the saved
                // value. For example, if "5" was sent and the user has since typed "56", the saved
                // id is "5" and the entry "56" stays.
                pendingConclusions.remove(itemId, saved);
            }
        }
        // The combined code is "1" only if every item saved.
        resp.setCode(allSuccess ? "1" : "0");
        return resp;
    }

    private String savedConclusionOf(String itemId) {
        // Returns the conclusion id of the first item with this id, or null if no item matches, in
        // which case the entry is kept.
        for (SpotCheckItemEntity item : getData()) {
            if (itemId.equals(item.getItemId())) {
                return item.getConclusionId();
            }
        }
        return null;
    }

    private void onConclusionFocusChanged(EditText edtConclusion, View v, boolean hasFocus) {
        SpotCheckItemEntity item = (SpotCheckItemEntity) edtConclusion.getTag();
        if (item == null) {
            return;
        }
        // Focus gained records the row; focus lost clears the record only if this row still owns
        // it.
        if (hasFocus) {
            // 记录获取焦点的点检项
            chosenItemId = item.getItemId();
        } else {
            if (StringUtils.equalsWithEmptyResult(chosenItemId, item.getItemId(), false)) {
                // 该项失去焦点，则清空记录
                chosenItemId = null;
            }

            // On leaving the field the text is trimmed, and it is saved right away only if it
            // differs from the saved conclusion id.
            String value = edtConclusion.getText().toString().trim();
            if (!StringUtils.equalsWithEmptyResult(value, item.getConclusionId(), true)) {
                // The entry is recorded before the request so a batch save or hasPendingChanges
                // sees it; a successful saveTextInput removes it.
                pendingConclusions.put(item.getItemId(), value);
                saveTextInput(item, value);
            }
        }
    }


    private void onScanStateChanged(GF_SpotCheckTaskDetailActivity.SpotCheckState spotCheckState) {
        // The state value itself is ignored; any change simply rebinds all rows.
        notifyDataSetChanged();
    }

    private void onRadioOptionClick(SpotCheckItemEntity item, RadioGroup radioGroup,
                                    ImageView dot, View radioButton) {
        // Unsaved typed text is sent before the radio choice is saved.
        saveIfPending();
        String selectedCheckId = (String) radioButton.getTag();
        boolean same = selectedCheckId != null && selectedCheckId.equals(item.getConclusionId());
        // Tapping the already chosen option clears it by sending null, unless the item is
        // required; a required item keeps its choice and the tap is ignored. For example, with "A"
        // chosen on an optional item, tapping "A" saves a null conclusion.
        if (same && item.isMustInput()) {
            // 选中的项和已选中的项完全一样，说明已选中结论必须为空或已选状态，否则无法去掉单选项
            return;
        }
        saveRadioConclusion(
                radioGroup, radioButton.getId(), dot, item,
                same ? null : selectedCheckId,
                item.isRequirePic() && !item.isPicUploaded());
    }

    private void onRadioButtonClick(SpotCheckItemEntity item, RadioGroup radioGroup,
                                    ImageView dot, View radioButton) {
        // Same steps as onRadioOptionClick, used by buttons created on the build path of
        // bindRadioOptions.
        saveIfPending();
        String selectedCheckId = (String) radioButton.getTag();
        boolean same = selectedCheckId != null && selectedCheckId.equals(item.getConclusionId());
        if (same && item.isMustInput()) {
            // 选中的项和已选中的项完全一样，说明已选中结论必须为空或已选状态，否则无法去掉单选项
            return;
        }
        saveRadioConclusion(
                radioGroup, radioButton.getId(), dot, item,
                same ? null : selectedCheckId,
                item.isRequirePic() && !item.isPicUploaded());
    }

    private void onConclusionFieldClick(SpotCheckItemEntity item, View v) {
        // Recording the row first means that once the scan succeeds and rows rebind, focus lands
        // on this field.
        chosenItemId = item.getItemId();
        ScanNavigator.scanMoldTag(activity, this::handleScanResult);
    }

    private void saveRadioConclusion(
            RadioGroup radioGroup, int radioBtnId, ImageView dot, SpotCheckItemEntity item,
            String conclusionId, boolean forceUnchecked) {
        // Without a scan the arguments are parked and a scan is started. The RadioGroup has
        // already checked the tapped button, so resetView restores it if the scan is cancelled or
        // the mold does not match.
        if (!GF_SpotCheckTaskDetailActivity.isScanMold()) {
            pendingAction = new PendingAction(ACTION_RADIO);
            pendingAction.group = radioGroup;
            pendingAction.buttonId = radioBtnId;
            pendingAction.dotView = dot;
            pendingAction.entity = item;
            pendingAction.conclusionId = conclusionId;
            pendingAction.requirePic = forceUnchecked;
            ScanNavigator.scanMoldTag(activity, this::handleScanResult);
        } else {
            Requester
                    .request(
                            Api
                                    .getApi1()
                                    .justSaveMoldPointCheckItemConclusion(UserUtils.getKey(), item.getItemId(),
                                            conclusionId))
                    .subscribe(
                            new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                                @Override
                                public void dispose(int result, @Nullable Object info) {
                                    // On failure the group and dot are restored from the item's
                                    // last saved state, using relativeBtnId for the checked
                                    // button.
                                    if (result < 1) {
                                        if (TextUtils.isEmpty(item.getConclusionId())) {
                                            radioGroup.clearCheck();
                                            item.setRelativeBtnId(-1);
                                            dot.setImageResource(R.drawable.gray_dot);
                                        } else if (item.isRequirePic() && !item.isPicUploaded()) {
                                            radioGroup.check(item.getRelativeBtnId());
                                            dot.setImageResource(R.drawable.gray_dot);
                                        } else {
                                            radioGroup.check(item.getRelativeBtnId());
                                            dot.setImageResource(R.drawable.green_dot);
                                        }
                                        return;
                                    }

                                    // An empty conclusion id means the choice was cleared, so the
                                    // group is unchecked and the item's id nulled.
                                    if (TextUtils.isEmpty(conclusionId)) {
                                        radioGroup.clearCheck();
                                        item.setConclusionId(null);
                                        item.setRelativeBtnId(-1);
                                        dot.setImageResource(R.drawable.gray_dot);
                                    } else if (forceUnchecked) {
                                        item.setConclusionId(conclusionId);
                                        item.setRelativeBtnId(radioBtnId);
                                        dot.setImageResource(R.drawable.gray_dot);
                                    } else {
                                        item.setConclusionId(conclusionId);
                                        item.setRelativeBtnId(radioBtnId);
                                        dot.setImageResource(R.drawable.green_dot);
                                    }

                                    // Each success marks the activity result OK and, inside the
                                    // task detail screen, reloads the detail.
                                    activity.setResult(Activity.RESULT_OK);
                                    if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                                        ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                                    }
                                }
                            }.setLoadingView(activity.getString(R.string.please_wait)));
        }
    }

    private void saveTextConclusion(
            TextView tvConclusion, ImageView dot, SpotCheckItemEntity item,
            String conclusionId, String conclusionName, boolean forceUnchecked) {
        // Same scan gate as saveRadioConclusion, but the name to display is parked too.
        if (!GF_SpotCheckTaskDetailActivity.isScanMold()) {
            pendingAction = new PendingAction(ACTION_TEXT);
            pendingAction.textView = tvConclusion;
            pendingAction.dotView = dot;
            pendingAction.entity = item;
            pendingAction.conclusionId = conclusionId;
            pendingAction.conclusionName = conclusionName;
            pendingAction.requirePic = forceUnchecked;
            ScanNavigator.scanMoldTag(activity, this::handleScanResult);
        } else {
            Requester
                    .request(
                            Api
                                    .getApi1()
                                    .justSaveMoldPointCheckItemConclusion(UserUtils.getKey(), item.getItemId(),
                                            conclusionId))
                    .subscribe(
                            new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                                @Override
                                public void dispose(int result, @Nullable Object info) {
                                    // On failure nothing changes, because the text view is only
                                    // updated after a successful save.
                                    if (result < 1) {
                                        return;
                                    }

                                    item.setConclusionId(conclusionId);
                                    item.setConclusionName(conclusionName);
                                    activity.setResult(Activity.RESULT_OK);
                                    tvConclusion.setText(conclusionName);

                                    // An empty conclusion id or a missing required photo leaves
                                    // the dot gray.
                                    if (TextUtils.isEmpty(conclusionId)) {
                                        dot.setImageResource(R.drawable.gray_dot);
                                    } else if (forceUnchecked) {
                                        dot.setImageResource(R.drawable.gray_dot);
                                    } else {
                                        dot.setImageResource(R.drawable.green_dot);
                                    }

                                    if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                                        ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                                    }
                                }
                            }.setLoadingView(activity.getString(R.string.please_wait)));
        }
    }

    private void saveTextInput(SpotCheckItemEntity item, String value) {
        Requester
                .request(
                        Api
                                .getApi1()
                                .justSaveMoldPointCheckItemConclusion(UserUtils.getKey(), item.getItemId(),
                                        StringUtils.emptyToNull(value))
                )
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int result, @Nullable Object info) {
                        if (result < 1) {
                            return;
                        }
                        // A success removes the pending entry whatever it holds now, then stores
                        // the sent text as both the conclusion id and name.
                        pendingConclusions.remove(item.getItemId());
                        item.setConclusionId(value);
                        item.setConclusionName(value);
                        activity.setResult(Activity.RESULT_OK);
                        if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                            ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                        }
                    }
                });
    }

    public boolean hasPendingFor(String itemId) {
        // Pending text counts only while the mold is scanned, because input rows cannot be edited
        // before a scan.
        return GF_SpotCheckTaskDetailActivity.isScanMold() && pendingConclusions.containsKey(itemId);
    }

    public boolean hasPendingChanges() {
        // The same scan condition applies to the whole map.
        return GF_SpotCheckTaskDetailActivity.isScanMold() && pendingConclusions.size() > 0;
    }

    /**
     * Holds the views and arguments of one radio or dialog save, so it can be re-run or undone
     * after the scan.
     */
    private class PendingAction {
        private final int kind;
        RadioGroup group;
        int buttonId;
        ImageView dotView;
        SpotCheckItemEntity entity;
        String conclusionId;
        String conclusionName;
        TextView textView;
        /**
         * Passed on as forceUnchecked when the save is retried.
         */
        boolean requirePic;

        PendingAction(int type) {
            kind = type;
        }

        void resetView() {
            // Restores the radio group and dot from the entity's saved conclusion, using the same
            // three cases as the failure path in saveRadioConclusion.
            switch (kind) {
                case ACTION_RADIO:
                    if (TextUtils.isEmpty(entity.getConclusionId())) {
                        group.clearCheck();
                        entity.setRelativeBtnId(-1);
                        dotView.setImageResource(R.drawable.gray_dot);
                    } else if (entity.isRequirePic() && !entity.isPicUploaded()) {
                        group.check(entity.getRelativeBtnId());
                        dotView.setImageResource(R.drawable.gray_dot);
                    } else {
                        group.check(entity.getRelativeBtnId());
                        dotView.setImageResource(R.drawable.green_dot);
                    }
                    break;
            }
        }

        void retry() {
            // handleScanResult calls this only when the scan flag is set, so the save methods take
            // their request path instead of parking again. The radio case reads the outer
            // pendingAction, which is this same object until handleScanResult clears it.
            switch (kind) {
                case ACTION_RADIO:
                    saveRadioConclusion(pendingAction.group,
                            pendingAction.buttonId,
                            pendingAction.dotView,
                            pendingAction.entity,
                            pendingAction.conclusionId,
                            requirePic);
                    break;
                case ACTION_TEXT:
                    saveTextConclusion(textView, dotView, entity,
                            conclusionId, conclusionName, requirePic);
                    break;
            }
        }
    }
}
