package com.belnoria.xiaozhuge.common.utils.function.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's permission codes become the menu's function codes (the menu switches on these). */
@RunWith(RobolectricTestRunner.class)
public class FunctionCodeConverterTest {

    @Test
    public void serverCodesMapToMenuCodesByType() {
        assertEquals(WorkStationFunction.TASK, FunctionCodeConverter.convertCode(2, "1"));
        // every station type shares one mapping
        assertEquals(WorkStationFunction.TASK, FunctionCodeConverter.convertCode(8, "1"));
        assertEquals(WorkStationManagerFunction.MOLD_MANAGER, FunctionCodeConverter.convertCode(3, "101"));
    }

    @Test
    public void emptyCodeOrUnknownTypeGivesNull() {
        assertNull(FunctionCodeConverter.convertCode(2, ""));
        assertNull(FunctionCodeConverter.convertCode(9, "1"));
        assertNull(FunctionCodeConverter.convertCode(3, "999"));
    }
}
