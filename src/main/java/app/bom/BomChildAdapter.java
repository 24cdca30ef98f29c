/*
 * Shows a tree of BOM entries in a RecyclerView as a flat list: the adapter's data holds only the
 * visible nodes in depth-first order, and each node's notExpand flag marks it collapsed.
 * setRootEntity seeds the list from the root's children through flatten. Tapping a row's icon or
 * name then inserts or removes descendant rows in place with insertChildren and removeDescendants.
 * addChild and removeEntity keep the tree links and the flat list in step. In edit mode rows offer
 * add and delete; otherwise tapping the count opens a shared edit dialog, and each of these
 * actions goes to the owning activity behind its permission checks.
 */
package app.bom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.module.bom.GF_BomActivity;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.adapter.RvBaseAdapter;

import screen.ScreenUtils;
import screen.ScreenUtils2;

public class BomChildAdapter extends RvBaseAdapter<BomEntity> {


    /**
     * Kept only to be handed back by getRoot; the root itself is never a row, since setRootEntity
     * lists only its children.
     */
    private BomEntity root;

    /**
     * Changed through setEditMode; fillData reads it on every bind to choose between the
     * add/delete icons and the count with its arrow.
     */
    private boolean editMode = false;
    private GF_BomActivity activity;

    public BomChildAdapter(GF_BomActivity bomActivity) {
        this(bomActivity, null);
        // Set after the chained call because the private constructor only takes a Context; the
        // dialogs and the add, delete and count callbacks all go through this reference.
        activity = bomActivity;
    }

    private BomChildAdapter(Context context, List<BomEntity> data) {
        super(context, data);
    }

    /**
     * 根据是否有子节点及展开状态设置展开图标
     */
    private void updateExpandIcon(BomEntity entity, ImageView ivExpand) {
        // A leaf hides its icon with INVISIBLE rather than GONE, so the icon keeps its space and
        // the name lines up with rows that have children.
        if (entity.getChildren() == null || entity.getChildren().size() == 0) {
            ivExpand.setVisibility(View.INVISIBLE);
        } else {
            ivExpand.setVisibility(View.VISIBLE);
            if (entity.isNotExpand()) {
                ivExpand.setImageResource(R.drawable.right);
            } else {
                ivExpand.setImageResource(R.drawable.under);
            }
        }
    }


    /**
     * 显示单个子件删除确认框
     *
     * @param bean   需要删除的数据
     */
    private void showDeleteDialog(final BomEntity bean) {
        // Without the unbind permission only the no-permission hint is shown and no dialog opens.
        if (!activity.hasUnbindPermission()) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        Resources res = context.getResources();
        activity.showMessageDialogWithTitle(res.getString(R.string.confirm_delete),
                "\t\t" + res.getString(R.string.confirm_delete_bom_child_hint),
                new OnTwoBtnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // The left button takes no action here; only the right button asks the
                        // activity to delete the entry.
                        activity.deleteChild(true, true, bean);
                    }
                });
    }

    /**
     * Built once on the first showEditDialog call and reused for every later row.
     */
    private Dialog editDialog;
    private EditText countEdit;
    private TextView confirmView;

    private void showEditDialog(final BomEntity bean) {
        if (!activity.hasEditPermission()) {
            ButtonPermissionUtils.showNoPermissionHint();
            return;
        }
        // The view is inflated only on first use; later calls go straight to refilling the field
        // for the new entry.
        if (editDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_dialog_one_line, null);

            ScreenUtils2.scaleView(view);

            TextView title = view.findViewById(R.id.tv_title);
            title.setText(R.string.number_edit);

            countEdit = view.findViewById(R.id.et_content);
            countEdit.setHint(R.string.please_input_product_number);
            countEdit.setHintTextColor(ContextCompat.getColor(context, R.color.text_color_999));
            // Asks for numeric input; onDialogConfirm itself only checks that the trimmed text is
            // not empty.
            countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            editDialog = new Dialog(context, R.style.transparentWindow);
            editDialog.setCanceledOnTouchOutside(true);


            TextView left = view.findViewById(R.id.tv_left);
            left.setText(com.belnoria.base.R.string.cancel_text);
            left.setTextColor(ResourceUtils.getColor(R.color.text_color_999));
            left.setOnClickListener(this::onDialogCancel);

            confirmView = view.findViewById(R.id.tv_right);
            confirmView.setText(R.string.confirm_text);
            confirmView.setTextColor(ContextCompat.getColor(context, R.color.text_color_blue));


            editDialog.setContentView(view);
            Window dialogWindow = editDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // The dialog takes 75% of the screen width, e.g. 810 px on a 1080 px wide screen,
                // and wraps its content in height.
                params.width = (int) (ScreenUtils.getScreenWidth() * 0.75f);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(params);
            }
        }

        String text = bean.getProductCount();
        countEdit.setText(text);
        // Puts the cursor after the current count so editing starts from its end.
        countEdit.setSelection(text.length());

        // Replaced on every call because the dialog is shared; the lambda captures this row's
        // entry, and keeping the old listener would change the count of the previously edited row.
        confirmView.setOnClickListener(v -> onDialogConfirm(bean, v));

        editDialog.show();
    }

    private void onDialogConfirm(BomEntity bean, View v) {
        String newProductCountStr = countEdit.getText().toString().trim();
        // An empty or whitespace-only entry shows a toast and leaves the dialog open; otherwise
        // the dialog closes first and the trimmed string is passed with the entry to the
        // activity's changeProductCount.
        if (TextUtils.isEmpty(newProductCountStr)) {
            ToastUtils.showNormalToast(context.getResources().getString(R.string.product_number_non_null));
            return;
        }
        editDialog.dismiss();
        activity.changeProductCount(newProductCountStr, bean);
    }

    private void onDialogCancel(View v) {
        editDialog.dismiss();
    }

    /**
     * 点击事件
     *
     * @param bean      BomBean数据
     * @param parentPos 位置
     * @return listener
     */
    private View.OnClickListener createClickListener(BomEntity bean, int parentPos) {
        return view -> toggleExpand(bean, parentPos, view);
    }

    /**
     * parentPos is the row index captured at bind time; each list change in this adapter ends in
     * notifyDataSetChanged, so rows are rebound with current positions.
     */
    private void toggleExpand(BomEntity bean, int parentPos, View view) {
        if (bean.getChildren() == null || bean.getChildren().size() == 0) {
            return;
        }
        // Leaves are ignored; the flag is flipped before inserting because insertChildren only
        // inserts children of a node already marked expanded.
        bean.setNotExpand(!bean.isNotExpand());

        if (!bean.isNotExpand()) {
            insertChildren(bean, parentPos);
        } else {
            List<BomEntity> children = bean.getChildren();

            if (children != null && children.size() > 0) {
                for (BomEntity child : children) {
                    // removeDescendants must run before collapse: it only descends into children
                    // still marked expanded, so collapsing first would leave grandchild rows in
                    // the list. Collapsing each child afterwards means the next expand shows only
                    // the direct children.
                    removeDescendants(child, getData());
                    collapse(child);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void onEditClick(BomEntity bean, View view) {
        showEditDialog(bean);
    }

    private void onDeleteClick(BomEntity bean, View view) {
        showDeleteDialog(bean);
    }

    private void onAddClick(BomEntity bean, int pos, View view) {
        activity.startChooseChild(bean, pos);
    }

    /**
     * 折叠
     *
     * @param entity BomBean数据
     */
    private void collapse(BomEntity entity) {
        // Marks the node and, recursively, each expanded descendant as collapsed; the walk stops
        // at any node already collapsed and leaves its subtree's flags as they are.
        if (entity.isNotExpand()) {
            return;
        }
        entity.setNotExpand(true);
        List<BomEntity> children = entity.getChildren();
        if (children != null && children.size() > 0) {
            for (BomEntity child : children) {
                collapse(child);
            }
        }
    }

    /**
     * 删除所在位置以后的所有子节点
     *
     * @param entity 需要删除的entity
     */
    private void removeDescendants(BomEntity entity, List<BomEntity> data) {
        // Removes the node's own row, which does nothing if the row isn't in the list, then
        // recurses only into an expanded node's children, because a collapsed node's children have
        // no rows.
        data.remove(entity);

        if (entity.isNotExpand() || entity.getChildren() == null || entity.getChildren().size() <= 0) {
            return;
        }
        for (BomEntity subEntity : entity.getChildren()) {
            removeDescendants(subEntity, data);
        }
    }

    /**
     * 显示所有子节点
     *
     * @param entity 父entity
     * @param pos    父entity所在位置
     */
    private int insertChildren(BomEntity entity, int pos) {
        // Inserts each child right after the previously written row, recursing into expanded
        // children, and returns the index of the last row written. E.g. a parent at 3 with
        // children A (expanded, holding A1 and A2) and B puts A at 4, A1 at 5, A2 at 6 and B at 7,
        // and returns 7; a collapsed or childless entity returns pos unchanged.
        List<BomEntity> children = entity.getChildren();
        if (entity.isNotExpand() || children == null || children.size() <= 0) {
            return pos;
        }
        for (BomEntity child : children) {
            pos++;
            List<BomEntity> data = getData();
            data.add(pos, child);
            pos = insertChildren(child, pos);
        }
        return pos;
    }

    /**
     * Adds to number the count of rows shown below entity: each child counts while entity is
     * expanded, plus that child's own visible descendants. Every child's parent must be set, since
     * the test reads child.getParent().
     */
    private int countExpandedChildren(BomEntity entity, int number) {
        if (entity.getChildren() == null || entity.getChildren().size() <= 0) {
            return number;
        }

        for (BomEntity child : entity.getChildren()) {
            if (!child.getParent().isNotExpand()) {
                number++;
                number = countExpandedChildren(child, number);
            }
        }
        return number;
    }

    /**
     * 压平
     *
     * @param entities 待压平
     * @return 压平结果
     */
    private List<BomEntity> flatten(List<BomEntity> entities) {
        // Builds the visible rows in depth-first order: a level-1 node is always kept, a deeper
        // one only when its parent is expanded, and a skipped node's subtree is skipped with it.
        // Nodes below level 1 need their parent set. E.g. [A(expanded: A1), B(collapsed: B1)]
        // gives [A, A1, B].
        if (entities == null || entities.size() == 0) {
            return new ArrayList<>();
        }
        List<BomEntity> data = new ArrayList<>();

        for (BomEntity bean : entities) {
            if (bean.getLevel() == 1 || !bean.getParent().isNotExpand()) {
                data.add(bean);
            } else {
                continue;
            }

            if (bean.getChildren() == null || bean.getChildren().size() <= 0) {
                continue;
            }
            List<BomEntity> children = flatten(bean.getChildren());
            data.addAll(children);
        }

        return data;
    }

    /**
     * 设置第一层,其他层通过点击之和生成
     *
     * @param root 跟节点的entity
     */
    public void setRootEntity(BomEntity root) {
        // Only the root's children become rows; null clears the list.
        this.root = root;
        if (root == null) {
            updateAll(null);
        } else {
            List<BomEntity> data = root.getChildren();
            data = flatten(data);
            updateAll(data);
        }
    }

    /**
     * 添加子节点
     *
     * @param nodeId 子节点的id
     * @param productId 子节点的productId
     * @param productName 子节点的productName
     * @param productCount 子节点的count
     * @param parent 父节点
     * @param pos 父节点在列表中的位置
     */
    public void addChild(String nodeId, String productId, String productName, String productCount, BomEntity parent, int pos) {
        BomEntity child = new BomEntity();
        child.setNodeId(nodeId);
        child.setProductId(productId);
        child.setProductName(productName);
        child.setProductCount(productCount);
        // One level below the parent, which sets the row's indent in fillData.
        child.setLevel(parent.getLevel() + 1);
        child.setParent(parent);

        List<BomEntity> children = parent.getChildren();
        if (children == null) {
            children = new ArrayList<>();
            parent.setChildren(children);
        }
        children.add(child);


        // Read before the next step may open the parent, so the branches below can tell a parent
        // that was already open from one opened just now.
        boolean isOpenState = !parent.isNotExpand();

        // A parent getting its first child is opened so the new row shows; level-1 children skip
        // this, since they are always listed.
        if (child.getLevel() > 1 && children.size() == 1) {
            parent.setNotExpand(false);
        }
        List<BomEntity> data = getData();
        if (data == null) {
            data = new ArrayList<>();
        }
        // pos -1 appends the node at the end of the list. For a parent already open, the index is
        // pos plus all rows now under it, new child included: a parent at 3 with leaf children at
        // 4 and 5 gets the third child at 3 + 3 = 6. A parent opened just above gets its children
        // inserted after pos; a collapsed parent with other children gets no new row.
        if (pos == -1) {
            data.add(child);
            updateAll(data);
        } else if (isOpenState) {
            data.add(countExpandedChildren(parent, pos), child);
            updateAll(data);
        } else if (!parent.isNotExpand()) {
            insertChildren(parent, pos);
            notifyDataSetChanged();
        }

    }

    /**
     * 删除零件子节点
     *
     * @param bean 被删除的节点
     */
    public void removeEntity(BomEntity bean) {
        // The entry must have a parent. A parent left with no children is marked collapsed, so its
        // expand icon hides and a later first child reopens it through addChild.
        BomEntity parent = bean.getParent();
        parent.getChildren().remove(bean);
        bean.setParent(null);
        if (parent.getChildren().size() == 0) {
            parent.setNotExpand(true);
        }

        // The entry's own row and any visible descendant rows leave the list after the tree is
        // updated.
        removeDescendants(bean, getData());
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.rv_item_bom_child;
    }

    @Override
    protected void fillData(ViewHolder helper, BomEntity bean, int position) {

        // Rows are indented by one scaled 50 unit per level below 1: level 1 gets no padding,
        // level 3 gets twice scaleSize(50).
        View contentView = helper.getConvertView();
        //设置样式
        contentView.setPadding((bean.getLevel() - 1) * ScreenUtils2.scaleSize(50), 0, 0, 0);
        //零件号
        helper.setText(R.id.tv_product_name, bean.getProductName());

        ImageView ivExpand = helper.getView(R.id.iv_expand);
        updateExpandIcon(bean, ivExpand);

        // The divider is hidden only on the last row.
        helper.setVisible(R.id.cut_line, position != getItemCount() - 1);

        ImageView ivAdd = helper.getView(R.id.iv_add);

        ImageView ivDelete = helper.getView(com.belnoria.base.R.id.iv_delete);

        TextView tvCount = helper.getView(R.id.tv_count);
        ImageView ivRight = helper.getView(com.belnoria.base.R.id.iv_right);

        tvCount.setText(bean.getProductCount());
        // Listeners are set on every bind because recycled views still hold those of the entry
        // they showed before.
        if (editMode) {
            tvCount.setVisibility(View.GONE);//数量
            ivRight.setVisibility(View.GONE);//右箭头
            ivAdd.setVisibility(View.VISIBLE);//添加
            ivAdd.setOnClickListener(v -> onAddClick(bean, position, v));

            // Only leaves can be deleted here; a node with children keeps the delete icon's space
            // via INVISIBLE but shows no button.
            if (bean.getChildren() == null || bean.getChildren().size() == 0) {
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(v -> onDeleteClick(bean, v));
            } else {
                ivDelete.setVisibility(View.INVISIBLE);
            }
        } else {
            tvCount.setVisibility(View.VISIBLE);//数量
            ivRight.setVisibility(View.VISIBLE);//右箭头
            ivAdd.setVisibility(View.GONE);//添加
            ivDelete.setVisibility(View.GONE);

            View.OnClickListener editOnClickListener = v -> onEditClick(bean, v);
            tvCount.setOnClickListener(editOnClickListener);
            ivRight.setOnClickListener(editOnClickListener);
        }


        // Both the icon and the name toggle expansion; on a leaf the click does nothing because
        // toggleExpand returns early.
        View.OnClickListener expandListener = createClickListener(bean, position);
        helper.setOnClickListener(R.id.iv_expand, expandListener)
                .setOnClickListener(R.id.tv_product_name, expandListener);
    }

    public BomEntity getRoot() {
        return root;
    }

    @Override
    public void updateAll(List<BomEntity> data) {
        super.updateAll(data);
    }

    public void setEditMode(boolean editMode) {
        // Rebinds all rows only when the mode actually changes.
        if (editMode == this.editMode) {
            return;
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
