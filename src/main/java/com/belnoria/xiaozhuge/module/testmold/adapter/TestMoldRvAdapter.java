/*
 * Binds trial-mold records into rows whose action buttons depend on a fixed list mode chosen at
 * construction. Each mode from 0 to 4 reveals its own set of buttons, and mode 5 hides the option
 * bar and shows a pass/fail icon instead. Separate boolean flags, changed through the setters,
 * only dim or brighten those buttons; each setter calls notifyDataSetChanged so every visible row
 * is rebound with the new alpha. Rows also show a status tag, hang-up styling, an executor summary
 * derived from comma-separated ids and names, and a rounded mold photo.
 */
package com.belnoria.xiaozhuge.module.testmold.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldEntity;
import com.belnoria.xiaozhuge.module.unqualified.adapter.UnqualifiedListAdapter;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class TestMoldRvAdapter extends RvQuickAdapter<TrialMoldEntity, BaseViewHolder> {
    /**
     * Computed once, giving every row's photo the same square decode size.
     */
    private final int imageSize = ScreenUtils2.toPx(115);
    /**
     * Fixed for the adapter's lifetime, so a list that changes mode needs a new adapter.
     */
    private final int mode;
    /**
     * All flags start false, so every button is drawn at 0.3 alpha until the matching setter turns
     * it on.
     */
    private boolean deleteEnabled = false;
    private boolean reeditEnabled = false;
    private boolean withdrawEnabled = false;
    private boolean passButtonsEnabled = false;
    private boolean handUpEnabled = false;
    private boolean cancelEnabled = false;
    private boolean startTestEnabled = false;
    private boolean endTestEnabled = false;
    private boolean fillResultEnabled = false;

    public TestMoldRvAdapter(int mode, @Nullable List<TrialMoldEntity> data) {
        super(R.layout.rv_item_test_mold, data);
        this.mode = mode;
    }

    /**
     * Every visibility, alpha and style is set on each bind, in both branches, so recycled views
     * never keep state from a previous row.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TrialMoldEntity item) {
        // Mode matrix: 0 shows delete, re-edit and cancel; 1 shows withdraw, not-pass and pass; 2
        // shows start-test and cancel; 3 shows hang-up, end-test and cancel; 4 shows fill-result;
        // 5 shows only the result icon. The hang-up label reads suspend when the item is not hung
        // up and cancel-suspend when it is.
        helper.setText(R.id.tv_mold_name, item.getMoldName())
                .setText(R.id.tv_number, item.getMoldNo())
                .setText(R.id.tv_product_name, item.getProductName())
                .setText(R.id.tv_test_mold_qty, item.getTrialNum())
                .setText(R.id.tv_test_mold_no, item.getTrialNo())
                .setText(R.id.tv_person, item.getTrialPerson())
                .setText(R.id.tv_time, item.getTrialTime())
                .setText(R.id.tv_hand_up, ResourceUtils.getString(!item.isHangup() ? R.string.suspend_label :
                        R.string.suspend_cancel_label))
                .setVisible(R.id.anchor6, mode != 5)
                .setGone(R.id.ll_opt_bar, mode == 5)

                .setGone(R.id.tv_delete, mode != 0)
                .setGone(R.id.tv_reedit, mode != 0)

                .setGone(R.id.tv_withdraw, mode != 1)
                .setGone(R.id.tv_not_pass, mode != 1)
                .setGone(R.id.tv_pass, mode != 1)

                .setGone(R.id.tv_hand_up, mode != 3)
                .setGone(R.id.tv_cancel, !(mode == 0 || mode == 2 || mode == 3))
                .setGone(R.id.tv_start_test_mold, mode != 2)
                .setGone(R.id.tv_end_test_mold, mode != 3)
                .setGone(R.id.tv_fill_result, mode != 4)
                .setGone(R.id.iv_check_status, mode != 5);
        // Flags change only alpha, 1 versus 0.3; the buttons stay visible and still receive
        // touches.
        helper.getView(R.id.tv_delete).setAlpha(deleteEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_reedit).setAlpha(reeditEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_withdraw).setAlpha(withdrawEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_not_pass).setAlpha(passButtonsEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_pass).setAlpha(passButtonsEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_cancel).setAlpha(cancelEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_start_test_mold).setAlpha(startTestEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_end_test_mold).setAlpha(endTestEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_fill_result).setAlpha(fillResultEnabled ? 1f : 0.3f);
        helper.getView(R.id.tv_hand_up).setAlpha(handUpEnabled ? 1f : 0.3f);
        // A hung-up item swaps styles, giving the end-test button gray and the hang-up button
        // blue, and the reverse otherwise. The executor row is gone in modes 5 and 6. Ids are
        // split on commas; "a,b,c" counts 3 and adds "(3)" to the label, while a single id adds
        // nothing. String.split drops trailing empty pieces, so "a," counts 1. The add icon shows
        // only at count 0; otherwise the added view shows the abbreviated last name, for example
        // "Y" from "X,Y".
        helper


                .setImageResource(R.id.iv_check_status, item.isResult() ? R.drawable.ic_hege :
                        R.drawable.ic_buhege)
                .setBackgroundResource(R.id.tv_end_test_mold, item.isHangup() ? R.drawable.bg_rect_gray_white_stroke_gray_radius_3dp : R.drawable.bg_rect_stroke_blue_radius_3dp)
                .setTextColor(R.id.tv_end_test_mold, item.isHangup() ? ResourceUtils.getColor(R.color.text_color_666) : ResourceUtils.getColor(R.color.text_color_water_blue))
                .setBackgroundResource(R.id.tv_hand_up, item.isHangup() ? R.drawable.bg_rect_stroke_blue_radius_3dp : R.drawable.bg_rect_gray_white_stroke_gray_radius_3dp)
                .setTextColor(R.id.tv_hand_up, item.isHangup() ? ResourceUtils.getColor(R.color.text_color_water_blue) : ResourceUtils.getColor(R.color.text_color_666))


                .setGone(R.id.ll_executor, !(mode != 5 && mode != 6))
                .setText(R.id.tv_executor, new StringBuilder().append(ResourceUtils.getString(R.string.executor_lable))
                        .append(!TextUtils.isEmpty(item.getExecutorId())
                                && item.getExecutorId().split(",").length >= 2 ? "(" + item.getExecutorId().split(",").length + ")" : "").toString())
                .setGone(R.id.iv_executor_add, !((TextUtils.isEmpty(item.getExecutorId()) ? 0 : item.getExecutorId().split(",").length) <= 0))
                .setGone(R.id.tv_executor_added, !((TextUtils.isEmpty(item.getExecutorId()) ? 0 : item.getExecutorId().split(",").length) > 0))
                .setText(R.id.tv_executor_added, TextUtils.isEmpty(item.getExecutorName()) ? null : UnqualifiedListAdapter.abbreviate(item.getExecutorName().split(",")[item.getExecutorName().split(",").length - 1]));


        // Mode 0 and mode 3 never overlap, so at most one tag applies: returned items in mode 0
        // get the gray tag, hung-up items in mode 3 get the yellow tag, and all other rows hide
        // it.
        TextView tvStatus = helper.getView(R.id.tv_status);
        if (item.isReturned() && this.mode == 0) {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5px_gray);
            tvStatus.setText(ResourceUtils.getString(R.string.has_back_label));
            tvStatus.setVisibility(View.VISIBLE);
        } else if (item.isHangup() && this.mode == 3) {
            tvStatus.setBackgroundResource(R.drawable.bg_round_rectangle_5px_yellow);
            tvStatus.setText(ResourceUtils.getString(R.string.hand_up_done));
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            tvStatus.setVisibility(View.GONE);
        }

        // Loads the mold image at imageSize square with a 10-unit rounded corner, showing the
        // rounded mold placeholder until it arrives.
        OSSGlide.with(getContext())
                .load(item.getMoldImg())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.toPx(10)))
                .placeholder(R.drawable.moju_pic_yuanjiao_v1)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // Lists the photo, every action button and both executor views of the row.
        return new int[]{R.id.iv_pic, R.id.tv_withdraw, R.id.tv_not_pass, R.id.tv_pass,
                R.id.tv_cancel, R.id.tv_start_test_mold, R.id.tv_end_test_mold,
                R.id.tv_delete, R.id.tv_reedit, R.id.tv_fill_result, R.id.tv_hand_up,
                R.id.iv_executor_add, R.id.tv_executor_added};
    }

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
        // Rebinding the whole list is what makes the new alpha show on rows already on screen; the
        // other setters do the same.
        notifyDataSetChanged();
    }

    public boolean isPassButtonsEnabled() {
        return passButtonsEnabled;
    }

    public void setPassButtonsEnabled(boolean passButtonsEnabled) {
        this.passButtonsEnabled = passButtonsEnabled;
        notifyDataSetChanged();
    }

    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        notifyDataSetChanged();
    }

    public boolean isEndTestEnabled() {
        return endTestEnabled;
    }

    public void setEndTestEnabled(boolean endTestEnabled) {
        this.endTestEnabled = endTestEnabled;
        notifyDataSetChanged();
    }

    public boolean isFillResultEnabled() {
        return fillResultEnabled;
    }

    public void setFillResultEnabled(boolean fillResultEnabled) {
        this.fillResultEnabled = fillResultEnabled;
        notifyDataSetChanged();
    }

    public boolean isHandUpEnabled() {
        return handUpEnabled;
    }

    public void setHandUpEnabled(boolean handUpEnabled) {
        this.handUpEnabled = handUpEnabled;
        notifyDataSetChanged();
    }

    public boolean isReeditEnabled() {
        return reeditEnabled;
    }

    public void setReeditEnabled(boolean reeditEnabled) {
        this.reeditEnabled = reeditEnabled;
        notifyDataSetChanged();
    }

    public boolean isStartTestEnabled() {
        return startTestEnabled;
    }

    public void setStartTestEnabled(boolean startTestEnabled) {
        this.startTestEnabled = startTestEnabled;
        notifyDataSetChanged();
    }

    public boolean isWithdrawEnabled() {
        return withdrawEnabled;
    }

    public void setWithdrawEnabled(boolean withdrawEnabled) {
        this.withdrawEnabled = withdrawEnabled;
        notifyDataSetChanged();
    }
}
