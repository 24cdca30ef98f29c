/*
 * Supplies the two pages of a material requisition or return slip to a ViewPager: page 0 picks its
 * fragment by the slip's status, and page 1 is the timeline. The status and scan flag are fixed at
 * construction and reach only the by-user detail page. The titles, read once from resources, set
 * the page count.
 */
package pager;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.data.adapter.GFragmentPagerAdapter;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveDetailForTaskFragment;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveDetailForUserFragment;
import com.belnoria.xiaozhuge.module.materialreceive.GF_MaterialReceiveDetailTimeLineFragment;

/**
 * Pages of a material requisition/return slip (GF_MaterialReceiveDetailActivity), as
 * NorroToPagerAdapter does for a material return: page 0 the details, page 1 the timeline.
 */
public class MaterialReceivePagerAdapter extends GFragmentPagerAdapter {

    private final String[] titles;
    private final String receiveId;
    private final int receiveStatus;
    private final boolean isScan;

    public MaterialReceivePagerAdapter(Context context, FragmentManager fm, String receiveId, int receiveStatus, boolean isScan) {
        super(fm);
        titles = new String[]{context.getResources().getString(R.string.material_receive_label),
                context.getResources().getString(R.string.time_axis)};
        this.receiveId = receiveId;
        this.receiveStatus = receiveStatus;
        this.isScan = isScan;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the two titles get an empty title.
        return position < titles.length ? titles[position] : "";
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment createFragment(int position) {
        // For example, status 2 gives the by-user page with (receiveId, 2, isScan), while status 1
        // gives the by-task page, which takes only the id.
        if (position == 0) {
            // Lists 0 and 1 (not yet received) show the slip by task; the others (2, 4, 5) by user.
            if (receiveStatus != 0 && receiveStatus != 1) {
                return GF_MaterialReceiveDetailForUserFragment.newInstance(receiveId, receiveStatus, isScan);
            }
            return GF_MaterialReceiveDetailForTaskFragment.newInstance(receiveId);
        }
        // Every position but 0 reaches here, which with a count of 2 means position 1.
        return GF_MaterialReceiveDetailTimeLineFragment.newInstance(receiveId);
    }

    @Override
    public boolean matchesItem(Object item) {
        return false;
    }
}
