/*
 * Checks ClaimForm's status rules on in-memory forms. beginProcess moves only a waiting claim to
 * processing, and confirmProcess moves only waiting or processing claims to confirm. Each refused
 * call returns false and leaves the status as it was.
 */
package com.ibm.mclaim.data;

import static org.junit.Assert.*;

import org.junit.Test;

/** ClaimForm's status transitions. */
public class ClaimFormTest {

    private static ClaimForm claim(int status) {
        // open, close and saveStatus are overridden as no-ops, so the transitions are tested
        // without touching storage.
        ClaimForm cf = new ClaimForm() {
            public void close() {
            }

            public void open() {
            }

            public void saveStatus(short s) {
            }

            public String toString() {
                return "claim";
            }
        };
        cf.setStatus((short) status);
        return cf;
    }

    @Test
    public void beginProcessMovesOnlyAWaitingClaim() {
        ClaimForm cf = claim(ClaimForm.STATUS_WAIT);
        assertTrue(cf.beginProcess());
        assertEquals(ClaimForm.STATUS_PROCESSING, cf.getStatus());
        // The same form is now processing, so a second begin is refused.
        assertFalse(cf.beginProcess());
        cf = claim(ClaimForm.STATUS_CONFIRM);
        assertFalse(cf.beginProcess());
        assertEquals(ClaimForm.STATUS_CONFIRM, cf.getStatus());
    }

    @Test
    public void confirmProcessTakesWaitingOrProcessingClaimsOnly() {
        ClaimForm cf = claim(ClaimForm.STATUS_WAIT);
        assertTrue(cf.confirmProcess());
        assertEquals(ClaimForm.STATUS_CONFIRM, cf.getStatus());
        cf = claim(ClaimForm.STATUS_PROCESSING);
        assertTrue(cf.confirmProcess());
        assertEquals(ClaimForm.STATUS_CONFIRM, cf.getStatus());
        // Canceled, confirmed and finished claims all keep their status when confirm is refused.
        int[] others = { ClaimForm.STATUS_CANCELED, ClaimForm.STATUS_CONFIRM, ClaimForm.STATUS_FINISHED };
        for (int i = 0; i < others.length; i++) {
            cf = claim(others[i]);
            assertFalse(cf.confirmProcess());
            assertEquals(others[i], cf.getStatus());
        }
    }
}
