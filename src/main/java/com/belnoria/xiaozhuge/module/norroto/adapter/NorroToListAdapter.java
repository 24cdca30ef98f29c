/*
 * Shows return orders in one of five list screens chosen by listType, deciding per row which
 * person, time, badges and action buttons appear. Each row hosts a nested RecyclerView whose
 * MaterialListAdapter2 is created once per view holder in createBaseViewHolder and refilled in
 * convert, showing only two materials until the item is opened. Touches on that nested list are
 * forwarded to the outer item click listener, so tapping the materials acts like tapping the row.
 * Four enable flags dim or light action buttons for every row; their setters rebind the whole list
 * only when a flag really changes.
 */
package com.belnoria.xiaozhuge.module.norroto.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.RvQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.module.norroto.model.NorroToListEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import screen.ScreenUtils;

@SuppressLint("NotifyDataSetChanged")
public class NorroToListAdapter extends
        RvQuickAdapter<NorroToListEntity, BaseViewHolder> {
    /**
     * Each enable flag only sets the alpha of its buttons in convert; they start false, so those
     * buttons begin dimmed.
     */
    private boolean editEnabled = false;
    private boolean backPassEnabled = false;
    private boolean conclusionEnabled = false;
    private boolean storageEnabled = false;

    /*
    0:叫退列表 1:品控列表  2:品控结论列表 3:入库列表 4:归档列表
     */
    private final int listType;

    /**
     * listType is fixed for the adapter's lifetime; it must be one of 0 to 4, and any other value
     * leaves every type-specific button hidden and the person and time text empty.
     */
    public NorroToListAdapter(@Nullable List<? extends NorroToListEntity> data, int listType) {
        super(R.layout.rv_item_material_return_list, data);
        this.listType = listType;
    }

    @NonNull
    @Override
    protected BaseViewHolder createBaseViewHolder(@NonNull View view) {
        // Setting the nested adapter here, when the holder is created, means convert can reuse it
        // for every item bound to this holder instead of building a new one each time.
        BaseViewHolder viewHolder = super.createBaseViewHolder(view);
        RecyclerView rv = viewHolder.getViewOrNull(R.id.rv);
        if (rv != null) {
            rv.setAdapter(new MaterialListAdapter2(getContext(), null));
        }
        return viewHolder;
    }

    /**
     * Lists the expand arrow and the seven action buttons; the other adapters in this package
     * return an empty array.
     */
    @Nullable
    @Override
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_jian_tou,
                R.id.btn_delete,
                R.id.btn_edit,
                R.id.btn_repeal,
                R.id.btn_back,
                R.id.btn_pass,
                R.id.btn_conclusion,
                R.id.btn_storage
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull BaseViewHolder holder,
                           NorroToListEntity item) {
        // Row visibility is driven by listType: delete and edit appear only on type 0, back and
        // pass only on type 1, repeal on type 1 when the item can be revoked, conclusion on type 2
        // and storage on type 3. The conclusion badge shows for unrevoked items on types 3 and 4,
        // the revoke badge for revoked items on type 4, and the arrow only when there are more
        // than two materials, e.g. three materials on a collapsed row show the arrow.
        holder.setText(R.id.tv_picking_no, item.getReturnNo())
                .setText(R.id.tv_task_qty,
                        String.format(ResourceUtils.getString(R.string.task_qty_format_label), item.getTaskNum()))
                .setText(R.id.tv_person, getPersonName(item))
                .setText(R.id.tv_time, getTimeText(item))
                .setText(R.id.tv_return_reason, getReturnReasonText(item.getReturnReason()))
                .setText(R.id.tv_note, item.getRemark())
                .setText(R.id.tv_material_type_qty, Integer.toString(item.getMaterialList() == null ? 0 : item.getMaterialList().size()))
                .setGone(R.id.group_note, TextUtils.isEmpty(item.getRemark()))
                .setGone(R.id.tv_back, !(item.isBack() && listType == 0))
                .setGone(R.id.iv_revoke, !(item.isRevocation() && listType == 4))
                .setGone(R.id.iv_conclusion, !(!item.isRevocation() && (listType == 4 || listType == 3)))
                .setGone(R.id.iv_jian_tou, !(item.getMaterialList() != null && item.getMaterialList().size() > 2))
                .setGone(R.id.btn_delete, listType != 0)
                .setGone(R.id.btn_edit, listType != 0)
                .setGone(R.id.btn_repeal, !(listType == 1 && item.isCanRevocation()))
                .setGone(R.id.btn_back, listType != 1)
                .setGone(R.id.btn_pass, listType != 1)
                .setGone(R.id.btn_conclusion, listType != 2)
                .setGone(R.id.btn_storage, listType != 3)
                .setImageDrawable(R.id.iv_conclusion, getResultIcon(item.getResult()));
        // Buttons keep their visibility regardless of the enable flags; a disabled one is only
        // drawn at 0.3 alpha.
        holder.getView(R.id.btn_edit).setAlpha(editEnabled ? 1.0F : 0.3F);
        holder.getView(R.id.btn_back).setAlpha(backPassEnabled ? 1.0F : 0.3F);
        holder.getView(R.id.btn_pass).setAlpha(backPassEnabled ? 1.0F : 0.3F);
        holder.getView(R.id.btn_conclusion).setAlpha(conclusionEnabled ? 1.0F : 0.3F);
        holder.getView(R.id.btn_storage).setAlpha(storageEnabled ? 1.0F : 0.3F);

        // The arrow is rotated 180 degrees while the item is collapsed and 0 degrees when open.
        ImageView ivJianTou = holder.getView(R.id.iv_jian_tou);
        if (ivJianTou != null) {
            ivJianTou.setRotation(item.isOpen() ? 0.0F : 180.0F);
        }

        RecyclerView rv = holder.getView(R.id.rv);
        if (rv != null) {
            if (rv.getAdapter() instanceof MaterialListAdapter2) {
                MaterialListAdapter2 adapter = (MaterialListAdapter2) rv.getAdapter();
                if (adapter != null) {
                    List<NorroToListEntity.MaterialEntity> list = item.getMaterialList();
                    // A collapsed item with more than two materials shows only its first two;
                    // otherwise the full list, which may be null, is passed as is.
                    if (list != null && list.size() > 2 && !item.isOpen()) {
                        adapter.updateAll(list.subList(0, 2));
                    } else {
                        adapter.updateAll(list);
                    }
                }

                // The listener is set again on every bind so it captures the holder currently
                // showing this item.
                rv.setOnTouchListener((v, event) -> onItemTouch(holder, v, event));
            }
        }
    }

    /**
     * Returning true on ACTION_DOWN is what lets this listener receive the matching ACTION_UP; on
     * UP it fires the outer item click with the holder's bound position, and all other actions
     * return false.
     */
    private boolean onItemTouch(BaseViewHolder holder, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;

            case MotionEvent.ACTION_UP:
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(this, holder.itemView, holder.getBindingAdapterPosition());
                }
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Maps 0, 1 and 2 to the plan change, surplus material and quality abnormal labels.
     */
    private String getReturnReasonText(int returnReason) {
        switch (returnReason) {
            case 0:
                return ResourceUtils.getString(R.string.plan_change_label);

            case 1:
                return ResourceUtils.getString(R.string.use_material_surplus_label);

            case 2:
                return ResourceUtils.getString(R.string.quality_abnormal_label);

            default:
                break;
        }
        // Any other reason code gives an empty reason text.
        return "";
    }

    /**
     * Maps result 0, 1 and 2 to the pass, fail and third result icons.
     */
    private Drawable getResultIcon(int result) {
        switch (result) {
            case 0:
                return ResourceUtils.getDrawable(R.drawable.ic_hege);

            case 1:
                return ResourceUtils.getDrawable(R.drawable.ic_buhege);

            case 2:
                return ResourceUtils.getDrawable(R.drawable.ic_tuibu);

            default:
                break;
        }
        // Any other result code yields null, which is passed on to the conclusion badge image.
        return null;
    }

    /**
     * Types 0 to 2 show the creation date and type 3 the check date; type 4 shows the creation
     * date for revoked items and the storage date otherwise.
     */
    private String getTimeText(NorroToListEntity item) {
        /*
        0:叫退列表 1:品控列表  2:品控结论列表 3:入库列表 4:归档列表
     */
        switch (listType) {
            case 0:
            case 1:
            case 2:
                return item.getCreateDate();

            case 3:
                return item.getCheckDate();

            case 4:
                return item.isRevocation() ? item.getCreateDate() : item.getStorageDate();

            default:
                break;
        }

        return "";
    }

    /**
     * Follows the same per-type choice as getTimeText but returns the matching user name: creator,
     * checker, or for type 4 creator when revoked and storage user otherwise.
     */
    private String getPersonName(NorroToListEntity item) {
        /*
        0:叫退列表 1:品控列表  2:品控结论列表 3:入库列表 4:归档列表
     */
        switch (listType) {
            case 0:
            case 1:
            case 2:
                return item.getCreateUserName();

            case 3:
                return item.getCheckUserName();

            case 4:
                return item.isRevocation() ? item.getCreateUserName() : item.getStorageUserName();

            default:
                break;
        }

        return "";
    }

    /**
     * Each setter compares before assigning, so repeated calls with the same value trigger no full
     * rebind; a change calls notifyDataSetChanged so every visible row recomputes its button
     * alpha.
     */
    public void setEditEnabled(boolean editEnabled) {
        if (this.editEnabled != editEnabled) {
            this.editEnabled = editEnabled;
            notifyDataSetChanged();
        }
    }

    public void setConclusionEnabled(boolean conclusionEnabled) {
        if (this.conclusionEnabled != conclusionEnabled) {
            this.conclusionEnabled = conclusionEnabled;
            notifyDataSetChanged();
        }
    }

    public void setBackPassEnabled(boolean backPassEnabled) {
        if (this.backPassEnabled != backPassEnabled) {
            this.backPassEnabled = backPassEnabled;
            notifyDataSetChanged();
        }
    }

    public void setStorageEnabled(boolean storageEnabled) {
        if (this.storageEnabled != storageEnabled) {
            this.storageEnabled = storageEnabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Nested adapter for a row's material lines; its list is supplied later through updateAll from
     * convert.
     */
    public static class MaterialListAdapter2 extends RvBaseAdapter<NorroToListEntity.MaterialEntity> {

        public MaterialListAdapter2(Context context, List<NorroToListEntity.MaterialEntity> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId(int i) {
            return R.layout.rv_item_material_list_in_picking;
        }

        @Override
        protected void fillData(RvBaseAdapter.ViewHolder holder, NorroToListEntity.MaterialEntity item, int position) {
            // Each line shows name and number joined by " | " and then the return label, the
            // actual returned quantity and the unit, separated by spaces.
            holder.setText(R.id.tv_material_name_and_no,
                    StringUtils.concatWithSeparator(item.getMaterialName(), item.getMaterialNo(), " | "))
                    .setText(R.id.tv_content,
                            StringUtils.concatAll(context.getString(R.string.return_label), " ", item.getActualReturnNum(), " ", item.getUnit()));
        }

        @NonNull
        @Override
        public RvBaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RvBaseAdapter.ViewHolder vh = super.onCreateViewHolder(parent, viewType);

            TextView tvContent = vh.getView(R.id.tv_content);
            if (tvContent != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                // The content text gets a fixed width of 329 dp converted to pixels, set once when
                // each nested holder is created; this cast needs tv_content to sit inside a
                // LinearLayout.
                lp.width = ScreenUtils.dpToPx(329);
                tvContent.setLayoutParams(lp);
            }
            return vh;
        }
    }
}
