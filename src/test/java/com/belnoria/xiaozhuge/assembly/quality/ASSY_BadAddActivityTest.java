/*
 * Checks that the entry mode chosen on the defect-add page for machine M1 is restored the next
 * time the page opens. open() builds the page with that machine id and runs the main looper until
 * idle. leave() taps the title bar's left area and idles again. The single test opens and leaves
 * three times, and expects scan first, then quantity, then scan again.
 */
package com.belnoria.xiaozhuge.assembly.quality;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

import backend.StandInBackend;

/**
 * Assembly quality > add a defect record from a machine: the entry mode (scan or quantity) left
 * on the machine's page comes back when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class ASSY_BadAddActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-1");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void theEntryModeLeftOnThePageComesBack() {
        ASSY_BadAddActivity page = open();
        // The first opening, with no mode left for the machine yet, shows scan checked.
        assertEquals(R.id.rb_scan, mode(page));
        page.findViewById(R.id.rb_entry_qty).performClick();
        leave(page);

        page = open();
        assertEquals(R.id.rb_entry_qty, mode(page));
        page.findViewById(R.id.rb_scan).performClick();
        leave(page);

        assertEquals(R.id.rb_scan, mode(open()));
    }

    private static ASSY_BadAddActivity open() {
        // Every opening uses the same macId "M1", which ties the restored mode to one machine.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASSY_BadAddActivity.class).putExtra("macId", "M1");
        ASSY_BadAddActivity page = Robolectric.buildActivity(ASSY_BadAddActivity.class, intent).setup().get();
        // Idling runs the work posted during setup, so the radio group shows the restored mode
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static int mode(ASSY_BadAddActivity page) {
        return ((RadioGroup) page.findViewById(R.id.rg_entry_mode)).getCheckedRadioButtonId();
    }

    private static void leave(ASSY_BadAddActivity page) {
        ((TitleBar) page.findViewById(R.id.title_bar)).getLlLeft().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
