/*
 * Binds SimplePersonInfo items to a layout chosen by the caller, showing a name, a circular avatar
 * with the name's first letter as placeholder, an edit icon and a chosen checkbox. Selection is
 * kept on each item's chosen flag; getChosenPersons collects those items and clearChosen resets
 * them. selectedPosition and editEnabled are plain fields read during binding, so a change to
 * either shows only after rows are bound again.
 */
package com.belnoria.xiaozhuge.data.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.widget.glide.Transform;

import java.util.ArrayList;
import java.util.List;

import screen.ScreenUtils2;

public class PersonListAdapter extends RvQuickAdapter<SimplePersonInfo, BaseViewHolder> {
    /**
     * Context used by OSSGlide when loading the avatar in convert.
     */
    private final Context mContext;

    private final int mIconSize = ScreenUtils2.dp2px(83);

    /**
     * -1 means no selection. While it stays -1 every row's checkbox is hidden; any other value
     * shows the checkboxes on all rows.
     */
    private int selectedPosition = -1;

    public PersonListAdapter(Context context, @LayoutRes int layout) {
        super(layout);
        this.mContext = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearChosen() {
        List<SimplePersonInfo> data = getData();
        // Returns early so notifyDataSetChanged is skipped when there is nothing to reset.
        if (data.size() == 0) {
            return;
        }

        for (SimplePersonInfo personInfo : data) {
            personInfo.setChosen(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Starts false until setEditEnabled is called, and is passed to
     * ButtonPermissionUtils.setImageViewEnable for the edit icon on each bind.
     */
    private boolean editEnabled = false;

    @Override
    protected void convert(BaseViewHolder helper, SimplePersonInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        ((Checkable) helper.getView(R.id.cb_chosen)).setChecked(item.isChosen());

        // The first character of the name is the avatar placeholder, so a name "ab" gives "a"; an
        // empty or null name sets null text.
        helper.setText(R.id.tv_pic, TextUtils.isEmpty(item.getName()) ? null : item.getName().substring(0, 1));
        // The placeholder is shown again on each bind because a recycled holder may have had it
        // hidden by an earlier successful image load.
        helper.setGone(R.id.tv_pic, false);
        helper.setGone(R.id.cb_chosen, selectedPosition == -1);
        ImageView editView = helper.getView(R.id.iv_edit);
        ButtonPermissionUtils.setImageViewEnable(editView, R.color.text_color_blue, editEnabled);

        OSSGlide.with(mContext).load(item.getPicUrl())
                .override(mIconSize, mIconSize)
                .bitmapTransform(Transform.getCircleTransform())
                // 加载成功时，隐藏占位文字
                .onLoadSuccessListener(() -> hidePlaceholderText(helper))
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

    private static void hidePlaceholderText(BaseViewHolder helper) {
        helper.setGone(R.id.tv_pic, true);
    }

    @NonNull
    public List<SimplePersonInfo> getChosenPersons() {
        List<SimplePersonInfo> personList = new ArrayList<>();

        List<SimplePersonInfo> personInfos = getData();
        if (personInfos.size() == 0) {
            return personList;
        }

        for (SimplePersonInfo personInfo : personInfos) {
            if (personInfo.isChosen()) {
                personList.add(personInfo);
            }
        }
        return personList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selected) {
        this.selectedPosition = selected;
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{R.id.iv_edit};
    }

    public void setEditEnabled(boolean b) {
        editEnabled = b;
    }
}
