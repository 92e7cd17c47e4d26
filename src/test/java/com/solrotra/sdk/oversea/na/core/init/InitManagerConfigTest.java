/*
 * Feeds InitManager.init configurations written as ini text and checks that a bad or missing
 * app_key or md_id is refused with code 1002 and a message naming the field. initWith builds a
 * fresh game activity for each ini, so each case starts from its own configuration only.
 */
package com.solrotra.sdk.oversea.na.core.init;

import static org.junit.Assert.assertEquals;

import com.lorveren.IniAsset;
import com.solrotra.sdk.oversea.na.api.LorverenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitManagerConfigTest {
    private static final String KEY = "app_key=h2IuFhut8622muae4w0AQYHDhAAwVbxFRZnjTEe/Lw+6PSVOZEaoLWGh/oh=\n";

    /** What InitManager.init answers for this ini (only the answers given before any permission step). */
    private static String initWith(String ini) {
        // A static field: it must be set before the activity is built, and it holds for every
        // later call until replaced.
        IniAsset.Game.ini = ini;
        IniAsset.Game game = Robolectric.buildActivity(IniAsset.Game.class).create().get();
        List<LorverenResult> results = new ArrayList<>();
        // Answers arrive in the list through the callback. If init answers only after a permission
        // step, the list is still empty here and initWith returns "none".
        new InitManager().init(game, null, results::add);
        // Only the first answer is reported, as code and message joined by a space, for example
        // "1002 Invalid appKey".
        return results.isEmpty() ? "none" : results.get(0).code + " " + results.get(0).msg;
    }

    @Test
    public void aConfigWithABadOrMissingValueIsRejectedWith1002() {
        // the app_key is encrypted for app 10001 on channel 1: another app or channel cannot decrypt it
        assertEquals("1002 Invalid appKey", initWith("cch_id=1\napp_id=10002\nmd_id=1\n" + KEY));
        // Same key with only the channel changed from 1 to 2: the key is refused just as it is for
        // app 10002.
        assertEquals("1002 Invalid appKey", initWith("cch_id=2\napp_id=10001\nmd_id=1\n" + KEY));
        // An empty app_key and a value that is not a valid key fail with the same message as a key
        // for another app.
        assertEquals("1002 Invalid appKey", initWith("cch_id=1\napp_id=10001\nmd_id=1\napp_key=\n"));
        assertEquals("1002 Invalid appKey", initWith("cch_id=1\napp_id=10001\nmd_id=1\napp_key=1234567890abcdef!!!\n"));
        // A missing md_id line and an empty md_id value are both refused with the mdId message.
        assertEquals("1002 mdId is illegal", initWith("cch_id=1\napp_id=10001\n" + KEY));
        assertEquals("1002 mdId is illegal", initWith("cch_id=1\napp_id=10001\nmd_id=\n" + KEY));
    }
}
