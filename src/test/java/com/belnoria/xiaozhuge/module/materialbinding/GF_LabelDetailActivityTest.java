/*
 * Opens a task's label list with the extras the material binding list passes, answers its detail
 * request with two labels, and checks which row shows the mark and in what colour. The activity is
 * built on a fixed 400×800 dp screen so that both rows get view holders, and the test waits for
 * those holders before reading them.
 */
package com.belnoria.xiaozhuge.module.materialbinding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/**
 * Material binding list > a task's labels, as the list opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class GF_LabelDetailActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-30");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    /** Only the label whose material is not all bound carries the mark, in the colour of what is not done. */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theMarkIsOnTheLabelNotAllBound() {
        // Label L-1 has all its material bound and L-2 has not, so only position 1 should carry
        // the mark.
        backend.answer("v1/imm/GET/getMaterialBindDetail2", "{\"planNo\":\"P-1\",\"labelList\":["
                + "{\"materialName\":\"Resin\",\"labelCode\":\"L-1\",\"isBindedAll\":true},"
                + "{\"materialName\":\"Glass fibre\",\"labelCode\":\"L-2\",\"isBindedAll\":false}]}");
        // taskNo, can_edit and produceId are the extras the list screen sends when it opens a
        // task's labels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GF_LabelDetailActivity.class)
                .putExtra("taskNo", "T-9").putExtra("can_edit", true).putExtra("produceId", "p1");
        // setup() runs create, start and resume, so the detail request is sent here.
        GF_LabelDetailActivity activity = Robolectric.buildActivity(GF_LabelDetailActivity.class, intent).setup().get();
        View window = activity.getWindow().getDecorView();
        RecyclerView labels = activity.findViewById(R.id.rv);
        // A holder for position 1 means both rows are bound to views. Before that,
        // findViewHolderForAdapterPosition returns null and the reads below would fail.
        Wait.orFail(() -> labels.findViewHolderForAdapterPosition(1) != null, 5000, 20, 20);

        // Position 0 is L-1, which is fully bound, so its mark must be GONE rather than only
        // invisible.
        assertEquals(View.GONE, labels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.anchor_mark).getVisibility());
        View mark = labels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.anchor_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // the mark says "not done": the app's red, not the green of a finished state
        assertEquals(activity.getColor(R.color.bg_color_red), ((GradientDrawable) mark.getBackground()).getColor().getDefaultColor());
    }
}
