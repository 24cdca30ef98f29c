/*
 * Shows one scheduled production task record with its header details and the list of work reports
 * filed against it. initView looks up the views, initData reads the parcelable "recordData" extra,
 * fills the header and creates the adapter, and initEvent then attaches listeners, including one
 * on that adapter, so it needs initData to have run first. productionRecordId, set whenever a
 * record is bound, is the key for every server load. Pull-to-refresh and an OK result from a
 * report detail screen both call loadDetail, which zips the record request and the report-list
 * request into one response before rebinding.
 */
package com.belnoria.xiaozhuge.assembly.reportwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImagePreviewBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.assembly.reportwork.adapter.ASSY_ReportWorkRecordDetailAdapter;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.assembly.reportwork.model.ASSY_ReportWorkDetailEntity;
import com.belnoria.xiaozhuge.common.utils.LogUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils;

/**
 * 已排产任务详情列表
 */
public class ASSY_ReportWorkRecordDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView picImage;
    private TextView shiftText;
    private TextView productNameText;
    private TextView statusText;
    private TextView deviceNameText;
    private TextView produceTimeText;
    private TextView taskCountText;
    private TextView qualifiedCountText;
    private TextView badCountText;
    private TextView surplusText;
    private TextView surplusLabelText;
    private TextView planNoText;
    private TextView orderNoText;
    private TextView workCenterText;
    private TextView specificationText;
    private LinearLayout detailsLayout;
    private LinearLayout toggleLayout;
    private ImageView toggleIcon;

    /**
     * Created in initData and null before it; every list load replaces its data through setList.
     */
    private ASSY_ReportWorkRecordDetailAdapter adapter;

    /**
     * Tracks whether detailsLayout is shown; toggleDetails flips it together with the arrow icon,
     * so the two stay in step.
     */
    private boolean expanded = true;
    /**
     * Key for both the record request and the report-list request; rewritten every time bindRecord
     * runs.
     */
    private String productionRecordId;
    /**
     * Kept so the full-screen preview opened from the thumbnail shows the same image that
     * bindRecord loaded.
     */
    private String picUrl;

    /**
     * Fills the parts of the header that can change between loads and stores the record id and
     * picture URL used later. It runs once from initData with the intent record and again from
     * loadDetail with fresh server data.
     */
    @SuppressLint("SetTextI18n")
    private void bindRecord(ASSY_ReportTaskRecordEntity record) {
        productionRecordId = record.getProductionRecordId();
        picUrl = record.getPicUrl();
        // The same scaled value is used for both sides, so the thumbnail is requested as a square.
        int width = ScreenUtils.scale(117);

        OSSGlide.with(context).load(record.getPicUrl()).override(width, width)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.scale(10)))
                .placeholder(R.drawable.ic_jinshu_yuanjiao_44).into(picImage);

        deviceNameText.setText(record.getMacName());
        produceTimeText.setText(record.getProductionFinishTime());
        // Status codes "0", "1" and "2" map to waiting, in production and finished, each with its
        // own text color and border; any other value, including null, hides the badge.
        if ("0".equals(record.getProductionStatus())) {
            statusText.setText(context.getString(R.string.wait_produce));
            statusText.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            statusText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("1".equals(record.getProductionStatus())) {
            statusText.setText(context.getString(R.string.produce_now));
            statusText.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            statusText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("2".equals(record.getProductionStatus())) {
            statusText.setText(context.getString(R.string.finished));
            statusText.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            statusText.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
        // A null shift hides the label. Otherwise the shift color, or yellow when it is empty or
        // unparseable, is used for the text and also tints the yellow-border drawable with
        // SRC_ATOP, so the border takes the same color.
        if (record.getShift() == null) {
            shiftText.setVisibility(View.INVISIBLE);
        } else {
            shiftText.setText(record.getShift());
            int defaultColor = context.getResources().getColor(R.color.bg_color_yellow);
            shiftText.setTextColor(ResourceUtils.parseColorOrDefault(record.getShiftColor(), defaultColor));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            drawable.setColorFilter(parseColorOrDefault(record.getShiftColor(), defaultColor),//着色 改变背景颜色
                    PorterDuff.Mode.SRC_ATOP);
            shiftText.setBackground(drawable);
        }
        // The counts are parsed to decide between surplus and remaining. For example, task 100 and
        // qualified 120 show the over-count label with "20" in red, while qualified 80 shows the
        // remaining label with "20" in the normal color.
        int taskCount = NumberFormatUtils.parseInt(record.getTaskQty());
        int qualifiedCount = NumberFormatUtils.parseInt(record.getRecentQualifiedQty());
        if (qualifiedCount > taskCount) {
            surplusLabelText.setText(getString(R.string.over_number_text2));
            surplusText.setText(Integer.toString(qualifiedCount - taskCount));
            surplusText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        } else {
            surplusLabelText.setText(getString(R.string.remaining_number2));
            surplusText.setText(Integer.toString(taskCount - qualifiedCount));
            surplusText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }

        // The raw strings are displayed rather than the parsed numbers, so the values appear
        // exactly as the server sent them.
        taskCountText.setText(record.getTaskQty());
        qualifiedCountText.setText(record.getRecentQualifiedQty());
        badCountText.setText(record.getRecentInferiorQty());
    }

    /**
     * Fetches only the report list for the current record. With no record id it clears the list
     * and sends no request; a result code below 1 leaves the existing list as it was.
     */
    private void loadRecordList() {
        if (TextUtils.isEmpty(productionRecordId)) {
            adapter.setList(null);
            return;
        }

        Requester.request(Api.getAssembleApi().getReportRecordOfProduce(productionRecordId))
                .subscribe(new ResponseObserver<List<ASSY_ReportRecordOfProduceEntity>>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable List<ASSY_ReportRecordOfProduceEntity> entities) {
                        super.dispose(code, entities);
                        if (code < 1) {
                            return;
                        }
                        adapter.setList(entities);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Refresh goes through loadDetail, not loadRecordList, so the header counts and the list are
     * reloaded together.
     */
    private void onRefresh(RefreshLayout rl) {
        loadDetail();
    }


    /**
     * Opens a preview of the single stored picture URL, starting from the thumbnail view.
     */
    private void onPicClick(View view) {
        ImagePreviewBuilder.fromActivity(this).setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.ic_jinshu_1080).showFromView(picImage);
    }


    /**
     * The adapter parameter shadows the field, so the clicked row is read through this.adapter.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ASSY_ReportRecordOfProduceEntity recordOfProduceEntity = this.adapter.getData().get(position);
        String recordId = recordOfProduceEntity.getRecordId();

        //报工模式(1:称重、2:按箱、其他默认)
        String entryMode = recordOfProduceEntity.getEntryMode();
        Intent intent;
        // Entry mode "1" opens the weighing detail screen, "2" the per-box screen, and any other
        // value, including null, the default screen; all three receive the same recordId extra.
        if ("1".equals(entryMode)) {
            intent = new Intent(context, ASSY_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recordId);
        } else if ("2".equals(entryMode)) {
            intent = new Intent(context, ASSY_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(context, ASSY_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }

        // Request code 1 is the only code onActivityResult reacts to.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Each click switches between showing and hiding the extra details and swaps the icon between
     * the down and up arrows.
     */
    private void toggleDetails(View view) {
        if (expanded) {
            detailsLayout.setVisibility(View.GONE);
            expanded = false;
            toggleIcon.setBackgroundResource(R.drawable.ic_xia);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            expanded = true;
            toggleIcon.setBackgroundResource(R.drawable.ic_shang);
        }
    }

    /**
     * Zip function for loadDetail. When neither code is "1", the record response's code and
     * message are passed on. Otherwise the result gets code "1" and carries both payloads; for
     * example, record "0" with list "1" still yields "1", with whatever data the record response
     * holds.
     */
    private static Response<ASSY_ReportWorkDetailEntity> combineResponses(Response recordResponse,
                                             Response responseList) throws Throwable {
        Response<ASSY_ReportWorkDetailEntity> result = new Response<>();
        boolean success1 = "1".equals(recordResponse.getCode());
        boolean success2 = "1".equals(responseList.getCode());
        if (!(success1 || success2)) {
            result.setCode(recordResponse.getCode());
            result.setMsg(recordResponse.getMsg());
            return result;
        }

        result.setCode("1");
        ASSY_ReportWorkDetailEntity detailEntity = new ASSY_ReportWorkDetailEntity();
        detailEntity.setRecord((ASSY_ReportTaskRecordEntity) recordResponse.getData());
        detailEntity.setReportRecordList((List<ASSY_ReportRecordOfProduceEntity>) responseList.getData());
        result.setData(detailEntity);
        return result;
    }

    /**
     * Empty input returns the default without trying to parse. An unparseable string such as "#12"
     * makes Color.parseColor throw; the exception is logged and the default is returned.
     */
    private static @ColorInt
    int parseColorOrDefault(String color, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defaultColor;
        }
    }

    /**
     * Sends both requests for the current productionRecordId; zip emits only once both have
     * answered, and combineResponses merges them into one Response. The refresh layout is passed
     * as the loading view for this call.
     */
    private void loadDetail() {
        Observable.zip(
                Api.getAssembleApi().getJobDetailsProductionInfo(productionRecordId),
                Api.getAssembleApi().getReportRecordOfProduce(productionRecordId),
                ASSY_ReportWorkRecordDetailActivity::combineResponses
        ).compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ASSY_ReportWorkDetailEntity>(this,
                        getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ASSY_ReportWorkDetailEntity entity) {
                        super.dispose(code, entity);
                        if (code < 1 || entity == null) {
                            return;
                        }
                        // The record can be null when only the list request succeeded; in that
                        // case the header keeps its previous values while the list is still
                        // replaced.
                        if (entity.getRecord() != null) {
                            bindRecord(entity.getRecord());
                        }
                        adapter.setList(entity.getReportRecordList());
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The record passed in by the caller is required; without it the screen closes before any
        // view is filled.
        ASSY_ReportTaskRecordEntity recordData = intent.getParcelableExtra("recordData");
        if (recordData == null) {
            closeAct();
            return;
        }
        planNoText.setText(recordData.getPlanNo());
        orderNoText.setText(recordData.getOrderNo());
        workCenterText.setText(recordData.getWorkCenter());
        specificationText.setText(recordData.getSpecification());
        // For example, color "Red", name "Cup" and quantity "50" give "[Red]Cup | 50"; an empty
        // color drops the brackets.
        String productText = "";
        if (!TextUtils.isEmpty(recordData.getProductColor())) {
            productText = "[" + recordData.getProductColor() + "]";
        }
        productText += ResourceUtils.getStringOrEmpty(recordData.getProductName());
        productText += " | " + ResourceUtils.getStringOrEmpty(recordData.getProductQty());
        productNameText.setText(productText);

        // Must run before loadRecordList, because it sets the productionRecordId that the request
        // needs.
        bindRecord(recordData);

        // Starts with no data and an empty-data view, which shows until loadRecordList fills the
        // list.
        adapter = new ASSY_ReportWorkRecordDetailAdapter(null);
        adapter.setEmptyView(ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView));
        recyclerView.setAdapter(adapter);
        loadRecordList();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        picImage.setOnClickListener(this::onPicClick);
        adapter.setOnItemClickListener(this::onItemClick);
        toggleLayout.setOnClickListener(this::toggleDetails);
    }

    @SuppressLint("InflateParams")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        picImage = findViewById(R.id.iv_pic);
        shiftText = findViewById(R.id.tv_shift);
        productNameText = findViewById(R.id.tv_product_name);
        statusText = findViewById(R.id.tv_status);
        deviceNameText = findViewById(R.id.tv_device_name);
        produceTimeText = findViewById(R.id.tv_produce_time);
        taskCountText = findViewById(R.id.tv_task_count);
        qualifiedCountText = findViewById(R.id.tv_qualified_number);
        badCountText = findViewById(R.id.tv_bad_number);
        surplusText = findViewById(R.id.tv_surplus);
        surplusLabelText = findViewById(R.id.tv_surplus_text);
        planNoText = findViewById(R.id.tv_plan_no);
        orderNoText = findViewById(R.id.tv_order_no);
        workCenterText = findViewById(R.id.tv_work_center);
        specificationText = findViewById(R.id.tv_specification);
        detailsLayout = findViewById(R.id.ll_show);
        toggleLayout = findViewById(R.id.ll_shou);
        toggleIcon = findViewById(R.id.iv_shou);


        // Load-more is turned off; this screen supports pull-to-refresh only.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 triggers a reload. Setting RESULT_OK here also tells
        // this screen's caller that data changed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(Activity.RESULT_OK);
                    loadDetail();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.assy_report_work_record_detail;
    }
}
