/*
 * Binds each function-setting entity to an rv_item_function_setting row through the RvBaseAdapter
 * base, which inflates the layout and calls fillData for every position.
 */
package adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.customsetting.model.FunctionSettingEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * Function setting rows: the function's name and whether it is switched on.
 */
public class FunctionSettingAdapter extends RvBaseAdapter<FunctionSettingEntity> {

    public FunctionSettingAdapter(Context context, List<FunctionSettingEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_function_setting;
    }

    @Override
    protected void fillData(ViewHolder holder, FunctionSettingEntity d, int position) {
        holder.setText(R.id.tv_name, d.getName());
        // No change listener is attached here, so this adapter does not update the entity's flag
        // when the box changes.
        holder.setChecked(R.id.cb_check, d.isEnable());
    }
}
