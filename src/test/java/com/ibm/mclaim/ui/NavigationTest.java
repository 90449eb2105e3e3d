/*
 * Drives the menu bar through Prev, View, Next and Home on claim 3. It then edits a field and
 * leaves, first by Switch Task and later by Exit, answering Yes to the save question each time.
 * The stored location and damage show that both edits were saved, and after Exit the status file
 * holds claim 3 at 4.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** View menu, Home, Prev, Next, Switch Task and Exit. */
public class NavigationTest extends MClaimTestSupport {

    @Test
    public void menusMoveBetweenWindowsSavingOnSwitchAndExit() throws Exception {
        startSynced();
        openClaim(1, 3);
        click((Button) get(app.getHomeWindow(), "policyBtn"));
        // Prev from the policy window goes back to home, while Next steps from policy to repair
        // and then to loss.
        menu("Prev", null);
        assertSame(app.getHomeWindow(), app.getOpenWindow());
        menu("View", "Policy");
        menu("Next", null);
        assertSame(app.getRepairWindow(), app.getOpenWindow());
        menu("Next", null);
        assertSame(app.getLossWindow(), app.getOpenWindow());
        menu("Home", null);
        assertSame(app.getHomeWindow(), app.getOpenWindow());
        menu("View", "Loss");
        ((Text) get(app.getLossWindow(), "txtLocation")).setText("Yard");

        // Yes is queued before the menu is used so that it answers the save question Switch Task
        // asks.
        answer(YES);
        menu("Action", "Switch Task");
        assertSame(windowOf(1), app.getOpenWindow());
        assertNull(app.getTasklist().getSelection());
        assertEquals("Yard", query("Adjuster1", "SELECT est_location FROM loss WHERE claim_id=3"));

        openClaim(1, 3);
        menu("View", "Claim");
        ((Text) get(app.getClaimWindow(), "txtDamage")).setText("Roof");
        answer(YES);
        exitApp();
        assertEquals("Roof", query("Adjuster1", "SELECT acc_damage FROM claim WHERE claim_id=3"));
        String status = new String(Files.readAllBytes(new File(DIR, "status").toPath()));
        assertTrue(status.contains("3=4"));
    }
}
