/*
 * Shows claim 2's loss window first, then opens claim 3's repair list and adds a Door item through
 * the add box and its quotation list. These boxes are driven from a Runnable queued with later
 * while the Add click waits. The part used by the existing item is greyed and refused when
 * checked, and parts 1 and 2 give a cost of 650.0. Switch Task with Yes stores the item and the
 * loss and claim totals.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The repair list, the add-item box and the quotation. */
public class RepairWindowTest extends MClaimTestSupport {

    @Test
    public void addingAnItemWithQuotedPartsStoresItAndTheCosts() throws Exception {
        startSynced();
        // the loss window last showed another claim
        openClaim(2, 4);
        menu("View", "Loss");
        menu("Action", "Switch Task");
        openClaim(1, 3);
        click((Button) get(app.getHomeWindow(), "policyBtn"));
        menu("Next", null);
        CommonWindow repair = app.getRepairWindow();
        assertSame(repair, app.getOpenWindow());
        Table table = (Table) get(repair, "table");
        assertEquals(1, table.getItemCount());
        table.setSelection(0);
        mouse(table, SWT.MouseUp, 5, 5);
        // Selecting row 0 and releasing the mouse fills the comment with the item's part as
        // name:make, model (price).
        assertEquals("Bonnet:Honda, Civic (300.0)\n", ((Text) get(repair, "txComment")).getText());

        final boolean[] greyed = new boolean[1];
        later(new Runnable() {
            public void run() {
                Shell box = shell("Add an item");
                Control[] c = box.getChildren();
                Table parts = choose("Door", "2", "5");
                Shell quotation = parts.getShell();
                greyed[0] = parts.getItem(2).getGrayed();
                // a part that another item uses can't be chosen
                parts.getItem(2).setChecked(true);
                // CR answers the message that checking the greyed part brings up.
                answer(SWT.CR);
                click(parts);
                parts.getItem(0).setChecked(true);
                parts.getItem(1).setChecked(true);
                click(find(quotation, Button.class, "OK"));
                // c[7] is the add box's cost field, and it holds 650.0 for the two checked parts.
                assertEquals("650.0", ((Text) c[7]).getText());
                Button ok = (Button) find(box, Button.class, "OK");
                assertTrue(ok.getEnabled());
                click(ok);
            }
        });
        click((Button) get(repair, "btnAdd"));
        assertTrue(greyed[0]);
        assertEquals(2, table.getItemCount());
        assertEquals("Door", table.getItem(1).getText(0));

        answer(YES);
        menu("Action", "Switch Task");
        // The Door's comment lists part ids 1 and 2, each followed by two spaces.
        assertEquals("1  2  ", query("Adjuster1", "SELECT comment FROM repairlist WHERE repair_name='Door'"));
        assertEquals(650.0, ((Number) query("Adjuster1", "SELECT repair_cost_m FROM repairlist WHERE repair_name='Door'")).doubleValue(), 0);
        // The loss item cost of 950.0 is the Bonnet item's 300.0 plus the Door's 650.0. The claim
        // pay of 1080.0 adds the 130.0 repair cost to that.
        assertEquals(950.0, ((Number) query("Adjuster1", "SELECT item_cost FROM loss WHERE claim_id=3")).doubleValue(), 0);
        assertEquals(130.0, ((Number) query("Adjuster1", "SELECT repair_cost FROM loss WHERE claim_id=3")).doubleValue(), 0);
        assertEquals(1080.0, ((Number) query("Adjuster1", "SELECT claim_pay FROM claim WHERE claim_id=3")).doubleValue(), 0);
        assertEquals("Dents", query("Adjuster1", "SELECT est_partdeg FROM loss WHERE claim_id=3"));
    }
}
