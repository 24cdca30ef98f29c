/*
 * Shows and edits one mold maintenance record. The status extra picks one of two layouts, and
 * initData starts two loads: the record detail, with its checklist items fetched in the same
 * chain, and the spare-part records. Person, start time, end time and note edits all go through
 * updateMoldProtect2, which changes people, dates and their labels only after the server accepts
 * them. Spare-part rows save on their own through the count buttons, the part chooser and a
 * per-row debounce. Title-bar actions depend on status, record flags and permissions, and a static
 * LiveData holds scan state until this screen is destroyed.
 */
package com.belnoria.xiaozhuge.module.maintenance.mold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.layout.combination.LazyColumn;
import com.belnoria.views.ExtendEditText;
import com.belnoria.views.ExtendTextView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.maintenance.mold.adapter.MaintenanceItemListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MaintenanceItemEntity;
import com.belnoria.xiaozhuge.module.maintenance.mold.model.MoldMaintenanceDetailResult;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.GF_ChooseSparePartActivity;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.adapter.AddSparePartListAdapter;
import com.belnoria.xiaozhuge.module.maintenance.sparepart.model.AddSparePartEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.image.ImagePreviewBuilder;

import picker.TimePickerDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_MoldMaintenanceInfoActivity extends BaseOrientationActivity {

    private RelativeLayout personLayout;
    private RelativeLayout startTimeLayout;
    private TextView startTimeText;
    private RelativeLayout endTimeLayout;
    private TextView endTimeText;
    private ExtendEditText noteEdit;
    private TextView typeText;
    private TextView auditText;
    private TextView maintenanceNoteText;
    private TextView maintenanceTimeText;
    private ImageView wasteImage;

    private TitleBar titleBar;
    private ImageView picImage;
    private TextView deviceText;
    private TextView planText;
    private TextView maintenancePersonText;
    private TextView progressText;

    private ImageView progressImage;
    private Button endingButton;

    /**
     * Mold id from the launching intent; passed to the spare-part chooser and sent with every
     * spare-part save.
     */
    private String macOrMoldId;
    private int status; // 保养状态
    private String maintenanceId;
    /**
     * Start and end dates last accepted by the server. updateMoldProtect2 sends both each time, so
     * changing one time resends the other unchanged; both are null until the detail load parses
     * them.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Joined id string of the current maintenance persons, the first column from joinTwoColumns;
     * onActivityResult compares chooser results with it to skip unchanged selections.
     */
    private String personIds;
    /**
     * Node id of the record, set from the detail response; passed to the item screens and used to
     * fetch the top-level checklist items.
     */
    private String protectNodeId;
    private String picUrl;
    /**
     * Last note sent or loaded. The note watcher compares typed text against it to decide whether
     * to save, and updateMoldProtect2 always sends this field rather than taking the note as a
     * parameter.
     */
    private String protectNote;
    private boolean isManual;
    /**
     * Read-only mode from the intent: hides the title-bar action, makes taps on it do nothing, and
     * makes initData set an auditor type for the detail and item requests.
     */
    private boolean onlyRead;
    private boolean auditStatus;
    /**
     * Permission flags filled by the callback started in initViews; until that callback runs they
     * stay false, so the guarded actions count as not permitted.
     */
    private boolean canWaste;
    private boolean canAudit;
    private boolean canDelete;

    private LazyColumn sparePartColumn;
    /**
     * textHandler debounces note saves, and spareHandler debounces spare-part saves using each row
     * as the message token; both are created in initData on the main thread, so their callbacks
     * run there.
     */
    private Handler textHandler;
    private Handler spareHandler;
    @Nullable
    private AdapterView itemListView;
    @Nullable
    private AdapterView sparePartListView;
    @Nullable
    private TextView totalText;
    @Nullable
    private LinearLayout addLayout;
    @Nullable
    private RelativeLayout sparePartLayout;
    @Nullable
    private LinearLayout sparePartContainer;
    @Nullable
    private ExtendTextView sparePartText;
    /**
     * Completed and total counts from the detail, rendered by showProgress as "done / total".
     */
    private int protectedQty;
    private int totalProtectQty;

    private MaintenanceItemListAdapter itemAdapter;
    private AddSparePartListAdapter sparePartAdapter;
    private TextView numberText;
    /**
     * Null unless onlyRead is set; passed as the first argument of the detail and sub-item
     * requests.
     */
    private String auditorType;
    /**
     * Each picker is created on first use, then reused with its date reset every time it is shown.
     */
    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimePicker;

    /**
     * 扫描状态
     */
    private static MutableLiveData<ScanState> stateLiveData;

    /**
     * True only when a scan state exists and its flag is set; false before any setScanned call and
     * after onDestroy drops the holder.
     */
    public static boolean isScanned() {
        ScanState value = getStateLiveData().getValue();
        return value != null && value.isScanned();
    }

    /**
     * Reuses the current ScanState when one exists, so a protectMoldId stored by a detail load
     * survives a flag change. Because it calls setValue, it must run on the main thread, as
     * LiveData requires.
     */
    public static void setScanned(boolean scanned) {
        ScanState scanState = getStateLiveData().getValue();
        if (scanState == null) {
            scanState = new ScanState();
        }

        scanState.setScanned(scanned);
        ensureStateLiveData().setValue(scanState);
    }

    /**
     * Returns null while no state has been published.
     */
    public static String getProtectMoldId() {
        ScanState scanState = getStateLiveData().getValue();
        return scanState == null ? null : scanState.getProtectMoldId();
    }

    /**
     * Never null: the holder is created on first access, including the first access after
     * onDestroy has dropped it.
     */
    @NonNull
    public static LiveData<ScanState> getStateLiveData() {
        return ensureStateLiveData();
    }

    /**
     * Synchronized so that two threads asking at the same moment still end up sharing one holder.
     */
    private static synchronized MutableLiveData<ScanState> ensureStateLiveData() {
        if (stateLiveData == null) {
            stateLiveData = new MutableLiveData<>();
        }

        return stateLiveData;
    }

    /**
     * The setters are private, so only this activity can write the scan flag and the mold id;
     * other code reads them through the getters and the LiveData.
     */
    public static class ScanState {
        private void setScanned(boolean scanned) {
            this.scanned = scanned;
        }

        private boolean scanned;

        private String protectMoldId;

        private void setProtectMoldId(String protectMoldId) {
            this.protectMoldId = protectMoldId;
        }

        public String getProtectMoldId() {
            return protectMoldId;
        }

        public boolean isScanned() {
            return scanned;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_act_mac_maintenance_info;
    }

    /**
     * Inflates exactly one of two ViewStubs based on the status extra. Status 2 gets the display
     * variant with note text, time text, waste mark and audit label; any other status gets the
     * editable variant with person, time and note inputs. Fields belonging to the stub that is not
     * inflated stay null, which is why later code either checks them for null or branches on
     * status first.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleBar.getTvTitle().setText(getString(R.string.mold_maintenance_detail));

        sparePartColumn = findViewById(R.id.lc_spare_part);
        endingButton = findViewById(R.id.btn_maintenance_ending);
        itemListView = findViewById(R.id.rv);
        sparePartListView = findViewById(R.id.av_spare_part);
        totalText = findViewById(R.id.tv_total);
        addLayout = findViewById(R.id.ll_add);
        sparePartLayout = findViewById(R.id.rl_spare_part);
        sparePartContainer = findViewById(R.id.ll_spare_part);
        sparePartText = findViewById(R.id.tv_spare_part);

        View contentView;
        // Read once here to choose the stub and kept for every later branch; a missing extra
        // counts as 0.
        status = getIntent().getIntExtra("status", 0);
        if (status != 2) {
            contentView = ((ViewStub) findViewById(R.id.stub_for_manual)).inflate();
            ImageView titleImage = contentView.findViewById(R.id.anchor10);
            titleImage.setImageResource(R.drawable.mojubianhao_v1);

            personLayout = contentView.findViewById(R.id.rl_maintenance_person);
            startTimeLayout = contentView.findViewById(R.id.rl_maintenance_start_time);
            startTimeText = contentView.findViewById(R.id.tv_maintenance_start_time);
            endTimeLayout = contentView.findViewById(R.id.rl_maintenance_end_time);
            endTimeText = contentView.findViewById(R.id.tv_maintenance_end_time);
            noteEdit = contentView.findViewById(R.id.et_maintenance_note);

            typeText = contentView.findViewById(R.id.tv_type);
        } else {
            contentView = ((ViewStub) findViewById(R.id.stub_for_system)).inflate();
            ImageView titleImage = contentView.findViewById(R.id.anchor10);
            titleImage.setImageResource(R.drawable.mojubianhao_v1);

            maintenanceNoteText = contentView.findViewById(R.id.tv_maintenance_note);
            maintenanceTimeText = contentView.findViewById(R.id.tv_maintenance_time);
            wasteImage = contentView.findViewById(R.id.iv_waste);

            typeText = contentView.findViewById(R.id.tv_type);
            auditText = contentView.findViewById(R.id.tv_audit);
        }

        // Views common to both stubs are looked up after the branch, from whichever content view
        // was inflated.
        picImage = contentView.findViewById(R.id.iv_pic);
        picImage.setImageResource(R.drawable.moju_pic_yuanjiao_v1);
        deviceText = contentView.findViewById(R.id.tv_maintenance_device);
        planText = contentView.findViewById(R.id.tv_maintenance_plan);
        maintenancePersonText = contentView.findViewById(R.id.tv_maintenance_person);
        progressText = contentView.findViewById(R.id.tv_progress);
        progressImage = contentView.findViewById(R.id.iv_progress);
        numberText = contentView.findViewById(R.id.tv_number);

        ScreenUtils2.scaleView(contentView);
    }

    /**
     * Reads the intent extras, sets the labels and visibility for the status, and attaches both
     * adapters. It then starts the detail load and the spare-part load, which run independently
     * and may finish in either order.
     */
    @Override
    public void initData() {
        textHandler = new Handler();
        spareHandler = new Handler();

        macOrMoldId = getIntent().getStringExtra("macOrMoldId");
        maintenanceId = getIntent().getStringExtra("maintenanceId");
        isManual = getIntent().getBooleanExtra("isManual", false);
        auditStatus = getIntent().getBooleanExtra("auditStatus", false);
        onlyRead = getIntent().getBooleanExtra("onlyRead", false);
        // Publishes the scan flag before any load, so the detail response finds a ScanState to
        // store the mold id into.
        boolean isScanMold = getIntent().getBooleanExtra("isScanMold", false);
        setScanned(isScanMold);

        // Initial label taken from the intent; the detail response sets it again from the server's
        // manual flag.
        if (isManual) {
            typeText.setText(getString(R.string.manual_label));
            typeText.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
            typeText.setTextColor(getResources().getColor(R.color.text_color_yellow));
        } else {
            typeText.setText(getString(R.string.system_label));
            typeText.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
            typeText.setTextColor(getResources().getColor(R.color.bg_color_water_blue));
        }

        if (onlyRead) {
            auditorType = "moldResumeAuditor";
        }

        // The progress count is shown only when status is 1.
        if (status == 1) {
            progressImage.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        } else {
            progressImage.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }

        // Status 2 shows the spare parts as one joined line of text; every other status shows the
        // editable row list with its add button.
        if (status == 2) {
            sparePartContainer.setVisibility(View.VISIBLE);
            sparePartListView.setVisibility(View.GONE);
            sparePartLayout.setVisibility(View.GONE);
        } else {
            sparePartContainer.setVisibility(View.GONE);
            sparePartListView.setVisibility(View.VISIBLE);
            sparePartLayout.setVisibility(View.VISIBLE);
        }

        // Checklist rows are editable only when status is not 2.
        itemAdapter = new MaintenanceItemListAdapter(this, maintenanceId, null);
        itemAdapter.setEditable(status != 2);
        itemListView.setAdapter(itemAdapter);

        // Shows a count of 0 until loadSparePartRecords fills the list.
        String totalCountTiaoFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalCountTiaoFormat, 0));
        sparePartAdapter = new AddSparePartListAdapter(sparePartListView, null);
        sparePartListView.setAdapter(sparePartAdapter);

        // Passing true makes the detail chain fetch the checklist items as well.
        loadMaintenanceDetail(true);
        loadSparePartRecords();
    }

    /**
     * Wires the title bar, spare-part and checklist listeners. The person, time and note inputs
     * exist only in the editable stub, so their listeners are attached only when the views were
     * found.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onTitleRightClick);
        addLayout.setOnClickListener(this::onAddSparePartClick);
        sparePartAdapter.setOnItemChildClickListener(this::onSparePartChildClick);
        sparePartAdapter.setChangeListener(this::scheduleAutoSave);
        picImage.setOnClickListener(this::previewPic);

        if (personLayout != null) {
            personLayout.setOnClickListener(this::openChoosePerson);
        }
        if (startTimeLayout != null) {
            startTimeLayout.setOnClickListener(this::onStartTimeClick);
        }
        if (endTimeLayout != null) {
            endTimeLayout.setOnClickListener(this::onEndTimeClick);
        }
        if (noteEdit != null) {
            noteEdit.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Every change cancels the pending save, so only text left unchanged for 500
                    // ms is saved; typing "abc" quickly sends a single save with "abc".
                    textHandler.removeCallbacksAndMessages(null);
                    String curNote = s.toString().trim();
                    // The detail load sets protectNote before calling noteEdit.setText. As a
                    // result, the watcher fired by a loaded note with no surrounding spaces
                    // matches here and does not save that note back.
                    if (StringUtils.equalsTreatingEmptyAsEqual(curNote, protectNote)) {
                        return;
                    }

                    textHandler.postDelayed(() -> saveNote(curNote), 500);
                }

                // Stores the note first because updateMoldProtect2 reads protectNote, and passes
                // the current people and dates so they are resent unchanged; silent means no
                // loading view is shown.
                private void saveNote(String curNote) {
                    protectNote = curNote;
                    String personNames = maintenancePersonText.getText().toString().trim();
                    updateMoldProtect2(personIds, personNames, startDate, endDate,
                            true);
                }
            });
        }
        endingButton.setOnClickListener(this::onFinishClick);
        itemAdapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * When the tapped item has unsaved edits, they are saved behind a loading view and the item
     * opens after the request, whatever its outcome. When it has none, autoSaveAll handles the
     * other rows and the item opens at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaintenanceItemEntity data = itemAdapter.getData().get(position);
        // 点击若有修改则先保存
        if (itemAdapter.isItemModified(data.getItemId())) {
            Requester.request(itemAdapter.buildSaveObservable()).subscribe(
                    new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {

                        @Override
                        public void dispose(int code, @Nullable Object response) {
                            super.dispose(code, response);
                            openMaintenanceItem(data);
                        }
                    }.setLoadingView(ResourceUtils.getPleaseWaitText()));
        } else {
            itemAdapter.autoSaveAll();
            openMaintenanceItem(data);
        }
    }

    /**
     * Items with children open the sub-item list; leaf items open the detail screen with the whole
     * current item list as groupData. Both use request code 3, whose result makes this screen
     * reload the detail and items.
     */
    private void openMaintenanceItem(MaintenanceItemEntity data) {
        Intent intent;
        if (data.isHasChild()) {
            intent = new Intent(context, GF_MoldMaintenanceItemActivity.class);
            intent.putExtra("title", data.getCheckContent());
            intent.putExtra("parentId", data.getItemId());
            intent.putExtra("maintenanceNodeId", protectNodeId);
            intent.putExtra("maintenanceStatus", status);
        } else {
            intent = new Intent(context, GF_MoldMaintenanceItemDetailActivity.class);
            intent.putParcelableArrayListExtra("groupData",
                    (ArrayList) itemAdapter.getData());
            intent.putExtra("data", data);
            intent.putExtra("status", status);
            intent.putExtra("maintenanceNodeId", protectNodeId);
        }
        intent.putExtra("maintenanceId", maintenanceId);
        // Request code 3 is handled in onActivityResult, which marks this screen's own result as
        // RESULT_OK.
        startActWithIntentForResult(intent, 3);
    }

    /**
     * Back never closes the screen directly; it goes through saveMaintenance so unsaved checklist
     * edits are either saved or the user is asked.
     */
    @Override
    public void onBackPressed() {
        saveMaintenance();
    }

    private void onBackClick(View view) {
        saveMaintenance();
    }

    /**
     * Closes at once when the checklist has no unsaved changes. Otherwise it saves everything and
     * closes with RESULT_OK only on success.
     */
    private void saveMaintenance() {
        if (!itemAdapter.hasUnsavedChanges()) {
            closeAct();
            return;
        }

        itemAdapter.saveAll(new ResponseObserver<Object>(this) {

            @Override
            public void dispose(int code, @Nullable Response<Object> response) {
                super.dispose(code, response);
                // 展示保存失败的弹窗
                if (code < 1) {
                    showSaveFailedDialog();
                    return;
                }
                setResult(RESULT_OK);
                closeAct();
            }
        }.setLoadingView(getString(R.string.saving)));
    }

    private void showSaveFailedDialog() {
        DialogUtils.showMsgDialog(context,
                getString(R.string.some_conclusion_save_failed_hint),
                getString(R.string.immediate_exit_label),
                getString(R.string.continue_save_label), new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                        closeAct();
                    }

                    @Override
                    public void onRightClick() {
                        saveMaintenance();
                    }
                });
    }

    /**
     * Saves pending checklist edits first, then previews the picture at picUrl, the address the
     * detail load stores.
     */
    private void previewPic(View v) {
        itemAdapter.autoSaveAll();
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.moju_pic_big_v1)
                .showFromView(picImage);
    }

    /**
     * 选择保养人员
     */
    private void openChoosePerson(View view) {
        // Saves pending checklist edits first, as the preview and time pickers also do. The
        // current ids and names are passed so the chooser opens with them selected; the result
        // arrives under request code 1.
        itemAdapter.autoSaveAll();
        Intent intent = new Intent(context, GF_ChooseUserActivity.class);
        intent.putExtra("title", getString(R.string.choose_maintenance_person));
        intent.putExtra("chooseMode", 1000);
        intent.putExtra("empty_choose_need_hint", true);
        intent.putExtra("empty_choose_hint", getString(R.string.choose_maintenance_person_hint));
        intent.putExtra("chosenDataIds", personIds);
        intent.putExtra("chosenDataNames", maintenancePersonText.getText().toString());

        startActWithIntentForResult(intent, 1);
    }

    private void onStartTimeClick(View view) {
        itemAdapter.autoSaveAll();
        showStartTimePicker();
    }

    /**
     * Opens at the stored start date, or at the current time when none is set.
     */
    private void showStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (startDate != null) {
            calendar.setTime(startDate);
        }

        if (startTimePicker == null) {
            startTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onStartTimePicked);
        } else {
            startTimePicker.setDate(calendar);
            startTimePicker.show();
        }
    }

    /**
     * The picked date is only a candidate: startDate and its label change in updateMoldProtect2
     * after the server accepts it along with the unchanged end date and people.
     */
    private void onStartTimePicked(Date date) {
        String personNames = maintenancePersonText.getText().toString().trim();
        updateMoldProtect2(personIds, personNames, date, endDate, false);
    }

    private void onEndTimeClick(View view) {
        itemAdapter.autoSaveAll();
        showEndTimePicker();
    }

    private void showEndTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (endDate != null) {
            calendar.setTime(endDate);
        }

        if (endTimePicker == null) {
            endTimePicker = DialogUtils.showYMDHMTimePop(context, calendar, this::onEndTimePicked);
        } else {
            endTimePicker.setDate(calendar);
            endTimePicker.show();
        }
    }

    /**
     * Runs after the checklist save inside finishMaintenance. An invalid save response becomes a
     * synthetic response with code "0" and a save-failed message, so the finish request is never
     * sent and the observer receives that failure instead. A valid save chains straight into the
     * finish request.
     */
    private ObservableSource finishOrError(Response response) throws Throwable {
        if (!response.isValid()) {
            Response r = new Response();
            r.setCode("0");
            r.setMsg(getString(R.string.maintenance_conclusion_save_failed_hint));
            return Observable.just(r);
        }

        return Api.getApi1().finishMoldProtect(UserUtils.getKey(), maintenanceId);
    }

    /**
     * Same as onStartTimePicked, but for the end date; the start date is resent unchanged.
     */
    private void onEndTimePicked(Date date) {
        String personNames = maintenancePersonText.getText().toString().trim();
        updateMoldProtect2(personIds, personNames, startDate, date, false);
    }

    /**
     * 更新保养信息
     */
    private void updateMoldProtect2(String personIds, String personNames, Date startDate,
                                    Date endDate, boolean silent) {
        // Both dates are formatted here, and the same strings become the labels after success, so
        // the labels show exactly what was sent.
        String startTime = DateTimeUtils.formatDateTime(startDate);
        String endTime = DateTimeUtils.formatDateTime(endDate);
        // The note comes from the protectNote field, not from a parameter, so any caller that
        // changes the note must set the field first.
        Requester.request(Api.getApi1().updateMoldProtect(UserUtils.getKey(), maintenanceId,
                personIds, startTime, endTime, protectNote))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        // On failure nothing local changes: fields and labels keep their last
                        // accepted values.
                        if (code < 1) {
                            return;
                        }

                        setResult(RESULT_OK);
                        maintenancePersonText.setText(personNames);
                        // Qualified with the outer class because the parameters of the same name
                        // shadow the fields.
                        GF_MoldMaintenanceInfoActivity.this.personIds = personIds;

                        GF_MoldMaintenanceInfoActivity.this.startDate = startDate;
                        GF_MoldMaintenanceInfoActivity.this.endDate = endDate;
                        startTimeText.setText(startTime);
                        endTimeText.setText(endTime);
                    }
                }.setLoadingView(silent ? null : getString(R.string.please_wait)));
    }

    /**
     * Requests the waste, audit and delete button permissions and lets the callback fill the
     * flags. When no function config exists it returns early, leaving all three flags false.
     */
    @Override
    protected void initViews() {
        super.initViews();
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String waste = functionBean.getMoldProtect().getWaste();
        String audit = functionBean.getMoldProtect().getAudit();
        String delete = functionBean.getMoldProtect().getDelete();
        ButtonPermissionUtils.hasPermission(this, result -> {
            if (ButtonPermissionUtils.hasPermissionInResult(waste, result)) {
                canWaste = true;
            }
            // canWaste and canDelete can only be raised to true here, while canAudit takes the
            // result directly each time.
            canAudit = ButtonPermissionUtils.hasPermissionInResult(audit, result);
            if (ButtonPermissionUtils.hasPermissionInResult(delete, result)) {
                canDelete = true;
            }
        }, waste, audit, delete);
    }

    /**
     * Handles the title-bar right action, matching the icon chosen in loadMaintenanceDetail.
     * Status 2 with auditStatus confirms waste directly, and status 2 without it opens the audit
     * and waste menu. Any other status asks to confirm deletion when the record is manual and
     * otherwise does nothing; read-only mode ignores the tap.
     */
    private void onTitleRightClick(View view) {
        if (onlyRead) {
            return;
        }

        if (status == 2) {
            if (auditStatus) {
                if (ButtonPermissionUtils.showNoPermissionHint(canWaste)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        invalidateMaintenance();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            } else {
                showMorePopup(titleBar.getIvRight());
            }
        } else {
            if (isManual) {
                if (ButtonPermissionUtils.showNoPermissionHint(canDelete)) {
                    return;
                }
                showMessageDialog(getString(R.string.confirm_delete_mold_maintenance_hint), new OnTwoBtnClickListener() {
                    @Override
                    public void onRightClick() {
                        deleteMaintenance();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
            }
        }
    }

    private void onFinishClick(View view) {

        // After confirmation, every spare-part row must have a part chosen before the finish
        // request is sent; a row without one shows a toast and stops the finish.
        showMessageDialog(getString(R.string.confirm_finish_mold_maintenance_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                // 如果部件管理列表有值，但是未选择部件
                if (!checkSparePartsSelected()) {
                    return;
                }

                finishMaintenance();
            }

            @Override
            public void onLeftClick() {

            }
        });
    }

    /**
     * 若保养项目有未保存的则保存后再完成保养
     */
    private void finishMaintenance() {
        // With unsaved checklist changes, the save and the finish run as one chain, so a failed
        // save stops the finish; without them only the finish request is sent.
        Observable finishObservable;
        if (itemAdapter.hasUnsavedChanges()) {
            finishObservable = itemAdapter.buildSaveObservable().flatMap(this::finishOrError);
        } else {
            finishObservable = Api.getApi1().finishMoldProtect(UserUtils.getKey(),
                    maintenanceId);
        }

        Requester.request(finishObservable).subscribe(new ResponseObserver<Object>(this,
                getString(R.string.response_error)) {

            @Override
            public void dispose(int code, @Nullable Object response) {
                if (code < 1) {
                    return;
                }

                // The caller receives isFinishMaintenance=true along with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("isFinishMaintenance", true);
                setResult(RESULT_OK, intent);
                closeAct();
            }
        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 作废保养记录
     */
    private void invalidateMaintenance() {
        // Marks the record as waste and, on success, reports RESULT_OK and closes. The scheduler
        // transformer is applied directly here rather than through Requester.
        Api.getApi1().invalidMoldMaintain(UserUtils.getKey(),
                maintenanceId).compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<Object>(this, getString(R.string.waste_fail)) {

                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 删除保养记录
     */
    private void deleteMaintenance() {
        // On success the caller receives isDeleteMaintenance=true and the screen closes; on
        // failure the screen stays open.
        Requester.request(Api.getApi1().deleteMoldMaintenanceRecord(UserUtils.getKey(), maintenanceId))
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {

                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        if (code < 1) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("isDeleteMaintenance", true);
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));

    }

    /**
     * Builds a menu with an audit entry and a waste entry, each drawn enabled or disabled
     * according to its permission flag. Disabled entries still receive clicks; their handlers then
     * show the no-permission hint.
     */
    private void showMorePopup(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_menu_spot_check_detail, null);
        ScreenUtils2.scaleView(view);
        LinearLayout llCheck = view.findViewById(R.id.ll_check);
        TextView tvCheck = view.findViewById(R.id.tv_check);
        tvCheck.setText(getString(R.string.check_label));
        ButtonPermissionUtils.setViewGroupChildEnable(llCheck,
                R.color.text_color_333, R.color.black, canAudit);

        LinearLayout llWaste = view.findViewById(R.id.ll_waste);
        ButtonPermissionUtils.setViewGroupChildEnable(llWaste, R.color.text_color_333,
                R.color.black, canWaste);

        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        llCheck.setOnClickListener(v1 -> onCheckPassClick(popupWindow, v1));
        llWaste.setOnClickListener(v12 -> onWasteClick(popupWindow, v12));

        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        // A background drawable combined with focusable lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.showAsDropDown(v);
    }

    /**
     * Dismisses the menu before checking the permission, so the menu closes either way.
     */
    private void onWasteClick(PopupWindow view, View v) {
        view.dismiss();
        if (!canWaste) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showMessageDialog(getString(R.string.confirm_waste_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                invalidateMaintenance();
            }

            @Override
            public void onLeftClick() {

            }
        });

    }

    private void onCheckPassClick(PopupWindow view, View v) {
        view.dismiss();
        if (!canAudit) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        showMessageDialog(getString(R.string.confirm_check_pass_hint), new OnTwoBtnClickListener() {
            @Override
            public void onRightClick() {
                auditMaintenance();
            }

            @Override
            public void onLeftClick() {

            }
        });

    }

    /**
     * Audits the record, with the same success and failure handling as invalidateMaintenance.
     */
    private void auditMaintenance() {
        Api.getApi1().auditMoldMaintain(UserUtils.getKey(),
                maintenanceId).compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<Object>(this,
                        getString(R.string.check_failed_hint)) {

                    @Override
                    public void dispose(int code, @Nullable Object response) {
                        super.dispose(code, response);
                        if (code < 1) {
                            return;
                        }

                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Loads the saved spare-part rows, sending the same two type strings that saveSparePartRecord2
     * sends. A failed, null or empty result leaves the initial empty list and its zero count.
     */
    private void loadSparePartRecords() {
        Api.getApi1().getSparePartRecordList(UserUtils.getKey(),
                maintenanceId, "模具保养", "IMM").compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<List<AddSparePartEntity>>(this,
                        ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable List<AddSparePartEntity> result) {
                        super.dispose(code, result);
                        if (code < 1 || result == null || result.size() == 0) {
                            return;
                        }

                        if (status == 2) {
                            StringBuilder text = new StringBuilder();
                            // Rows A (count 2, unit "pcs") and B (count 1, unit "kg") give "A
                            // 2pcs，B 1kg"; there is a space after the name but none between count
                            // and unit.
                            for (int i = 0; i < result.size(); i++) {
                                AddSparePartEntity sparePart = result.get(i);
                                if (i == 0) {
                                    text.append(sparePart.getSpareName()).append(" ").append(sparePart.getCountNonNull()).append(sparePart.getUnit());
                                } else {
                                    text.append("，").append(sparePart.getSpareName()).append(" ").append(sparePart.getCountNonNull()).append(sparePart.getUnit());
                                }
                            }
                            sparePartText.setText(text.toString());
                        } else {
                            // Replaces the list with the server rows and shows how many there are.
                            sparePartAdapter.setList(result);
                            String totalCountTiaoFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
                            totalText.setText(String.format(totalCountTiaoFormat, result.size()));
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Appends a new row or removes the row at position, then refreshes the add button and the
     * count. Lists of up to two rows after an add, or one row after a remove, get a full refresh;
     * larger lists get an insert or remove notification.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateSparePartList(boolean isAdd, int position) {
        List<AddSparePartEntity> list = sparePartAdapter.getData();
        if (isAdd) {
            // New rows start with count 1 and no id; a row without an id is not yet on the server.
            AddSparePartEntity addSparePartEntity = new AddSparePartEntity();
            addSparePartEntity.setCount(1);
            list.add(addSparePartEntity);
            if (list.size() <= 2) {
                sparePartAdapter.notifyDataSetChanged();
            } else {
                sparePartAdapter.notifyItemInserted(position);
            }
        } else {
            list.remove(position);
            if (list.size() <= 1) {
                sparePartAdapter.notifyDataSetChanged();
            } else {
                sparePartAdapter.notifyItemRemoved(position);
            }
        }
        // The list holds at most 10 rows through this button: the add button hides once the list
        // reaches 10 rows and shows again after a removal.
        if (list.size() > 9) {
            addLayout.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
        int size = list.size();
        String totalCountTiaoFormat = ResourceUtils.getString(R.string.total_count_tiao_format);
        totalText.setText(String.format(totalCountTiaoFormat, size));
    }

    /**
     * The current size is the index the new row takes at the end of the list.
     */
    private void onAddSparePartClick(View v) {
        updateSparePartList(true, sparePartAdapter.getData().size());
    }

    /**
     * Deleting a saved row (non-null id) waits for the server delete before removing it locally,
     * while an unsaved row is removed at once. Tapping the name opens the part chooser under
     * request code 4 with the row position, which comes back with the result.
     */
    private void onSparePartChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        AddSparePartEntity addSparePartEntity = sparePartAdapter.getData().get(position);
        int id = view.getId();
        if (id == R.id.iv_delete) {
            if (addSparePartEntity.getId() != null) {
                deleteSparePartRecord2(addSparePartEntity, position);
            } else {
                updateSparePartList(false, position);
            }
        } else if (id == R.id.ll_name) {
            Intent intent = new Intent(this, GF_ChooseSparePartActivity.class);
            intent.putExtra("macOrMoldId", macOrMoldId);
            intent.putExtra("outsideListPosition", position);
            intent.putExtra("outsideSparePartId", sparePartAdapter.getData().get(position).getSpareId());
            intent.putExtra("sysType", "IMM");
            startActWithIntentForResult(intent, 4);
        } else if (id == R.id.iv_sub) {
            adjustSparePartCount(false, position);
        } else if (id == R.id.iv_add) {
            adjustSparePartCount(true, position);
        }
    }

    /**
     * The count never drops below 1: at count 1 the minus button does nothing. Only saved rows
     * send the new count; an unsaved row keeps it locally until a part is chosen, and
     * onActivityResult then saves it with this count.
     */
    private void adjustSparePartCount(boolean isAdd, int position) {
        AddSparePartEntity addSparePartEntity = sparePartAdapter.getData().get(position);
        int count = addSparePartEntity.getCountNonNull();
        if (isAdd) {
            addSparePartEntity.setCount(count + 1);
        } else {
            if (count < 2) {
                return;
            }
            addSparePartEntity.setCount(count - 1);
        }
        sparePartAdapter.notifyItemChanged(position);
        if (addSparePartEntity.getId() != null) {
            saveSparePartRecord2(addSparePartEntity, false, -1);
        }
    }

    /**
     * Background save with no loading view; the row is not updated from the response.
     */
    private void autoSaveSparePart(AddSparePartEntity item) {
        saveSparePartRecord2(item, false, -1);
    }

    /**
     * Rows without a part name are not saved. Pending callbacks are cleared per row, so within a
     * 500 ms window only the last change of each row is saved.
     */
    private void scheduleAutoSave(final AddSparePartEntity item) {
        if (TextUtils.isEmpty(item.getSpareName())) {
            return;
        }
        spareHandler.removeCallbacksAndMessages(item);
        // The row itself is the message token, so one row's pending save never cancels another
        // row's.
        HandlerCompat.postDelayed(spareHandler, () -> autoSaveSparePart(item), item, 500);
    }

    /**
     * position is captured when delete is tapped and used only once the server confirms the
     * delete.
     */
    private void deleteSparePartRecord2(AddSparePartEntity data, final int position) {
        Api.getApi1().deleteSparePartRecord(UserUtils.getKey(), data.getId(), "IMM").compose(RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<Object>(this, ResourceUtils.getResponseErrorText()) {

                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        updateSparePartList(false, position);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * showLoading also decides whether the response updates the list. Only when it is true does
     * the row at position take the chosen name, part id and unit plus the server id. Calls with
     * false pass position -1, and the early return keeps that value from being used.
     */
    private void saveSparePartRecord2(final AddSparePartEntity data, boolean showLoading,
                                      final int position) {
        Api.getApi1().saveSparePartRecord(UserUtils.getKey(), maintenanceId, macOrMoldId,
                data.getId(), data.getSpareId(), data.getCount().toString(),  "模具保养", "IMM").compose(
                RxSchedulers.applySchedulers()).subscribe(
                new ResponseObserver<AddSparePartEntity>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int code, @Nullable AddSparePartEntity info) {
                        super.dispose(code, info);
                        if (code < 1 || info == null || !showLoading) {
                            return;
                        }

                        AddSparePartEntity addSparePartEntity = sparePartAdapter.getData().get(position);
                        addSparePartEntity.setSpareName(data.getSpareName());
                        addSparePartEntity.setSpareId(data.getSpareId());
                        addSparePartEntity.setUnit(data.getUnit());

                        // The server id marks the row as saved, so later count changes and deletes
                        // of this row go to the server.
                        addSparePartEntity.setId(info.getId());

                        sparePartAdapter.notifyItemChanged(position);
                    }
                }.setLoadingView(showLoading ? getString(R.string.please_wait) : null));

    }

    /**
     * 检查所有部件是否都已选择
     */
    private boolean checkSparePartsSelected() {
        List<AddSparePartEntity> list = sparePartAdapter.getData();
        for (AddSparePartEntity addSparePartEntity : list) {
            // An empty list passes the check.
            if (TextUtils.isEmpty(addSparePartEntity.getSpareId())) {
                ToastUtils.showNormalToast(getString(R.string.please_select_spare_parts_before_submitting));
                return false;
            }
        }
        return true;
    }

    /**
     * 根据id加载保养详情
     *
     * @param ref 是否刷新保养列表
     */
    public void loadMaintenanceDetail(boolean ref) {
        // isAtLeast(INITIALIZED) is false only in the DESTROYED state, so no request starts once
        // the screen is destroyed.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED)) {
            return;
        }

        // The detail and its checklist items arrive through one chain, because netMap runs
        // fetchProtectSubItems before the observer sees the result.
        Requester.request(Api.getApi1().getMoldProtectDetails(auditorType, UserUtils.getKey(),
                maintenanceId))
                .netMap(response -> fetchProtectSubItems(ref, response))
                .subscribe(
                        new ResponseObserver<MoldMaintenanceDetailResult>(this, getString(R.string.response_error)) {

                            @Override
                            public void dispose(int code, @Nullable MoldMaintenanceDetailResult response) {
                                if (code < 1) {
                                    return;
                                }

                                sparePartColumn.setVisibility(View.VISIBLE);
                                // A successful call with no data clears the node, note and
                                // picture, hides the finish and title actions, and empties the
                                // item list.
                                if (response == null) {
                                    protectNodeId = null;
                                    protectNote = null;
                                    picUrl = null;
                                    endingButton.setVisibility(View.GONE);
                                    titleBar.getLlRight().setVisibility(View.GONE);
                                    itemAdapter.setList(null);
                                } else {
                                    // Stores the mold id into the state created in initData, only
                                    // when a state exists.
                                    ScanState value = GF_MoldMaintenanceInfoActivity.getStateLiveData().getValue();
                                    if (value != null) {
                                        value.setProtectMoldId(response.getProtectMoldId());
                                    }
                                    // Records that need no scan are marked as scanned, so the flag
                                    // reads true even when the screen was not opened by scanning.
                                    if (!response.isNeedScanCode()) {
                                        GF_MoldMaintenanceInfoActivity.setScanned(true);
                                    }

                                    // The server flags replace the intent values, so
                                    // onTitleRightClick acts on the loaded record.
                                    isManual = response.isManual();
                                    auditStatus = response.isAuditStatus();
                                    if (onlyRead) {
                                        titleBar.getLlRight().setVisibility(View.GONE);
                                    } else {
                                        if (status == 2) {
                                            if (response.isWasted()) {
                                                titleBar.getLlRight().setVisibility(View.GONE);
                                            } else {
                                                if (auditStatus) {
                                                    titleBar.getIvRight().setVisibility(View.GONE);
                                                    titleBar.getTvRight().setVisibility(View.VISIBLE);
                                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                                } else {
                                                    titleBar.getLlRight().setVisibility(View.VISIBLE);
                                                    titleBar.getTvRight().setVisibility(View.GONE);
                                                    titleBar.getIvRight().setVisibility(View.VISIBLE);
                                                    titleBar.getIvRight().setImageResource(R.drawable.more);
                                                }
                                            }
                                        } else {
                                            if (isManual) {
                                                titleBar.getIvRight().setVisibility(View.VISIBLE);
                                                titleBar.getIvRight().setImageResource(R.drawable.ic_delete_20_white);
                                                titleBar.getTvRight().setVisibility(View.GONE);
                                                titleBar.getLlRight().setVisibility(View.VISIBLE);
                                            } else {
                                                titleBar.getLlRight().setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    // The finish button is offered for every status except 2.
                                    if (status == 2) {
                                        endingButton.setVisibility(View.GONE);
                                    } else {
                                        endingButton.setVisibility(View.VISIBLE);
                                    }

                                    // protectNote is set before noteEdit.setText further down, so
                                    // the note watcher does not treat the loaded note as a change.
                                    protectNodeId = response.getProtectNodeId();
                                    protectNote = response.getProtectNote();
                                    picUrl = response.getPicUrl();

                                    // Loads the picture as a square of 115 scaled units with
                                    // corners rounded by 10 scaled units; the placeholder stays
                                    // until the image arrives.
                                    int width = ScreenUtils2.scaleValue(115);
                                    OSSGlide.with(context)
                                            .load(response.getPicUrl())
                                            .override(width, width)
                                            .bitmapTransform(Transform.getRoundedCornerTransform(
                                                    ScreenUtils2.scaleValue(10)))
                                            .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                                            .into(picImage);

                                    deviceText.setText(response.getProtectMoldName());
                                    planText.setText(response.getProtectPlanName());
                                    numberText.setText(response.getNumber());
                                    if (isManual) {
                                        typeText.setText(getString(R.string.manual_label));
                                        typeText.setBackgroundResource(R.drawable.bg_rect_stroke_yellow_radius_5px);
                                        typeText.setTextColor(getResources().getColor(R.color.text_color_yellow));
                                    } else {
                                        typeText.setText(getString(R.string.system_label));
                                        typeText.setBackgroundResource(R.drawable.bg_rect_stroke_blue_radius_5px);
                                        typeText.setTextColor(getResources().getColor(R.color.bg_color_water_blue));
                                    }
                                    if (auditText != null) {
                                        auditText.setVisibility(response.isAuditStatus() ? View.VISIBLE : View.GONE);
                                    }

                                    // showProgress renders these two counts into progressText.
                                    protectedQty = response.getProtectedQty();
                                    totalProtectQty = response.getTotalProtectQty();

                                    showProgress(protectedQty, totalProtectQty);

                                    // Splits the person list into a joined id string, kept for
                                    // requests, and a joined name string, shown on screen.
                                    String[] idAndNamePair = StringUtils.joinTwoColumns(response.getProtectPerson()
                                            , MoldMaintenanceDetailResult.ProtectPersonEntity::getProtectPersonId,
                                            MoldMaintenanceDetailResult.ProtectPersonEntity::getProtectPersonName);
                                    personIds = idAndNamePair[0];
                                    maintenancePersonText.setText(idAndNamePair[1]);

                                    // Status 2 uses the display stub, whose time and note views
                                    // differ from those of the editable stub.
                                    if (status != 2) {
                                        startTimeText.setText(response.getProtectStartTime());
                                        startDate = DateTimeUtils.parseDateTime(response.getProtectStartTime());
                                        endTimeText.setText(response.getProtectEndTime());
                                        endDate = DateTimeUtils.parseDateTime(response.getProtectEndTime());
                                        noteEdit.setText(response.getProtectNote());
                                    } else {
                                        wasteImage.setVisibility(response.isWasted() ? View.VISIBLE : View.GONE);
                                        // Builds the time line: start S and end E give "S - E",
                                        // only S gives "S", and only E gives "E".
                                        String timeText = response.getProtectStartTime();
                                        if (!TextUtils.isEmpty(response.getProtectEndTime())) {
                                            timeText = TextUtils.isEmpty(timeText) ? response.getProtectEndTime() : (timeText + " - " + response.getProtectEndTime());
                                        }
                                        maintenanceTimeText.setText(timeText);
                                        maintenanceNoteText.setText(response.getProtectNote());
                                    }

                                    // When ref is false, fetchProtectSubItems attached the
                                    // adapter's own items, so the list is not reset.
                                    if (ref) {
                                        itemAdapter.setList(response.getMaintenanceItemEntities());
                                    }
                                }
                            }
                        }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * 进度框显示，字体颜色
     */
    private void showProgress(int progress, int total) {
        // For 3 done out of 12, the text is "3 / 12" and only "3" is colored, because the span
        // runs from 0 to the length of the progress string.
        String progressStr = String.valueOf(progress);
        String totalStr = String.valueOf(total);
        String text = progressStr + " / " + totalStr;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_water_blue));
        spannableString.setSpan(colorSpan, 0, progressStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        progressText.setText(spannableString);
    }

    /**
     * Runs inside the detail chain and keeps protectNodeId in step with the response. With ref
     * true it fetches the top-level items (parent "0") through blockingFirst, so that request
     * completes before the detail reaches the observer. An invalid item response leaves the
     * detail's item list as the detail carried it.
     */
    private Response<MoldMaintenanceDetailResult> fetchProtectSubItems(
            boolean ref, Response<MoldMaintenanceDetailResult> response) throws Throwable {
        if (!response.isValid() || response.getData() == null) {
            protectNodeId = null;
            return response;
        }

        protectNodeId = response.getData().getProtectNodeId();
        if (ref) {
            Response<List<MaintenanceItemEntity>> listResponse = Api.getApi1().getMoldProtectSubItems(auditorType,
                    UserUtils.getKey(), protectNodeId, "0").blockingFirst();
            if (listResponse.isValid()) {
                List<MaintenanceItemEntity> data = listResponse.getData();
                if (data != null) {
                    // 对子节点的结论类型进行转换
                    for (MaintenanceItemEntity entity : data) {
                        entity.swapChooseConclusionType();
                    }
                }

                response.getData().setMaintenanceItemEntities(data);
            }
        } else {
            // 不刷新时沿用当前列表数据
            response.getData().setMaintenanceItemEntities(itemAdapter.getData());
        }
        // The same response object goes on to the observer in loadMaintenanceDetail, now carrying
        // the items.
        return response;
    }

    /**
     * Handles only RESULT_OK results: request 1 from the person chooser, 3 from the item screens
     * and 4 from the part chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 保养人
                    ArrayList<UserEntity> parcelableArrayListExtra = data.getParcelableArrayListExtra(
                            "chosenData");
                    // An unchanged selection sends nothing; otherwise the new ids and names go
                    // through updateMoldProtect2 together with the current dates.
                    String[] idAndNamePair = StringUtils.joinTwoColumns(parcelableArrayListExtra,
                            UserEntity::getId, UserEntity::getName);
                    // 若所选数据无变化
                    if (StringUtils.equalsWithEmptyResult(idAndNamePair[0], personIds, false)) {
                        return;
                    }

                    updateMoldProtect2(idAndNamePair[0], idAndNamePair[1], startDate, endDate,
                            false);
                    break;
                case 3: // 点保养项目
                    // An item screen changed something, so this screen also reports RESULT_OK and
                    // reloads the detail and its items.
                    setResult(RESULT_OK);
                    loadMaintenanceDetail(true);
                    break;
                case 4: // 部件管理
                    // listPosition is the value sent as outsideListPosition when the chooser was
                    // opened.
                    int listPosition = data.getIntExtra("outsideListPosition", -1);
                    String sparePartName = data.getStringExtra("sparePartName");
                    String sparePartId = data.getStringExtra("sparePartId");
                    String sparePartUnit = data.getStringExtra("sparePartUnit");
                    // The chosen part is applied to a copy that carries the row's count and id.
                    // The row itself changes only when the save succeeds, in saveSparePartRecord2,
                    // and nothing is saved when no part id came back.
                    AddSparePartEntity addSparePartEntity = new AddSparePartEntity();
                    addSparePartEntity.setSpareName(sparePartName);
                    addSparePartEntity.setSpareId(sparePartId);
                    addSparePartEntity.setUnit(sparePartUnit);
                    // 部件数量赋值
                    AddSparePartEntity sparePartEntity = sparePartAdapter.getData().get(listPosition);
                    addSparePartEntity.setCount(sparePartEntity.getCountNonNull());
                    addSparePartEntity.setId(sparePartEntity.getId());
                    if (addSparePartEntity.getSpareId() != null) {
                        saveSparePartRecord2(addSparePartEntity, true, listPosition);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the static holder so the next screen starts with fresh scan state; any getter
        // called later creates a new, empty holder.
        stateLiveData = null;
        super.onDestroy();
    }
}
