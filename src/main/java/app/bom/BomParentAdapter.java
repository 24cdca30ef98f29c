/*
 * Keeps a single selected row in a flat list of BOM entries, painting it white and the others
 * transparent. Selection changes through setSelectedPosition or a tap on an unselected row; either
 * sets a pending flag and rebinds all rows. The listener then fires once, from fillData, when the
 * selected row is next bound, and receives that row's view. updateAll clears the selection.
 */
package app.bom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class BomParentAdapter extends RvBaseAdapter<BomEntity> {

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private OnParentSelectedListener listener;
    /**
     * Set on each selection change and cleared once the callback runs, so later binds of the same
     * selected row don't call the listener again; if that row is never bound, the call waits.
     */
    private boolean isTriggerCallback;

    public BomParentAdapter(Context context, List<BomEntity> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_bom_parent;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        isTriggerCallback = true;

        notifyDataSetChanged();
    }

    @Override
    protected void fillData(ViewHolder helper, BomEntity item, int position) {
        // The item layout's root view is cast directly to TextView.
        final TextView tvText = (TextView) helper.getConvertView();
        tvText.setText(item.getProductName());
        if (selectedPosition == position) {
            tvText.setBackgroundColor(Color.WHITE);
            if (isTriggerCallback) {
                if (listener != null) {
                    listener.onItemSelected(tvText, position);
                }
                isTriggerCallback = false;
            }
        } else {
            tvText.setBackgroundColor(Color.TRANSPARENT);
        }
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    return;
                }
                selectedPosition = position;
                isTriggerCallback = true;
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setListener(OnParentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateAll(List<BomEntity> data) {
        selectedPosition = -1;
        super.updateAll(data);
    }

    public interface OnParentSelectedListener {
        void onItemSelected(View itemView, int selectedPosition);
    }
}
