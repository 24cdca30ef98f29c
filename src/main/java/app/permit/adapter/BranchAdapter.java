/*
 * Fills recycler rows for branch entities with the branch name, a right-arrow icon and a checkbox
 * that reflects item.isChosen(). Two flags set by the screen decide which of the icon and the box
 * appear. Choose mode hides the arrow.
 */
package app.permit.adapter;

import android.content.Context;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.model.BranchEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

public class BranchAdapter extends RvBaseAdapter<BranchEntity> {

    /**
     * Both flags are read only in fillData, and the setters do not refresh the list. Rows already
     * on screen keep their old look until they are bound again.
     */
    private boolean chooseMode = false;
    private boolean showCheck = false;

    public BranchAdapter(Context context, List<BranchEntity> data) {
        super(context, data);
    }

    /**
     * The row layout belongs to this module, but the arrow id comes from the base module's R
     * class.
     */
    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_department_list;
    }

    @Override
    protected void fillData(RvBaseAdapter.ViewHolder holder, BranchEntity item, int position) {
        // The cb_choose flag is false only when chooseMode and showCheck are both set (choosing
        // several). showCheck alone changes nothing.
        holder.setText(R.id.tv_role, item.getName())
                .setGone(com.belnoria.base.R.id.iv_right, chooseMode)
                .setGone(R.id.cb_choose, !chooseMode || !showCheck)
                .setChecked(R.id.cb_choose, item.isChosen());
    }

    public void setChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}
