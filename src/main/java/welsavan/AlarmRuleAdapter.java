/*
 * Binds alarm rule records to list rows and sends row button clicks to one shared listener.
 * fillData sets the content, repeat count, weekday text, time range, machine label and status
 * styling, then wires up the edit, status, delete and machine-name clicks. All three action
 * buttons call the same onAction, so the listener tells them apart by the clicked view. Tapping
 * the machine name opens a dialog of names only when the rule is not for all machines and lists
 * two or more of them.
 */
package welsavan;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.NumberFormatUtils;
import com.belnoria.xiaozhuge.module.welsavan.model.ListMachineAlertRuleResult;
import com.belnoria.xiaozhuge.ui.widget.dialog.DialogUtils;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class AlarmRuleAdapter extends RvBaseAdapter<ListMachineAlertRuleResult> {

    /**
     * Optional; while it is null, action clicks do nothing.
     */
    private ItemActionListener itemListener;
    /**
     * Taken once from the construction context and used by getResText.
     */
    private final Resources resources;

    public AlarmRuleAdapter(Context context, List<ListMachineAlertRuleResult> data) {
        super(context, data);
        resources = context.getResources();
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.rv_item_machine_alarm_rule;
    }

    /**
     * Each name is followed by the separator, and the last separator is then cut off, so names A
     * and B give A, separator, B. A null name is appended as the text null.
     */
    private String joinMachineNames(List<ListMachineAlertRuleResult.MachineidsEntity> machineids) {
        if (machineids == null || machineids.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ListMachineAlertRuleResult.MachineidsEntity entity : machineids) {
            stringBuilder.append(entity.getMachineName()).append("、");
        }
        String names = stringBuilder.toString();
        int index = names.lastIndexOf("、");
        if (index != -1) {
            names = names.substring(0, index);
        }
        return names;
    }

    /**
     * recycle holds day indexes separated by '#', where 0 maps to Monday and 6 to Sunday; a null
     * value gives an empty string.
     */
    private String formatRepeatDays(String recycle) {
        if (recycle == null) {
            return "";
        }

        Resources resources = context.getResources();
        String[] array = recycle.split("#");
        // Exactly seven parts count as every day without their values being checked, e.g.
        // "0#1#2#3#4#5#6".
        if (array.length == 7) {
            return resources.getString(R.string.every_day);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String item : array) {
            int parseInt = NumberFormatUtils.parseIntOrDefault(item, -1);
            // Parts that do not parse as integers are skipped completely, so they add no
            // separator.
            if (parseInt == -1) {
                continue;
            }

            switch (parseInt) {
                case 0:
                    stringBuilder.append(resources.getString(R.string.monday));
                    break;
                case 1:
                    stringBuilder.append(resources.getString(R.string.tuesday));
                    break;
                case 2:
                    stringBuilder.append(resources.getString(R.string.wednesday));
                    break;
                case 3:
                    stringBuilder.append(resources.getString(R.string.thursday));
                    break;
                case 4:
                    stringBuilder.append(resources.getString(R.string.friday));
                    break;
                case 5:
                    stringBuilder.append(resources.getString(R.string.saturday));
                    break;
                case 6:
                    stringBuilder.append(resources.getString(R.string.sunday));
                    break;
                default:
                    break;

            }
            // Added after every parsed part, including values outside 0 to 6, which add only the
            // separator; for example, "1#3" gives Tuesday, separator, Thursday.
            stringBuilder.append("、");
        }
        String names = stringBuilder.toString();
        // Removes only the final separator; if no part parsed, the result stays empty.
        int index = names.lastIndexOf("、");
        if (index != -1) {
            names = names.substring(0, index);
        }
        return names;
    }

    private String getResText(@StringRes int id) {
        return resources.getString(id);
    }

    @Override
    protected void fillData(ViewHolder holder, ListMachineAlertRuleResult item, int position) {
        // The repeat count is joined directly to the localized times suffix with no space.
        holder.setText(R.id.tv_alarm_content, item.getAlarmContent())
                .setText(R.id.tv_repeat_count, item.getRepeatCount() + getResText(R.string.times))
                .setText(R.id.tv_recycle, formatRepeatDays(item.getRecycle()))
                .setText(R.id.tv_start_end_time, item.getAlarmStartTime() + " - " + item.getAlarmEndTime());

        // When isAllMac equals "1", it takes priority over any machine list.
        if ("1".equals(item.getIsAllMac())) {
            holder.setText(R.id.tv_machine_name, getResText(R.string.all)).setTextColorRes(R.id.tv_machine_name, R.color.text_color_999);
        } else {
            if (item.getMachineids() == null || item.getMachineids().size() == 0) {
                holder.setText(R.id.tv_machine_name, "").setTextColorRes(R.id.tv_machine_name, R.color.text_color_999);
            } else {
                // A single machine shows its name in grey; two or more show a blue prompt that
                // onMachineNameClick turns into a dialog.
                if (item.getMachineids().size() == 1) {
                    holder.setText(R.id.tv_machine_name, item.getMachineids().get(0).getMachineName())
                            .setTextColorRes(R.id.tv_machine_name, R.color.text_color_999);
                } else {
                    holder.setText(R.id.tv_machine_name, getResText(R.string.look_text))
                            .setTextColorRes(R.id.tv_machine_name, R.color.text_color_blue);
                }
            }
        }

        TextView tvStatus = holder.getView(R.id.tv_machine_status);
        // Only status "1" counts as normal; any other value, including null, shows as disabled,
        // and the toggle button then offers the opposite action.
        boolean isNormal = "1".equals(item.getStatus());
        tvStatus.setText(isNormal ? getResText(R.string.normal) : getResText(R.string.disable));
        tvStatus.setBackgroundResource(isNormal ? R.drawable.bg_rectangle_reseda_radisu_3dp : R.drawable.bg_rectangle_red_radius_5px);
        ((ImageView) holder.getView(R.id.iv_limit_icon)).setImageResource(isNormal ? R.drawable.jinyong : R.drawable.qiyong);
        holder.setText(R.id.tv_limit_text, isNormal ? getResText(R.string.disable) : getResText(R.string.enable));

        // The divider is hidden on the last row only.
        holder.setVisible(R.id.tv_cut_line, position != getItemCount() - 1);

        // Listeners are set again on each bind so they capture the current item and position.
        holder.setOnClickListener(R.id.ll_edit, v -> onEditClick(item, position, v));
        holder.setOnClickListener(R.id.ll_change_status, v -> onStatusClick(item, position, v));
        holder.setOnClickListener(R.id.ll_delete, v -> onDeleteClick(item, position, v));
        holder.setOnClickListener(R.id.tv_machine_name, v -> onMachineNameClick(item, v));
    }

    private void onEditClick(ListMachineAlertRuleResult item, int position, View view) {
        if (itemListener != null) {
            itemListener.onAction(view, item, position);
        }
    }

    private void onStatusClick(ListMachineAlertRuleResult item, int position, View view) {
        if (itemListener != null) {
            itemListener.onAction(view, item, position);
        }
    }

    private void onDeleteClick(ListMachineAlertRuleResult item, int position, View view) {
        if (itemListener != null) {
            itemListener.onAction(view, item, position);
        }
    }

    private void onMachineNameClick(ListMachineAlertRuleResult item, View view) {
        if ("1".equals(item.getIsAllMac())) {
            return;
        }
        // Matches the fillData branches: only rows showing the blue prompt open the dialog.
        if (item.getMachineids() == null || item.getMachineids().size() < 2) {
            return;
        }

        showMachineDialog(item);
    }

    private void showMachineDialog(ListMachineAlertRuleResult item) {
        // The dialog body lists every machine name joined by the separator.
        DialogUtils.showConfirmMsgDialog(context, getResText(R.string.chosen_mac), joinMachineNames(item.getMachineids()));
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        itemListener = listener;
    }

    /**
     * Receives the clicked button's view, so an implementation can tell edit, status and delete
     * apart by view id.
     */
    public interface ItemActionListener {
        void onAction(View view, ListMachineAlertRuleResult result, int position);
    }
}
