/*
 * Shows one production task record passed in the launching intent, then lists the report entries
 * made against it. initData binds the header from the parcelled record, and bindTaskRecord saves
 * productionRecordId and picUrl for later requests before the list is fetched. Pull-to-refresh and
 * a successful return from a detail screen both run loadDetail, which zips the record and list
 * requests into one response and rebinds both. The adapter is only created in initData, so
 * initEvent must run after it. Tapping an entry opens one of two detail screens chosen by entry
 * mode, and request code 1 ties their result back here.
 */
package com.belnoria.xiaozhuge.cnc.reportwork;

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
import com.belnoria.xiaozhuge.cnc.reportwork.adapter.CNC_ReportWorkRecordDetailAdapter;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportRecordOfProduceEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportTaskRecordEntity;
import com.belnoria.xiaozhuge.cnc.reportwork.model.CNC_ReportWorkDetailEntity;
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
import screen.ScreenUtils2;

/**
 * 上报作业记录详情
 */
public class CNC_ReportWorkRecordDetailActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private GSmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView picView;
    private TextView shiftView;
    private TextView productNameView;
    private TextView statusView;
    private TextView deviceNameView;
    private TextView produceTimeView;
    private TextView taskCountView;
    private TextView qualifiedView;
    private TextView badNumberView;
    private TextView surplusView;
    private TextView surplusTextView;
    private TextView planNoView;
    private TextView orderNoView;
    private TextView workOrderNameView;
    private TextView workOrderNoView;
    private TextView workOrderTypeView;
    private TextView specificationView;
    private LinearLayout showLayout;
    private LinearLayout toggleLayout;
    private ImageView toggleIcon;

    /**
     * Created with no items in initData; loadProduceRecords and loadDetail replace its list, and
     * an empty list shows the inflated empty view.
     */
    private CNC_ReportWorkRecordDetailAdapter adapter;

    /**
     * Overwritten on every bindTaskRecord call and used as the key for both server requests; when
     * empty, loadProduceRecords clears the list instead of requesting.
     */
    private String productionRecordId;
    /**
     * Kept from the last bound record so a tap on the picture previews the same URL that was
     * loaded into it.
     */
    private String picUrl;
    /**
     * Starts true, so the first tap on the toggle hides showLayout.
     */
    private boolean expanded = true;

    @Override
    public int getLayoutId() {
        return R.layout.cnc_report_work_record_detail;
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        picView = findViewById(R.id.iv_pic);
        shiftView = findViewById(R.id.tv_shift);
        productNameView = findViewById(R.id.tv_product_name);
        statusView = findViewById(R.id.tv_status);
        deviceNameView = findViewById(R.id.tv_device_name);
        produceTimeView = findViewById(R.id.tv_produce_time);
        taskCountView = findViewById(R.id.tv_task_count);
        qualifiedView = findViewById(R.id.tv_qualified_number);
        badNumberView = findViewById(R.id.tv_bad_number);
        surplusView = findViewById(R.id.tv_surplus);
        surplusTextView = findViewById(R.id.tv_surplus_text);
        planNoView = findViewById(R.id.tv_plan_no);
        orderNoView = findViewById(R.id.tv_order_no);
        workOrderNameView = findViewById(R.id.tv_work_order_name);
        workOrderNoView = findViewById(R.id.tv_work_order_no);
        workOrderTypeView = findViewById(R.id.tv_work_order_type);
        specificationView = findViewById(R.id.tv_specification);
        showLayout = findViewById(R.id.ll_show);
        toggleLayout = findViewById(R.id.ll_shou);
        toggleIcon = findViewById(R.id.iv_shou);

        // The report list arrives in one response with no paging, so only pull-down refresh is
        // enabled.
        refreshLayout.setEnableLoadMore(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @SuppressLint("SetTextI18n")
    private void bindTaskRecord(CNC_ReportTaskRecordEntity data) {
        this.productionRecordId = data.getProductionRecordId();
        this.picUrl = data.getPicUrl();
        // The picture is requested as a 117 scaled-pixel square with 10 scaled-pixel rounded
        // corners, with a placeholder shown until it loads.
        int pxOfPic = ScreenUtils2.toScaledPx(117);
        OSSGlide.with(context)
                .load(data.getPicUrl())
                .override(pxOfPic, pxOfPic)
                .bitmapTransform(Transform
                        .getRoundedCornerTransform(ScreenUtils2.toScaledPx(10)))
                .placeholder(R.drawable.ic_jinshu_yuanjiao_44)
                .into(picView);

        deviceNameView.setText(data.getMacName());
        produceTimeView.setText(data.getProductionFinishTime());

        // Status codes map as "0" waiting, "1" producing, "2" finished. Comparing from the literal
        // side keeps a null status out of the way, so null or any other code hides the badge.
        if ("0".equals(data.getProductionStatus())) {
            statusView.setText(context.getString(R.string.wait_produce));
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
            statusView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
        } else if ("1".equals(data.getProductionStatus())) {
            statusView.setText(context.getString(R.string.produce_now));
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_green));
            statusView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_green_border);
        } else if ("2".equals(data.getProductionStatus())) {
            statusView.setText(context.getString(R.string.finished));
            statusView.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            statusView.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_black_border);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }

        // Only null hides the shift label; an empty string is still shown.
        if (data.getShift() == null) {
            shiftView.setVisibility(View.INVISIBLE);
        } else {
            shiftView.setText(data.getShift());
            // Yellow is the fallback when the server colour is empty or cannot be parsed, for both
            // the text and the border.
            int defaultColor = context.getResources().getColor(R.color.bg_color_yellow);
            shiftView.setTextColor(ResourceUtils.parseColorOrDefault(data.getShiftColor(), defaultColor));
            Drawable drawable = ContextCompat
                    .getDrawable(context, R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            // SRC_ATOP tints the yellow-bordered drawable with the same colour as the text, so a
            // custom shift colour recolours the border as well.
            drawable.setColorFilter(parseColorOr(data.getShiftColor(), defaultColor), PorterDuff.Mode.SRC_ATOP);
            shiftView.setBackground(drawable);
        }

        // Worked cases: task 100 and qualified 120 shows the over-count label with 20 in red;
        // qualified 80 shows the remaining label with 20 in dark grey; equal counts show remaining
        // 0.
        int taskCount = NumberFormatUtils.parseInt(data.getTaskQty());
        int qualifiedCount = NumberFormatUtils.parseInt(data.getRecentQualifiedQty());
        if (qualifiedCount > taskCount) {
            surplusTextView.setText(getString(R.string.over_number_text2));
            surplusView.setText(Integer.toString(qualifiedCount - taskCount));
            surplusView.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
        } else {
            surplusTextView.setText(getString(R.string.remaining_number2));
            surplusView.setText(Integer.toString(taskCount - qualifiedCount));
            surplusView.setTextColor(ResourceUtils.getColor(R.color.text_color_333));
        }
        // The raw strings are shown rather than the parsed ints, so the counts keep the server's
        // own format.
        taskCountView.setText(data.getTaskQty());
        qualifiedView.setText(data.getRecentQualifiedQty());
        badNumberView.setText(data.getRecentInferiorQty());
    }

    /**
     * An empty string returns the default at once. Color.parseColor throws
     * IllegalArgumentException for formats it does not know, such as "#12"; that is logged and the
     * default returned, while "#FF0000" gives opaque red.
     */
    private static int parseColorOr(String colorStr, @ColorInt int defaultColor) {
        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            LogUtils.logExceptionDefault(e);
            return defaultColor;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The "recordData" key must match the one used by the launching screen; without it the
        // screen closes before any view is bound.
        CNC_ReportTaskRecordEntity data = intent.getParcelableExtra("recordData");
        if (data == null) {
            closeAct();
            return;
        }

        planNoView.setText(data.getPlanNo());
        orderNoView.setText(data.getOrderNo());
        workOrderNameView.setText(data.getProcessName());
        workOrderNoView.setText(data.getProcessNo());
        workOrderTypeView.setText(data.getProcessType());
        specificationView.setText(data.getSpecification());

        // Example: colour "Red", name "Bolt", quantity "50" gives "[Red]Bolt | 50"; an empty
        // colour drops the bracketed part.
        String productName = "";
        if (!TextUtils.isEmpty(data.getProductColor())) {
            productName += "[" + data.getProductColor() + "]";
        }
        productName += ResourceUtils.getStringOrEmpty(data.getProductName());
        productName += " | " + ResourceUtils.getStringOrEmpty(data.getProductQty());
        productNameView.setText(productName);

        // Binding first sets productionRecordId, which loadProduceRecords below needs as its
        // request key.
        bindTaskRecord(data);

        adapter = new CNC_ReportWorkRecordDetailAdapter(null);
        // Inflated against recyclerView so its layout params fit the list's parent when shown as
        // the empty view.
        View emptyView = ViewFactory.inflateLayout(this, R.layout.empty_data, recyclerView);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        loadProduceRecords();
    }

    private void loadProduceRecords() {
        // With no id there is nothing to query, so the list is cleared to show the empty view and
        // no request is made.
        if (TextUtils.isEmpty(productionRecordId)) {
            adapter.setList(null);
            return;
        }
        Observable<Response<List<CNC_ReportRecordOfProduceEntity>>> observable =
                Api.getCncApi().getReportRecordOfProduce(productionRecordId);
        Requester.request(observable)
                .subscribe(new ResponseObserver<List<CNC_ReportRecordOfProduceEntity>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable List<CNC_ReportRecordOfProduceEntity> data) {
                        super.dispose(what, data);
                        // A result code below 1 leaves the list as it was; only a positive code
                        // replaces it.
                        if (what < 1) {
                            return;
                        }
                        adapter.setList(data);
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        picView.setOnClickListener(this::onPicClick);
        adapter.setOnItemClickListener(this::onItemClick);
        toggleLayout.setOnClickListener(this::toggleInfo);
    }

    private void onBackClick(View v) {
        closeAct();
    }

    /**
     * Refresh reloads both the header record and the list, not only the list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadDetail();
    }

    /**
     * Uses the URL stored by the latest bindTaskRecord, so after a refresh the preview follows the
     * new record.
     */
    private void onPicClick(View v) {
        ImagePreviewBuilder.fromActivity(this)
                .setImageItems(Uri.parse(picUrl))
                .setPlaceholder(R.drawable.ic_jinshu_1080)
                .showFromView(picView);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the field adapter's data; the parameter shadows that field, hence
        // the explicit this.
        CNC_ReportRecordOfProduceEntity entity = this.adapter.getData().get(position);
        // 记录id
        String recordId = entity.getRecordId();
        Intent intent;
        // Entry mode "2" opens the box detail screen; any other value, null included, opens the
        // standard one. Both receive the same recordId extra.
        if ("2".equals(entity.getEntryMode())) {
            intent = new Intent(this, CNC_ReportWorkDetailsForBoxActivity.class);
            intent.putExtra("recordId", recordId);
        } else {
            intent = new Intent(this, CNC_ReportWorkDetailsActivity.class);
            intent.putExtra("recordId", recordId);
        }
        // Request code 1 is what onActivityResult checks before reloading.
        startActWithIntentForResult(intent, 1);
    }

    /**
     * Flips expanded and swaps the arrow icon together, so the icon always matches whether
     * showLayout is shown.
     */
    private void toggleInfo(View v) {
        if (expanded) {
            showLayout.setVisibility(View.GONE);
            expanded = false;
            toggleIcon.setBackgroundResource(R.drawable.ic_xia);
        } else {
            showLayout.setVisibility(View.VISIBLE);
            expanded = true;
            toggleIcon.setBackgroundResource(R.drawable.ic_shang);
        }
    }

    /**
     * Both requests use the current productionRecordId, so this depends on a record having been
     * bound first. Observable.zip waits for one item from each source and pairs them; an error
     * from either source ends the combined stream with that error.
     */
    private void loadDetail() {
        Observable<Response<CNC_ReportTaskRecordEntity>> recordObservable =
                Api.getCncApi().getJobDetailsProductionInfo(productionRecordId);
        Observable<Response<List<CNC_ReportRecordOfProduceEntity>>> produceRecordObservable =
                Api.getCncApi().getReportRecordOfProduce(productionRecordId);
        // The zipped stream has schedulers applied here before subscribing, and refreshLayout is
        // passed as its loading view instead of a please-wait text.
        Observable.zip(recordObservable, produceRecordObservable,
                CNC_ReportWorkRecordDetailActivity::combineDetail)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<CNC_ReportWorkDetailEntity>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int what, @Nullable CNC_ReportWorkDetailEntity data) {
                        super.dispose(what, data);
                        if (what < 1) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        // A null record leaves the header showing the previous values, while the
                        // list is set even when its data is null.
                        if (data.getRecord() != null) {
                            bindTaskRecord(data.getRecord());
                        }
                        adapter.setList(data.getReportRecordList());
                    }
                }.setLoadingView(refreshLayout));
    }

    /**
     * Merges the record and list responses into one detail response so a single observer can bind
     * both.
     */
    private static Response<CNC_ReportWorkDetailEntity> combineDetail(
            Response<CNC_ReportTaskRecordEntity> response1,
            Response<List<CNC_ReportRecordOfProduceEntity>> response2) {
        Response<CNC_ReportWorkDetailEntity> response = new Response<>();
        // Failure is reported only when neither code is "1", and then the first response's code
        // and message are used. If either succeeds the result is "1"; for example, record code "0"
        // with list code "1" still succeeds, carrying whatever data the failed side holds.
        if (!"1".equals(response1.getCode()) && !"1".equals(response2.getCode())) {
            response.setCode(response1.getCode());
            response.setMsg(response1.getMsg());
            return response;
        }

        response.setCode("1");

        CNC_ReportWorkDetailEntity entity = new CNC_ReportWorkDetailEntity();
        entity.setRecord(response1.getData());
        entity.setReportRecordList(response2.getData());

        response.setData(entity);
        return response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts; the OK result is passed on to this screen's
        // caller, and the data is reloaded to reflect edits made in the detail screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            loadDetail();
        }
    }
}
