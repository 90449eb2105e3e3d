/*
 * Checks CaseStatus and ApplProps.store() on files in the test folder. CaseStatus gives 1 for a
 * claim never written, and a written value is seen by other instances. It reaches the status file
 * only on storeStatus(). store() drops settings holding an empty string.
 */
package com.ibm.mclaim.util;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.TaskList;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** CaseStatus, ApplProps storing and the status file. */
public class SettingsAndStatusTest extends MClaimTestSupport {

    @Test
    public void statusReadsOneUntilWrittenAndIsStoredOnlyWhenAsked() throws Exception {
        localStore();
        ApplProps.getDb2eProps().setProperty("isync.user", "Adjuster1");
        ClaimForm claim = (ClaimForm) new TaskList().getClaimFormAt(0);
        CaseStatus status = new CaseStatus();
        assertEquals(1, status.readStatus(claim));
        status.writeStatus(claim, 3);
        assertEquals(3, new CaseStatus().readStatus(claim));
        File file = new File(DIR, "status");
        // A zero-length file shows that writeStatus changed only memory. The stored key is the
        // claim's serial number as text.
        assertEquals(0, file.length());
        status.storeStatus();
        Properties stored = new Properties();
        stored.load(Files.newInputStream(file.toPath()));
        assertEquals("3", stored.getProperty("" + claim.getSerialNo()));
    }

    @Test
    public void storingDropsEmptySettings() throws Exception {
        prepare("");
        ApplProps.getDb2eProps().setProperty("isync.password", "");
        ApplProps.getDb2eProps().setProperty("isync.proxy", "host:8080");
        ApplProps.store();
        // The empty entry is removed from the settings in memory too, not only from the saved
        // file.
        assertNull(ApplProps.getDb2eProps().getProperty("isync.password"));
        String stored = new String(Files.readAllBytes(new File(DIR, "db2sync_db2e.properties").toPath()));
        assertFalse(stored.contains("isync.password"));
        // Properties files escape ':' as "\:", which is why the value shows as host\:8080.
        assertTrue(stored.contains("isync.proxy=host\\:8080"));
    }
}
