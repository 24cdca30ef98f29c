/*
 * Shows a detail page as one list of typed rows. Each entity's type picks a layout and a branch in
 * convert, and most branches read extra values from the entity's Bundle by fixed keys such as
 * "files", "num", "good" and "bad". An OPENABLE row works as a toggle: clicking it inserts
 * extraItemList into the data at index 4, and clicking again removes those rows. Its arrow view's
 * tag holds the expanded state. Attachment and clickable rows open other screens through the host
 * fragment.
 */
package com.belnoria.xiaozhuge.module.unqualified.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.RvMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.layout.combination.AdapterView;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.testmold.adapter.AttachFileAdapter;
import com.belnoria.xiaozhuge.module.testmold.model.TrialMoldDetailEntity;
import com.belnoria.xiaozhuge.module.unqualified.GF_UnqualifiedJudgesDetailActivity;
import com.belnoria.xiaozhuge.module.unqualified.model.UnqualifiedDetailShowEntity;
import com.belnoria.xiaozhuge.ui.act.filedisplay.FileDisplayActivity;
import com.belnoria.xiaozhuge.ui.fgm.GF_BaseFragment;
import com.belnoria.xiaozhuge.ui.widget.custom.CustomItemView;

import java.util.List;

public class UnqualifiedDetailShowAdapter extends RvMultiItemQuickAdapter<UnqualifiedDetailShowEntity, BaseViewHolder> {

    /**
     * Supplies the strings, context and activity needed by bindings and click handlers.
     */
    private final GF_BaseFragment fragment;
    /**
     * Rows hidden until the OPENABLE row is expanded; they are inserted and removed as one block.
     */
    private final List<UnqualifiedDetailShowEntity> extraItemList;

    public UnqualifiedDetailShowAdapter(GF_BaseFragment fragment, List<UnqualifiedDetailShowEntity> data, List<UnqualifiedDetailShowEntity> extraItemList) {
        super(data);
        this.fragment = fragment;
        this.extraItemList = extraItemList;

        addItemType(UnqualifiedDetailShowEntity.Type.TITLE.getType(), R.layout.rv_item_unqualified_detail_title);
        addItemType(UnqualifiedDetailShowEntity.Type.COMMON.getType(), R.layout.rv_item_unqualified_detail_common);
        addItemType(UnqualifiedDetailShowEntity.Type.FILE.getType(), R.layout.rv_item_unqualified_detail_file);
        // Shares the COMMON layout and differs only by the click listener set in convert.
        addItemType(UnqualifiedDetailShowEntity.Type.COMMON_CLICKABLE.getType(), R.layout.rv_item_unqualified_detail_common);
        addItemType(UnqualifiedDetailShowEntity.Type.INFO.getType(), R.layout.rv_item_unqualified_detail_info);
        addItemType(UnqualifiedDetailShowEntity.Type.OPENABLE.getType(), R.layout.rv_item_unqualified_detail_openable);
        // Reuses the quantity row layout of BadQualifyResultAdapter, always bound read-only here.
        addItemType(UnqualifiedDetailShowEntity.Type.BAD_REASON_RESULT.getType(), R.layout.rv_item_bad_qualify_result);
        addItemType(UnqualifiedDetailShowEntity.Type.CUSTOM.getType(), R.layout.rv_item_custom_view);
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        return new int[0];
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UnqualifiedDetailShowEntity item) {
        switch (item.getType()) {
            case TITLE:
                holder.setText(R.id.tv_key, item.getKey());
                break;
            case COMMON:
                holder.setText(R.id.tv_key, item.getKey());
                holder.setText(R.id.tv_value, item.getValue());
                break;
            case FILE:
                AdapterView rvAttachFile = holder.getView(R.id.rv_attach_file);

                // A new attachment adapter is built on every bind; the click lambda captures this
                // instance so the click position indexes its data.
                AttachFileAdapter attachFileAdapter = new AttachFileAdapter(null);
                rvAttachFile.setAdapter(attachFileAdapter);

                attachFileAdapter.setOnItemClickListener((adapter, view, position) ->
                        onAttachFileClick(attachFileAdapter, adapter, view, position));
                attachFileAdapter.setList(item.getExtra().getParcelableArrayList("files"));
                break;
            case COMMON_CLICKABLE:
                holder.setText(R.id.tv_key, item.getKey());
                holder.setText(R.id.tv_value, item.getValue());

                holder.itemView.setOnClickListener(v -> onJudgesClick(item, v));

                break;
            case INFO:
                holder.setText(R.id.tv_key, item.getKey());
                // The "num" extra is an int passed to the total-count format string.
                holder.setText(R.id.tv_info, String.format(fragment.getString(R.string.total_count_tiao_format),
                        item.getExtra().getInt("num")));
                break;
            case OPENABLE:
                holder.setText(R.id.tv_key, item.getKey());
                holder.setText(R.id.tv_value, item.getValue());

                // A fresh holder has no tag and is treated as collapsed, with the tag set to
                // false. A true tag keeps the ic_zhankai_16 icon when the row is rebound.
                if (holder.getView(R.id.iv_arrow_task).getTag() != null && (boolean) holder.getView(R.id.iv_arrow_task).getTag()) {
                    holder.setImageResource(R.id.iv_arrow_task, R.drawable.ic_zhankai_16);
                } else {
                    holder.setImageResource(R.id.iv_arrow_task, R.drawable.ic_shouqi_16);
                    holder.getView(R.id.iv_arrow_task).setTag(false);
                }

                // The click handler needs the holder so it can read and flip the arrow's tag.
                holder.itemView.setOnClickListener(v -> toggleExpand(holder, v));
                break;
            case BAD_REASON_RESULT:
                // The edit texts are hidden and the text views shown, filled from the "good" and
                // "bad" string extras with the reason as key.
                holder.setGone(R.id.et_qualified_qty, true)
                        .setGone(R.id.et_unqualified_qty, true)
                        .setGone(R.id.tv_qualified_qty, false)
                        .setGone(R.id.tv_unqualified_qty, false)
                        .setText(R.id.tv_qualified_qty, item.getExtra().getString("good"))
                        .setText(R.id.tv_unqualified_qty, item.getExtra().getString("bad"))
                        .setText(R.id.tv_bad_reason, item.getKey());
                break;

            case CUSTOM:
                CustomItemView customItemView = holder.getView(R.id.custom_view);
                customItemView.showCustomItem(item.getExtra().getParcelableArrayList("customBundle"), false);
                break;
            default:
                break;
        }
    }

    /**
     * 展开显示项
     */
    private void expandItems() {
        // Index 4 requires at least four rows in the data; otherwise List.addAll throws
        // IndexOutOfBoundsException.
        getData().addAll(4, extraItemList);
        notifyItemRangeInserted(4, extraItemList.size());
    }


    /**
     * 点击附件列表 ，打开附件
     */
    private void onAttachFileClick(AttachFileAdapter attachFileAdapter, BaseQuickAdapter<?, ?> adapter, View view,
                                   int position) {
        // position indexes the nested attachment list, not this adapter.
        TrialMoldDetailEntity.AttachFileEntity attachFileEntity = attachFileAdapter.getData().get(position);
        String docId = attachFileEntity.getDocId();
        String attachId = attachFileEntity.getAttachFileId();
        String fileName = attachFileEntity.getFileName();
        FileDisplayActivity.startWithDocIdAndAttach(fragment.getHostContext(), fileName, docId, attachId);
    }

    /**
     * 判责明细点击事件
     */
    private void onJudgesClick(UnqualifiedDetailShowEntity item, View v) {
        // Passes the "list" parcelable extras and the "id" string to the judges detail screen.
        GF_UnqualifiedJudgesDetailActivity.start(fragment.getBaseActivity(), item.getExtra().getParcelableArrayList("list"),
                item.getExtra().getString("id"));
    }

    /**
     * 切换展开或收缩显示项
     */
    private void toggleExpand(BaseViewHolder holder, View v) {
        // The tag is never null here, because the OPENABLE bind sets it before any click can
        // happen.
        boolean expand = (boolean) holder.getView(R.id.iv_arrow_task).getTag();
        if (expand) {
            holder.setImageResource(R.id.iv_arrow_task, R.drawable.ic_shouqi_16);
            collapseItems();
        } else {
            holder.setImageResource(R.id.iv_arrow_task, R.drawable.ic_zhankai_16);
            expandItems();
        }

        // Flips the stored state after the rows are added or removed, so the next click does the
        // opposite.
        holder.getView(R.id.iv_arrow_task).setTag(!(boolean) holder.getView(R.id.iv_arrow_task)
                .getTag());
    }

    /**
     * 收缩显示项
     */
    private void collapseItems() {
        // removeAll drops every row equal to an extra item wherever it sits, but the notification
        // assumes they occupied indices 4 to 4 + size - 1. The two match only while the block sits
        // contiguously at index 4.
        getData().removeAll(extraItemList);
        notifyItemRangeRemoved(4, extraItemList.size());
    }

}
