/*
 * Renders the quality inspection list, where each entry is a MultiItemEntity whose item type picks
 * both a layout and the model class it is cast to: 0 first, 1 pre, 5 end-check (sharing the pre
 * layout), 2 in progress, 4 other and 3 ended. convert branches on the type. Every branch binds
 * the product picture through bindProductPic and a product attribute line, then adds fields for
 * that type. In-progress rows get a check type tag and a progress bar, and ended rows get a
 * counted tag, a conclusion icon and a review badge. Tapping a picture opens a preview hosted by
 * the constructor's fragment, and each created holder's item view is scaled once.
 */
package com.belnoria.xiaozhuge.module.qualityinspection.adapter;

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

import screen.ScreenUtils2;

import app.image.ImagePreviewBuilder;

public class QualityInspectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Passed to ImagePreviewBuilder.fromFragment whenever a product picture is tapped.
     */
    private final GF_BaseFragment fragment;

    public QualityInspectionAdapter(GF_BaseFragment fragment,
                                    @Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(0,
                R.layout.rv_itme_quality_inspection_first);
        addItemType(1,
                R.layout.rv_itme_quality_inspection_pre);
        // Types 1 and 5 share rv_itme_quality_inspection_pre, so both inflate the same views even
        // though convert casts them to different models.
        addItemType(5,
                R.layout.rv_itme_quality_inspection_pre);
        addItemType(2,
                R.layout.rv_itme_quality_inspection_ing);
        addItemType(3,
                R.layout.rv_itme_quality_inspection_end);
        addItemType(4,
                R.layout.rv_itme_quality_inspection_other);
        this.fragment = fragment;
    }

    private void loadPicture(String url, View view) {
        // Opens a preview of the single image at url, shown from the tapped view, with the large
        // device icon as placeholder.
        ImagePreviewBuilder.fromFragment(fragment)
                .setImageItems(Uri.parse(url))
                .setPlaceholder(DeviceImageUtils.getLargeIcon())
                .showFromView(view);
    }

    /**
     * Loads url into imageView as a rounded square with the small device icon as placeholder, then
     * makes the picture tappable to preview it.
     */
    private void bindProductPic(ImageView imageView, final String url) {
        // 显示图片
        int imageSize = ScreenUtils2.dp(104);
        OSSGlide.with(getContext())
                .load(url)
                .override(imageSize,
                        imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.dp(10)))
                .placeholder(DeviceImageUtils.getSmallIcon())
                .into(imageView);
        // The listener is set again on every bind so a recycled ImageView opens the url of its
        // current item, not the one it showed before.
        imageView.setOnClickListener((view) -> loadPicture(url, view));
    }

    /**
     * Binds one row, testing getItemType in the order 0, 1, 5, 4, 2, then treating everything else
     * as an ended row.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Fetched before branching because every branch hands it to bindProductPic.
        ImageView imageView = helper.getView(R.id.iv_pic);
        // The item type decides the cast below. An item whose type and class disagree would throw
        // ClassCastException at the cast.
        if (item.getItemType() == 0) {
            QualityFirstInspectionListResult data = (QualityFirstInspectionListResult) item;

            bindProductPic(imageView,data.getProductPic());

            // 产品名称 | 产品编码
            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }
            // Type 0 shows the planned check time, as do types 1, 5 and 4 below.
            helper.setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getPlanCheckTime());
        }
        else if (item.getItemType() == 1) {
            // Same bindings as type 0, read from the pre-inspection model.
            QualityInspectionListPreResult data = (QualityInspectionListPreResult) item;

            bindProductPic(imageView,data.getProductPic());

            // 产品名称 | 产品编码
            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getPlanCheckTime());
        }
        else if (item.getItemType() == 5) {
            // Type 5 uses the pre layout, but its data comes from the end-check entity; the field
            // bindings are identical.
            QualityInspectionListEndCheckEntity data = (QualityInspectionListEndCheckEntity) item;

            bindProductPic(imageView,data.getProductPic());

            // 产品名称 | 产品编码
            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getPlanCheckTime());
        }

        else if (item.getItemType() == 4) {
            // Other-inspection rows bind the same fields as the pre rows but inflate their own
            // layout.
            QualityOtherInspectionListResult data = (QualityOtherInspectionListResult) item;

            bindProductPic(imageView,data.getProductPic());

            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getPlanCheckTime());
        }
        else if (item.getItemType() == 2) {
            // In-progress rows add the latest inspector, plus a check type tag and progress.
            QualityInspectionListIngResult data = (QualityInspectionListIngResult) item;

            bindProductPic(imageView,data.getProductPic());

            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }
            helper.setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getPlanCheckTime())
                    .setText(R.id.tv_person, data.getRecentInspector());


            // Check type codes: "0" is first inspection in red, "1" is inspection in yellow, "3"
            // is end inspection in gray. Any other value, including null, falls to the blue other
            // tag, so the tag is set on every bind and never left over from a recycled row.
            TextView inspection = helper.getView(R.id.tv_inspection);
            if ("0".equals(data.getCheckType())) {
                inspection.setText(getContext().getString(R.string.first_quality_inspection));
                inspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                inspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);
            }
            else if ("1".equals(data.getCheckType())) {
                inspection.setText(getContext().getString(R.string.inspection_label));
                inspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                inspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            }
            else if ("3".equals(data.getCheckType())) {
                inspection.setText(getContext().getString(R.string.end_inspection_label));
                inspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                inspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            }
            else {
                inspection.setText(getContext().getString(R.string.other_inspection_label));
                inspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                inspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }
            ZzHorizontalProgressBar progressBar = helper.getView(R.id.progressBar);
            // The bar runs from 0 to the total inspections, so 3 checked of 10 fills three tenths.
            // The text below repeats the same two numbers through inspection_process_format,
            // checked first and then total.
            progressBar.setMax(data.getTotalInspection());
            progressBar.setProgress(data.getCheckedInspection());
            TextView checkProcess = helper.getView(R.id.tv_inspection_process);
            checkProcess.setText(String.format(getContext().getString(R.string.inspection_process_format), data.getCheckedInspection(), data.getTotalInspection()));
        }
        else {
            // Every type not handled above, which among the registered types is only 3, is treated
            // as an ended inspection. Any other code would also land here and be cast to
            // QualityInspectionListEndResult.
            QualityInspectionListEndResult data = (QualityInspectionListEndResult) item;

            bindProductPic(imageView,data.getProductPic());

            if (TextUtils.isEmpty(data.getProductColour())) {
                helper.setText(R.id.tv_product_attr,
                        data.getProductName() + " | " + data.getProductNo());
            }
            else {
                helper.setText(R.id.tv_product_attr,
                        "[" + data.getProductColour() + "]" + data.getProductName() + " | " +
                                data.getProductNo());
            }

            // The waste icon shows only when invalid equals "1"; null or any other value hides it.
            // Ended rows show the end time instead of the planned check time, plus the inspector
            // and a note.
            helper.setGone(R.id.iv_waste, !("1".equals(data.getInvalid())))
                    .setText(R.id.tv_mac_name, data.getDeviceName())
                    .setText(R.id.tv_task_no, data.getPlanNo())
                    .setText(R.id.tv_time, data.getEndTime())
                    .setText(R.id.tv_person, data.getRecentInspector())
                    .setText(R.id.tv_note, data.getNote());

            // Appended after a × sign to the check type label, so a patrol check counted 2 times
            // reads the patrol label followed by ×2.
            int checkCount = data.getCheckCount();

            TextView tvInspection = helper.getView(R.id.tv_inspection);

            // Uses the same colour scheme as the in-progress tag, but with shorter labels and the
            // count. Unknown codes again fall to the blue other label.
            if ("0".equals(data.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.first_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_red_border);

            }
            else if ("1".equals(data.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.patrol_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_yellow));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_yellow_border);
            }
            else if ("3".equals(data.getCheckType())) {
                tvInspection.setText(getContext().getString(R.string.mo_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_bf));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_gray_bf_border);
            }
            else {
                tvInspection.setText(getContext().getString(R.string.other_label) + "×" + checkCount);
                tvInspection.setTextColor(ResourceUtils.getColor(R.color.text_color_water_blue));
                tvInspection.setBackgroundResource(R.drawable.bg_round_rectangle_5px_trans_with_blue_border);
            }


            ImageView conclusion = helper.getView(R.id.iv_conclusion);


            // Conclusion codes pick one of three icons. Any other value clears the drawable so a
            // recycled row does not keep the previous item's icon.
            if ("0".equals(data.getConclusionType())) {
                conclusion.setImageResource(R.drawable.ic_buhege);
            }
            else if ("1".equals(data.getConclusionType())) {
                conclusion.setImageResource(R.drawable.ic_hege);
            }
            else if ("2".equals(data.getConclusionType())) {
                conclusion.setImageResource(R.drawable.ic_tuibu);
            }
            else {
                conclusion.setImageDrawable(null);
            }

            TextView checkResult = helper.getView(R.id.tv_check_result);
            // The review badge appears only for "0" (not passed, red) or "1" (passed, green).
            // Empty, null or other codes hide it, and each shown branch sets visibility again for
            // recycled rows.
            if (!TextUtils.isEmpty(data.getReviewType())) {

                if ("0".equals(data.getReviewType())) {
                    checkResult.setVisibility(View.VISIBLE);
                    checkResult.setText(R.string.not_pass_label);
                    checkResult.setTextColor(ResourceUtils.getColor(R.color.text_color_red));
                    checkResult.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_red_radius_5px));
                }
                else if ("1".equals(data.getReviewType())) {
                    checkResult.setVisibility(View.VISIBLE);
                    checkResult.setText(R.string.pass_label);
                    checkResult.setTextColor(ResourceUtils.getColor(R.color.bg_color_green));
                    checkResult.setBackground(ResourceUtils.getDrawable(R.drawable.bg_rect_stroke_green_radius_5px));
                }
                else {
                    checkResult.setVisibility(View.GONE);
                }
            }
            else {
                checkResult.setVisibility(View.GONE);
            }
        }

    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Scaling runs once when a holder is created rather than on each bind, so it is applied to
        // each inflated item view a single time.
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ScreenUtils2.scaleView(baseViewHolder.itemView);
        return baseViewHolder;
    }
}
