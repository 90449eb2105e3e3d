/*
 * Opens Help > About after logon and checks two things: the About window takes the shell without a
 * menu bar, and a mouse-up on its canvas returns to the task window with the main menu bar set
 * back.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.junit.Test;

/** Help > About. */
public class AboutWindowTest extends MClaimTestSupport {

    @Test
    public void aboutShowsThePictureAndAClickReturns() throws Exception {
        startApp("");
        logon(1, "111");
        menu("Help", "A&bout");
        CommonWindow about = app.getOpenWindow();
        assertTrue(about instanceof AboutWindow);
        assertNull(app.getShell().getMenuBar());
        mouse((Canvas) find(about.getWindow(), Canvas.class, null), SWT.MouseUp, 1, 1);
        assertSame(windowOf(1), app.getOpenWindow());
        assertSame(app.getMenu().getMenuBar(), app.getShell().getMenuBar());
    }
}
