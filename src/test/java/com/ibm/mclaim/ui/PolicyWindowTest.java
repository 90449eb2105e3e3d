/*
 * Marks claim 1 as not begun in the status file, opens it and goes to the policy window. It then
 * checks the View menu's states, the policy fields, the item table and the comment, and that
 * opening the policy moved the stored claim status to 2.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Policy review. */
public class PolicyWindowTest extends MClaimTestSupport {

    @Test
    public void policyPagesShowThePolicyAndOpeningMarksTheClaimProcessing() throws Exception {
        startSynced();
        // a claim not yet begun in the status file
        Files.write(new File(DIR, "status").toPath(), "1=0\n".getBytes());
        openClaim(0, 1);
        // view holds the View menu's items; entry 2 stays disabled even after the policy opens,
        // until Next is used.
        MenuItem[] view = app.getMenu().getMenuBar().getItems()[1].getMenu().getItems();
        assertFalse(view[2].getEnabled());
        click((Button) get(app.getHomeWindow(), "policyBtn"));
        CommonWindow policy = app.getPolicyWindow();
        assertSame(policy, app.getOpenWindow());
        assertTrue(view[1].getEnabled());
        assertFalse("Repair waits for Next", view[2].getEnabled());
        assertFalse(view[4].getEnabled());
        assertTrue(((ClaimForm) app.getTasklist().getSelection()).getPolicy().toString().contains("holderName = Tom Brown"));
        assertEquals("Tom Brown", ((Label[]) get(policy, "basicContent"))[3].getText());
        assertEquals("Focus", ((Label[]) get(policy, "vehicleContent"))[3].getText());
        assertEquals("White", ((Label[]) get(policy, "vehicleContent"))[5].getText());
        Table items = (Table) get(policy, "itemTable");
        assertEquals(2, items.getItemCount());
        // Column 1 of the first row shows the amount as the text of a double.
        assertEquals("50000.0", items.getItem(0).getText(1));
        assertTrue(((Text) get(policy, "txComment")).getVisible());
        assertEquals("Customer waits at home", ((Text) get(policy, "txComment")).getText());
        // Opening the policy of a claim not yet begun writes status 2 to the local store.
        assertEquals(2, ((Number) query("Adjuster1", "SELECT status FROM claim WHERE claim_id=1")).intValue());
    }
}
