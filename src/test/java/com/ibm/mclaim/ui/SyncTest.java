/*
 * Logs on as adjuster 1 and runs Action > Sync three times. The first run has no stored password,
 * so it opens Settings instead. A real sync brings only this adjuster's claims into the local
 * store, sends a local edit up to the back end and brings the back end's own edit down. A server
 * URL that names no database makes goSync return 0 without creating that database, and the task
 * window and list stay as they were.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.TaskList;
import com.ibm.mclaim.util.ApplProps;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Sync, first through Settings when no password is stored. */
public class SyncTest extends MClaimTestSupport {

    @Test
    public void syncAsksForSettingsThenBringsTheAdjustersClaimsAndSendsChangesUp() throws Exception {
        startApp("");
        logon(1, "111");
        menu("Action", "Sync");
        CommonWindow settings = app.getOpenWindow();
        assertTrue("without a password Settings opens", settings instanceof SettingWindow);
        click((Button) find(settings.getWindow(), Button.class, "Save"));
        assertSame("Save returns to the task list", windowOf(1), app.getOpenWindow());
        String stored = new String(Files.readAllBytes(new File(DIR, "db2sync_db2e.properties").toPath()));
        // Save stored the password typed at logon.
        assertTrue(stored.contains("isync.password=111"));

        answer(SWT.CR);
        menu("Action", "Sync");
        TaskList tasks = app.getTasklist();
        assertEquals("Adjuster1's four claims only", 4, tasks.size());
        // The second tab lists one of the four claims.
        assertEquals(1, ((org.eclipse.swt.widgets.Table[]) get(windowOf(1), "tables"))[1].getItemCount());

        // a change saved in the local store goes up with the next sync; the back end's own edits stay
        com.ibm.mclaim.util.DBConn.getConnection().createStatement().executeUpdate("UPDATE claim SET acc_location='Moved' WHERE claim_id=2");
        // A query with a null user reads the back end, which already holds claim 1.
        assertEquals(1, ((Number) query(null, "SELECT COUNT(*) FROM claim WHERE claim_id=1")).intValue());
        com.ibm.mclaim.data.DBConn backend = new com.ibm.mclaim.data.DBConn();
        assertTrue(backend.getConnection());
        // The back end's edit is committed before the next sync, so that the sync can bring it
        // down.
        backend.executeUpdate("UPDATE claim SET priority=0 WHERE claim_id=1");
        backend.commit();
        backend.disconnect();
        answer(SWT.CR);
        menu("Action", "Sync");
        assertEquals("Moved", query(null, "SELECT acc_location FROM claim WHERE claim_id=2"));
        assertEquals(0, ((Number) query(null, "SELECT priority FROM claim WHERE claim_id=1")).intValue());
        assertEquals(0, ((Number) query("Adjuster1", "SELECT priority FROM claim WHERE claim_id=1")).intValue());

        // a server URL that names nothing fails, and the program goes on
        ApplProps.getDb2eProps().setProperty("server.url", "jdbc:db2:nothing");
        answer(SWT.CR);
        assertEquals(0, app.goSync());
        // No nothing.mv.db file appears in the test folder, so the failed sync creates no store.
        assertFalse(new File(DIR, "nothing.mv.db").exists());
        assertSame(windowOf(1), app.getOpenWindow());
        assertEquals(4, app.getTasklist().size());
    }
}
