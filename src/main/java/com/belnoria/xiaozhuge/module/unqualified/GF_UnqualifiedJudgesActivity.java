/*
 * Shows one unqualified-product record and lets the user settle it in one of two modes: mode 1
 * picks a main conclusion, fills the other conclusion rows and splits each defect row's quantity
 * into good and bad, while mode 2 edits the analysis reason and measures and sends them to chosen
 * confirmers. initView binds the views, initData reads the intent extras, fills the header and
 * builds both adapters, then calls loadDetail. initEvent reads mode and those adapters, so it only
 * works after initData. Once loadDetail has filled the form, every edit, radio tap or quantity
 * change sends a draft through saveConclusion or saveMeasure. Save and submit go through the same
 * two methods with different flags.
 */
package com.belnoria.xiaozhuge.module.unqualified;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.base.widget.dialog.AutoListDialog;
import com.belnoria.base.widget.toast.XToastUtil;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.DisplayUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.TextDebouncer;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;
import com.belnoria.xiaozhuge.data.api.model.UserEntity;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.choose.user.GF_ChooseUserActivity;
import com.belnoria.xiaozhuge.module.unqualified.adapter.BadQualifyResultAdapter;
import com.belnoria.xiaozhuge.module.unqualified.adapter.DeptResultAdapter;
import com.belnoria.xiaozhuge.module.unqualified.model.BadQualifyResultEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.DeptResultEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedConclusionsDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedReasonTypeEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import app.image.ImagePreviewBuilder;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_UnqualifiedJudgesActivity extends BaseOrientationActivity {

    /**
     * Screen mode read from the "detail_status_tag" extra, defaulting to 1; 1 is judgement and
     * result, 2 is analysis and measures, and most branches below do nothing for any other value.
     */
    public int mode;
    private TitleBar titleBar;
    private RecyclerView customRecycler;
    private DeptResultAdapter deptResultAdapter;
    private BadQualifyResultAdapter badQualifyAdapter;
    private RecyclerView badResultRecycler;
    private Button saveButton;
    private Button submitButton;
    private RadioGroup conclusionGroup;
    /**
     * Id of the selected main conclusion; loadDetail takes it from the server's check info and
     * onConclusionChecked takes it from the tapped button's tag, and saveConclusion sends it as
     * "conclusionContent".
     */
    private String conclusionId;
    private ImageView picBox;
    private TextView productNameText;
    private TextView productCodeText;
    private TextView unqualifiedTypeText;
    private TextView unqualifiedReasonText;
    private TextView deviceNameText;
    private TextView personDateText;
    private EditText analysisReasonEdit;
    private EditText analysisMeasureEdit;
    private TextView conclusionText;
    private TextView starView;
    private TextView starView1;
    private TextView starView2;
    private EditText noteEdit;
    /**
     * Confirmer ids and names as two joined strings from the user chooser (request 68); they are
     * passed back to the chooser as the current selection and sent with every saveMeasure call,
     * and stay null until a choice is made.
     */
    private String chosenUserIds;
    private String chosenUserNames;
    private UnqualifiedListEntity listEntity;
    private CustomItemView customItemView;
    /**
     * Replaced by the server result in loadDetail; saveConclusion reads the result id and the
     * other-conclusion rows from it.
     */
    private UnqualifiedConclusionsDetailEntity detailEntity = new UnqualifiedConclusionsDetailEntity();
    /**
     * Position, as a string, of the checked conclusion button in the server's list; applyQtyMode
     * and saveConclusion key their quantity rules on "0" to "3", and null means nothing is
     * checked.
     */
    private String checkedIndex;

    /**
     * Watches the note and analysis fields and calls onAnalysisTextChanged; loadDetail detaches it
     * while it fills the fields and attaches it again afterwards.
     */
    private final TextDebouncer textDebouncer = new TextDebouncer();

    @Override
    public int getLayoutId() {
        return R.layout.activity_unqualified_judges;
    }

    /**
     * Rewrites each defect row's good and bad quantity to fit the checked conclusion position.
     * Positions "0" and "2" keep user-typed numbers in the row's edit copies, so leaving for "1"
     * or "3" and coming back restores them. Example row with defective 3 and standard 7: "1" gives
     * good "10", bad "0"; "3" gives good "0", bad "10". Any other position matches no case and
     * leaves rows and editability as they are.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void applyQtyMode() {
        if (checkedIndex == null) {
            badQualifyAdapter.setEditable(false);
            return;
        }
        switch (checkedIndex) {
            case "0":
            case "2":
                // 只有此2个index才会出现输入框，所以仅修改这种状态下的数据
                for (BadQualifyResultEntity badQualifyResultEntity : badQualifyAdapter.getData()) {
                    // Null edit copies mean the row has never been in an editable state, so they
                    // are seeded from the current quantities before being written back.
                    if (badQualifyResultEntity.getEditGoodQty() == null) {
                        badQualifyResultEntity.setEditGoodQty(badQualifyResultEntity.getGoodQty());
                        badQualifyResultEntity.setEditBadQty(badQualifyResultEntity.getBadQty());
                    }
                    badQualifyResultEntity.setGoodQty(badQualifyResultEntity.getEditGoodQty());
                    badQualifyResultEntity.setBadQty(badQualifyResultEntity.getEditBadQty());
                }
                badQualifyAdapter.setEditable(true);
                break;
            case "1":
                // 此index不出现输入框，全部设为合格
                for (BadQualifyResultEntity badQualifyResultEntity : badQualifyAdapter.getData()) {
                    badQualifyResultEntity.setGoodQty(String.valueOf(calcTotalQty(badQualifyResultEntity)));
                    badQualifyResultEntity.setBadQty("0");
                }
                badQualifyAdapter.setEditable(false);
                break;
            case "3":
                // 此index不出现输入框，全部设为不合格
                for (BadQualifyResultEntity badQualifyResultEntity : badQualifyAdapter.getData()) {
                    badQualifyResultEntity.setGoodQty("0");
                    badQualifyResultEntity.setBadQty(String.valueOf(calcTotalQty(badQualifyResultEntity)));
                }
                badQualifyAdapter.setEditable(false);
                break;
        }
    }

    /**
     * Total quantity of a row is defective plus standard count, with an empty string counted as 0.
     * Example "3" and "7" gives 10. If either value fails to parse, the exception is caught before
     * res is assigned, so the result is 0, e.g. "3" and "x" gives 0.
     */
    private int calcTotalQty(BadQualifyResultEntity badQualifyResultEntity) {
        int res = 0;
        try {
            int q1 = 0;
            if (!TextUtils.isEmpty(badQualifyResultEntity.getDefectiveNum())) {
                q1 = Integer.parseInt(badQualifyResultEntity.getDefectiveNum());
            }
            int q2 = 0;
            if (!TextUtils.isEmpty(badQualifyResultEntity.getStandNum())) {
                q2 = Integer.parseInt(badQualifyResultEntity.getStandNum());
            }
            res = q1 + q2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 生成结论选项
     */
    @SuppressLint("NotifyDataSetChanged")
    private void renderConclusions(List<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> conclusions) {
        // Mode 1 rebuilds the radio group from scratch on every call, one button per conclusion
        // choice, so a reload after returning from the detail page doesn't duplicate buttons. Mode
        // 2 shows no buttons and only writes the name of the choice whose id equals conclusionId
        // into the text view; with no match the text is left unchanged.
        if (mode == 1) {
            // mode 1只有单选项的可能
            conclusionGroup.removeAllViews();
            conclusionGroup.clearCheck();
            int conclusionPaddingH = ScreenUtils2.scaleSize(20);
            float conclusionTextSize = ScreenUtils2.scaleTextSize(31);
            int radioHeight = ScreenUtils2.scaleSize(65);
            int conclusionMarginLeft = ScreenUtils2.scaleSize(39);
            int conclusionMinWidth = ScreenUtils2.scaleSize(130);
            for (int i = 0; i < conclusions.size(); i++) {
                UnqualifiedConclusionsDetailEntity.ResultChooseEntity resultChooseEntity = conclusions.get(i);
                RadioButton radioButton = new RadioButton(context);
                // Each button needs its own view id for the RadioGroup to track which one is
                // checked; adding the loop index gives distinct ids per position.
                radioButton.setId(i + 100);
                // The plain tag holds the conclusion id and the keyed tag the position string;
                // onConclusionChecked reads both back from the tapped view.
                radioButton.setTag(resultChooseEntity.getConclusionId());
                radioButton.setTag(R.id.radio_button_check_tag, String.valueOf(i));

                radioButton.setText(resultChooseEntity.getConclusionName());

                // Without a server color a fixed selector is used; otherwise a state list pairs
                // the gray stroke for unchecked with a rounded fill in the server color, passing
                // text_color_blue as the default for the color parse.
                if (TextUtils.isEmpty(resultChooseEntity.getConclusionColor())) {
                    radioButton.setBackgroundResource(R.drawable.selector_bg_rect_stroke_gray_to_blue_200dp);
                } else {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    Drawable unCheckDrawable = ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_gray_radius_200dp);
                    // A negative state attribute matches when the state is absent, so this entry
                    // applies to unchecked buttons and the next one to checked buttons.
                    int[] uncheck = new int[]{-android.R.attr.state_checked};
                    stateListDrawable.addState(uncheck, unCheckDrawable);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // 设置该radiobutton为圆角
                    gradientDrawable.setCornerRadius(DisplayUtils.dp2px(context, 200f));
                    int color = ResourceUtils.parseColorOrDefault(resultChooseEntity.getConclusionColor(),
                            ResourceUtils.getColor(R.color.text_color_blue));
                    gradientDrawable.setColor(color);
                    int[] check = new int[]{android.R.attr.state_checked};
                    stateListDrawable.addState(check, gradientDrawable);
                    radioButton.setBackground(stateListDrawable);
                }
                radioButton.setTextColor(ResourceUtils.getColorStateList(R.color.selector_gray_white));
                // Removing the button drawable hides the radio circle, so only the background
                // shows the checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, conclusionTextSize);
                radioButton.setPadding(conclusionPaddingH, 0, conclusionPaddingH, 0);
                radioButton.setMinimumWidth(conclusionMinWidth);

                // Pre-checks the button whose id matches the saved conclusion. On a match
                // checkedIndex is set and quantities are adjusted; applyQtyMode acts on the rows
                // the adapter holds now, and loadDetail calls this method before it sets new rows.
                radioButton.setChecked(conclusionId != null && conclusionId.equals(resultChooseEntity.getConclusionId()));
                if (radioButton.isChecked()) {
                    checkedIndex = String.valueOf(i);
                    applyQtyMode();
                }

                // The params object is attached first and its margins are set afterwards; the same
                // instance is read when the view is added, so the margins still apply.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        radioHeight);
                radioButton.setLayoutParams(layoutParams);
                layoutParams.leftMargin = conclusionMarginLeft;
                layoutParams.setMarginStart(conclusionMarginLeft);
                conclusionGroup.addView(radioButton);

                // A click listener rather than a checked-change listener, so the setChecked call
                // above never starts a save and only real taps do.
                radioButton.setOnClickListener(v -> onConclusionChecked(v));
            }
        } else if (mode == 2) {
            for (UnqualifiedConclusionsDetailEntity.ResultChooseEntity conclusion : conclusions) {
                if (conclusion.getConclusionId().equals(conclusionId)) {
                    conclusionText.setText(conclusion.getConclusionName());
                }
            }
        }
    }

    /**
     * Takes the id and position from the tapped button's tags, adjusts quantities and saves a
     * draft without closing, so the choice is stored at once.
     */
    private void onConclusionChecked(View v) {
        conclusionId = (String) v.getTag();
        checkedIndex = (String) v.getTag(R.id.radio_button_check_tag);
        applyQtyMode();
        saveConclusion(true, false);
    }


    /**
     * 返回点击
     */
    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Save stores a draft and closes the screen once the server accepts it.
     */
    private void onSaveClick(View v) {
        // 保存
        if (mode == 1) {
            saveConclusion(true, true);
        } else if (mode == 2) {
            saveMeasure(true, true);
        }
    }

    private void onSubmitClick(View v) {
        // 提交
        submitStep();
    }

    /**
     * 展示其他结论选择框
     */
    private void onResultItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Builds the picker entries from the tapped row's own list of allowed values, all
        // unselected; showResultDialog then finds the preselected entry.
        List<UnqualifiedConclusionsDetailEntity.ResultChooseEntity> conclusionChooseValue =
                deptResultAdapter.getData().get(position).getConclusionChooseValue();
        List<DropdownItem> dropdownItems = new ArrayList<>();
        for (UnqualifiedConclusionsDetailEntity.ResultChooseEntity resultChooseEntity : conclusionChooseValue) {
            DropdownItem dropdownItem = new DropdownItem(resultChooseEntity.getConclusionName(),
                    resultChooseEntity.getConclusionId(), false);
            dropdownItems.add(dropdownItem);
        }
        showResultDialog(position, dropdownItems);
    }

    /**
     * 打开结论详情页
     */
    private void onDeptItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast requires the adapter's list to be an ArrayList. Request code 1 makes
        // onActivityResult reload the detail when the page returns RESULT_OK.
        List<DeptResultEntity> dd = deptResultAdapter.getData();
        ArrayList<DeptResultEntity> list = (ArrayList<DeptResultEntity>) dd;
        GF_UnqualifiedJudgesDetailActivity.startForResult(this, list,
                dd.get(position).getConclusionId(), 1);
    }

    /**
     * 产品图片点击
     */
    private void onProductPicClick(View v) {
        // Without a list entity there is no picture URL, so the tap does nothing.
        if (listEntity != null) {
            ImagePreviewBuilder.fromActivity(this)
                    .setImageItems(Uri.parse(listEntity.getProductPic()))
                    .setPlaceholder(R.drawable.ic_suliao_1080)
                    .showFromView(v);
        }
    }

    /**
     * Whichever field changed, the whole form is sent as a draft without closing the screen.
     */
    private void onAnalysisTextChanged(EditText editText) {
        if (mode == 1) {
            saveConclusion(true, false);
        } else if (mode == 2) {
            saveMeasure(true, false);
        }
    }

    /**
     * A change in the custom item view triggers the same draft save as a text edit.
     */
    private void onCustomChanged() {
        if (mode == 1) {
            saveConclusion(true, false);
        } else if (mode == 2) {
            saveMeasure(true, false);
        }
    }

    /**
     * Updates the row locally first so the UI changes at once. If the single-item save fails, an
     * error is shown and the row goes back to its previous choice.
     */
    private void saveConclusionItem(int position, int which, DropdownItem dropdownItem) {
        // The old content and id are captured so the error handler can restore them; the success
        // handler is empty because the row already shows the new value.
        DeptResultEntity row = deptResultAdapter.getData().get(position);
        String oldContent = row.getConclusionContent();
        String oldContentId = row.getConclusionContentId();
        row.setConclusionContent(dropdownItem.getName());
        row.setConclusionContentId(dropdownItem.getId());
        deptResultAdapter.notifyItemChanged(position);
        // 保存单个结果
        Api.getApi1().saveOneConclusion(UserUtils.getKey(),
                        row.getConclusionId(), dropdownItem.getId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(result -> {
                }, throwable -> {
                    row.setConclusionContent(oldContent);
                    row.setConclusionContentId(oldContentId);
                    deptResultAdapter.notifyItemChanged(position);
                    XToastUtil.showNormalToast(getString(R.string.response_error));
                });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Mode and record come from the extras written by start().
        mode = getIntent().getIntExtra("detail_status_tag", 1);
        listEntity = getIntent().getParcelableExtra("detail_data_tag");
        if (listEntity != null) {
            int picSize = ScreenUtils2.scaleSize(104);
            OSSGlide.with(this).load(listEntity.getProductPic())
                    .override(picSize, picSize)
                    .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                    .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                    .into(picBox);

            productNameText.setText(listEntity.getProductName());
            productCodeText.setText(listEntity.getProductNum());

            // Maps the record's type id to a display name through the local list; with no match
            // the text view keeps its layout text.
            UnqualifiedReasonTypeEntity unqualifiedReasonTypeEntity = new UnqualifiedReasonTypeEntity(this);
            List<DropdownItem> unqualifiedReasonList = unqualifiedReasonTypeEntity.getUnqualifiedReasonList();
            for (DropdownItem dropdownItem : unqualifiedReasonList) {
                if (dropdownItem.getId().equals(listEntity.getUnqualifiedType())) {
                    unqualifiedTypeText.setText(dropdownItem.getName());
                }
            }
            unqualifiedReasonText.setText(joinDefectiveDetail(listEntity));
            deviceNameText.setText(listEntity.getMachineName());
            personDateText.setText(listEntity.getCreateUserName() + " " + listEntity.getCreateTime());
        }

        // Mode 1 shows the first star and hides the other two, and mode 2 does the reverse; mode 2
        // also makes the note read-only and replaces the radio group with plain conclusion text.
        if (mode == 1) {
            starView.setVisibility(View.VISIBLE);
            starView1.setVisibility(View.INVISIBLE);
            starView2.setVisibility(View.INVISIBLE);
            titleBar.getTvTitle().setText(getString(R.string.add_check));

            conclusionGroup.setVisibility(View.VISIBLE);
            conclusionText.setVisibility(View.GONE);
        } else if (mode == 2) {
            starView.setVisibility(View.INVISIBLE);
            starView1.setVisibility(View.VISIBLE);
            starView2.setVisibility(View.VISIBLE);
            noteEdit.setEnabled(false);
            titleBar.getTvTitle().setText(getString(R.string.analysis_measure));

            conclusionGroup.setVisibility(View.GONE);
            conclusionText.setVisibility(View.VISIBLE);
        }

        deptResultAdapter = new DeptResultAdapter(mode);
        customRecycler.setAdapter(deptResultAdapter);

        // The defect adapter starts with no rows and not editable; loadDetail fills it and
        // renderConclusions or applyQtyMode decides editability.
        badQualifyAdapter = new BadQualifyResultAdapter(null, false, mode);
        badResultRecycler.setAdapter(badQualifyAdapter);
        badResultRecycler.setNestedScrollingEnabled(false);

        // Called last so that every view and adapter exists before the response arrives.
        loadDetail();
    }

    @Override
    public void initEvent() {
        // Row taps, the result picker and quantity edits are wired only in mode 1; in mode 2 those
        // lists just display data.
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        saveButton.setOnClickListener(this::onSaveClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        if (mode == 1) {
            deptResultAdapter.setOnItemChildClickListener((adapter, view, position) -> onResultItemChildClick(adapter, view, position));
            deptResultAdapter.setOnItemClickListener((adapter, view, position) -> onDeptItemClick(adapter, view, position));

            badQualifyAdapter.setListener(new BadQualifyResultAdapter.OnQuantityChangedListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onQualifiedChanged(String quality, int pos) {
                    BadQualifyResultEntity badQualifyResultEntity = badQualifyAdapter.getData().get(pos);
                    try {
                        boolean isEmpty = TextUtils.isEmpty(quality);
                        int totalQty = calcTotalQty(badQualifyResultEntity);
                        int goodQty = isEmpty ? 0 : Integer.parseInt(quality);
                        int badQty = totalQty - goodQty;
                        if (totalQty < goodQty) {
                            goodQty = totalQty;
                            badQty = 0;
                        }
                        badQualifyResultEntity.setGoodQty(isEmpty ? "" : String.valueOf(goodQty));
                        badQualifyResultEntity.setBadQty(String.valueOf(badQty));
                        // Keeping the edit copies in step lets applyQtyMode restore these numbers
                        // after the user switches conclusions and back.
                        badQualifyResultEntity.setEditGoodQty(badQualifyResultEntity.getGoodQty());
                        badQualifyResultEntity.setEditBadQty(badQualifyResultEntity.getBadQty());
                        badQualifyAdapter.notifyItemChanged(pos);
                        if (!isEmpty) {
                            saveConclusion(true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onUnqualifiedChanged(String unQuality, int pos) {
                    BadQualifyResultEntity badQualifyResultEntity = badQualifyAdapter.getData().get(pos);
                    try {
                        boolean isEmpty = TextUtils.isEmpty(unQuality);
                        int totalQty = calcTotalQty(badQualifyResultEntity);
                        int badQty = isEmpty ? 0 : Integer.parseInt(unQuality);
                        int goodQty = totalQty - badQty;
                        if (totalQty < badQty) {
                            goodQty = 0;
                            badQty = totalQty;
                        }
                        badQualifyResultEntity.setGoodQty(String.valueOf(goodQty));
                        badQualifyResultEntity.setBadQty(isEmpty ? "" : String.valueOf(badQty));
                        badQualifyResultEntity.setEditGoodQty(badQualifyResultEntity.getGoodQty());
                        badQualifyResultEntity.setEditBadQty(badQualifyResultEntity.getBadQty());
                        badQualifyAdapter.notifyItemChanged(pos);
                        if (!isEmpty) {
                            saveConclusion(true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        picBox.setOnClickListener(this::onProductPicClick);
        // The text watchers are not active yet; loadDetail attaches them after it has filled the
        // fields.
        textDebouncer.setListener(this::onAnalysisTextChanged);
        customItemView.setCustomChangeListener(this::onCustomChanged);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Binds the views by id; initData and initEvent read these fields, so this must run before
        // both.
        titleBar = findViewById(R.id.title_bar);
        customRecycler = findViewById(R.id.rv_custom);
        customRecycler.setNestedScrollingEnabled(false);
        saveButton = findViewById(R.id.btn_save);
        submitButton = findViewById(R.id.btn_submit);
        conclusionGroup = findViewById(R.id.rg_conclusion);
        conclusionText = findViewById(R.id.tv_conclusion);
        picBox = findViewById(R.id.iv_pic);
        productNameText = findViewById(R.id.tv_product_name);
        productCodeText = findViewById(R.id.tv_product_code);
        unqualifiedTypeText = findViewById(R.id.tv_unqualified_type);
        unqualifiedReasonText = findViewById(R.id.tv_unqualified_reason);
        deviceNameText = findViewById(R.id.tv_device_name);
        personDateText = findViewById(R.id.tv_person_date);
        noteEdit = findViewById(R.id.et_note);
        analysisReasonEdit = findViewById(R.id.et_reason);
        analysisMeasureEdit = findViewById(R.id.et_measures);
        starView = findViewById(R.id.tv_star);
        starView1 = findViewById(R.id.tv_star_1);
        starView2 = findViewById(R.id.tv_star_2);
        badResultRecycler = findViewById(R.id.rv_bad_result);
        customItemView = findViewById(R.id.custom_view);
    }

    private void loadDetail() {
        // A response code of 1 or more with a body counts as success; anything else leaves the
        // form as it was.
        Api.getApi1().conclusionsDetail(UserUtils.getKey(), listEntity.getUnqualifiedId())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<UnqualifiedConclusionsDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable UnqualifiedConclusionsDetailEntity result) {
                        if (code >= 1 && result != null) {
                            detailEntity = result;
                            // Watchers are detached before fields are filled, so filling them in
                            // code doesn't start a draft save; they are attached again at the end.
                            textDebouncer.detachWatchers();
                            // conclusionId must be set before renderConclusions, which uses it to
                            // pre-check the saved choice.
                            conclusionId = result.getCheckInfo().getResultContentId();
                            renderConclusions(result.getCheckInfo().getResultChooseValue());

                            // 如果是判定阶段、并且当前存在不合格数量，默认为合格和不合格数量填充值
                            if (mode == 1 && result.getUnqualifiedDefectiveDetailModels() != null) {
                                List<BadQualifyResultEntity> entities =
                                        result.getUnqualifiedDefectiveDetailModels();
                                List<BadQualifyResultEntity> returnEntities = new ArrayList<>();
                                for (BadQualifyResultEntity entity : entities) {
                                    // An empty standard count becomes "0" so totals and the saved
                                    // payload always carry a number.
                                    if (TextUtils.isEmpty(entity.getStandNum())) {
                                        entity.setStandNum("0");
                                    }

                                    // recordFlag为1，代表已保存过
                                    if ("1".equals(entity.getRecordFlag())) {
                                        entity.setGoodQty(entity.getStandNum());
                                        entity.setBadQty(entity.getDefectiveNum());
                                    }
                                    returnEntities.add(entity);
                                }

                                badQualifyAdapter.setList(returnEntities);
                            } else {
                                // Outside mode 1, or when the server sends no defect rows, the
                                // list is shown read-only.
                                badQualifyAdapter.setEditable(false);
                                badQualifyAdapter.setList(result.getUnqualifiedDefectiveDetailModels());
                            }

                            noteEdit.setText(result.getCheckInfo().getResultRemark());
                            deptResultAdapter.setList(result.getCheckInfo().getOtherConclusion());
                            analysisReasonEdit.setText(result.getAnalyseInfo().getReason());
                            analysisMeasureEdit.setText(result.getAnalyseInfo().getMeasures());
                            customItemView.showCustomItem(result.getCustoms(), true);

                            // The note is watched only in mode 1, because mode 2 disables it.
                            if (mode == 1) {
                                textDebouncer.addEditTexts(noteEdit, analysisMeasureEdit, analysisReasonEdit);
                            } else if (mode == 2) {
                                textDebouncer.addEditTexts(analysisMeasureEdit, analysisReasonEdit);
                            }
                            textDebouncer.attachWatchers();
                        }
                    }
                }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * 展示结果选择框
     */
    private void showResultDialog(int position, List<DropdownItem> dropdownItems) {
        // Preselects the entry matching the row's current content id; with no content, or no
        // match, the first entry is used.
        String conclusionContentId = deptResultAdapter.getData().get(position).getConclusionContentId();
        int selectIndex = 0;
        for (int i = 0; i < dropdownItems.size(); i++) {
            if (!TextUtils.isEmpty(conclusionContentId) && conclusionContentId.equals(dropdownItems.get(i).getId())) {
                selectIndex = i;
                break;
            }
        }

        // The chosen entry is saved for this row alone through saveConclusionItem.
        AutoListDialog autoListDialog = DialogUtils.showListDialogAuto(context, getString(R.string.choose_result), dropdownItems, selectIndex, (which, item) -> {
            saveConclusionItem(position, which, item);
        });
        autoListDialog.setSelectOption(selectIndex);
        autoListDialog.show();
    }

    private String joinDefectiveDetail(UnqualifiedListEntity listEntity) {
        // Joins each defect as "name:count" with a full-width comma, e.g. A with 2 and B with 3
        // gives "A:2，B:3"; an empty list gives an empty string.
        List<UnqualifiedListEntity.BadReasonEntity> badReasonEntities = listEntity.getDefectiveDetail();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < badReasonEntities.size(); i++) {
            UnqualifiedListEntity.BadReasonEntity badReasonEntity = badReasonEntities.get(i);
            if (i == 0) {
                stringBuilder.append(badReasonEntity.getDefective());
                stringBuilder.append(":");
                stringBuilder.append(badReasonEntity.getDefectiveNum());
            } else {
                stringBuilder.append("，");
                stringBuilder.append(badReasonEntity.getDefective());
                stringBuilder.append(":");
                stringBuilder.append(badReasonEntity.getDefectiveNum());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @param mode mode 1 判定和结果；mode 2 分析措施
     */
    public static void start(GF_BaseFragment fragment, int mode, UnqualifiedListEntity data, int requestCode) {
        // The extras written here are the ones initData reads; the fragment gets the result under
        // requestCode, and RESULT_OK is set only after a successful submit.
        Intent intent = new Intent(fragment.getContext(), GF_UnqualifiedJudgesActivity.class);
        intent.putExtra("detail_status_tag", mode);
        intent.putExtra("detail_data_tag", data);
        fragment.startActForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the conclusion detail page, after which the form reloads. Request 68 is the
        // user chooser: the chosen users are split into joined id and name strings, and the
        // measures are submitted for real with the screen closing on success.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 子页面返回后刷新数据
            loadDetail();
        } else if (requestCode == 68 && resultCode == RESULT_OK) {
            if (data != null) {
                List<UserEntity> choose = data.getParcelableArrayListExtra("chosenData");
                String[] twoColumns = StringUtils.joinTwoColumns(choose, UserEntity::getId, UserEntity::getName);
                chosenUserIds = twoColumns[0];
                chosenUserNames = twoColumns[1];
                saveMeasure(false, true);
            }
        }
    }

    /**
     * 保存阶段一的结论 isDraft，是否是暂存
     */
    public void saveConclusion(boolean isDraft, boolean needClose) {
        // Only a real submit validates: a conclusion must be chosen, both quantities must be
        // filled for positions "0" and "2", and every row with isMust "1" needs content. Drafts
        // skip all checks, so a half-filled form can still be stored.
        if (!isDraft) {
            if (TextUtils.isEmpty(conclusionId)) {
                XToastUtil.showNormalToast(getString(R.string.please_choose_final_result));
                return;
            }
            if ("0".equals(checkedIndex) || "2".equals(checkedIndex)) {
                List<BadQualifyResultEntity> data = badQualifyAdapter.getData();
                for (BadQualifyResultEntity entity : data) {
                    if (TextUtils.isEmpty(entity.getBadQty()) || TextUtils.isEmpty(entity.getGoodQty())) {
                        XToastUtil.showNormalToast(getString(R.string.please_input_good_bad_qty));
                        return;
                    }
                }
            }

            // 验证输入的内容必填项
            List<DeptResultEntity> conclusions = detailEntity.getCheckInfo().getOtherConclusion();
            for (DeptResultEntity deptResultEntity : conclusions) {
                if (TextUtils.isEmpty(deptResultEntity.getConclusionContent())) {
                    // isMust 1必填
                    if ("1".equals(deptResultEntity.getIsMust())) {
                        XToastUtil.showNormalToast(String.format(getString(R.string.please_complete_item),
                                deptResultEntity.getConclusionName()));
                        return;
                    }
                }
            }
        }

        // A single-item array holding the result id, the chosen conclusion id and the note.
        JSONArray dd = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conclusionId", detailEntity.getCheckInfo().getResultId());
            jsonObject.put("conclusionContent", conclusionId);
            jsonObject.put("remark", noteEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dd.put(jsonObject);

        JSONArray qualifyBadData = new JSONArray();
        try {
            List<BadQualifyResultEntity> data = badQualifyAdapter.getData();
            for (BadQualifyResultEntity badQualifyResultEntity : data) {
                JSONObject it = new JSONObject();
                it.put("id", badQualifyResultEntity.getId());
                // Server counts are sent unless the user has set quantities, with an empty string
                // sent as "0". Example: bad "" and good "10" gives defectiveNum "0", standNum
                // "10", recordFlag "1". recordFlag is "0" only when both quantities are null.
                String defectiveNum = badQualifyResultEntity.getDefectiveNum();
                String standNum = badQualifyResultEntity.getStandNum();
                String flag = "1";
                if (badQualifyResultEntity.getBadQty() != null) {
                    defectiveNum = "".equals(badQualifyResultEntity.getBadQty()) ? "0" : badQualifyResultEntity.getBadQty();
                }
                if (badQualifyResultEntity.getGoodQty() != null) {
                    standNum = "".equals(badQualifyResultEntity.getGoodQty()) ? "0" : badQualifyResultEntity.getGoodQty();
                }
                if (badQualifyResultEntity.getBadQty() == null && badQualifyResultEntity.getGoodQty() == null) {
                    flag = "0";
                }
                it.put("defectiveNum", defectiveNum);
                it.put("standNum", standNum);
                it.put("defectiveId", badQualifyResultEntity.getDefectiveId());
                it.put("recordFlag", flag);
                qualifyBadData.put(it);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Draft is sent as "1" and submit as "0"; the close flag is inverted, so "0" means the
        // screen will close and "1" marks a background autosave.
        Api.getApi1().saveConclusion(UserUtils.getKey(),
                        listEntity.getUnqualifiedId(),
                        dd.toString(),
                        analysisReasonEdit.getText().toString(),
                        analysisMeasureEdit.getText().toString(),
                        isDraft ? "1" : "0",
                        needClose ? "0" : "1",
                        qualifyBadData.toString(),
                        customItemView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        // Any response code below 1 ends here with nothing more done.
                        if (code < 1) {
                            return;
                        }
                        // A draft that closes shows a toast and closes; a silent autosave does
                        // nothing; a submit also sets RESULT_OK so the caller can refresh.
                        if (isDraft && needClose) {
                            XToastUtil.showNormalToast(getString(R.string.save_success));
                            closeAct();
                        }
                        if (!isDraft) {
                            XToastUtil.showNormalToast(getString(R.string.submit_success_hint));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }.setLoadingView(needClose ? getString(R.string.loading_text) : null));
    }


    /**
     * 保存分析措施
     */
    public void saveMeasure(boolean isDraft, boolean needClose) {
        // Same flag encoding and response handling as saveConclusion. Drafts go out before any
        // confirmer has been chosen, in which case the user fields are null.
        Api.getApi1().saveMeasure(UserUtils.getKey(), listEntity.getUnqualifiedId(),
                        chosenUserIds, chosenUserNames, analysisReasonEdit.getText().toString(),
                        analysisMeasureEdit.getText().toString(), isDraft ? "1" : "0",
                        needClose ? "0" : "1",
                        customItemView.getCustomDataJsonArrayString())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        if (code < 1) {
                            return;
                        }
                        if (isDraft && needClose) {
                            XToastUtil.showNormalToast(getString(R.string.save_success));
                            closeAct();
                        }
                        if (!isDraft) {
                            XToastUtil.showNormalToast(getString(R.string.submit_success_hint));
                            setResult(RESULT_OK);
                            closeAct();
                        }
                    }
                }.setLoadingView(needClose ? getString(R.string.loading_text) : null));
    }

    private void submitStep() {
        // Mode 1 submits at once, with checks inside saveConclusion. Mode 2 requires a reason and
        // measures, then opens the user chooser with the current selection, and the real submit
        // happens in onActivityResult for request 68.
        if (mode == 1) {
            // 保存分步骤
            saveConclusion(false, true);
        } else if (mode == 2) {
            // 先选择确认人
            if (TextUtils.isEmpty(analysisReasonEdit.getText().toString())) {
                XToastUtil.showNormalToast(getString(R.string.please_input_analysis_reason));
                return;
            }
            if (TextUtils.isEmpty(analysisMeasureEdit.getText().toString())) {
                XToastUtil.showNormalToast(getString(R.string.please_input_analysis_measure));
                return;
            }

            Intent intent = new Intent(context, GF_ChooseUserActivity.class);
            intent.putExtra("title", getString(R.string.choose_confirm_person));
            intent.putExtra("chooseMode", 1100);
            intent.putExtra("empty_choose_need_hint", true);
            intent.putExtra("empty_choose_hint", getString(R.string.please_choose_least_one_confirm_person));
            intent.putExtra("chosenDataIds", chosenUserIds);
            intent.putExtra("chosenDataNames", chosenUserNames);
            intent.putExtra("businessType", "IMM");
            startActWithIntentForResult(intent, 68);
        }
    }
}
