/*
 * Starts the game activity through IniAsset.Game with an ini whose app_key is encrypted for
 * another app id. The test checks that initSDK answers event 0 with result -1 and that isSdkInited
 * stays "0".
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class InitRejectedConfigTest {
    @Test
    public void anAppKeyThatDoesNotDecryptFailsInit() throws Exception {
        Phone phone = new Phone();
        // the shipped ini with an app_key encrypted for another app id
        IniAsset.Game.ini = "cch_id=1\napp_id=10002\nmd_id=1\n"
                + "app_key=h2IuFhut8622muae4w0AQYHDhAAwVbxFRZnjTEe/Lw+6PSVOZEaoLWGh/oh=\n";
        // Game.ini must be set before setup, since Game reads it on its first getResources call.
        IniAsset.Game game = Robolectric.buildActivity(IniAsset.Game.class).setup().get();

        // The Phone is still used to collect messages to the game, but initSDK gets the IniAsset
        // activity instead of phone.game.
        LorverenSdkTW.initSDK(game);
        JSONObject event = phone.awaitEvent(0, 20000);
        assertNotNull("no init event", event);
        assertEquals(-1, event.getInt("result"));
        assertEquals("0", LorverenSdkTW.isSdkInited());
    }
}
