/*
 * Lets the user browse a company's process cloud-disk folder tree, then either move files into the
 * folder being viewed or return that folder to the caller. The intent supplies the data to move,
 * its source folder id, the company id, the password and a flag that picks move mode or
 * choose-folder mode. Navigation runs through the breadcrumb: tapping a row pushes a crumb, and
 * the breadcrumb's change callback sets the current folder and reloads the list. The back key pops
 * a crumb. Listing, folder creation and the batch move each call the API on an IO thread and
 * handle the reply on the main thread.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.base.widget.dialog.SimpleEditDialogClickListener;
import com.belnoria.breadcrumb.Breadcrumb;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.adapter.WorkArtCloudFolderAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.WorkArtCloudFolderResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import breadcrumb.BreadcrumbFolder;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

/**
 * 加工工艺移动文件夹
 */
@SuppressLint("SetTextI18n,InflateParams")
public class GF_WorkArtMoveActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Breadcrumb breadcrumb;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView createFolderText;
    private TextView moveText;

    //文件文件夹适配器
    private WorkArtCloudFolderAdapter folderAdapter;

    //标题字符串
    private String moveTitleFormat;

    //移动文件数据参数
    private String moveData;

    //待移动数据所在文件夹id
    private String existingFolderId;

    //当前所在文件夹id
    private String currentFolderId;
    //当前所在文件夹名称
    private String currentFolderName;

    //单位id
    private String companyId;

    //输入的权限密码
    private String workPanPass;

    //选择文件夹模式
    private boolean chooseFolderMode;

    /**
     * 获取layout布局id
     *
     * @return int
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_move;
    }

    /**
     * 初始化view对象
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        breadcrumb = findViewById(R.id.breadcrumb);
        breadcrumb.setBackgroundResource(R.color.colorWhite);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        createFolderText = findViewById(R.id.tv_new_create_folder);
        moveText = findViewById(R.id.tv_move);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // moveData is sent to the server unchanged as the move request's data argument.
        moveData = getIntent().getStringExtra("move_data");
        existingFolderId = getIntent().getStringExtra("move_data_exist_folder_id");
        companyId = getIntent().getStringExtra("selected_company_id");
        workPanPass = getIntent().getStringExtra("input_work_pan_pass");
        chooseFolderMode = getIntent().getBooleanExtra("chooseFolderMode", false);
        // Browsing starts at folder id "0", shown as the root crumb. Listing, creating folders and
        // moving all use currentFolderId as the parent or target.
        currentFolderId = "0";
        currentFolderName = getString(R.string.work_art_cloud_pan);
        breadcrumb.setLastFolderSuffixVisible(false);
        breadcrumb.addFolder(new BreadcrumbFolder(currentFolderId, currentFolderName));

        // Only move mode sets moveTitleFormat; choose-folder mode leaves it null. This is why
        // onFolderChanged formats the title only in move mode.
        if (!chooseFolderMode) {
            moveTitleFormat = getString(R.string.move_to);
            titleBar.getTvTitle().setText(String.format(moveTitleFormat, currentFolderName));
            moveText.setText(getString(R.string.move));
        } else {
            titleBar.getTvTitle().setText(getString(R.string.choose_folder_hint));
            moveText.setText(getString(R.string.backup_to_current_folder));
        }
        //初始化文件夹列表
        folderAdapter = new WorkArtCloudFolderAdapter(null);
        folderAdapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(folderAdapter);
        // false keeps whatever rows are shown if this first reply has no body.
        loadFolders(false);
    }

    /**
     * 初始化界面事件
     */
    @Override
    public void initEvent() {
        //返回
        titleBar.getLlLeft().setOnClickListener(v -> onBackClick(v));
        // Pull-to-refresh reloads the folder being viewed and keeps its current rows if the reply
        // has no body.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        //点击了文件夹
        folderAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        //面包屑
        breadcrumb.setFolderChangeListener(folder -> {
            onFolderChanged(folder);
        });

        //新建文件夹
        createFolderText.setOnClickListener(v -> onCreateFolderClick(v));

        //移动文件 选择文件夹
        moveText.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * 移动文件到文件夹
     */
    private void moveFiles() {
        // Sends the move data with the folder being viewed as the target. Only a code of 1 or more
        // together with a response body counts as success; then the result is set to RESULT_OK and
        // the screen closes. Otherwise the screen stays open on this folder.
        Api.getApi1().batchMoveProcessDiskFiles(UserUtils.getKey(), moveData, currentFolderId)
                .compose(RxSchedulers.ioToMain()).subscribe(new ResponseObserver<Object>(this, getString(R.string.move_failed)) {
            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                super.dispose(code, response);
                if (code < 1) {
                    return;
                }
                if (response == null) {
                    return;
                }
                setResult(Activity.RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 文件夹切换
     *
     * @param folder folder
     */
    private void onFolderChanged(BreadcrumbFolder folder) {
        // Receives the breadcrumb's change callback and updates the current folder name, the title
        // (move mode only) and the folder id. Passing true clears the list when the new folder's
        // reply has no body, so the previous folder's children are not left on screen under the
        // new title.
        this.currentFolderName = folder.getName();
        if (!chooseFolderMode) {
            titleBar.getTvTitle().setText(String.format(moveTitleFormat, folder.getName()));
        }
        this.currentFolderId = folder.getId();
        loadFolders(true);
    }

    /**
     * 点击了返回键
     *
     * @param v v
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout refreshLayout
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadFolders(false);
    }

    /**
     * 点击了文件夹
     *
     * @param adapter  adapter
     * @param v        v
     * @param position position
     */
    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Only pushes the tapped folder as a crumb; currentFolderId and the list change when the
        // breadcrumb reports the change to onFolderChanged.
        List<WorkArtCloudFolderResult> data = folderAdapter.getData();
        WorkArtCloudFolderResult folder = data.get(position);
        breadcrumb.addFolder(new BreadcrumbFolder(folder.getFolderId(), folder.getFolderName()));
    }

    /**
     * 点击了新建文件夹
     *
     * @param view view
     */
    private void onCreateFolderClick(View view) {
        showCreateFolderDialog();
    }

    /**
     * 点击了确定按钮
     *
     * @param v v
     */
    private void onConfirmClick(View v) {
        // Choose-folder mode returns the viewed folder as folderId and folderName extras with
        // RESULT_OK and makes no server call. Move mode asks for confirmation before moving.
        if (chooseFolderMode) {
            Intent intent = new Intent();
            intent.putExtra("folderId", currentFolderId);
            intent.putExtra("folderName", currentFolderName);
            setResult(RESULT_OK, intent);
            closeAct();
        } else {
            showMoveConfirmDialog();
        }
    }

    /**
     * 刷新文件夹列表
     *
     * @param clearWhenEmpty clearWhenEmpty
     */
    private void loadFolders(boolean clearWhenEmpty) {
        // Lists the child folders of currentFolderId within companyId, with the refresh layout as
        // the loading indicator. A code below 1 leaves the list as it is. A reply with no body
        // clears the list only when clearWhenEmpty is true. Any other reply replaces the rows with
        // its data.
        Api.getApi1().getProcessDiskFolder(UserUtils.getKey(), currentFolderId, companyId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<List<WorkArtCloudFolderResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Response<List<WorkArtCloudFolderResult>> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            if (clearWhenEmpty) {
                                folderAdapter.setList(null);
                            }
                            return;
                        }
                        folderAdapter.setList(response.getData());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * 显示新建文件夹Dialog
     */
    private void showCreateFolderDialog() {
        // A name that reaches onRightClick is passed straight to createFolder, which creates it
        // under the folder being viewed.
        DialogUtils.showOneLineEditDialog(context, getString(R.string.input_folder_name), true,
                getString(R.string.folder_name_not_empty), new SimpleEditDialogClickListener() {
                    @Override
                    public void onRightClick(String content) {
                        createFolder(content);
                    }
                });
    }

    /**
     * 创建文件夹
     */
    private void createFolder(String folderName) {
        Api.getApi1().
                addProcessCloudDiskFolder(UserUtils.getKey(), currentFolderId, folderName, companyId).compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.add_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        // Creating a folder inside the folder the moved data came from sets
                        // RESULT_OK even if no move follows, because that folder's contents
                        // changed. The list then reloads to show the new folder.
                        if (currentFolderId != null && currentFolderId.equals(existingFolderId)) {
                            setResult(Activity.RESULT_OK);
                        }
                        loadFolders(false);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 显示移动确认dialog
     */
    private void showMoveConfirmDialog() {
        // Only the right button starts the move; the left button's handler is empty.
        showMessageDialog(getString(R.string.move_confirm_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                moveFiles();
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * 点返回键
     */
    @Override
    public void onBackPressed() {
        // Back first climbs one breadcrumb level. Only when backToParent returns null does the
        // activity fall back to the default back behaviour.
        if (breadcrumb.backToParent() == null) {
            super.onBackPressed();
        }
    }
}
