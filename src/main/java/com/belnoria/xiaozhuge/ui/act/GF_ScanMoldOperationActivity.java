/*
 * Shows the details of one scanned mold and offers actions on it. The mold id comes from the
 * intent, and loadDetails requests the details, then runs fetchPermissions as a map step to
 * refresh permission codes and hasResumePermission. Its callback fills the header views, colors
 * the status badge, picks which stock buttons to show, numbers the install tools and rebuilds the
 * function list from those fields. Tapping a list entry opens another screen, chosen by its type.
 * The stock dialogs submit a change through submitStockChange, which reloads the details on
 * success. initView must run before initData, and initData before initEvent, because initData uses
 * recyclerView and initEvent uses adapter.
 */
package com.belnoria.xiaozhuge.ui.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.FunctionCodeConverter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.entity.ScanMoldDetailEntity;
import com.belnoria.xiaozhuge.data.api.entity.TableAppSortEntity;
import com.belnoria.xiaozhuge.data.api.model.HasInterfacePermissionEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.fix.mold.GF_MoldFixActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.GF_MoldMaintenanceActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldDetailActivity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldInstallToolsActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.moldresume.GF_MoldResumeActivity;
import com.belnoria.xiaozhuge.module.spotcheck.mold.GF_MoldSpotCheckTaskActivity;
import com.belnoria.xiaozhuge.module.testmold.GF_TrialMoldActivity;
import com.belnoria.xiaozhuge.ui.widget.LoadRouteGroup;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_ScanMoldOperationActivity extends BaseOrientationActivity {

    private TitleBar titleBar;

    private TextView locationView;

    private TextView combinedNumberView;

    private View picClickArea;

    private AppCompatImageView picView;

    private TextView moldNameView;

    private TextView moldNoView;

    private TextView statusView;

    private RecyclerView recyclerView;

    private LoadRouteGroup loadingView;

    private LinearLayout optButtonLayout;

    private TextView outLibView;

    private TextView inLibView;

    /**
     * Taken from the intent in initData and sent with every detail request, stock change and most
     * function screens. moldName, moldStatus, picUrl and installTools stay null until a load
     * succeeds, and each later load overwrites them.
     */
    private String moldId;
    /**
     * The list from the last successful load, numbered in place. A non-empty list adds the tools
     * entry (type 6) and is handed whole to the tools screen.
     */
    private List<MoldDetailsResult.MoldInstallToolsEntity> installTools;
    private String picUrl;
    private String moldName;
    private String moldStatus;
    /**
     * Created with null data, so the list stays empty until the load callback calls setList.
     */
    private FunctionAdapter adapter;
    /**
     * Only set when fetchPermissions gets a valid permission response. A failed check keeps the
     * value from the previous load, and on the first load that value is false.
     */
    private boolean hasResumePermission;//履历接口是否有权限


    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, and that null id is then passed
        // unchanged into the detail request.
        moldId = getIntent().getStringExtra("moldId");
        adapter = new FunctionAdapter(null);
        // The adapter is attached before loadDetails starts, so the callback's setList updates a
        // RecyclerView that is already bound.
        recyclerView.setAdapter(adapter);
        loadDetails();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // The retry handler is wired only when the loading group supplies an error view. Retrying
        // repeats the whole load, including the permission requests.
        View loadErrorView = loadingView.getLoadErrorView();
        if (loadErrorView != null) {
            loadErrorView.setOnClickListener(this::onRetryClick);
        }
        picClickArea.setOnClickListener(this::onPicClick);
        // Clicks are dispatched on each item's type rather than its position, because entries are
        // optional and positions shift with permissions.
        adapter.setOnItemClickListener(this::onItemClick);
        outLibView.setOnClickListener(this::onOutLibClick);
        inLibView.setOnClickListener(this::onInLibClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        locationView = findViewById(R.id.tv_save_location);
        combinedNumberView = findViewById(R.id.tv_combined_number);
        picClickArea = findViewById(R.id.iv_pic_click_area);
        picView = findViewById(R.id.iv_pic);
        moldNameView = findViewById(R.id.tv_mold_name);
        moldNoView = findViewById(R.id.tv_mold_no);
        statusView = findViewById(R.id.tv_mold_status);
        loadingView = findViewById(R.id.loading_view);
        optButtonLayout = findViewById(R.id.ll_opt_btn);
        outLibView = findViewById(R.id.tv_out_lib);
        inLibView = findViewById(R.id.tv_in_lib);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_scan_mold_operation;
    }


    private void onInLibClick(View view) {
        showInLibDialog();
    }

    private void onOutLibClick(View view) {
        showOutLibDialog();
    }

    /**
     * The list order from buildFunctionItems is 0, 6, 1, 2, 3, 4, 5, which is not the type order,
     * so the switch must use item.type. Types 2 to 5 also pass moldName and the isScanMold flag. A
     * type outside 0 to 6 does nothing.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FunctionItem item = this.adapter.getData().get(position);
        switch (item.type) {
            case 0: {//模具详情
                Intent i = new Intent(context, GF_MoldDetailActivity.class);
                i.putExtra("moldId", moldId);
                // Opens the detail screen with the read_only flag set to true.
                i.putExtra("read_only", true);
                startActWithIntent(i);
            }
            break;
            case 1: {//履历
                Intent i = new Intent(context, GF_MoldResumeActivity.class);
                i.putExtra("moldId", moldId);
                startActWithIntent(i);
            }
            break;
            case 2: {//点检任务
                Intent i = new Intent(context, GF_MoldSpotCheckTaskActivity.class);
                i.putExtra("isScanMold", true);
                i.putExtra("moldId", moldId);
                i.putExtra("moldName", moldName);
                startActWithIntent(i);
            }
            break;
            case 3: {//保养任务
                Intent i = new Intent(context, GF_MoldMaintenanceActivity.class);
                i.putExtra("moldId", moldId);
                i.putExtra("moldName", moldName);
                i.putExtra("isScanMold", true);
                startActWithIntent(i);
            }
            break;
            case 4: {//维修任务
                Intent i = new Intent(context, GF_MoldFixActivity.class);
                i.putExtra("moldId", moldId);
                i.putExtra("moldName", moldName);
                i.putExtra("isScanMold", true);
                startActWithIntent(i);
            }
            break;
            case 5: {//试模任务
                Intent i = new Intent(context, GF_TrialMoldActivity.class);
                i.putExtra("moldId", moldId);
                i.putExtra("moldName", moldName);
                i.putExtra("isScanMold", true);
                startActWithIntent(i);
            }
            break;
            case 6: {//模具装模工具
                Intent i = new Intent(context, GF_MoldInstallToolsActivity.class);
                // The cast selects the Serializable overload of putExtra. It succeeds at runtime
                // only if the list object returned with the details is itself Serializable.
                i.putExtra("moldInstallTools", (Serializable) installTools);
                startActivity(i);
            }
            break;
        }
    }

    /**
     * Runs as a map step on the detail response r and returns r unchanged, so its work is all side
     * effects. First it stores the work and manage id strings from the app sort entity under codes
     * 2 and 3, which the hasFunction checks in buildFunctionItems then read. Next, when button
     * functions are known, it checks the resume function code and sets hasResumePermission.
     * blockingFirst waits for each response, so both requests finish in order before r is
     * returned.
     */
    private Response fetchPermissions(Response r) throws Throwable {
        //获取应用导航栏接口
        Response<TableAppSortEntity> sortResponse = null;
        // A failure is logged and swallowed. The stored permission strings then stay as they were,
        // and the method still goes on to return r.
        try {
            sortResponse = Api.getApi1().getTableAppSort(UserUtils.getKey()).blockingFirst();
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
        }

        // With no sort data, FunctionCodeConverter keeps whatever codes it held before this call.
        if (sortResponse != null && sortResponse.getData() != null) {
            TableAppSortEntity sortEntity = sortResponse.getData();
            String workAppIdSort = sortEntity.getWorkAppIdSort();
            String manageAppIdSort = sortEntity.getManageAppIdSort();

            FunctionCodeConverter.setPermissions(2, workAppIdSort);// 工作界面
            FunctionCodeConverter.setPermissions(3, manageAppIdSort);// 管理界面
        }

        //权限列表接口返回的权限，扫码界面需要根据"履历"接口权限来处理界面表现
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions != null) {
            String moldManageResume = functions.getMoldManage().getResume();//履历
            // The resume function code is sent as the queried permission, and the returned list is
            // later searched for that same code.
            Response<List<HasInterfacePermissionEntity>> permissionResponse = null;
            try {
                permissionResponse = Api.getApi1().hasInterfacePermission(UserUtils.getKey(), moldManageResume).blockingFirst();
            } catch (Exception e) {
                LogUtils.logExceptionDefault(e);
            }

            // hasResumePermission changes only on a valid response, and then it takes either
            // value.
            if (permissionResponse != null && permissionResponse.isValid()) {
                hasResumePermission = ButtonPermissionUtils.hasPermissionInResult(moldManageResume, permissionResponse.getData());
            }
        }

        return r;
    }

    /**
     * Builds entries in a fixed order, each added only when its check passes: detail (type 0),
     * tools (6), resume (1), spot check (2), maintenance (3), repair (4), trial (5). For example,
     * if only manager function 101 and function 13 pass and there are two tools, the list is types
     * [0, 6, 4] at positions 0, 1 and 2. Only the tools entry at position 1 then shows its
     * divider. The caller must have already set hasResumePermission and installTools.
     */
    private List<FunctionItem> buildFunctionItems() {
        List<FunctionItem> list = new ArrayList<>();

        if (FunctionCodeConverter.hasManagerFunction101()) {
            FunctionItem item = new FunctionItem();
            item.type = 0;
            item.title = getString(R.string.mold_detail_text);
            list.add(item);
        }

        // Reads installTools, so it must run after the callback assigns the new list, or it would
        // see the previous load's tools.
        if (installTools != null && installTools.size() > 0) {
            FunctionItem item = new FunctionItem();
            item.type = 6;
            item.title = getString(R.string.mold_tool_text);
            list.add(item);
        }

        if (hasResumePermission) {
            FunctionItem item = new FunctionItem();
            item.type = 1;
            item.title = getString(R.string.view_resume_label);
            list.add(item);
        }

        if (FunctionCodeConverter.hasFunction17()) {
            FunctionItem item = new FunctionItem();
            item.type = 2;
            item.title = getString(R.string.point_check_label);
            list.add(item);
        }

        if (FunctionCodeConverter.hasFunction12()) {
            FunctionItem item = new FunctionItem();
            item.type = 3;
            item.title = getString(R.string.maintenance_label);
            list.add(item);
        }

        if (FunctionCodeConverter.hasFunction13()) {
            FunctionItem item = new FunctionItem();
            item.type = 4;
            item.title = getString(R.string.fix_label);
            list.add(item);
        }

        if (FunctionCodeConverter.hasFunction19()) {
            FunctionItem item = new FunctionItem();
            item.type = 5;
            item.title = getString(R.string.trial_mode_label);
            list.add(item);
        }

        return list;
    }

    /**
     * Called on first start, from retry and after each successful stock change. Every call
     * refetches details and permissions and rebuilds the whole screen. The code sets status 1 on
     * every failure path and status 2 once data has arrived.
     */
    private void loadDetails() {
        loadingView.setLoadStatus(0);
        Requester.request(Api.getApi1().getScanMoldDetails((UserUtils.getKey()), moldId))
                .netMap(this::fetchPermissions)
                .subscribe(new ResponseObserver<ScanMoldDetailEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int responseResult, @Nullable ScanMoldDetailEntity response) {
                        super.dispose(responseResult, response);
                        // A result below 1 counts as a failed request, and the screen stays in its
                        // failure state until the user retries.
                        if (responseResult < 1) {//接口请求失败
                            loadingView.setLoadStatus(1);
                            return;
                        }

                        if (response == null) {
                            loadingView.setLoadStatus(1);
                            return;
                        }

                        // Closes the screen without filling any view, so nothing from this
                        // response is shown.
                        if (response.isInvalid()) {//模具已经被废弃
                            ToastUtils.showErrorToast(getString(R.string.mold_invalid_hint));
                            closeAct();
                            return;
                        }

                        loadingView.setLoadStatus(2);

                        //1、图片
                        picUrl = response.getPic();

                        //2、其他信息
                        moldName = response.getMoldName();

                        // The image request is sized from 1080 by 520 design units, passed through
                        // ScreenUtils2.scaleValue.
                        OSSGlide.with(context)
                                .load(picUrl)
                                .override(ScreenUtils2.scaleValue(1080), ScreenUtils2.scaleValue(520))
                                .placeholder(R.drawable.moju_pic_touming_v1)
                                .into(picView);
                        moldNameView.setText(moldName);
                        moldNoView.setText(response.getMoldNo());
                        combinedNumberView.setText(response.getCombinedNumber());
                        // Both strings are converted with NumberFormatUtils.parseInt before they
                        // are compared. For example, a combined number of "12000" against a
                        // lifecycle of "10000" turns the text red, while equal values keep the
                        // default gray.
                        if (NumberFormatUtils.parseInt(response.getCombinedNumber()) > NumberFormatUtils.parseInt(response.getLifecycle())) {
                            combinedNumberView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                        } else {
                            combinedNumberView.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                        }
                        locationView.setText(response.getPosition());
                        // The label text is set first, then cleared below when the status is null
                        // or unrecognized, so only known codes show a badge.
                        statusView.setText(response.getStatusStr());
                        // The raw code is kept so that showInLibDialog can check it later without
                        // another request.
                        moldStatus = response.getStatus();
                        if (response.getStatus() == null) {
                            statusView.setText(null);
                            statusView.setBackground(null);
                        } else {
                            // Codes 0 and 7 get a blue outline, 1 green, 2 yellow, and 3 and 4
                            // red. Code 5 gets white text on solid red, 6 white on dark gray, and
                            // 8 white on green.
                            switch (response.getStatus()) {
                                case "0":
                                case "7":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                                    statusView.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
                                    break;
                                case "1":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                                    statusView.setBackgroundResource(R.drawable.bg_rect_stroke_green_radius_5px);
                                    break;
                                case "2":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                                    statusView.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
                                    break;
                                case "3":
                                case "4":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                                    statusView.setBackgroundResource(R.drawable.bg_rect_stroke_red_radius_5px);
                                    break;
                                case "5":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_white));
                                    statusView.setBackgroundResource(R.drawable.bg_rectangle_red_radius_5px);
                                    break;
                                case "6":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_white));
                                    statusView.setBackgroundResource(R.drawable.bg_rectangle_dark_gray_radius_5px);
                                    break;
                                case "8":
                                    statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_white));
                                    statusView.setBackgroundResource(R.drawable.bg_rectangle_green_radius_3dp);
                                    break;
                                default:
                                    statusView.setText(null);
                                    statusView.setBackground(null);
                            }

                            if (response.isMoldStockType()) {//仓储类型，才能够显示出、入库操作
                                // This switch sits inside the non-null branch, so with a null
                                // status the button row keeps its earlier visibility. Codes 5 and
                                // unknown hide the row, 0 offers only out-stock, and 6 offers
                                // both. Codes 1, 2, 3, 4, 7 and 8 offer only in-stock, but
                                // showInLibDialog refuses 1, 2, 3, 4 and 8 with a hint, so among
                                // these only 7 reaches the dialog.
                                switch (response.getStatus()) {
                                    case "5":
                                    default:
                                        optButtonLayout.setVisibility(View.GONE);
                                        break;
                                    case "0":
                                        optButtonLayout.setVisibility(View.VISIBLE);
                                        outLibView.setVisibility(View.VISIBLE);
                                        inLibView.setVisibility(View.GONE);
                                        break;
                                    case "6":
                                        optButtonLayout.setVisibility(View.VISIBLE);
                                        outLibView.setVisibility(View.VISIBLE);
                                        inLibView.setVisibility(View.VISIBLE);
                                        break;
                                    case "1":
                                    case "2":
                                    case "3":
                                    case "4":
                                    case "7":
                                    case "8":
                                        optButtonLayout.setVisibility(View.VISIBLE);
                                        outLibView.setVisibility(View.GONE);
                                        inLibView.setVisibility(View.VISIBLE);
                                        break;
                                }
                            } else {
                                optButtonLayout.setVisibility(View.GONE);
                            }
                        }

                        //装模工具列表
                        installTools = response.getMoldInstallTools();
                        // Numbers run from 1 in list order. setGroupNumber changes the entries in
                        // place, and these same objects are later passed to the tools screen.
                        if (installTools != null && installTools.size() > 0) {
                            int index = 0;
                            for (MoldDetailsResult.MoldInstallToolsEntity moldInstallToolsEntity : installTools) {
                                index = index + 1;
                                moldInstallToolsEntity.setGroupNumber(index);
                            }
                        }

                        //3、功能列表
                        adapter.setList(buildFunctionItems());
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    /**
     * The confirm handlers pass type "0" for in-stock and "1" for out-stock, and the success toast
     * is chosen by that same value. Out-stock sends a null position. On success the details are
     * reloaded, so the status, buttons and location show the new state. On failure the method only
     * returns after super.dispose.
     */
    private void submitStockChange(String type, String note, String position) {
        Api.getApi1().moldInStockAndOutStock(UserUtils.getKey(), type, moldId, note, position)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int responseResult, @Nullable Object response) {
                        super.dispose(responseResult, response);
                        if (responseResult < 1) {
                            return;
                        }

                        ToastUtils.showNormalToast("1".equals(type) ? getString(R.string.out_lib_ok) : getString(R.string.in_lib_ok));
                        loadDetails();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Checks the status stored by the last load. Codes 1, 2, 3, 4 and 8 show a hint and stop, with
     * 4 sharing the repair hint of 3. A null status or any other code opens the dialog.
     */
    private void showInLibDialog() {
        //使用中、保养中、维修中、试模中时不能入库
        if (moldStatus != null) {
            switch (moldStatus) {
                case "1"://使用中
                    ToastUtils.showNormalToast(getString(R.string.in_lib_use_hint));
                    return;
                case "2"://保养中
                    ToastUtils.showNormalToast(getString(R.string.in_lib_maintenance_hint));
                    return;
                case "3"://维修中
                case "4":
                    ToastUtils.showNormalToast(getString(R.string.in_lib_fix_hint));
                    return;
                case "8"://试模中
                    ToastUtils.showNormalToast(getString(R.string.in_lib_test_mold_hint));
                    return;
            }
        }

        // onInLibDialogShow receives the dialog and its inflated view and wires the dialog's
        // buttons.
        DialogUtils.showCustomDialog(context, R.layout.pop_mold_in_lib, true, this::onInLibDialogShow);
    }

    /**
     * No status check is made here. The out-stock button is visible only for codes 0 and 6 on
     * stock-type molds.
     */
    private void showOutLibDialog() {
        DialogUtils.showCustomDialog(context, R.layout.pop_mold_out_lib, true, this::onOutLibDialogShow);
    }

    /**
     * Only dismisses the dialog; nothing is submitted.
     */
    private static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses the dialog first, then reads the note and the position, both trimmed, and submits
     * type "0". Blank fields are sent as empty strings, not as null.
     */
    private void inLibConfirm(Dialog dialog, View dialogView, EditText editText, View view) {
        dialog.dismiss();
        String note = ((EditText) dialogView.findViewById(R.id.et_note)).getText().toString().trim();
        String position = editText.getText().toString().trim();
        submitStockChange("0", note, position);
    }

    private void onInLibDialogShow(Dialog dialog, View dialogView) {
        EditText editText = dialogView.findViewById(R.id.et_ku_wei);
        // Prefills the location field with the position currently shown, so confirming without an
        // edit resubmits the same location.
        editText.setText(locationView.getText());

        dialogView.findViewById(R.id.tv_left).setOnClickListener(v -> cancelDialog(dialog, v));//点击“取消”
        dialogView.findViewById(R.id.tv_right).setOnClickListener(v -> inLibConfirm(dialog, dialogView, editText, v));//点击“确定”
    }

    /**
     * Dismisses the dialog, sends the trimmed et_content text as the note and submits type "1"
     * with no position.
     */
    private void outLibConfirm(Dialog dialog, View dialogView, View view) {
        dialog.dismiss();
        String content = ((EditText) dialogView.findViewById(R.id.et_content)).getText().toString().trim();
        submitStockChange("1", content, null);
    }

    private void onOutLibDialogShow(Dialog dialog, View dialogView) {
        dialogView.findViewById(R.id.tv_left).setOnClickListener(v -> cancelOutLibDialog(dialog, v));
        dialogView.findViewById(R.id.tv_right).setOnClickListener(v -> outLibConfirm(dialog, dialogView, v));
    }

    private static void cancelOutLibDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onBackClick(View view) {
        closeAct();
    }

    private void onRetryClick(View view) {
        // Repeats the full load, including the permission requests.
        loadDetails();
    }

    /**
     * Before the first successful load, or when the loaded picture URL is empty, a tap does
     * nothing.
     */
    private void onPicClick(View view) {
        //弹出大图
        if (!TextUtils.isEmpty(picUrl)) {
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(picUrl)
                    .setPlaceholder(R.drawable.moju_pic_big_v1)
                    .showFromView(picView);
        }
    }

    /**
     * type selects both the icon in convert and the target screen in onItemClick, so the two
     * switches must cover the same codes, 0 to 6. title holds a string resource that is already
     * resolved.
     */
    private static class FunctionItem {
        public int type;
        public String title;
    }

    /**
     * Binds each function entry to its title, its icon and a divider chosen by the entry's
     * position.
     */
    private static class FunctionAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {
        public FunctionAdapter(@Nullable List<FunctionItem> data) {
            super(R.layout.rv_item_scan_mold_function_item, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, FunctionItem item) {
            // Uses the bound adapter position, so the divider follows the item's place in the
            // list. Positions 1 and 3 show the divider, and 0, 2 and 4 hide it.
            int position = holder.getBindingAdapterPosition();
            holder.setText(R.id.tv_title, item.title)
                    .setGone(R.id.v_line, position % 2 == 0);

            // A type with no icon clears the image, so a reused view holder does not keep the icon
            // of an earlier entry.
            switch (item.type) {
                case 0: {//模具详情
                    holder.setImageResource(R.id.iv, R.drawable.ic_mojuxiangqing_blue_v1);
                }
                break;
                case 1: {//履历
                    holder.setImageResource(R.id.iv, R.drawable.ic_chakanlvli_blue_v1);
                }
                break;
                case 2: {//点检任务
                    holder.setImageResource(R.id.iv, R.drawable.ic_dianjian_blue_v1);
                }
                break;
                case 3: {//保养任务
                    holder.setImageResource(R.id.iv, R.drawable.ic_baoyang_blue_v1);
                }
                break;
                case 4: {//维修任务
                    holder.setImageResource(R.id.iv, R.drawable.ic_weixiu_blue_v1);
                }
                break;
                case 5: {//试模任务
                    holder.setImageResource(R.id.iv, R.drawable.ic_shimo_blue_v1);
                }
                break;
                case 6: {//装模工具
                    holder.setImageResource(R.id.iv, R.drawable.ic_zhuangmo);
                }
                break;
                default: {
                    holder.setImageDrawable(R.id.iv, null);
                }
                break;
            }
        }

        @NonNull
        @Override
        protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
            ScreenUtils2.scaleView(holder.itemView);
            return holder;
        }
    }
}
