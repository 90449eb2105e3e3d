/*
 * Walks to the claim window of claim 1, fills in the cause and the date, then drives the signature
 * pad from Runnables queued with later. First a renamed signature column makes storing fail, and
 * the pad must stay open. With the column restored, the signature is stored; a LossForm then
 * clears it while autocommit is off. Finally Confirm, with its question declined, sets the claim
 * status to 3 in the local store while the back end keeps 1.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.LossForm;
import com.ibm.mclaim.util.DBConn;

import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The claim form, the signature pad and Confirm. */
public class ClaimWindowTest extends MClaimTestSupport {

    @Test
    public void formDateAndSignatureAreStoredAndConfirmLocksTheClaim() throws Exception {
        walk(0, 1, 3);
        CommonWindow claim = app.getClaimWindow();
        assertSame(claim, app.getOpenWindow());
        ((Text) get(claim, "txtCause")).setText("Skid");

        Text date = (Text) get(claim, "dateText");
        // The month argument counts from zero, so 10 shows up as the eleventh month in the text.
        pickDate(date, 2026, 10, 1);
        assertEquals("2026-11-01", date.getText());

        Statement st = DBConn.getConnection().createStatement();
        // Renaming the column makes storing the signature fail until it is renamed back after the
        // pad closes.
        st.execute("ALTER TABLE loss ALTER COLUMN signature RENAME TO sig");
        final boolean[] kept = new boolean[1];
        // The pad is driven from this Runnable because the click on the sign button does not
        // return while the pad is open.
        later(new Runnable() {
            public void run() {
                Shell pad = sign();
                answer(SWT.CR);
                click(find(pad, Button.class, "OK"));
                // If OK had closed the pad after the failed store, isDisposed would be true;
                // cancel then closes the pad so the test can go on.
                kept[0] = !pad.isDisposed();
                click(find(pad, Button.class, "cancel"));
            }
        });
        Button sig = (Button) get(claim, "sigButton");
        click(sig);
        assertTrue("a signature that was not stored keeps the pad open", kept[0]);
        st.execute("ALTER TABLE loss ALTER COLUMN sig RENAME TO signature");

        later(new Runnable() {
            public void run() {
                click(find(sign(), Button.class, "OK"));
            }
        });
        click(sig);
        assertNotNull(sig.getImage());
        assertNotNull(query("Adjuster1", "SELECT signature FROM loss WHERE claim_id=1"));

        // a form loaded with its signature clears it for good
        DBConn.getConnection().setAutoCommit(false);
        LossForm loaded = new LossForm(1);
        // After clearSignature the stored column reads null, yet getSignature on the loaded form
        // is still not null.
        loaded.clearSignature();
        assertNotNull(loaded.getSignature());
        assertNull(query("Adjuster1", "SELECT signature FROM loss WHERE claim_id=1"));
        // Under JDBC, switching autocommit back on commits the pending clear.
        DBConn.getConnection().setAutoCommit(true);
        assertEquals("Skid", query("Adjuster1", "SELECT acc_cause FROM claim WHERE claim_id=1"));
        assertEquals("2026-11-01", query("Adjuster1", "SELECT acc_time FROM claim WHERE claim_id=1").toString());

        // ESC declines the question that Confirm asks, so no sync follows: the local status
        // becomes 3, while the back end's status, read with a null user, stays 1.
        answer(SWT.ESC);
        click((Button) get(claim, "btnConfirm"));
        assertEquals(3, ((Number) query("Adjuster1", "SELECT status FROM claim WHERE claim_id=1")).intValue());
        assertEquals("no sync when declined", 1, ((Number) query(null, "SELECT status FROM claim WHERE claim_id=1")).intValue());
        assertFalse(((Button) get(claim, "btnConfirm")).getEnabled());
    }

    /** Draws a stroke on the signature pad. */
    private static Shell sign() {
        // A press, a move and a release on the pad's canvas make one stroke, so the pad has
        // something to store.
        Shell pad = shell("Signature");
        Canvas canvas = (Canvas) find(pad, Canvas.class, null);
        mouse(canvas, SWT.MouseDown, 10, 10);
        mouse(canvas, SWT.MouseMove, 100, 90);
        mouse(canvas, SWT.MouseUp, 100, 90);
        return pad;
    }
}
