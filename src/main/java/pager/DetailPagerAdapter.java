/*
 * Supplies the two pages of an unqualified-product slip to a ViewPager, building each fragment
 * from the slip id. It remembers the pager container's id so a page's fragment can be found again
 * by tag. The titles are read once from resources in the constructor, and getCount follows their
 * number. getFragment works only after instantiateItem has run at least once, because the
 * container id it builds the tag from is set there.
 */
package pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.unqualified.GF_UnqualifiedDetailFragment;
import com.belnoria.xiaozhuge.module.unqualified.GF_UnqualifiedTimeLineFragment;

/**
 * Pages of an unqualified-product slip (GF_UnqualifiedDetailActivity), as NorroToPagerAdapter does
 * for a material return: page 0 the details, page 1 the timeline.
 */
public class DetailPagerAdapter extends GFragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final String[] titles;
    private final String detailId;
    /**
     * Zero until instantiateItem first runs, then the id of the view that hosts the pages.
     */
    private int containerId;

    public DetailPagerAdapter(Context context, FragmentManager fm, String detailId) {
        super(fm);
        this.fragmentManager = fm;
        titles = new String[]{context.getResources().getString(R.string.unqualified_label),
                context.getResources().getString(R.string.time_axis)};
        this.detailId = detailId;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past the two titles get an empty title rather than an out-of-range error.
        return position < titles.length ? titles[position] : "";
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 falls through to the timeline, which with a count of 2 means
        // position 1.
        if (position == 0) {
            return GF_UnqualifiedDetailFragment.newInstance(detailId);
        }
        return GF_UnqualifiedTimeLineFragment.newInstance(detailId);
    }

    @Override
    public boolean matchesItem(Object item) {
        return false;
    }

    /**
     * The page's fragment once it has been added, else null.
     */
    public Fragment getFragment(int position) {
        return fragmentManager.findFragmentByTag(makeFragmentName(containerId, getItemId(position)));
    }
}
