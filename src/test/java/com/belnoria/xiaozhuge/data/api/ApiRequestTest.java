package com.belnoria.xiaozhuge.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnoria.xiaozhuge.common.utils.UserUtils;
import com.belnoria.xiaozhuge.data.api.model.CurrentShiftResult;
import com.belnoria.xiaozhuge.data.api.model.Response;
import com.belnoria.xiaozhuge.module.call.model.CallListEntity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInBackend;

/**
 * A request of the app goes through Api (OkHttp with the app's interceptors, the Gson converter,
 * the RxJava 3 adapter) to the server named by the settings, and comes back as the parsed model.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandInBackend.start(0, null);
        UserUtils.setSelectedFactoryIp(backend.url());
        UserUtils.setKey("k-7");
        Api.clearApi1();
    }

    @After
    public void tearDown() {
        backend.stop();
        Api.clearApi1();
    }

    @Test
    public void currentShiftComesBackParsed() {
        backend.answer("v2/GET/getCurrentShift",
                "{\"shiftId\":\"s2\",\"shiftName\":\"Night\",\"produceDate\":\"2026-12-14\"}");

        Response<CurrentShiftResult> response = RequestUtils.sync(Api.getApi1().getCurrentShift(UserUtils.getKey()));

        assertTrue(response.isValid());
        assertEquals("s2", response.getData().getShiftId());
        assertEquals("Night", response.getData().getShiftName());
        assertEquals("2026-12-14", response.getData().getProduceDate());
        // The key the screen passes, and the global parameters the interceptor adds.
        String request = backend.request("getCurrentShift");
        assertTrue(request, request.startsWith("GET /v2/GET/getCurrentShift?"));
        assertTrue(request, request.contains("key=k-7"));
        assertTrue(request, request.contains("type=Android"));
        assertTrue(request, request.contains("language="));
    }

    @Test
    public void numbersSentAsTextAreReadLeniently() {
        // status is a number in the model; the server may send it as text, or send "" for none.
        backend.answer("v2/GET/getCallPending",
                "[{\"id\":\"c1\",\"status\":\"3\"},{\"id\":\"c2\",\"status\":\"\"}]");

        Response<List<CallListEntity>> response = RequestUtils.sync(Api.getApi1().getCallPending(UserUtils.getKey(), null, null, null, "1"));

        assertEquals(3, response.getData().get(0).getStatus());
        assertEquals(0, response.getData().get(1).getStatus());
    }
}
