/*
 * Checks that, after SDK init, doExitGame reports an exit event with result 1 to the game and
 * finishes the game activity.
 */
package com.lorveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import example.ExampleApplication;
import example.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExitGameTest {
    @Test
    public void doExitGameAnswersTheGameThenFinishesIt() throws Exception {
        Phone phone = new Phone();
        LorverenSdkTW.initSDK(phone.game);
        // Event 0 is init; doExitGame is called only after it arrives.
        assertNotNull("no init event", phone.awaitEvent(0, 20000));

        LorverenSdkTW.doExitGame();
        JSONObject event = phone.awaitEvent(5, 20000);
        assertNotNull("no exit event", event);
        assertEquals(1, event.getInt("result"));
        // isFinishing is true once finish() has been called on the game activity.
        assertTrue(phone.game.isFinishing());
    }
}
