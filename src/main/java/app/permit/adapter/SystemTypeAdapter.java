/*
 * Fills recycler rows for company system types with the type name and a checkbox that reflects
 * isChosen(), reusing the user-role row layout. Two getters turn the chosen rows into
 * comma-separated strings in list order: one of type codes and one of display names.
 */
package app.permit.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.model.GetCompanySystemTypesEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class SystemTypeAdapter extends RvBaseAdapter<GetCompanySystemTypesEntity> {
    public SystemTypeAdapter(Context context, List<GetCompanySystemTypesEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_user_role;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, GetCompanySystemTypesEntity item, int position) {
        holder.setText(R.id.tv_name, item.getSystemTypeName())
                .setChecked(R.id.cb_chosen, item.isChosen());
    }

    /**
     * Appends the type code and a comma for each chosen item, then removes the last comma. For
     * example, chosen codes 2 and 5 give "2,5". It returns null when the list is null or empty, or
     * when none is chosen.
     */
    @Nullable
    public String getChosenSystemTypes() {
        List<GetCompanySystemTypesEntity> data = getData();
        if (data == null || data.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (GetCompanySystemTypesEntity entity : data) {
            if (entity.isChosen()) {
                sb.append(entity.getSystemType()).append(",");
            }
        }
        String ids = sb.toString();
        // An empty builder means nothing was chosen. Otherwise the string always ends in one
        // comma, which substring removes.
        return TextUtils.isEmpty(ids) ? null : ids.substring(0, ids.length() - 1);
    }

    /**
     * Same walk as getChosenSystemTypes but with display names, so both strings list the same
     * chosen items in the same order.
     */
    @Nullable
    public String getChosenSystemTypeNames() {
        List<GetCompanySystemTypesEntity> data = getData();
        if (data == null || data.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (GetCompanySystemTypesEntity entity : data) {
            if (entity.isChosen()) {
                sb.append(entity.getSystemTypeName()).append(",");
            }
        }
        String ids = sb.toString();
        return TextUtils.isEmpty(ids) ? null : ids.substring(0, ids.length() - 1);
    }
}
