/*
 * Wraps a PhotoPreview.Builder in a fluent builder that opens a full-screen image preview. A
 * builder is created from either an activity or a fragment and starts from PreviewHelper's shared
 * default config. Setters then adjust the start position, image sources, placeholder loader and
 * shape options, each returning the same instance for chaining. A show method ends the chain: it
 * builds a new PhotoPreview from the collected options and shows it against a thumbnail finder,
 * either derived from a clicked view or supplied directly.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.wgw.photo.preview.PhotoPreview;

import java.util.List;

import preview.ImageLoader;
import preview.ThumbnailViewFinder;
import screen.ScreenUtils;

public class ImagePreviewBuilder {

    private final PhotoPreview.Builder previewer;

    /**
     * The activity wins when both are non-null, though the factories always pass exactly one; with
     * neither, construction throws.
     */
    private ImagePreviewBuilder(FragmentActivity activity, Fragment fragment) {
        if (activity != null) {
            this.previewer = PhotoPreview.with(activity);
        } else if (fragment != null) {
            this.previewer = PhotoPreview.with(fragment);
        } else {
            throw new RuntimeException("context can not null");
        }
        // The default config is applied here first, so any setter called afterwards overrides the
        // matching value.
        this.previewer.config(PreviewHelper.defaultConfig);
    }

    public static ImagePreviewBuilder fromFragment(@NonNull Fragment fragment) {
        return new ImagePreviewBuilder(null, fragment);
    }

    public static ImagePreviewBuilder fromActivity(@NonNull FragmentActivity activity) {
        return new ImagePreviewBuilder(activity, null);
    }

    public ImagePreviewBuilder setPosition(int start) {
        this.previewer.defaultShowPosition(start);
        return this;
    }

    public ImagePreviewBuilder setPlaceholder(@DrawableRes int resId) {
        // Replaces the config's default loader with one whose error drawable is this resource; the
        // drawable is resolved once here rather than for each image.
        this.previewer.imageLoader(new GlideImageLoader(ResourceUtils.getDrawable(resId)));
        return this;
    }

    public ImagePreviewBuilder setShapeCornerRadius(int shapeCornerRadius) {
        this.previewer.shapeCornerRadius(shapeCornerRadius);
        return this;
    }

    public ImagePreviewBuilder setShapeTransformType(int shapeTransformType) {
        this.previewer.shapeTransformType(shapeTransformType);
        return this;
    }

    /**
     * The finder is picked from the clicked view's type, so a list, grid or image box lets the
     * preview find the thumbnail for each position.
     */
    public void showFromView(View clickView) {
        new PhotoPreview(this.previewer)
                .show(PreviewHelper.finderFor(clickView));
    }

    public void showFromFinder(ThumbnailViewFinder finder) {
        new PhotoPreview(this.previewer)
                .show(finder);
    }

    public ImagePreviewBuilder setImageList(@NonNull List<?> list) {
        this.previewer.sources(list);
        return this;
    }

    public ImagePreviewBuilder setImageItems(@NonNull Object... items) {
        this.previewer.sources(items);
        return this;
    }

    /**
     * Loads each preview image at full screen size and shows the placeholder on error; it accepts
     * the same three source types as PreviewHelper's default loader.
     */
    private static class GlideImageLoader implements ImageLoader {

        private final Drawable placeHolder;

        private GlideImageLoader(Drawable placeHolder) {
            this.placeHolder = placeHolder;
        }

        @Override
        public void onLoadImage(int position, @Nullable Object uri, @NonNull ImageView imageView) {
            OSSGlide glide = OSSGlide.with(imageView.getContext())
                    .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).errorDrawable(placeHolder);
            if (uri instanceof com.belnoria.base.uri.Uri) {
                glide.load((com.belnoria.base.uri.Uri) uri);
            } else if (uri instanceof String) {
                glide.load((String) uri);
            } else if (uri instanceof android.net.Uri) {
                glide.load((android.net.Uri) uri);
            } else {
                // Null or unrecognised source types are loaded as an empty string rather than
                // skipped, so into() is still called on the view.
                glide.load("");
            }
            glide.into(imageView);
        }
    }
}
