/*
 * Feeds hand-built ISyncEvent objects to MClaimSyncListener.eventIssued and checks the int it
 * returns and what it writes into the event's string array. The properties it uses come from the
 * text that prepare writes before ApplProps loads it.
 */
package com.ibm.mclaim.sync;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.util.ApplProps;
import com.ibm.mobileservices.isync.event.ISyncEvent;

import org.junit.Test;

/** The listener's answers to the sync client's events. */
public class MClaimSyncListenerTest extends MClaimTestSupport {

    @Test
    public void listenerFillsLoginAndTargetAndRetriesUpToRetryMax() throws Exception {
        prepare("target.db.user=db2user\ntarget.db.password=db2pwd\nretrymax=2\njdbcsuburl=db2e\nfilesuburl=files\n");
        // Loading the properties before the listener is built makes the listener see the values
        // just prepared.
        ApplProps.getDb2eProps();
        MClaimSyncListener listener = new MClaimSyncListener();

        String[] login = new String[3];
        // Code 5001 fills slots 1 and 2 with target.db.user and target.db.password and leaves slot
        // 0 null.
        assertEquals(1, listener.eventIssued(new ISyncEvent(3, 5001, login, 0, 0, "MClaim")));
        assertArrayEquals(new String[] { null, "db2user", "db2pwd" }, login);

        String[] target = new String[1];
        // Code 5003 puts jdbcsuburl in slot 0 for MClaim and filesuburl for MClaimFiles. For any
        // other name it leaves the array untouched and answers 0.
        assertEquals(1, listener.eventIssued(new ISyncEvent(3, 5003, target, 0, 0, "MClaim")));
        assertEquals("db2e", target[0]);
        assertEquals(1, listener.eventIssued(new ISyncEvent(3, 5003, target, 0, 101, "MClaimFiles")));
        assertEquals("files", target[0]);
        target[0] = null;
        assertEquals(0, listener.eventIssued(new ISyncEvent(3, 5003, target, 0, 0, "DSYCLIENTSTAT1")));
        assertNull(target[0]);
        assertEquals(0, listener.eventIssued(new ISyncEvent(3, 5002, null, 0, 0, "MClaim")));

        // With retrymax=2 the answer stays 3 while the event's fourth argument is 0 or 1, and it
        // becomes 2 once that argument reaches 2.
        assertEquals(3, listener.eventIssued(new ISyncEvent(4, 601, null, 0, 0, "MClaim")));
        assertEquals(3, listener.eventIssued(new ISyncEvent(4, 601, null, 1, 0, "MClaim")));
        assertEquals(2, listener.eventIssued(new ISyncEvent(4, 601, null, 2, 0, "MClaim")));

        assertEquals(1, listener.eventIssued(new ISyncEvent(2, 2000, null, 0, 0, "MClaim")));
        assertEquals(0, listener.eventIssued(new ISyncEvent(9, 0, null, 0, 0, "MClaim")));
        // A null event is answered with 0, and an unknown code is turned into a readable message
        // instead of an error.
        assertEquals(0, listener.eventIssued(null));
        assertEquals("Unknown event code 7", MClaimSyncListener.eventCodetoMsg(7));
    }
}
