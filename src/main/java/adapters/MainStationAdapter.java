/*
 * Binds each main-station result to an rv_item_main_station row through the RvBaseAdapter base,
 * which inflates the layout and calls fillData for every position. The row shows the station's
 * code and name as they come, with no formatting or empty-value handling here.
 */
package adapters;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.stationmanage.model.GetMainStationsResult;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

/**
 * Main station rows of the station list: the station's code and name.
 */
public class MainStationAdapter extends RvBaseAdapter<GetMainStationsResult> {

    public MainStationAdapter(Context context, List<GetMainStationsResult> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int itemType) {
        return R.layout.rv_item_main_station;
    }

    @Override
    protected void fillData(ViewHolder holder, GetMainStationsResult d, int position) {
        holder.setText(R.id.tv_station_id, d.getStationCode());
        holder.setText(R.id.tv_station_name, d.getStationName());
    }
}
