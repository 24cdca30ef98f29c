/*
 * Binds one mold's maintenance check items into a list with four row kinds: parent rows that show
 * checked and total child counts, dialog-choice rows, fixed radio-option rows, and text or number
 * input rows. Typed input is held per item id in conclusionMap. It is saved when the field loses
 * focus or in a batch built by buildSaveObservable, while choice and radio picks are saved at
 * once. Every pick first needs the mold-label scan flag kept by GF_MoldMaintenanceInfoActivity; an
 * unscanned pick is parked in a PendingSave and the scanner opens, and onScanResult then replays
 * or rolls back the pick. A successful save sets the activity result to OK and asks the activity
 * to reload its detail.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold.adapter;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mold.GF_MoldMaintenanceInfoActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.appcompat.content.res.AppCompatResources;

import screen.ScreenUtils2;

import scanner.ScanResult;

import io.reactivex.rxjava3.core.Observable;

/**
 * 保养点检结论 Adapter（多类型 BaseQuickAdapter 版）。
 */
public class MaintenanceItemListAdapter extends BaseQuickAdapter<MaintenanceItemEntity, BaseViewHolder> {

    /**
     * Host screen used to launch scans and requests and to set the result code; when it is a
     * GF_MoldMaintenanceInfoActivity it also reloads the detail after each successful save.
     */
    private final BaseOrientationActivity activity;
    private final String moldCode;
    /**
     * Typed input not yet confirmed saved, keyed by item id. An entry leaves the map when the text
     * matches the stored conclusion id again, or when a save of that exact value succeeds, so a
     * newer edit typed while a request is running survives.
     */
    private final Map<String, String> conclusionMap;
    /**
     * Values sent by the latest batch save, keyed by item id.
     */
    private final Map<String, String> sentConclusions = Collections.synchronizedMap(new HashMap<>());
    /**
     * Item id whose input last had focus or whose field was tapped to start a scan; binding and
     * reattaching rows use it to give focus back to that input.
     */
    private String focusedItemId;
    /**
     * Set by setEditable and read on every bind to choose between read-only display and editable
     * controls.
     */
    private boolean editable;
    /**
     * Kept so that setEditable(false) can remove the same observer it registered.
     */
    private Observer<GF_MoldMaintenanceInfoActivity.ScanState> conclusionChangeListener;
    /**
     * Holds one pick waiting for a scan; a newer unscanned pick replaces it, and onScanResult
     * clears it after replaying or rolling back.
     */
    private PendingSave pendingSave;

    public MaintenanceItemListAdapter(@NonNull BaseOrientationActivity activity,
                                      String moldCode,
                                      @Nullable List<MaintenanceItemEntity> data) {
        // Default layout only; onCreateDefViewHolder picks the real layout per view type.
        super(R.layout.rv_itme_mold_point_check_item_input, data);
        this.activity = activity;
        this.moldCode = moldCode;
        this.conclusionMap = new ConcurrentHashMap<>();
    }

    // 根据 conclusionType 返回布局类型
    @Override
    protected int getDefItemViewType(int position) {
        // A row with children gets type 0 before its conclusion type is checked. Otherwise type
        // "0" gives 1, type "4" gives 4, and anything else, such as "2", gives the input type 2.
        MaintenanceItemEntity entity = getData().get(position);
        if (entity.isHasChild()) {
            return 0; // parent 布局
        } else if ("0".equals(entity.getConclusionType())) {
            return 1; // choose 布局
        } else if ("4".equals(entity.getConclusionType())) {
            return 4; // choose fixed 布局
        } else {
            return 2; // input 布局
        }
    }

    // 根据 viewType 选择布局
    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 and any other unmatched type keep the input layout.
        int layoutResId = R.layout.rv_itme_mold_point_check_item_input;
        if (viewType == 0) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == 1) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == 4) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }

        BaseViewHolder holder = createBaseViewHolder(parent, layoutResId);
        ScreenUtils2.autoScale(holder.itemView);

        // Only layouts that contain et_conclusion get these listeners. They are attached once per
        // holder and read the current item from the EditText tag, which bindInputItem sets on
        // every bind.
        EditText et = holder.getView(R.id.et_conclusion);
        if (et != null) {
            et.setOnFocusChangeListener((v, hasFocus) -> {
                onConclusionFocusChanged(et, v, hasFocus);
            });

            ImageView dotView = holder.getView(R.id.iv_dot);

            et.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // A null tag means the holder is not bound or was recycled (onViewRecycled
                    // clears it), so the edit is ignored.
                    MaintenanceItemEntity entity = (MaintenanceItemEntity) et.getTag();
                    if (entity == null) {
                        return;
                    }
                    String text = s.toString();
                    if (dotView != null) {
                        // The dot turns green only when the text is non-empty and no required
                        // picture is missing.
                        if (TextUtils.isEmpty(text) || isPicMissing(entity.isRequirePic(), entity.isPics())) {
                            dotView.setImageResource(R.drawable.gray_dot);
                        } else {
                            dotView.setImageResource(R.drawable.green_dot);
                        }
                    }
                    entity.setConclusionName(text);
                    // Text the helper finds equal to the stored conclusion id drops the entry, so
                    // retyping the saved value removes the unsaved mark; any other text is
                    // recorded as unsaved under the item id.
                    if (!StringUtils.equalsWithEmptyResult(text, entity.getConclusionId(), true)) {
                        conclusionMap.put(entity.getItemId(), text);
                    } else {
                        conclusionMap.remove(entity.getItemId());
                    }
                }
            });
        }
        return holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, MaintenanceItemEntity entity) {
        int itemViewType = holder.getItemViewType();

        // 必填项标记
        if (editable && (entity.isMustInput() || entity.isRequirePic())) {
            SpannedText.EasySpanBuilder.create()
                    .append(entity.getCheckContent())
                    .append("*")
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .applyTo(holder.getView(R.id.tv_title));
        } else {
            holder.setText(R.id.tv_title, entity.getCheckContent());
        }

        // Parent rows stop here and have no dot or conclusion controls.
        if (itemViewType == 0) {
            // 父项：显示已检/总数
            holder.setText(R.id.tv_current, entity.getCheckedChildQty())
                    .setText(R.id.tv_total, entity.getAllChildQty());
            return;
        }

        // 非父项：初始化指示点
        ImageView dotView = holder.getView(R.id.iv_dot);
        // Gray when neither id nor name is set, or when a picture is required but missing. For
        // example, a saved "OK" with requirePic true and no pictures still shows gray.
        if ((TextUtils.isEmpty(entity.getConclusionId()) && TextUtils.isEmpty(entity.getConclusionName()))
                || isPicMissing(entity.isRequirePic(), entity.isPics())) {
            dotView.setImageResource(R.drawable.gray_dot);
        } else {
            dotView.setImageResource(R.drawable.green_dot);
        }

        if (itemViewType == 4) {
            // 单选项
            holder.getView(R.id.rl_conclusion).setClickable(editable);
            RadioGroup radioGroup = holder.getView(R.id.radioGroup);
            TextView textView = holder.getView(R.id.tv_conclusion);
            // Editable rows show the radio buttons; read-only rows show only the stored conclusion
            // name as text.
            if (editable) {
                textView.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                bindRadioItem(getContext(), radioGroup, dotView, entity);
            } else {
                textView.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                textView.setText(entity.getConclusionName());
            }
            return;
        }

        if (itemViewType == 1) {
            // 选择项
            holder.setText(R.id.tv_conclusion, entity.getConclusionName());
            LinearLayout llConclusion = holder.getView(R.id.ll_conclusion);
            TextView tvConclusion = holder.getView(R.id.tv_conclusion);
            ImageView ivArrow = holder.getView(R.id.iv_conclusion);
            if (editable) {
                tvConclusion.setHint(getContext().getString(R.string.please_choose));
                ivArrow.setVisibility(View.VISIBLE);
                // A tap first flushes unsaved typed input and then opens the option dialog.
                llConclusion.setOnClickListener(v -> onChooseClick(holder, dotView, entity, v));
            } else {
                tvConclusion.setHint("");
                ivArrow.setVisibility(View.GONE);
                llConclusion.setClickable(false);
            }
        } else {
            // 输入项（text / number）
            bindInputItem(holder, entity);
        }
    }

    /**
     * 记录待聚焦的项，并扫码验证模具
     */
    private void startScan(MaintenanceItemEntity entity, View conclusionLayout) {
        // Stored so that, once a scan sets the flag and rows rebind, this row's input requests
        // focus.
        focusedItemId = entity.getItemId();
        // No PendingSave is created here, so a successful scan only sets the flag and unlocks the
        // inputs.
        ScanNavigator.scanMoldLabel(activity, this::onScanResult);
    }

    private void bindInputItem(BaseViewHolder helper, MaintenanceItemEntity entity) {
        helper.setText(R.id.tv_unit, entity.getConclusionUnit());

        FrameLayout flConclusion = helper.getView(R.id.fl_conclusion);
        ExtendEditText etConclusion = helper.getView(R.id.et_conclusion);
        // The tag is set before the text because holders are reused across items; the watcher and
        // focus listener then credit any event to this row's item.
        etConclusion.setTag(entity);
        TextView tvUnit = helper.getView(R.id.tv_unit);

        String originalConclusion = entity.getConclusionName();
        // An unsaved value in conclusionMap takes precedence over the entity's stored name, so
        // typed text survives scrolling and rebinding.
        etConclusion.setTextNoListen(conclusionMap.containsKey(entity.getItemId())
                ? conclusionMap.get(entity.getItemId()) : originalConclusion);

        // Read-only rows return before any click or focus handling is set up.
        if (!editable) {
            etConclusion.setEnabled(false);
            etConclusion.setHint("");
            tvUnit.setClickable(false);
            flConclusion.setEnabled(false);
            return;
        }

        // Before a scan the input is disabled and the wrapping frame catches the tap to launch the
        // scan; after the scan the frame steps aside and the input takes the touch.
        if (!GF_MoldMaintenanceInfoActivity.isScanned()) {
            // 未扫码：点击触发扫码验证
            flConclusion.setOnClickListener(v -> startScan(entity, v));
            flConclusion.setEnabled(true);
            etConclusion.setEnabled(false);
            tvUnit.setClickable(false);
        } else {
            // 已扫码：可编辑状态
            flConclusion.setOnClickListener(null);
            flConclusion.setEnabled(false);
            etConclusion.setEnabled(true);
            tvUnit.setClickable(true);
            // Restores focus to the row that started the scan or last had focus.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, entity.getItemId(), false)) {
                etConclusion.requestFocus();
            }
        }

        // Types "2" and "3" get a decimal number keyboard; every other type gets plain text input.
        if ("2".equals(entity.getConclusionType()) || "3".equals(entity.getConclusionType())) {
            etConclusion.setHint(getContext().getString(R.string.please_input_number_hint));
            etConclusion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            etConclusion.setHint(getContext().getString(R.string.please_input));
            etConclusion.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    private void bindRadioItem(Context context, RadioGroup radioGroup, ImageView ivDot,
                               MaintenanceItemEntity entity) {
        // Both the group and the entity's button id are reset, then recomputed below from the
        // entity's conclusion id.
        radioGroup.clearCheck();
        entity.setRelativeBtnId(-1);
        List<MaintenanceItemEntity.OptListConclusionEntity> options = entity.getOptListConclusion();
        int size = options == null ? 0 : options.size();

        // With no options the group is hidden but still takes up its layout space.
        if (size == 0) {
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }

        // When the count matches, the existing buttons are reused: their tag, text and listener
        // are rebound and their ids stay as created. The checked button is found by matching the
        // option's conclusion id, not by position.
        if (radioGroup.getChildCount() == size) {
            Integer checkedId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                MaintenanceItemEntity.OptListConclusionEntity option = options.get(i);
                rb.setTag(option.getConclusionId());
                rb.setText(option.getConclusionName());
                rb.setOnClickListener(v -> onSingleRadioClick(entity, radioGroup, ivDot, v));
                if (entity.getConclusionId() != null
                        && entity.getConclusionId().equals(option.getConclusionId())) {
                    checkedId = rb.getId();
                }
            }
            if (checkedId != null) {
                entity.setRelativeBtnId(checkedId);
                radioGroup.check(checkedId);
            }
        } else {
            // Otherwise the buttons are rebuilt with ids of 100 plus the index, so three options
            // get 100, 101 and 102. Their sizes go through the ScreenUtils2 scale helpers.
            radioGroup.removeAllViews();
            int hPadding = ScreenUtils2.scaleSize(20);
            float fontSize = ScreenUtils2.scaleTextSize(31f);
            int height = ScreenUtils2.scaleSize(65);
            int hMargin = ScreenUtils2.scaleSize(39);
            int minWidth = ScreenUtils2.scaleSize(130);

            Integer checkedId = null;
            for (int i = 0; i < options.size(); i++) {
                MaintenanceItemEntity.OptListConclusionEntity option = options.get(i);
                RadioButton radioButton = new RadioButton(context);
                // Ids must be unique within the group so that radioGroup.check and
                // getRelativeBtnId refer to one button.
                radioButton.setId(i + 100);
                radioButton.setTag(option.getConclusionId());
                radioButton.setText(option.getConclusionName());
                radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                radioButton.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                // Without the radio circle, the selector background and text color show the
                // checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                radioButton.setPadding(hPadding, 0, hPadding, 0);
                radioButton.setMinimumWidth(minWidth);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT, height);
                radioButton.setLayoutParams(params);
                // The margins are set on the same params object the button already holds, so they
                // apply when the group lays it out.
                params.leftMargin = hMargin;
                params.setMarginStart(hMargin);
                radioGroup.addView(radioButton);
                radioButton.setOnClickListener(v -> onChildRadioClick(entity, radioGroup, ivDot, v));
                if (entity.getConclusionId() != null
                        && entity.getConclusionId().equals(option.getConclusionId())) {
                    checkedId = radioButton.getId();
                }
            }
            // If no option matches the stored conclusion id, no button is checked and the button
            // id stays -1.
            if (checkedId != null) {
                entity.setRelativeBtnId(checkedId);
                radioGroup.check(checkedId);
            }
        }
    }

    // ─────────────────────────────────────────────
    // 点击处理
    // ─────────────────────────────────────────────

    private void onSingleRadioClick(MaintenanceItemEntity entity, RadioGroup radioGroup,
                                    ImageView ivDot, View v) {
        // Unsaved typed input is flushed first. The tag holds the option's conclusion id, and
        // tapping the already-saved option sends null to clear it, unless the item is mandatory;
        // in that case the tap is ignored and the option stays checked.
        autoSaveAll();
        String conclusionId = (String) v.getTag();
        boolean deselect = conclusionId != null && conclusionId.equals(entity.getConclusionId());
        if (deselect && entity.isMustInput()) {
            return;
        }
        saveRadioConclusion(radioGroup, v.getId(), ivDot, entity, deselect ? null : conclusionId);
    }

    private void onChildRadioClick(MaintenanceItemEntity entity, RadioGroup radioGroup,
                                   ImageView ivDot, View v) {
        // Same rules as onSingleRadioClick, for the buttons made by the rebuild branch of
        // bindRadioItem.
        autoSaveAll();
        String conclusionId = (String) v.getTag();
        boolean deselect = conclusionId != null && conclusionId.equals(entity.getConclusionId());
        if (deselect && entity.isMustInput()) {
            return;
        }
        saveRadioConclusion(radioGroup, v.getId(), ivDot, entity, deselect ? null : conclusionId);
    }

    private void onChooseClick(BaseViewHolder holder, ImageView ivDot,
                               MaintenanceItemEntity entity, View view) {
        autoSaveAll();
        TextView tvConclusion = holder.getView(R.id.tv_conclusion);
        showConclusionDialog(tvConclusion, ivDot, entity);
    }

    private void showConclusionDialog(TextView textView, ImageView ivDot,
                                      MaintenanceItemEntity entity) {
        List<MaintenanceItemEntity.OptListConclusionEntity> options = entity.getOptListConclusion();
        // When there are no options, no dialog opens.
        if (options != null && options.size() > 0) {
            DialogUtils.showListDialogAuto(textView.getContext(), options,
                    (index, option) ->
                            onConclusionSelected(textView, ivDot, entity, index, option));
        }
    }

    private void onConclusionSelected(TextView textView, ImageView ivDot,
                                      MaintenanceItemEntity entity, int index,
                                      MaintenanceItemEntity.OptListConclusionEntity option) {
        // The picked option's id and display name are saved together.
        saveTextConclusion(textView, ivDot, entity, option.getConclusionId(), option.getConclusionName());
    }

    // ─────────────────────────────────────────────
    // 扫码结果处理
    // ─────────────────────────────────────────────

    private void onScanResult(ScanResult result) {
        // On cancel a parked radio pick is rolled back. A parked dialog choice is simply dropped,
        // because restoreRadioState acts only in mode 0.
        if (result.isCanceled()) {
            if (pendingSave != null) {
                pendingSave.restoreRadioState();
                pendingSave = null;
            }
            return;
        }
        // The content must parse to a mold id; an empty result means the code is not a mold label.
        String moldId = QrCodeParser.parseMoldId(result.getContent());
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(
                    ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
            if (pendingSave != null) {
                pendingSave.restoreRadioState();
                pendingSave = null;
            }
            return;
        }
        // Only a match with the activity's protected mold id sets the scan flag; a mismatch leaves
        // the flag as it was.
        if (StringUtils.equalsWithEmptyResult(GF_MoldMaintenanceInfoActivity.getProtectMoldId(),
                moldId, false)) {
            GF_MoldMaintenanceInfoActivity.setScanned(true);
            ToastUtils.showNormalToast(
                    ResourceUtils.getString(R.string.qrcode_check_success_hint));
        } else {
            ToastUtils.showNormalToast(
                    ResourceUtils.getString(R.string.qrcode_non_conformance_mold_hint));
        }
        // The parked pick is replayed only if the flag is now set. pendingSave must stay assigned
        // until retrySave returns, because its mode 0 branch reads the fields through the outer
        // pendingSave field.
        if (pendingSave != null) {
            if (GF_MoldMaintenanceInfoActivity.isScanned()) {
                pendingSave.retrySave();
            } else {
                pendingSave.restoreRadioState();
            }
            pendingSave = null;
        }
    }

    // 等待扫码验证后再保存的结论
    private class PendingSave {
        /**
         * Mode 0 is a radio pick (radioGroup, buttonId); mode 1 is a dialog choice
         * (conclusionView, conclusionName). Both use dotView, entity and conclusionId.
         */
        private final int mode;
        RadioGroup radioGroup;
        int buttonId;
        ImageView dotView;
        MaintenanceItemEntity entity;
        String conclusionId;
        String conclusionName;
        TextView conclusionView;

        PendingSave(int mode) {
            this.mode = mode;
        }

        /**
         * Puts the group back to the entity's last saved pick, since the tapped button already
         * looks checked even though nothing was stored.
         */
        void restoreRadioState() {
            if (mode != 0) return;
            if (TextUtils.isEmpty(entity.getConclusionId())) {
                radioGroup.clearCheck();
                entity.setRelativeBtnId(-1);
                dotView.setImageResource(R.drawable.gray_dot);
            } else {
                radioGroup.check(entity.getRelativeBtnId());
                if (isPicMissing(entity.isRequirePic(), entity.isPics())) {
                    dotView.setImageResource(R.drawable.gray_dot);
                } else {
                    dotView.setImageResource(R.drawable.green_dot);
                }
            }
        }

        /**
         * Called only after the scan flag is set, so the save methods go straight to the request
         * instead of parking the pick again.
         */
        void retrySave() {
            if (mode == 0) {
                // 直接调用保存方法（扫码验证已通过，不再弹出第二次扫码）
                saveRadioConclusion(pendingSave.radioGroup, pendingSave.buttonId,
                        pendingSave.dotView, pendingSave.entity, pendingSave.conclusionId);
            } else if (mode == 1) {
                saveTextConclusion(conclusionView, dotView, entity, conclusionId, conclusionName);
            }
        }
    }

    // ─────────────────────────────────────────────
    // 保存方法
    // ─────────────────────────────────────────────

    private boolean isPicMissing(boolean requirePic, boolean hasPic) {
        // True only when a picture is required and none is attached.
        boolean required = requirePic;
        return required && !hasPic;
    }

    private void saveTextConclusion(final TextView conclusionView, final ImageView dotView,
                                    final MaintenanceItemEntity entity,
                                    final String conclusionId, final String conclusionName) {
        // 未扫码：保存状态后弹出扫码
        if (!GF_MoldMaintenanceInfoActivity.isScanned()) {
            PendingSave ps = new PendingSave(1);
            pendingSave = ps;
            ps.conclusionView = conclusionView;
            ps.dotView = dotView;
            ps.entity = entity;
            ps.conclusionId = conclusionId;
            ps.conclusionName = conclusionName;
            ScanNavigator.scanMoldLabel(activity, this::onScanResult);
            return;
        }
        // 已扫码，直接保存
        Requester.request(Api.getApi1().justSaveMoldProtectItemConclusion(
                        UserUtils.getKey(),
                        entity.getItemId(),
                        conclusionId))
                .subscribe(new ResponseObserver<Object>(activity,
                        activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object object) {
                        // On failure the entity and the view keep their old values.
                        if (resultCode < 1) {
                            return;
                        }
                        // On success the entity, the activity result, the shown name and the dot
                        // are updated, and then the activity reloads its detail.
                        entity.setConclusionId(conclusionId);
                        entity.setConclusionName(conclusionName);
                        activity.setResult(Activity.RESULT_OK);
                        conclusionView.setText(conclusionName);
                        if (TextUtils.isEmpty(conclusionId) || isPicMissing(entity.isRequirePic(), entity.isPics())) {
                            dotView.setImageResource(R.drawable.gray_dot);
                        } else {
                            dotView.setImageResource(R.drawable.green_dot);
                        }
                        if (activity instanceof GF_MoldMaintenanceInfoActivity) {
                            ((GF_MoldMaintenanceInfoActivity) activity).loadMaintenanceDetail(false);
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    private void saveRadioConclusion(final RadioGroup radioGroup, final int buttonId,
                                     final ImageView dotView, final MaintenanceItemEntity entity,
                                     final String conclusionId) {
        // 未扫码：保存状态后弹出扫码
        if (!GF_MoldMaintenanceInfoActivity.isScanned()) {
            PendingSave ps = new PendingSave(0);
            pendingSave = ps;
            ps.radioGroup = radioGroup;
            ps.buttonId = buttonId;
            ps.dotView = dotView;
            ps.entity = entity;
            ps.conclusionId = conclusionId;
            ScanNavigator.scanMoldLabel(activity, this::onScanResult);
            return;
        }
        // 已扫码，直接保存
        Requester.request(Api.getApi1().justSaveMoldProtectItemConclusion(
                        UserUtils.getKey(),
                        entity.getItemId(),
                        conclusionId))
                .subscribe(new ResponseObserver<Object>(activity,
                        activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object object) {
                        // The tapped button is already checked on screen, so a failed save puts
                        // the group back to the entity's stored pick.
                        if (resultCode < 1) {
                            if (TextUtils.isEmpty(entity.getConclusionId())) {
                                radioGroup.clearCheck();
                                entity.setRelativeBtnId(-1);
                                dotView.setImageResource(R.drawable.gray_dot);
                            } else {
                                radioGroup.check(entity.getRelativeBtnId());
                                if (isPicMissing(entity.isRequirePic(), entity.isPics())) {
                                    dotView.setImageResource(R.drawable.gray_dot);
                                } else {
                                    dotView.setImageResource(R.drawable.green_dot);
                                }
                            }
                            return;
                        }
                        // An empty id means the option was deselected, so the group and the entity
                        // are cleared.
                        if (TextUtils.isEmpty(conclusionId)) {
                            radioGroup.clearCheck();
                            entity.setConclusionId(null);
                            entity.setRelativeBtnId(-1);
                            dotView.setImageResource(R.drawable.gray_dot);
                        } else {
                            entity.setConclusionId(conclusionId);
                            // Stored so that later rollbacks can check this button again.
                            entity.setRelativeBtnId(buttonId);
                            if (isPicMissing(entity.isRequirePic(), entity.isPics())) {
                                dotView.setImageResource(R.drawable.gray_dot);
                            } else {
                                dotView.setImageResource(R.drawable.green_dot);
                            }
                        }
                        activity.setResult(Activity.RESULT_OK);
                        if (activity instanceof GF_MoldMaintenanceInfoActivity) {
                            ((GF_MoldMaintenanceInfoActivity) activity).loadMaintenanceDetail(false);
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    // 输入框获得焦点时记录所在项，失去焦点时保存改动的结论
    private void onConclusionFocusChanged(EditText et, View v, boolean hasFocus) {
        // A null tag means a recycled or unbound holder, so the event is ignored.
        MaintenanceItemEntity entity = (MaintenanceItemEntity) et.getTag();
        if (entity == null) {
            return;
        }
        if (hasFocus) {
            focusedItemId = entity.getItemId();
        } else {
            // Cleared only when it still names this item, so a record made by another row is kept.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, entity.getItemId(), false)) {
                focusedItemId = null;
            }
            // The trimmed text replaces the untrimmed value the watcher stored for this item.
            String text = et.getText().toString().trim();
            if (!StringUtils.equalsWithEmptyResult(text, entity.getConclusionId(), true)) {
                conclusionMap.put(entity.getItemId(), text);
                saveConclusion(entity, text);
            }
        }
    }

    private void saveConclusion(MaintenanceItemEntity entity, String conclusionId) {
        // Empty text is sent as null through emptyToNull, which clears the item's conclusion.
        Requester.request(Api.getApi1().justSaveMoldProtectItemConclusion(
                        UserUtils.getKey(),
                        entity.getItemId(),
                        StringUtils.emptyToNull(conclusionId)))
                .subscribe(new ResponseObserver<Object>(activity,
                        activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int resultCode, @Nullable Object object) {
                        if (resultCode < 1) {
                            return;
                        }
                        // The two-argument remove deletes the entry only if it still holds the
                        // value sent. For example, if "12" was sent and the user typed "125"
                        // meanwhile, the entry stays for a later save.
                        conclusionMap.remove(entity.getItemId(), conclusionId);
                        entity.setConclusionId(conclusionId);
                        // Input rows keep the typed text as both conclusion id and name.
                        entity.setConclusionName(conclusionId);
                        activity.setResult(Activity.RESULT_OK);
                        if (activity instanceof GF_MoldMaintenanceInfoActivity) {
                            ((GF_MoldMaintenanceInfoActivity) activity).loadMaintenanceDetail(false);
                        }
                    }
                });
    }

    private void refreshOnChange(GF_MoldMaintenanceInfoActivity.ScanState scanState) {
        // The scan state passed in is ignored; a full rebind lets input rows switch between locked
        // and editable according to the flag.
        notifyDataSetChanged();
    }

    public boolean hasUnsavedChanges() {
        // Typed entries count only once the scan flag is set.
        return GF_MoldMaintenanceInfoActivity.isScanned() && conclusionMap.size() > 0;
    }

    public boolean isItemModified(String itemId) {
        return GF_MoldMaintenanceInfoActivity.isScanned() && conclusionMap.containsKey(itemId);
    }

    // 合并所有未保存输入的保存请求
    public Observable<Response<Object>> buildSaveObservable() {
        // One request per unsaved entry. The map keys are item ids, so the loop variable named
        // conclusionId holds an item id.
        List<Observable<Response>> observables = new ArrayList<>();
        String tenantKey = UserUtils.getKey();
        // The keys are copied first; zip returns results in this order, and mergeSaveResults pairs
        // them with this list by index.
        final List<String> conclusionIds = new ArrayList<>(conclusionMap.keySet());
        final List<MaintenanceItemEntity> entityList = getData();
        for (String conclusionId : conclusionIds) {
            final String sent = conclusionMap.get(conclusionId);
            // The exact value sent is recorded, so success handling compares against it rather
            // than whatever the map holds later.
            sentConclusions.put(conclusionId, sent);
            observables.add(
                    Api.getApi1().justSaveMoldProtectItemConclusion(tenantKey, conclusionId, sent)
                            .map(r -> updateItemConclusion(conclusionId, entityList, r))
            );
        }
        // zip emits once after every request has emitted, and an error in any request fails the
        // whole batch. With no entries there are no sources, and it completes without emitting.
        return Observable.zip(observables, results -> mergeSaveResults(conclusionIds, results));
    }

    // 保存尚未提交的输入结论
    public void autoSaveAll() {
        // Nothing unsaved means no request is made.
        if (conclusionMap.size() == 0) {
            return;
        }
        // The observer only logs the outcome; failed items stay in conclusionMap for the next
        // save.
        saveAll(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int dataState, @Nullable Object object) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果："
                        + (dataState < 1 ? "false" : "success"));
            }
        });
    }

    public void saveAll(ResponseObserver<Object> saveResultCallback) {
        // The caller's observer receives the merged response, whose code is "1" only when every
        // item saved.
        Requester.request(buildSaveObservable()).subscribe(saveResultCallback);
    }

    // 设置是否可编辑，可编辑时监听扫码状态变化
    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            conclusionChangeListener = this::refreshOnChange;
            // The observer is tied to the activity's lifecycle, so it stops when the activity is
            // destroyed.
            GF_MoldMaintenanceInfoActivity.getStateLiveData().observe(activity, conclusionChangeListener);
        } else if (conclusionChangeListener != null) {
            GF_MoldMaintenanceInfoActivity.getStateLiveData().removeObserver(conclusionChangeListener);
        }
        // Rebinding redraws the asterisks and switches each row's controls for the new mode.
        notifyDataSetChanged();
    }

    // 回收时清除输入框的 tag
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Only input rows hold the tag; clearing it makes the shared listeners ignore events until
        // the holder is bound again.
        if (holder.getItemViewType() == 2) {
            EditText et = holder.getView(R.id.et_conclusion);
            if (et != null) {
                et.setTag(null);
            }
        }
    }

    // 重新挂载时恢复输入框焦点
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == 2) {
            EditText et = holder.getView(R.id.et_conclusion);
            if (et != null) {
                // Header rows shift adapter positions, so the header count is subtracted and the
                // result is range-checked before indexing getData().
                int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (position >= 0 && position < getData().size()) {
                    MaintenanceItemEntity entity = getData().get(position);
                    if (StringUtils.equalsWithEmptyResult(focusedItemId, entity.getItemId(), false)) {
                        et.requestFocus();
                    }
                }
            }
        }
    }

    // 保存成功后更新对应项的结论
    private Response updateItemConclusion(String conclusionId, List<MaintenanceItemEntity> dataList, Response r) throws Throwable {
        // An invalid response is passed through untouched, and the entity keeps its old
        // conclusion.
        if (!r.isValid()) {
            return r;
        }
        // The matching entity takes the value that was sent as both id and name. Item ids are
        // unique, so the loop stops at the first match.
        String newValue = sentConclusions.get(conclusionId);
        for (MaintenanceItemEntity entity : dataList) {
            if (conclusionId.equals(entity.getItemId())) {
                entity.setConclusionId(newValue);
                entity.setConclusionName(newValue);
                break;
            }
        }
        return r;
    }

    private Response mergeSaveResults(List<String> conclusionIds, Object[] results) throws Throwable {
        Response merged = new Response();
        // No results, or a count that differs from the ids, counts the whole batch as failed and
        // removes nothing.
        if (results.length == 0 || results.length != conclusionIds.size()) {
            merged.setCode("0");
            return merged;
        }
        List<String> successIds = new ArrayList<>();
        boolean allSuccess = true;
        for (int i = 0; i < results.length; i++) {
            Object obj = results[i];
            // Only code "1" counts as success. Each successful item leaves the map unless edited
            // again meanwhile, and failed ones stay for the next save.
            if (obj instanceof Response && "1".equals(((Response) obj).getCode())) {
                successIds.add(conclusionIds.get(i));
            } else {
                allSuccess = false;
            }
        }
        // For example, with three items whose codes are "1", "0" and "1", the first and third
        // leave the map if not edited again, the second stays, and the merged code is "0".
        for (String id : successIds) {
            conclusionMap.remove(id, sentConclusions.get(id));
        }
        merged.setCode(allSuccess ? "1" : "0");
        return merged;
    }
}
