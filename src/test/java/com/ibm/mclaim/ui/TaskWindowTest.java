/*
 * After a sync, checks the three tabs of the task window: which claims each tab lists and the
 * columns of the first row. It then checks that two double clicks leave the column width where it
 * started, and that opening claim 3 shows the home window with that claim selected.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;
import com.ibm.mclaim.data.ClaimForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** The task list. */
public class TaskWindowTest extends MClaimTestSupport {

    @Test
    public void tabsListClaimsByStatusAndOpenGoesHome() throws Exception {
        startSynced();
        Table[] tables = (Table[]) get(windowOf(1), "tables");
        // Tab 0 holds two claims with claim 1 first, tab 1 holds claim 3 and tab 2 holds claim 4.
        // The first row shows the id, the holder, a date, a place and a last column reading 2.
        assertEquals(2, tables[0].getItemCount());
        assertEquals("1", tables[0].getItem(0).getText(0));
        assertEquals("Tom Brown", tables[0].getItem(0).getText(1));
        assertEquals("2026-11-02", tables[0].getItem(0).getText(2));
        assertEquals("Oak Road", tables[0].getItem(0).getText(3));
        assertEquals("2", tables[0].getItem(0).getText(4));
        assertEquals("3", tables[1].getItem(0).getText(0));
        assertEquals("4", tables[2].getItem(0).getText(0));

        int width = tables[0].getColumn(1).getWidth();
        tables[0].notifyListeners(SWT.MouseDoubleClick, new org.eclipse.swt.widgets.Event());
        tables[0].notifyListeners(SWT.MouseDoubleClick, new org.eclipse.swt.widgets.Event());
        assertEquals("a second double click restores the widths", width, tables[0].getColumn(1).getWidth());

        openClaim(1, 3);
        assertSame(app.getHomeWindow(), app.getOpenWindow());
        assertEquals(3, ((ClaimForm) app.getTasklist().getSelection()).getSerialNo());
    }
}
