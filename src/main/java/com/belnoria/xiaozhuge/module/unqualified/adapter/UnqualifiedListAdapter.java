/*
 * Binds the cards of a nonconforming-product list. The stage passed at construction picks which
 * action buttons and status icons each card shows, and item flags such as isApplyUser, isRevoke
 * and isReturn narrow that further. Four boolean flags only set button alpha, 1 or 0.3, and each
 * setter rebinds every row. The executor area counts comma-separated executor ids and shows a
 * two-character abbreviation of the last executor name. The product picture loads through OSSGlide
 * at a fixed square size with rounded corners.
 */
package com.belnoria.xiaozhuge.module.unqualified.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedListEntity;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;
import java.util.regex.Pattern;

import screen.ScreenUtils2;

/**
 * 不良品处理列表item
 */
public class UnqualifiedListAdapter extends RvQuickAdapter<UnqualifiedListEntity, BaseViewHolder> {

    /**
     * Values 0 to 4 are tested in convert; 4 hides the button group, the divider and the executor
     * row.
     */
    private final int stage;
    private final int imageSize;//产品图片大小
    // 开始检验
    private boolean startCheckEnabled = false;
    // 填写结果
    private boolean fillResultEnabled = false;
    // 填写措施
    private boolean fillMeasuresEnabled = false;
    // 处理结果合格
    private boolean passReady = false;

    public UnqualifiedListAdapter(int stage, List<UnqualifiedListEntity> data) {
        super(R.layout.rv_item_unqualified_process, data);
        this.stage = stage;
        imageSize = ScreenUtils2.getSize(115);
    }

    /**
     * Examples: "ab" stays "ab"; "abcd" gives "ab"; an all-Chinese "甲乙丙" gives "乙丙". Mixed text
     * such as "x甲乙" is not all-Chinese, so it gives "x甲". A null string throws
     * NullPointerException.
     */
    public static String abbreviate(String str) {
        // 检查字符串长度，如果长度小于等于2，直接返回原字符串
        if (str.length() <= 2) {
            return str;
        }

        // 检查字符串是否为中文
        if (isChinese(str)) {
            // 如果是中文，返回最后两个字符
            return str.substring(str.length() - 2);
        } else {
            // 否则返回前两个字符
            return str.substring(0, 2);
        }

    }

    /**
     * 正则判断是否是中文
     */
    public static boolean isChinese(String str) {
        // The whole string must fall in U+4E00 to U+9FA5, so the empty string and any mixed text
        // return false. The pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
        return pattern.matcher(str).matches();
    }


    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.tv_repeal, R.id.tv_back, R.id.tv_start_check, R.id.tv_fill_result,
                R.id.tv_fill_measures, R.id.tv_pass, R.id.iv_pic, R.id.iv_executor_add, R.id.tv_executor_added};
    }

    /**
     * Joins each reason as "reason:count" with a full-width comma, for example "A:3，B:1". An empty
     * list gives "". The list must not be null.
     */
    private String buildBadReasonText(UnqualifiedListEntity item) {
        List<UnqualifiedListEntity.BadReasonEntity> defectiveDetail = item.getDefectiveDetail();

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < defectiveDetail.size(); i++) {
            UnqualifiedListEntity.BadReasonEntity badReasonEntity = defectiveDetail.get(i);

            if (i == 0) {
                stringBuilder.append(badReasonEntity.getDefective()).append(":").append(badReasonEntity
                        .getDefectiveNum());
            } else {
                stringBuilder.append("，").append(badReasonEntity.getDefective()).append(":")
                        .append(badReasonEntity.getDefectiveNum());
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UnqualifiedListEntity item) {
        // Stage 0 shows start check, plus revoke for the applicant. Stage 1 shows fill result,
        // stage 2 fill measures, and stage 3 pass; stages 2 and 3 also show back. iv_repeal
        // appears only at stage 4 when revoked, and iv_back only at stages 1 or 2 when returned.
        helper.setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_product_code, item.getProductNum())
                .setText(R.id.tv_unqualified_type, item.getUnqualifiedTypeDesc())
                .setText(R.id.tv_bad_reason, buildBadReasonText(item))
                .setText(R.id.tv_mac, item.getMachineName())
                .setText(R.id.tv_man, item.getCreateUserName() + " " + item.getCreateTime())
                .setGone(R.id.tv_repeal, !(stage == 0 && item.getIsApplyUser() == 1))
                .setGone(R.id.tv_back, !(stage == 3 || stage == 2))
                .setGone(R.id.tv_start_check, stage != 0)
                .setGone(R.id.tv_fill_result, stage != 1)
                .setGone(R.id.tv_fill_measures, stage != 2)
                .setGone(R.id.tv_pass, stage != 3)
                .setGone(R.id.line, stage == 4)
                .setGone(R.id.ll_btn_group, stage == 4)
                .setGone(R.id.iv_repeal, !(stage == 4 && item.getIsRevoke() == 1))
                .setGone(R.id.iv_back, !((stage == 2 || stage == 1) && item.getIsReturn() == 1));
        // Only opacity changes here; visibility comes from the stage logic above.
        helper.getView(R.id.tv_start_check).setAlpha(startCheckEnabled ? 1.f : .3f);
        helper.getView(R.id.tv_fill_result).setAlpha(fillResultEnabled ? 1.f : .3f);
        helper.getView(R.id.tv_fill_measures).setAlpha(fillMeasuresEnabled ? 1.f : .3f);
        // Back is fully opaque only when passReady is set and either the stage is 2 or the user is
        // the applicant.
        helper.getView(R.id.tv_back).setAlpha(passReady && (stage == 2 || item.getIsApplyUser() == 1) ? 1.f : .3f);
        helper.getView(R.id.tv_pass).setAlpha(passReady && item.getIsApplyUser() == 1 ? 1.f : .3f);
        // The count is the number of comma-separated executor ids. For example, "a,b,c" adds "(3)"
        // to the label, while a single id adds nothing. The add icon shows when the count is 0,
        // and the abbreviated last executor name shows when it is above 0.
        helper
                .setGone(R.id.ll_executor, stage == 4)
                .setText(R.id.tv_executor, ResourceUtils.getString(R.string.executor_lable) + (TextUtils.isEmpty(item.getExecutorId()) ? "" : item.getExecutorId().split(",").length >= 2 ? "(" + item.getExecutorId().split(",").length + ")" : ""))
                .setGone(R.id.iv_executor_add, !((TextUtils.isEmpty(item.getExecutorId()) ? 0 : item.getExecutorId().split(",").length) <= 0))
                .setGone(R.id.tv_executor_added, !((TextUtils.isEmpty(item.getExecutorId()) ? 0 : item.getExecutorId().split(",").length) > 0))
                .setText(R.id.tv_executor_added, TextUtils.isEmpty(item.getExecutorName()) ? null : abbreviate(item.getExecutorName().split(",")[item.getExecutorName().split(",").length - 1]));

        // imageSize is applied to both dimensions, so the picture is loaded as a square.
        OSSGlide.with(getContext()).load(item.getProductPic())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.getSize(10)))
                .placeholder(R.drawable.ic_suliao_yuanjiao_44)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setPassReady(boolean passReady) {
        this.passReady = passReady;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFillMeasuresEnabled(boolean fillMeasuresEnabled) {
        this.fillMeasuresEnabled = fillMeasuresEnabled;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFillResultEnabled(boolean fillResultEnabled) {
        this.fillResultEnabled = fillResultEnabled;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setStartCheckEnabled(boolean startCheckEnabled) {
        this.startCheckEnabled = startCheckEnabled;
        notifyDataSetChanged();
    }
}
