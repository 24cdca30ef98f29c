/*
 * Shows a bottom-anchored dialog with three text options, two of which close the dialog and open
 * an add-staff screen. The caller passes its BaseActivity and an optional request code, and the
 * constructor only sets the cancel behaviour. The layout is inflated in onCreate, which runs once
 * the dialog is shown. There the views are looked up, the window is stretched to full display
 * width at the bottom, and one shared click listener is attached. The request code decides whether
 * GF_AddStaffActivity is started for a result.
 */
package com.belnoria.xiaozhuge.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belnoria.base.widget.dialog.wrapper.DialogWrapper;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.module.orgmanage.GF_AddStaffActivity;
import com.belnoria.xiaozhuge.module.orgmanage.GF_ContactsActivity;

import me.zhouzhuo810.magpiex.ui.act.BaseActivity;

import screen.ScreenUtils2;

public class AddStaffDialog extends DialogWrapper {

    /**
     * Used both as the dialog's context and to launch the next screens, so it must be a live
     * activity for as long as the dialog can be clicked.
     */
    private final BaseActivity mBaseActivity;

    private TextView mTvShoudong;

    private TextView mTvTongxunlu;

    private TextView mTvCancel;

    /**
     * A value of -1 means no result is requested; any other value is passed to
     * startActWithIntentForResult.
     */
    private final int mRequestCode;

    public AddStaffDialog(BaseActivity context) {
        // Delegates with -1, so the tv_shoudong option starts its screen without asking for a
        // result.
        this(context, -1);
    }

    public AddStaffDialog(BaseActivity context, int requestCode) {
        // Uses the bottom-sheet dialog theme by default.
        this(context, R.style.Theme_Dialog_From_Bottom, requestCode);
    }

    public AddStaffDialog(BaseActivity context, int themeResId, int requestCode) {
        super(context, themeResId);
        this.mBaseActivity = context;
        mRequestCode = requestCode;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Must run after initViews, since it dereferences the three view fields that initViews fills.
     */
    private void initEvents() {
        mTvShoudong.setOnClickListener(clickListener);
        mTvTongxunlu.setOnClickListener(clickListener);
        mTvCancel.setOnClickListener(clickListener);
    }

    /**
     * Built in a field initializer, which runs before the constructor body, so it already exists
     * when onCreate later calls initEvents. Every branch dismisses the dialog before starting
     * anything.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_shoudong) {
                dismiss();
                Intent intent = new Intent();
                intent.setClass(mBaseActivity, GF_AddStaffActivity.class);
                // The "need_set_result" extra is only added when a result is actually requested.
                if (mRequestCode != -1) {
                    intent.putExtra("need_set_result", true);
                    mBaseActivity.startActWithIntentForResult(intent, mRequestCode);
                } else {
                    mBaseActivity.startActWithIntent(intent);
                }
            } else if (i == R.id.tv_tongxunlu) {
                dismiss();
                Intent intent = new Intent();
                intent.setClass(mBaseActivity, GF_ContactsActivity.class);
                // This branch ignores mRequestCode and always starts GF_ContactsActivity without a
                // result, tagging it with the "branch" organize type.
                intent.putExtra("organizeType", "branch");
                mBaseActivity.startActWithIntent(intent);
            } else if (i == R.id.tv_cancel) {
                dismiss();
            }
        }
    };

    private void initValues() {
        // The window can be null here, in which case the default size and position are kept.
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width comes from the activity's display metrics, so the dialog spans the full screen
        // width. Gravity BOTTOM pins it to the bottom edge.
        lp.width = mBaseActivity.getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initViews() {
        mTvShoudong = findViewById(R.id.tv_shoudong);
        mTvTongxunlu = findViewById(R.id.tv_tongxunlu);
        mTvCancel = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before initViews, because findViewById searches that
        // layout.
        setContentView(R.layout.add_staff_dialog);
        // Scales the decor view to the screen before the views are read and the window is resized.
        ScreenUtils2.scaleView(getWindow().getDecorView());
        initViews();
        initValues();
        initEvents();
    }
}
