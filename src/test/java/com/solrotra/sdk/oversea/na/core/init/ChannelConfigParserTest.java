/*
 * Checks ChannelConfigParser on the shipped Google channel asset and on malformed XML. It then
 * checks that InitManager, loading every channel config, records each channel's module version.
 * ComponentFactory must build one instance per channel and module, of the module's abstract type,
 * and return that same instance again from its cache.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.solrotra.sdk.oversea.na.ad.RSAbsAd;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.ComponentInfo;
import com.solrotra.sdk.oversea.na.core.LorverenSdkCore;
import com.solrotra.sdk.oversea.na.core.RSAbsCore;
import com.solrotra.sdk.oversea.na.pay.RSAbsPay;
import com.solrotra.sdk.oversea.na.share.RSAbsShare;
import com.solrotra.sdk.oversea.na.track.RSAbsTrack;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigParserTest {

    @Test
    public void parsesAChannelFileIntoItsComponentsAndRejectsMalformedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChannelComponentConfig config = ChannelConfigParser.parse(app.getAssets().open("rsdk/rsdk_channel_config_google.xml"));
        assertEquals("GOOGLE", config.getChannel());
        assertEquals("4.5.13", config.getModule());
        SortedMap<String, ComponentInfo> google = config.getDesc().get("GOOGLE");
        // Module keys come back in sorted order because the map is a SortedMap.
        assertEquals("[CORE, PAY, USER]", google.keySet().toString());
        ComponentInfo pay = google.get("PAY");
        assertEquals("GOOGLE", pay.getChannel());
        assertEquals("PAY", pay.getModule());
        assertEquals("com.solrotra.sdk.oversea.google.pay.RSGGPay", pay.getValue());

        // The three inputs are a component with no channel root, a channel without a name, and a
        // component without a value. Each must raise XmlPullParserException.
        for (String bad : new String[]{
                "<component module=\"CORE\" value=\"a.B\"/>",
                "<channel version=\"1\"><component module=\"CORE\" value=\"a.B\"/></channel>",
                "<channel name=\"X\"><component module=\"CORE\"/></channel>"}) {
            try {
                ChannelConfigParser.parse(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8)));
                fail("accepted " + bad);
            } catch (XmlPullParserException expected) {
                // rejected
            }
        }
    }

    @Test
    public void everyShippedComponentIsCreatedOnceWithItsModuleType() {
        // loadChannelConfigs fills the core singleton that the rest of this test queries.
        new InitManager().loadChannelConfigs(RuntimeEnvironment.getApplication());
        LorverenSdkCore core = LorverenSdkCore.getInstance();
        assertEquals("4.5.13", core.getAllModelVersions().get("SDK_CORE"));
        // Versions are keyed by channel, sorted, with SDK_CORE among them.
        assertEquals("[APPSFLYER, FACEBOOK, FIREBASE, GOOGLE, IRONSOURCE, LINE, SDK_CORE]",
                core.getAllModelVersions().keySet().toString());

        // A LinkedHashMap walks the modules in this fixed order, so failures are reported in the
        // same sequence on every run.
        Map<String, Class<?>> types = new LinkedHashMap<>();
        types.put("CORE", RSAbsCore.class);
        types.put("USER", RSAbsUser.class);
        types.put("PAY", RSAbsPay.class);
        types.put("SHARE", RSAbsShare.class);
        types.put("TRACK", RSAbsTrack.class);
        types.put("AD", RSAbsAd.class);
        int count = 0;
        for (Map.Entry<String, Class<?>> module : types.entrySet()) {
            for (String channel : core.getComponentsByModule(module.getKey()).keySet()) {
                // createComponent must give an instance of the module's abstract type.
                // getComponentInstance must then return that very object.
                Object component = ComponentFactory.createComponent(channel, module.getKey());
                assertTrue(channel + "/" + module.getKey() + " gave " + component, module.getValue().isInstance(component));
                assertSame(component, ComponentFactory.getComponentInstance(channel, module.getKey()));
                count++;
            }
        }
        // 14 is the total over all shipped channels and modules, so adding or removing a component
        // in the assets changes it.
        assertEquals(14, count);
        // A channel and module pair that is not shipped gives null, not an exception.
        assertEquals(null, ComponentFactory.getComponent("TWITTER", "SHARE"));
    }
}
