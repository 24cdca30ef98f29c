/*
 * Binds material-receive entries into list rows whose person and time text, badges and action
 * buttons depend on the fixed type given at construction. Each row hosts a nested
 * MaterialItemAdapter listing the entry's materials, cut to the first two while the entry is not
 * open. Touches on that nested list are passed on as clicks on the whole row. Four boolean flags,
 * changed through setters, dim action buttons to 0.3 alpha when false, and any real change redraws
 * every row.
 */
package com.belnoria.xiaozhuge.module.materialreceive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.belnoria.xiaozhuge.module.materialreceive.model.MaterialReceiveListEntity;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;
import screen.ScreenUtils;

@SuppressLint("NotifyDataSetChanged")
public class MaterialReceiveListAdapter extends RvQuickAdapter<MaterialReceiveListEntity, BaseViewHolder> {

    /**
     * Fixed for the adapter's life; the switches handle 0, 1, 2, 4 and 5, while any other value
     * gives empty person and time text and hides every action button and badge.
     */
    private final int type;
    /**
     * All four flags start false, so visible action buttons are drawn dimmed until a setter turns
     * them on.
     */
    private boolean editable;
    private boolean passable;
    private boolean prepareable;
    private boolean confirmUsable;

    public MaterialReceiveListAdapter(@Nullable List<? extends MaterialReceiveListEntity> data, int type) {
        super(R.layout.rv_item_material_receive_list, data);
        this.type = type;
        this.editable = false;
        this.passable = false;
        this.prepareable = false;
        this.confirmUsable = false;
    }

    /**
     * Picks whose name fills the person field: the applicant for types 0 to 2, the preparer for 4,
     * and for 5 the applicant on a revoked entry or else the receiver.
     */
    private String getPersonName(MaterialReceiveListEntity entity) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                return entity.getApplyUserName();
            case 4:
                return entity.getPrepareName();
            case 5:
                if (entity.isRevocation()) {
                    return entity.getApplyUserName();
                } else {
                    return entity.getReceiveName();
                }
            default:
                return "";
        }
    }

    /**
     * Mirrors getPersonName so the time shown always belongs to the same person, e.g. type 5
     * revoked shows the apply time next to the applicant.
     */
    private String getTime(MaterialReceiveListEntity entity) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                return entity.getApplyTime();
            case 4:
                return entity.getPrepareTime();
            case 5:
                if (entity.isRevocation()) {
                    return entity.getApplyTime();
                } else {
                    return entity.getReceiveTime();
                }
            default:
                return "";
        }
    }

    /**
     * Lists the expand arrow and the seven action-button ids of the row layout, building a new
     * array on each call.
     */
    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[]{
                R.id.iv_jian_tou, R.id.btn_delete, R.id.btn_edit, R.id.btn_repeal,
                R.id.btn_back, R.id.btn_pass, R.id.btn_prepare, R.id.btn_confirm_use
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull BaseViewHolder holder, MaterialReceiveListEntity item) {
        // Visibility is derived per type, e.g. type 1 shows pass and back, plus repeal only when
        // the entry allows revocation. The arrow appears only with more than two materials, and a
        // null material list counts as 0 kinds.
        holder.setText(R.id.tv_picking_no, item.getReceiveNo())
                .setText(R.id.tv_task_qty, String.format(ResourceUtils.getString(R.string.task_qty_format_label), item.getTaskNum()))
                .setText(R.id.tv_person, getPersonName(item))
                .setText(R.id.tv_time, getTime(item))
                .setText(R.id.tv_note, item.getRemark())
                .setText(R.id.tv_material_type_qty, Integer.toString(item.getMaterialItems() == null ? 0 : item.getMaterialItems().size()))
                .setGone(R.id.group_note, TextUtils.isEmpty(item.getRemark()))
                .setGone(R.id.tv_back, !(item.isBack() &&
                        (type == 0 || type == 2)))
                .setGone(R.id.tv_part_receive, !(type == 5 && item.isPartialPicking() && !item.isRevocation()))
                .setGone(R.id.iv_revoke, !(item.isRevocation() && type == 5))
                .setGone(R.id.iv_jian_tou, !(item.getMaterialItems() != null && item.getMaterialItems().size() > 2))
                .setGone(R.id.btn_delete, !(type == 0 && item.isCanDelete()))
                .setGone(R.id.btn_edit, type != 0)
                .setGone(R.id.btn_repeal, !(type == 1 && item.isCanRevocation()))
                .setGone(R.id.btn_back, !(type == 1 || type == 2 ||
                        type == 4))
                .setGone(R.id.btn_pass, type != 1)
                .setGone(R.id.btn_prepare, type != 2)
                .setGone(R.id.btn_confirm_use, type != 4);
        // Alpha only dims; buttons left at 0.3 stay visible. The back button is at full alpha when
        // any of prepareable, confirmUsable or passable is true, and editable has no effect on it.
        holder.getView(R.id.btn_edit).setAlpha(editable ? 1.0f : 0.3f);
        holder.getView(R.id.btn_back).setAlpha(prepareable || confirmUsable || passable ? 1f : 0.3f);
        holder.getView(R.id.btn_pass).setAlpha(passable ? 1.0f : 0.3f);
        holder.getView(R.id.btn_prepare).setAlpha(prepareable ? 1.0f : 0.3f);
        holder.getView(R.id.btn_confirm_use).setAlpha(confirmUsable ? 1f : 0.3f);

        ImageView imgTriangle = holder.getView(R.id.iv_jian_tou);
        if (imgTriangle != null) {
            // 0 degrees while open and 180 while collapsed.
            imgTriangle.setRotation(item.isOpen() ? 0 : 180);
        }
        RecyclerView rv = holder.getView(R.id.rv);
        if (rv != null) {
            // A fresh nested adapter is built on every bind with an empty list, then filled by
            // updateAll, so its revocation flag and type always match the item being bound.
            MaterialItemAdapter adapter = new MaterialItemAdapter(getContext(), null, item.isRevocation(), type);
            rv.setAdapter(adapter);
            List<MaterialReceiveListEntity.MaterialEntity> data = item.getMaterialItems();
            // collapsed items show only the first two materials
            if (data != null && data.size() > 2 && !item.isOpen()) {
                // With five materials and a collapsed entry, only indexes 0 and 1 are shown;
                // subList is a view backed by the entity's own list.
                adapter.updateAll(data.subList(0, 2));
            } else {
                adapter.updateAll(data);
            }
            // touches on the nested list act as a click on the whole item
            rv.setOnTouchListener((v, event) -> onTouchItem(holder, v, event));
        }
    }

    /**
     * Returning true on ACTION_DOWN keeps the gesture coming to this listener so ACTION_UP
     * arrives. Other actions return false and are left to the nested list.
     */
    private boolean onTouchItem(BaseViewHolder holder, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (getOnItemClickListener() != null) {
                    // Uses the holder's current binding position, which RecyclerView reports as
                    // NO_POSITION when the row is no longer bound.
                    getOnItemClickListener().onItemClick(MaterialReceiveListAdapter.this, holder.itemView,
                            holder.getBindingAdapterPosition());
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Each setter redraws only when the value actually changes, so repeated calls with the same
     * state cost nothing.
     */
    public void setConfirmUsable(boolean confirmUsable) {
        if (this.confirmUsable != confirmUsable) {
            this.confirmUsable = confirmUsable;
            notifyDataSetChanged();
        }
    }

    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
            notifyDataSetChanged();
        }
    }

    public void setPrepareable(boolean prepareable) {
        if (this.prepareable != prepareable) {
            this.prepareable = prepareable;
            notifyDataSetChanged();
        }
    }

    public void setPassable(boolean passable) {
        if (this.passable != passable) {
            this.passable = passable;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows one line per material with name and number, and a quantity text whose format depends
     * on the parent type and on whether the entry was revoked.
     */
    public static class MaterialItemAdapter extends RvBaseAdapter<MaterialReceiveListEntity.MaterialEntity> {

        private final boolean useApplyNum;
        private final int type;

        public MaterialItemAdapter(Context context, List<MaterialReceiveListEntity.MaterialEntity> list,
                                   boolean isRevocation, int type) {
            super(context, list);
            // True for types below 4 or any revoked entry, e.g. type 4 not revoked gives false and
            // the actual number is shown.
            useApplyNum = type < 4 || isRevocation;
            this.type = type;
        }

        /**
         * For type 5 the text is label, applied number, slash, then actual number or "-" when
         * useApplyNum, e.g. applied 10, actual 8, unit pcs gives "<label> 10/8 pcs". Other types
         * show either the receive label with the applied number or the prepare label with the
         * actual number.
         */
        private String buildContent(MaterialReceiveListEntity.MaterialEntity item) {
            if (type == 5) {
                return StringUtils.concatAll(
                        ResourceUtils.getString(R.string.please_get_and_already_get_label),
                        " ",
                        item.getApplyReceiveNum(),
                        "/",
                        useApplyNum ? "-" : item.getActualReceiveNum(),
                        " ",
                        item.getUnit()
                );
            } else {
                return StringUtils.concatAll(
                        useApplyNum ? context.getString(R.string.receive_label) : context.getString(R.string.prepare_label),
                        " ",
                        useApplyNum ? item.getApplyReceiveNum() : item.getActualReceiveNum(),
                        " ",
                        item.getUnit()
                );
            }
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.rv_item_material_list_in_picking;
        }

        @Override
        protected void fillData(ViewHolder holder, MaterialReceiveListEntity.MaterialEntity item, int position) {
            holder.setText(R.id.tv_material_name_and_no, StringUtils.concatWithSeparator(
                            item.getMaterialName(), item.getMaterialNo(), " | "))
                    .setText(R.id.tv_content, buildContent(item));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            TextView tvContent = holder.getView(R.id.tv_content);
            if (tvContent != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
                // The content width is set once per created holder: 464 dp for type 5, which shows
                // the longer applied/actual text, else 329 dp. The cast requires tv_content to sit
                // in a LinearLayout.
                params.width = ScreenUtils.dp2px(type == 5 ? 464 : 329);
                tvContent.setLayoutParams(params);
            }
            return holder;
        }
    }
}
