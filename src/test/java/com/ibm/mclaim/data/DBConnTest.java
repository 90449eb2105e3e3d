/*
 * Drives the data package's DBConn against a freshly prepared back end. It covers a failed
 * connect, login, reads through the three query methods, an update with commit, and what each
 * method does on a missing table. The final read opens its own connection, so it shows that the
 * commit reached the back end.
 */
package com.ibm.mclaim.data;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/** The back-end data class. */
public class DBConnTest extends MClaimTestSupport {

    @Test
    public void queriesUpdatesAndCommitsReachTheBackEnd() throws Exception {
        prepare("");
        DBConn db = new DBConn();
        java.io.File file = new java.io.File(DIR, "mclaim.mv.db");
        // With the database file moved away, connecting must fail and record an exception instead
        // of creating an empty database.
        assertTrue(file.renameTo(new java.io.File(DIR, "moved.mv.db")));
        assertFalse("no back end is made up", db.getConnection());
        assertNotNull(db.getConnectExcption());
        assertTrue(new java.io.File(DIR, "moved.mv.db").renameTo(file));
        // The first setLogin returns true; the same user and password given again return false.
        assertTrue(db.setLogin("adjuster", "secret"));
        assertFalse(db.setLogin("adjuster", "secret"));
        assertTrue(db.getConnection());
        ResultSet rs = db.executeQuery("SELECT name FROM adjuster WHERE adjuster_id=2");
        assertTrue(rs.next());
        assertEquals("Adjuster2", rs.getString(1));
        assertEquals(1, db.executeUpdate("UPDATE claim SET status=4 WHERE claim_id=4"));
        db.commit();
        rs = db.executeQuery2("SELECT COUNT(*) FROM claim WHERE status=4");
        assertTrue(rs.next());
        assertEquals(1, rs.getInt(1));
        rs = db.executeQuery3("SELECT part_name FROM quotation ORDER BY quot_id");
        assertTrue(rs.next());
        assertEquals("Rear bumper", rs.getString(1));
        // On a missing table executeQuery gives null and executeUpdate gives 0, while
        // executeQuery2 throws.
        assertNull(db.executeQuery("SELECT * FROM nothing"));
        assertEquals(0, db.executeUpdate("UPDATE nothing SET a=1"));
        try {
            db.executeQuery2("SELECT * FROM nothing");
            fail();
        } catch (SQLException e) {
        }
        db.disconnect();
        assertEquals(4, ((Number) query(null, "SELECT status FROM claim WHERE claim_id=4")).intValue());
    }
}
