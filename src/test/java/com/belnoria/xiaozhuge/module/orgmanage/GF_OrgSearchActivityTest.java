package com.belnoria.xiaozhuge.module.orgmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.Api;
import com.belnoria.xiaozhuge.testing.Finger;
import com.belnoria.xiaozhuge.testing.Keys;
import com.belnoria.xiaozhuge.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInBackend;

/** Organisation > the search bar: a word typed and the keyboard's Enter key searches for it. */
@RunWith(RobolectricTestRunner.class)
public class GF_OrgSearchActivityTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-33");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void aWordTypedAndTheKeyboardsEnterKeySearches() throws Exception {
        backend.answer("v2/GET/searchOrgManage", "{\"persons\":[{\"pid\":\"u1\",\"name\":\"Wang Wei\"},"
                + "{\"pid\":\"u2\",\"name\":\"Wang Fang\"}],\"branches\":[],\"roles\":[]}");
        GF_OrgManageActivity manage = Robolectric.buildActivity(GF_OrgManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(manage.getWindow().getDecorView(), manage.getString(R.string.please_input_search));
        Intent opened = shadowOf(manage).getNextStartedActivity();
        assertEquals(GF_OrgSearchActivity.class.getName(), opened.getComponent().getClassName());
        GF_OrgSearchActivity search = Robolectric.buildActivity(GF_OrgSearchActivity.class, opened).setup().get();

        Keys.typeAndEnter((EditText) search.findViewById(R.id.et_search), "Wang");
        Wait.tries(() -> backend.requests().stream().anyMatch(r -> r.contains("searchOrgManage")), 100, 50, 50);

        assertTrue(backend.requests().toString(), backend.requests().stream()
                .anyMatch(r -> r.contains("searchOrgManage?key=k-33&searchContent=Wang")));
    }
}
