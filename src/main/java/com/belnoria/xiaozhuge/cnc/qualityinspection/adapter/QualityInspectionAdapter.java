/*
 * Renders one mixed list of quality-inspection records, where each item's type picks both its
 * layout and how convert binds it. Six type codes are registered, and the Pre and EndCheck types
 * share one layout. Every row gets a product picture that opens a preview through the hosting
 * fragment when tapped, plus a product line, a device name and a plan number. Ing rows add an
 * inspection-kind badge and a progress bar. End rows add a count badge, a conclusion icon and a
 * review label. Each item's type code must match the class convert casts it to.
 */
package com.belnoria.xiaozhuge.cnc.qualityinspection.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityFirstInspectionListResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndCheckEntity;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListEndResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListIngResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityInspectionListPreResult;
import com.belnoria.xiaozhuge.module.qualityinspection.model.QualityOtherInspectionListResult;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import app.image.ImagePreviewBuilder;

import screen.ScreenUtils;

public class QualityInspectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Host fragment used to launch the image preview; the adapter holds it for its whole lifetime.
     */
    private final GF_BaseFragment fragment;

    /**
     * Registers each TmpType code with its layout. EndCheck reuses the Pre layout, so rows of both
     * types bind against the same view ids.
     */
    public QualityInspectionAdapter(GF_BaseFragment fragment, @Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(TmpType.First, R.layout.rv_itme_quality_inspection_first);
        addItemType(TmpType.Pre, R.layout.rv_itme_quality_inspection_pre);
        addItemType(TmpType.EndCheck, R.layout.rv_itme_quality_inspection_pre);
        addItemType(TmpType.Ing, R.layout.rv_itme_quality_inspection_ing);
        addItemType(TmpType.End, R.layout.rv_itme_quality_inspection_end);
        addItemType(TmpType.Other, R.layout.rv_itme_quality_inspection_other);
        this.fragment = fragment;
    }

    @Override
    @NonNull
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Applies ScreenUtils.autoSize to each newly inflated row once, when the row is created,
        // rather than on every bind.
        ScreenUtils.autoSize(baseViewHolder.itemView);
        return baseViewHolder;
    }

    /**
     * Opens the image preview for a single URL, shown from the tapped view and using the large
     * icon as placeholder.
     */
    private void previewImage(String url, View v) {
        ImagePreviewBuilder.fromFragment(fragment)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(v);
    }

    private void loadProductPic(ImageView imageView, String url) {
        // The size is recomputed on every call, unlike the picker adapters, which compute it once
        // per instance.
        int imageSize = ScreenUtils.toPx(104);
        OSSGlide.with(getContext())
                .load(url)
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils.toPx(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(imageView);
        // Setting the listener on every bind replaces the one left by a previous item on a
        // recycled row, so a tap always previews the URL currently bound.
        imageView.setOnClickListener(v -> previewImage(url, v));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Every registered layout is expected to contain iv_pic, because it is looked up before
        // the item type is checked.
        ImageView imageView = helper.getView(R.id.iv_pic);
        // The first five branches differ mainly in the entity class they cast to. The final else
        // takes every remaining type, End included, and casts it to the end-result class.
        if (item.getItemType() == TmpType.First) {
            QualityFirstInspectionListResult entity = (QualityFirstInspectionListResult) item;
            loadProductPic(imageView, entity.getProductPic());
            // Example: colour "Red", name "Gear" and number "A1" give "[Red]Gear | A1". A null or
            // empty colour drops the bracket part and gives "Gear | A1".
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            // First, Pre, EndCheck, Other and Ing rows show the planned check time here; End rows
            // show the end time instead.
            helper.setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getPlanCheckTime());
        } else if (item.getItemType() == TmpType.Pre) {
            QualityInspectionListPreResult entity = (QualityInspectionListPreResult) item;
            loadProductPic(imageView, entity.getProductPic());
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getPlanCheckTime());
        } else if (item.getItemType() == TmpType.EndCheck) {
            QualityInspectionListEndCheckEntity entity = (QualityInspectionListEndCheckEntity) item;
            loadProductPic(imageView, entity.getProductPic());
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getPlanCheckTime());
        } else if (item.getItemType() == TmpType.Other) {
            QualityOtherInspectionListResult entity = (QualityOtherInspectionListResult) item;
            loadProductPic(imageView, entity.getProductPic());
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getPlanCheckTime());
        } else if (item.getItemType() == TmpType.Ing) {
            // Besides the shared fields, Ing rows look up tv_person, tv_inspection, progressBar
            // and tv_inspection_process, so the Ing layout must provide them.
            QualityInspectionListIngResult entity = (QualityInspectionListIngResult) item;
            loadProductPic(imageView, entity.getProductPic());
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getPlanCheckTime())
                    .setText(R.id.tv_person, entity.getRecentInspector());


            // Check types "0", "1" and "3" each get their own label, colour and border. Any other
            // value, including null, falls through to the blue other-inspection style.
            TextView tvInspection = helper.getView(R.id.tv_inspection);
            if ("0".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.first_quality_inspection));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
            } else if ("1".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            } else if ("3".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.end_inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            } else {
                tvInspection.setText(getContext().getString(R.string.other_inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }

            // Example: a total of 10 with 3 checked sets the max to 10 and then the progress to 3,
            // which fills three tenths of the bar.
            ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
            progressBar.setMax(entity.getTotalInspection());
            progressBar.setProgress(entity.getCheckedInspection());

            TextView tvInspectionProcess = helper.getView(R.id.tv_inspection_process);
            // The format string receives the checked count first and the total second, so with the
            // numbers above it gets 3 and then 10.
            tvInspectionProcess.setText(String.format(getContext().getString(R.string.inspection_process_format), entity.getCheckedInspection(), entity.getTotalInspection()));
        } else {
            QualityInspectionListEndResult entity = (QualityInspectionListEndResult) item;
            loadProductPic(imageView, entity.getProductPic());
            if (TextUtils.isEmpty(entity.getProductColour())) {
                helper.setText(R.id.tv_product_attr, entity.getProductName() + " | " + entity.getProductNo());
            } else {
                helper.setText(R.id.tv_product_attr, "[" + entity.getProductColour() + "]" + entity.getProductName() + " | " + entity.getProductNo());
            }
            // The waste icon shows only when invalid equals "1"; null or any other value hides it.
            helper.setGone(R.id.iv_waste, !("1".equals(entity.getInvalid())))
                    .setText(R.id.tv_mac_name, entity.getDeviceName())
                    .setText(R.id.tv_task_no, entity.getPlanNo())
                    .setText(R.id.tv_time, entity.getEndTime())
                    .setText(R.id.tv_person, entity.getRecentInspector())
                    .setText(R.id.tv_note, entity.getNote());

            // The badge text is the type label, a multiplication sign and the count. For example,
            // check type "1" with a count of 2 reads as the patrol label followed by "×2".
            // Unmatched check types use the blue other style.
            int checkCount = entity.getCheckCount();
            TextView tvInspection = helper.getView(R.id.tv_inspection);
            if ("0".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.first_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
            } else if ("1".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.patrol_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            } else if ("3".equals(entity.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.mo_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            } else {
                tvInspection.setText(getContext().getString(R.string.other_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }

            // Conclusions "0", "1" and "2" pick distinct icons. Any other value clears the
            // drawable, so a recycled row does not keep the previous item's icon.
            ImageView ivConclusion = helper.getView(R.id.iv_conclusion);
            if ("0".equals(entity.getConclusionType())) {
                ivConclusion.setImageResource(R.drawable.ic_buhege);
            } else if ("1".equals(entity.getConclusionType())) {
                ivConclusion.setImageResource(R.drawable.ic_hege);
            } else if ("2".equals(entity.getConclusionType())) {
                ivConclusion.setImageResource(R.drawable.ic_tuibu);
            } else {
                ivConclusion.setImageDrawable(null);
            }


            // The review label shows only for review type "0" or "1"; null, empty or any other
            // value hides it. Each visible branch resets the text, colour and background, so
            // nothing carries over from a recycled row.
            TextView tvCheckResult = helper.getView(R.id.tv_check_result);
            if (!TextUtils.isEmpty(entity.getReviewType())) {
                if ("0".equals(entity.getReviewType())) {
                    tvCheckResult.setVisibility(View.VISIBLE);
                    tvCheckResult.setText(R.string.not_pass_label);
                    tvCheckResult.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    tvCheckResult.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
                } else if ("1".equals(entity.getReviewType())) {
                    tvCheckResult.setVisibility(View.VISIBLE);
                    tvCheckResult.setText(R.string.pass_label);
                    tvCheckResult.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                    tvCheckResult.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_green_radius_5px));
                } else {
                    tvCheckResult.setVisibility(View.GONE);
                }
            } else {
                tvCheckResult.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Item type codes that each entity's getItemType must return. They are the keys registered in
     * the constructor and compared in convert, so each code must stay unique.
     */
    private static class TmpType {
        static final int First = 0;
        static final int Pre = 1;
        static final int Ing = 2;
        static final int End = 3;
        static final int Other = 4;
        static final int EndCheck = 5;
    }
}
