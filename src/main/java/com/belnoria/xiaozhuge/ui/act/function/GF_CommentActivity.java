/*
 * Screen for writing a comment with optional photos. Image-box callbacks first drop the keyboard
 * and then add, remove or preview photos. Photos delivered through the base class's chosen and
 * taken callbacks are appended to the box.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belnoria.base.uri.Uri;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.KeyboardUtils2;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.listener.ImageBoxListenerAdapter;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import app.image.ImagePreviewBuilder;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

public class GF_CommentActivity extends BaseOrientationActivity {

    /**
     * Set to this activity in initView and used when hiding the keyboard from the image-box
     * callbacks.
     */
    private Context activityContext;
    private TitleBar titleBar;
    private Button sendButton;
    private EditText commentText;
    private LinearLayout hintFocusLayout;
    private ZzImageBox imageBox;

    private void onBackClick(View view) {
        closeAct();
    }

    @Override
    public void initEvent() {
        titleBar.getLlLeft().setOnClickListener(this::onBackClick);
        // Each callback clears focus from the text field and hides the keyboard, so the keyboard
        // is gone before the photo action or preview opens.
        imageBox.setOnImageClickListener(new ImageBoxListenerAdapter() {
            @Override
            public void onImageReleased() {
                if (commentText.hasFocus()) {
                    KeyboardUtils2.hideKeyboardForView(activityContext, commentText);
                    commentText.clearFocus();
                }
                // Asks for at most 8 minus the current count; with 3 photos in the box, up to 5
                // more can be picked.
                choosePhotoFrom(8 - imageBox.getCount());
            }

            @Override
            public void onImageLoaded(int position, Uri source) {
                if (commentText.hasFocus()) {
                    commentText.clearFocus();
                    KeyboardUtils2.hideKeyboardForView(activityContext, commentText);
                }
                // The photo at the given position is removed from the box.
                imageBox.removeImage(position);
            }

            @Override
            public void onImageTappedWithView(int position, Uri source, ImageView view) {
                if (commentText.hasFocus()) {
                    commentText.clearFocus();
                    KeyboardUtils2.hideKeyboardForView(activityContext, commentText);
                }

                // Previews every photo in the box, starting at the one that was tapped.
                ImagePreviewBuilder.fromActivity(GF_CommentActivity.this)
                        .setImageList(imageBox.getAllImagesCustomUri())
                        .setPosition(position)
                        .showFromView(imageBox);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        activityContext = this;
        titleBar = findViewById(R.id.titleBar);
        commentText = findViewById(R.id.et_comment_text);
        hintFocusLayout = findViewById(R.id.ll_hint_focus);
        imageBox = findViewById(R.id.zib_photo);
        sendButton = findViewById(R.id.btn_send);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_comment;
    }

    /**
     * The base class handles the photo first, and then the photo is appended to the box; a taken
     * photo follows the same path.
     */
    @Override
    public void onPhotoChosen(@NonNull Uri source) {
        super.onPhotoChosen(source);

        imageBox.addImage(source);
    }

    @Override
    public void onPhotoTaken(@NonNull Uri source) {
        super.onPhotoTaken(source);

        imageBox.addImage(source);
    }

}
