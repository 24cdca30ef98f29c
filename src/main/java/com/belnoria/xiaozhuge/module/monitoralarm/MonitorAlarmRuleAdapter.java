/*
 * Binds alarm rules to rows that show the rule name, the joined condition text, the notification
 * way, the alarm count, the active time span, the current status and a toggle labelled with the
 * opposite action. A regularState of "0" counts as enabled; any other value, null included,
 * renders as disabled. The nested view ids it reports match the four child clicks that the rule
 * list screen handles.
 */
package com.belnoria.xiaozhuge.module.monitoralarm;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.monitoralarm.model.MonitorAlarmRuleResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 报警规则适配器
 */
public class MonitorAlarmRuleAdapter extends RvQuickAdapter<MonitorAlarmRuleResult, BaseViewHolder> {

    public MonitorAlarmRuleAdapter(@Nullable List<MonitorAlarmRuleResult> data) {
        super(R.layout.rv_item_alarm_rule, data);
    }

    /**
     * Joins the non-empty descs with "、", creating the builder lazily so that no separator comes
     * first. For example, descs "A", "" and "B" give "A、B". A null or empty list, or one whose
     * descs are all empty, gives "".
     */
    private String getRulesDescription(List<MonitorAlarmRuleResult.Rule> rules) {
        StringBuilder str = null;
        if (rules != null && rules.size() != 0) {
            for (MonitorAlarmRuleResult.Rule rule : rules) {
                String desc = rule.getDesc();
                if (TextUtils.isEmpty(desc)) {
                    continue;
                }

                if (str == null) {
                    str = new StringBuilder();
                    str.append(desc);
                } else {
                    str.append("、").append(desc);
                }
            }
        }
        return str == null ? "" : str.toString();
    }

    @Override
    protected void convert(BaseViewHolder helper, MonitorAlarmRuleResult item) {
        helper
                .setText(R.id.tv_title, item.getRuleName())
                .setText(R.id.tv_rule_content, getRulesDescription(item.getRules()))
                .setText(R.id.tv_rule_style, item.getTheWay())
                .setText(R.id.tv_alarm_times, item.getQtyAlarms() + getContext().getString(R.string.times))
                .setText(R.id.tv_rule_time, item.getStartTime() + " " + getContext().getString(R.string.zhi_text) + " " + item.getEndTime());

        TextView tvStatus = helper.getView(R.id.tv_status);
        // Enabled rows show the normal status and a toggle that offers disable; disabled rows show
        // the disable status and a toggle that offers enable.
        boolean isEnable = "0".equals(item.getRegularState());
        tvStatus.setText(isEnable ? getContext().getString(R.string.normal) :
                getContext().getString(R.string.disable));
        tvStatus.setBackgroundResource(isEnable ? R.drawable.bg_rectangle_reseda_radisu_3dp : R.drawable.bg_rectangle_red_radius_5px);

        ImageView imageView = helper.getView(R.id.iv_limit_icon);
        imageView.setImageResource(isEnable ? R.drawable.jinyong : R.drawable.qiyong);

        helper.setText(R.id.tv_limit_text, isEnable ? getContext().getString(R.string.disable) :
                getContext().getString(R.string.enable));

        // The divider is hidden only on the last row. indexOf does a linear search for the first
        // equal item in the list.
        helper.setVisible(R.id.tv_cut_line, getData().indexOf(item) != getData().size() - 1);
    }

    @NotNull
    @Override
    public int[] getNestViewIds() {
        // These four ids are the ones that onItemChildClick in the rule list screen branches on:
        // edit, toggle, delete and view targets.
        return new int[]{R.id.ll_revise, R.id.ll_forbid, R.id.ll_delete, R.id.tv_see_notice_person};
    }
}
