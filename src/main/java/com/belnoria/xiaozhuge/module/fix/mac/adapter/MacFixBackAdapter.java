/*
 * Binds repair records to list rows that show device name, number, fault object, reporter with
 * apply time, fault type and fault description. Each row also gets a rounded thumbnail loaded
 * through OSSGlide, with a placeholder chosen by system type. The reedit and delete buttons are
 * faded to 0.3 alpha unless enabled through the setters. Those flags cover every row and are read
 * at bind time, so rows already bound keep their old alpha until they are rebound. getNestViewIds
 * reports the picture and both buttons.
 */
package com.belnoria.xiaozhuge.module.fix.mac.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.DeviceImageUtils;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.module.fix.mac.model.DeviceFixBackResult;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import screen.ScreenUtils2;

public class MacFixBackAdapter extends RvQuickAdapter<DeviceFixBackResult, BaseViewHolder> {
    private boolean reeditEnabled = false;
    private boolean deleteEnabled = false;
    /**
     * Scaled once in the constructor from 115 and used as both width and height for every
     * thumbnail.
     */
    private final int imageSize;

    public MacFixBackAdapter(@Nullable List<DeviceFixBackResult> data) {
        super(R.layout.rv_item_mac_fix_back, data);
        imageSize = ScreenUtils2.scaleSize(115);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceFixBackResult item) {
        // Reporter and apply time are joined with a space, and missing values go through
        // getStringOrEmpty.
        helper.setText(R.id.tv_mac_name, item.getDeviceName())
                .setText(R.id.tv_number, item.getNumber())
                .setText(R.id.tv_fault_object, item.getFaultObject())
                .setImageResource(R.id.anchor7, R.drawable.ic_shebeibianhao_black)
                .setText(R.id.tv_report_fix, ResourceUtils.getStringOrEmpty(item.getApplyPerson())
                        + " " + ResourceUtils.getStringOrEmpty(item.getApplyTime()))
                .setText(R.id.tv_fault_type, item.getQuestionType())
                .setText(R.id.tv_fault_desc, item.getFaultPhenomenon());

        // Only opacity changes here: a disabled button stays visible at 0.3 alpha, and an enabled
        // one is at full alpha.
        float alpha = deleteEnabled ? 1.0f : 0.3f;
        helper.getView(R.id.tv_delete).setAlpha(alpha);

        alpha = reeditEnabled ? 1.0f : 0.3f;
        helper.getView(R.id.tv_reedit).setAlpha(alpha);


        // The corner radius is a scaled 10, and the placeholder depends on the record's system
        // type, so rows without a picture still show a device image.
        OSSGlide.with(getContext())
                .load(item.getPicUrl())
                .override(imageSize, imageSize)
                .bitmapTransform(Transform.getRoundedCornerTransform(ScreenUtils2.scaleSize(10)))
                .placeholder(DeviceImageUtils.getRoundImage(item.getSystemType()))
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    @Override
    @NotNull
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_pic, R.id.tv_reedit, R.id.tv_delete};
    }

    /**
     * Setting either flag does not redraw bound rows; they pick up the new alpha the next time
     * convert runs for them.
     */
    public void setReeditEnabled(boolean reeditEnabled) {
        this.reeditEnabled = reeditEnabled;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }
}
