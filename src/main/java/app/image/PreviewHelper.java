/*
 * Holds the shared defaults for image previews and maps a clicked view to a finder that returns
 * the on-screen thumbnail for a preview position. The default config is built once from the
 * default loader and turns full-screen on; ImagePreviewBuilder applies it to each new builder.
 * finderFor checks view types in a fixed order, testing the image box ahead of the list types. The
 * list-based finders can return null when no attached view matches the position.
 */
package app.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.base.oss.OSSGlide;
import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.ResourceUtils;
import com.belnoria.xiaozhuge.ui.widget.ZzImageBox;

import preview.ImageLoader;
import preview.ThumbnailViewFinder;
import screen.ScreenUtils;

public class PreviewHelper {

    /**
     * Reassigning this after class initialisation does not change defaultConfig, which keeps the
     * loader it captured when it was built.
     */
    public static ImageLoader defaultLoader = PreviewHelper::loadImage;

    /**
     * Declared after defaultLoader on purpose: static fields initialise in textual order, so the
     * loader is already set when this config is built.
     */
    public static com.wgw.photo.preview.Config defaultConfig =
            new DefaultPreviewConfig(defaultLoader);

    public static ThumbnailViewFinder finderFor(View clickView) {
        // a plain view is its own thumbnail
        if (!(clickView instanceof ViewGroup)) {
            return new SingleViewFinder(clickView);
        }
        // specified ImageBox
        if (clickView instanceof ZzImageBox) {
            return new ImageBoxViewFinder((ZzImageBox) clickView);
        }
        // Covers ListView and GridView alike, since both extend AbsListView.
        if (clickView instanceof AbsListView) {
            return new ListViewFinder((AbsListView) clickView);
        }

        if (clickView instanceof RecyclerView) {
            return new RecyclerViewFinder((RecyclerView) clickView);
        }
        // Any other container is used as the single thumbnail for every position.
        return new SingleViewFinder(clickView);
    }


    private static void loadImage(int position, Object url, ImageView imageView) {
        // Every image is requested at screen size, with the default drawable shown if loading
        // fails.
        OSSGlide glide = OSSGlide.with(imageView.getContext())
                .override(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).errorDrawable(ResourceUtils.getDrawable(R.drawable.ic_default));
        if (url instanceof com.belnoria.base.uri.Uri) {
            glide.load((com.belnoria.base.uri.Uri) url);
        } else if (url instanceof String) {
            glide.load((String) url);
        } else if (url instanceof android.net.Uri) {
            glide.load((android.net.Uri) url);
        } else {
            // Null or unrecognised source types still go through load and into, so the view is
            // always bound.
            glide.load("");
        }
        glide.into(imageView);
    }

    private static class SingleViewFinder implements ThumbnailViewFinder {

        private final View view;

        public SingleViewFinder(View view) {
            this.view = view;
        }

        @Override
        public View findView(int position) {
            return this.view;
        }
    }

    private static class ListViewFinder implements ThumbnailViewFinder {

        private final AbsListView listView;

        public ListViewFinder(AbsListView listView) {
            this.listView = listView;
        }

        /**
         * Only attached children can be found; for example, with first visible position 5, preview
         * position 7 maps to child index 2.
         */
        @Override
        public View findView(int position) {
            // The position, offset by the first visible position, is used as an index into the
            // currently attached children. An index outside that range yields null.
            return this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
        }
    }

    private static class RecyclerViewFinder implements ThumbnailViewFinder {

        private final RecyclerView recyclerView;

        public RecyclerViewFinder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public View findView(int position) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            // Without a layout manager no position can be resolved, so the preview receives null.
            if (layoutManager == null) {
                return null;
            }
            // Returns null when the item at that position is not currently laid out, such as after
            // it scrolls off screen.
            return layoutManager.findViewByPosition(position);
        }
    }

    private static class ImageBoxViewFinder implements ThumbnailViewFinder {

        private final ZzImageBox imageBox;

        public ImageBoxViewFinder(ZzImageBox imageBox) {
            this.imageBox = imageBox;
        }

        @Override
        public View findView(int position) {
            RecyclerView.LayoutManager layoutManager = this.imageBox.getLayoutManager();
            if (layoutManager == null) {
                return null;
            }
            View view = layoutManager.findViewByPosition(position);
            if (view == null) {
                return null;
            }

            // Narrows the result to the picture view inside the item, so the thumbnail is the
            // image rather than the whole cell; this is null if the item has no such view.
            return view.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Sets only the loader and the full-screen flag; every other field keeps whatever the base
     * Config assigns.
     */
    private static class DefaultPreviewConfig extends com.wgw.photo.preview.Config {

        public DefaultPreviewConfig(ImageLoader previewLoader) {
            this.imageLoader = previewLoader;
            this.fullScreen = true;
        }
    }
}
