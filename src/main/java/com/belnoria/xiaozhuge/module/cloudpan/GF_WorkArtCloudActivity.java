/*
 * Hosts a WorkArtCloudPanFragment for one folder, built from intent extras, and passes title-bar
 * and back events to it. The title shows the selected_company_name extra. The fragment is created
 * with the folder, company and pass extras and added into content_container. initData reads
 * titleBar, so it relies on initView having run first. The right title button opens a popup whose
 * only action asks the fragment to show its add-folder dialog.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import screen.ScreenUtils2;

@SuppressLint("InflateParams")
public class GF_WorkArtCloudActivity extends BaseOrientationActivity {
    private TitleBar titleBar;

    /**
     * Created lazily on the first right-button tap and reused for every later tap.
     */
    private PopupWindow morePopupWindow;

    /**
     * Set in initData; onBackPressed and the popup action both call it without a null check.
     */
    private WorkArtCloudPanFragment panFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_art_cloud_pan;
    }

    @Override
    public void initData() {
        String companyName = getIntent().getStringExtra("selected_company_name");
        titleBar.getTvTitle().setText(companyName);

        String folderId = getIntent().getStringExtra("folder_id");
        String folderName = getIntent().getStringExtra("folder_name");
        String selectedCompanyId = getIntent().getStringExtra("selected_company_id");
        String workPanPass = getIntent().getStringExtra("input_work_pan_pass");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The literal 2 is passed through unchanged as the fragment's first argument, ahead of the
        // five intent values.
        panFragment = WorkArtCloudPanFragment.newInstanceWithCompany(2, folderId, folderName, selectedCompanyId,
                companyName, workPanPass);

        // The fragment is added rather than replaced, so it becomes the container's child on this
        // first setup.
        transaction.add(R.id.content_container, panFragment);
        transaction.commit();
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView imageView, MarkView markView, TextView title) {
                closeAct();
            }

            @Override
            public void onRightClick(ImageView imageView, MarkView markView, TextView title) {
                showMorePopup(imageView);
            }

            @Override
            public void onTitleClick(TextView title) {

            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
    }


    @Override
    public void onBackPressed() {
        // A true result means the fragment handled the press and the activity stays open; only
        // false falls through to the default back handling.
        if (!panFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void showMorePopup(ImageView anchorView) {
        // The view, listener and window are built only once; later calls skip straight to showing
        // the existing window.
        if (morePopupWindow == null) {
            View rootView = LayoutInflater.from(context)
                    .inflate(R.layout.pop_window_file_system_more_fun, null);
            // Scales the inflated layout before it is set as content, so the WRAP_CONTENT size is
            // measured on the scaled views.
            ScreenUtils2.scaleView(rootView);

            LinearLayout llCreateNewFolder = rootView.findViewById(R.id.ll_new_create_folder);

            morePopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            llCreateNewFolder.setOnClickListener(v -> {
                panFragment.showAddFolderDialog();
                // Dismisses after handing off to the fragment, so the popup does not stay over the
                // dialog.
                morePopupWindow.dismiss();
            });

            morePopupWindow.setContentView(rootView);
            // Focusable plus a non-null background drawable lets a touch outside the popup or the
            // back key dismiss it.
            morePopupWindow.setFocusable(true);
            morePopupWindow.setBackgroundDrawable(new ColorDrawable());
        }

        // Drops down directly under the tapped right-side icon, with no x or y offset.
        morePopupWindow.showAsDropDown(anchorView, 0, 0);
    }
}
