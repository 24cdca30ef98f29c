package com.belnoria.xiaozhuge.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;

/**
 * The start chain as a first-time user meets it: launcher with the privacy terms, the guide, the
 * test-mode chooser, the login (answered by the backend stand-in) and the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private StandInBackend backend;
    private final ScreenDriver driver = new ScreenDriver();
    private final List<String> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = StandInBackend.start(18080, null);
        String url = backend.url();
        backend.answer("v1/GET/serverAddress", "[{\"factoryId\":\"F1\",\"factoryName\":\"Plant 1\",\"serverAddress\":\"" + url
                + "\",\"areaCode\":\"86\",\"phonePlace\":\"CN\"}]");
        backend.answer("v2/GET/getCompanySystemTypes", "[{\"factoryId\":\"F1\",\"factoryName\":\"Plant 1\",\"serverAddress\":\""
                + url + "\",\"systemType\":\"IMM\",\"systemTypeName\":\"Injection\"}]");
        // The uin U1 is expected to come back as LoginCode in the login request checked at the
        // end.
        backend.answer("v2/GET/RandomCode", "[{\"uin\":\"U1\"}]");
        backend.answer("v2/POST/Login", "[{\"key\":\"K1\",\"phone\":\"13800000000\",\"userImage\":\"\"}]");
        backend.answer("v2/POST/setCurrentConnectFac", "{\"id\":\"P1\",\"name\":\"Li Lei\"}");
        AppSetting.pointAt(url);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstStartLeadsThroughLoginToTheMainTabs() throws Exception {
        driver.launchLauncher();
        note();
        assertTrue(driver.texts().toString(), driver.shows("tv_agree"));
        driver.click("tv_agree");

        assertTrue(driver.followNext());
        note();
        ViewPager pager = (ViewPager) driver.find("view_pager");
        // Jumps to the guide's last page without animation, then settles so the page is shown
        // before btn_ok, which find returns only when shown, is pressed.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        driver.settle(Duration.ofMillis(200));
        driver.click("btn_ok");
        // Chooses the native route in the test-mode chooser before followNext looks for the login
        // screen.
        driver.clickText(AppSetting.NATIVE_ROUTE);

        assertTrue(driver.followNext());
        note();
        driver.type("et_phone", "13800000000");
        driver.type("et_pswd", "secret");
        driver.click("btn_login");
        assertTrue(backend.requests().toString(), driver.waitFor(() ->
                Shadows.shadowOf(driver.current().getApplication()).peekNextStartedActivity() != null, Duration.ofSeconds(20)));

        assertTrue(driver.followNext());
        note();
        assertEquals(List.of("GF_SplashActivity", "GF_GuideActivity", "GF_LoginActivity", "GF_MainActivity"), screens);
        // the uin of the first step goes back with the login, to the server the address list named
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r ->
                r.startsWith("POST /v2/POST/Login") && r.contains("LoginCode=U1") && r.contains("PhoneNumber=13800000000")));
        assertTrue(backend.requests().toString(), backend.requests().stream().anyMatch(r ->
                r.startsWith("POST /v2/POST/setCurrentConnectFac") && r.contains("F1")));
    }

    /**
     * Called once per screen reached, so the list gives the order of screens for the final assert.
     */
    private void note() {
        screens.add(driver.current().getClass().getSimpleName());
    }
}
