// Stand-in for PhotoPreview: a full-screen dialog paging through the sources, each loaded by the
// config's image loader; a tap closes it. with(activity or fragment) starts a Builder; config,
// defaultShowPosition, imageLoader, shapeCornerRadius, shapeTransformType and sources set it,
// build() builds; show(view) and show(finder) show the preview.
package com.wgw.photo.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoPreview {

    public static class Builder {
        private final Context context;
        private final Config config = new Config();

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the loader and the two full-screen flags are copied from the base config, and
         * show() never reads those flags: the dialog is always full screen.
         */
        public Builder config(Config base) {
            if (base != null) {
                config.imageLoader = base.imageLoader;
                config.fullScreen = base.fullScreen;
                config.openAnimStartHideOrShowStatusBar = base.openAnimStartHideOrShowStatusBar;
            }
            return this;
        }

        public Builder defaultShowPosition(int position) {
            config.defaultShowPosition = position;
            return this;
        }

        public Builder imageLoader(preview.ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        /**
         * The corner radius and transform type are stored, but show() never uses them.
         */
        public Builder shapeCornerRadius(int shapeCornerRadius) {
            config.shapeCornerRadius = shapeCornerRadius;
            return this;
        }

        public Builder shapeTransformType(int shapeTransformType) {
            config.shapeTransformType = shapeTransformType;
            return this;
        }

        public Builder sources(List<?> sources) {
            config.sources = sources == null ? new ArrayList<>() : new ArrayList<>(sources);
            return this;
        }

        public Builder sources(Object... sources) {
            return sources(sources == null ? null : Arrays.asList(sources));
        }

        public PhotoPreview build() {
            return new PhotoPreview(this);
        }
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        try {
            // Looked up by name: Fragment's own interfaces (lifecycle-viewmodel 2.2+) are not on
            // the class path this folder is compiled against.
            return new Builder((Context) Fragment.class.getMethod("requireContext").invoke(fragment));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Context context;
    private final Config config;

    public PhotoPreview(Builder builder) {
        context = builder.context;
        config = builder.config;
    }

    /**
     * The thumbnail is ignored, and show(finder) likewise ignores its finder: unlike PhotoPreview,
     * the preview opens with no enter or exit animation from a thumbnail.
     */
    public void show(View thumbnailView) {
        show();
    }

    public void show(preview.ThumbnailViewFinder thumbnailFinder) {
        show();
    }

    private void show() {
        List<?> sources = config.sources == null ? new ArrayList<>() : config.sources;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sources.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (config.imageLoader != null) {
                    config.imageLoader.onLoadImage(position, sources.get(position), image);
                }
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (config.defaultShowPosition >= 0 && config.defaultShowPosition < sources.size()) {
            pager.setCurrentItem(config.defaultShowPosition, false);
        }
        dialog.setContentView(pager);
        dialog.show();
    }
}
