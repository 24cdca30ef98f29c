/*
 * Shows the company's molds in one of three modes picked by intent extras: a browse mode, a
 * single-choose mode and a multi-choose mode. In browse mode the list has a letter index bar, a
 * tap opens details and the title button adds a mold. Single-choose returns the tapped or scanned
 * mold to the caller through a result intent, and can first ask for an output number. Multi-choose
 * shows a side list of mold groups and saves picks through UserUtils. initView finds the views
 * that initData, initEvent and initViews use. initViews checks permissions, and in browse mode the
 * first load waits for that check.
 */
package com.belnoria.xiaozhuge.module.moldmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.entity.ScanMoldDetailEntity;
import com.belnoria.xiaozhuge.data.api.model.MoldRelProductListEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldClassifyListAdapter;
import com.belnoria.xiaozhuge.module.moldmanage.adapter.MoldManageListAdapter;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldClassifyEntity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

import scanner.ScanResult;

/**
 * The mode flags read in initData decide what a row tap, the title's right button, the index bar
 * and each load request do.
 */
@SuppressLint("SetTextI18n")
public class GF_MoldManageListActivity extends BaseOrientationActivity {

    /**
     * Starts false and becomes true only when the permission result contains the add permission;
     * onTitleRightClick opens the add-mold screen only when it is true.
     */
    private boolean hasAddPermission;

    /**
     * Defaults to true, so loadMolds runs before any permission result arrives; it becomes false
     * when the result lacks the read permission, and browse-mode loads then stop with a hint.
     */
    private boolean hasReadPermission = true;

    /**
     * 选择模具
     */
    private boolean choose;
    /**
     * 在该模式下是否可以多选
     */
    private boolean multiChooseMode;

    /**
     * Built in initData from the request name for the current mode plus relProductId, so choose
     * lists and browse lists are cached under different keys.
     */
    private String cacheKey;

    /**
     * In single-choose mode, a row tap opens the output dialog before the result is returned.
     */
    private boolean chooseForProduct;
    private String relProductId;
    /**
     * 已选择的模具id
     */
    private List<String> chosenMoldIds;

    /**
     * Turns the title's right button into a scan button that returns the scanned mold.
     */
    private boolean chooseForFix;

    /**
     * 该activity是否是用于显示正在维修的模具
     */
    private boolean inShowUnderRepair;
    /**
     * Only handed to the adapter, which decides what it changes in the rows.
     */
    private boolean inShowCustomState;
    /**
     * Passed to the adapter for its select-all handling in multi-choose mode.
     */
    private View allSelectView;

    private MoldManageListAdapter moldAdapter;
    /**
     * Kept as a field so scrollToSection can jump to a section's first row with zero offset.
     */
    private LinearLayoutManager layoutManager;

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView moldRecyclerView;
    private EditText searchEdit;
    /**
     * The footer text, reset to a count of 0 in initData and updated through showMoldCount.
     */
    private TextView footCountView;

    private RecyclerView groupRecyclerView;
    private MoldClassifyListAdapter groupAdapter;

    private IndexBar indexBar;

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Multi-choose mode saves the adapter's chosen lists and returns RESULT_OK without an intent.
     * chooseForFix starts a label scan. Any other mode opens the add screen with request code 1,
     * and onActivityResult refreshes the list when that screen returns OK.
     */
    private void onTitleRightClick(View view) {
        if (multiChooseMode) {
            List<String>[] lists = moldAdapter.getChosenLists();
            if (lists != null) {
                UserUtils.setChosenMoldManage(lists);
            }
            setResult(RESULT_OK);
            closeAct();
        } else {
            if (chooseForFix) {
                ScanNavigator.scanMoldLabelCode(context, this::onScanResult);
            } else {
                if (!hasAddPermission) {
                    ButtonPermissionUtils.showNoPermissionHint();
                    return;
                }
                Intent intent = new Intent(context, GF_AddMoldActivity.class);
                startActWithIntentForResult(intent, 1);
            }
        }
    }

    /**
     * A cancelled scan does nothing, and content that yields no mold id shows a toast. Otherwise
     * the mold is fetched and, on success, returned to the caller.
     */
    private void onScanResult(ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            return;
        }
        String content = scanResult.getContent();
        String moldId = QrCodeParser.parseMoldId(content);
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mold_hint));
            return;
        }

        loadScannedMold(moldId);
    }

    /**
     * Chains two calls: the scan-details request feeds requestMoldDetails, which either ends the
     * chain early or fetches the full details. The result carries the same keys as a choose-mode
     * row tap, but without the repair, produce, maintain and custom-state flags.
     */
    private void loadScannedMold(String moldId) {
        Requester.request(Api.getApi1().getScanMoldDetails(UserUtils.getKey(), moldId)
                .flatMap(response -> requestMoldDetails(moldId, response)))
                .subscribe(new ResponseObserver<MoldDetailsResult>(this, getString(R.string.qrcode_non_conformance_mold_hint)) {
                    @Override
                    public void dispose(int code, @Nullable MoldDetailsResult data) {
                        super.dispose(code, data);

                        // A code below 1 means the chain failed or was cut short by
                        // requestMoldDetails, so no result is set and the screen stays open.
                        if (code < 1) {
                            return;
                        }

                        if (data == null) {
                            ToastUtils.showErrorToast(getString(R.string.qrcode_non_conformance_mold_hint));
                            return;
                        }

                        // A fresh entity is filled from the details. Its associated-product flag
                        // is never set here, so isRelationData carries the entity's default value.
                        MoldEntity moldEntity = new MoldEntity();
                        moldEntity.setMoldId(moldId);
                        moldEntity.setMoldName(data.getMoldName());
                        moldEntity.setMoldNo(data.getMoldNo());
                        moldEntity.setOutput(data.getOutput());
                        moldEntity.setPicUrl(data.getPicUrl());

                        Intent intent = new Intent();
                        intent.putExtra("moldId", moldId);
                        intent.putExtra("moldNo", moldEntity.getMoldNo());
                        intent.putExtra("moldName", moldEntity.getMoldName());
                        intent.putExtra("moldPicUrl", moldEntity.getPicUrl());
                        intent.putExtra("moldSingleOutput", moldEntity.getOutput());
                        intent.putExtra("isRelationData", moldEntity.isAssociatedProduct());
                        intent.putExtra("returnData", (Parcelable) moldEntity);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * Only a valid scan response whose data is marked invalid stops the chain, with code "0" and
     * the invalid-mold message. Every other case, including a scan response that is not valid,
     * goes on to request the full details for the same id.
     */
    private ObservableSource<Response<MoldDetailsResult>> requestMoldDetails(String moldId, Response<ScanMoldDetailEntity> t) throws Throwable {
        Response<MoldDetailsResult> result = new Response<>();
        if (t.isValid() && t.getData() != null) {
            if (t.getData().isInvalid()) {
                result.setCode("0");
                result.setMsg(getString(R.string.mold_invalid_hint));
                return Observable.just(result);
            }
        }

        return Api.getApi1().getMoldDetails(UserUtils.getKey(), moldId, false);
    }

    /**
     * A pull to refresh always passes needCache false, so it asks for the list without a
     * last-update time.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadMolds(false);
    }

    /**
     * A tap does one of three things. In multi-choose mode it toggles the mold's pick. In
     * single-choose mode it returns the mold, or shows the output dialog first. In browse mode it
     * opens the mold's details.
     */
    private void onMoldItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoldEntity moldEntity = moldAdapter.getData().get(position);

        if (multiChooseMode) {
            // The flag is flipped on the entity and the adapter records it. The select-all state
            // is then worked out again, and only this row is redrawn.
            boolean chosen = moldEntity.isChosen();
            moldEntity.setChosen(!chosen);
            moldAdapter.chooseEntity(moldEntity);
            moldAdapter.updateChooseAllState();
            moldAdapter.notifyItemChanged(position);
        } else if (choose) {
            if (chooseForProduct) {
                showOutputDialog(moldEntity);
            } else {
                // Returns every field the callers read, including the repair, produce, maintain
                // and custom-state flags, plus the whole entity under "returnData".
                Intent backIntent = new Intent();
                backIntent.putExtra("moldId", moldEntity.getMoldId());
                backIntent.putExtra("moldNo", moldEntity.getMoldNo());
                backIntent.putExtra("moldName", moldEntity.getMoldName());
                backIntent.putExtra("moldPicUrl", moldEntity.getPicUrl());
                backIntent.putExtra("moldSingleOutput", moldEntity.getOutput());
                backIntent.putExtra("isRelationData", moldEntity.isAssociatedProduct());
                backIntent.putExtra("under_repair", moldEntity.isUnderRepair());
                backIntent.putExtra("under_produce", moldEntity.isUnderProduce());
                backIntent.putExtra("under_maintain", moldEntity.isUnderMaintain());
                backIntent.putExtra("moldCustomState", moldEntity.getMoldCustomizedStatus());
                backIntent.putExtra("returnData", (Parcelable) moldEntity);
                setResult(RESULT_OK, backIntent);
                closeAct();
            }

        } else {
            // Request code 2 means onActivityResult refreshes the list when the detail screen
            // returns OK, for example after an edit.
            Intent intent = new Intent(this, GF_MoldDetailActivity.class);
            intent.putExtra("moldId", moldEntity.getMoldId());
            startActWithIntentForResult(intent, 2);
        }
    }

    /**
     * The dialog starts with the mold's current output. Confirming returns the mold with the typed
     * value as moldSingleOutput instead of the stored output. This result has no isRelationData,
     * under_produce or moldCustomState extras.
     */
    private void showOutputDialog(final MoldEntity moldEntity) {
        DialogUtils.showEditDialog(context,
                getString(R.string.out_put_hint_text),
                null,
                moldEntity.getOutput(),
                null,
                null, -1, -1, false, null, true, 2, true,
                getString(R.string.out_put_number_none_empty_or_zero_hint), false, true, -1,
                new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String editText) {
                        super.onRightClick(editText);

                        Intent intent = new Intent();
                        intent.putExtra("moldId", moldEntity.getMoldId());
                        intent.putExtra("moldNo", moldEntity.getMoldNo());
                        intent.putExtra("moldName", moldEntity.getMoldName());
                        intent.putExtra("moldPicUrl", moldEntity.getPicUrl());
                        intent.putExtra("under_repair", moldEntity.isUnderRepair());
                        intent.putExtra("under_maintain", moldEntity.isUnderMaintain());
                        // The typed text replaces the stored output; for example, typing 4 returns
                        // "4" even if the mold's output field holds something else.
                        intent.putExtra("moldSingleOutput", String.valueOf(editText));
                        intent.putExtra("returnData", (Parcelable) moldEntity);
                        GF_MoldManageListActivity.this.setResult(RESULT_OK, intent);
                        GF_MoldManageListActivity.this.closeAct();
                    }
                },
                null);
    }

    /**
     * Only taps on the picture view react; they preview the picture URL, with the big mold
     * drawable as placeholder.
     */
    private void onMoldChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_pic) {
            MoldEntity moldEntity = moldAdapter.getData().get(position);
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(moldEntity.getPicUrl()))
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(view);
        }
    }

    /**
     * Marks the group as selected and replaces the list with that group's molds; picks made
     * earlier are kept by markChosenGroupMolds.
     */
    private void onGroupItemClick(BaseQuickAdapter adapter, View view, int position) {
        groupAdapter.setSelectedPosition(position);
        loadMoldsByGroup(groupAdapter.getData().get(position).getId());
    }

    /**
     * Ignored in multi-choose mode, where the index bar stays hidden. A position of -1 means the
     * section has no row, so nothing scrolls.
     */
    private void scrollToSection(String letter, int sectionIndex) {
        if (!multiChooseMode) {
            int position = moldAdapter.getPositionForSection(sectionIndex);
            if (position > -1) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * The add permission only enables the title icon. A granted read permission loads the list,
     * using the cache unless the screen shows molds under repair. In choose modes initData has
     * already started a load, so a granted read permission starts a second one.
     */
    private void onPermissionResult(String addPermission, String readPermission, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(addPermission, result)) {
            hasAddPermission = true;
        }
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);

        if (ButtonPermissionUtils.hasPermissionInResult(readPermission, result)) {
            loadMolds(!inShowUnderRepair);
            hasReadPermission = true;
        } else {
            // The no-permission hint is shown only in browse mode; in choose modes the flag is
            // stored without a hint.
            if (!choose && !multiChooseMode) {
                ButtonPermissionUtils.showNoPermissionHint();
            }

            hasReadPermission = false;
        }
    }

    /**
     * The last update time is sent only when the cache is wanted and a time is known. For example,
     * needCache true with 5000 sends "5000", while -1 or needCache false sends null.
     */
    private static Observable<Response<List<MoldEntity>>> requestMoldList(boolean needCache, long cacheLastUpdateTimeMillis) {
        return Api.getApi1().getMoldList(UserUtils.getKey(),
                needCache && cacheLastUpdateTimeMillis != -1L ?
                        String.valueOf(cacheLastUpdateTimeMillis) : null);
    }

    /**
     * The copy keeps the response's code and message. Indexed data is set only for code "1" with a
     * non-empty list, so an empty list comes back without indexing, and showMoldIndex then shows
     * the no-data toast.
     */
    private static Response<SectionIndexer<MoldEntity>> groupMoldsByIndex(Response<List<MoldEntity>> response) throws Throwable {
        Response<SectionIndexer<MoldEntity>> response2 = response.copy();

        if ("1".equals(response2.getCode()) && response.getData() != null) {
            if (response.getData().size() == 0) {
                return response2;
            }

            response2.setData(IndexBarUtils.index(response.getData()));
        }

        return response2;
    }

    /**
     * Molds related to the product go first and are flagged as associated. They all get the fixed
     * non-name letter, so they share one section. Other molds follow. For example, 2 related and 3
     * other molds give 5 entries, and the 2 related ones sit under the same letter.
     */
    private static Response<SectionIndexer<MoldEntity>> buildChooseMoldList(Response<MoldRelProductListEntity> response) throws Throwable {
        Response<SectionIndexer<MoldEntity>> response1 = response.copy();
        if ("1".equals(response.getCode()) && response.getData() != null) {
            MoldRelProductListEntity moldRelProductListEntity = response.getData();
            List<MoldEntity> relativeMolds = moldRelProductListEntity.getRelativeMolds();
            List<MoldEntity> otherMolds = moldRelProductListEntity.getOtherMolds();

            List<MoldEntity> data = new ArrayList<>();
            if (relativeMolds != null && relativeMolds.size() > 0) {
                data.addAll(relativeMolds);
                // 相关模具，使用固定的索引字母
                for (MoldEntity model : relativeMolds) {
                    // 标记为相关模具
                    model.setAssociatedProduct(true);
                    model.setSortLetter(IndexBarUtils.NON_NAME_SECTION_LETTER);
                }
            }
            if (otherMolds != null) {
                data.addAll(otherMolds);
            }

            // When both lists are null or empty the copy gets no data, and showMoldIndex reports
            // no data.
            if (data.size() > 0) {
                response1.setData(IndexBarUtils.index(data));
            }
        }

        return response1;
    }

    /**
     * Sets each mold's chosen flag from chosenMoldIds, clearing it for ids not in the list; when
     * chosenMoldIds is null every mold ends up unchosen.
     */
    private Response<SectionIndexer<MoldEntity>> markChosenMolds(Response<SectionIndexer<MoldEntity>> response) throws Throwable {
        SectionIndexer<MoldEntity> indexer = response.getData();
        if (indexer != null && indexer.getData() != null) {
            for (MoldEntity moldEntity : indexer.getData()) {
                moldEntity.setChosen(chosenMoldIds != null && chosenMoldIds.contains(moldEntity.getMoldId()));
            }
        }
        return response;
    }

    /**
     * Runs in map after the ioToMain switch, so on the main thread, where taps change the picks
     * too. Ids passed in through "chosenData" are applied only on the first group load, because
     * the list is cleared afterwards. From then on, selections come from the adapter's first
     * chosen list, so picks survive when switching groups. The returned response is the original,
     * not the copy.
     */
    private Response<List<MoldEntity>> markChosenGroupMolds(Response<List<MoldEntity>> response) throws Throwable {
        // The copy is used only to check the code, and the entities of the original list are
        // changed in place. For example, with chosenData [A, B] and a first group holding A and C,
        // A is marked and recorded. The id list is then cleared, so B is marked later only if the
        // adapter's first chosen list already holds it.
        Response<List<MoldEntity>> copy = response.copy();
        if ("1".equals(copy.getCode()) && response.getData() != null) {
            //标记chosenMoldIds中的数据
            if (chosenMoldIds != null && chosenMoldIds.size() > 0) {
                for (MoldEntity entity : response.getData()) {
                    boolean idSelected = chosenMoldIds != null && chosenMoldIds.contains(entity.getMoldId());
                    if (idSelected) {
                        entity.setChosen(true);
                        moldAdapter.chooseEntity(entity);
                    }
                }
                chosenMoldIds.clear();
            }

            // Index 0 of the adapter's chosen lists is read as the list of picked mold ids that
            // rows are checked against.
            List<String> chosenList = moldAdapter.getChosenLists()[0];
            for (MoldEntity entity : response.getData()) {
                //标记多选过的数据
                if (chosenList.contains(entity.getMoldId())) {
                    entity.setChosen(true);
                }
            }
        }
        return response;
    }

    /**
     * Only multi-choose mode calls this. The first group is marked pressed and its molds are
     * requested before the groups are added to the adapter. An empty group list loads no molds and
     * leaves the group empty view.
     */
    private void loadMoldGroups() {
        Api.getApi1().getMoldGroupList(UserUtils.getKey())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<MoldClassifyEntity>>(this) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldClassifyEntity> data) {
                        super.dispose(code, data);

                        if (code < 1 || data == null) {
                            return;
                        }

                        if (data.size() > 0) {
                            data.get(0).setPressed(true);
                            loadMoldsByGroup(data.get(0).getId());
                        }

                        groupAdapter.addData(data);
                    }
                });
    }

    /**
     * Choose modes always go through loadChosenMolds. Browse mode needs the read permission, and
     * without it the refresh indicator is stopped so it does not keep spinning.
     */
    private void loadMolds(boolean needCache) {
        if (choose || multiChooseMode) {
            loadChosenMolds(needCache);
            return;
        }

        if (!hasReadPermission) {
            ButtonPermissionUtils.showNoPermissionHint();
            refreshLayout.finishRefresh();
            return;
        }

        // The creator receives the cache's last update time and builds the request from it.
        // Network responses are indexed by groupMoldsByIndex before they reach the observer.
        Requester.fromCreator(s -> requestMoldList(needCache, s))
                .cacheKey(cacheKey)
                .requestStrategy(needCache ? 2 : 0)
                .forceUpdateCache(false)
                .netMap(GF_MoldManageListActivity::groupMoldsByIndex)
                .subscribe(new ResponseObserver<SectionIndexer<MoldEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<MoldEntity> indexer) {
                        if (code < 1) {
                            return;
                        }

                        showMoldIndex(indexer);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * No cache is used here. Because the map runs after the switch to the main thread,
     * markChosenGroupMolds can update the adapter directly before showGroupMolds shows the list.
     */
    private void loadMoldsByGroup(String selectId) {
        Api.getApi1().getMoldListByGroupId(UserUtils.getKey(), selectId)
                .compose(RxSchedulers.ioToMain())
                .map(this::markChosenGroupMolds)
                .subscribe(new ResponseObserver<List<MoldEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<MoldEntity> molds) {
                        if (code < 1 || molds == null) {
                            return;
                        }
                        showGroupMolds(molds);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * In multi-choose mode nothing is requested here; that list comes from loadMoldGroups.
     * Otherwise the product's molds are cached for 5 × 60 × 1000 = 300000 ms, which is five
     * minutes, and chosen flags are set from chosenMoldIds.
     */
    private void loadChosenMolds(boolean needCache) {
        if (multiChooseMode) {
            // 多选模式
        } else {
            Requester.request(Api.getApi1().getMoldListChoose(UserUtils.getKey(), relProductId))
                    .cacheKey(cacheKey).requestStrategy(needCache ? 3 : 0).expires(5 * 60 * 1000L)
                    .netMap(GF_MoldManageListActivity::buildChooseMoldList)
                    .map(this::markChosenMolds)
                    .subscribe(new ResponseObserver<SectionIndexer<MoldEntity>>(this, getString(R.string.response_error)) {
                        @Override
                        public void dispose(int code, @Nullable SectionIndexer<MoldEntity> indexer) {
                            if (code < 1) {
                                return;
                            }

                            showMoldIndex(indexer);
                        }
                    }.setLoadingView(refreshLayout));
        }
    }

    /**
     * The full list is set first, and any search text is applied again, so a search stays in
     * effect when the user switches groups.
     */
    private void showGroupMolds(List<MoldEntity> molds) {
        moldAdapter.showFullList(molds);
        if (molds == null || molds.size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data_text));
        } else {
            String keyword = searchEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(keyword)) {
                moldAdapter.filter(keyword);
            }
        }
    }

    /**
     * Handles a null indexer. The index bar is hidden when there is no data or when a search
     * keyword is active, and shown otherwise only outside multi-choose mode.
     */
    private void showMoldIndex(SectionIndexer<MoldEntity> indexer) {
        moldAdapter.setIndexer(indexer);
        indexBar.setLetters(indexer == null ? null : indexer.getSections());
        if (indexer == null || indexer.getData() == null || indexer.getData().size() == 0) {
            ToastUtils.showNormalToast(getString(R.string.no_data_text));
            indexBar.setVisibility(View.GONE);
        } else {
            String keyword = searchEdit.getText().toString().trim();

            if (!TextUtils.isEmpty(keyword)) {
                moldAdapter.filter(keyword);
                indexBar.setVisibility(View.GONE);
            } else if (!multiChooseMode) {
                indexBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The count is placed before the localized suffix, so 12 gives "12" followed by the
     * how-many-mold text.
     */
    public void showMoldCount(int count) {
        footCountView.setText(count + getString(R.string.how_many_mold));
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_mold_manage_list;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The choose-mode extras are read only in a choose mode, so in browse mode relProductId
        // stays null and the cache key is built from the request name and null.
        choose = intent.getBooleanExtra("choose", false);
        multiChooseMode = intent.getBooleanExtra("isMultiChooseMode", false);
        inShowUnderRepair = intent.getBooleanExtra("inShowUnderRepair", false);
        inShowCustomState = intent.getBooleanExtra("inShowCustomState", false);
        if (choose || multiChooseMode) {
            chosenMoldIds = intent.getStringArrayListExtra("chosenData");

            chooseForProduct = intent.getBooleanExtra("chooseForProduct", false);
            relProductId = intent.getStringExtra("relProductId");
            chooseForFix = intent.getBooleanExtra("chooseForFix", false);
        }

        cacheKey = DataCacheUtils.generateRequestCacheKey(choose || multiChooseMode ? "getMoldListChoose2" : "getMoldListNew2", relProductId);
        String title = intent.getStringExtra("title");
        // A title passed by the caller wins; otherwise browse mode gets the manage-list title and
        // both choose modes get the choose-mold title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        } else if (!choose && !multiChooseMode) {
            titleBar.getTvTitle().setText(getString(R.string.mold_manage_list_text));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.choose_mold_text));
        }

        // Multi-choose mode shows a text confirm button and the group list, hides the index bar
        // and disables pull to refresh.
        if (multiChooseMode) {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getTvRight().setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            groupRecyclerView.setVisibility(View.VISIBLE);
        } else if (choose) {
            if (chooseForFix) {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setVisibility(View.VISIBLE);
                titleBar.getIvRight().setImageResource(R.drawable.scanbtn);
                titleBar.getTvRight().setVisibility(View.GONE);
            } else {
                titleBar.getLlRight().setVisibility(View.GONE);
            }
        } else {
            titleBar.getLlRight().setVisibility(View.VISIBLE);
            titleBar.getIvRight().setVisibility(View.VISIBLE);
            titleBar.getTvRight().setVisibility(View.GONE);
        }

        // The footer is inflated without attaching it to the list and scaled before the adapter
        // takes it.
        View footView = LayoutInflater.from(this).inflate(R.layout.rv_foot_product_list, moldRecyclerView, false);
        ScreenUtils2.scaleView(footView);
        footCountView = footView.findViewById(R.id.tv_foot);
        footCountView.setText("0" + getString(R.string.how_many_mold));
        moldAdapter = new MoldManageListAdapter(this, multiChooseMode, inShowUnderRepair, inShowCustomState, allSelectView);
        moldAdapter.setEmptyView(ViewFactory.inflateLayout(context, R.layout.empty_data, moldRecyclerView));
        moldAdapter.setFooterView(footView);
        moldRecyclerView.setAdapter(moldAdapter);

        groupAdapter = new MoldClassifyListAdapter();
        groupAdapter.setEmptyView(ViewFactory.createNoDataTextView(this));
        groupRecyclerView.setAdapter(groupAdapter);

        // Choose modes load right away. Browse mode waits for the permission result in
        // onPermissionResult.
        if (choose || multiChooseMode) {
            loadMolds(!inShowUnderRepair);

            if (multiChooseMode) {
                loadMoldGroups();
            }
        }
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        titleBar.getLlRight().setOnClickListener(v -> onTitleRightClick(v));

        refreshLayout.setOnRefreshListener(this::onRefresh);

        moldAdapter.setOnItemClickListener(this::onMoldItemClick);
        moldAdapter.setOnItemChildClickListener(this::onMoldChildClick);
        groupAdapter.setOnItemClickListener(this::onGroupItemClick);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text hides the index bar and filters by the trimmed text; for
                // example, "  ab " filters by "ab", and three spaces filter by an empty string.
                // Clearing the box cancels the search and shows the bar again, except in
                // multi-choose mode.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    moldAdapter.filter(s.toString().trim());
                } else {
                    if (!multiChooseMode) {
                        indexBar.setVisibility(View.VISIBLE);
                    }
                    moldAdapter.cancelSearch();
                }
            }
        });

        // The index bar passes the chosen letter and its section index to scrollToSection.
        indexBar.setOnLetterChosenListener(this::scrollToSection);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setEnableLoadMore(false);
        indexBar = findViewById(R.id.sidebar);

        moldRecyclerView = findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        moldRecyclerView.setLayoutManager(layoutManager);
        searchEdit = findViewById(R.id.et_search);

        groupRecyclerView = findViewById(R.id.rv_group);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        allSelectView = findViewById(R.id.v_all_select);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the add screen and 2 is the detail screen. A refresh reaches
        // onRefresh, which reloads without the cache.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            refreshLayout.autoRefresh(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears focus and hides the keyboard for the search box; if the box was never found, the
        // keyboard is hidden for the whole activity instead.
        if (searchEdit != null) {
            searchEdit.clearFocus();
            KeyboardUtils2.hideKeyboardForView(this, searchEdit);
        } else {
            KeyboardUtils2.hideKeyboard(this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The add icon stays disabled until a permission result grants the add permission.
        hasAddPermission = false;
        ButtonPermissionUtils.setImageViewEnable(titleBar.getIvRight(), hasAddPermission);
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();

        // With no function data, no permission check runs. Browse mode then loads nothing until a
        // pull to refresh, while hasReadPermission keeps its default of true.
        if (functions == null) {
            return;
        }
        String addPermission = functions.getMoldManage().getAdd();
        String readPermission = functions.getMoldManage().getRead();
        ButtonPermissionUtils.hasPermission(this, result -> onPermissionResult(addPermission, readPermission, result), addPermission, readPermission);
    }
}
