/*
 * Renders a machine's details as a node list of group headers, title/value child rows and a
 * "detail parameters" row. getItemType chooses the row type for each node, and the matching
 * provider added in the constructor binds it. A child row shows one of three things for its value:
 * rich text built from spans, an underlined blue link, or plain grey text. A notice icon is shown
 * only when the row has a tip. Spans that carry link data send their link type and relative id to
 * the listener given through setLinkListener.
 */
package com.belnoria.xiaozhuge.module.task.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.span.SpannedText;

import com.chad.library.adapter.base.RvNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.TextViewUtils;
import com.belnoria.xiaozhuge.module.machinedetail.model.MachineDetailDetailsEntity;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MachineDetailDetailsTabAdapter extends RvNodeAdapter<BaseViewHolder> {
    /**
     * These three constants must match both what each provider returns from getItemViewType and
     * what getItemType returns, or nodes bind with the wrong layout.
     */
    private static final int GROUP_TYPE = 1;
    private static final int CHILD_TYPE = 2;

    private static final int CHILD_DETAIL_PARAM_TYPE = 3;

    private OnLinkClickListener linkListener;

    public MachineDetailDetailsTabAdapter(List<BaseNode> data) {
        super(data);
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                // The cast holds because getItemType gives GROUP_TYPE only to GroupEntity nodes.
                MachineDetailDetailsEntity.GroupEntity item = (MachineDetailDetailsEntity.GroupEntity) node;
                helper.setText(R.id.tv_group_name, item.getTitle());
            }

            @Override
            public int getItemViewType() {
                return GROUP_TYPE;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_mac_det_expand_group;
            }
        });
        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                MachineDetailDetailsEntity.ChildEntity item = (MachineDetailDetailsEntity.ChildEntity) node;
                TextView tvTitle = helper.getView(R.id.tv_title);
                tvTitle.setText(item.getTitle());

                // 字体颜色
                tvTitle.setTextColor(ResourceUtils.parseColorOrDefault(item.getTitleColor(), ResourceUtils.getColor(R.color.text_color_333)));

                //标题是否加粗
                if (item.isTitleBold()) {
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // Resetting the typeface is needed because a recycled view may still be bold
                    // from an earlier row.
                    tvTitle.setTypeface(null);
                }

                helper.setText(R.id.tv_title, item.getTitle());
                TextView tvContent = helper.getView(R.id.tv_content);
                MachineDetailDetailsEntity.ChildEntity.RichTextEntity richText = item.getRichText();
                // Rich text takes priority over the link flag, and the link flag takes priority
                // over plain text. The link and plain branches each set a color because a recycled
                // view keeps the color of its last row.
                if (richText != null) {
                    bindRichText(tvContent, richText);
                } else if (item.isLink()) {
                    tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_blue));
                    TextViewUtils.setUnderlineText(tvContent, item.getValue());
                } else {
                    tvContent.setTextColor(ResourceUtils.getColor(R.color.text_color_666));
                    TextViewUtils.setText(tvContent, item.getValue());
                }
                // The notice icon is hidden when the tip is empty and shown otherwise.
                helper.setGone(R.id.iv_notice, TextUtils.isEmpty(item.getTip()));
            }

            @Override
            public int getItemViewType() {
                return CHILD_TYPE;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_mac_det_expand_child;
            }
        });

        addFullSpanNodeProvider(new BaseNodeProvider() {
            @Override
            public void convert(@NotNull BaseViewHolder helper, BaseNode node) {
                MachineDetailDetailsEntity.ChildEntity item = (MachineDetailDetailsEntity.ChildEntity) node;
                // The label is wrapped in u tags and passed through Html.fromHtml so that it shows
                // underlined.
                helper.setText(R.id.tv_param_detail
                        , Html.fromHtml("<u>" + getContext().getString(R.string.detail_param_label) + "</u>"));
            }

            @Override
            public int getItemViewType() {
                return CHILD_DETAIL_PARAM_TYPE;
            }

            @Override
            public int getLayoutId() {
                return R.layout.rv_item_mac_det_expand_detail;
            }
        });
    }

    /**
     * Builds one span string from the entity's text segments and puts them between the separator
     * when it is non-empty. For example, the texts "A" and "B" with separator "/" give "A/B". The
     * color, size, bold and link calls follow each segment's append in the same loop pass.
     */
    private void bindRichText(TextView tvContent, MachineDetailDetailsEntity.ChildEntity.RichTextEntity richText) {
        List<MachineDetailDetailsEntity.ChildEntity.RichTextEntity.TextEntity> texts = richText.getTexts();
        SpannedText.SpanConfig spanConfig = null;
        // A null or empty segment list clears the view, so a recycled view shows no stale text.
        if (texts == null || texts.size() == 0) {
            tvContent.setText(null);
            return;
        }
        final SpannedText.SpanBuilder builder = SpannedText.EasySpanBuilder.create();
        final int defaultColor = ResourceUtils.getColor(R.color.text_color_666);
        final int linkTextColor = ResourceUtils.getColor(R.color.text_color_blue);

        for (MachineDetailDetailsEntity.ChildEntity.RichTextEntity.TextEntity textEntity : texts) {
            MachineDetailDetailsEntity.ChildEntity.RichTextEntity.TextEntity.LinkEntity link = textEntity.getLink();
            // spanConfig is null only on the first pass. The first segment starts the builder and
            // gets no leading separator.
            if (spanConfig == null) {
                spanConfig = builder.append(textEntity.getText());
            } else {
                // 分隔符
                if (!TextUtils.isEmpty(richText.getSeparator())) {
                    spanConfig = spanConfig.append(richText.getSeparator());
                }
                spanConfig = spanConfig.append(textEntity.getText());
            }
            // 颜色 ----------------------
            if (textEntity.getColor() != null || link != null) {
                int color = defaultColor;
                if (link != null) {
                    color = linkTextColor;
                }
                spanConfig = spanConfig.setTextColor(ResourceUtils.parseColorOrDefault(textEntity.getColor(), color));
            }
            // 大小 ----------------------
            if (textEntity.getSize() != null) {
                spanConfig = spanConfig.setTextSize(textEntity.getSize());
            }
            // 加粗 ----------------------
            if (textEntity.isBold()) {
                spanConfig.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            // 可点击 ----------------------
            if (link != null) {
                // Each click lambda captures its own segment's link, so every link span reports
                // its own type and id.
                spanConfig = spanConfig.setUnderlined(true)
                        .setClickable(true)
                        .setClickListener((widget, text) -> handleLinkClick(link, widget, text));
            }
        }
        if (spanConfig == null) {
            tvContent.setText(null);
        } else {
            spanConfig.applyTo(tvContent);
        }
    }

    /**
     * Only the link type and relative id are forwarded; without a listener the click does nothing.
     */
    private void handleLinkClick(MachineDetailDetailsEntity.ChildEntity.RichTextEntity.TextEntity.LinkEntity link, View widget, String text) {
        if (linkListener != null) {
            linkListener.onLinkClick(link.getLinkType(), link.getRelativeId());
        }
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof MachineDetailDetailsEntity.GroupEntity) {
            return GROUP_TYPE;
        } else if (node instanceof MachineDetailDetailsEntity.ChildEntity) {
            if (((MachineDetailDetailsEntity.ChildEntity) node).isDetailParam()) {
                return CHILD_DETAIL_PARAM_TYPE;
            }
            return CHILD_TYPE;
        }
        // Nodes of any other class fall back to the child row type.
        return CHILD_TYPE;
    }

    @Override
    @Nullable
    public int[] getNestViewIds() {
        // These ids mark the content text, notice icon and detail label as nested views inside
        // each row.
        return new int[]{R.id.tv_content, R.id.iv_notice, R.id.tv_param_detail};
    }

    public void setLinkListener(OnLinkClickListener linkListener) {
        this.linkListener = linkListener;
    }

    public interface OnLinkClickListener {
        void onLinkClick(int linkType, String relativeId);
    }
}
