/*
 * Fluent wrapper over the PhotoPreview builder. It starts from the global Config in
 * PhotoPreviewHelper and lets a caller set sources, start position, shape and an error image
 * before showing. Each setter forwards to the same builder and returns this. show builds a
 * PhotoPreview from the builder and opens it against a thumbnail finder chosen for the given view.
 * Setting an error image swaps in a CustomImageLoader that loads items like the global loader but
 * with that image fixed.
 */
package com.belnoria.base.photopreview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnoria.base.GlobalParamUtils;
import com.belnoria.base.oss.OSSGlide;
import com.belnoria.base.uri.Uri;
import com.wgw.photo.preview.PhotoPreview;

import java.util.List;

import screen.ScreenUtils;

/**
 * 图片预览
 * <p>
 * 图片通过{@link OSSGlide} 加载，支持{@link Uri}、{@link String} 和{@link android.net.Uri}，
 * 其它类型按空地址加载
 */
public class XPhotoPreview {

    private final PhotoPreview.Builder mBuilder;

    private XPhotoPreview(@Nullable FragmentActivity activity, @Nullable Fragment fragment) {

        // The activity is preferred. The exception is reached only if a caller passes null into a
        // with method despite its NonNull parameter.
        if (activity != null) {
            mBuilder = PhotoPreview.with(activity);
        } else if (fragment != null) {
            mBuilder = PhotoPreview.with(fragment);
        } else {
            throw new RuntimeException("context can not null");
        }

        mBuilder.config(PhotoPreviewHelper.globalConfig);
    }

    public static XPhotoPreview with(@NonNull FragmentActivity activity) {
        return new XPhotoPreview(activity, null);
    }

    public static XPhotoPreview with(@NonNull Fragment fragment) {
        return new XPhotoPreview(null, fragment);
    }


    //设置默认的显示位置
    public XPhotoPreview defaultShowPosition(int position) {
        mBuilder.defaultShowPosition(position);
        return this;
    }

    public XPhotoPreview errorDrawable(@DrawableRes int resId) {
        // Without an application context the call does nothing and the current loader stays.
        Context applicationContext = GlobalParamUtils.getApplicationContext();
        if (applicationContext == null) {
            return this;
        }
        Drawable drawable = ContextCompat.getDrawable(applicationContext, resId);
        // Each call installs a new loader, so the last errorDrawable call wins.
        mBuilder.imageLoader(new CustomImageLoader(drawable));
        return this;
    }

    public XPhotoPreview errorDrawable(Drawable drawable) {
        // A null drawable is accepted and handed to OSSGlide as the error image.
        mBuilder.imageLoader(new CustomImageLoader(drawable));
        return this;
    }

    //要预览图片的资源
    public XPhotoPreview sources(@NonNull List<?> sources) {
        mBuilder.sources(sources);
        return this;
    }

    //要预览图片的资源
    public XPhotoPreview sources(@NonNull Object... sources) {
        mBuilder.sources(sources);
        return this;
    }

    //形状圆角
    public XPhotoPreview shapeCornerRadius(int pixel) {
        mBuilder.shapeCornerRadius(pixel);
        return this;
    }

    //形状转换
    public XPhotoPreview shapeTransformType(int type) {
        mBuilder.shapeTransformType(type);
        return this;
    }

    //显示图片
    public void show(View view) {
        // A new PhotoPreview is built on every call from the current builder state.
        PhotoPreview preview = new PhotoPreview(mBuilder);
        preview.show(PhotoPreviewHelper.getThumbnailView(view));
    }

    private static class CustomImageLoader implements preview.ImageLoader {

        private final Drawable mErrorDrawable;

        private CustomImageLoader(Drawable errorDrawable) {
            mErrorDrawable = errorDrawable;
        }

        @Override
        public void onLoadImage(int position, @Nullable Object item, @NonNull ImageView imageView) {
            // Same type rules as the global loader, but the error drawable is fixed when the
            // loader is created instead of being read from the helper's static fields on each
            // load.
            OSSGlide glide = OSSGlide.with(imageView.getContext()).
                    override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .errorDrawable(mErrorDrawable);
            if (item instanceof Uri) {
                glide.load((Uri) item);
            } else if (item instanceof String) {
                glide.load((String) item);
            } else if (item instanceof android.net.Uri) {
                glide.load((android.net.Uri) item);
            } else {
                glide.load("");
            }
            glide.into(imageView);
        }
    }
}
