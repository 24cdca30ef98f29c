/*
 * A ViewPager adapter over a fixed list of pre-built views, one per page, with an optional
 * parallel list of models. instantiateItem binds the page's model into its view, sizes it to fill
 * the pager and adds it. destroyItem removes the same view, so the page key is the view itself.
 * Subclasses supply binding and titles, and the title serves as both page title and tab title.
 */
package app.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import me.zhouzhuo810.magpiex.ui.widget.TabInfoProvider;

/**
 * The lists are read by the same index, so models, when not null, needs at least as many entries
 * as views.
 */
public abstract class ViewListPagerAdapter<V extends View, M> extends PagerAdapter implements TabInfoProvider {

    protected Context context;

    private List<V> views;
    protected List<M> models;

    public ViewListPagerAdapter(Context context, List<V> views, List<M> models) {
        this.context = context;
        this.views = views;
        this.models = models;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // The page count comes only from views; models does not affect it.
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no models, subclasses get a null model and must title the page from its position.
        return getItemTitle(models == null ? null : models.get(position), position);
    }


    @Override
    public CharSequence getTitle(int position) {
        return getPageTitle(position);
    }

    @NonNull
    @Override
    public V instantiateItem(@NonNull ViewGroup container, int position) {
        V view = views.get(position);
        if (models != null) {
            // Binding runs every time the page is instantiated, not once, so a revisited page is
            // rebound.
            bindItem(view, models.get(position));
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    public abstract void bindItem(V view, M model);

    public abstract CharSequence getItemTitle(M model, int position);

}
