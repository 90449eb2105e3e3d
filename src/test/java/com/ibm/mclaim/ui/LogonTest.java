/*
 * Starts the app with a logon password property and drives the logon window through blank input,
 * reset, a wrong password and then the right one. The right password opens the task window with
 * the main menu bar. It also points the path property at the adjuster's own folder, opens that
 * adjuster's store and writes isync.user to the properties file.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.util.ApplProps;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Log on. */
public class LogonTest extends MClaimTestSupport {

    @Test
    public void logonChecksThePasswordAndOpensTheAdjustersTaskWindow() throws Exception {
        startApp("logon.password=abc\n");
        CommonWindow logon = windowOf(0);
        Text pass = (Text) get(logon, "passText");
        Button logonButton = (Button) get(logon, "logon");
        pass.setText("  ");
        assertFalse("a blank password keeps Logon disabled", logonButton.getEnabled());
        click((Button) get(logon, "reset"));
        assertEquals("", pass.getText());

        // CR answers the message that the wrong password brings up.
        answer(SWT.CR);
        logon(2, "222");
        assertSame("a wrong password stays on the logon screen", logon, app.getOpenWindow());
        // A refused logon stores no sync password.
        assertNull(ApplProps.getDb2eProps().getProperty("isync.password"));

        logon(2, "abc");
        assertSame(windowOf(1), app.getOpenWindow());
        assertSame(app.getMenu().getMenuBar(), app.getShell().getMenuBar());
        assertTrue(ApplProps.getDb2eProps().getProperty("path").endsWith("Adjuster2" + File.separator));
        assertTrue("the adjuster's own store is opened", new File(DIR, "Adjuster2/store.mv.db").exists());
        String stored = new String(Files.readAllBytes(new File(DIR, "db2sync_db2e.properties").toPath()));
        assertTrue(stored.contains("isync.user=Adjuster2"));
    }
}
