/*
 * Renders a mixed list of quality inspection entries, choosing a row layout from each item's type
 * and binding the matching result class. Types 0, 1, 5, 4 and 2 are cast to first, pre, end-check,
 * other and in-progress results, and every other type is treated as a finished (end) result. All
 * rows share a product thumbnail loaded by loadImage, which also makes the thumbnail open a full
 * preview through the fragment passed to the constructor. Item views are scaled by ScreenUtils2
 * when each holder is created, before any binding.
 */
package com.belnoria.xiaozhuge.assembly.qualityinspection.adapter;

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

import app.image.ImagePreviewBuilder;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import screen.ScreenUtils2;

public class ASSY_QualityInspectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Used only to launch the image preview when a thumbnail is tapped.
     */
    private final GF_BaseFragment fragment;

    public ASSY_QualityInspectionAdapter(GF_BaseFragment fragment, @Nullable List<MultiItemEntity> data) {
        super(data);
        // Maps item type to layout. Types 1 and 5 share the pre layout, so end-check entries (type
        // 5) reuse the same views as pre entries. Type 3 is the only registered type that reaches
        // the final else branch in convert.
        addItemType(0, R.layout.assy_rv_itme_quality_inspection_first);
        addItemType(1, R.layout.assy_rv_itme_quality_inspection_pre);
        addItemType(5, R.layout.assy_rv_itme_quality_inspection_pre);
        addItemType(2, R.layout.assy_rv_itme_quality_inspection_ing);
        addItemType(3, R.layout.assy_rv_itme_quality_inspection_end);
        addItemType(4, R.layout.assy_rv_itme_quality_inspection_other);
        this.fragment = fragment;
    }

    /**
     * Opens a preview of the single image at Url, shown from clickView, with the large icon as
     * placeholder.
     */
    private void previewImage(String Url, View clickView) {
        ImagePreviewBuilder.fromFragment(fragment).setImageItems(Uri.parse(Url))
                .setPlaceholder(DeviceImageUtils.getLargeIcon()).showFromView(clickView);
    }

    /**
     * Requests a square image sized from ScreenUtils2.scaleSize(104), with corners rounded by a
     * radius scaled from 10 and the small icon as placeholder. The click listener is replaced on
     * every bind, so a recycled row always previews the URL of the item it now shows.
     */
    private void loadImage(ImageView imageView, String imgUrl) {
        int imageSize = ScreenUtils2.scaleSize(104);
        OSSGlide.with(getContext()).load(imgUrl)
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(imageView);
        imageView.setOnClickListener(v -> previewImage(imgUrl, v));
    }

    /**
     * SetTextI18n is suppressed because the attribute line and the finished-row tag are built by
     * string concatenation rather than from formatted resources.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Every layout is expected to contain iv_pic, since the view is looked up before the item
        // type is checked.
        ImageView imageView = holder.getView(R.id.iv_pic);
        // Each branch casts item to the class its type stands for. An object of another class
        // under that type would fail here with a ClassCastException.
        if (item.getItemType() == 0) {
            QualityFirstInspectionListResult result = (QualityFirstInspectionListResult) item;
            loadImage(imageView, result.getProductPic());
            // With a colour, the attribute line reads like "[Red]Chair | P-01". With an empty or
            // null colour it is just "Chair | P-01". The same rule repeats in every branch below.
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            // First, pre, end-check and other rows show the planned check time in tv_time.
            // In-progress rows also fill tv_person, and finished rows switch tv_time to the end
            // time.
            holder.setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getPlanCheckTime())
                    .setText(R.id.tv_procedure, result.getProcessName());
        } else if (item.getItemType() == 1) {
            QualityInspectionListPreResult result = (QualityInspectionListPreResult) item;
            loadImage(imageView, result.getProductPic());
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            holder.setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getPlanCheckTime())
                    .setText(R.id.tv_procedure, result.getProcessName());
        } else if (item.getItemType() == 5) {
            // Type 5 uses the pre layout but binds from QualityInspectionListEndCheckEntity,
            // filling the same fields as a pre row.
            QualityInspectionListEndCheckEntity result = (QualityInspectionListEndCheckEntity) item;
            loadImage(imageView, result.getProductPic());
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            holder.setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getPlanCheckTime())
                    .setText(R.id.tv_procedure, result.getProcessName());
        } else if (item.getItemType() == 4) {
            QualityOtherInspectionListResult result = (QualityOtherInspectionListResult) item;
            loadImage(imageView, result.getProductPic());
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            holder.setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getPlanCheckTime())
                    .setText(R.id.tv_procedure, result.getProcessName());
        } else if (item.getItemType() == 2) {
            // In-progress rows add the latest inspector, an inspection-kind tag, and a progress
            // bar of checked over total inspections.
            QualityInspectionListIngResult result = (QualityInspectionListIngResult) item;
            loadImage(imageView, result.getProductPic());
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            holder.setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getPlanCheckTime())
                    .setText(R.id.tv_person, result.getRecentInspector())
                    .setText(R.id.tv_procedure, result.getProcessName());

            TextView tvInspection = holder.getView(R.id.tv_inspection);
            // Check types "0", "1" and "3" pick red, yellow and gray tags. Any other value, null
            // included, falls to the blue tag, so the tag is never left showing a previous row's
            // values on a recycled holder.
            if ("0".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.first_quality_inspection));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
            } else if ("1".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            } else if ("3".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.end_inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            } else {
                tvInspection.setText(getContext().getString(R.string.other_inspection_label));
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }

            ZzHorizontalProgressBar progressBar = holder.getView(R.id.progressBar);
            // Max is the total and progress is the checked count: with total 10 and checked 3, the
            // bar is three tenths full.
            progressBar.setMax(result.getTotalInspection());
            progressBar.setProgress(result.getCheckedInspection());

            TextView tvProcess = holder.getView(R.id.tv_inspection_process);
            // The format string receives the checked count first and the total second, so with 3
            // and 10 both numbers fill the resource's placeholders in that order.
            tvProcess.setText(String.format(getContext().getString(R.string.inspection_process_format),
                    result.getCheckedInspection(), result.getTotalInspection()));

        } else {

            // Any type not matched above lands here, and of the registered types that leaves only
            // 3, finished inspections.
            QualityInspectionListEndResult result = (QualityInspectionListEndResult) item;
            loadImage(imageView, result.getProductPic());
            if (TextUtils.isEmpty(result.getProductColour())) {
                holder.setText(R.id.tv_product_attr, result.getProductName() + " | " + result.getProductNo());
            } else {
                holder.setText(R.id.tv_product_attr, "[" + result.getProductColour() + "]" + result.getProductName() + " | " + result.getProductNo());
            }
            // setGone hides the view when its flag is true, so iv_waste shows only when invalid is
            // "1" (a voided inspection). Finished rows show the end time rather than the planned
            // check time.
            holder.setGone(R.id.iv_waste, !("1".equals(result.getInvalid())))
                    .setText(R.id.tv_mac_name, result.getDeviceName())
                    .setText(R.id.tv_task_no, result.getPlanNo())
                    .setText(R.id.tv_time, result.getEndTime())
                    .setText(R.id.tv_person, result.getRecentInspector())
                    .setText(R.id.tv_note, result.getNote())
                    .setText(R.id.tv_procedure, result.getProcessName());

            // Finished rows append the check count to the kind label: a count of 2 renders the
            // label followed by "×2", and a count of 0 still shows "×0". Colors follow the same
            // check-type rule as in-progress rows.
            int checkCount = result.getCheckCount();
            TextView tvInspection = holder.getView(R.id.tv_inspection);
            if ("0".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.first_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
            } else if ("1".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.patrol_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            } else if ("3".equals(result.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.mo_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            } else {
                tvInspection.setText(getContext().getString(R.string.other_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }

            ImageView ivQuality = holder.getView(R.id.iv_conclusion);
            // Conclusions "0", "1" and "2" each set their own icon. Any other value clears the
            // drawable, so a recycled row does not keep the previous row's icon.
            if ("0".equals(result.getConclusionType())) {
                ivQuality.setImageResource(R.drawable.ic_buhege);
            } else if ("1".equals(result.getConclusionType())) {
                ivQuality.setImageResource(R.drawable.ic_hege);
            } else if ("2".equals(result.getConclusionType())) {
                ivQuality.setImageResource(R.drawable.ic_tuibu);
            } else {
                ivQuality.setImageDrawable(null);
            }

            TextView tvCheckResult = holder.getView(R.id.tv_check_result);
            // The review tag shows only for review type "0" or "1". An empty, null or any other
            // value hides it. Every path sets visibility explicitly because an earlier row may
            // have left the holder visible.
            if (!TextUtils.isEmpty(result.getReviewType())) {
                if ("0".equals(result.getReviewType())) {
                    tvCheckResult.setVisibility(View.VISIBLE);
                    tvCheckResult.setText(R.string.not_pass_label);
                    tvCheckResult.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    tvCheckResult.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
                } else if ("1".equals(result.getReviewType())) {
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

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Scales the inflated item view once, when the holder is created. Later rebinds in convert
        // do not rescale it.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
