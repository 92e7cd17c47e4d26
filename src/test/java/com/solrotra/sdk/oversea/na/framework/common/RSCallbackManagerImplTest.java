/*
 * Checks the request codes of RSCallbackManagerImpl and how it routes activity results by them.
 * The first test puts every code into one set together with Facebook's login code, so a duplicate
 * in either makes add return false. The second registers callbacks for two codes, feeds results
 * in, and records which callback ran with which result code.
 */
package com.solrotra.sdk.oversea.na.framework.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.internal.CallbackManagerImpl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RSCallbackManagerImplTest {

    @Test
    public void requestCodesAreDistinctAndClearOfFacebooksRange() {
        Set<Integer> codes = new HashSet<>();
        // Seeded with Facebook's login code so that no RequestCodeOffset may reuse it.
        codes.add(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        for (RSCallbackManagerImpl.RequestCodeOffset offset : RSCallbackManagerImpl.RequestCodeOffset.values()) {
            int code = offset.toRequestCode();
            assertTrue(offset + " clashes", codes.add(code));
            // Facebook's ShareDialog refuses codes in its range; activity request codes are 16 bits
            assertFalse(offset + " in Facebook's range", CallbackManagerImpl.isFacebookRequestCode(code));
            // With the 16-bit limit and zero excluded, valid codes run from 1 to 0xFFFF.
            assertTrue(offset + " too big", code > 0 && code < 0x10000);
        }
    }

    @Test
    public void resultGoesToTheCallbackOfItsRequestCode() {
        RSCallbackManagerImpl manager = new RSCallbackManagerImpl();
        List<String> calls = new ArrayList<>();
        int lineShare = RSCallbackManagerImpl.RequestCodeOffset.LineShare.toRequestCode();
        int lineLogin = RSCallbackManagerImpl.RequestCodeOffset.LineLogin.toRequestCode();
        manager.registerCallback(lineShare, (resultCode, data) -> calls.add("share " + resultCode));
        manager.registerCallback(lineLogin, (resultCode, data) -> calls.add("login " + resultCode));

        // onActivityResult returns true only for a registered code. Code 20000 has no callback, so
        // the call returns false and calls nothing.
        assertTrue(manager.onActivityResult(lineLogin, -1, null));
        assertFalse(manager.onActivityResult(20000, -1, null));
        // a later registration replaces the earlier one for the same code
        manager.registerCallback(lineShare, (resultCode, data) -> calls.add("share again " + resultCode));
        assertTrue(manager.onActivityResult(lineShare, 0, null));
        // The first share callback never ran, because it was replaced before any share result
        // arrived. Result codes -1 and 0 reach the callbacks unchanged.
        assertEquals(List.of("login -1", "share again 0"), calls);
    }
}
