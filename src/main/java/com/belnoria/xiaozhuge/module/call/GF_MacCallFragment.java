/*
 * Lists call records for one fixed machine or, when built with allMac, for any machine picked from
 * a grouped dropdown. The records are split over four status tabs with badge counts and filtered
 * by type and origin. Every filter change, tab switch, pull-to-refresh, lazy load and successful
 * action goes through reloadList, which resets paging to page one, refetches the counts and loads
 * the first page of the current tab; load-more instead appends the next page. All list and count
 * requests read the shared fields macId, typeName, fromId and statusTab. Row buttons start, end,
 * send back or confirm a call, each gated by a permission flag filled in asynchronously in
 * afterViewCreated, and ending can go through a user chooser whose result returns in
 * onActivityResult.
 */
package com.belnoria.xiaozhuge.module.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.DropdownData;
import com.belnoria.base.widget.dialog.DropdownItemPop;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.views.DropItemView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.call.adapter.CallStatusAdapter;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;
import com.belnoria.xiaozhuge.module.call.model.CallQtyEntity;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.dialog.DropdownItemPop2;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;

import config.Constants;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MacCallFragment extends GF_BaseFragment {
    private DropItemView macDrop;
    private DropItemView typeDrop;
    private DropItemView fromDrop;
    private RadioGroup tabGroup;
    private RadioButton preRadio;
    private RadioButton ingRadio;
    private RadioButton confirmRadio;
    private RadioButton endRadio;
    private MarkView prePointMark;
    private MarkView ingMark;
    private MarkView confirmMark;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * macPop works on grouped data and stays null unless allMac is set, while typePop and fromPop
     * work on flat lists.
     */
    private DropdownItemPop2<DropdownItem> macPop;
    private DropdownItemPop<DropdownItem> typePop;
    private DropdownItemPop<DropdownItem> fromPop;
    /**
     * anchorView is where every popup is shown; maskView is shown while a drop view is open and
     * hidden when it closes.
     */
    private View anchorView;
    private View maskView;
    private ImageView addImage;
    private CallStatusAdapter statusAdapter;
    private String macId;
    private String macName;
    private boolean allMac;
    /**
     * Group id handed back by the machine popup. It is -1 until the machine list loads;
     * loadMacDropdown then sets it to the first group's id, which is 0 for the single group built
     * in addAllMacOption. onMacDropStatus uses it to reselect the group.
     */
    private long selectedMacId = -1;
    /**
     * Type filter, sent by the type's name rather than its id; null means no type filter.
     */
    private String typeName;
    /**
     * Origin filter id from the two-entry list built in onFromClick; null means no origin filter.
     */
    private String fromId;
    /**
     * Page last loaded for the current tab: reloadList sets it to 1, and a successful load-more
     * replaces it with the nextPage value the observer reports.
     */
    private int pageIndex;
    /**
     * Current tab, also the value markStatus stamps on each row: 0 pending (rb_pre), 1 processing
     * (rb_ing), 2 ended (rb_end), 3 waiting for confirmation (rb_confirm).
     */
    private int statusTab = 0;
    /**
     * Permission flags, false until the callback in afterViewCreated grants them. Click handlers
     * pass them to showNoPermissionHint and stop when it returns true.
     */
    private boolean canAdd = false;
    private boolean canStart = false;
    private boolean canEnd = false;
    private boolean canConfirm = false;
    private LinearLayout emptyLayout;
    /**
     * The row and the text typed in the end dialog are kept here while the user chooser is open.
     * The chooser's result arrives later in onActivityResult, and endAndConfirm needs both values
     * then.
     */
    private CallListEntity selectedEntity;
    private String remark;

    /**
     * initData reads the three arguments back under the same keys. allMac decides whether the
     * machine dropdown exists at all and whether the add screen gets a preset machine.
     */
    public static GF_MacCallFragment newInstance(String macId, String macName, boolean allMac) {
        Bundle args = new Bundle();
        args.putString("macId", macId);
        args.putString("macName", macName);
        args.putBoolean("allMac", allMac);
        GF_MacCallFragment fragment = new GF_MacCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        // The add icon starts as add_functions2 and is switched to add_functions only if the add
        // permission is granted in the callback below.
        addImage.setImageResource(R.drawable.add_functions2);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        // Without a function bean no permission lookup runs, so all four flags stay false and
        // every gated button is refused.
        if (functionBean == null) {
            return;
        }
        String addPermission = functionBean.getCall().getStartCall();
        String startPermission = functionBean.getCall().getStartHandle();
        String endPermission = functionBean.getCall().getEndHandle();
        String confirmPermission = functionBean.getCall().getConfirm();
        // The lookup reports back through a callback, and each granted permission sets its flag.
        // The start, end and confirm grants also switch the matching adapter buttons on, so
        // statusAdapter must already exist from initData by the time the callback runs.
        ButtonPermissionUtils.hasPermission(getContext(), permissions -> {
            if (ButtonPermissionUtils.hasPermissionInResult(addPermission, permissions)) {
                canAdd = true;
                if (addImage != null) {
                    addImage.setImageResource(R.drawable.add_functions);
                }
            }
            if (ButtonPermissionUtils.hasPermissionInResult(startPermission, permissions)) {
                canStart = true;
                statusAdapter.setStartActive(true);
            }
            if (ButtonPermissionUtils.hasPermissionInResult(endPermission, permissions)) {
                canEnd = true;
                statusAdapter.setEndActive(true);
            }
            // The confirm permission gates both the send-back and the confirm row buttons; here it
            // activates the back button in the adapter.
            if (ButtonPermissionUtils.hasPermissionInResult(confirmPermission, permissions)) {
                canConfirm = true;
                statusAdapter.setBackActive(true);
            }
        }, addPermission, startPermission, endPermission, confirmPermission);
    }

    @Override
    public void initData() {
        // If the arguments are missing, macId and macName stay null and allMac stays false, which
        // hides the machine dropdown.
        if (getArguments() != null) {
            macId = getArguments().getString("macId");
            macName = getArguments().getString("macName");
            allMac = getArguments().getBoolean("allMac");
        }
        // rb_pre matches the default statusTab of 0, so the checked radio and the tab being loaded
        // agree on first load.
        tabGroup.check(R.id.rb_pre);
        typePop = new DropdownItemPop<>(context);
        fromPop = new DropdownItemPop<>(context);

        // macPop is created only in allMac mode, and initEvent and the machine handlers use it
        // only under the same condition.
        if (allMac) {
            macDrop.setVisibility(View.VISIBLE);
            macPop = new DropdownItemPop2<>(context);
        } else {
            macDrop.setVisibility(View.GONE);
        }
        // Load-more stays enabled even when a short first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // The adapter starts empty and is filled by reloadList. A blank footer of scaled height
        // 214 is added under the rows.
        statusAdapter = new CallStatusAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        statusAdapter.setFooterView(ViewFactory.createSpaceView(context,
                ScreenUtils2.scaleSize(214)));
        recyclerView.setAdapter(statusAdapter);
    }

    @Override
    public void initEvent() {
        // Relies on initData having run first, since the popups and the adapter are created there.
        // The machine listeners are bound only in allMac mode because macPop is null otherwise.
        if (allMac) {
            macDrop.setOnClickListener(this::onMacClick);
            macDrop.setOnDropStatusChangeListener(this::onMacDropStatus);
            macPop.setOnItemSelectedListener(this::onMacSelected);
            macPop.setOnDismissListener(this::onMacDismiss);
        }
        typeDrop.setOnClickListener(this::onTypeClick);
        typeDrop.setOnDropStatusChangeListener(this::onTypeDropStatus);
        typePop.setOnItemSelectedListener(this::onTypeSelected);
        typePop.setOnDismissListener(this::onTypeDismiss);
        fromDrop.setOnClickListener(this::onFromClick);
        fromDrop.setOnDropStatusChangeListener(this::onFromDropStatus);
        fromPop.setOnItemSelectedListener(this::onFromSelected);
        fromPop.setOnDismissListener(this::onFromDismiss);

        preRadio.setOnClickListener(this::onPreTabClick);
        ingRadio.setOnClickListener(this::onIngTabClick);
        confirmRadio.setOnClickListener(this::onConfirmTabClick);
        endRadio.setOnClickListener(this::onEndTabClick);
        statusAdapter.setOnItemChildClickListener(this::onItemChildClick);
        statusAdapter.setOnItemClickListener(this::onItemClick);
        addImage.setOnClickListener(this::onAddClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Pull-down reloads from page one, while load-more asks for the page after pageIndex and
        // appends it.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> reloadNextPage());
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        reloadList();
    }

    /**
     * In single-machine mode the add screen receives the fixed machine as deviceName and deviceId;
     * in allMac mode it gets neither. Request code 1 makes onActivityResult reload the list when
     * that screen returns RESULT_OK.
     */
    private void onAddClick(View v) {
        if (ButtonPermissionUtils.showNoPermissionHint(canAdd)) {
            return;
        }
        Intent intent = new Intent(context, GF_AddCallActivity.class);
        if (!allMac) {
            intent.putExtra("deviceName", macName);
            intent.putExtra("deviceId", macId);
        }
        launchForResult(intent, 1);
    }

    /**
     * Opens the detail screen for the tapped row, passing only its id as callId.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        CallListEntity entity = statusAdapter.getData().get(position);
        Intent intent = new Intent(context, GF_CallDetailActivity.class);
        intent.putExtra("callId", entity.getId());
        launch(intent);
    }

    /**
     * Dispatches on the id of the tapped child view, and each branch first checks its permission
     * flag. Start and end open their own dialogs, send-back asks for a reason in an edit dialog
     * and posts it with backCall, and confirm posts at once with no dialog.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (view.getId() == R.id.tv_start) {
            if (ButtonPermissionUtils.showNoPermissionHint(canStart)) {
                return;
            }
            showStartDialog(statusAdapter.getData().get(position));
        } else if (view.getId() == R.id.tv_end) {
            if (ButtonPermissionUtils.showNoPermissionHint(canEnd)) {
                return;
            }
            showEndDialog(statusAdapter.getData().get(position));
        } else if (view.getId() == R.id.tv_back) {
            if (ButtonPermissionUtils.showNoPermissionHint(canConfirm)) {
                return;
            }
            DialogUtils.showNormalEditDialog(context, getString(R.string.back_reason),
                    getString(R.string.please_input), true, true,
                    getString(R.string.back_reason_hint), new SimpleEditDialogClickListener() {
                        @Override
                        public void onRightClick(String content) {
                            // position was captured when the row button was tapped and is used to
                            // read the row again only when the dialog's right button is pressed.
                            backCall(statusAdapter.getData().get(position), content);
                        }
                    });
        } else if (view.getId() == R.id.tv_confirm) {
            if (ButtonPermissionUtils.showNoPermissionHint(canConfirm)) {
                return;
            }
            confirmCall(statusAdapter.getData().get(position));
        }
    }

    /**
     * The ended tab has no badge of its own, so only the tab state and the list change here.
     */
    private void onEndTabClick(View v) {
        statusTab = 2;
        tabGroup.check(R.id.rb_end);
        reloadList();
    }

    /**
     * Switching to a tab hides its own badge, and loadQty leaves that badge alone while the tab
     * stays selected.
     */
    private void onConfirmTabClick(View v) {
        statusTab = 3;
        tabGroup.check(R.id.rb_confirm);
        confirmMark.setVisibility(View.GONE);
        reloadList();
    }

    private void onIngTabClick(View v) {
        statusTab = 1;
        tabGroup.check(R.id.rb_ing);
        ingMark.setVisibility(View.GONE);
        reloadList();
    }

    private void onPreTabClick(View v) {
        statusTab = 0;
        tabGroup.check(R.id.rb_pre);
        prePointMark.setVisibility(View.GONE);
        reloadList();
    }

    private void onFromDismiss() {
        fromDrop.collapse();
    }

    private void onFromSelected(DropdownItem item) {
        // When the item id equals Constants.ALL_ID, fromId becomes null and the origin filter is cleared. Any
        // other id is sent as-is.
        fromId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        // The title shows the chosen entry's name, including the all entry.
        fromDrop.getTvTitle().setText(item.getName());
        reloadList();
    }

    /**
     * When the flag is true, the mask is shown, the first entry is preselected if nothing has been
     * chosen yet, and the popup opens under anchorView. When the flag is false, only the mask is
     * hidden.
     */
    private void onFromDropStatus(DropItemView divFrom, boolean ratated) {
        maskView.setVisibility(ratated ? View.VISIBLE : View.GONE);
        if (ratated) {
            if (fromPop.getSelectedItem() == null) {
                fromPop.selected(0);
            }
            fromPop.show(anchorView);
        }
    }

    /**
     * The origin list is fixed and built locally the first time: an entry titled all_text with id
     * "0" and one titled mine_start_call with id "1". No request is made, so the drop view expands
     * at once on both branches.
     */
    private void onFromClick(View v) {
        if (fromPop.getData() == null) {
            List<DropdownItem> items = new ArrayList<>();
            items.add(new DropdownItem(getString(R.string.all_text), "0", false,
                    true));
            items.add(new DropdownItem(getString(R.string.mine_start_call), "1",
                    false, true));
            fromPop.resetPop(items);
            fromDrop.expand();
        } else {
            fromDrop.expand();
        }
    }

    private void onTypeDismiss() {
        typeDrop.collapse();
    }

    private void onTypeSelected(DropdownItem item) {
        // The type filter is sent by name, not by id. The Constants.ALL_ID entry clears it to null.
        typeName = Constants.ALL_ID.equals(item.getId()) ? null : item.getName();
        typeDrop.getTvTitle().setText(item.getName());
        reloadList();
    }

    /**
     * Same open and close handling as the origin drop view, applied to the type popup.
     */
    private void onTypeDropStatus(DropItemView divType, boolean ratated) {
        maskView.setVisibility(ratated ? View.VISIBLE : View.GONE);
        if (ratated) {
            if (typePop.getSelectedItem() == null) {
                typePop.selected(0);
            }
            typePop.show(anchorView);
        }
    }

    /**
     * While the type popup has no data, a click calls loadTypeDropdown, which expands the drop
     * view only after a successful response.
     */
    private void onTypeClick(View v) {
        if (typePop.getData() == null) {
            loadTypeDropdown();
        } else {
            typeDrop.expand();
        }
    }

    private void onMacDismiss() {
        macDrop.collapse();
    }

    private void onMacSelected(long itemId, DropdownItem item) {
        selectedMacId = itemId;
        // Choosing the Constants.ALL_ID entry clears both macId and macName to null, and null is what the
        // list and count requests then receive for the machine.
        macId = Constants.ALL_ID.equals(item.getId()) ? null : item.getId();
        macName = Constants.ALL_ID.equals(item.getId()) ? null : item.getName();
        // The new machine filter takes effect through reloadList, which refetches counts and the
        // first page.
        macDrop.getTvTitle().setText(item.getName());
        reloadList();
    }

    private void onMacDropStatus(DropItemView divMac, boolean ratated) {
        // The mask follows the drop state just as it does for the type and origin drop views.
        maskView.setVisibility(ratated ? View.VISIBLE : View.GONE);
        if (ratated) {
            // Each time the popup opens, the remembered group and item are reselected so it shows
            // the current filter. A null macId maps back to the Constants.ALL_ID entry.
            macPop.selectedGroup(selectedMacId);
            macPop.selectedByIdList(selectedMacId, macId == null ? Constants.ALL_ID : macId);
            macPop.show(anchorView);
        }
    }

    /**
     * While the machine popup has no data, a click calls loadMacDropdown, which expands the drop
     * view once the grouped data is set.
     */
    private void onMacClick(View v) {
        if (macPop.getData() == null) {
            loadMacDropdown();
        } else {
            macDrop.expand();
        }
    }

    /**
     * The first load of the fragment goes through the same reset path as a pull-to-refresh.
     */
    @Override
    protected void onLazyLoad() {
        reloadList();
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only looks views up. Popups, the adapter and argument values are set up in initData, and
        // listeners are bound in initEvent.
        macDrop = (DropItemView) rootView.findViewById(R.id.div_mac);
        typeDrop = (DropItemView) rootView.findViewById(R.id.div_type);
        fromDrop = (DropItemView) rootView.findViewById(R.id.div_from);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tabs);
        preRadio = (RadioButton) rootView.findViewById(R.id.rb_pre);
        ingRadio = (RadioButton) rootView.findViewById(R.id.rb_ing);
        confirmRadio = (RadioButton) rootView.findViewById(R.id.rb_confirm);
        endRadio = (RadioButton) rootView.findViewById(R.id.rb_end);
        prePointMark = (MarkView) rootView.findViewById(R.id.mkv_pre);
        ingMark = (MarkView) rootView.findViewById(R.id.mkv_ing);
        confirmMark = (MarkView) rootView.findViewById(R.id.mkv_confirm);
        refreshLayout = (GSmartRefreshLayout) rootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        anchorView = rootView.findViewById(R.id.anchor);
        maskView = rootView.findViewById(R.id.view_mask);
        addImage = (ImageView) rootView.findViewById(R.id.iv_add);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_empty);
    }

    /**
     * Request code 1 comes from the add screen and 68 from the user chooser opened in
     * chooseConfirmUser. Other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadList();
        } else if (requestCode == 68 && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen users arrive as a parcelable list under chosenData. joinTwoColumns
            // receives the id getter first, and res[0] is sent as the confirming user id together
            // with the remark saved before the chooser opened. If selectedEntity is null, nothing
            // is sent.
            List<UserEntity> chosenData = data.getParcelableArrayListExtra("chosenData");
            String[] res = StringUtils.joinTwoColumns(chosenData, UserEntity::getId, UserEntity::getName);
            if (selectedEntity != null) {
                endAndConfirm(selectedEntity, remark, res[0]);
            }
        }
    }

    /**
     * The end dialog offers three paths: the right button ends the call with the typed text, the
     * left button only closes, and the center button picks a confirming user first.
     */
    private void showEndDialog(CallListEntity entity) {
        DialogUtils.showCustomDialog(context, R.layout.mac_call_end_dialog, true,
                (dialog, contentView) -> bindEndDialog(entity, dialog, contentView));
    }

    private void bindEndDialog(CallListEntity entity, Dialog dialog, View contentView) {
        TextView tvRight = contentView.findViewById(R.id.tv_right);
        TextView tvLeft = contentView.findViewById(R.id.tv_left);
        TextView tvChooseConfirm = contentView.findViewById(R.id.tv_center);
        EditText editText = contentView.findViewById(R.id.et_content);
        tvRight.setOnClickListener(v ->
                endWithText(entity, editText, dialog, v));
        tvLeft.setOnClickListener(v -> dialog.dismiss());
        tvChooseConfirm.setOnClickListener(v ->
                chooseConfirmUser(dialog, entity, editText, v));
    }

    /**
     * The dialog is dismissed before leaving, so the typed text is copied into remark now for use
     * after the chooser returns. The chooser gets the call id and the business key, and request
     * code 68 routes its result back to onActivityResult, which ends and confirms in one request.
     */
    private void chooseConfirmUser(Dialog dialog, CallListEntity entity,
                                   EditText editText, View v) {
        dialog.dismiss();
        selectedEntity = entity;
        remark = editText.getText().toString();
        Intent in = new Intent(context, GF_ChooseUserActivity.class);
        in.putExtra("title",
                getString(R.string.choose_confirm_person));
        in.putExtra("chooseMode", 1200);
        in.putExtra("empty_choose_need_hint", true);
        in.putExtra("empty_choose_hint",
                getString(R.string.please_choose_confirm_person));
        in.putExtra("id", entity.getId());
        in.putExtra("businessType", UserSession.getBusinessKey());
        launchForResult(in, 68);
    }

    /**
     * Sends the end request with the typed text and closes the dialog without waiting for the
     * response.
     */
    private void endWithText(CallListEntity entity, EditText editText,
                             Dialog dialog, View v) {
        overMaintenance(entity, editText.getText().toString());
        dialog.dismiss();
    }

    /**
     * The text entered in the start dialog becomes the content of the start request.
     */
    private void showStartDialog(CallListEntity entity) {
        DialogUtils.showEditDialog(context, getString(R.string.start_dispose_label),
                getString(R.string.please_input), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        startMaintenance(entity, content);
                    }
                });
    }

    /**
     * Builds the type list: an all-types entry with id "-1" first, then the server items, each
     * marked with setHideDropNo(true). It fills the popup and expands the drop view. An eCode
     * below 1 counts as failure and stops before the popup is touched.
     */
    private void loadTypeDropdown() {
        Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "28")
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<DropdownItem>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<DropdownItem> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        List<DropdownItem> types = new ArrayList<>();
                        types.add(new DropdownItem(getString(R.string.all_type_text), "-1",
                                false, true));
                        if (response != null) {
                            for (int i = 0; i < response.size(); i++) {
                                DropdownItem item = response.get(i);
                                item.setHideDropNo(true);
                                // set writes the same object back at its index; the flag change
                                // has already taken effect through the reference.
                                response.set(i, item);
                            }
                            types.addAll(response);
                        }
                        typePop.resetPop(types);
                        typeDrop.expand();
                    }
                });
    }

    /**
     * Unlike the type list, the machine list goes through Requester with a cache key and an expiry
     * of 5 * 60 * 1000. The flat server list is turned into grouped form by addAllMacOption before
     * it reaches the observer. On success the popup is filled, selectedMacId becomes the first
     * group's id (or -1 for an empty list), and the drop view expands.
     */
    private void loadMacDropdown() {
        Requester.request(Api.getApi1().getNormalDropdownOption(UserUtils.getKey(), "35")
                .map(this::addAllMacOption))
                .generateCacheKey("getNormalDropdownOption", "35")
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<List<DropdownData<DropdownItem>>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<DropdownData<DropdownItem>> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        macPop.resetPop(response);
                        selectedMacId = response != null && response.size() != 0 ?
                                response.get(0).getId() : -1;
                        macDrop.expand();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Turns the flat machine list into the grouped form DropdownItemPop2 expects. The result is a
     * single group with id 0 whose first item is the "all machines" entry with id Constants.ALL_ID, followed
     * by the server items. An invalid response yields null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Response<List<DropdownData<DropdownItem>>> addAllMacOption(
            Response<List<DropdownItem>> response) throws Throwable {
        if (!response.isValid()) {
            return null;
        }
        List<DropdownData<DropdownItem>> items = new ArrayList<>();
        DropdownData<DropdownItem> dropdownData = new DropdownData<>();
        items.add(dropdownData);
        dropdownData.setId(0L);
        dropdownData.setTitle(getString(R.string.all_mac_text));
        List<DropdownItem> items1 = new ArrayList<>();
        items1.add(new DropdownItem(getString(R.string.all_mac_text), Constants.ALL_ID, false));
        dropdownData.setList(items1);
        if (response.getData() != null) {
            items1.addAll(response.getData());
        }
        // The data of response1 is replaced with the grouped list, which changes its generic type;
        // that is why the raw Response type and the suppressed warnings are used. Example: server
        // items [A, B] give one group with id 0 holding [all machines, A, B].
        Response response1 = response.copy();
        response1.setData(items);
        return response1;
    }

    /**
     * Every full reload resets to page 1, refreshes the tab badges through loadQty and loads the
     * first page of the current tab, replacing the list. Both requests run side by side and read
     * the same filter fields.
     */
    private void reloadList() {
        pageIndex = 1;
        loadQty();
        loadByTab(String.valueOf(pageIndex), false);
    }

    /**
     * Asks for pageIndex + 1. After a reload pageIndex is 1, so the first load-more requests "2".
     * pageIndex advances only when that page succeeds, so a failed page is requested again next
     * time.
     */
    private void reloadNextPage() {
        loadByTab(String.valueOf(pageIndex + 1), true);
    }

    /**
     * Picks one of eight loaders from statusTab and from whether this is a first page or an
     * append. A statusTab outside 0 to 3 matches no case and loads nothing.
     */
    private void loadByTab(String pageIndex, boolean isLoadMore) {
        switch (statusTab) {
            case 0:
                if (isLoadMore) {
                    loadPendingMore(pageIndex);
                } else {
                    loadPending(pageIndex);
                }
                break;
            case 1:
                if (isLoadMore) {
                    loadProcessingMore(pageIndex);
                } else {
                    loadProcessing(pageIndex);
                }
                break;
            case 2:
                if (isLoadMore) {
                    loadEndedMore(pageIndex);
                } else {
                    loadEnded(pageIndex);
                }
                break;
            case 3:
                if (isLoadMore) {
                    loadConfirmMore(pageIndex);
                } else {
                    loadConfirmList(pageIndex);
                }
                break;
        }
    }

    /**
     * Load-more for the confirm tab. The observer is flagged with setLoadMore(true) and overrides
     * disposeLoadMore, which also receives totalCount and nextPage. On success pageIndex takes
     * nextPage, and the new rows, stamped by markStatus, are appended to the adapter's current
     * data.
     */
    private void loadConfirmMore(String pageIndex) {
        Api.getApi1().getCallConfirmList(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int eCode,
                                                @Nullable List<CallListEntity> response,
                                                int totalCount, int nextPage) {
                        super.disposeLoadMore(eCode, response, totalCount, nextPage);
                        if (eCode < 1) {
                            return;
                        }
                        GF_MacCallFragment.this.pageIndex = nextPage;
                        if (response != null) {
                            // getData is the adapter's current list; the new rows are added to it
                            // and the same list is passed back through setList.
                            List<CallListEntity> data = statusAdapter.getData();
                            data.addAll(markStatus(response));
                            emptyLayout.setVisibility(View.GONE);
                            statusAdapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * First page of the confirm tab. The result replaces the whole list, and the empty layout
     * shows when the response is null or has no rows.
     */
    private void loadConfirmList(String pageIndex) {
        Api.getApi1().getCallConfirmList(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<CallListEntity> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        emptyLayout.setVisibility(response == null || response.size() == 0 ?
                                View.VISIBLE : View.GONE);
                        statusAdapter.setList(markStatus(response));
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Same append logic as loadConfirmMore, against the ended-calls request.
     */
    private void loadEndedMore(String pageIndex) {
        Api.getApi1().getCallEndProcessed(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int eCode,
                                                @Nullable List<CallListEntity> response,
                                                int totalCount, int nextPage) {
                        super.disposeLoadMore(eCode, response, totalCount, nextPage);
                        if (eCode < 1) {
                            return;
                        }
                        GF_MacCallFragment.this.pageIndex = nextPage;
                        if (response != null) {
                            List<CallListEntity> data = statusAdapter.getData();
                            data.addAll(markStatus(response));
                            emptyLayout.setVisibility(View.GONE);
                            statusAdapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Same replace logic as loadConfirmList, against the ended-calls request.
     */
    private void loadEnded(String pageIndex) {
        Api.getApi1().getCallEndProcessed(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<CallListEntity> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        emptyLayout.setVisibility(response == null || response.size() == 0 ?
                                View.VISIBLE : View.GONE);
                        statusAdapter.setList(markStatus(response));
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Same append logic as loadConfirmMore, against the processing-calls request.
     */
    private void loadProcessingMore(String pageIndex) {
        Api.getApi1().getCallProcessing(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int eCode,
                                                @Nullable List<CallListEntity> response,
                                                int totalCount, int nextPage) {
                        super.disposeLoadMore(eCode, response, totalCount, nextPage);
                        if (eCode < 1) {
                            return;
                        }
                        GF_MacCallFragment.this.pageIndex = nextPage;
                        if (response != null) {
                            List<CallListEntity> data = statusAdapter.getData();
                            data.addAll(markStatus(response));
                            emptyLayout.setVisibility(View.GONE);
                            statusAdapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Same replace logic as loadConfirmList, against the processing-calls request.
     */
    private void loadProcessing(String pageIndex) {
        Api.getApi1().getCallProcessing(UserUtils.getKey(), macId, typeName,
                fromId, pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<CallListEntity> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        emptyLayout.setVisibility(response == null || response.size() == 0 ?
                                View.VISIBLE : View.GONE);
                        statusAdapter.setList(markStatus(response));
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Stamps every row with the tab it was loaded under, so each row carries statusTab as its
     * status. The list is changed in place and returned, and null passes through unchanged.
     */
    private List<CallListEntity> markStatus(List<CallListEntity> response) {
        if (response != null) {
            for (int i = 0; i < response.size(); i++) {
                CallListEntity entity = response.get(i);
                entity.setStatus(statusTab);
                response.set(i, entity);
            }
        }
        return response;
    }

    /**
     * Same append logic as loadConfirmMore, against the pending-calls request.
     */
    private void loadPendingMore(String pageIndex) {
        Api.getApi1().getCallPending(UserUtils.getKey(), macId, typeName, fromId,
                pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void disposeLoadMore(int eCode,
                                                @Nullable List<CallListEntity> response,
                                                int totalCount, int nextPage) {
                        super.disposeLoadMore(eCode, response, totalCount, nextPage);
                        if (eCode < 1) {
                            return;
                        }
                        GF_MacCallFragment.this.pageIndex = nextPage;
                        if (response != null) {
                            List<CallListEntity> data = statusAdapter.getData();
                            data.addAll(markStatus(response));
                            emptyLayout.setVisibility(View.GONE);
                            statusAdapter.setList(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * Same replace logic as loadConfirmList, against the pending-calls request.
     */
    private void loadPending(String pageIndex) {
        Api.getApi1().getCallPending(UserUtils.getKey(), macId, typeName,
                fromId, pageIndex)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<CallListEntity>>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable List<CallListEntity> response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        emptyLayout.setVisibility(response == null || response.size() == 0 ?
                                View.VISIBLE : View.GONE);
                        statusAdapter.setList(markStatus(response));
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Fetches the per-status counts for the same filters and updates the badges of tabs other than
     * the selected one; the selected tab's badge is hidden by its click handler and left alone
     * here. Example: on tab 1 with 3 pending and 0 to confirm, prePointMark shows 3 and
     * confirmMark is hidden.
     */
    private void loadQty() {
        Api.getApi1().getCallQty(UserUtils.getKey(), macId, typeName, fromId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<CallQtyEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int eCode, @Nullable CallQtyEntity response) {
                        super.dispose(eCode, response);
                        if (eCode < 1) {
                            return;
                        }
                        if (response != null) {
                            switch (statusTab) {
                                case 0:
                                    if (response.getQtyToProcessing() > 0) {
                                        ingMark.setVisibility(View.VISIBLE);
                                        ingMark.setMarkNumber(response.getQtyToProcessing());
                                    } else {
                                        ingMark.setVisibility(View.GONE);
                                    }
                                    if (response.getQtyToConfirm() > 0) {
                                        confirmMark.setVisibility(View.VISIBLE);
                                        confirmMark.setMarkNumber(response.getQtyToConfirm());
                                    } else {
                                        confirmMark.setVisibility(View.GONE);
                                    }
                                    break;
                                case 1:
                                    if (response.getQtyToPending() > 0) {
                                        prePointMark.setVisibility(View.VISIBLE);
                                        prePointMark.setMarkNumber(response.getQtyToPending());
                                    } else {
                                        prePointMark.setVisibility(View.GONE);
                                    }
                                    if (response.getQtyToConfirm() > 0) {
                                        confirmMark.setVisibility(View.VISIBLE);
                                        confirmMark.setMarkNumber(response.getQtyToConfirm());
                                    } else {
                                        confirmMark.setVisibility(View.GONE);
                                    }
                                    break;
                                // The ended tab has no badge, so from this tab all three badges
                                // are refreshed.
                                case 2:
                                    if (response.getQtyToPending() > 0) {
                                        prePointMark.setVisibility(View.VISIBLE);
                                        prePointMark.setMarkNumber(response.getQtyToPending());
                                    } else {
                                        prePointMark.setVisibility(View.GONE);
                                    }
                                    if (response.getQtyToProcessing() > 0) {
                                        ingMark.setVisibility(View.VISIBLE);
                                        ingMark.setMarkNumber(response.getQtyToProcessing());
                                    } else {
                                        ingMark.setVisibility(View.GONE);
                                    }
                                    if (response.getQtyToConfirm() > 0) {
                                        confirmMark.setVisibility(View.VISIBLE);
                                        confirmMark.setMarkNumber(response.getQtyToConfirm());
                                    } else {
                                        confirmMark.setVisibility(View.GONE);
                                    }
                                    break;
                                case 3:
                                    if (response.getQtyToPending() > 0) {
                                        prePointMark.setVisibility(View.VISIBLE);
                                        prePointMark.setMarkNumber(response.getQtyToPending());
                                    } else {
                                        prePointMark.setVisibility(View.GONE);
                                    }
                                    if (response.getQtyToProcessing() > 0) {
                                        ingMark.setVisibility(View.VISIBLE);
                                        ingMark.setMarkNumber(response.getQtyToProcessing());
                                    } else {
                                        ingMark.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                            prePointMark.update();
                            ingMark.update();
                        } else {
                            prePointMark.setVisibility(View.GONE);
                            ingMark.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Confirms the row's call, sending null as the third argument. As in the other actions below,
     * an eCode below 1 stops without further handling, and success shows do_ok and reloads counts
     * and list from page one.
     */
    private void confirmCall(CallListEntity callListEntity) {
        Api.getApi1().callConfirm(UserUtils.getKey(), callListEntity.getId(), null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int eCode, @Nullable Object response) {
                        if (eCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        reloadList();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Sends the row back with the reason typed in the edit dialog; success reloads from page one.
     */
    private void backCall(CallListEntity callListEntity, String content) {
        Api.getApi1().callBackConfirm(UserUtils.getKey(), callListEntity.getId(), content)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int eCode, @Nullable Object response) {
                        if (eCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        reloadList();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Starts handling of the row's call, sending its machine id, call type name, the typed text
     * and the call id.
     */
    private void startMaintenance(CallListEntity entity, String content) {
        Api.getApi1().callToStartMaintenance(UserUtils.getKey(), entity.getMachineId(),
                entity.getCallTypeName(), content, entity.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int eCode, @Nullable Object response) {
                        if (eCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        reloadList();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }


    /**
     * Ends handling with the same fields as startMaintenance, the text coming from the end
     * dialog's edit field.
     */
    private void overMaintenance(CallListEntity entity, String content) {
        Api.getApi1().callOverMaintenance(UserUtils.getKey(),
                entity.getMachineId(), entity.getCallTypeName(), content, entity.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int eCode, @Nullable Object response) {
                        if (eCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        reloadList();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Ends and confirms in one request, sending the remark saved before the chooser opened and the
     * confirming user id taken from its result.
     */
    private void endAndConfirm(CallListEntity entity, String content, String confirmId) {
        Api.getApi1().callEndAndConfirm(UserUtils.getKey(), entity.getId(), content,
                confirmId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.do_failed)) {
                    @Override
                    public void dispose(int eCode, @Nullable Object response) {
                        if (eCode < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.do_ok));
                        reloadList();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Layout that initView searches; every id looked up there must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_call;
    }
}
