/*
 * Shows each auxiliary as a compact icon whose background reflects its condition, loading the icon
 * through OSSGlide at a scaled square size.
 */
package machine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.machinedetail.model.AuxiliariesAndStatusEntity;

import java.util.List;

import screen.ScreenUtils2;

public class AuxiliarySmallAdapter extends me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter<AuxiliariesAndStatusEntity> {
    private final int imageSizePx;

    public AuxiliarySmallAdapter(Context context, List<AuxiliariesAndStatusEntity> data) {
        super(context, data);
        this.imageSizePx = ScreenUtils2.scaleSize(206);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_fu_ji_small;
    }

    @Override
    protected void fillData(me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter.ViewHolder holder, AuxiliariesAndStatusEntity item, int posion) {
        ImageView ivPic = holder.getView(R.id.iv_pic);
        // Without an icon URL the placeholder image and offline background are set and the
        // condition is not consulted.
        if (TextUtils.isEmpty(item.getAuxiliaryTypeIcon())) {
            ivPic.setImageResource(R.drawable.tupian);
            ivPic.setBackgroundResource(R.drawable.bg_shape_fuji_offline);
            return;
        }
        // Requests the image at imageSizePx on both sides with the tupian placeholder.
        OSSGlide g = OSSGlide.with(this.context).load(item.getAuxiliaryTypeIcon()).placeholder(R.drawable.tupian);
        g.override(this.imageSizePx, this.imageSizePx).into(ivPic);
        int auxiliaryCondition = item.getAuxiliaryCondition();
        // Condition 0 is offline, 1 working and 2 error; any other value sets no background, so
        // the view keeps the one it last had.
        if (auxiliaryCondition == 0) {
            ivPic.setBackgroundResource(R.drawable.bg_shape_fuji_offline);
        } else if (auxiliaryCondition == 1) {
            ivPic.setBackgroundResource(R.drawable.bg_shape_fuji_work);
        } else if (auxiliaryCondition == 2) {
            ivPic.setBackgroundResource(R.drawable.bg_shape_fuji_error);
        }
    }
}
