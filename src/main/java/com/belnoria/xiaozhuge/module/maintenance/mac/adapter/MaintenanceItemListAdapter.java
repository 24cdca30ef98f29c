/*
 * Binds a list of maintenance check items to four row layouts and saves each row's conclusion to
 * the server through one save call. Dialog rows pick a conclusion from a list, fixed-choice rows
 * show radio buttons built from the item's options, and input rows keep typed text as drafts in
 * changedConclusions until focus loss, a batch save or another row's click sends them. Dialog and
 * radio saves need a verified device: while GF_MacMaintenanceInfoActivity reports the state
 * disabled, the choice is parked in pendingScan, a scan is launched, and handleScanResult either
 * resubmits or undoes it. Successful saves update the bean, set RESULT_OK and reload the
 * activity's detail.
 */
package com.belnoria.xiaozhuge.module.maintenance.mac.adapter;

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
import com.belnoria.xiaozhuge.data.api.entity.ScanDeviceEntity;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.maintenance.mac.GF_MacMaintenanceInfoActivity;
import com.belnoria.xiaozhuge.module.maintenance.mac.model.MaintenanceItemEntity;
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

import io.reactivex.rxjava3.core.Observable;

import androidx.appcompat.content.res.AppCompatResources;

import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * GF_MacMaintenanceInfoActivity 保养项列表
 */
public class MaintenanceItemListAdapter extends BaseQuickAdapter<MaintenanceItemEntity, BaseViewHolder> {

    /**
     * 有子项
     */
    private static final int ITEM_TYPE_HAS_CHILD = 0;
    /**
     * 选择类型
     */
    private static final int ITEM_TYPE_CHOOSE = 1;
    /**
     * 输入类型
     */
    private static final int ITEM_TYPE_INPUT = 2;
    /**
     * 选择类型（单选按钮）
     */
    private static final int ITEM_TYPE_CHOOSE_FIXED = 4;

    /**
     * Host activity: context for dialogs and scans, lifecycle owner for the state observer, target
     * of setResult, and cast to GF_MacMaintenanceInfoActivity to reload detail after a save.
     */
    private final BaseOrientationActivity activity;
    /**
     * When false, rows are read-only: input boxes disabled, radio groups hidden, clicks off and no
     * red asterisks. It changes only through setEditable, which rebinds every row.
     */
    private boolean editable;
    /**
     * Unsaved input-row text keyed by item id. The text watcher and focus loss add entries, and a
     * successful save removes one only while it still holds the value that was sent, so an edit
     * made during a request survives it. A ConcurrentHashMap takes no null values, and every put
     * here stores a non-null string.
     */
    private final Map<String, String> changedConclusions;
    /**
     * Values sent by the latest batch save, keyed by item id.
     */
    private final Map<String, String> sentConclusions = Collections.synchronizedMap(new HashMap<>());
    /**
     * Item id of the input row that last had focus or was tapped to start a scan. Rebinding and
     * reattaching use it to give focus back to that row's box.
     */
    private String focusedItemId;
    /**
     * Kept so that setEditable(false) can remove the observer that setEditable(true) added.
     */
    private Observer<GF_MacMaintenanceInfoActivity.MaintenanceState> resultObserver;

    /** 待扫码后续提交的点检结论操作 */
    private PendingAction pendingScan;

    public MaintenanceItemListAdapter(@NonNull BaseOrientationActivity activity,
                                      @Nullable List<MaintenanceItemEntity> data) {
        // The input layout is only the base layout; onCreateDefViewHolder picks the real layout
        // for each view type.
        super(
                R.layout.rv_itme_mold_point_check_item_input,
                data
        );
        this.activity = activity;
        this.changedConclusions = new ConcurrentHashMap<>();
    }

    /**
     * 待扫码后续提交的点检结论操作 .
     */
    private class PendingAction {
        // 通用
        private final int type; // 0=单选类型, 1=选择类型
        /**
         * Status dot of the row. Both types carry it so that restoreView and the resubmitted save
         * can repaint it.
         */
        ImageView dotView;
        /**
         * Conclusion to send. For the radio type, null means the reselected option is being
         * cleared.
         */
        String conclusionId;
        // type=1 选择类型
        TextView conclusionView;
        /**
         * Text written into conclusionView once the resubmitted dropdown save succeeds.
         */
        String conclusionName;
        /**
         * Item whose conclusion is saved, set for both types; restoreView reads its saved
         * conclusionId and relativeBtnId.
         */
        MaintenanceItemEntity item;
        // type=0 单选类型
        RadioGroup radioGroup;
        /**
         * Id of the clicked button, stored as the bean's relativeBtnId after a successful
         * resubmit. Buttons built by bindRadioOptions have ids equal to option index plus 100.
         */
        int radioId;

        /**
         * saveRadio creates type 0 and saveDropdownConclusion creates type 1.
         */
        PendingAction(int type) {
            this.type = type;
        }

        /**
         * 恢复 UI 到点击前的状态（仅单选类型）
         */
        void restoreView() {
            // A dropdown row changes no view before its save succeeds, so only the radio type has
            // a visual change to undo.
            if (type != 0) {
                return;
            }
            // The bean still holds the last saved conclusion, so the group is reset from it. With
            // no saved id every button is unchecked and the dot is gray. Otherwise the saved
            // button is checked again, and the dot is green unless a required picture is missing.
            if (TextUtils.isEmpty(item.getConclusionId())) {
                radioGroup.clearCheck();
                item.setRelativeBtnId(-1);
                dotView.setImageResource(R.drawable.gray_dot);
            } else {
                radioGroup.check(item.getRelativeBtnId());
                if (isPicMissing(
                        item.isRequirePic(),
                        item.isPics())) {
                    dotView.setImageResource(R.drawable.gray_dot);
                } else {
                    dotView.setImageResource(R.drawable.green_dot);
                }
            }
        }

        /**
         * 重新提交
         */
        void resubmit() {
            // Runs only after the scan enabled the state, so the save methods go straight to the
            // network instead of parking a new pending action.
            switch (type) {
                case 0:
                    saveRadio(radioGroup, radioId, dotView, item, conclusionId);
                    break;
                case 1:
                    saveDropdownConclusion(conclusionView, dotView, item, conclusionId, conclusionName);
                    break;
            }
        }
    }

    /**
     * 单选类型，选项点击
     */
    private void onRadioButtonClick(
            MaintenanceItemEntity item,
            RadioGroup radioGroup,
            ImageView conclusionStateView,
            View v
    ) {
        // Drafts from input rows are flushed first, so a text edit is not left behind when the
        // user moves on to a radio option.
        autoSaveChanges();

        // The button's tag is its option's conclusion id, set in bindRadioOptions.
        String newConclusionId = (String) v.getTag();
        // Tapping the already-saved option clears the conclusion, but on a mandatory item the tap
        // is ignored. Example: saved id "A" on an optional item and "A" tapped again: the target
        // becomes null and saveRadio clears the group on success.
        boolean reselected = newConclusionId != null && newConclusionId.equals(item.getConclusionId());
        if (reselected && item.isMustInput()) {
            return;
        }

        String targetConclusionId = reselected ? null : newConclusionId;
        // The button id goes along so that a successful save can record it as relativeBtnId.
        saveRadio(radioGroup, v.getId(), conclusionStateView, item, targetConclusionId);
    }

    /**
     * 选择类型，点击列表项
     */
    private void onChooseClick(@NonNull final BaseViewHolder helper,
                                           @NonNull final ImageView conclusionStateView,
                                           @NonNull final MaintenanceItemEntity bean,
                                           View v) {
        // 1. 点击"结论"列表项时，如有点检项文字未保存，进行保存
        autoSaveChanges();

        // The text view is taken from this holder so the dialog's save writes into this row.
        TextView conclusionView = helper.getView(R.id.tv_conclusion);

        showConclusionDialog(conclusionView, conclusionStateView, bean);
    }

    /**
     * 单选类型，选项点击
     */
    private void onRadioGroupClick(
            MaintenanceItemEntity item,
            RadioGroup radioGroup,
            ImageView conclusionStateView,
            View v
    ) {
        // Same steps as onRadioButtonClick. This handler goes on buttons that bindRadioOptions
        // creates, and the other goes on buttons it reuses.
        autoSaveChanges();

        String newConclusionId = (String) v.getTag();
        boolean reselected = newConclusionId != null && newConclusionId.equals(item.getConclusionId());
        if (reselected && item.isMustInput()) {
            return;
        }

        String targetConclusionId = reselected ? null : newConclusionId;
        saveRadio(radioGroup, v.getId(), conclusionStateView, item, targetConclusionId);
    }

    /**
     * 状态变化时刷新列表
     */
    private void onActivityEvent(GF_MacMaintenanceInfoActivity.MaintenanceState stateEvent) {
        // The event's value is not read. Every state change rebinds all rows, which moves input
        // rows between tap-to-scan and direct editing.
        notifyDataSetChanged();
    }

    /**
     * 选择类型，点击列表项
     */
    private void showConclusionDialog(@NonNull final TextView conclusionView,
                                      @NonNull final ImageView conclusionStateView,
                                      final MaintenanceItemEntity bean) {
        List<MaintenanceItemEntity.OptListConclusionEntity> items = bean.getOptListConclusion();
        // An item with no options has nothing to pick, so no dialog opens.
        if (items == null || items.size() <= 0) {
            return;
        }

        // The picked option's id and name go to saveDropdownConclusion, which may park them behind
        // a scan.
        DialogUtils.showListDialogAuto(conclusionView.getContext(),
                items,
                (index, item) -> {
                    // 2.1. 选择结论项，保存
                    saveDropdownConclusion(conclusionView, conclusionStateView, bean, item.getConclusionId(), item.getConclusionName());
                });
    }

    /**
     * 选择类型，保存结论值
     */
    private void saveDropdownConclusion(@NonNull final TextView conclusionView,
                                          @NonNull final ImageView conclusionStateView,
                                          @NonNull final MaintenanceItemEntity bean,
                                          final String conclusionId, final String conclusionName) {
        // While the device is unverified nothing is sent. The choice is stored in pendingScan,
        // replacing any earlier one, and the scan callback decides whether it is sent.
        if (!GF_MacMaintenanceInfoActivity.isStateEnabled()) {
            // 记录待保存，启动扫码
            PendingAction pendingAction = new PendingAction(1);
            this.pendingScan = pendingAction;
            pendingAction.conclusionView = conclusionView;
            pendingAction.dotView = conclusionStateView;
            pendingAction.item = bean;
            pendingAction.conclusionId = conclusionId;
            pendingAction.conclusionName = conclusionName;
            ScanNavigator.scanDeviceOrMachine(activity, this::handleScanResult);
            return;
        }

        String token = UserUtils.getKey();
        String itemId = bean.getItemId();
        String content = conclusionId;
        // The conclusion id is sent as the content of the same save call that input and radio rows
        // use.
        Requester.request(Api.getApi1().justSaveDeviceProtectItemConclusion(token, itemId, content))
                .subscribe(new ResponseObserver<Object>
                        (activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object rspBody) {
                        // A code below 1 counts as failure. The row was not changed before the
                        // request, so returning here leaves the old conclusion on screen.
                        if (rspCode < 1) {
                            return;
                        }

                        bean.setConclusionId(conclusionId);
                        bean.setConclusionName(conclusionName);
                        // Marks the activity's result as OK, so the screen that started it can
                        // tell that a conclusion was saved.
                        activity.setResult(Activity.RESULT_OK);
                        conclusionView.setText(conclusionName);

                        // The dot turns green only when the id is non-empty and no required
                        // picture is missing.
                        if (TextUtils.isEmpty(conclusionId) || isPicMissing(
                                bean.isRequirePic(),
                                bean.isPics())) {
                            conclusionStateView.setImageResource(R.drawable.gray_dot);
                        } else {
                            conclusionStateView.setImageResource(R.drawable.green_dot);
                        }

                        // 更新详情面板中的点检进度
                        if (activity instanceof GF_MacMaintenanceInfoActivity) {
                            ((GF_MacMaintenanceInfoActivity) activity).loadDetail(false);
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    /**
     * 扫码结果处理，校验设备后继续或撤销待提交操作
     */
    private void handleScanResult(ScanResult scanResult) {
        // A cancelled scan undoes the parked choice. A scan started from an input row parks
        // nothing, so only the return happens.
        if (scanResult.isCanceled()) {
            if (pendingScan != null) {
                pendingScan.restoreView();
                pendingScan = null;
            }
            return;
        }

        // A code that yields no machine id is handled like a cancel, after a hint toast.
        ScanDeviceEntity deviceInfo = QrCodeParser.parseMachineEntity(scanResult.getContent());
        String deviceId = deviceInfo == null ? null : deviceInfo.getMachineId();
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
            if (pendingScan != null) {
                pendingScan.restoreView();
                pendingScan = null;
            }
            return;
        }

        // Only a match with the activity's current device publishes the enabled state. A mismatch
        // shows a toast and leaves the state as it was.
        if (StringUtils.equalsWithEmptyResult(GF_MacMaintenanceInfoActivity.getCurrentDeviceId(), deviceId, false)) {
            // 设备能对上，进入编辑状态
            GF_MacMaintenanceInfoActivity.publishState(true);
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_check_success_hint));
        } else {
            ToastUtils.showNormalToast(ResourceUtils.getString(R.string.qrcode_non_conformance_mac_hint));
        }

        // The parked choice is sent only if the state is enabled by now; otherwise it is undone.
        // Example: wrong device scanned while disabled: the toast shows, then restoreView puts the
        // radio group back to its saved button.
        if (pendingScan != null) {
            if (GF_MacMaintenanceInfoActivity.isStateEnabled()) {
                pendingScan.resubmit();
            } else {
                pendingScan.restoreView();
            }
            // Cleared on every path, so a later scan cannot replay this choice.
            pendingScan = null;
        }
    }

    /**
     * 输入类型，保存结论值
     */
    private void saveConclusion(@NonNull final MaintenanceItemEntity bean,
                                  final String conclusionVal) {
        String token = UserUtils.getKey();
        String itemId = bean.getItemId();
        String content = StringUtils.orEmpty(conclusionVal);
        // Unlike the dropdown and radio saves, this one shows no loading view and does not check
        // the device state. It is reached from focus loss of an input box, and bindInputItem
        // enables that box only while the state is enabled.
        Requester.request(Api.getApi1().justSaveDeviceProtectItemConclusion(token, itemId, content))
                .subscribe(new ResponseObserver<Object>
                        (activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object rspBody) {
                        if (rspCode < 1) {
                            return;
                        }
                        // Removes the draft only if it still equals the sent text, so text typed
                        // during the request stays as a newer draft for a later save.
                        changedConclusions.remove(bean.getItemId(), conclusionVal);
                        // Input rows store the typed text as both id and name, and the watchers
                        // compare new text against the id.
                        bean.setConclusionId(conclusionVal);
                        bean.setConclusionName(conclusionVal);
                        activity.setResult(Activity.RESULT_OK);

                        // 更新详情面板中的点检进度
                        if (activity instanceof GF_MacMaintenanceInfoActivity) {
                            ((GF_MacMaintenanceInfoActivity) activity).loadDetail(false);
                        }
                    }
                });
    }

    /**
     * 是否存在未保存的结论
     *
     * @param itemId 保养项目id
     * @return true：存在未保存的结论，false：不存在
     */
    public boolean hasPendingChange(String itemId) {
        // Drafts are reported only while the device state is enabled. With the state disabled this
        // returns false even if the map holds the item.
        return GF_MacMaintenanceInfoActivity.isStateEnabled() && changedConclusions.containsKey(itemId);
    }

    /**
     * 单选类型，保存结论值
     */
    private void saveRadio(@NonNull final RadioGroup radioGroup,
                             final int btnId,
                             @NonNull final ImageView conclusionStateView,
                             @NonNull final MaintenanceItemEntity bean,
                             final String conclusionVal) {
        // The unverified path parks the group and clicked button id as well, so restoreView can
        // undo the check that the click made.
        if (!GF_MacMaintenanceInfoActivity.isStateEnabled()) {
            // 记录待保存，启动扫码
            PendingAction pendingAction = new PendingAction(0);
            this.pendingScan = pendingAction;
            pendingAction.radioGroup = radioGroup;
            pendingAction.radioId = btnId;
            pendingAction.dotView = conclusionStateView;
            pendingAction.item = bean;
            pendingAction.conclusionId = conclusionVal;
            ScanNavigator.scanDeviceOrMachine(activity, this::handleScanResult);
            return;
        }

        String token = UserUtils.getKey();
        String itemId = bean.getItemId();
        String content = conclusionVal;
        Requester.request(Api.getApi1().justSaveDeviceProtectItemConclusion(token, itemId, content))
                .subscribe(new ResponseObserver<Object>
                        (activity, activity.getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int rspCode, @Nullable Object rspBody) {
                        // On failure the group is reset from the bean, which still holds the last
                        // saved conclusion, so the tapped button does not stay checked.
                        if (rspCode < 1) {
                            if (TextUtils.isEmpty(bean.getConclusionId())) {
                                radioGroup.clearCheck();
                                bean.setRelativeBtnId(-1);
                                conclusionStateView.setImageResource(R.drawable.gray_dot);
                            } else {
                                radioGroup.check(bean.getRelativeBtnId());
                                if (isPicMissing(
                                        bean.isRequirePic(),
                                        bean.isPics())) {
                                    conclusionStateView.setImageResource(R.drawable.gray_dot);
                                } else {
                                    conclusionStateView.setImageResource(R.drawable.green_dot);
                                }
                            }
                            return;
                        }
                        // An empty target means a reselected option was cleared, and the bean
                        // drops both its id and button id. Otherwise the new id and button id are
                        // stored, so later restores check this button again.
                        if (TextUtils.isEmpty(conclusionVal)) {
                            radioGroup.clearCheck();
                            bean.setConclusionId(null);
                            bean.setRelativeBtnId(-1);
                            conclusionStateView.setImageResource(R.drawable.gray_dot);
                        } else {
                            bean.setConclusionId(conclusionVal);
                            bean.setRelativeBtnId(btnId);
                            if (isPicMissing(
                                    bean.isRequirePic(),
                                    bean.isPics())) {
                                conclusionStateView.setImageResource(R.drawable.gray_dot);
                            } else {
                                conclusionStateView.setImageResource(R.drawable.green_dot);
                            }
                        }
                        activity.setResult(Activity.RESULT_OK);

                        // 更新详情面板中的点检进度
                        if (activity instanceof GF_MacMaintenanceInfoActivity) {
                            ((GF_MacMaintenanceInfoActivity) activity).loadDetail(false);
                        }
                    }
                }.setLoadingView(activity.getString(R.string.please_wait)));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            // Each call with true registers a new observer, with the activity as lifecycle owner.
            // A call with false removes the observer stored by the last such call.
            resultObserver = this::onActivityEvent;
            GF_MacMaintenanceInfoActivity.getStateLiveData().observe(activity, resultObserver);
        } else if (resultObserver != null) {
            GF_MacMaintenanceInfoActivity.getStateLiveData().removeObserver(resultObserver);
        }
        // Rebinds all rows so hints, clicks and layouts follow the new flag.
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemViewType(int position) {
        MaintenanceItemEntity bean = getData().get(position);
        // Rows with children take precedence over any conclusion type. Otherwise type "0" maps to
        // the dialog layout, "4" to radio buttons, and every other value to the input layout. This
        // includes "2" and "3", which bindInputItem treats as numbers. Example: no children and
        // type "3" gives ITEM_TYPE_INPUT.
        if (bean.isHasChild()) {
            return ITEM_TYPE_HAS_CHILD;
        }

        if ("0".equals(bean.getConclusionType())) {
            return ITEM_TYPE_CHOOSE;
        }
        if ("4".equals(bean.getConclusionType())) {
            return ITEM_TYPE_CHOOSE_FIXED;
        }

        return ITEM_TYPE_INPUT;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The input layout is the default and stays for ITEM_TYPE_INPUT.
        int layoutId = R.layout.rv_itme_mold_point_check_item_input;
        if (viewType == ITEM_TYPE_HAS_CHILD) {
            layoutId = R.layout.rv_itme_quality_inspection_item_has_child;
        } else if (viewType == ITEM_TYPE_CHOOSE) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose;
        } else if (viewType == ITEM_TYPE_CHOOSE_FIXED) {
            layoutId = R.layout.rv_itme_quality_inspection_item_choose_fixed;
        }
        BaseViewHolder helper = createBaseViewHolder(parent, layoutId);
        // 添加缩放
        ScreenUtils2.scaleView(helper.itemView);

        // Only layouts with an et_conclusion box get these listeners. They are attached once per
        // holder, and because the holder is rebound to other items, they find the current item
        // through the box's tag.
        View view = helper.getView(R.id.et_conclusion);
        if (view != null) {
            EditText editText = (EditText) view;
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                onConclusionFocusChange(editText, v, hasFocus);
            });
            ImageView conclusionStateView = helper.getView(R.id.iv_dot);
            editText.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    MaintenanceItemEntity bean = (MaintenanceItemEntity) editText.getTag();
                    // A null tag means the holder has been recycled (onViewRecycled clears it), so
                    // the event is ignored.
                    if (bean == null) return;

                    // The text is used untrimmed here, while focus loss trims it before comparing
                    // and saving.
                    String trimmedText = s.toString();
                    // The dot turns green as soon as non-empty text is typed, before any save,
                    // unless a required picture is missing.
                    if (conclusionStateView != null) {
                        if (TextUtils.isEmpty(trimmedText) || isPicMissing(
                                bean.isRequirePic(),
                                bean.isPics())) {
                            conclusionStateView.setImageResource(R.drawable.gray_dot);
                        } else {
                            conclusionStateView.setImageResource(R.drawable.green_dot);
                        }
                    }
                    // Text equal to the saved conclusion id is not recorded as a draft, and drops
                    // an older one. Any other text, including empty, is kept in
                    // changedConclusions for the next save.
                    bean.setConclusionName(trimmedText);
                    if (!StringUtils.equalsWithEmptyResult(trimmedText, bean.getConclusionId(), true)) {
                        changedConclusions.put(bean.getItemId(), trimmedText);
                    } else {
                        changedConclusions.remove(bean.getItemId());
                    }
                }
            });
        }

        return helper;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, MaintenanceItemEntity bean) {
        int type = helper.getItemViewType();
        // 显示点检内容
        if (editable && (bean.isMustInput() || bean.isRequirePic())) {
            // Editable rows that must be filled in or need a picture get a red asterisk after the
            // check content.
            SpannedText.EasySpanBuilder.create().append(bean.getCheckContent()).append("*").setTextColor(ResourceUtils.getColor(R.color.text_color_red)).applyTo((TextView) helper.getView(R.id.tv_title));
        } else {
            helper.setText(R.id.tv_title, bean.getCheckContent());
        }

        // Parent rows show only their checked and total child counts; they have no dot and no
        // conclusion.
        if (type == ITEM_TYPE_HAS_CHILD) {
            // 已选择的子项目的个数/子项目总数
            helper.setText(R.id.tv_current, bean.getCheckedChildQty())
                    .setText(R.id.tv_total, bean.getAllChildQty());
            return;
        }

        // 有子项，不显示该状态圆点
        // 显示点检进度圆点
        ImageView conclusionStateView = helper.getView(R.id.iv_dot);
        // && binds before ||, so the dot is gray when the item has neither id nor name, or when a
        // required picture is missing. Example: empty id, name "5", no picture required gives
        // green.
        if (TextUtils.isEmpty(bean.getConclusionId()) && TextUtils.isEmpty(bean.getConclusionName()) || isPicMissing(
                bean.isRequirePic(),
                bean.isPics())) {
            conclusionStateView.setImageResource(R.drawable.gray_dot);
        } else {
            conclusionStateView.setImageResource(R.drawable.green_dot);
        }

        if (type == ITEM_TYPE_CHOOSE_FIXED) {
            // 选择类型，"结论"布局点击事件处理
            RelativeLayout conclusionLayout = helper.getView(R.id.rl_conclusion);
            // Clickability follows editable; no listener is set on this layout here.
            conclusionLayout.setClickable(editable);

            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            TextView conclusionView = helper.getView(R.id.tv_conclusion);
            if (editable) {
                // Editable rows swap the text view for the radio group, so the saved choice shows
                // as a checked button.
                conclusionView.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                bindRadioOptions(getContext(), radioGroup, conclusionStateView, bean);
            } else {
                conclusionView.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.GONE);
                conclusionView.setText(bean.getConclusionName());
            }
            return;
        }

        if (type == ITEM_TYPE_CHOOSE) {
            // 显示结论
            helper.setText(R.id.tv_conclusion, bean.getConclusionName());

            // 选择类型，"结论"布局点击事件处理
            LinearLayout conclusionLayout = helper.getView(R.id.ll_conclusion);

            TextView conclusionView = helper.getView(R.id.tv_conclusion);
            ImageView conclusion = helper.getView(R.id.iv_conclusion);
            if (editable) {
                conclusionView.setHint(getContext().getString(R.string.please_choose));
                conclusion.setVisibility(View.VISIBLE);
                // The listener is set again on every bind so it captures this row's bean and
                // holder.
                conclusionLayout.setOnClickListener(v -> onChooseClick(helper, conclusionStateView, bean, v));
            } else {
                conclusionView.setHint("");
                conclusion.setVisibility(View.GONE);
                conclusionLayout.setClickable(false);
            }
            return;
        }

        // Every remaining type is an input row.
        bindInputItem(helper, bean);
    }

    /**
     * 输入类型，绑定
     */
    private void bindInputItem(@NonNull final BaseViewHolder helper,
                               final MaintenanceItemEntity bean) {
        helper.setText(R.id.tv_unit, bean.getConclusionUnit());

        // 结论点击区域
        FrameLayout editLayout = helper.getView(R.id.fl_conclusion);
        // 单位
        TextView conclusion = helper.getView(R.id.tv_unit);
        // 结论输入框
        ExtendEditText conclusionView = helper.getView(R.id.et_conclusion);
        // The tag links the holder's shared watcher and focus listener to this bean.
        conclusionView.setTag(bean);

        String oldConclusion = bean.getConclusionName();
        // An unsaved draft takes precedence over the saved name, so text typed before the row
        // scrolled away appears again. Example: saved "12" and draft "15" shows "15".
        String newConclusion = changedConclusions.containsKey(bean.getItemId()) ?
                changedConclusions.get(bean.getItemId()) : oldConclusion;

        conclusionView.setTextNoListen(newConclusion);

        // Read-only rows are disabled throughout and show no hint.
        if (!editable) {
            conclusionView.setEnabled(false);
            conclusionView.setHint("");
            conclusion.setClickable(false);
            editLayout.setEnabled(false);
        } else {
            // Unverified device: the box stays disabled and the surrounding frame takes the tap to
            // start a scan.
            if (!GF_MacMaintenanceInfoActivity.isStateEnabled()) {
                // 设备未校验，点击时启动扫码
                editLayout.setOnClickListener(v -> startScan(bean, v));
                editLayout.setEnabled(true);
                conclusionView.setEnabled(false);
                conclusion.setClickable(false);
            } else {
                // 设备已校验，允许直接输入
                editLayout.setOnClickListener(null);
                editLayout.setEnabled(false);
                conclusionView.setEnabled(true);
                conclusion.setClickable(true);
                // Gives focus back to the row that was being edited or tapped for scanning once
                // the rows rebind with the state enabled.
                if (StringUtils.equalsWithEmptyResult(focusedItemId, bean.getItemId(), false)) {
                    conclusionView.requestFocus();
                }
            }

            // Types "2" and "3" get a decimal number keyboard; every other input type takes plain
            // text.
            if ("2".equals(bean.getConclusionType()) || "3".equals(bean.getConclusionType())) {
                // 数字类型
                conclusionView.setHint(getContext().getString(R.string.please_input_number_hint));
                conclusionView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                // 默认输入类型
                conclusionView.setHint(getContext().getString(R.string.please_input));
                conclusionView.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /**
     * 输入类型，点击列表项，开始扫码
     */
    private void startScan(MaintenanceItemEntity bean, View v) {
        // The tapped row is remembered so its box takes focus after a successful scan enables the
        // state and the rows rebind. No pendingScan is set, so handleScanResult only verifies the
        // device.
        focusedItemId = bean.getItemId();
        ScanNavigator.scanDeviceOrMachine(activity, this::handleScanResult);
    }

    private void onConclusionFocusChange(EditText editText, View v, boolean hasFocus) {
        MaintenanceItemEntity bean = (MaintenanceItemEntity) editText.getTag();
        if (bean == null) {
            return;
        }

        // Gaining focus marks this row as the one whose box gets focus back after rebinding.
        if (hasFocus) {
            focusedItemId = bean.getItemId();
        } else {
            // Clears the id only if it still names this row.
            if (StringUtils.equalsWithEmptyResult(focusedItemId, bean.getItemId(), false)) {
                focusedItemId = null;
            }

            // Trimmed text is compared with the saved id. Example: saved "12" and box " 12 " sends
            // nothing, while "13" is stored and saved.
            String newConclusion = editText.getText().toString().trim();
            if (!StringUtils.equalsWithEmptyResult(newConclusion, bean.getConclusionId(), true)) {
                changedConclusions.put(bean.getItemId(), newConclusion);
                // The draft is stored before sending, so a failed save leaves it for a later batch
                // save.
                saveConclusion(bean, newConclusion);
            }
        }
    }

    /**
     * 单选类型，绑定点检结论项（根据选项动态布局）
     */
    private void bindRadioOptions(Context context, RadioGroup radioGroup, ImageView conclusionStateView, MaintenanceItemEntity bean) {
        // The group may still show the previous item's choice, so it is reset first, and the saved
        // option is then found by matching conclusion ids.
        radioGroup.clearCheck();
        bean.setRelativeBtnId(-1);
        List<MaintenanceItemEntity.OptListConclusionEntity> conclusionList = bean.getOptListConclusion();
        int optCnt = conclusionList == null ? 0 : conclusionList.size();
        // With no options the group becomes invisible and keeps its space.
        if (optCnt == 0) {
            radioGroup.setVisibility(View.INVISIBLE);
            return;
        } else {
            radioGroup.setVisibility(View.VISIBLE);
        }
        // When the button count matches, the existing buttons are relabelled and retagged for this
        // item instead of rebuilt, and they keep the ids they were built with.
        if (radioGroup.getChildCount() == optCnt) {
            // 重用
            Integer btnId = null;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                MaintenanceItemEntity.OptListConclusionEntity opt = conclusionList.get(i);
                ((View) button).setTag(opt.getConclusionId());
                button.setText(opt.getConclusionName());
                ((View) button).setOnClickListener(v -> onRadioButtonClick(bean, radioGroup, conclusionStateView, v));
                // The saved option's button id is remembered, then checked after the loop and
                // stored as relativeBtnId.
                if (bean.getConclusionId() != null && bean.getConclusionId().equals(opt.getConclusionId())) {
                    btnId = button.getId();
                }
            }
            if (btnId != null) {
                // 更新点检结果
                bean.setRelativeBtnId(btnId);
                radioGroup.check(btnId);
            }
        } else {
            // 构建
            radioGroup.removeAllViews();
            // Sizes go through ScreenUtils2 scaling, the same scaling applied to whole rows in
            // onCreateDefViewHolder.
            int hPadding = ScreenUtils2.scaleSize(20);
            float textSize = ScreenUtils2.scaleTextSize(31.0F);
            int minHeight = ScreenUtils2.scaleSize(65);
            int margin = ScreenUtils2.scaleSize(39);
            int minWidth = ScreenUtils2.scaleSize(130);

            Integer btnId = null;
            for (int index = 0; index < conclusionList.size(); index++) {
                MaintenanceItemEntity.OptListConclusionEntity opt = conclusionList.get(index);
                RadioButton button = new RadioButton(context);
                // 按钮 ID 为索引加 100
                button.setId(index + 100);
                // The tag carries the conclusion id that the click handlers compare and send.
                button.setTag(opt.getConclusionId());
                button.setText(opt.getConclusionName());
                button.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                button.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.selector_gray_white));
                // 去除默认的按钮样式，以便自定义背景
                button.setButtonDrawable(null);
                button.setGravity(Gravity.CENTER);
                // 以像素设置文字大小
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // 宽度随内容，设最小宽度和固定高度
                button.setPadding(hPadding, 0, hPadding, 0);
                button.setMinimumWidth(minWidth);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        minHeight
                );
                // The margins are set on the same params object after it is attached, so they
                // still apply when the button is added.
                button.setLayoutParams(params);
                // 设置每个 RadioButton 的左外边距
                params.leftMargin = margin;
                params.setMarginStart(margin);
                // 添加到 RadioGroup
                radioGroup.addView(button);
                // 为每个 RadioButton 设置点击事件
                ((View) button).setOnClickListener(v -> onRadioGroupClick(bean, radioGroup, conclusionStateView, v));
                if (bean.getConclusionId() != null && bean.getConclusionId().equals(opt.getConclusionId())) {
                    btnId = button.getId();
                }
            }
            if (btnId != null) {
                // 更新点检结果
                bean.setRelativeBtnId(btnId);
                radioGroup.check(btnId);
            }
        }
    }

    /**
     * 输入类型的点检项，如存在未保存的结论，提交时一起保存
     *
     * @return Observable<Response<Object>>
     */
    public Observable<Response<Object>> buildSaveObservable() {
        List<Observable<Response<Object>>> observables = new ArrayList<>();
        String token = UserUtils.getKey();
        // Keys are copied first so the requests and collectSaveResults share one fixed order even
        // if the map changes during the save.
        final List<String> changedKeys = new ArrayList<>(changedConclusions.keySet());
        List<MaintenanceItemEntity> items = getData();
        for (String key : changedKeys) {
            final String sent = changedConclusions.get(key);
            // Records the value sent for each key. applyConclusionToItem writes it into the bean,
            // and collectSaveResults removes a draft only while it still equals this value.
            sentConclusions.put(key, sent);
            observables.add(
                    Api.getApi1().justSaveDeviceProtectItemConclusion(token, key, sent)
                            .map(response -> applyConclusionToItem(key, items, response))
            );
        }

        // zip emits once every request has answered, passing the results in the order of
        // changedKeys.
        return Observable.zip(observables, results -> collectSaveResults(changedKeys, results));
    }

    private Response applyConclusionToItem(String key, List<MaintenanceItemEntity> items, Response response) throws Throwable {
        // An invalid response leaves the bean unchanged; collectSaveResults then counts it as
        // failed by its code.
        if (!response.isValid()) {
            return response;
        }

        // The first item with this id, in the list taken when the batch was built, gets the sent
        // value as both id and name.
        String newConclusion = sentConclusions.get(key);
        for (MaintenanceItemEntity bean : items) {
            if (key.equals(bean.getItemId())) {
                bean.setConclusionId(newConclusion);
                bean.setConclusionName(newConclusion);
                break;
            }
        }
        return response;
    }

    /**
     * Only a result with code "1" counts as saved. Saved keys leave the map unless edited again
     * meanwhile, and failed ones stay
     * for the next save. Example: three keys, two succeed, so two entries are removed and the
     * combined code is "0".
     */
    private Response collectSaveResults(List<String> changedKeys, Object[] results) throws Throwable {
        Response<Object> ret = new Response<>();
        // With no results there is nothing to confirm, so the combined code is "0".
        if (results.length == 0) {
            ret.setCode("0");
            return ret;
        }

        // If the counts differ, results cannot be matched to keys, so no draft is removed.
        if (results.length != changedKeys.size()) {
            ret.setCode("0");
            return ret;
        }

        List<String> succeeded = new ArrayList<>();
        boolean allOk = true;
        for (int i = 0; i < results.length; i++) {
            Object result = results[i];
            // Result i belongs to changedKeys[i] because zip keeps source order.
            if (result instanceof Response && "1".equals(((Response<?>) result).getCode())) {
                succeeded.add(changedKeys.get(i));
            } else {
                allOk = false;
            }
        }

        for (String id : succeeded) {
            // Two-argument remove drops the draft only if it still equals the sent value.
            changedConclusions.remove(id, sentConclusions.get(id));
        }
        ret.setCode(allOk ? "1" : "0");
        return ret;
    }

    /**
     * 输入类型的点检项，如存在未保存的结论，提交时一起保存
     *
     * @param observer 保存结果回调
     */
    public void saveAll(ResponseObserver<Object> observer) {
        // Each call builds a fresh batch from the drafts at that moment; the observer receives the
        // combined code.
        Requester.request(buildSaveObservable())
                .subscribe(observer);
    }

    /**
     * 自动保存未保存的结论（输入类型的点检项）
     */
    public void autoSaveChanges() {
        // With no drafts no request is made.
        if (changedConclusions.size() == 0) {
            return;
        }
        // The result is only logged, and failed drafts stay in the map for the next save.
        saveAll(new ResponseObserver<Object>(activity) {
            @Override
            public void dispose(int rspCode, @Nullable Object rspBody) {
                LogUtils.logWarnDefault("保存输入类型点检结论，未能主动触发，这是被动触发，请求结果：" + (rspCode >= 1 ? "success" : "false"));
            }
        });
    }

    /**
     * 是否存在未保存的结论
     *
     * @return true：存在未保存的结论，false：不存在
     */
    public boolean hasChangedConclusions() {
        // Like hasPendingChange, this reports drafts only while the device state is enabled.
        return GF_MacMaintenanceInfoActivity.isStateEnabled() && changedConclusions.size() > 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        // 处理输入类型编辑框重绑定
        if (type == ITEM_TYPE_INPUT) {
            View view = holder.getView(R.id.et_conclusion);
            if (view != null) {
                EditText editText = (EditText) view;
                // Header rows shift adapter positions, so the header count is subtracted, and
                // positions out of range are skipped.
                int adapterPosition = holder.getBindingAdapterPosition() - getHeaderLayoutCount();
                if (adapterPosition >= 0 && adapterPosition < getData().size()) {
                    MaintenanceItemEntity bean = getData().get(adapterPosition);
                    // Restores focus to the box of the row recorded in focusedItemId when that row
                    // comes back on screen.
                    if (StringUtils.equalsWithEmptyResult(focusedItemId, bean.getItemId(), false)) {
                        editText.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * True only when a picture is required and isPics is false. Example: required and no picture
     * gives true, which keeps the dot gray.
     */
    private boolean isPicMissing(boolean isRequire, boolean isPics) {
        return isRequire && !isPics;
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // 处理输入类型编辑框绑定数据
        if (holder.getItemViewType() == ITEM_TYPE_INPUT) {
            View view = holder.getView(R.id.et_conclusion);
            if (view != null) {
                EditText editText = (EditText) view;
                // Clearing the tag makes the holder's watcher and focus listener ignore events
                // until bindInputItem sets a new bean.
                editText.setTag(null);
            }
        }
    }
}
