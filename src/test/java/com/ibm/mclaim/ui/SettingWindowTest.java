/*
 * Opens Settings, changes the server URL, the log file and the log level, and presses btnLog. It
 * then checks the properties file, and that Log writes to the new file at once. A second visit
 * changes the URL but closes with btnClose1, which leaves the loaded server.url as it was.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The Settings window. */
public class SettingWindowTest extends MClaimTestSupport {

    @Test
    public void saveWritesTheSettingsAndAppliesTheLogOnesCloseChangesNothing() throws Exception {
        startApp("");
        logon(1, "111");
        menu("Action", "Settings");
        CommonWindow settings = app.getOpenWindow();
        ((Text) get(settings, "txtURL")).setText("jdbc:db2:other");
        ((Text) get(settings, "txtLogFile")).setText("other.txt");
        ((Combo) get(settings, "cbLogLevel")).select(1);
        click((Button) get(settings, "btnLog"));
        assertSame(windowOf(1), app.getOpenWindow());
        String stored = new String(Files.readAllBytes(new File(DIR, "db2sync_db2e.properties").toPath()));
        // Java's Properties.store escapes each colon in a value with a backslash, which is why the
        // stored URL reads this way.
        assertTrue(stored.contains("server.url=jdbc\\:db2\\:other"));
        // Index 1 of the log-level combo is stored as detail.
        assertTrue(stored.contains("log.level=detail"));
        Log.getInstance().write("detail line");
        assertTrue(new String(Files.readAllBytes(new File(DIR, "other.txt").toPath())).contains("detail line"));

        menu("Action", "Settings");
        settings = app.getOpenWindow();
        ((Text) get(settings, "txtURL")).setText("jdbc:db2:third");
        click((Button) get(settings, "btnClose1"));
        assertSame(windowOf(1), app.getOpenWindow());
        assertEquals("jdbc:db2:other", ApplProps.getDb2eProps().getProperty("server.url"));
    }
}
