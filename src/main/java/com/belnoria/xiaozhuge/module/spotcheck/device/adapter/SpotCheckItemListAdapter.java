/*
 * Binds the spot-check items of one device task, with one row layout per item kind: a parent with
 * child counts, a dialog chooser, a row of radio buttons, or a free-text input. Dialog and radio
 * choices are sent to the server as soon as they are made, once the device is confirmed. Typed
 * text waits in pendingConclusions until the field loses focus, another option is tapped, or
 * buildSaveAllRequest is run. A save made before the device code is scanned is held in a
 * PendingAction while the scanner opens, and onScanned then retries or undoes it. The scan flag
 * and current device id are static state on the detail activity, whose state LiveData triggers a
 * full rebind while editing.
 */
package com.belnoria.xiaozhuge.module.spotcheck.device.adapter;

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

import com.chad.library.adapter.base.RvQuickAdapter;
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
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.SpotCheckItemEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.spotcheck.device.GF_SpotCheckTaskDetailActivity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import io.reactivex.rxjava3.core.Observable;

import app.span.SpannedText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.appcompat.content.res.AppCompatResources;

import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * Rows are bound from getData, and holders, listeners and RadioButtons are reused across items, so
 * each bind resets any state a previous item left behind.
 */
public class SpotCheckItemListAdapter extends RvQuickAdapter<SpotCheckItemEntity, BaseViewHolder> {
    /**
     * Maps an item id to text typed into an input row that the server has not yet confirmed. The
     * text watcher or a focus loss adds an entry. It is removed when the text matches the saved id
     * again or a save succeeds, and bindInputItem shows it in preference to the item's own value.
     */
    private final Map<String, String> pendingConclusions;

    /**
     * Hosts the scanner, the request observers and setResult. When it is the detail activity,
     * loadDetail is also called after each successful save.
     */
    private final BaseOrientationActivity activity;
    /**
     * Set only through setEditMode and read during binding, so a change shows only with the rebind
     * that setEditMode triggers.
     */
    private boolean editable;
    /**
     * Kept so the same observer instance can be removed from the detail activity's LiveData when
     * editing is switched off.
     */
    private Observer<GF_SpotCheckTaskDetailActivity.ScanState> scanListener;
    /**
     * Holds at most one save that is waiting for a device scan. A newer unscanned save replaces
     * it, and onScanned clears it after retrying or restoring.
     */
    private PendingAction pendingAction;
    /**
     * Item id of the focused input row. It is stored by item rather than by view, so focus can be
     * restored after notifyDataSetChanged or when a recycled row is reattached.
     */
    private String focusedItemId;

    public SpotCheckItemListAdapter(@NonNull BaseOrientationActivity activity, @Nullable List<SpotCheckItemEntity> data) {
        super(R.layout.rv_itme_mold_point_check_item_input, data);
        this.activity = activity;
        pendingConclusions = new ConcurrentHashMap<>();
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Maps each item to a view type: a parent item gives 0, conclusion type "0" gives 1
        // (dialog chooser), "4" gives 4 (radio buttons), and any other type, such as "2", gives 2
        // (text input). The hasChild check comes first, so a parent is never shown as an input
        // even if its conclusion type is set.
        SpotCheckItemEntity item = getData().get(position);
        if (item.getHasChild()) {
            return 0;
        }
        if ("0".equals(item.getConclusionType())) {
            return 1;
        } else if ("4".equals(item.getConclusionType())) {
            return 4;
        }
        return 2;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2 keeps the adapter's default input layout, and each of the other three types
        // swaps in its own layout.
        int layoutResId = getLayoutResId();
        if (viewType == 0) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == 1) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == 4) {
            layoutResId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }
        BaseViewHolder holder = createBaseViewHolder(parent, layoutResId);
        ScreenUtils2.scaleView(holder.itemView);

        // Only layouts with an input get these listeners, and they are added once per holder, not
        // once per bind. Each listener reads the current item from the view tag that bindInputItem
        // sets, so it follows whichever item the holder shows.
        EditText etConclusion = holder.getView(R.id.et_conclusion);
        if (etConclusion != null) {
            etConclusion.setOnFocusChangeListener((v, hasFocus) -> onConclusionFocusChanged(etConclusion, v, hasFocus));
            ImageView ivDot = holder.getView(R.id.iv_dot);
            // 设置输入框输入改变时的监听
            etConclusion.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    SpotCheckItemEntity item = (SpotCheckItemEntity) etConclusion.getTag();
                    // A null tag means the holder was recycled or not yet bound, so the edit must
                    // not be applied to any item.
                    if (item == null) {
                        return;
                    }
                    String conclusion = s.toString();
                    // 设置小圆点的颜色
                    if (ivDot != null) {
                        // Green only when there is text and no required picture is still missing.
                        // An empty field or a missing picture keeps the dot gray.
                        if (TextUtils.isEmpty(conclusion)) {
                            ivDot.setImageResource(R.drawable.gray_dot);
                        } else if (item.isRequirePic() && !item.isPicUploaded()) {
                            ivDot.setImageResource(R.drawable.gray_dot);
                        } else {
                            ivDot.setImageResource(R.drawable.green_dot);
                        }
                    }
                    //先将新结论更新到实体里面，保存不向服务器发送请求
                    if (!StringUtils.equalsWithEmptyResult(conclusion, item.getConclusionId(), true)) {
                        // Text that differs from the saved id updates the item's name locally and
                        // is queued. Typing back to the saved value drops the queued entry, so
                        // hasPendingEdit turns false again.
                        item.setConclusionName(conclusion);
                        pendingConclusions.put(item.getItemId(), conclusion);
                    } else {
                        item.setConclusionName(item.getConclusionId());
                        pendingConclusions.remove(item.getItemId());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(@NonNull BaseViewHolder helper, final SpotCheckItemEntity item) {
        int viewType = helper.getItemViewType();
        // The red asterisk marks items that need an answer or a picture, and it is shown only
        // while editing.
        if (editable && (item.isMustInput() || item.isRequirePic())) {
            SpannedText.EasySpanBuilder.create()
                    .append(item.getCheckContent())
                    .append("*")
                    .setTextColor(ResourceUtils.getColor(R.color.text_color_red))
                    .applyTo(helper.getView(R.id.tv_title));
        } else {
            helper.setText(R.id.tv_title, item.getCheckContent());
        }
        // 对不同的项目做不同的处理
        if (viewType == 0) {
            // Parent rows show the checked and total child counts, and all three labels turn red
            // together when the item is flagged as an error.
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
            final ImageView ivDot = helper.getView(R.id.iv_dot);
            // The dot is green when a conclusion id or name exists and no required picture is
            // missing, otherwise gray. For example, an answered item with requirePic true and
            // picUploaded false stays gray.
            if (!TextUtils.isEmpty(item.getConclusionId()) || !TextUtils.isEmpty(item.getConclusionName())) {
                if (item.isRequirePic() && !item.isPicUploaded()) {
                    ivDot.setImageResource(R.drawable.gray_dot);
                } else {
                    ivDot.setImageResource(R.drawable.green_dot);
                }
            } else {
                ivDot.setImageResource(R.drawable.gray_dot);
            }
            if (viewType == 4) {
                RelativeLayout rlConclusion = helper.getView(R.id.rl_conclusion);
                // While editing, the buttons take input. When read-only, the plain conclusion text
                // replaces the group.
                rlConclusion.setClickable(editable);
                final RadioGroup radioGroup = helper.getView(R.id.radioGroup);
                final TextView tvConclusion = helper.getView(R.id.tv_conclusion);
                if (editable) {
                    tvConclusion.setVisibility(View.GONE);
                    radioGroup.setVisibility(View.VISIBLE);
                    bindRadioOptions(getContext(), radioGroup, ivDot, item);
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
            } else if (viewType == 1) {
                helper.setText(R.id.tv_conclusion, item.getConclusionName());
                final LinearLayout llConclusion = helper.getView(R.id.ll_conclusion);
                final TextView tvConclusion = helper.getView(R.id.tv_conclusion);
                final ImageView ivConclusion = helper.getView(R.id.iv_conclusion);
                if (editable) {
                    tvConclusion.setHint(getContext().getString(R.string.please_choose));
                    ivConclusion.setVisibility(View.VISIBLE);
                    llConclusion.setOnClickListener(v -> onConclusionClicked(helper, ivDot, item, v));
                } else {
                    tvConclusion.setHint("");
                    ivConclusion.setVisibility(View.GONE);
                    // A click listener left from an earlier editable bind is not removed here, but
                    // the view is made unclickable, so tapping no longer opens the dialog.
                    llConclusion.setClickable(false);
                    if (item.isError()) {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    } else {
                        tvConclusion.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
                    }
                }
            } else {
                bindInputItem(helper, item);
            }
        }
    }

    /**
     * 输入框焦点改变时，失去焦点则保存输入结果
     *
     * @param etConclusion 结论输入框
     * @param v 焦点改变的view
     * @param hasFocus 是否聚焦
     */
    private void onConclusionFocusChanged(EditText etConclusion, View v, boolean hasFocus) {
        // Gaining focus records the item so focus can be restored after a rebind. Losing focus
        // clears that record only if it still points to this item, since another row may already
        // have taken focus.
        SpotCheckItemEntity item = (SpotCheckItemEntity) etConclusion.getTag();
        if (item == null) {
            return;
        }

        if (hasFocus) {
            // 记录当前输入框的id
            focusedItemId = item.getItemId();
        } else {
            // 失去焦点时，如果记录的是当前项则清除记录
            if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
                focusedItemId = null;
            }

            // The trimmed text is compared with the saved id and, when it differs, is queued and
            // saved at once. On success, saveInputConclusion removes the entry. The watcher queues
            // untrimmed text, so this put replaces it with the trimmed value.
            String newConclusion = etConclusion.getText().toString().trim();
            if (!StringUtils.equalsWithEmptyResult(newConclusion, item.getConclusionId(), true)) {
                pendingConclusions.put(item.getItemId(), newConclusion);
                saveInputConclusion(item, newConclusion);
            }
        }
    }

    /**
     * 详情页状态变化时刷新列表
     */
    private void onSpotCheckEvent(GF_SpotCheckTaskDetailActivity.ScanState event) {
        // Rebinds every row, so input rows switch between scan-to-unlock and editable when the
        // detail activity reports a new scan state.
        notifyDataSetChanged();
    }

    /**
     * 当点击检查结论选项时候，弹出对话框
     */
    private void onConclusionClicked(BaseViewHolder helper, final ImageView ivDot, final SpotCheckItemEntity item, View v) {
        // 先保存未保存的输入结论
        saveUnsavedConclusions();
        final TextView tvConclusion = helper.getView(R.id.tv_conclusion);
        showConclusionOptions(tvConclusion, ivDot, item);
    }

    /**
     * 设备未校验时点击输入区域，扫码校验设备
     */
    private void startScanForItem(SpotCheckItemEntity item, View v) {
        // 记录当前焦点 item
        focusedItemId = item.getItemId();

        // Opens the scanner with no PendingAction. A matching scan only unlocks the inputs through
        // the scan state, and the focus recorded above lets this row take focus again when the
        // rows are rebound.
        ScanNavigator.scanMachineOrDevice(activity, this::onScanned);
    }

    /**
     * 选项按钮点击，切换选中状态并保存
     */
    private void onRadioOptionClicked(SpotCheckItemEntity item, RadioGroup radioGroup, ImageView ivDot, View v) {
        // 先保存未保存的输入结论
        saveUnsavedConclusions();
        // 判断当前选项是不是已经选中的，如果是已经选中的则点击后取消选中
        String conclusionId = (String) v.getTag();
        // Tapping the option that is already saved means "clear it", and null is then sent as the
        // id. For example, with saved id "A", tapping "A" clears the answer and tapping "B" saves
        // "B".
        boolean cancelCheck = conclusionId != null && conclusionId.equals(item.getConclusionId());
        //如果当前为选中的状态并且是必须输入项，则点击后不处理
        if (cancelCheck && item.isMustInput()) {
            return;
        }
        // The last flag tells the success path to keep the dot gray because a picture is still
        // required.
        saveRadioConclusion(radioGroup, v.getId(), ivDot, item, cancelCheck ? null : conclusionId, item.isRequirePic() && !item.isPicUploaded());
    }

    /**
     * 动态创建的选项按钮点击，切换选中状态并保存
     */
    private void onFixedRadioOptionClicked(SpotCheckItemEntity item, RadioGroup radioGroup, ImageView ivDot, View v) {
        // 先保存未保存的输入结论
        saveUnsavedConclusions();
        // Same flow as onRadioOptionClicked, used for the buttons that bindRadioOptions created
        // itself.
        String conclusionId = (String) v.getTag();
        boolean cancelCheck = conclusionId != null && conclusionId.equals(item.getConclusionId());
        if (cancelCheck && item.isMustInput()) {
            return;
        }
        saveRadioConclusion(radioGroup, v.getId(), ivDot, item, cancelCheck ? null : conclusionId, item.isRequirePic() && !item.isPicUploaded());
    }

    /**
     * 当在对话框中选择检查结论后，保存
     */
    private void onOptionSelected(TextView tvConclusion, ImageView ivDot, final SpotCheckItemEntity item, int position, SpotCheckItemEntity.OptListConclusionEntity optListConclusionEntity) {
        // The pick is saved with both its id and display name, so the text row can show the name
        // once the server accepts it.
        saveTextConclusion(tvConclusion, ivDot, item, optListConclusionEntity.getConclusionId(), optListConclusionEntity.getConclusionName(), item.isRequirePic() && !item.isPicUploaded());
    }

    /**
     * 扫码结果回调，校验扫描的设备是否为当前点检设备
     */
    private void onScanned(ScanResult scanResult) {
        // A cancelled scan returns a radio row to its saved choice and drops the held save,
        // because the button was tapped before the scan began.
        if (scanResult.isCancelled()) {
            if (pendingAction != null) {
                pendingAction.restoreView();
                pendingAction = null;
            }
            return;
        }
        // 解析二维码
        ScanDeviceEntity scanDeviceEntity = QrCodeParser.parseMachineEntity(scanResult.getContent());

        // A code that cannot be parsed gives no machine id and is handled like a mismatch.
        String mac = scanDeviceEntity == null ? null : scanDeviceEntity.getMachineId();

        // 没有设备 id 直接提示设备不合规
        if (TextUtils.isEmpty(mac)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            if (pendingAction != null) {
                pendingAction.restoreView();
                pendingAction = null;
            }
            return;
        }

        // The scanned id must equal the current device id held by the detail activity. Only a
        // match sets the shared scanned flag, and a mismatch leaves the flag as it was.
        String targetBundleCode = GF_SpotCheckTaskDetailActivity.getCurrentDeviceId();
        // 设备 id 相同，则设备合规
        if (StringUtils.equalsWithEmptyResult(targetBundleCode, mac, false)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
            GF_SpotCheckTaskDetailActivity.setScannedState(true);
        } else {
            // 扫描的设备不是当前点检设备
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }

        // The held save is retried only if the flag is now set, which may also come from an
        // earlier scan. retrySave reads pendingAction's fields, so it must run before the field is
        // cleared below.
        if (pendingAction != null) {
            if (GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
                pendingAction.retrySave();
            } else {
                pendingAction.restoreView();
            }
            pendingAction = null;
        }
    }

    /**
     * 绑定输入项，处理焦点、小圆点和输入文本。
     */
    private void bindInputItem(BaseViewHolder helper, final SpotCheckItemEntity item) {
        // 跟新单位
        helper.setText(R.id.tv_unit, item.getConclusionUnit());
        final FrameLayout flConclusion = helper.getView(R.id.fl_conclusion);
        TextView tvUnit = helper.getView(R.id.tv_unit);

        ExtendEditText etConclusion = helper.getView(R.id.et_conclusion);

        // The tag links the shared text watcher and focus listener to this item, and
        // onViewRecycled clears it.
        etConclusion.setTag(item);
        String itemConclusionName = item.getConclusionName();
        // Queued text wins over the item's name, so an unsaved edit survives scrolling and
        // rebinds.
        etConclusion.setTextNoListen(pendingConclusions.containsKey(item.getItemId())
                ? pendingConclusions.get(item.getItemId()) : itemConclusionName);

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
            // Before the device is scanned, the input is disabled and tapping its frame starts a
            // scan. After the scan, the frame's listener is removed and the input is enabled.
            if (!GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
                flConclusion.setOnClickListener(v -> startScanForItem(item, v));
                flConclusion.setEnabled(true);
                etConclusion.setEnabled(false);
                tvUnit.setClickable(false);
            } else {
                flConclusion.setOnClickListener(null);
                flConclusion.setEnabled(false);
                etConclusion.setEnabled(true);
                tvUnit.setClickable(true);

                // 初始化焦点状态
                if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
                    etConclusion.requestFocus();
                }
            }

            // Types "2" and "3" take decimal numbers, and every other input type takes plain text.
            // Hint and input type are set only while editing.
            if ("2".equals(item.getConclusionType()) || "3".equals(item.getConclusionType())) {
                etConclusion.setHint(getContext().getString(R.string.please_input_number_hint));
                etConclusion.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                etConclusion.setHint(getContext().getString(R.string.please_input));
                etConclusion.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * 绑定选项，维护当前选项状态和小圆点（会动态创建 RadioButton）
     */
    private void bindRadioOptions(Context context, final RadioGroup radioGroup, final ImageView ivDot, final SpotCheckItemEntity item) {
        // The group and relativeBtnId are reset first because a recycled holder carries the
        // previous item's selection. relativeBtnId ends as the checked button's id, or -1 when no
        // option matches.
        radioGroup.clearCheck();
        item.setRelativeBtnId(-1);
        List<SpotCheckItemEntity.OptListConclusionEntity> optListConclusion1 = item.getOptListConclusion();
        int radioButtonCount = optListConclusion1 == null ? 0 : optListConclusion1.size();
        if (radioButtonCount == 0) {
            // 如果数量为0隐藏自身
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        }
        radioGroup.setVisibility(View.VISIBLE);
        // 数量相等时复用已有的按钮绑定，不相等时按照选项重新创建按钮
        if (radioGroup.getChildCount() == radioButtonCount) {
            Integer selectedId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                // Existing children are taken as RadioButtons in option order, so index i shows
                // option i. Tags and click handlers are replaced so they point at the current
                // item.
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                final SpotCheckItemEntity.OptListConclusionEntity optListConclusionEntity = optListConclusion1.get(i);
                rb.setTag(optListConclusionEntity.getConclusionId());
                rb.setText(optListConclusionEntity.getConclusionName());
                rb.setOnClickListener(v -> onRadioOptionClicked(item, radioGroup, ivDot, v));
                // The saved id is matched to a button, and it is the button's view id, not its
                // index, that check and relativeBtnId take.
                if (item.getConclusionId() != null && item.getConclusionId().equals(optListConclusionEntity.getConclusionId())) {
                    selectedId = rb.getId();
                }
            }
            if (selectedId != null) {
                item.setRelativeBtnId(selectedId);
                radioGroup.check(selectedId);
            }
        } else {
            // Rebuilt buttons get ids 100, 101, 102 and so on by option index. For three options
            // with the second one saved, button 101 is checked and stored in relativeBtnId.
            radioGroup.removeAllViews();

            // Sizes go through ScreenUtils2 like the rest of the row, which was scaled when the
            // holder was created.
            int padding = ScreenUtils2.scaleSize(20);
            float textSize = ScreenUtils2.scaleTextSize(31.0F);
            int radioGroupH = ScreenUtils2.scaleSize(65);
            int marginStart = ScreenUtils2.scaleSize(39);
            int minWidth = ScreenUtils2.scaleSize(130);
            Integer selectedId = null;
            for (int i = 0; i < optListConclusion1.size(); i++) {
                final SpotCheckItemEntity.OptListConclusionEntity optListConclusionEntity = optListConclusion1.get(i);
                RadioButton rb = new RadioButton(context);
                rb.setId(i + 100);
                rb.setTag(optListConclusionEntity.getConclusionId());
                rb.setText(optListConclusionEntity.getConclusionName());
                rb.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                rb.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                // The default radio circle is removed, and the selector background and text colors
                // show which button is selected.
                rb.setButtonDrawable(null);
                rb.setGravity(Gravity.CENTER);
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                rb.setPadding(padding, 0, padding, 0);
                rb.setMinimumWidth(minWidth);

                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, radioGroupH);
                rb.setLayoutParams(lp);
                lp.leftMargin = marginStart;
                lp.setMarginStart(marginStart);
                radioGroup.addView(rb);

                rb.setOnClickListener(v -> onFixedRadioOptionClicked(item, radioGroup, ivDot, v));

                if (item.getConclusionId() != null && item.getConclusionId().equals(optListConclusionEntity.getConclusionId())) {
                    selectedId = rb.getId();
                }
            }
            if (selectedId != null) {
                item.setRelativeBtnId(selectedId);
                radioGroup.check(selectedId);
            }
        }
    }

    /**
     * 显示结论选项对话框
     */
    private void showConclusionOptions(final TextView tvConclusion, final ImageView ivDot, final SpotCheckItemEntity item) {
        List<SpotCheckItemEntity.OptListConclusionEntity> optListConclusionEntities = item.getOptListConclusion();
        // An item without options opens no dialog.
        if (optListConclusionEntities == null || optListConclusionEntities.size() <= 0) {
            return;
        }
        DialogUtils.showListDialogAuto(
                tvConclusion.getContext(),
                optListConclusionEntities,
                (position, optListConclusionEntity) -> onOptionSelected(tvConclusion, ivDot, item, position, optListConclusionEntity)
        );
    }

    /**
     * 保存文本选项结果
     *
     * @param requirePic 需要上传图片且尚未上传
     */
    private void saveTextConclusion(TextView tvConclusion, ImageView ivDot, SpotCheckItemEntity item, final String conclusionId, final String conclusionName, boolean requirePic) {
        // With no device scan yet, the choice is held together with its views and the scanner
        // opens. Once the flag is set, onScanned calls this same method again through retrySave.
        if (!GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
            pendingAction = new PendingAction(PendingAction.MODE_TV_CONCLUSION);
            pendingAction.conclusionView = tvConclusion;
            pendingAction.dotView = ivDot;
            pendingAction.item = item;
            pendingAction.conclusionId = conclusionId;
            pendingAction.conclusionName = conclusionName;
            pendingAction.requirePic = requirePic;

            ScanNavigator.scanMachineOrDevice(activity, this::onScanned);
            return;
        }

        Requester.request(Api.getApi1().justSavePointCheckItemConclusion(UserUtils.getKey(), item.getItemId(), conclusionId)).subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
            @Override
            public void dispose(int status, @Nullable Object data) {
                super.dispose(status, data);

                // A status below 1 is a failed save, and the item and views keep their old values.
                if (status < 1) {
                    return;
                }
                item.setConclusionId(conclusionId);
                item.setConclusionName(conclusionName);
                //有一项改变就返回成功
                activity.setResult(Activity.RESULT_OK);
                tvConclusion.setText(conclusionName);
                // An empty id clears the answer, so the dot goes gray. A set id still shows gray
                // while a required picture is missing.
                if (TextUtils.isEmpty(conclusionId)) {
                    ivDot.setImageResource(R.drawable.gray_dot);
                } else {
                    if (requirePic) {
                        ivDot.setImageResource(R.drawable.gray_dot);
                    } else {
                        ivDot.setImageResource(R.drawable.green_dot);
                    }
                }
                //更新进度
                if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                    ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                }
            }
        }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    /**
     * 保存单选选项结果
     *
     * @param requirePic 需要上传图片且尚未上传
     */
    private void saveRadioConclusion(RadioGroup radioGroup, int radioButtonId, ImageView ivDot, SpotCheckItemEntity item, final String conclusionId, boolean requirePic) {
        // Same scan gate as saveTextConclusion. The button id is kept so the check can be stored
        // on success.
        if (!GF_SpotCheckTaskDetailActivity.isCurrentScanned()) {
            pendingAction = new PendingAction(PendingAction.MODE_RADIO);
            pendingAction.radioGroup = radioGroup;
            pendingAction.radioButtonId = radioButtonId;
            pendingAction.dotView = ivDot;
            pendingAction.item = item;
            pendingAction.conclusionId = conclusionId;
            pendingAction.requirePic = requirePic;
            ScanNavigator.scanMachineOrDevice(activity, this::onScanned);
            return;
        }

        Requester.request(Api.getApi1().justSavePointCheckItemConclusion(UserUtils.getKey(), item.getItemId(), conclusionId))
                .subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int status, @Nullable Object data) {
                        super.dispose(status, data);

                        if (status < 1) { //失败的情况
                            // The tap has already changed the group, so on failure the group is
                            // restored from the item's saved id and relativeBtnId, the same way
                            // PendingAction.restoreView does.
                            if (TextUtils.isEmpty(item.getConclusionId())) {
                                radioGroup.clearCheck();
                                item.setRelativeBtnId(-1);
                                ivDot.setImageResource(R.drawable.gray_dot);
                            } else {
                                if (item.isRequirePic() && !item.isPicUploaded()) {
                                    radioGroup.check(item.getRelativeBtnId());
                                    ivDot.setImageResource(R.drawable.gray_dot);
                                } else {
                                    radioGroup.check(item.getRelativeBtnId());
                                    ivDot.setImageResource(R.drawable.green_dot);
                                }
                            }
                            return;
                        }

                        //成功的回调
                        if (TextUtils.isEmpty(conclusionId)) {
                            // A null id clears the answer locally. Otherwise the new id and its
                            // button are stored, and the dot stays gray only while a required
                            // picture is missing.
                            radioGroup.clearCheck();
                            item.setConclusionId(null);
                            item.setRelativeBtnId(-1);
                            ivDot.setImageResource(R.drawable.gray_dot);
                        } else {
                            if (requirePic) {
                                item.setConclusionId(conclusionId);
                                item.setRelativeBtnId(radioButtonId);
                                ivDot.setImageResource(R.drawable.gray_dot);
                            } else {
                                item.setConclusionId(conclusionId);
                                item.setRelativeBtnId(radioButtonId);
                                ivDot.setImageResource(R.drawable.green_dot);
                            }
                        }
                        // Any successful change marks the activity result as OK.
                        activity.setResult(Activity.RESULT_OK);
                        //更新进度
                        if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                            ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    /**
     * 保存输入项结果
     */
    private void saveInputConclusion(SpotCheckItemEntity item, final String conclusionId) {
        // Empty text is sent as null through StringUtils.emptyToNull. On success the item stores
        // the text as given, as both id and name, since input rows have no separate option id.
        Requester.request(Api.getApi1().justSavePointCheckItemConclusion(UserUtils.getKey(), item.getItemId(), StringUtils.emptyToNull(conclusionId)
        )).subscribe(new ResponseObserver<Object>(activity, activity.getString(R.string.save_failed)) {
            @Override
            public void dispose(int status, @Nullable Object data) {
                super.dispose(status, data);
                if (status < 1) {
                    return;
                }
                // The queued entry goes only after the server accepts the value, so after a failed
                // save it stays for buildSaveAllRequest.
                pendingConclusions.remove(item.getItemId());
                item.setConclusionId(conclusionId);
                item.setConclusionName(conclusionId);
                activity.setResult(Activity.RESULT_OK);
                //更新进度
                if (activity instanceof GF_SpotCheckTaskDetailActivity) {
                    ((GF_SpotCheckTaskDetailActivity) activity).loadDetail();
                }
            }
        });
    }

    /**
     * Builds one save request per queued input and zips them into one Response. Keys and texts are
     * copied first, index by index, so collectSaveResults can match each response to what was sent
     * even if the map changes in the meantime. With RxJava's zip, an error from any one request
     * ends the merged stream with that error instead of a code.
     */
    public Observable<Response<Object>> buildSaveAllRequest() {
        List<Observable<Response<Object>>> observables = new ArrayList<>();
        String apiKey = UserUtils.getKey();
        List<String> pendingItemIds = new ArrayList<>(pendingConclusions.keySet());
        List<String> sentConclusions = new ArrayList<>();
        List<SpotCheckItemEntity> items = getData();
        for (String itemId : pendingItemIds) {
            String conclusion = pendingConclusions.get(itemId);
            sentConclusions.add(conclusion);
            observables.add(Api.getApi1()
                    .justSavePointCheckItemConclusion(apiKey, itemId, conclusion)
                    .map(response -> applySavedConclusion(itemId, conclusion, items, response)));
        }
        return Observable.zip(observables, responses -> collectSaveResults(pendingItemIds, sentConclusions, responses));
    }

    public void requestSaveAll(ResponseObserver<Object> observer) {
        Requester.request(buildSaveAllRequest()).subscribe(observer);
    }

    /**
     * Flushes queued text before a choice is saved, so typed values are not left behind when the
     * user moves on to a radio or dialog option. Its result is only logged.
     */
    public void saveUnsavedConclusions() {
        // Nothing is sent when the queue is empty.
        if (pendingConclusions.size() == 0) {
            return;
        }
        requestSaveAll(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int status, @Nullable Object data) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (status >= 1 ? "success" : "false"));
            }
        });
    }


    /**
     * Only valid responses update the entity, using the value that was sent. The map entry itself
     * is removed later, in collectSaveResults.
     */
    private Response applySavedConclusion(String itemId, String conclusion, List<SpotCheckItemEntity> items, Response response) {
        if (!response.isValid()) {
            return response;
        }
        // A linear scan updates the first item with this id. An id missing from the list updates
        // nothing, and the response still passes on.
        for (SpotCheckItemEntity item : items) {
            if (itemId.equals(item.getItemId())) {
                item.setConclusionId(conclusion);
                item.setConclusionName(conclusion);
                break;
            }
        }
        return response;
    }

    /**
     * The merged code is "1" only when every response has code "1". Successful ids are dropped
     * from pendingConclusions, unless their text changed while the request ran, and failed ones
     * stay. For example, with 3 pending items where 2 succeed, those 2 are removed and the code is
     * "0". An empty or mismatched response array gives "0" and removes nothing.
     */
    private Response collectSaveResults(List<String> pendingItemIds, List<String> sentConclusions, Object[] responses) {
        Response response = new Response<>();
        if (responses.length == 0 || responses.length != pendingItemIds.size()) {
            response.setCode("0");
            return response;
        }

        boolean success = true;
        for (int i = 0; i < responses.length; i++) {
            Object value = responses[i];
            if (value instanceof Response && "1".equals(((Response) value).getCode())) {
                // remove(key, value) deletes the entry only if it still holds the sent text. For
                // example, if "12" was sent while the field now reads "125", "125" stays queued.
                pendingConclusions.remove(pendingItemIds.get(i), sentConclusions.get(i));
            } else {
                success = false;
            }
        }
        response.setCode(success ? "1" : "0");
        return response;
    }

    /**
     * 设置是否可编辑，可编辑时监听详情页的状态变化。
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean isEdit) {
        this.editable = isEdit;
        if (isEdit) {
            // The activity is the lifecycle owner, so LiveData drops this observer when the
            // activity is destroyed, even if editing is never switched off.
            scanListener = SpotCheckItemListAdapter.this::onSpotCheckEvent;
            GF_SpotCheckTaskDetailActivity.getStateLiveData().observe(activity, scanListener
            );
        } else if (scanListener != null) {
            GF_SpotCheckTaskDetailActivity.getStateLiveData().removeObserver(scanListener);
        }
        // The full rebind applies the new mode to every row, including asterisks, hints and
        // enabled inputs.
        notifyDataSetChanged();
    }

    public boolean hasPendingEdits() {
        // Queued text counts as a pending edit only once the device has been scanned.
        return GF_SpotCheckTaskDetailActivity.isCurrentScanned() && pendingConclusions.size() > 0;
    }

    public boolean hasPendingEdit(String itemId) {
        // Single-item form of hasPendingEdits, with the same scanned condition.
        return GF_SpotCheckTaskDetailActivity.isCurrentScanned() && pendingConclusions.containsKey(itemId);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only input rows, type 2, carry focus state.
        if (holder.getItemViewType() != 2) {
            return;
        }
        EditText etConclusion = holder.getView(R.id.et_conclusion);
        if (etConclusion == null) {
            return;
        }

        // The binding position includes header rows, so the header count is subtracted before
        // indexing getData. Out-of-range results, such as the negative value from NO_POSITION, are
        // ignored.
        int position = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
        if (position < 0 || position >= getData().size()) {
            return;
        }
        SpotCheckItemEntity item = getData().get(position);
        // A reattached row takes focus again when it shows the recorded item, since scrolling it
        // away may have dropped focus.
        if (StringUtils.equalsWithEmptyResult(focusedItemId, item.getItemId(), false)) {
            etConclusion.requestFocus();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.getItemViewType() != 2) {
            return;
        }
        EditText etConclusion = holder.getView(R.id.et_conclusion);
        if (etConclusion != null) {
            // Clearing the tag stops this holder's text watcher and focus listener from writing to
            // the item it showed before it was recycled.
            etConclusion.setTag(null);
        }
    }

    /**
     * 等待扫码校验设备后再保存的结论，区分单选按钮和对话框选择两种方式。
     */
    private class PendingAction {
        private static final int MODE_RADIO = 0;

        private static final int MODE_TV_CONCLUSION = 1;

        private final int mode;

        TextView conclusionView;

        String conclusionId;

        String conclusionName;

        ImageView dotView;

        SpotCheckItemEntity item;

        boolean requirePic;

        RadioGroup radioGroup;

        int radioButtonId;

        PendingAction(int mode) {
            this.mode = mode;
        }

        void restoreView() {
            // Only radio rows are undone: their group already shows the tapped button, while a
            // dialog row changes nothing until its save succeeds.
            if (mode != MODE_RADIO) {
                return;
            }
            // The group is reset from the item's saved id and relativeBtnId, the same as the
            // failure path of saveRadioConclusion.
            if (TextUtils.isEmpty(item.getConclusionId())) {
                radioGroup.clearCheck();
                item.setRelativeBtnId(-1);
                dotView.setImageResource(R.drawable.gray_dot);
            } else {
                if (item.isRequirePic() && !item.isPicUploaded()) {
                    radioGroup.check(item.getRelativeBtnId());
                    dotView.setImageResource(R.drawable.gray_dot);
                } else {
                    radioGroup.check(item.getRelativeBtnId());
                    dotView.setImageResource(R.drawable.green_dot);
                }
            }
        }

        void retrySave() {
            // The radio path reads its values through the adapter's pendingAction field, which is
            // this same object when called from onScanned. requirePic is read from this object
            // directly.
            if (mode == MODE_RADIO) {
                SpotCheckItemListAdapter parent = SpotCheckItemListAdapter.this;
                parent.saveRadioConclusion(parent.pendingAction.radioGroup, parent.pendingAction.radioButtonId, parent.pendingAction.dotView, parent.pendingAction.item, parent.pendingAction.conclusionId, requirePic);
            } else if (mode == MODE_TV_CONCLUSION) {
                saveTextConclusion(conclusionView, dotView, item, conclusionId, conclusionName, requirePic);
            }
        }
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return null;
    }
}
