/*
 * Shows one machine's current task as a header of product, cycle-time, quantity and progress data
 * above a grouped, expandable list of task details. putParams writes the task and the raw heating,
 * motor, mold and status codes into the arguments, and loadArguments reads them back and hands the
 * task to bindTaskEntity. bindTaskEntity writes into views that initView finds in a header layout
 * chosen by business type, so initView has to have run first. initEvent wires the product image,
 * the list rows and the link callback. Every detail click is routed by link type and by business
 * type (CNC, assembly or the default) to a different detail page.
 */
package com.belnoria.xiaozhuge.module.task;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.CustomLayoutInflaterListener;
import com.belnoria.base.widget.dialog.DialogUtils;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.plan.ASSY_PlanDetailActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_ParamsDetailActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_StationCrossRecordActivity;
import com.belnoria.xiaozhuge.assembly.task.ASSY_TaskDetailActivity;
import com.belnoria.xiaozhuge.assembly.task.adapter.ASSY_WorkOrderProgressAdapter;
import com.belnoria.xiaozhuge.assembly.task.model.ASSY_WorkOrderProgressEntity;
import com.belnoria.xiaozhuge.cnc.plan.CNC_PlanDetailActivity;
import com.belnoria.xiaozhuge.cnc.productmanage.CNC_ProductDetailsActivity;
import com.belnoria.xiaozhuge.cnc.runningparam.CNC_RunningParamActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailByFunctionActivity;
import com.belnoria.xiaozhuge.cnc.task.CNC_TaskDetailByHomeActivity;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.GetManualLinkEntity;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldDetailActivity;
import com.belnoria.xiaozhuge.module.plan.GF_PlanDetailActivity;
import com.belnoria.xiaozhuge.module.productmanage.GF_ProductDetailsActivity;
import com.belnoria.xiaozhuge.module.task.adapter.MachineDetailDetailsTabAdapter;
import com.belnoria.xiaozhuge.ui.act.GF_WebUseNoteActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import rx.RxSchedulers;
import screen.ScreenUtils;
import screen.ScreenUtils2;
import com.belnoria.xiaozhuge.common.utils.StringUtils;

import app.image.ImagePreviewBuilder;

public class GF_MacDetailTaskFragment extends GF_BaseFragment implements View.OnTouchListener {

    private ImageView productImage;
    private TextView productNameText;
    private ImageView electricHeatIcon;
    private ImageView motorIcon;
    private ImageView moldAdjustIcon;

    private TextView curCycleTimeText;
    private TextView standCycleTimeText;

    private TextView curCycleTimeUnitText;
    private TextView standCycleTimeUnitText;
    private TextView completePercentText;
    private TextView planQtyText;
    private ZzHorizontalProgressBar progressBar;
    private TextView preFinishTimeText;
    private TextView preLeftTimeText;
    private TextView detailText;

    private LinearLayout workOrderProgressLayout;

    private MachineDetailDetailsTabAdapter taskAdapter;
    private ASSY_WorkOrderProgressAdapter workOrderProgressAdapter;
    /**
     * The bound task; kept after binding because the image preview, the station link and the work
     * order click read its picture URL and task number.
     */
    private MachineDetailDetailsEntity.TaskEntity taskEntity;
    /**
     * Device id read from the "selected_device" argument in initData; sent only to the assembly
     * station parameter page.
     */
    private String macId;
    /**
     * Raw status codes from putParams, compared as strings ("0", "1", "2", "3") in bindTaskEntity
     * to choose icon visibility and on/off images.
     */
    private String electricParam;
    private String motorParam;
    private String moldParam;
    private String statusParam;

    /**
     * Read from the arguments; when false, the heating, motor and mold icons stay hidden whatever
     * the codes are.
     */
    private boolean isFourG;

    /**
     * Reads the keys that putParams writes; when there is no "data" entry nothing is bound and the
     * header keeps its layout defaults.
     */
    @Override
    protected void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            taskEntity = (MachineDetailDetailsEntity.TaskEntity) arguments.getSerializable("data");
            electricParam = arguments.getString("elect");
            motorParam = arguments.getString("motor");
            moldParam = arguments.getString("mold");
            statusParam = arguments.getString("status");
            isFourG = arguments.getBoolean("isFourG");
        }

        if (taskEntity != null) {
            bindTaskEntity(taskEntity);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindTaskEntity(MachineDetailDetailsEntity.TaskEntity entity) {
        // The product picture is loaded as a square of 160 scaled units with corners rounded by
        // 10, showing the small device icon until it arrives.
        int imageH = ScreenUtils2.toPx(160);
        OSSGlide.with(context).load(entity.getProductPicUrl())
                .override(imageH, imageH)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(productImage);
        productNameText.setText(entity.getProductName());

        // The heating, motor and mold icons are set only outside CNC and assembly; those header
        // layouts' icons are left untouched here.
        if (!UserSession.isCncOrAssembly()) {
            //电加热
            electricHeatIcon.setVisibility((("1".equals(statusParam) || "3".equals(statusParam)) && ("0".equals(electricParam) || "1".equals(electricParam)) && UserSession.isImm() && isFourG) ? View.VISIBLE : View.GONE);
            // Code "1" shows the on image, and any other value, including null, shows the off
            // image.
            electricHeatIcon.setImageResource("1".equals(electricParam) ? R.mipmap.ic_jiare_on : R.mipmap.ic_jiare_off);

            //电机
            motorIcon.setVisibility((("1".equals(statusParam) || "3".equals(statusParam)) && ("0".equals(motorParam) || "1".equals(motorParam)) && UserSession.isImm() && isFourG) ? View.VISIBLE : View.GONE);
            motorIcon.setImageResource("1".equals(motorParam) ? R.mipmap.ic_mada_on : R.mipmap.ic_mada_off);

            //调膜
            moldAdjustIcon.setVisibility((("1".equals(statusParam) || "3".equals(statusParam)) && UserSession.isImm() && isFourG) ? View.VISIBLE : View.GONE);
            // Any of "1", "2" or "3" counts as adjusting and shows the on image.
            moldAdjustIcon.setImageResource(("1".equals(moldParam) || "2".equals(moldParam) || "3".equals(moldParam)) ? R.mipmap.ic_tiaomo_on : R.mipmap.ic_tiaomo_off);
        }

        // CNC times are minute values formatted by formatMinutesAsHours with unit "min". Assembly
        // shows only the standard time, because its header has no current-time views (see
        // initView). Others show raw seconds.
        if (UserSession.isCnc()) {
            curCycleTimeText.setText(DateTimeUtils.formatMinutesAsHours(entity.getCurCycleTime()));
            standCycleTimeText.setText(DateTimeUtils.formatMinutesAsHours(entity.getStandCycleTime()));
            curCycleTimeUnitText.setText("min");
            standCycleTimeUnitText.setText("min");
        } else if (UserSession.isAssembly()) {
            standCycleTimeText.setText(entity.getStandCycleTime());
            standCycleTimeUnitText.setText("s");
        } else {
            curCycleTimeText.setText(entity.getCurCycleTime());
            standCycleTimeText.setText(entity.getStandCycleTime());
            curCycleTimeUnitText.setText("s");
            standCycleTimeUnitText.setText("s");
        }
        preLeftTimeText.setText(entity.getWillFinishLeftTime());
        preFinishTimeText.setText(entity.getWillFinishTime());
        if (UserSession.isCnc()) {
            // CNC shows planned/actual work time, with nulls turned into empty text, so a missing
            // plan gives "/5".
            completePercentText.setText(String.format("%s/%s",
                    entity.getPlanWorkTime() == null ? "" : entity.getPlanWorkTime(),
                    entity.getActWorkTime() == null ? "" : entity.getActWorkTime()));
        } else {
            String finishQty = entity.getFinishQty() == null ? "" : entity.getFinishQty();
            String planShouldFinishQty = entity.getPlanShouldFinishQty() == null ? "" : entity.getPlanShouldFinishQty();
            // Non-CNC shows the quantity that should be done so far, then the finished quantity.
            completePercentText.setText(String.format("%s/%s", planShouldFinishQty, finishQty));
        }
        planQtyText.setText(entity.getPlanQty());
        if (UserSession.isAssembly()) {
            // Assembly only: the work order block shows when the process list has entries and is
            // hidden when it is null or empty.
            if (entity.getProcessList() != null && entity.getProcessList().size() != 0) {
                workOrderProgressLayout.setVisibility(View.VISIBLE);
                workOrderProgressAdapter.setList(entity.getProcessList());
            } else {
                workOrderProgressLayout.setVisibility(View.GONE);
            }
        }

        // When no function permissions are loaded, the detail button keeps its layout visibility;
        // otherwise the permission check's result is passed to updateDetailButton.
        PermissionModal.FunctionBean functions = ButtonPermissionUtils.getFunctions();
        if (functions != null) {
            String see = functions.getTaskOrder().getSee();
            ButtonPermissionUtils.hasPermission(getContext(), result -> updateDetailButton(see, entity, result), see);
        }
        detailText.setOnClickListener(v -> openTaskDetail(entity, v));

        if (UserSession.isCnc()) {
            // CNC progress comes straight from percent strings, truncated to int, with an empty
            // string giving 0.
            progressBar.setProgress(TextUtils.isEmpty(entity.getFinishPercent()) ? 0 : (int) NumberFormatUtils.parseFloat(entity.getFinishPercent()));
            progressBar.setSecondProgress(TextUtils.isEmpty(entity.getTheoryFinishPercent()) ? 0 : (int) NumberFormatUtils.parseFloat(entity.getTheoryFinishPercent()));
            int secondProgress = progressBar.getSecondProgress();
            int progress = progressBar.getProgress();
            // The max is the larger of 100 and both progress values, so an overrun still fits:
            // progress 130 with theory 90 gives max 130.
            int max = Math.max(secondProgress, progress);
            max = Math.max(max, 100);
            progressBar.setMax(max);
        } else {
            // An empty plan quantity zeroes both bars. A plan that parses to 0 sets neither, so
            // the bars keep the values they had before.
            if (TextUtils.isEmpty(entity.getPlanQty())) {
                progressBar.setProgress(0);
                progressBar.setSecondProgress(0);
            } else if (NumberFormatUtils.parseInt(entity.getPlanQty()) != 0) {
                //理论值百分比
                if (entity.getPlanShouldFinishQty() == null) {
                    progressBar.setSecondProgress(0);
                } else {
                    // The percentage is rounded by adding 0.5 and truncating: should-finish 37 of
                    // plan 120 gives 3700/120 = 30.83, plus 0.5 gives 31.33, so 31.
                    int theory = (int) ((NumberFormatUtils.parseFloat(entity.getPlanShouldFinishQty()) * 100) /
                            NumberFormatUtils.parseFloat(entity.getPlanQty()) + 0.5f);
                    progressBar.setSecondProgress(theory);
                }
                //实际值百分比
                if (entity.getFinishQty() == null) {
                    progressBar.setProgress(0);
                } else {
                    // The same rounding for finished quantity: 50 of plan 40 gives 125, and the
                    // max step below then raises the max to 125.
                    int cur = (int) ((NumberFormatUtils.parseFloat(entity.getFinishQty()) * 100) /
                            NumberFormatUtils.parseFloat(entity.getPlanQty()) + 0.5f);
                    progressBar.setProgress(cur);
                }
            }
            int secondProgress = progressBar.getSecondProgress();
            int progress = progressBar.getProgress();
            int max = Math.max(secondProgress, progress);
            max = Math.max(max, 100);
            progressBar.setMax(max);
        }

        // Groups are marked expanded before being set so their child rows show at once; a null or
        // empty group list leaves the adapter's list as it was.
        if (entity.getGroups() != null && entity.getGroups().size() > 0) {
            List<BaseNode> lst1 = new ArrayList<>();
            List<MachineDetailDetailsEntity.GroupEntity> groups = entity.getGroups();
            for (int i1 = 0; i1 < groups.size(); i1++) {
                MachineDetailDetailsEntity.GroupEntity groupItem = groups.get(i1);
                groupItem.setExpanded(true);
                lst1.add(groupItem);
            }
            taskAdapter.setList(lst1);
        }
    }

    /**
     * Fetches a manual link for the key with the user's key and opens it in the use-note page
     * titled by the key; an empty key makes no request.
     */
    private void showManualLink(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Api.getApi1().getManualLink(UserUtils.getKey(), key)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<GetManualLinkEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int resultCode, @Nullable GetManualLinkEntity entity) {
                        // A result code below 1 opens nothing; a null entity still opens the page,
                        // with a null URL extra.
                        if (resultCode < 1) {
                            return;
                        }

                        String url = entity == null ? null : entity.getLink();
                        openActivity(new Intent(getContext(), GF_WebUseNoteActivity.class)
                                .putExtra("use_note_title", key)
                                .putExtra("use_note_url", url));
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * The button shows only when the permission result contains the "see" code and the product
     * name is non-empty; otherwise it is hidden.
     */
    private void updateDetailButton(String see, MachineDetailDetailsEntity.TaskEntity entity, List result) {
        if (ButtonPermissionUtils.hasPermissionInResult(see, result)) {
            detailText.setVisibility(StringUtils.isEmpty(entity.getProductName()) ? View.GONE : View.VISIBLE);
        } else {
            detailText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the task detail page for the current business type, each one keyed by the task number.
     */
    private void openTaskDetail(MachineDetailDetailsEntity.TaskEntity entity, View v) {
        if (UserSession.isAssembly()) {
            Intent intent = new Intent(context, ASSY_TaskDetailActivity.class);
            intent.putExtra("taskNo", entity.getTaskNo());
            openActivity(intent);
        } else if (UserSession.isCnc()) {
            Intent intent = new Intent(context, CNC_TaskDetailByHomeActivity.class);
            intent.putExtra("taskNo", entity.getTaskNo());
            openActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), GF_TaskDetailsHomeActivity.class);
            intent.putExtra("taskNo", entity.getTaskNo());
            openActivity(intent);
        }
    }

    /**
     * Stores only the task, device id and device name. The icon codes and isFourG arrive only
     * through putParams, so without it status is null and all three icons stay hidden.
     */
    public static GF_MacDetailTaskFragment newInstance(MachineDetailDetailsEntity.TaskEntity lastTaskEntity, String macId, String nickName) {
        GF_MacDetailTaskFragment fgm = new GF_MacDetailTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", lastTaskEntity);
        bundle.putString("selected_device", macId);
        bundle.putString("selected_device_name", nickName);
        fgm.setArguments(bundle);
        return fgm;
    }

    /**
     * Positional: task, heating, motor, mold, status code, then a Boolean for isFourG; a null at
     * index 5 throws on unboxing.
     */
    @Override
    public void putParams(Object... params) {
        Bundle arguments = ensureArguments();
        arguments.putSerializable("data", (Serializable) params[0]);
        arguments.putString("elect", (String) params[1]);
        arguments.putString("motor", (String) params[2]);
        arguments.putString("mold", (String) params[3]);
        arguments.putString("status", (String) params[4]);
        arguments.putBoolean("isFourG", (Boolean) params[5]);

        // Runs after the extra keys are written, so the base class sees arguments that already
        // hold them.
        super.putParams(params);
    }

    /**
     * Only the device id is read here; the task data is read in loadArguments.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            macId = getArguments().getString("selected_device");
        }
    }

    /**
     * Link clicks from the list adapter go through the same openLinkTarget as tapped child rows.
     */
    @Override
    public void initEvent() {
        productImage.setOnClickListener(this::onProductImageClick);
        taskAdapter.setOnItemChildClickListener(this::onTaskChildClick);
        taskAdapter.setLinkListener(this::openLinkTarget);
    }

    /**
     * Never consumes touch events, so they pass through to the views.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The header layout follows the business key: CNC and ASSEMBLY have their own layouts and any
     * other key uses the default one.
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        RecyclerView rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));

        View headerView;
        switch (UserSession.getBusinessKey()) {
            case "CNC":
                // Inflated without a parent; the header is attached to the list by addHeaderView
                // below.
                headerView = LayoutInflater.from(context).inflate(R.layout.cnc_rv_header_mac_detail_task, null);
                break;
            case "ASSEMBLY":
                headerView = LayoutInflater.from(context).inflate(R.layout.assembly_rv_header_mac_detail_task, null);
                break;
            default:
                headerView = LayoutInflater.from(context).inflate(R.layout.rv_header_mac_detail_task, null);
                break;
        }

        // Scales the header's dimensions to the screen before its views are looked up.
        ScreenUtils2.adaptView(headerView);
        productImage = headerView.findViewById(R.id.iv_product);
        productNameText = headerView.findViewById(R.id.tv_product_name);
        electricHeatIcon = headerView.findViewById(R.id.iv_electric_heat);
        motorIcon = headerView.findViewById(R.id.iv_motor);
        moldAdjustIcon = headerView.findViewById(R.id.iv_mold_adjust);
        // The assembly header has no current cycle-time views, so these fields stay null there,
        // and bindTaskEntity's assembly branch does not touch them.
        if (!UserSession.isAssembly()) {
            curCycleTimeText = headerView.findViewById(R.id.tv_cur_cycle_time);
            curCycleTimeUnitText = headerView.findViewById(R.id.tv_cur_cycle_time_unit);
        }
        standCycleTimeText = headerView.findViewById(R.id.tv_stand_cycle_time);
        standCycleTimeUnitText = headerView.findViewById(R.id.tv_stand_cycle_time_unit);
        completePercentText = headerView.findViewById(R.id.tv_complete_percent);
        planQtyText = headerView.findViewById(R.id.tv_plan_qty);
        progressBar = headerView.findViewById(R.id.pb_progress);
        preFinishTimeText = headerView.findViewById(R.id.tv_pre_finish_time);
        preLeftTimeText = headerView.findViewById(R.id.tv_pre_left_time);
        detailText = headerView.findViewById(R.id.tv_detail);
        TextViewUtils.setUnderlineText(detailText);

        // The work order block and its adapter exist only for assembly, and bindTaskEntity touches
        // them only under the same check.
        if (UserSession.isAssembly()) {
            workOrderProgressLayout = headerView.findViewById(R.id.ll_work_order_progress);
            AdapterView workOrderProgressView = (AdapterView) headerView.findViewById(R.id.av_work_order_progress);
            workOrderProgressAdapter = new ASSY_WorkOrderProgressAdapter(null);
            workOrderProgressView.setAdapter(workOrderProgressAdapter);
            workOrderProgressAdapter.setOnItemChildClickListener(this::onWorkOrderChildClick);
        }

        // Starts with no data; bindTaskEntity fills it with expanded group nodes.
        taskAdapter = new MachineDetailDetailsTabAdapter(null);
        taskAdapter.addHeaderView(headerView);

        // A blank footer 300 scaled units tall follows the last row.
        taskAdapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.toPx(300)));
        rv.setAdapter(taskAdapter);
    }

    /**
     * Previews the task's product picture, or a null URL when no task is bound, opening from the
     * small image with the large device icon as placeholder.
     */
    private void onProductImageClick(View view) {
        String imageUrl = taskEntity == null ? null : taskEntity.getProductPicUrl();
        Uri lastTaskEntityImageUrl = Uri.parse(imageUrl);

        ImagePreviewBuilder.fromFragment(this)
                .setImageItems(lastTaskEntityImageUrl)
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(productImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_fgm_mac_detail_task;
    }

    /**
     * The position is an index into the data; getItemViewType expects an adapter position, so the
     * header count is added before checking for a child row.
     */
    private void onTaskChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // view type 2 is a child node row
        if (id == R.id.tv_content && taskAdapter.getItemViewType(position + taskAdapter.getHeaderLayoutCount()) == 2) {
            MachineDetailDetailsEntity.ChildEntity data = ((MachineDetailDetailsEntity.ChildEntity) taskAdapter.getData().get(position));
            boolean isLink = data.isLink();
            int linkType = data.getLinkType();
            String linkInfo = data.getRelativeId();
            // Only rows marked as links act on a tap; the link type and related id pick the target
            // page.
            if (isLink) {
                openLinkTarget(linkType, linkInfo);
            }
        } else if (id == R.id.iv_notice) {
            // The dialog takes 77% of screen width, or half in landscape dialogs: a 1080-pixel
            // screen gives 831 pixels.
            boolean landscapeDialog = getHostActivity().isLandscapeDialog();
            double widthRatio = 0.77f;
            if (landscapeDialog) {
                widthRatio = 0.5;
            }

            int dialogWidth = (int) (ScreenUtils.getScreenWidth() * widthRatio);
            DialogUtils.showCustomDialog(getHostActivity(), R.layout.just_one_btn_msg_dialog_center, true,
                    Gravity.CENTER, dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0, true,
                    new CustomLayoutInflaterListener<Dialog>() {
                        @Override
                        public void onInflater(@NonNull Dialog dialog, @NonNull View root1) {
                            TextView tvMsg = root1.findViewById(R.id.tv_msg);
                            // The row is looked up when the dialog inflates; only a child node
                            // supplies a tip, otherwise the message keeps the layout text.
                            BaseNode node = taskAdapter.getData().get(position);
                            if (node instanceof MachineDetailDetailsEntity.ChildEntity) {
                                tvMsg.setText(((MachineDetailDetailsEntity.ChildEntity) node).getTip());
                            }
                            TextView tv = root1.findViewById(R.id.tv_ok);
                            tv.setText(getString(R.string.i_got_it));
                            tv.setOnClickListener(v -> dialog.dismiss());
                        }
                    }, null);
        } else if (id == R.id.tv_param_detail && getArguments() != null) {
            CNC_RunningParamActivity.start(getHostActivity(), getArguments().getString("selected_device", ""),
                    getArguments().getString("selected_device_name", ""));
        }
    }

    /**
     * Link type codes: 0 product, 1 mold, 2 plan, 3 task, 4 use note, 5 station; unknown codes do
     * nothing. All pages except the assembly task page are opened read-only.
     */
    private void openLinkTarget(int linkType, String linkInfo) {
        switch (linkType) {
            // product
            case 0:
                // CNC and assembly share the CNC product page; other businesses use their own
                // page.
                Class<?> clazz = UserSession.isCncOrAssembly() ? CNC_ProductDetailsActivity.class : GF_ProductDetailsActivity.class;
                openActivity(new Intent(context, clazz)
                        .putExtra("productId", linkInfo)
                        .putExtra("read_only", true));
                break;
            // mold
            case 1:
                openActivity(new Intent(context, GF_MoldDetailActivity.class)
                        .putExtra("moldId", linkInfo)
                        .putExtra("read_only", true));
                break;
            // plan
            case 2:
                if (UserSession.isAssembly()) {
                    openActivity(new Intent(context, ASSY_PlanDetailActivity.class)
                            .putExtra("planId", linkInfo)
                            .putExtra("read_only", true));
                } else if (UserSession.isCnc()) {
                    openActivity(new Intent(context, CNC_PlanDetailActivity.class)
                            .putExtra("planId", linkInfo)
                            .putExtra("read_only", true));
                } else {
                    openActivity(new Intent(context, GF_PlanDetailActivity.class)
                            .putExtra("planId", linkInfo)
                            .putExtra("read_only", true));
                }
                break;
            // task
            case 3:
                // Task links open the function-side task page, unlike the header's detail button,
                // which opens the home-side page.
                switch (UserSession.getBusinessKey()) {
                    case "CNC":
                        openActivity(new Intent(context, CNC_TaskDetailByFunctionActivity.class)
                                .putExtra("taskNo", linkInfo)
                                .putExtra("read_only", true));
                        break;
                    case "ASSEMBLY":
                        openActivity(new Intent(context, ASSY_TaskDetailActivity.class)
                                .putExtra("taskNo", linkInfo));
                        break;
                    default:
                        openActivity(new Intent(context, GF_TaskDetailsFunctionActivity.class)
                                .putExtra("taskNo", linkInfo)
                                .putExtra("read_only", true));
                        break;
                }
                break;
            // use note
            case 4:
                // Here the related id is the manual key sent to showManualLink.
                showManualLink(linkInfo);
                break;
            // station
            case 5:
                //跳转装配工单参数页
                if (UserSession.isAssembly()) {
                    openActivity(new Intent(context, ASSY_ParamsDetailActivity.class)
                            .putExtra("macId", macId)
                            .putExtra("relativeId", linkInfo)
                            .putExtra("taskNo", taskEntity.getTaskNo()));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Looks up the tapped work order before checking which view was hit; only the station-crossing
     * record view opens a page, keyed by work order id and task number.
     */
    private void onWorkOrderChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        ASSY_WorkOrderProgressEntity data = workOrderProgressAdapter.getData().get(position);
        //跳转装配工站过站记录页
        if (id == R.id.tv_station_cross_record) {
            openActivity(new Intent(context, ASSY_StationCrossRecordActivity.class)
                    .putExtra("workOrderId", data.getWorkOrderId())
                    .putExtra("taskNo", taskEntity.getTaskNo()));
        }
    }
}
