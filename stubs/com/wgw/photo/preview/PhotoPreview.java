// Stand-in for PhotoPreview: a full-screen dialog paging through the sources, each loaded by the
// config's image loader; a tap closes it. l(activity)/k(fragment) start a builder (a_2): b(config),
// c(position), e(loader), f(corner radius), g(transform type), h(list) and i(items...) set it,
// a() builds; h(view) and j(finder) show the preview.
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

    public static class a_2 {
        private final Context context;
        private final b_2 config = new b_2();

        a_2(Context context) {
            this.context = context;
        }

        public a_2 b(b_2 base) {
            if (base != null) {
                config.imageLoader = base.imageLoader;
                config.fullScreen = base.fullScreen;
                config.openAnimStartHideOrShowStatusBar = base.openAnimStartHideOrShowStatusBar;
            }
            return this;
        }

        public a_2 c(int position) {
            config.defaultShowPosition = position;
            return this;
        }

        public a_2 e(sf.b_2 imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public a_2 f(int shapeCornerRadius) {
            config.shapeCornerRadius = shapeCornerRadius;
            return this;
        }

        public a_2 g(int shapeTransformType) {
            config.shapeTransformType = shapeTransformType;
            return this;
        }

        public a_2 h(List<?> sources) {
            config.sources = sources == null ? new ArrayList<>() : new ArrayList<>(sources);
            return this;
        }

        public a_2 i(Object... sources) {
            return h(sources == null ? null : Arrays.asList(sources));
        }

        public PhotoPreview a() {
            return new PhotoPreview(this);
        }
    }

    public static a_2 l(FragmentActivity activity) {
        return new a_2(activity);
    }

    public static a_2 k(Fragment fragment) {
        try {
            // Looked up by name: Fragment's own interfaces (lifecycle-viewmodel 2.2+) are not on
            // the class path this folder is compiled against.
            return new a_2((Context) Fragment.class.getMethod("requireContext").invoke(fragment));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Context context;
    private final b_2 config;

    public PhotoPreview(a_2 builder) {
        context = builder.context;
        config = builder.config;
    }

    public void h(View thumbnailView) {
        show();
    }

    public void j(sf.a_2 thumbnailFinder) {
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
