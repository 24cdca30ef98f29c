package adapter;

import android.content.Context;
import android.text.TextUtils;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * Rows of bad reasons in the reason pop-up. The reason whose id was set as selected is shown
 * highlighted, as in DropdownAdapter; the id may be set before the data.
 */
public class BadReasonAdapter extends RvBaseAdapter<DropdownItem> {

    private String selectedId;

    public BadReasonAdapter(Context context, List<DropdownItem> data) {
        super(context, data);
    }

    /** Highlights the reason with this id (none for null). */
    public void setSelectedId(String id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public void setChosenId(String id) {
        setSelectedId(id);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_mac_list_menu;
    }

    @Override
    protected void fillData(ViewHolder holder, DropdownItem d, int position) {
        boolean chosen = !TextUtils.isEmpty(selectedId) && selectedId.equals(d.getId());
        holder.setText(R.id.tv_mac_name, d.getName())
                .setBackgroundResource(R.id.tv_mac_name, chosen ? R.color.bg_color_gray_white_tint : R.color.bg_color_white);
    }
}
