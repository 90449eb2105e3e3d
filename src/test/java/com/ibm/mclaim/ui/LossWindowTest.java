/*
 * Walks to the loss window of claim 3, picks an estimate date and types a location. It then leaves
 * by View > Home and reads the stored date, location and claim pay back from Adjuster1's store.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** The loss estimate with dates from the date dialog. */
public class LossWindowTest extends MClaimTestSupport {

    @Test
    public void pickedDateAndLocationAreStoredWithTheClaimsPay() throws Exception {
        walk(1, 3, 2);
        CommonWindow loss = app.getLossWindow();
        assertSame(loss, app.getOpenWindow());
        assertEquals("300.0", ((Text) get(loss, "itemText")).getText());
        assertEquals("2026-10-23", ((Text) get(loss, "toDateText")).getText());

        Text estimate = (Text) get(loss, "estimateDateText");
        // The month argument 9 counts from zero, so the text shows month 10.
        pickDate(estimate, 2026, 9, 30);
        assertEquals("2026-10-30", estimate.getText());
        ((Text) get(loss, "txtLocation")).setText("Garage 2");

        menu("View", "Home");
        assertSame(app.getHomeWindow(), app.getOpenWindow());
        assertEquals("2026-10-30", query("Adjuster1", "SELECT est_time FROM loss WHERE claim_id=3").toString());
        assertEquals("Garage 2", query("Adjuster1", "SELECT est_location FROM loss WHERE claim_id=3"));
        // Leaving the window also stores the claim pay, 420.0 for this claim, whose item cost
        // shows 300.0.
        assertEquals(420.0, ((Number) query("Adjuster1", "SELECT claim_pay FROM claim WHERE claim_id=3")).doubleValue(), 0);
    }
}
