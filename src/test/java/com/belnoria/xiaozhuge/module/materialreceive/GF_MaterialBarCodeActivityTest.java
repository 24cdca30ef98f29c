/*
 * Opens the bar code screen in edit mode with no backend, and checks that the adapter's footer,
 * the scan-to-add row, is visible and laid out with a real height.
 */
package com.belnoria.xiaozhuge.module.materialreceive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A received material's bar codes, editable: the scan-to-add row under the labels shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_MaterialBarCodeActivityTest {

    @Test
    public void theScanToAddRowShows() {
        // setClassName targets the activity by package and class name; canEdit true is the extra
        // that edit mode depends on.
        Intent intent = new Intent().putExtra("canEdit", true).putExtra("materialName", "Resin")
                .setClassName("com.belnoria.xiaozhuge", GF_MaterialBarCodeActivity.class.getName());
        GF_MaterialBarCodeActivity activity = Robolectric.buildActivity(GF_MaterialBarCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView labels = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) labels.getAdapter();
        // The list is measured and laid out by hand at 1080×2000 px, since the footer row only
        // gets a non-zero height after layout.
        labels.measure(0, 0);
        labels.layout(0, 0, 1080, 2000);

        // Child 0 of the footer layout is the scan row shown under the labels.
        View scanRow = adapter.getFooterLayout().getChildAt(0);
        assertEquals(View.VISIBLE, scanRow.getVisibility());
        assertTrue(scanRow.getHeight() > 0);
    }
}
