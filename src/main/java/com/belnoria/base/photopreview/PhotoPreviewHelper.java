/*
 * Supplies process-wide defaults for a photo preview library: a global image loader, a Config
 * built on it, and thumbnail finders matched to the container view passed in. The loader draws
 * each item with OSSGlide at screen size. Its error drawable is resolved on each load from
 * errorDrawable or, failing that, errorDrawableResId. getThumbnailView picks a finder by view
 * type, so the preview can look up the source view for any given position.
 */
package com.belnoria.base.photopreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.R;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;

import me.zhouzhuo.zzimagebox.ZzImageBox;

import preview.ThumbnailViewFinder;

import screen.ScreenUtils;

/**
 * 图片浏览辅助类
 */
public class PhotoPreviewHelper {
    // 设置全局默认的error图片
    public static Drawable errorDrawable;

    static {
        errorDrawable = null;
    }

    // 设置全局默认的error图片id
    public static Integer errorDrawableResId = null;

    /**
     * Runs on every image load, so later changes to either static field affect the next load. An
     * explicit drawable wins over the resource id. Returns null when neither is set or no
     * application context exists.
     */
    private static Drawable getErrorDrawable() {
        if (errorDrawable != null) {
            return errorDrawable;
        }
        if (errorDrawableResId == null) {
            return null;
        }

        Context context = GlobalParamUtils.getApplicationContext();
        if (context == null) {
            return null;
        }
        return ContextCompat.getDrawable(context, errorDrawableResId);
    }

    /**
     * Items of any other type, including null, are loaded as an empty string.
     */
    public static preview.ImageLoader globalImageLoader = (position, item, imageView) -> {
        OSSGlide glide = OSSGlide.with(imageView.getContext()).
                override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .errorDrawable(getErrorDrawable());
        if (item instanceof com.belnoria.base.uri.Uri) {
            glide.load((com.belnoria.base.uri.Uri) item);
        } else if (item instanceof String) {
            glide.load((String) item);
        } else if (item instanceof android.net.Uri) {
            glide.load((android.net.Uri) item);
        } else {
            glide.load("");
        }
        glide.into(imageView);
    };

    /**
     * Built from globalImageLoader when the class initialises, so reassigning globalImageLoader
     * later does not change this config.
     */
    public static com.wgw.photo.preview.Config globalConfig = new CustomConfig(globalImageLoader);

    public static ThumbnailViewFinder getThumbnailView(View view) {
        // Plain views map to themselves. A ZzImageBox is checked first so that its finder can
        // return the inner iv_pic image instead of the whole item.
        if (!(view instanceof ViewGroup)) {
            return new ViewFindThumbnailView(view);
        }

        if (view instanceof ZzImageBox) {
            return new ZzImageBoxFindThumbnailView((ZzImageBox) view);
        } else if (view instanceof AbsListView) {
            return new AbsListViewFindThumbnailView((AbsListView) view);
        } else if (view instanceof RecyclerView) {
            return new RecycleViewFindThumbnailView((RecyclerView) view);
        } else {
            return new ViewFindThumbnailView(view);
        }
    }

    private static class ViewFindThumbnailView implements ThumbnailViewFinder {

        private final View mView;

        public ViewFindThumbnailView(View v) {
            mView = v;
        }

        /**
         * Returns the same view for every index, so all previewed images share one thumbnail.
         */
        @Override
        public View findView(int index) {
            return mView;
        }
    }

    private static class RecycleViewFindThumbnailView implements ThumbnailViewFinder {

        private final RecyclerView mRecycleView;

        public RecycleViewFindThumbnailView(RecyclerView v) {
            mRecycleView = v;
        }

        @Override
        public View findView(int index) {
            RecyclerView.LayoutManager layoutManager = mRecycleView.getLayoutManager();
            if (layoutManager == null) {
                return null;
            }
            // Returns null when the position is not laid out, for example when it has scrolled off
            // screen.
            return layoutManager.findViewByPosition(index);
        }
    }

    private static class AbsListViewFindThumbnailView implements ThumbnailViewFinder {

        private final AbsListView mAbsListView;

        public AbsListViewFindThumbnailView(AbsListView v) {
            mAbsListView = v;
        }

        /**
         * For example, with first visible position 5, index 7 maps to child 2. An out-of-range
         * child index yields null from getChildAt.
         */
        @Override
        public View findView(int index) {
            // The index is an adapter position, offset by the first visible position to index
            // the attached children.
            return mAbsListView.getChildAt(index - mAbsListView.getFirstVisiblePosition());
        }
    }

    private static class ZzImageBoxFindThumbnailView implements ThumbnailViewFinder {
        private final ZzImageBox mZzImageBox;

        public ZzImageBoxFindThumbnailView(ZzImageBox zzImageBox) {
            mZzImageBox = zzImageBox;
        }


        @Override
        public View findView(int index) {
            RecyclerView.LayoutManager layoutManager = mZzImageBox.getLayoutManager();
            if (layoutManager == null) {
                return null;
            }
            View view = layoutManager.findViewByPosition(index);
            if (view == null) {
                return null;
            }
            return view.findViewById(R.id.iv_pic);
        }
    }

    private static class CustomConfig extends com.wgw.photo.preview.Config {
        public CustomConfig(preview.ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            // Opens the preview full screen and leaves the status bar alone when the open
            // animation starts.
            this.fullScreen = Boolean.TRUE;
            this.openAnimStartHideOrShowStatusBar = false;
        }
    }
}
