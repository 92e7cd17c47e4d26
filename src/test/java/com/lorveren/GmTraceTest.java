package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.gm.track.protobuf.CommonTrace;
import com.solrotra.sdk.gm.track.protobuf.DeviceTrace;

import example.ExampleApplication;
import example.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.GmEvent;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class GmTraceTest {

    /**
     * The %d placeholder fills step. The template keys map to CommonInfo fields: userId to roleId,
     * lv to roleLevel, userName to roleName, sId to serverId, sName to serverName and openId to
     * lorverenOpenid.
     */
    static final String TRACE = "{\"step\":%d,\"userId\":\"r-77\",\"lv\":12,\"userName\":\"Aria\",\"sId\":\"s-3\","
            + "\"sName\":\"Dawn\",\"openId\":\"op-9\"}";

    @Test
    public void doEventBeforeAndAfterDoInitEventReachesTheCollector() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        assertNotNull(phone.awaitEvent(0, 20000));
        StandInServer server = StandInServer.get();

        LorverenSdkTW.doEvent(String.format(TRACE, 1));
        phone.settle(500);
        // With no collector URL set yet, nothing has reached the server after 500 ms.
        assertEquals(0, server.gmEvents().size());
        LorverenSdkTW.doInitEvent("{\"overSeaUrl\":\"https://zdwj-gt-report.etolies.com/trace/collect\"}");
        // The first trace, held since before init, arrives once the URL is set, so the count goes
        // from 0 to 1.
        assertNotNull(phone.awaitMessage(m -> server.gmEvents().size() == 1, 20000));
        LorverenSdkTW.doEvent(String.format(TRACE, 2));
        assertNotNull(phone.awaitMessage(m -> server.gmEvents().size() == 2, 20000));

        List<GmEvent> events = server.gmEvents();
        for (int i = 0; i < 2; i++) {
            GmEvent event = events.get(i);
            assertEquals("DeviceTrace", event.event);
            assertEquals("10001", event.appId);
            DeviceTrace.DeviceError trace = DeviceTrace.DeviceError.parseFrom(event.message());
            // Events arrive in send order, so index 0 holds step 1 and index 1 holds step 2.
            assertEquals(i + 1, trace.getStep());
            CommonTrace.CommonInfo info = trace.getCommonInfo();
            assertEquals("r-77", info.getRoleId());
            assertEquals(12, info.getRoleLevel());
            assertEquals("Aria", info.getRoleName());
            assertEquals("s-3", info.getServerId());
            assertEquals("Dawn", info.getServerName());
            assertEquals("op-9", info.getLorverenOpenid());
            assertEquals(phone.game.getPackageName(), info.getPackageId());
            // a device id of its own (the hash), not the maker's name that all its devices share
            assertTrue(info.getDeviceId(), info.getDeviceId().matches(".+[0-9a-f]{32}"));
        }
    }
}
