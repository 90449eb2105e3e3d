package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** No on Switch Task drops the task's edits, so Exit in another task stores none of them. */
public class SwitchTaskTest extends MClaimTestSupport {

    @Test
    public void noOnSwitchTaskDropsTheEdits() throws Exception {
        walk(1, 3, 2);
        ((Text) get(app.getLossWindow(), "txtDescription")).setText("Dents by hail");
        // No in a Cancel, No, Yes box
        answer(SWT.TAB, SWT.CR);
        menu("Action", "Switch Task");
        assertSame(windowOf(1), app.getOpenWindow());
        openClaim(0, 2);
        click((Button) get(app.getHomeWindow(), "policyBtn"));

        // a save question, which Exit must not ask, would be answered Yes
        answer(YES);
        exitApp();
        assertEquals("", query("Adjuster1", "SELECT est_partdeg FROM loss WHERE claim_id=2"));
        assertEquals(0.0, ((Number) query("Adjuster1", "SELECT claim_pay FROM claim WHERE claim_id=2")).doubleValue(), 0);
        assertEquals("Dents", query("Adjuster1", "SELECT est_partdeg FROM loss WHERE claim_id=3"));
    }
}
