/*
 * Fills recycler rows for module permissions with a name and a checkbox whose state comes from
 * item.isOn(). A tap on the box is passed to the registered CheckListener as the row position. The
 * item itself is never changed here, so the box only resyncs with isOn() when the row is bound
 * again.
 */
package app.permit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.ModulePermitResult;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class ModulePermitAdapter extends RvBaseAdapter<ModulePermitResult.PermitsBean> {

    private CheckListener checkListener;

    public ModulePermitAdapter(Context context, List<ModulePermitResult.PermitsBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_app_module_permit;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, ModulePermitResult.PermitsBean item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        CheckBox checkBox = holder.getView(R.id.cb_choose);
        checkBox.setChecked(item.isOn());
        // The click listener is replaced on every bind, so a recycled view reports the position of
        // the row it now shows. That position is the one captured at bind time.
        checkBox.setOnClickListener(v -> onCheckClicked(position, v));
    }

    private void onCheckClicked(int position, View view) {
        // With no listener set, a tap still toggles the box visually, but nothing is reported.
        if (checkListener != null) {
            checkListener.onCheckChanged(position);
        }
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Gets only the row position. The receiver has to look up the item and flip its state itself.
     */
    public interface CheckListener {
        void onCheckChanged(int position);
    }
}
