/*
 * Deletes quotation id 1 on the back end before the sync, so the synced quotation has a gap in its
 * ids. It then adds a repair item named Lamp while a check constraint on the local repairlist
 * refuses that name. The save through Next stores nothing. Once the constraint is dropped, Switch
 * Task with Yes stores the item with its part comment.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.util.DBConn;

import java.sql.DriverManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The repair list when the quotation ids have a gap and the store refuses a new item once. */
public class RepairWindowRetryTest extends MClaimTestSupport {

    @Test
    public void partsKeepTheirQuotationIdsAndARefusedItemIsStoredOnTheNextSave() throws Exception {
        startApp("isync.password=111\n");
        Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
        // Connects straight to the back end through its JDBC driver before logon, so the sync that
        // follows brings down a quotation without id 1.
        DriverManager.getConnection("jdbc:db2:mclaim", "sa", "").createStatement().execute("DELETE FROM quotation WHERE quot_id=1");
        logon(1, "111");
        answer(SWT.CR);
        menu("Action", "Sync");
        openClaim(1, 3);
        click((Button) get(app.getHomeWindow(), "policyBtn"));
        menu("Next", null);
        CommonWindow repair = app.getRepairWindow();
        Table table = (Table) get(repair, "table");
        table.setSelection(0);
        mouse(table, SWT.MouseUp, 5, 5);
        // The Bonnet item still names its own part, so parts are found by quotation id and not by
        // their position in the list.
        assertEquals("Bonnet:Honda, Civic (300.0)\n", ((Text) get(repair, "txComment")).getText());

        DBConn.getConnection().createStatement().execute("ALTER TABLE repairlist ADD CONSTRAINT no_lamp CHECK (repair_name <> 'Lamp')");
        final boolean[] greyed = new boolean[1];
        later(new Runnable() {
            public void run() {
                Shell box = shell("Add an item");
                // choose fills in the add box and opens the quotation list; row 1 is greyed
                // because the Bonnet item already uses that part.
                Table parts = choose("Lamp", "1", "5");
                Shell quotation = parts.getShell();
                greyed[0] = parts.getItem(1).getGrayed();
                // Headlamp, quot_id 5, in the fourth row
                parts.getItem(3).setChecked(true);
                click(find(quotation, Button.class, "OK"));
                click(find(box, Button.class, "OK"));
            }
        });
        click((Button) get(repair, "btnAdd"));
        assertTrue("Bonnet is used by the Bonnet item", greyed[0]);

        answer(SWT.CR);
        menu("Next", null);
        // The refused insert leaves no Lamp row after Next.
        assertNull(query("Adjuster1", "SELECT comment FROM repairlist WHERE repair_name='Lamp'"));
        DBConn.getConnection().createStatement().execute("ALTER TABLE repairlist DROP CONSTRAINT no_lamp");
        answer(YES);
        menu("Action", "Switch Task");
        // The stored comment holds part id 5 followed by two spaces.
        assertEquals("5  ", query("Adjuster1", "SELECT comment FROM repairlist WHERE repair_name='Lamp'"));
    }
}
