/*
 * Lists electricity proportions by status, one row per entry, showing a localized status name, the
 * raw value, its share of the whole list as a percentage and a color swatch. The share is computed
 * against the sum of every entry the adapter holds, and both the name and the color come from the
 * entry's title code.
 */
package com.belnoria.xiaozhuge.module.energyreport.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.data.api.entity.EnergyReportEntity;
import com.belnoria.xiaozhuge.module.energyreport.GF_EnergyReportActivity;

import java.util.List;

public class EnergyReportRadioAdapter extends RvQuickAdapter<EnergyReportEntity.ElectricProportionListEntity, BaseViewHolder> {

    public EnergyReportRadioAdapter(List<EnergyReportEntity.ElectricProportionListEntity> data) {
        super(R.layout.item_use_elec_7_day_rate, data);
    }

    /**
     * Maps the status codes "1" to "4" onto their localized names; any other code returns null.
     */
    private String statusText(String value) {
        switch (value) {
            case "1":
                return ResourceUtils.getString(R.string.elec_status_1);
            case "2":
                return ResourceUtils.getString(R.string.elec_status_2);
            case "3":
                return ResourceUtils.getString(R.string.elec_status_3);

            case "4":
                return ResourceUtils.getString(R.string.elec_status_4);
        }
        return null;
    }

    /**
     * Sums every entry's value again on each call, treating empty values as 0, so binding n rows
     * parses n squared values. For values 30, 50 and 20 the total is 100, and a current value of
     * "30" gives 30 / 100 * 100 = 30 before one-decimal formatting. A non-numeric value makes
     * Float.parseFloat throw NumberFormatException.
     */
    private String ratioText(String curr) {
        float total = 0;
        for (EnergyReportEntity.ElectricProportionListEntity datum : getData()) {
            total += TextUtils.isEmpty(datum.getValue()) ? 0 : Float.parseFloat(datum.getValue());
        }
        // 换算成百分比
        if (!TextUtils.isEmpty(curr) && total != 0) {
            return GF_EnergyReportActivity.formatOneDecimal(Float.parseFloat(curr) / total * 100) + "%";

        } else {
            // An empty current value or a zero total yields "0.0%" instead of dividing by zero.
            return "0.0%";
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, EnergyReportEntity.ElectricProportionListEntity item) {
        helper.setText(R.id.tv_name, statusText(item.getTitle()))
                .setText(R.id.tv_value, item.getValue())
                .setText(R.id.tv_radio, ratioText(item.getValue()));
        ImageView ivType = ((ImageView) helper.getView(R.id.iv_type));
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(GF_EnergyReportActivity.getStatusColor(item.getTitle()));
        ivType.setImageDrawable(colorDrawable);
    }

    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[0];
    }
}
