/*
 * Shows a list of parent products next to the child tree of the selected parent. It also lets the
 * user search, add children, change a child's count, delete nodes and dissociate all children of a
 * parent. initData sets up both adapters and loads the parents. Picking a parent either draws its
 * cached children or fetches them through loadChildren. After each change the server accepts, the
 * selected parent's children are fetched again with a refresh strategy. Permission flags are
 * filled asynchronously in initViews and gate the edit, add and unbind actions. startChooseChild
 * must run before request 100 returns, because addChild reads the target it stored.
 */
package com.belnoria.xiaozhuge.module.bom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.function.permission.ButtonPermissionUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.model.AddBomChildResult;
import com.belnoria.xiaozhuge.data.api.model.PermissionModal;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.bom.model.BomEntity;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import app.bom.BomChildAdapter;
import app.bom.BomParentAdapter;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;

public class GF_BomActivity extends BaseOrientationActivity {

    private RecyclerView rv_parent_list;
    private RecyclerView rv_child_list;
    private TextView btn_dissociate;
    private LinearLayout ll_no_data;
    private TextView tv_add_child;
    private BomParentAdapter parentAdapter;
    private BomChildAdapter childAdapter;
    private EditText et_search;
    private TextView btn_search_cancel;
    /**
     * True while the child list is in edit mode. While it is true, an empty child tree does not
     * show the no-data view, so the tree stays visible.
     */
    private boolean isEdit;
    private TitleBar titleBar;
    /**
     * Target node and position stored by startChooseChild and read later by addChild, once the
     * chooser screen returns.
     */
    private BomEntity selectedEntity;
    private int position;
    /**
     * Set to true only when the edit permission is granted. It enables the title bar's right text
     * and allows edit mode to be turned on.
     */
    private boolean hasTitleRight;
    /**
     * Set from the unbind permission, not the edit one. onDissociateClick checks it and
     * hasUnbindPermission returns it.
     */
    private boolean canEdit;
    private boolean canAdd;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_bom;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        et_search = findViewById(R.id.et_search);
        rv_parent_list = findViewById(R.id.rv_parent_list);
        rv_parent_list.setLayoutManager(new LinearLayoutManager(this));
        rv_child_list = findViewById(R.id.rv_child_list);
        rv_child_list.setLayoutManager(new LinearLayoutManager(this));
        btn_dissociate = findViewById(R.id.btn_dissociate);
        ll_no_data = findViewById(R.id.ll_no_data);
        btn_search_cancel = findViewById(R.id.tv_search_cancel);
        tv_add_child = findViewById(R.id.tv_add_child);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    String productId = data.getStringExtra("productId");
                    String productName = data.getStringExtra("productName");
                    String productCount = data.getStringExtra("productCount");
                    addChild(productId, productName, productCount);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasTitleRight);
        PermissionModal.FunctionBean functionBean = ButtonPermissionUtils.getFunctions();
        if (functionBean == null) {
            return;
        }
        String UNIQUE_BOM_EDIT = functionBean.getBom().getEdit();
        String UNIQUE_BOM_UNBIND = functionBean.getBom().getUnbind();
        String UNIQUE_BOM_ADD = functionBean.getBom().getAdd();
        // The callback may run after the screen is visible, so each flag only ever turns from
        // false to true here.
        ButtonPermissionUtils.hasPermission(this, (set) -> {
            if (ButtonPermissionUtils.hasPermissionInResult(UNIQUE_BOM_EDIT, set)) {
                hasTitleRight = true;
                ButtonPermissionUtils.setTextViewEnable(titleBar.getTvRight(), hasTitleRight);
            }

            if (ButtonPermissionUtils.hasPermissionInResult(UNIQUE_BOM_UNBIND, set)) {
                canEdit = true;
            }

            if (ButtonPermissionUtils.hasPermissionInResult(UNIQUE_BOM_ADD, set)) {
                canAdd = true;
            }
        }, UNIQUE_BOM_EDIT, UNIQUE_BOM_UNBIND, UNIQUE_BOM_ADD);
    }

    @Override
    public void initData() {
        // The parent adapter starts with no data until loadParentProducts fills it.
        parentAdapter = new BomParentAdapter(this, null);
        rv_parent_list.setAdapter(parentAdapter);
        childAdapter = new BomChildAdapter(this);
        rv_child_list.setAdapter(childAdapter);
        loadParentProducts();
    }


    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView titleView, MarkView markView, TextView tv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView textView) {

            }

            @Override
            public void onRightClick(ImageView titleView, MarkView markView, TextView tv) {
                // Leaving edit mode is allowed even without the edit permission, so the user can
                // always turn it off. For example, with isEdit false and hasTitleRight false, the
                // tap only shows the permission hint.
                if (isEdit || hasTitleRight) {

                    // A selected position of -1 means no parent is selected, and there is no tree
                    // to edit.
                    if (parentAdapter.getSelectedPosition() == -1) {
                        ToastUtils.showNormalToast(getResources().getString(R.string.not_choose_parent));
                        return;
                    }

                    // The label shows what the next tap will do: entering edit mode shows the done
                    // text, and leaving it shows the edit text.
                    if (isEdit) {
                        tv.setText(getResources().getString(R.string.edit_text));
                    } else {
                        tv.setText(getResources().getString(R.string.done_text));
                    }
                    isEdit = !isEdit;
                    childAdapter.setEditMode(isEdit);
                } else {
                    ButtonPermissionUtils.showNoPermissionHint();
                }
            }
        });

        parentAdapter.setListener((view, pos) -> onParentItemClick(view, pos));

        btn_dissociate.setOnClickListener(view -> onDissociateClick(view));

        et_search.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchAction(textView, actionId, keyEvent));


        btn_search_cancel.setOnClickListener(v -> onSearchCancelClick(v));

        tv_add_child.setOnClickListener(v -> onAddChildClick(v));

        loadParentProducts();
    }


    private void onParentItemClick(View view, int pos) {
        selectParent(pos);
    }

    /**
     * Dissociation needs the unbind flag, a selected parent and at least one cached child.
     * Children that are null have not been loaded yet and count as empty.
     */
    private void onDissociateClick(View view) {
        if (canEdit) {
            int selectedPosition = parentAdapter.getSelectedPosition();
            if (selectedPosition != -1) {
                BomEntity parent = parentAdapter.getData().get(selectedPosition);
                if (parent.getChildren() == null || parent.getChildren().size() == 0) {
                    ToastUtils.showNormalToast(getResources().getString(R.string.no_child_not_disassociation));
                } else {
                    confirmDissociate(parent);
                }
            } else {
                ToastUtils.showNormalToast(getResources().getString(R.string.not_choose_parent));
            }
        } else {
            ButtonPermissionUtils.showNoPermissionHint();
        }
    }

    /**
     * Only the search IME action is handled and consumed. Any other action returns false, so the
     * EditText keeps its default behaviour.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils2.hideKeyboardForView(this, et_search);
            String s = et_search.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.showNormalToast(getString(R.string.please_input_search));
            } else {
                searchProducts(s);
            }
            return true;
        }
        return false;
    }

    /**
     * Puts the screen back to its starting state. It hides the cancel button and clears both the
     * tree and the list of search results before the top-level parents are loaded again.
     */
    private void onSearchCancelClick(View v) {
        KeyboardUtils2.hideKeyboardForView(this, et_search);
        v.setVisibility(View.GONE);
        et_search.setText("");
        et_search.clearFocus();
        childAdapter.setRootEntity(null); // 清除右侧树
        parentAdapter.updateAll(null); // 清空搜索结果列表
        loadParentProducts(); // 重新加载顶级产品
    }

    private void onAddChildClick(View v) {
        // The current tree root is the target, and -1 is passed on as the position.
        startChooseChild(childAdapter.getRoot(), -1);
    }

    private void loadParentProducts() {
        // The response is cached under a fixed key. A state below 1 counts as failure and leaves
        // both lists unchanged.
        Requester.request(Api.getApi1().listBomParentProduct(UserUtils.getKey())).generateCacheKey("listBomParentProduct").subscribe(new ResponseObserver<List<BomEntity>>(this, getString(R.string.response_error)) {
            @Override
            public void dispose(int state, @Nullable List<BomEntity> bomEntities) {
                if (state < 1) {
                    return;
                }

                parentAdapter.updateAll(bomEntities);
                // If the list is empty, the no-data view is shown and the tree is cleared.
                // Otherwise the first row is selected.
                if (bomEntities == null || bomEntities.size() == 0) {
                    ToastUtils.showNormalToast(getString(R.string.no_data_text));
                    ll_no_data.setVisibility(View.VISIBLE);
                    childAdapter.setRootEntity(null);
                } else {
                    parentAdapter.setSelectedPosition(0);
                }
            }
        }.setLoadingView(getString(R.string.loading_text)));
    }

    /**
     * A position of -1 clears the tree. Children that are null mean the parent was never loaded,
     * because search results are nulled on purpose. In that case the children are fetched with the
     * normal, non-refresh strategy. Otherwise the cached tree is drawn at once.
     */
    private void selectParent(int position) {
        if (position == -1) {
            childAdapter.setRootEntity(null);
            ll_no_data.setVisibility(View.VISIBLE);
        } else {
            BomEntity bomEntity = parentAdapter.getData().get(position);
            if (bomEntity.getChildren() == null) {
                loadChildren(bomEntity, false, false);
            } else {
                childAdapter.setRootEntity(bomEntity);
                // In edit mode the no-data view stays hidden even for an empty tree, so the root
                // is still shown as a target for adding children.
                if (!isEdit && (bomEntity.getChildren() == null || bomEntity.getChildren().size() == 0)) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isRefresh picks strategy 0 with no loading view; an initial load uses strategy 2 with a
     * loading view. isRefresh is also inverted and passed to the observer. isDelete only decides
     * whether a toast appears when a refreshed tree comes back empty.
     */
    private void loadChildren(BomEntity entity, boolean isRefresh, boolean isDelete) {
        Requester.request(Api.getApi1().listBomChildren(UserUtils.getKey(), entity.getProductId()))
                .generateCacheKey("listBomChildren", entity.getProductId())
                .requestStrategy(isRefresh ? 0 : 2)
                .subscribe(new ResponseObserver<List<BomEntity>>(this, getString(R.string.response_error), !isRefresh) {
            @Override
            public void dispose(int state, @Nullable List<BomEntity> bomEntities) {
                // Even on failure the entity is set as root, so whatever children it already had
                // stay on screen.
                if (state < 1) {
                    childAdapter.setRootEntity(entity);
                    return;
                }

                // The fetched list replaces the children. setLevelAndChildrenParent then walks the
                // tree from level 0 at this entity.
                if (bomEntities != null) {
                    entity.setChildren(bomEntities);
                    entity.setMapData(false);
                    BomEntity.setLevelAndChildrenParent(entity, 0);
                }
                childAdapter.setRootEntity(entity);
                boolean isEmpty = entity.getChildren() == null || entity.getChildren().size() == 0;
                // Three cases choose the toast. A refresh after an add or count change that finds
                // no children shows the deleted-elsewhere message. A refresh after a delete stays
                // silent. A first load that finds no children shows the no-data text.
                if (isEmpty) {
                    if (isRefresh) {
                        if (!isDelete) {
                            ToastUtils.showNormalToast(getString(R.string.data_delete_other));
                        }
                    } else {
                        ToastUtils.showNormalToast(getString(R.string.no_data_text));
                    }
                }
                if (!isEdit && isEmpty) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
            }
        }.setLoadingView(isRefresh ? null : getString(R.string.loading_text)));
    }

    /**
     * Needs the target stored by startChooseChild. The request carries that target's product id
     * and node id together with the chosen product.
     */
    public void addChild(String productId, String productName, String productCount) {
        if (selectedEntity == null) {
            ToastUtils.showNormalToast(getResources().getString(R.string.not_choose_parent));
            return;
        }
        Api.getApi1().addBomChild(UserUtils.getKey(), selectedEntity.getProductId(), productId, productName, productCount, selectedEntity.getNodeId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> objectResponse) {
                        if (state < 1) {
                            return;
                        }

                        if (objectResponse == null) {
                            return;
                        }

                        // The response is cast to AddBomChildResult to read the new node id. The
                        // new child is inserted into the tree locally first, then the selected
                        // parent is fetched again from the server.
                        AddBomChildResult result = (AddBomChildResult) objectResponse;
                        childAdapter.addChild(result.getNodeId(), productId, productName, productCount, selectedEntity, position);
                        if (parentAdapter.getSelectedPosition() != -1) {
                            loadChildren(parentAdapter.getData().get(parentAdapter.getSelectedPosition()), true, false);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * The new count is written into the entity only after the server returns a success state and a
     * non-null body. The selected parent is then refreshed.
     */
    public void changeProductCount(String productCount, BomEntity entity) {
        Api.getApi1().changeBomNodeProductCount(UserUtils.getKey(), entity.getNodeId(), productCount)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.dispose_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> objectResponse) {
                        super.dispose(state, objectResponse);
                        if (state < 1) {
                            return;
                        }

                        if (objectResponse == null) {
                            return;
                        }
                        entity.setProductCount(productCount);
                        childAdapter.notifyDataSetChanged();
                        if (parentAdapter.getSelectedPosition() != -1) {
                            loadChildren(parentAdapter.getData().get(parentAdapter.getSelectedPosition()), true, false);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    private void searchProducts(String content) {
        // The cancel button is shown before the request starts, so the user can leave search mode
        // even if the search fails.
        btn_search_cancel.setVisibility(View.VISIBLE);
        Api.getApi1().searchBom(UserUtils.getKey(), content)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<List<BomEntity>>(this, getString(R.string.search_filed)) {
                    @Override
                    public void dispose(int state, @Nullable List<BomEntity> bomEntities) {
                        if (state < 1) {
                            return;
                        }

                        // An empty result clears both lists and the tree, and returns before
                        // anything is selected.
                        if (bomEntities == null || bomEntities.size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.search_empty_text));
                            ll_no_data.setVisibility(View.VISIBLE);
                            childAdapter.setRootEntity(null);
                            parentAdapter.updateAll(null);
                            return;
                        }

                        // Children are set to null on every result, so selecting it in
                        // selectParent fetches its tree from the server.
                        for (BomEntity data : bomEntities) {
                            data.setChildren(null);
                        }
                        parentAdapter.updateAll(bomEntities);
                        parentAdapter.setSelectedPosition(0);
                    }
                }.setLoadingView(getString(R.string.searching)));
    }

    /**
     * Without the add permission nothing is stored and the chooser is not opened. With it, the
     * target and position are stored before launching, because onActivityResult needs them to call
     * addChild.
     */
    public void startChooseChild(BomEntity entity, int position) {
        if (canAdd) {
            selectedEntity = entity;
            this.position = position;
            Intent intent = new Intent(this, GF_ChooseBomChildActivity.class);
            startActWithIntentForResult(intent, 100);
        } else {
            ButtonPermissionUtils.showNoPermissionHint();
        }
    }

    private void confirmDissociate(BomEntity parent) {
        // The left button only closes the dialog. The right button removes every child of the
        // parent by product id, without recursion.
        showMessageDialogWithTitle(getResources().getString(R.string.disassociation), getResources().getString(R.string.ask_confirm_dissociated), new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                deleteChild(false, false, parent);
            }
        });
    }

    /**
     * isNode decides which id is sent: the node id for a single node, or the product id for the
     * whole parent. The other id is sent as null. isRecursive is sent as 1 or 0.
     */
    public void deleteChild(boolean isNode, boolean isRecursive, BomEntity entity) {
        String productId = !isNode ? entity.getProductId() : null;
        String nodeId = isNode ? entity.getNodeId() : null;
        Api.getApi1().deleteBomChild(UserUtils.getKey(), nodeId, productId, isRecursive ? 1 : 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int state, @Nullable Response<Object> objectResponse) {
                        super.dispose(state, objectResponse);
                        if (state < 1) {
                            return;
                        }

                        if (objectResponse == null) {
                            return;
                        }

                        // A node is removed from the tree locally. For a parent, its children are
                        // cleared and the root is drawn again before the success toast.
                        if (isNode) {
                            childAdapter.removeEntity(entity);
                        } else {
                            entity.setChildren(null);
                            childAdapter.setRootEntity(entity);
                            ToastUtils.showNormalToast(getResources().getString(R.string.dissociated));
                        }
                        if (parentAdapter.getSelectedPosition() != -1) {
                            // isDelete is true here, so a refreshed tree that comes back empty
                            // shows no extra toast after a deletion.
                            loadChildren(parentAdapter.getData().get(parentAdapter.getSelectedPosition()), true, true);
                        }
                    }
                }.setLoadingView(getString(R.string.please_wait)));
    }

    /**
     * Returns the flag set from the unbind permission.
     */
    public boolean hasUnbindPermission() {
        return canEdit;
    }

    /**
     * Returns the flag set from the edit permission.
     */
    public boolean hasEditPermission() {
        return hasTitleRight;
    }

}
