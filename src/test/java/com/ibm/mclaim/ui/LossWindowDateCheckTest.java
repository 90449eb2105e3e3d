/*
 * Opens claim 3 with status 3, goes to the loss window and tries to leave it by View > Home with
 * dates in the wrong order. Each refusal brings a message, answered with CR, and keeps the loss
 * window open. Home opens only once the estimate date comes after the repair end.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** LossWindow's date check when the window is left. */
public class LossWindowDateCheckTest extends MClaimTestSupport {

    @Test
    public void endBeforeStartOrEstimateBeforeEndIsRefused() throws Exception {
        startSynced();
        openClaim(1, 3);
        app.writeStatus((ClaimForm) app.getTasklist().getSelection(), 3);
        app.getHomeWindow().open();
        click((Button) get(app.getHomeWindow(), "lossBtn"));
        CommonWindow loss = app.getLossWindow();

        // a repair end picked before the repair start (2026-10-21)
        pickDate((Text) get(loss, "toDateText"), 2026, 9, 20);
        // The month argument counts from zero, so 9 is shown as month 10.
        assertEquals("2026-10-20", ((Text) get(loss, "toDateText")).getText());
        answer(SWT.CR);
        menu("View", "Home");
        assertSame("refused: the loss window stays", loss, app.getOpenWindow());

        pickDate((Text) get(loss, "toDateText"), 2026, 9, 24);
        // The end now comes after the start, but the estimate comes before the end, so leaving is
        // still refused.
        pickDate((Text) get(loss, "estimateDateText"), 2026, 9, 22);
        answer(SWT.CR);
        menu("View", "Home");
        assertSame("refused: estimate before the repair end", loss, app.getOpenWindow());

        pickDate((Text) get(loss, "estimateDateText"), 2026, 9, 30);
        menu("View", "Home");
        assertSame(app.getHomeWindow(), app.getOpenWindow());
    }
}
