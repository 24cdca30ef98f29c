/*
 * Fills recycler rows for roles with a name and a checkbox that reflects isChosen(). It can also
 * collect the chosen roles' pids into one comma-separated string, in list order.
 */
package app.permit.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.RoleEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class RoleAdapter extends RvBaseAdapter<RoleEntity> {

    public RoleAdapter(Context context, List<RoleEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_user_role;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, RoleEntity item, int position) {
        holder.setText(R.id.tv_name, item.getName())
                .setChecked(R.id.cb_chosen, item.isChosen());
    }

    /**
     * Walks every row and appends the pid plus a comma for each chosen role, then drops the
     * trailing comma. For example, chosen pids 3 and 7 give "3,7". It returns null for a null or
     * empty list, or when nothing is chosen.
     */
    @Nullable
    public String getChosenIds() {
        List<RoleEntity> data = getData();
        if (data == null || data.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (RoleEntity entity : data) {
            if (entity.isChosen()) {
                sb.append(entity.getPid()).append(",");
            }
        }
        String ids = sb.toString();
        return TextUtils.isEmpty(ids) ? null : ids.substring(0, ids.length() - 1);
    }
}
