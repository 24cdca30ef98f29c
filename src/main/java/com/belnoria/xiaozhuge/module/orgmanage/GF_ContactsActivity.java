/*
 * Shows the organization's people as a letter-indexed, searchable list and lets the user pick,
 * move or delete them. loadPeople fetches everyone through a cached request, turns a non-empty
 * successful response into a section indexer, and passes it to the adapter and the index bar. The
 * adapter's select mode decides what clicks and the submit button do: -1 opens a person's detail,
 * 1 leads to a delete, and 0 or 2 lead to a move unless the launch extras ask for the chosen ids
 * to be returned. chosenCount tracks chosen rows so submit is enabled only while at least one is
 * chosen.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnoria.base.widget.dialog.OnTwoBtnClickListener;
import com.belnoria.indexbar.IndexBar;
import com.belnoria.indexbar.IndexBarUtils;
import com.belnoria.indexbar.SectionIndexer;
import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.common.utils.ViewFactory;
import com.belnoria.xiaozhuge.common.utils.StringUtils;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.data.adapter.ContactsAdapter;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.Requester;
import com.belnoria.xiaozhuge.data.api.cache.DataCacheUtils;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.module.orgmanage.model.SimplePersonInfo;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.SimpleTextWatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

public class GF_ContactsActivity extends BaseOrientationActivity {
    private ExtendEditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private IndexBar indexBar;
    private TextView submitText;
    /**
     * Counts the rows the user has chosen by clicking; every mode switch, reload, delete and move
     * resets it to 0.
     */
    private int chosenCount;
    private TextView batchDeleteText;
    private PopupWindow popupWindow;
    private TextView batchMoveText;
    private LinearLayoutManager layoutManager;
    private String organizeType;
    private ContactsAdapter adapter;
    /**
     * When set, a click returns one person id to the caller and closes instead of toggling a
     * choice.
     */
    private boolean isChooseSingle;
    private String parentId;
    /**
     * Kept as a field because a move that first needs a target is finished later in
     * onActivityResult.
     */
    private String chosenIds;
    private TitleBar titleBar;
    /**
     * Key under which the full people list is cached; loadPeople reads it and deletePersons
     * removes it.
     */
    private String cacheKey;
    private boolean isChoose;
    private boolean onlyChoose;
    /**
     * Only in choose mode with a given parentId does a successful move hand the chosen people back
     * to the caller.
     */
    private boolean chooseWithParent;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_contacts;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        organizeType = intent.getStringExtra("organizeType");
        parentId = intent.getStringExtra("parentId");

        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.getTvTitle().setText(title);
        }

        adapter = new ContactsAdapter(null);
        adapter.setEmptyView(ViewFactory.createNoDataTextView(context));
        adapter.setFooterView(ViewFactory.createSpaceView(context, ScreenUtils2.getScaledValue(100)));
        recyclerView.setAdapter(adapter);

        // With onlyChoose, submit only returns the joined ids and sends no request.
        onlyChoose = intent.getBooleanExtra("onlyChoose", false);
        isChoose = intent.getBooleanExtra("isChoose", false);
        if (isChoose) {
            titleBar.getLlRight().setVisibility(View.GONE);
            // Choose mode hides the popup menu and starts in select mode 2, which onSubmitClick
            // handles like a move.
            adapter.setSelectMode(2);
            submitText.setText(getString(R.string.confirm_text));
        }

        isChooseSingle = intent.getBooleanExtra("isChooseSingle", false);
        // Checked after isChoose, so when both extras are set the mode ends at -1 and a click
        // returns a single id.
        if (isChooseSingle) {
            titleBar.getLlRight().setVisibility(View.GONE);
            adapter.setSelectMode(-1);
        }

        chooseWithParent = isChoose && parentId != null;

        cacheKey = DataCacheUtils.generateRequestCacheKey("getAllPeoples");
        // First load passes true, which selects request strategy 2 in loadPeople; pull-to-refresh
        // passes false for strategy 0.
        loadPeople(true);
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text hides the index bar, because the letters no longer match the
                // filtered rows; clearing the text restores the full list and the bar.
                if (s.length() > 0) {
                    indexBar.setVisibility(View.GONE);
                    adapter.search(s.toString().trim());
                } else {
                    indexBar.setVisibility(View.VISIBLE);
                    adapter.cancelSearch();
                }
            }
        });
        indexBar.setOnLetterChosenListener(this::onLetterChosen);
        adapter.setOnItemClickListener(this::onItemClick);
        submitText.setOnClickListener(this::onSubmitClick);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        searchEdit = findViewById(R.id.et_search);
        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.rv);
        indexBar = findViewById(R.id.sidebar);
        submitText = findViewById(R.id.tv_submit);
        refreshLayout.setEnableLoadMore(false);
        // The RecyclerView from the layout must already hold a LinearLayoutManager, or this cast
        // throws; onLetterChosen uses it to scroll.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    private void onBackClick(View it) {
        closeAct();
    }

    private void onRightClick(View it) {
        showPopupMenu();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadPeople(false);
    }

    private void onLetterChosen(String letter, int position) {
        // Maps the letter's section index to its first row; -1 means the section has no row, so
        // nothing scrolls.
        int itemPosition = adapter.getPositionForSection(position);
        if (itemPosition > -1) {
            layoutManager.scrollToPositionWithOffset(itemPosition, 0);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SimplePersonInfo person = this.adapter.getData().get(position);
        // Single-choice launch returns the clicked pid under "choose_person_id" and closes.
        if (isChooseSingle) {
            Intent intent = new Intent();
            intent.putExtra("choose_person_id", person.getPid());
            setResult(RESULT_OK, intent);
            closeAct();
        } else {
            // Mode -1 is plain browsing, so a click opens the person's detail screen.
            if (this.adapter.getSelectMode() == -1) {
                Intent intent = new Intent(this, GF_PersonDetailActivity.class);
                intent.putExtra("pid", person.getPid());
                startActWithIntent(intent);
            } else {
                // Other modes toggle the person's chosen flag and update the row's checkbox
                // directly, without rebinding the row.
                person.setChosen(!person.isChosen());
                CheckBox chosenBox = view.findViewById(R.id.cb_chosen);
                chosenBox.setChecked(person.isChosen());
                if (person.isChosen()) {
                    chosenCount++;
                } else {
                    chosenCount--;
                }

                // The count moves by one per click, so only crossing 0 and 1 changes the button:
                // going 0 to 1 enables it, 1 to 2 or 2 to 1 leaves it enabled, and 1 to 0 disables
                // it.
                if (chosenCount == 0) {
                    submitText.setEnabled(false);
                } else if (chosenCount == 1) {
                    submitText.setEnabled(true);
                }
            }
        }
    }

    private void onSubmitClick(View it) {
        // Joins the pids of all chosen people into the single id string the APIs and result
        // intents take.
        chosenIds = StringUtils.joinItems(this.adapter.getChosenItems(), SimplePersonInfo::getPid);
        if (onlyChoose) {
            Intent intent = new Intent();
            intent.putExtra("choose_person_id", chosenIds);
            setResult(RESULT_OK, intent);
            closeAct();
        } else if (this.adapter.getSelectMode() == 1) {
            showDeleteConfirm(chosenIds);
        } else {
            // Without a parentId there is no target yet, so the user first picks one in the org
            // screen and the move runs from onActivityResult with request code 2.
            if (parentId == null) {
                Intent intent = new Intent(this, GF_OrgManageActivity.class);
                boolean isRole = "role".equals(organizeType);
                // For organizeType "role" the picker opens with chooseMode 2 to pick a role,
                // otherwise with 1 to pick a department.
                intent.putExtra("chooseMode", isRole ? 2 : 1);
                intent.putExtra("title", getString(isRole ? R.string.please_choose_target_add_role : R.string.please_choose_target_add_dept));
                startActWithIntentForResult(intent, 2);
            } else {
                movePersons(chosenIds, parentId);
            }
        }
    }

    /**
     * Runs on the network response before it reaches the observer. Only a response with code "1"
     * and a non-empty data list gets its data replaced by an indexer built from that list; any
     * other response is returned as a copy with its data unchanged.
     */
    private static Response toIndexedResponse(Response response) throws Throwable {
        Response copy = response.copy();
        boolean isSuccess = "1".equals(response.getCode()) && response.getData() != null && ((List) response.getData()).size() != 0;
        if (isSuccess) {
            copy.setData(IndexBarUtils.buildIndexer((List<Object>) response.getData(), false, true));
        }

        return copy;
    }

    private void onBatchMoveClick(View it) {
        popupWindow.dismiss();

        // 设置提交按钮的状态
        submitText.setBackgroundResource(R.drawable.selector_enable_blue_2_dark_blue_or_gray);

        // Mode 0 means batch move is on, so this click exits to browsing; from delete mode 1 it
        // switches straight to move and resets the delete label; from any other mode it enters
        // move mode.
        if (adapter.getSelectMode() == 0) {
            batchMoveText.setText(getString(R.string.batch_move));
            adapter.setSelectMode(-1);
            submitText.setVisibility(View.GONE);
        } else if (adapter.getSelectMode() == 1) {
            batchMoveText.setText(getString(R.string.exit_batch_move));
            batchDeleteText.setText(getString(R.string.batch_delete));
            submitText.setVisibility(View.VISIBLE);
            submitText.setText(getString(R.string.confirm_move_text));
            adapter.setSelectMode(0);
        } else {
            batchMoveText.setText(getString(R.string.exit_batch_move));
            adapter.setSelectMode(0);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText(getString(R.string.confirm_move_text));
        }

        // Every mode change drops earlier choices, so the count and the submit button start again
        // from zero.
        adapter.clearChosen();
        chosenCount = 0;
        submitText.setEnabled(false);
    }

    private void onBatchDeleteClick(View it) {
        popupWindow.dismiss();

        // 设置提交按钮的状态
        submitText.setBackgroundResource(R.drawable.selector_enable_red_to_dark_red_or_gray);

        // Same three-way switch as the move handler, with delete mode 1 in place of move mode 0.
        if (adapter.getSelectMode() == 1) {
            batchDeleteText.setText(getString(R.string.batch_delete));
            adapter.setSelectMode(-1);
            submitText.setVisibility(View.GONE);
        } else if (adapter.getSelectMode() == 0) {
            batchDeleteText.setText(getString(R.string.exit_batch_delete));
            batchMoveText.setText(getString(R.string.batch_move));
            adapter.setSelectMode(1);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText(getString(R.string.confirm_delete));
        } else {
            batchDeleteText.setText(getString(R.string.exit_batch_delete));
            adapter.setSelectMode(1);
            submitText.setVisibility(View.VISIBLE);
            submitText.setText(getString(R.string.confirm_delete));
        }

        adapter.clearChosen();
        chosenCount = 0;
        submitText.setEnabled(false);
    }

    private void onAddStaffClick(View it) {
        popupWindow.dismiss();
        Intent intent = new Intent(this, GF_AddStaffActivity.class);
        intent.putExtra("need_set_result", true);
        // Request code 1 makes onActivityResult append the returned person to the list.
        startActWithIntentForResult(intent, 1);
    }

    private void loadPeople(boolean isFirst) {
        // The raw list goes through toIndexedResponse, so dispose receives a SectionIndexer.
        Requester.request(Api.getApi1().getAllPeoples(UserUtils.getKey(), "0"))
                .cacheKey(cacheKey)
                .requestStrategy(isFirst ? 2 : 0)
                .netMap(GF_ContactsActivity::toIndexedResponse)
                .subscribe(new ResponseObserver<SectionIndexer<SimplePersonInfo>>(this, getString(R.string.response_error)) {
                    @Override
                    public void dispose(int code, @Nullable SectionIndexer<SimplePersonInfo> result) {
                        if (code < 1) {
                            return;
                        }

                        // A null or empty result only shows a toast; submit becomes visible in
                        // choose mode only when there are people to choose.
                        if (result == null || result.getData() == null || result.getData().size() == 0) {
                            ToastUtils.showNormalToast(getString(R.string.no_data));
                        } else {
                            if (isChoose) {
                                submitText.setVisibility(View.VISIBLE);
                            }
                        }

                        // A null result clears the index bar letters and leaves the adapter with
                        // no indexer.
                        indexBar.setLetters(result == null ? null : result.getSections());
                        adapter.setIndexer(result);
                        // The new rows are unchosen, so an earlier choice no longer counts.
                        if (chosenCount > 0) {
                            chosenCount = 0;
                            submitText.setEnabled(false);
                        }

                        // Reapplies the text still in the search box, so a refresh keeps the list
                        // filtered the way the user left it.
                        String keyword = searchEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            adapter.search(keyword);
                            indexBar.setVisibility(View.GONE);
                        } else {
                            indexBar.setVisibility(View.VISIBLE);
                        }
                    }
                }.setLoadingView(refreshLayout));
    }

    private void showPopupMenu() {
        // Built on first use and reused; the move and delete labels it holds are what the batch
        // handlers update.
        if (popupWindow == null) {
            @SuppressLint("InflateParams")
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_menu_role, null);
            ScreenUtils2.scaleView(popView);
            LinearLayout batchMoveLayout = popView.findViewById(R.id.ll_yidong);
            LinearLayout batchDeleteLayout = popView.findViewById(R.id.ll_shanchu);
            LinearLayout addPersonLayout = popView.findViewById(R.id.ll_person);
            batchMoveText = popView.findViewById(R.id.tv_batch_move);
            batchDeleteText = popView.findViewById(R.id.tv_batch_delete);
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            batchMoveLayout.setOnClickListener(this::onBatchMoveClick);
            batchDeleteLayout.setOnClickListener(this::onBatchDeleteClick);
            addPersonLayout.setOnClickListener(this::onAddStaffClick);
            popupWindow.setContentView(popView);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
        }
        // Anchored below the title bar's right icon, the same area whose click opens the menu.
        popupWindow.showAsDropDown(titleBar.getIvRight());
    }

    private void deletePersons(String pids) {
        Api.getApi1().batchDelete(UserUtils.getKey(), pids, null, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(R.string.delete_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Object result) {
                        if (code < 1) {
                            return;
                        }

                        List<SimplePersonInfo> data = adapter.getData();
                        // Removes the chosen people through the iterator, changing the adapter's
                        // list in place while looping without a ConcurrentModificationException.
                        Iterator<SimplePersonInfo> iterator = data.iterator();
                        while(iterator.hasNext()) {
                            if (iterator.next().isChosen()) {
                                iterator.remove();
                            }
                        }

                        batchDeleteText.setText(getString(R.string.batch_delete));
                        adapter.setSelectMode(-1);
                        submitText.setVisibility(View.GONE);
                        chosenCount = 0;
                        adapter.notifyDataSetChanged();
                        // Drops the cached list so a later cached load cannot bring back the
                        // deleted people.
                        DataCacheUtils.remove(cacheKey);
                    }
                }.setLoadingView(getString(R.string.delete_now)));
    }

    private void movePersons(String pids, String targetId) {
        Api.getApi1().batchMobile(UserUtils.getKey(), pids, targetId, organizeType, null)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseObserver<Object>(this, getString(isChoose ? R.string.add_failed : R.string.move_failed)) {
                    @Override
                    public void dispose(int code, @Nullable Response<Object> result) {
                        super.dispose(code, result);
                        if (code < 1) {
                            return;
                        }

                        if (result == null) {
                            return;
                        }

                        ToastUtils.showNormalToast(getString(isChoose ? R.string.add_success : R.string.move_success));
                        if (isChoose) {
                            // In choose mode the screen closes after a successful add; the chosen
                            // people go back as a parcelable list only when it was opened with a
                            // parentId.
                            if (chooseWithParent) {
                                List<SimplePersonInfo> chosenItems = adapter.getChosenItems();
                                Intent intent = new Intent();
                                // The cast requires getChosenItems to return an ArrayList.
                                intent.putParcelableArrayListExtra(SimplePersonInfo.class.getName(), (ArrayList<? extends Parcelable>) chosenItems);
                                setResult(RESULT_OK, intent);
                            }
                            closeAct();
                        } else {
                            // Outside choose mode, a successful move returns the screen to
                            // browsing and redraws the rows.
                            batchMoveText.setText(getString(R.string.batch_move));
                            adapter.setSelectMode(-1);
                            submitText.setVisibility(View.GONE);
                            chosenCount = 0;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }.setLoadingView(getString(isChoose ? R.string.add_now : R.string.moving)));
    }

    private void showDeleteConfirm(String ids) {
        // The left button only closes the dialog; the right one deletes the ids joined at submit.
        showMessageDialogCancelable(getString(R.string.confirm_delete_chosen_person_hint), false, new OnTwoBtnClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                deletePersons(ids);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The new staff member comes back as a parcelable keyed by the class name and is
                // added to the end of the current list.
                SimplePersonInfo personInfo = data.getParcelableExtra(SimplePersonInfo.class.getName());
                List<SimplePersonInfo> list = adapter.getData();
                list.add(personInfo);
                adapter.setList(list);
            } else if (requestCode == 2) {
                String departmentId = null;
                // The target id is read under "roleId" for roles and "departmentId" otherwise,
                // matching the chooseMode sent in onSubmitClick.
                if ("role".equals(organizeType)) {
                    departmentId = data.getStringExtra("roleId");
                } else {
                    departmentId = data.getStringExtra("departmentId");
                }
                // Moves the ids saved when submit was pressed, since the choice was made before
                // the target screen opened.
                movePersons(chosenIds, departmentId);
            }
        }
    }
}
