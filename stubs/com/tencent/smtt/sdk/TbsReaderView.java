// Stand-in for Tencent X5's TbsReaderView, the document previewer. Without the X5 core it shows
// what Android shows by itself: text files as text and pictures as pictures (preOpen answers
// false for every other format).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TEXT = Arrays.asList("txt", "log", "csv", "json", "xml", "md");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileExt, boolean isMenuShow) {
        String ext = fileExt == null ? "" : fileExt.toLowerCase(Locale.ROOT);
        return TEXT.contains(ext) || IMAGE.contains(ext);
    }

    /**
     * Only the "filePath" entry is read and the "tempPath" entry X5 uses is ignored; the kind
     * comes from the path's extension, not preOpen's, and the constructor's callback is never
     * called.
     */
    public void openFile(Bundle bundle) {
        removeAllViews();
        String path = bundle == null ? null : bundle.getString("filePath");
        if (path == null) {
            return;
        }
        String name = new File(path).getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (IMAGE.contains(ext)) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            TextView text = new TextView(getContext());
            try {
                text.setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                text.setText(e.getMessage());
            }
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(text);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onSizeChanged(int width, int height) {
        requestLayout();
    }

    public void onStop() {
        removeAllViews();
    }
}
