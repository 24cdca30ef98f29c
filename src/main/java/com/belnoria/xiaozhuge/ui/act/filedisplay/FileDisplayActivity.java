/*
 * Shows one file full screen through AttachFilePreviewCore, loaded either from a Uri or from a
 * document id and attachment id passed as intent extras. The static start methods write the
 * extras, initData reads them and creates the preview core, and initEvent wires the title bar and
 * starts the first preview, so initData must run before initEvent. The right title button reloads
 * with a forced refresh and is hidden while a load is running. In landscape the title bar is
 * hidden and the core is told the new screen size.
 */
package com.belnoria.xiaozhuge.ui.act.filedisplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.filedisplay.BaseFilePreviewCore;
import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class FileDisplayActivity extends BaseOrientationActivity {
    private TitleBar titleBar;
    private LinearLayout rootView;
    private AttachFilePreviewCore previewCore;
    /**
     * When present, the Uri path is used; otherwise the activity falls back to the two ids.
     */
    private Uri uri;
    private String docId, attachFileId;
    private boolean forceRefresh;
    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_display;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleText = titleBar.getTvTitle();
        // A TextView marquee only scrolls while the view has focus, so focusability is turned on
        // along with the single-line marquee settings.
        titleText.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        titleText.setFocusable(true);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine();

        titleText.setFocusableInTouchMode(true);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // These extra keys must match the ones written by the static start methods below.
        uri = intent.getParcelableExtra("uri");
        docId = intent.getStringExtra("docId");
        attachFileId = intent.getStringExtra("attachFileId");
        forceRefresh = intent.getBooleanExtra("forceRefresh", false);
        String title = intent.getStringExtra("title");
        titleText.setText(title);
        // Created here because initEvent and onConfigurationChanged dereference it.
        previewCore = new AttachFilePreviewCore(this,getLifecycle());
        rootView.addView(previewCore.getRootView());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onLeftClick);
        titleBar.getLlRight().setOnClickListener(this::onRightClick);

        previewCore.setPreviewLoadListener(new BaseFilePreviewCore.PreviewLoadListener() {
            @Override
            public void onStart() {
                // Hiding the refresh button during a load prevents a second refresh from starting
                // until onEnd shows it again.
                titleBar.getLlRight().setVisibility(View.GONE);
            }

            @Override
            public void onEnd() {
                titleBar.getLlRight().setVisibility(View.VISIBLE);
            }
        });
        // The listener is set before the first preview starts so that onStart is delivered for the
        // initial load too.
        if (uri == null) {
            previewCore.previewByIds(docId, attachFileId, forceRefresh);
        } else {
            previewCore.preview(uri, forceRefresh);
        }
    }

    private void onLeftClick(View v) {
        closeAct();
    }

    private void onRightClick(View v) {
        if (uri == null) {
            // A manual refresh always forces a reload, whatever forceRefresh the activity was
            // started with.
            previewCore.previewByIds(docId, attachFileId, true);
        } else {
            previewCore.preview(uri, true);
        }
    }

    public static void startWithUri(Context context, String title, Uri uri) {
        startWithUriAndRefresh(context, title, uri, false);
    }

    public static void startWithUriAndRefresh(Context context, String title, Uri uri, boolean forceRefresh) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("uri", uri);
        intent.putExtra("forceRefresh", forceRefresh);
        // Activities of the app's base type launch through startActWithIntent; any other context
        // uses the plain startActivity.
        if (context instanceof BaseOrientationActivity) {
            ((BaseOrientationActivity) context).startActWithIntent(intent);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startWithDocIdAndAttach(Context context, String title, String docId, String attachFileId) {
        startWithDocIdAndRefresh(context, title, docId, attachFileId, false);
    }

    /**
     * No uri extra is written, so the started activity takes the id-based path.
     */
    public static void startWithDocIdAndRefresh(Context context, String title, String docId, String attachFileId, boolean forceRefresh) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("docId", docId);
        intent.putExtra("attachFileId", attachFileId);
        intent.putExtra("forceRefresh", forceRefresh);
        if (context instanceof BaseOrientationActivity) {
            ((BaseOrientationActivity) context).startActWithIntent(intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title bar is shown only in portrait, giving the preview the whole screen in
        // landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        // 重新获取屏幕宽高
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getRealSize gives the full display size after rotation, and it is passed to the core so
        // the preview can resize.
        display.getRealSize(point);
        previewCore.onSizeChanged(point.x, point.y);
    }
}
