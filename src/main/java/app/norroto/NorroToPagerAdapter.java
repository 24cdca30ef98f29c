/*
 * Supplies a two-page fragment pager for one detail record: the first page shows task or user
 * details and the second a time line, both built from the same detailId. The constructor reads
 * both tab titles from string resources once. instantiateItem records the id of the container view
 * before handing off to the superclass.
 */
package app.norroto;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.norroto.GF_NorroToDetailForTaskFragment;
import com.belnoria.xiaozhuge.module.norroto.GF_NorroToDetailForUserFragment;
import com.belnoria.xiaozhuge.module.norroto.GF_NorroToDetailTimeLineFragment;

public class NorroToPagerAdapter extends GFragmentPagerAdapter {

    private final FragmentManager fragmentManager4;
    private final String[] titles;
    private final String detailId;
    private final int detailType;

    public NorroToPagerAdapter(Context context, FragmentManager fm, String detailId, int detailType) {
        super(fm);
        this.fragmentManager4 = fm;
        // Titles are in page order: index 0 names page 0, the detail page, and index 1 names the
        // time line page.
        titles = new String[]{context.getResources().getString(R.string.material_return_info_text),
                context.getResources().getString(R.string.time_axis)};
        this.detailId = detailId;
        this.detailType = detailType;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (position <= titles.length) ? titles[position] : "";
    }

    /**
     * Id of the view group most recently passed to instantiateItem; it stays 0 until the first
     * call and is overwritten on each later call.
     */
    private int containerId;

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        // Fixed at two to match the two titles and the two branches of createFragment.
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        // The user detail fragment also receives detailType, while the task fragment gets only the
        // id; for example type 2 goes to the user fragment and type 1 to the task fragment. Every
        // other position, which with a count of two means position 1, gets the time line.
        if (position == 0) {
            //类型 0 和 1 显示任务详情，其余类型显示用户详情
            if (detailType != 0 && detailType != 1) {
                return GF_NorroToDetailForUserFragment.newInstance(detailId, detailType);
            } else {
                return GF_NorroToDetailForTaskFragment.newInstance(detailId);
            }
        } else {
            return GF_NorroToDetailTimeLineFragment.newInstance(detailId);
        }
    }

    @Override
    public boolean matchesItem(Object item) {
        return false;
    }
}
