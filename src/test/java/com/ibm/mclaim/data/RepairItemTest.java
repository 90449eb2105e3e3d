/*
 * Exercises the repair-item, quotation and task-list data classes against a local store that
 * localStore sets up once for the class. One test adds part ids to a RepairItem, stores it and
 * reads it back through RepairList. Another reads the Quotation, then forces its query to fail by
 * renaming the table. The last drives the adjuster number from the isync.user property.
 */
package com.ibm.mclaim.data;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.DBConn;

import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Part ids of repair items, quotation positions and the adjuster number of the task list. */
public class RepairItemTest extends MClaimTestSupport {

    @BeforeClass
    public static void store() throws Exception {
        localStore();
    }

    @Test
    public void partIdsSurviveTheStoreAndNameTheirQuotationParts() throws Exception {
        RepairItem item = new RepairItem(1);
        item.addPart(5);
        item.addPart(1);
        item.addPart(5);
        // Adding 5 a second time does not add it again: the comment holds 5 and then 1, in the
        // order they were added, each followed by two spaces.
        assertEquals("5  1  ", item.getPartsComment());
        item.setRepairName("Lamp");
        item.updateDB();
        // updateDB gives the stored item its serial number, and 3 is what this store yields.
        assertEquals(3, item.getSerialNo());

        // Item 0 of claim 1's list is the item just stored, and it comes back with the part ids it
        // was stored with.
        RepairItem read = new RepairList(1).getItemAt(0);
        assertTrue(read.containPart(5));
        assertTrue(read.containPart(1));
        assertFalse(read.containPart(2));
        // getComment writes one line per part as name:make, model (price), part 5 before part 1.
        assertEquals("Headlamp:Ford, Focus (90.0)\nRear bumper:Ford, Focus (250.0)\n", read.getComment());
        read.clearParts();
        assertEquals("", read.getComment());
    }

    @Test
    public void quotationPositionsStartAtOne() throws Exception {
        Quotation q = new Quotation();
        assertEquals(6, q.size());
        // elementAt takes the positions 1 to 6 for the six entries, so position 1 is quotation id
        // 1.
        assertEquals(1, ((QuotationItem) q.elementAt(1)).getQuotID());
        assertEquals("Wing paint", ((QuotationItem) q.elementAt(6)).getPartName());
        Statement st = DBConn.getConnection().createStatement();
        // With the table renamed, the Quotation constructor's query fails, and the test expects an
        // SQLException rather than an empty list.
        st.execute("ALTER TABLE quotation RENAME TO quotation2");
        try {
            new Quotation();
            fail("a failed query is reported");
        } catch (SQLException e) {
        } finally {
            // The rename is undone in finally, so later tests find the table even when the
            // assertion fails.
            st.execute("ALTER TABLE quotation2 RENAME TO quotation");
        }
    }

    @Test
    public void adjusterNumberComesFromTheSyncUser() throws Exception {
        // With "Adjuster2 " the number is 2, so the trailing blank does not stop the number from
        // being read.
        ApplProps.getDb2eProps().setProperty("isync.user", "Adjuster2 ");
        TaskList list = new TaskList();
        assertEquals(2, list.getAdjusterNO());
        // The task list built for adjuster 2 holds one claim.
        assertEquals(1, list.size());
        // getAdjusterNO reads the property on each call; with no digits after the name, or with
        // the property removed, it gives 1.
        ApplProps.getDb2eProps().setProperty("isync.user", "Adjuster");
        assertEquals(1, list.getAdjusterNO());
        ApplProps.getDb2eProps().remove("isync.user");
        assertEquals(1, list.getAdjusterNO());
    }
}
