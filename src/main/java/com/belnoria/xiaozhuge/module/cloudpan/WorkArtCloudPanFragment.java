/*
 * Shows one folder of a server-side file list, where the user can browse folders, open files,
 * search, and rename, move or delete items in batches. The factory methods put the arguments in a
 * Bundle: initView reads the mode from it, and loadPage reads the company, pass and folder. The
 * mode decides whether the search bar and breadcrumb stubs are inflated. loadFirstPage and
 * loadNextPage share pageIndex and folderId, and the breadcrumb's folder change listener updates
 * folderId and reloads. A long press enters selection mode, where updateSelectionState keeps the
 * operation buttons and the select-all toggle in step with the adapter, and button permissions
 * fetched after view creation gate add, rename, move and delete.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.adapter.WorkArtCloudAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CFYCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_CurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_HXSSCurWorkArtActivity;
import com.belnoria.xiaozhuge.module.cloudpan.process.GF_KqCurWorkArtActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import breadcrumb.BreadcrumbFolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * The inflate lint warning is suppressed for the whole class.
 */
@SuppressLint("InflateParams")
public class WorkArtCloudPanFragment extends GF_BaseFragment {

    /**
     * Inflated from a stub only in SELF and SEARCH_FOLDER_RESULT modes, so it stays null in SEARCH
     * mode; every use checks for null.
     */
    private Breadcrumb breadcrumb;

    private GSmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private LinearLayout operationLayout;

    private TextView chosenAllView;

    private TextView renameView;

    private TextView moveView;

    private TextView deleteView;

    private TextView cancelView;

    /**
     * Like searchEdit below, this comes from the search stub, which is inflated only in SELF mode;
     * in other modes both stay null and list requests send an empty search string.
     */
    private ImageView newFolderIcon;

    private ExtendEditText searchEdit;

    private WorkArtCloudAdapter adapter;

    /**
     * Holds the next action of the select-all button, not the current selection: true means a
     * click selects every row, false means it clears them. exitSelectionMode resets it to true.
     */
    private boolean allChosen;

    /**
     * Last page loaded. loadFirstPage sets it to 1, and a load-more only moves it to the page its
     * callback reports after a successful response.
     */
    private int pageIndex;

    /**
     * One of the WorkFor constants; it is read in both initView and loadPage.
     */
    private int workFor;

    /**
     * Folder whose contents are listed and where new folders are created. It is "0" when the
     * fragment has no arguments, and the breadcrumb listener changes it.
     */
    private String folderId;
    private String selectedCompanyId;
    private String selectedCompanyName;
    /**
     * Only passed on to the activities started from here; no request in this class sends it.
     */
    private String workPanPass;
    /**
     * All four flags start false and only applyButtonPermissions sets them to true, so each
     * guarded action is refused until the permission check grants it.
     */
    private boolean hasAddPermission = false;
    private boolean hasDeletePermission = false;
    private boolean hasMovePermission = false;
    private boolean hasRenamePermission = false;

    public static WorkArtCloudPanFragment newInstance(@WorkFor int workFor, String folderId,
                                                      String folderName) {
        // Opens without a company or pass; the three nulls are stored in the Bundle and read back
        // as null in loadPage.
        return newInstanceWithCompany(workFor, folderId, folderName, null, null, null);
    }

    public static WorkArtCloudPanFragment newInstanceWithCompany(@WorkFor int workFor, String folderId,
                                                                 String folderName, String selectedCompanyId,
                                                                 String selectedCompanyName, String workPanPass) {
        // These keys must match the ones read in initView and loadPage.
        Bundle bundle = new Bundle();
        bundle.putInt("work_for", workFor);
        bundle.putString("folderId", folderId);
        bundle.putString("folderName", folderName);
        bundle.putString("selected_company_id", selectedCompanyId);
        bundle.putString("selected_company_name", selectedCompanyName);
        bundle.putString("input_work_pan_pass", workPanPass);
        final WorkArtCloudPanFragment fragment = new WorkArtCloudPanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onAddFolderClick(View view) {
        showAddFolderDialog();
    }

    /**
     * Only the IME search action is consumed (true) and triggers a reload with the trimmed search
     * text; any other action returns false so the default handling still runs.
     */
    public boolean onSearchEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(context, searchEdit);
            reloadList();
            return true;
        }
        return false;
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtils2.hideKeyboard(getHostActivity());

        // The position is used directly as an index into the adapter's data list.
        WorkArtCloudResult result = this.adapter.getData().get(position);
        if (this.adapter.isCheckable()) {
            // 选择模式下,修改选择状态,更新选中状态
            result.setChosen(!result.isChosen());
            // The row is redrawn for its new check state, then the button states and select-all
            // text are recomputed from the new chosen count.
            this.adapter.notifyItemChanged(position);
            updateSelectionState();
        } else {
            // File type "1" takes the folder branch and "0" the file branch; any other value does
            // nothing.
            if ("1".equals(result.getFileType())) {
                // SEARCH mode has no breadcrumb, so a folder opens in a new activity that carries
                // the company and pass along.
                if (workFor == WorkFor.SEARCH) {
                    Intent intent = new Intent(context, GF_WorkArtCloudActivity.class);
                    intent.putExtra("folder_id", result.getFileId());
                    intent.putExtra("folder_name", result.getFileName());
                    intent.putExtra("selected_company_id", selectedCompanyId);
                    intent.putExtra("selected_company_name", selectedCompanyName);
                    intent.putExtra("input_work_pan_pass", workPanPass);
                    openActivity(intent);
                } else {
                    // No request is made here; the folder change listener set in initEvent is what
                    // updates folderId and reloads the list.
                    breadcrumb.addFolder(new BreadcrumbFolder(result.getFileId(), result.getFileName()));
                }
            } else if ("0".equals(result.getFileType())) { // 打开工艺文件
                Class<? extends Activity> cls = null;
                // A null macType would make the string switch below throw, so it is caught first
                // with the same error toast as an unknown type.
                if (result.getMacType() == null) {
                    XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
                    return;
                }
                // The four known macType values each map to their own activity; any other value
                // leaves cls null and shows the toast below.
                switch (result.getMacType()) {
                    case "0":
                        cls = GF_CurWorkArtActivity.class;
                        break;
                    case "1":
                        cls = GF_CFYCurWorkArtActivity.class;
                        break;
                    case "2":
                        cls = GF_KqCurWorkArtActivity.class;
                        break;
                    case "3":
                        cls = GF_HXSSCurWorkArtActivity.class;
                        break;
                }

                if (cls == null) {
                    XToastUtil.showErrorToast(getString(R.string.cur_work_type_unkown_hint));
                    return;
                }

                Intent intent = new Intent(context, cls);
                intent.putExtra("backupId", result.getFileId());
                intent.putExtra("backupFileName", result.getFileName());
                openActivity(intent);
            }
        }
    }

    /**
     * Enters selection mode with the pressed row already chosen, so the operation bar opens with
     * move and delete enabled. If selection mode is already on, nothing changes.
     */
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        KeyboardUtils2.hideKeyboard(getHostActivity());

        if (!this.adapter.isCheckable()) {
            WorkArtCloudResult result = this.adapter.getData().get(position);
            result.setChosen(true);
            this.adapter.setCheckable(true);
            operationLayout.setVisibility(View.VISIBLE);
            updateSelectionState();
        }
        // The long press is always consumed, so it never also fires as a click.
        return true;
    }

    public void onCancelSelectClick(View view) {
        exitSelectionMode();
    }

    /**
     * Example: with allChosen true, a click selects all, and updateSelectionState then sees
     * chosenCount equal to the row count, sets allChosen to false and shows the "chosen none"
     * text, so the next click clears everything.
     */
    public void onChooseAllClick(View view) {
        if (allChosen) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }

        updateSelectionState();
    }

    /**
     * Renaming is refused without the rename permission, and does nothing unless exactly one item
     * is chosen.
     */
    public void onRenameClick(View view) {
        // 按钮权限检测
        if (ButtonPermissionUtils.showNoPermissionHint(hasRenamePermission)) {
            return;
        }
        List<WorkArtCloudResult> chosenItems = adapter.getChosenItems();
        if (chosenItems.size() != 1) {
            return;
        }

        WorkArtCloudResult workArtCloudResult = chosenItems.get(0);
        // A file (type "0") opens the dialog in mode 2 (file name); anything else opens it in mode
        // 1 (folder name).
        showNameDialog("0".equals(workArtCloudResult.getFileType()) ? 2 : 1, workArtCloudResult);
    }

    public void onMoveClick(View view) {
        if (ButtonPermissionUtils.showNoPermissionHint(hasMovePermission)) {
            return;
        }

        // Builds a comma-separated id list, for example "a,b,c" for three chosen items. It stays
        // null when nothing is chosen, so move_data is sent as null.
        StringBuilder moveData = null;
        for (WorkArtCloudResult result : adapter.getChosenItems()) {
            if (moveData == null) {
                moveData = new StringBuilder();
                moveData.append(result.getFileId());
            } else {
                moveData.append(",").append(result.getFileId());
            }
        }

        String selectData = moveData == null ? null : moveData.toString();

        // The ids are collected before selection mode is left.
        exitSelectionMode();

        Intent intent = new Intent(context, GF_WorkArtMoveActivity.class);
        intent.putExtra("move_data", selectData);
        intent.putExtra("move_data_exist_folder_id", folderId);
        intent.putExtra("selected_company_id", selectedCompanyId);
        intent.putExtra("input_work_pan_pass", workPanPass);
        // Request code 1 is what onActivityResult checks to reload the first page after a
        // successful move.
        openActivityForResult(intent, 1);
    }

    public void onDeleteClick(View view) {
        deleteSelected();
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Asks for the page after the last loaded one, for example page "2" when pageIndex is 1,
        // with the same folder, search text and company as the first page.
        int nextPage = pageIndex + 1;
        Api.getApi1().getProcessDiskFile(UserUtils.getKey(), String.valueOf(nextPage), folderId,
                searchEdit == null ? "" : searchEdit.getText().toString().trim(), selectedCompanyId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<WorkArtCloudResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void disposeLoadMore(int suc, @Nullable List<WorkArtCloudResult> data, int totalCount, int page) {
                        // On failure pageIndex is not advanced, so the next load-more asks for the
                        // same page again.
                        if (suc < 1) {
                            return;
                        }

                        // The page number comes from the callback rather than from nextPage, and
                        // the new rows are appended after the existing ones.
                        pageIndex = page;
                        if (data != null) {
                            adapter.addData(data);
                        }
                    }
                }.setLoadingView(refreshLayout)
                        .setLoadMore(true));
    }

    /**
     * 加载第一页数据
     * showEmpty:失败时，空试图是否显示
     */
    private void loadFirstPage(boolean showEmpty) {
        // pageIndex goes back to 1 before the request is made, so this happens even if the request
        // fails.
        pageIndex = 1;
        Api.getApi1().getProcessDiskFile(UserUtils.getKey(), String.valueOf(pageIndex), folderId,
                searchEdit == null ? "" : searchEdit.getText().toString().trim(), selectedCompanyId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<List<WorkArtCloudResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int suc, @Nullable List<WorkArtCloudResult> data) {
                        if (suc < 1) {
                            // When showEmpty is true, a failure clears the list so the empty view
                            // appears. Pull-to-refresh, folder creation and a returned move pass
                            // false, which keeps the old rows.
                            if (showEmpty) {
                                adapter.setList(null);
                            }
                            return;
                        }

                        // A successful response replaces all rows, dropping any pages that were
                        // loaded before.
                        adapter.setList(data);
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 刷新数据
     */
    public void reloadList() {
        // 加载第一页即可
        loadFirstPage(true);
    }

    @Override
    public void initData() {
        // Starts in "select all" state to match exitSelectionMode.
        allChosen = true;

        // 新建适配器
        adapter = new WorkArtCloudAdapter(null);
        // Must run after initView, which sets workFor and recyclerView. SEARCH mode gets a plain
        // no-data text; the other modes inflate the empty_data layout against the RecyclerView.
        if (workFor == WorkFor.SEARCH) {
            adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        } else {
            adapter.setEmptyView(
                    ViewFactory.inflateLayout(context, R.layout.empty_data, recyclerView));
        }

        // Footer hint about long-press batch operations, with text size and height scaled by
        // ScreenUtils2.
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(37));
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(140)));
        textView.setText(context.getString(R.string.long_press_batch_operation));
        textView.setTextColor(getResources().getColor(R.color.text_color_666));
        textView.setGravity(Gravity.CENTER);
        adapter.setFooterView(textView);
        // The last breadcrumb folder is shown without its suffix; this is skipped in SEARCH mode,
        // where there is no breadcrumb.
        if (breadcrumb != null) {
            breadcrumb.setLastFolderSuffixVisible(false);
        }
        // Attached only after the empty view and footer are set.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        // Pull-to-refresh reloads with showEmpty false, so a failed refresh keeps the rows on
        // screen.
        refreshLayout.setOnRefreshListener(refresh -> loadFirstPage(false));
        refreshLayout.setOnLoadMoreListener(refresh -> loadNextPage());

        if (newFolderIcon != null) {
            newFolderIcon.setOnClickListener(this::onAddFolderClick);
        }

        if (searchEdit != null) {
            searchEdit.setOnEditorActionListener(this::onSearchEditorAction);
        }

        if (breadcrumb != null) {
            // Every folder change, whether from a push in onItemClick, a back step or the setup in
            // loadPage, points folderId at the new folder and reloads from page 1.
            breadcrumb.setFolderChangeListener(folder -> {
                folderId = folder.getId();
                loadFirstPage(true);
            });
        }

        //noinspection unchecked
        adapter.setOnItemClickListener(this::onItemClick);
        //noinspection unchecked
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        cancelView.setOnClickListener(this::onCancelSelectClick);
        chosenAllView.setOnClickListener(this::onChooseAllClick);
        renameView.setOnClickListener(this::onRenameClick);
        moveView.setOnClickListener(this::onMoveClick);
        deleteView.setOnClickListener(this::onDeleteClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Only the mode is read here because it decides which stubs to inflate; the other
        // arguments are read in loadPage.
        Bundle b = getArguments();
        if (b != null) {
            workFor = b.getInt("work_for");
        }

        // SELF inflates both the search bar and the breadcrumb, SEARCH_FOLDER_RESULT only the
        // breadcrumb, and SEARCH neither.
        if (workFor == WorkFor.SELF) {
            ViewStub viewStub = rootView.findViewById(R.id.search_root);
            View root = viewStub.inflate();
            ScreenUtils2.scaleView(root);

            newFolderIcon = root.findViewById(R.id.iv_new_folder);
            searchEdit = root.findViewById(R.id.et_search);

            viewStub = rootView.findViewById(R.id.breadcrumb_root);
            breadcrumb = (Breadcrumb) viewStub.inflate();
            ScreenUtils2.scaleView(breadcrumb);
        } else if (workFor == WorkFor.SEARCH_FOLDER_RESULT) {
            ViewStub viewStub = rootView.findViewById(R.id.breadcrumb_root);
            breadcrumb = (Breadcrumb) viewStub.inflate();
            ScreenUtils2.scaleView(breadcrumb);
        }

        refreshLayout = rootView.findViewById(R.id.refresh);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context)); // 垂直列表布局管理器

        operationLayout = rootView.findViewById(R.id.ll_operation);
        chosenAllView = rootView.findViewById(R.id.tv_chosen_all);
        renameView = rootView.findViewById(R.id.tv_rename);
        moveView = rootView.findViewById(R.id.tv_move);
        deleteView = rootView.findViewById(R.id.tv_delete);
        cancelView = rootView.findViewById(R.id.tv_cancel);

        // Drag refresh is turned off in SEARCH mode.
        refreshLayout.setEnableDragRefresh(workFor != WorkFor.SEARCH);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();

        // 按钮不让用户触发，默认颜色为灰
        ButtonPermissionUtils.setImageViewEnable(newFolderIcon, R.color.colorBlack, false);
        // Every gated button starts greyed out, and only applyButtonPermissions enables it again.
        ButtonPermissionUtils.setTextViewEnableColorSelector(moveView, R.color.selector_enable_80_to_30_black, false);
        ButtonPermissionUtils.setTextViewEnableColorSelector(deleteView, R.color.selector_enable_80_to_30_black, false);
        ButtonPermissionUtils.setTextViewEnableColorSelector(renameView, R.color.selector_enable_80_to_30_black, false);

        // With no function config, this returns early; all permission flags stay false and every
        // guarded action is refused.
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions == null) {
            return;
        }

        // Each of the four actions has its own permission key; all four are checked in one call
        // below.
        String addPermission = functions.getWorkArtParams().getAddDir();
        String movePermission = functions.getWorkArtParams().getBatchMove();
        String renamePermission = functions.getWorkArtParams().getRename();
        String deletePermission = functions.getWorkArtParams().getDelete();


        // 权限检测
        ButtonPermissionUtils.hasPermission(getContext(), permissionModals -> {
            // The callback forwards the keys in the order applyButtonPermissions declares them
            // (add, delete, rename, move), which is different from the order passed to
            // hasPermission.
            applyButtonPermissions(addPermission, deletePermission, renamePermission, movePermission, permissionModals);
        }, addPermission, movePermission, renamePermission, deletePermission);
    }

    /**
     * Grants each action on its own: for every key found in the result, the matching flag is set
     * and its button is re-enabled. Keys not found leave their button grey and their flag false.
     */
    private void applyButtonPermissions(String addPermission, String deletePermission,
                                        String renamePermission, String movePermission, List permissionModals) {
        // 业务权限检验
        if (ButtonPermissionUtils.hasPermissionInResult(addPermission, permissionModals)) {
            hasAddPermission = true;
            ButtonPermissionUtils.setImageViewEnable(newFolderIcon, R.color.colorBlack, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(deletePermission, permissionModals)) {
            hasDeletePermission = true;
            ButtonPermissionUtils.setTextViewEnableColorSelector(deleteView, R.color.selector_enable_80_to_30_black, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(renamePermission, permissionModals)) {
            hasRenamePermission = true;
            ButtonPermissionUtils.setTextViewEnableColorSelector(renameView, R.color.selector_enable_80_to_30_black, true);
        }

        if (ButtonPermissionUtils.hasPermissionInResult(movePermission, permissionModals)) {
            hasMovePermission = true;
            ButtonPermissionUtils.setTextViewEnableColorSelector(moveView, R.color.selector_enable_80_to_30_black, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return from the move screen changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 1 is the move screen. The list reloads with showEmpty false, so a failed
        // reload keeps the current rows.
        if (requestCode == 1) {
            loadFirstPage(false);
        }
    }


    /**
     * 添加文件夹
     */
    public void showAddFolderDialog() {
        // 按钮权限检测
        if (ButtonPermissionUtils.showNoPermissionHint(hasAddPermission)) {
            // Creating a folder needs the add permission; mode 0 opens an empty name dialog.
            return;
        }
        showNameDialog(0, null);
    }

    /**
     * 是否消费返回事件
     *
     * @return true-消费掉返回事件，activity不再执行，false-不消费返回事件
     */
    @Override
    public boolean onBackPressed() {
        // Back leaves selection mode first and consumes the press.
        if (adapter != null && adapter.isCheckable()) {
            exitSelectionMode();
            return true;
        }

        // Without a breadcrumb (SEARCH mode), back is never consumed here.
        if (breadcrumb == null) {
            return false;
        }

        // Back is consumed only when breadcrumb.back() returns a non-null folder; a null result
        // lets the activity handle back.
        return breadcrumb.back() != null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fgm_work_art_cloud_pan;
    }


    /**
     * 删除
     */
    private void deleteSelected() {
        // Deleting needs the delete permission.
        if (ButtonPermissionUtils.showNoPermissionHint(hasDeletePermission)) {
            return;
        }

        // The chosen items are taken before selection mode is left, and the confirm callback uses
        // this captured list rather than the adapter's state.
        final List<WorkArtCloudResult> chosen = adapter.getChosenItems();

        exitSelectionMode();

        // 删除文件/文件夹信息
        showConfirmDialog(getString(R.string.delete_file_or_folder_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // Deletion only starts when the right button of the confirm dialog is pressed; the
                // left button does nothing.
                deleteFiles(chosen);
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * Source-only marker for the int mode values that the factory methods take. SELF is the
     * browsable panel, SEARCH is a flat result list without a breadcrumb, and SEARCH_FOLDER_RESULT
     * has a breadcrumb but no search bar.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkFor {
        int SELF = 0;
        int SEARCH = 1;
        int SEARCH_FOLDER_RESULT = 2;
    }

    /**
     * 显示输入名称弹窗
     *
     * @param mode                      模式：0-新建文件夹，1-重命名文件夹，2-重命名文件
     * @param workArtCloudPanController 需要重命名的文件/文件夹，新建时为null
     */
    private void showNameDialog(final int mode,
                                final WorkArtCloudResult workArtCloudPanController) {
        // Selection mode is left before the dialog opens, so the operation bar is hidden whatever
        // the user does in the dialog.
        exitSelectionMode();

        // Only mode 2 uses the file wording; modes 0 and 1 both use the folder wording.
        String title = getString(mode == 2 ?
                R.string.input_file_name : R.string.input_folder_name);
        String errorText = getString(mode == 2 ?
                R.string.file_name_not_empty : R.string.folder_name_not_empty);
        // When renaming, the field is prefilled with the current name; when creating, it starts
        // empty.
        DialogUtils.showOneLineEditDialog(context, title, workArtCloudPanController == null ? null : workArtCloudPanController.getFileName(),
                true, errorText, new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String text) {
                        // Mode 0 creates the folder inside the current folderId; modes 1 and 2
                        // rename the given item.
                        if (mode == 0) {
                            createFolder(text);
                        } else {
                            renameFile(workArtCloudPanController, text);
                        }
                    }
                });
    }

    /**
     * 创建文件夹
     */
    private void createFolder(String folderName) {
        // The new folder is created inside the current folderId for the selected company.
        Api.getApi1().addProcessCloudDiskFolder(UserUtils.getKey(), folderId, folderName, selectedCompanyId)
                .compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int suc, @Nullable Response<Object> response) {
                        super.dispose(suc, response);
                        // The list reloads only when suc is at least 1 and the response is
                        // non-null.
                        if (suc < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // The list reloads from page 1 so the new folder appears, keeping the old
                        // rows if the reload fails.
                        loadFirstPage(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 重命名文件/文件夹
     */
    private void renameFile(final WorkArtCloudResult workArtCloudResult, final String newName) {
        // Renaming sends only the item id and the new name, with no folder or company.
        Api.getApi1()
                .renameProcessFileName(UserUtils.getKey(), workArtCloudResult.getFileId(),
                        newName).compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.rename_failed)) {
                    @Override
                    public void dispose(int suc, @Nullable Response<Object> response) {
                        super.dispose(suc, response);
                        if (suc < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // On success the local item is updated in place and only its row is
                        // refreshed, without a reload.
                        workArtCloudResult.setFileName(newName);
                        adapter.refreshItem(workArtCloudResult);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Joins the ids with commas, for example [a, b] gives "a,b". An empty list returns null.
     */
    @Nullable
    private String joinFileIds(List<WorkArtCloudResult> workArtCloudResults) {
        StringBuilder workArtIds = null;
        for (WorkArtCloudResult workArtCloudResult : workArtCloudResults) {
            if (workArtIds == null) {
                workArtIds = new StringBuilder();
                workArtIds.append(workArtCloudResult.getFileId());
            } else {
                workArtIds.append(",").append(workArtCloudResult.getFileId());
            }
        }
        return workArtIds == null ? null : workArtIds.toString();
    }

    /**
     * 更新选中状态
     */
    private void updateSelectionState() {
        // Only runs while selection mode is on.
        if (!adapter.isCheckable()) {
            return;
        }

        // Move and delete need at least one chosen item, and rename needs exactly one; with zero
        // chosen all three are disabled.
        int chosenCount = adapter.getChosenCount();
        if (chosenCount == 0) {
            renameView.setEnabled(false);
            moveView.setEnabled(false);
            deleteView.setEnabled(false);
        } else {
            moveView.setEnabled(true);
            deleteView.setEnabled(true);
            renameView.setEnabled(chosenCount == 1);
        }

        // Example with 5 rows: clearing all sets allChosen to true and shows "chosen all".
        // Choosing all 5 sets it to false and shows "chosen none". Choosing 3 keeps allChosen and
        // only makes the text match it.
        if (chosenCount == 0) { // 全都不选中
            if (!allChosen) {
                allChosen = true;
                chosenAllView.setText(getString(R.string.chosen_all));
            }
        } else { // chosenCount > 0
            // The chosen count is compared with the data list size, which does not include the
            // footer.
            if (chosenCount == adapter.getData().size()) { // 全部选中
                if (allChosen) {
                    allChosen = false;
                    chosenAllView.setText(getString(R.string.chosen_none));
                }
            } else { // 部分选中
                if (allChosen) {
                    chosenAllView.setText(getString(R.string.chosen_all));
                } else {
                    chosenAllView.setText(getString(R.string.chosen_none));
                }
            }
        }
    }

    /**
     * 退出选中模式
     */
    private void exitSelectionMode() {
        // The select-all state is reset, the operation bar is hidden and the adapter's check mode
        // is switched off. Callers such as deleteSelected and onMoveClick read the chosen items
        // before calling this.
        allChosen = true;
        operationLayout.setVisibility(View.GONE);
        adapter.setCheckable(false);
    }

    /**
     * 删除文件
     */
    private void deleteFiles(final List<WorkArtCloudResult> items) {
        // With an empty selection fileIds is null and is still sent.
        String fileIds = joinFileIds(items);
        Api.getApi1()
                .deleteProcessDiskFiles(UserUtils.getKey(),
                        fileIds).compose(RxSchedulers.ioMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int suc, @Nullable Response<Object> response) {
                        super.dispose(suc, response);
                        if (suc < 1) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        // On success the deleted rows are removed locally instead of reloading.
                        adapter.removeItems(items);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 读取参数并加载当前文件夹
     */
    @Override
    protected void loadPage() {
        // Without arguments the fragment opens in SELF mode at folder "0" with the default title
        // and no company.
        Bundle bundle = getArguments();
        String name;
        if (bundle != null) {
            selectedCompanyId = bundle.getString("selected_company_id");
            selectedCompanyName = bundle.getString("selected_company_name");
            workPanPass = bundle.getString("input_work_pan_pass");
            workFor = bundle.getInt("work_for");
            folderId = bundle.getString("folderId");
            name = bundle.getString("folderName");
        } else {
            selectedCompanyId = null;
            selectedCompanyName = null;
            workPanPass = null;
            workFor = WorkFor.SELF;
            folderId = "0";
            name = getString(R.string.work_art_cloud_pan);
        }

        // The list is cleared before the first load.
        adapter.setList(null);
        // For breadcrumb modes the folder is reset to a single entry, and the folder change
        // listener is what loads it. SEARCH mode loads nothing here; the list stays empty until
        // reloadList is called.
        if (breadcrumb != null) {
            breadcrumb.clear();
            breadcrumb.addFolder(new BreadcrumbFolder(folderId, name));
        } else if (workFor != WorkFor.SEARCH) {
            loadFirstPage(false);
        }
    }
}
