/*
 * Robolectric tests of DropdownRvAdapter's single choice and search. The first test passes two
 * items already flagged chosen and checks that after construction only the last flagged one, C, is
 * chosen and is the selected item. The second test narrows the rows with a search and clicks a
 * filtered row. It checks that the click reaches the matching item of the full list, that the
 * listener gets it once, and that clicking the chosen row again adds nothing. The helpers lay the
 * RecyclerView out by hand, so view holders exist without a window.
 */
package com.belnoria.xiaozhuge.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.data.api.entity.DropdownItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The single-choice list of the dropdown popup: one item chosen, searching shows a subset. */
@RunWith(RobolectricTestRunner.class)
public class DropdownRvAdapterTest {

    /**
     * Robolectric's application context, used for the adapter and for every view the tests build.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyTheLastChosenItemStaysChosen() {
        DropdownItem a = new DropdownItem("Press A", "1", true);
        DropdownItem b = new DropdownItem("Press B", "2", false);
        DropdownItem c = new DropdownItem("Lathe C", "3", true);
        // A and C both arrive flagged chosen, so the assertions below show the constructor
        // clearing the earlier one.
        DropdownRvAdapter<DropdownItem> adapter =
                new DropdownRvAdapter<>(context, new ArrayList<>(Arrays.asList(a, b, c)), false, 0);

        assertFalse(a.isChosen());
        assertTrue(c.isChosen());
        assertEquals(Arrays.asList(c), adapter.getSelectedItem());
    }

    @Test
    public void clickInSearchResultSelectsThatItemOfTheFullList() {
        DropdownItem a = new DropdownItem("Press A", "1", true);
        DropdownItem b = new DropdownItem("Lathe B", "2", false);
        DropdownItem c = new DropdownItem("Press C", "3", false);
        DropdownRvAdapter<DropdownItem> adapter =
                new DropdownRvAdapter<>(context, new ArrayList<>(Arrays.asList(a, b, c)), false, 0);
        List<DropdownItem> selected = new ArrayList<>();
        adapter.setOnItemSelectedListener(selected::add);
        RecyclerView rv = show(adapter);

        // The lower-case query still matches "Press A" and "Press C" but not "Lathe B", as the
        // count of 2 below requires.
        adapter.search("press");
        // A new layout pass binds the filtered rows; without it, findViewHolderForAdapterPosition
        // can return null or a holder of the old rows.
        layout(rv);
        assertEquals(2, adapter.getItemCount());
        // Row 1 of the result is "Press C", the third item of the full list.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(Arrays.asList(c), selected);
        assertFalse(a.isChosen());
        assertTrue(c.isChosen());
        // Clicking the chosen item again selects nothing new.
        layout(rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The first click's C is still the only entry, so the repeat click did not call the
        // listener.
        assertEquals(1, selected.size());
    }

    /**
     * Attaches the adapter under a vertical LinearLayoutManager and runs one layout pass, so rows
     * are bound before any lookup.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        layout(rv);
        return rv;
    }

    /**
     * Exact 400 by 2000 pixel specs give the RecyclerView a size without being attached to a
     * window, so measure and layout bind the rows that fit in that height.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 2000);
    }
}
