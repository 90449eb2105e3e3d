package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Job 8: the claim form, the signature pad and Confirm. */
public class ClaimWindowTest extends MClaimTestSupport {

    @Test
    public void formDateAndSignatureAreStoredAndConfirmLocksTheClaim() throws Exception {
        walk(0, 1, 3);
        CommonWindow claim = app.getClaimWindow();
        assertSame(claim, app.getOpenWindow());
        ((Text) get(claim, "txtCause")).setText("Skid");

        Text date = (Text) get(claim, "dateText");
        pickDate(date, 2026, 10, 1);
        assertEquals("2026-11-01", date.getText());

        later(new Runnable() {
            public void run() {
                Shell pad = shell("Signature");
                Canvas canvas = (Canvas) find(pad, Canvas.class, null);
                mouse(canvas, SWT.MouseDown, 10, 10);
                mouse(canvas, SWT.MouseMove, 100, 90);
                mouse(canvas, SWT.MouseUp, 100, 90);
                click(find(pad, Button.class, "OK"));
            }
        });
        Button sig = (Button) get(claim, "sigButton");
        click(sig);
        assertNotNull(sig.getImage());
        assertNotNull(query("Adjuster1", "SELECT signature FROM loss WHERE claim_id=1"));
        assertEquals("Skid", query("Adjuster1", "SELECT acc_cause FROM claim WHERE claim_id=1"));
        assertEquals("2026-11-01", query("Adjuster1", "SELECT acc_time FROM claim WHERE claim_id=1").toString());

        answer(SWT.ESC);
        click((Button) get(claim, "btnConfirm"));
        assertEquals(3, ((Number) query("Adjuster1", "SELECT status FROM claim WHERE claim_id=1")).intValue());
        assertEquals("no sync when declined", 1, ((Number) query(null, "SELECT status FROM claim WHERE claim_id=1")).intValue());
        assertFalse(((Button) get(claim, "btnConfirm")).getEnabled());
    }
}
