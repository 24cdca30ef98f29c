/*
 * Builds and submits a mold spot-check form that is prefilled with today's date and the current
 * user's name. The user picks one or more molds and then a check template. Intent extras decide
 * how molds are chosen. With "isScanMold" the caller fixes the mold and it cannot be changed. With
 * "laterInit", the molds are loaded for a device id and picked from that list. Otherwise the
 * general mold management list is used in multi-select mode. When the chosen mold ids change, the
 * template is cleared and templates are fetched again. Submitting posts the molds, template, user
 * and date, opens the new task's detail screen and closes with RESULT_OK.
 */
package com.belnoria.xiaozhuge.module.spotcheck.mold;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DateTimeUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserSession;
import com.belnoria.xiaozhuge.common.utils.scan.QrCodeParser;
import com.belnoria.xiaozhuge.common.utils.scan.ScanNavigator;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.MoldListForDeviceResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.moldmanage.GF_MoldManageListActivity;
import com.belnoria.xiaozhuge.module.moldmanage.model.MoldDetailsResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.AddSpotCheckResult;
import com.belnoria.xiaozhuge.module.spotcheck.device.model.SpotCheckTemplateResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ViewClickListener;
import com.belnoria.xiaozhuge.ui.widget.LoadRouteGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

import scanner.ScanResult;

public class GF_AddSpotCheckActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private TextView moldNameText;
    private RelativeLayout moldLayout;
    private TextView templateText;
    private RelativeLayout templateLayout;
    private TextView timeText;
    private TextView personText;
    private Button addButton;
    private AppCompatImageView moldIcon;
    private LoadRouteGroup loadRouteGroup;

    /**
     * Comma-joined ids of the chosen molds, for example "m1,m2"; empty or null means none is
     * chosen, which blocks both template choice and submission.
     */
    private String moldId;
    private String templateId;
    /**
     * Molds belonging to deviceId, filled by loadMoldListForDevice and handed to the device-scoped
     * chooser.
     */
    private List<MoldListForDeviceResult> moldList;

    private boolean scanMode;

    /**
     * Read from the "laterInit" extra, and only when the screen was not started with a fixed
     * scanned mold.
     */
    private boolean lateInit;
    private String deviceId;
    /**
     * True when the caller supplied the mold; the mold row then gets no click listener, and the
     * flag is passed on to the detail screen.
     */
    private boolean scanMold;

    private void onBackClick(View view) {
        closeAct();
    }

    private void onChooseMoldClick(View view) {
        if (scanMode) {
            // The scanned tag is handled asynchronously in handleScanResult, which sets the mold
            // only after its details load.
            ScanNavigator.scanMoldTag(context, this::handleScanResult);
        } else {

            if (lateInit) {
                Intent intent = new Intent(context, GF_ChooseSpotCheckMoldActivity.class);
                // Offers only this device's molds; the picked mold comes back under request code
                // 3.
                intent.putParcelableArrayListExtra("data", ((ArrayList<MoldListForDeviceResult>) moldList));
                startActWithIntentForResult(intent, 3);
            } else {
                Intent intent = new Intent(context, GF_MoldManageListActivity.class);
                intent.putExtra("choose", true);
                intent.putExtra("isMultiChooseMode", true);
                // Splits the current selection so the list can pre-mark it, for example "m1,m2"
                // gives [m1, m2]; null is sent when nothing is chosen. The result comes back under
                // request code 1.
                intent.putExtra("chosenData", TextUtils.isEmpty(moldId) ? null : new ArrayList<>(
                        Arrays.asList(moldId.split(","))));
                startActWithIntentForResult(intent, 1);
            }
        }
    }

    private void onChooseTemplateClick(View view) {
        // Templates are fetched per mold id, so choosing a template makes no sense before a mold
        // is chosen.
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.please_first_choose_mold));
            return;
        }
        Intent intent = new Intent(context, GF_ChooseTemplateActivity.class);
        intent.putExtra("moldId", moldId);
        startActWithIntentForResult(intent, 2);
    }

    private void onAddClick() {
        if (TextUtils.isEmpty(moldId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_spot_check_mold_hint));
            return;
        }
        if (TextUtils.isEmpty(templateId)) {
            ToastUtils.showNormalToast(getString(R.string.please_choose_spot_check_template_hint));
            return;
        }
        requestAddSpotCheck();
    }

    /**
     * The same listener is disabled during submission and enabled again when the response arrives,
     * so a tap cannot start a second request while one is pending.
     */
    private final ViewClickListener addClickListener = new ViewClickListener(getLifecycle()) {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_add) {
                onAddClick();
            }
        }
    };

    private void requestAddSpotCheck() {
        addClickListener.setEnabled(false);

        // The date shown in timeText, set in initData, is sent as the check date.
        Api.getApi1()
                .addMoldTemporaryCheck(UserUtils.getKey(), moldId,
                        templateId, UserSession.getUserId(), timeText.getText().toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddSpotCheckResult>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int returnCode, @Nullable AddSpotCheckResult data) {
                        super.dispose(returnCode, data);
                        addClickListener.setEnabled(true);
                        // Codes below 1 count as failure; the button was already re-enabled above,
                        // so the user can try again.
                        if (returnCode < 1) {
                            return;
                        }


                        Intent intent = new Intent(context,
                                GF_SpotCheckTaskDetailActivity.class);
                        // If the response carries no data, the detail screen receives a null id.
                        intent.putExtra("spotCheckId", data == null ? null : data.getPointCheckId());
                        intent.putExtra("checkStatus", 1);
                        intent.putExtra("isScanMold", scanMold);
                        startActWithIntent(intent);
                        // The result is set before closing so that the screen that opened this one
                        // sees RESULT_OK.
                        setResult(RESULT_OK);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initData() {
        timeText.setText(DateTimeUtils.formatDay(new Date()));
        personText.setText(UserSession.getUserName());
        moldId = getIntent().getStringExtra("moldId");
        final String moldName = getIntent().getStringExtra("moldName");
        moldNameText.setText(moldName);
        scanMold = getIntent().getBooleanExtra("isScanMold", false);

        // The mold id and name already came from the intent, so the device extras and the mold
        // list load are skipped.
        if (scanMold) {
            loadRouteGroup.setLoadStatus(2);
            return;
        }

        lateInit = getIntent().getBooleanExtra("laterInit", false);
        deviceId = getIntent().getStringExtra("deviceId");

        loadRouteGroup.setLoadStatus(2);
        // In device mode the molds are fetched straight away, so a device with a single mold can
        // be preselected.
        if (lateInit) {
            loadMoldListForDevice();
        }
    }

    private void loadTemplates(String moldId) {
        Api.getApi1()
                .getMoldListOfCheckTemplates(UserUtils.getKey(), moldId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<SpotCheckTemplateResult>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int status, @Nullable List<SpotCheckTemplateResult> data) {
                        super.dispose(status, data);
                        if (status < 1) {
                            return;
                        }
                        // A template is filled in automatically only when exactly one is returned
                        // and it reports children; in any other case the user must pick one.
                        if (data != null && data.size() == 1) {

                            if (data.get(0).isHasChild()) {
                                templateId = data.get(0).getTemplateId();
                                templateText.setText(data.get(0).getName());
                            }
                        }
                    }
                });
    }

    private void loadMoldDetails(final String moldId) {
        // Reads through a cache keyed by the mold id; entries expire after 5 * 60 * 1000 = 300000
        // ms.
        Requester.request(Api.getApi1().getMoldDetails(UserUtils.getKey(), moldId, false))
                .generateCacheKey("getMoldDetailsForChoose", moldId)
                // 缓存有效期5分钟
                .expires(5 * 60 * 1000)
                .requestStrategy(3)
                .subscribe(new ResponseObserver<MoldDetailsResult>(this, ResourceUtils.getResponseErrorText()) {
                    @Override
                    public void dispose(int flag, @Nullable MoldDetailsResult data) {
                        super.dispose(flag, data);
                        // The mold is switched only after its details arrive, so a failed lookup
                        // keeps the previous selection.
                        if (data != null) {
                            GF_AddSpotCheckActivity.this.moldId = moldId;
                            moldNameText.setText(data.getMoldName());
                            loadTemplates(moldId);
                        }
                    }
                }.setLoadingView(ResourceUtils.getPleaseWaitText()));
    }

    private void loadMoldListForDevice() {
        Api.getApi1()
                .getMoldListForDeivce(UserUtils.getKey(), deviceId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<MoldListForDeviceResult>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int flag, @Nullable List<MoldListForDeviceResult> data) {
                        super.dispose(flag, data);
                        if (flag < 1) {
                            return;
                        }
                        if (data != null) {
                            moldList = data;
                            // A device with exactly one mold selects it and loads its templates;
                            // with more molds the user picks from the chooser.
                            if (moldList.size() == 1) {
                                moldId = moldList.get(0).getMoldId();
                                final String moldName = moldList.get(0).getMoldName();
                                moldNameText.setText(moldName);
                                loadTemplates(moldId);
                            }
                        }
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);

        // A fixed mold cannot be changed, so its row gets no listener.
        if (!scanMold) {
            moldLayout.setOnClickListener(this::onChooseMoldClick);
        }
        templateLayout.setOnClickListener(this::onChooseTemplateClick);
        addButton.setOnClickListener(addClickListener);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        moldNameText = findViewById(R.id.tv_spot_check_mold);
        moldLayout = findViewById(R.id.rl_spot_check_mold);
        templateText = findViewById(R.id.tv_spot_check_template);
        templateLayout = findViewById(R.id.rl_spot_check_template);
        timeText = findViewById(R.id.tv_spot_check_time);
        personText = findViewById(R.id.tv_spot_check_person);
        addButton = findViewById(R.id.btn_add);
        moldIcon = findViewById(R.id.iv_spot_check_mold);
        loadRouteGroup = findViewById(R.id.load_route);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_mold_spot_check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the current selection as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 选择模具
                    // The multi-select list does not return its choice in the intent; it is read
                    // from UserUtils. Index 0 holds the ids and index 1 holds the names, at
                    // matching positions.
                    final List<String>[] chosenSets = UserUtils.getChosenMoldManage();
                    if (chosenSets != null) {
                        final List<String> chosenSetIds = chosenSets[0];
                        final List<String> chosenSetNames = chosenSets[1];
                        // An empty selection clears both the mold and the template, because a
                        // template belongs to a mold selection.
                        if (chosenSetIds == null || chosenSetIds.size() == 0) {
                            moldId = null;
                            moldNameText.setText(null);
                            templateId = null;
                            templateText.setText(null);
                        } else {
                            StringBuilder ids = null;
                            StringBuilder names = null;

                            // Ids are joined with "," and names with "、". For example, ids [m1,
                            // m2] and names [A, B] give "m1,m2" and "A、B".
                            for (int i = 0; i < chosenSetIds.size(); i++) {
                                final String id = chosenSetIds.get(i);
                                final String name = chosenSetNames.get(i);
                                if (ids == null) {
                                    ids = new StringBuilder();
                                    ids.append(id);
                                } else {
                                    ids.append(",").append(id);
                                }
                                if (names == null) {
                                    names = new StringBuilder();
                                    names.append(name);
                                } else {
                                    names.append("、").append(name);
                                }
                            }

                            final String newIds = ids.toString();
                            // The template is reset and reloaded only when the joined ids differ
                            // from the current ones, so choosing the same molds again keeps the
                            // chosen template. The new ids are passed in directly because moldId
                            // is only updated below.
                            if (!StringUtils.equalsTreatingEmptyAsEqual(newIds, moldId)) {
                                templateId = null;
                                templateText.setText(null);
                                loadTemplates(newIds);
                            }

                            moldId = ids.toString();
                            moldNameText.setText(names.toString());
                        }
                    }
                    break;
                case 2:// 选择模板
                    // The template chooser returns its choice in the "templateId" and
                    // "templateName" extras.
                    templateId = data.getStringExtra("templateId");
                    templateText.setText(data.getStringExtra("templateName"));
                    break;

                case 3: // 选择设备下的模具
                    String newMoldId = data.getStringExtra("moldId");
                    String newMoldName = data.getStringExtra("moldName");
                    // The same rule applies as for the multi-select list: a different mold clears
                    // the template and loads that mold's templates.
                    if (!StringUtils.equalsTreatingEmptyAsEqual(newMoldId, moldId)) {
                        templateId = null;
                        templateText.setText(null);
                        loadTemplates(newMoldId);
                    }
                    moldId = newMoldId;
                    moldNameText.setText(newMoldName);
                    break;
            }
        }
    }

    private void handleScanResult(ScanResult scanResult) {
        if (scanResult.isCancelled()) {
            return;
        }

        // An empty id means the code is not a mold tag, and the user is told so.
        String mold = QrCodeParser.parseMoldId(scanResult.getContent());


        if (TextUtils.isEmpty(mold)) {
            ToastUtils.showNormalToast(getString(R.string.qrcode_non_conformance_mold_hint));
            return;
        }

        loadMoldDetails(mold);
    }
}
