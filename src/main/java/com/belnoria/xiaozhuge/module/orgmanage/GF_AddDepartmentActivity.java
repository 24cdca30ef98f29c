/*
 * Screen for creating a sub-department under a parent whose id and name arrive in the launching
 * intent. initData stores the id for the request and adds a label showing the name to the title
 * row. The title bar's right button and the save button both run submitDepartment, which hides the
 * keyboard, rejects a blank name and sends the add request. On success the activity returns
 * RESULT_OK with the new name and, when the server sent a body, its ids, then closes.
 */
package com.belnoria.xiaozhuge.module.orgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoria.views.ExtendEditText;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.common.utils.ToastUtils;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.data.api.model.AddSubSectionResult;
import com.belnoria.xiaozhuge.data.api.response.ResponseObserver;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import rx.RxSchedulers;
import screen.ScreenUtils2;

/**
 * 添加部门
 */
public class GF_AddDepartmentActivity extends BaseOrientationActivity {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 部门名称
     */
    private ExtendEditText departmentNameEdit;
    /**
     * 上级部门
     */
    private LinearLayout titleRoot;
    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * 上级部门id
     */
    private String parentId;

    /**
     * 请求服务器，添加部门
     *
     * @param name 部门名称
     */
    private void requestAddSubSection(String name) {
        // The request sends the stored parentId (null if the intent carried none), the trimmed
        // name and the fixed type "branch"; the observer gets the save-failed text, and the saving
        // text is set as its loading view.
        Api.getApi1().addSubSection(UserUtils.getKey(), parentId, name, "branch")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<AddSubSectionResult>(this,
                        getString(R.string.save_failed)) {
                    @Override
                    public void dispose(int code, @Nullable AddSubSectionResult result) {
                        // A code below 1 ends here: nothing is returned to the caller and the
                        // screen stays open, so the user can press save again.
                        if (code < 1) {
                            return;
                        }
                        ToastUtils.showNormalToast(getString(R.string.add_success));
                        Intent intent = new Intent();
                        intent.putExtra("newDepartmentName", name);
                        // The name extra is always set, but the two id extras are added only when
                        // the server sent a body, so callers must allow them to be missing.
                        if (result != null) {
                            intent.putExtra("newDepartmentId", result.getPid());
                            intent.putExtra("parentId", result.getSectionId());
                        }
                        setResult(RESULT_OK, intent);
                        closeAct();
                    }
                }.setLoadingView(getString(R.string.saving)));
    }

    /**
     * 点击保存后提交部门信息
     */
    private void submitDepartment() {
        KeyboardUtils2.hideKeyboardForView(this, departmentNameEdit);
        // Trimming makes a name of only spaces count as empty, e.g. "   " becomes "" and is
        // rejected before any request is sent.
        String name = departmentNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showNormalToast(getString(R.string.please_input_department_name));
            return;
        }
        requestAddSubSection(name);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_add_department;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titleBar);
        departmentNameEdit = findViewById(R.id.et_dept_name);
        titleRoot = findViewById(R.id.ll_title_root);
        saveButton = findViewById(R.id.btn_save);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Both extras are read without defaults, so a launch without them leaves parentId null and
        // the parent label blank.
        parentId = intent.getStringExtra("parentId");
        String parentName = intent.getStringExtra("parentName");

        addParentNameView(parentName);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView iv, MarkView mv, TextView tv) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tv) {

            }

            @Override
            public void onRightClick(ImageView iv, MarkView mv, TextView tv) {
                submitDepartment();
            }
        });

        // The save button and the title bar's right button share submitDepartment, so the
        // blank-name check lives in one place.
        saveButton.setOnClickListener(this::onSaveClick);
    }

    /**
     * 点击保存
     * @param v 保存按钮
     */
    private void onSaveClick(View v){
        submitDepartment();
    }

    /**
     * 动态添加父部门名称
     *
     * @param parentName 父部门名称
     */
    private void addParentNameView(String parentName) {
        TextView parent = new TextView(this);
        // Wrap-content width with match-parent height, plus vertical centring, lets the label fill
        // the row's height and sit in its middle.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(params);
        parent.setGravity(Gravity.CENTER_VERTICAL);
        // The size is set in raw pixels from ScreenUtils2.scaleSize(31), so it follows that
        // helper's scaling and not the user's sp font setting.
        parent.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.scaleSize(31));
        parent.setTextColor(ContextCompat.getColor(this, R.color.text_color_666));
        parent.setText(parentName);
        // The label is appended after whatever children ll_title_root already holds.
        titleRoot.addView(parent);
    }

    @Override
    public boolean useSysFinishAnim() {
        return false;
    }
}
