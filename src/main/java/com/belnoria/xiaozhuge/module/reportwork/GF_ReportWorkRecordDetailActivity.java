/*
 * Shows one production record passed in through the intent: a header with the product picture,
 * machine, status, shift and quantity figures, and below it a list of report entries fetched from
 * the server for that record. initData fills the header from the parcelable extra, then requests
 * the list alone. Pull-to-refresh and a successful return from a child screen instead call
 * loadData, which fetches the record and the list in parallel with Observable.zip and rebinds
 * both. Tapping an entry opens one of three detail screens chosen by its entry mode. initEvent
 * uses the adapter built in initData, so initData must run first.
 */
package com.belnoria.xiaozhuge.module.reportwork;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.ReportTaskRecord;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.reportwork.adapter.ReportWorkRecordDetailAdapter;
import com.belnoria.xiaozhuge.module.reportwork.model.ReporWorkDetailResult;
import com.belnoria.xiaozhuge.module.reportwork.model.ReportRecordOfProduceResult;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;
import com.belnoria.xiaozhuge.ui.widget.refresh.GSmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import app.image.ImagePreviewBuilder;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 报工记录详细信息
 */
public class GF_ReportWorkRecordDetailActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ImageView picImage;
    private TextView shiftText;
    private TextView productNameText;
    private TextView deviceNameText;
    private TextView produceTimeText;
    private TextView taskCountText;
    private TextView qualifiedNumberText;
    private TextView badNumberText;
    private TextView surplusText;
    private TextView surplusLabelText;
    private TextView planNoText;
    private TextView orderNoText;
    private TextView moldNoText;
    private TextView moldNameText;
    private TextView outputText;
    private TextView specificationText;
    private LinearLayout showLayout;
    private LinearLayout toggleLayout;
    private TextView statusText;
    private ImageView toggleArrow;
    private ReportWorkRecordDetailAdapter adapter;

    /**
     * Set by bindRecord and used as the key for both server requests; when it is empty the list is
     * cleared and no request is made.
     */
    private String productionRecordId;
    /**
     * URL from the most recent bindRecord call, opened by the full-screen preview.
     */
    private String picUrl;

    /**
     * Tracks whether showLayout is visible; it starts true, so the first tap collapses the
     * section.
     */
    private boolean expanded = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_work_record_detail;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        ReportTaskRecord record = intent.getParcelableExtra("recordData");
        // With no record, the screen closes and returns before any view is filled or the adapter
        // is created.
        if (record == null) {
            closeAct();
            return;
        }

        planNoText.setText(record.getPlanNo());
        orderNoText.setText(record.getOrderNo());
        outputText.setText(record.getSingleModeOutput());
        specificationText.setText(record.getSpecification());
        moldNameText.setText(record.getMoldName());
        moldNoText.setText(record.getMoldNo());
        // For color "Red", name "Cup" and quantity "100", this gives "[Red]Cup | 100"; an empty
        // color drops the bracket part, giving "Cup | 100".
        String color = TextUtils.isEmpty(record.getProductColor()) ? "" : "[" + record.getProductColor() + "]";
        color += ResourceUtils.getStringOrEmpty(record.getProductName())
                + " | " + ResourceUtils.getStringOrEmpty(record.getProductQty());
        productNameText.setText(color);

        // Must run before loadProduceRecords, because this is where productionRecordId is
        // assigned.
        bindRecord(record);

        // Starts with no data; the list is filled once the request in loadProduceRecords answers.
        adapter = new ReportWorkRecordDetailAdapter(null);
        recyclerView.setAdapter(adapter);
        loadProduceRecords();
    }

    /**
     * Shared by the first bind in initData and the refresh in loadData, so every header field it
     * sets is overwritten on each reload.
     */
    @SuppressLint("SetTextI18n")
    private void bindRecord(ReportTaskRecord record) {
        productionRecordId = record.getProductionRecordId();
        this.picUrl = record.getPicUrl();
        // The picture is requested as a square of 117 scaled units with corners rounded by 10
        // scaled units, and shows the placeholder until it loads.
        int size = ScreenUtils2.getScaledValue(117);
        OSSGlide.with(context)
                .load(record.getPicUrl())
                .override(size, size)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getScaledValue(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into(picImage);
        deviceNameText.setText(record.getMacName());
        produceTimeText.setText(record.getProductionFinishTime());

        // Status codes "0", "1" and "2" each set their own text, color and border; any other
        // value, including null, hides the badge but keeps its space.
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

        // A null shift hides the label; otherwise the sky blue color is also applied over the
        // bordered background with SRC_ATOP, so text and border share one tint.
        if (record.getShift() == null) {
            shiftText.setVisibility(View.INVISIBLE);
        } else {
            shiftText.setText(record.getShift());
            int color1 = context.getResources().getColor(R.color.bg_color_sky_blue);
            shiftText.setTextColor(color1);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_5px_trans_with_sky_blue_border);

            drawable.setColorFilter(color1, PorterDuff.Mode.SRC_ATOP);
            shiftText.setBackground(drawable);
        }

        // Example: task 100 with 120 qualified shows the over label and 20 in red; with 80
        // qualified it shows the remaining label and 20. Equal counts fall into the remaining
        // branch and show 0.
        int taskQty = NumberFormatUtils.parseInt(record.getTaskQty());
        int recentQualifiedQty = NumberFormatUtils.parseInt(record.getRecentQualifiedQty());
        if (recentQualifiedQty > taskQty) {
            surplusLabelText.setText(getString(R.string.over_number_text2));
            surplusText.setText(Integer.toString(recentQualifiedQty - taskQty));
            surplusText.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        } else {
            surplusLabelText.setText(getString(R.string.remaining_number2));
            surplusText.setText(Integer.toString(taskQty - recentQualifiedQty));
            surplusText.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }
        // The raw strings from the record are shown here, not the parsed numbers used above.
        taskCountText.setText(record.getTaskQty());
        qualifiedNumberText.setText(record.getRecentQualifiedQty());
        badNumberText.setText(record.getRecentInferiorQty());
    }

    /**
     * Loads only the entry list; the header keeps what initData bound.
     */
    private void loadProduceRecords() {
        if (TextUtils.isEmpty(productionRecordId)) {
            adapter.setList(null);
            return;
        }

        // The observer shows a loading dialog with the "please wait" text while the request runs.
        Requester.request(Api.getApi1().getReportRecordOfProduce(UserUtils.getKey(), productionRecordId))
                 .subscribe(new ResponseObserver<List<ReportRecordOfProduceResult>>(this, getString(R.string.response_error)) {

                     @Override
                     public void dispose(int code, @Nullable List<ReportRecordOfProduceResult> data) {
                         super.dispose(code, data);
                         // A code below 1 counts as failure, and the list keeps whatever it showed
                         // before.
                         if (code < 1) {
                             return;
                         }

                         adapter.setList(data);
                     }
                 }.setLoadingView(getString(R.string.please_wait)));
    }

    private void onBackClick(View view) {
        closeAct();
    }

    /**
     * Looks up every view the other methods use. Loading more is disabled, so the refresh layout
     * offers only pull-to-refresh.
     */
    @Override
    @SuppressLint("InflateParams")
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
        qualifiedNumberText = findViewById(R.id.tv_qualified_number);
        badNumberText = findViewById(R.id.tv_bad_number);
        surplusText = findViewById(R.id.tv_surplus);
        surplusLabelText = findViewById(R.id.tv_surplus_text);

        planNoText = findViewById(R.id.tv_plan_no);
        orderNoText = findViewById(R.id.tv_order_no);
        moldNoText = findViewById(R.id.tv_mold_no);
        moldNameText = findViewById(R.id.tv_mold_name);
        outputText = findViewById(R.id.tv_out_put);
        specificationText = findViewById(R.id.tv_specification);
        showLayout = findViewById(R.id.ll_show);
        toggleLayout = findViewById(R.id.ll_shou);
        toggleArrow = findViewById(R.id.iv_shou);

        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Pull-to-refresh reloads both the record and its list, not just the list.
     */
    private void onRefresh(RefreshLayout refreshLayout2) {
        loadData();
    }

    /**
     * Previews the URL from the most recent bind and animates from the thumbnail view.
     */
    private void onPicClick(View view) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.ic_suliao_1080)
                .showFromView(picImage);
    }

    /**
     * The adapter parameter shadows the field, so the item is read through this.adapter.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ReportRecordOfProduceResult item = this.adapter.getData().get(position);
        String recId = item.getRecordId();
        String entryMode = item.getEntryMode();
        Intent intent;

        // Entry mode "1" opens the weight screen and "2" the box screen; any other value, null
        // included, opens the general detail screen. Each receives only the record id.
        if ("1".equals(entryMode)) {
            intent = new Intent(context, GF_ReportWorkDetailsForWeightActivity.class);
            intent.putExtra("recordId", recId);
        } else if ("2".equals(entryMode)) {
            intent = new Intent(context, GF_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recId);
        } else {
            intent = new Intent(context, GF_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recId);
        }
        // Request code 1 lets onActivityResult recognize the return from these screens.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Each tap flips expanded and shows or hides the extra section. The arrow shows ic_xia while
     * the section is collapsed and ic_shang while it is expanded.
     */
    private void toggleDetails(View view) {
        if (expanded) {
            showLayout.setVisibility(View.GONE);
            expanded = false;
            toggleArrow.setBackgroundResource(R.drawable.ic_xia);
        } else {
            showLayout.setVisibility(View.VISIBLE);
            expanded = true;
            toggleArrow.setBackgroundResource(R.drawable.ic_shang);
        }
    }

    /**
     * The adapter is created in initData, so that method must have run before this one attaches
     * the item listener.
     */
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        picImage.setOnClickListener(this::onPicClick);
        adapter.setOnItemClickListener(this::onItemClick);
        toggleLayout.setOnClickListener(this::toggleDetails);
    }

    /**
     * Merges both responses; succeeds if either request succeeded.
     */
    private static Response<ReporWorkDetailResult> zipResponses(Response<ReportTaskRecord> response1, Response<List<ReportRecordOfProduceResult>> response2) throws Throwable {
        // On success, the data from a failed side may be null. Example: response1 code "0" and
        // response2 code "1" give code "1", with whatever data response1 carried. When both fail,
        // only response1's code and message are kept.
        Response<ReporWorkDetailResult> response = new Response<>();
        if ("1".equals(response1.getCode()) || "1".equals(response2.getCode())) {
            response.setCode("1");
            ReporWorkDetailResult data = new ReporWorkDetailResult();
            data.setRecord(response1.getData());
            data.setReportRecordList(response2.getData());
            response.setData(data);
        } else {
            response.setCode(response1.getCode());
            response.setMsg(response1.getMsg());
        }

        return response;
    }

    /**
     * zip waits for both requests and emits a single merged response. The loading state is shown
     * on the refresh layout instead of a dialog.
     */
    private void loadData() {
        Observable.zip(Api.getApi1().getJobDetailsProductionInfo(UserUtils.getKey(), productionRecordId),
                Api.getApi1().getReportRecordOfProduce(UserUtils.getKey(), productionRecordId),
                GF_ReportWorkRecordDetailActivity::zipResponses)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<ReporWorkDetailResult>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable ReporWorkDetailResult data) {
                        super.dispose(code, data);
                        if (code < 1) {
                            return;
                        }
                        // The header is rebound only when a record came back, so a failed detail
                        // request leaves the old header in place while the list still updates.
                        if (data != null) {
                            if (data.getRecord() != null) {
                                bindRecord(data.getRecord());
                            }
                            adapter.setList(data.getReportRecordList());
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The result is passed on to this screen's caller, and then the
        // record and list are reloaded, since the child screen reported a change.
        if (resultCode == -1) {
            if (requestCode == 1) {
                setResult(-1);
                loadData();
            }
        }
    }
}
