/*
 * Robolectric test for ChooseApplicableScopeActivity. It lays out the scope list, takes the
 * adapter footer's first child as the add row, and checks that the row has height and that
 * clicking it adds a scope.
 */
package com.belnoria.xiaozhuge.module.cloudpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * Process file > applicable scope: the "add applicable scope" row under the scopes shows and adds
 * a scope.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseApplicableScopeActivityTest {

    @Test
    public void theAddRowShowsAndAddsAScope() {
        ChooseApplicableScopeActivity activity = Robolectric.buildActivity(ChooseApplicableScopeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView scopes = activity.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) scopes.getAdapter();
        // Without a layout the footer row would have zero height, and the height check would fail.
        scopes.measure(0, 0);
        scopes.layout(0, 0, 1080, 2000);

        View addRow = adapter.getFooterLayout().getChildAt(0);
        assertTrue(addRow.getHeight() > 0);
        addRow.performClick();
        // A size of 2 after one click means the list starts with one scope and each click adds
        // one.
        assertEquals(2, adapter.getData().size());
    }
}
