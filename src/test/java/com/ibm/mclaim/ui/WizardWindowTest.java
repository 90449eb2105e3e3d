/*
 * Checks that the home window enables its four step buttons from the selected claim's stored
 * status, and that clicking a disabled step leaves the home window open. The status array is
 * fetched once and checked again after open(), so open() must refill that same array in place.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;

import org.eclipse.swt.widgets.Button;
import org.junit.Test;

/** The home window's step buttons follow the claim's progress. */
public class WizardWindowTest extends MClaimTestSupport {

    @Test
    public void stepsAreEnabledByProgress() throws Exception {
        startSynced();
        openClaim(0, 1);
        boolean[] status = (boolean[]) get(app.getHomeWindow(), "status");
        assertArrayEquals(new boolean[] { true, false, false, false }, status);
        click((Button) get(app.getHomeWindow(), "lossBtn"));
        assertSame("a disabled step does not open", app.getHomeWindow(), app.getOpenWindow());

        // Storing status 3 and reopening the home window turns on the first three steps while the
        // fourth stays off.
        app.writeStatus((ClaimForm) app.getTasklist().getSelection(), 3);
        app.getHomeWindow().open();
        assertArrayEquals(new boolean[] { true, true, true, false }, status);
        click((Button) get(app.getHomeWindow(), "lossBtn"));
        assertSame(app.getLossWindow(), app.getOpenWindow());
    }
}
