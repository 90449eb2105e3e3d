/*
 * Checks the Application's window order through nextWindow and prevWindow, and how MainMenu's item
 * codes map onto the menus and items of the menu bar. Both tests use one app started once for the
 * class.
 */
package com.ibm.mclaim.ui;

import static org.junit.Assert.*;

import com.ibm.mclaim.MClaimTestSupport;

import org.eclipse.swt.widgets.MenuItem;
import org.junit.BeforeClass;
import org.junit.Test;

/** Window order and the menu's item codes. */
public class ApplicationTest extends MClaimTestSupport {

    @BeforeClass
    public static void start() throws Exception {
        startApp("");
    }

    @Test
    public void nextAndPrevFollowTheWindowOrder() {
        // Next of policy is repair and next of loss is claim; claim has no next.
        assertSame(app.getRepairWindow(), app.nextWindow(app.getPolicyWindow()));
        assertSame(app.getClaimWindow(), app.nextWindow(app.getLossWindow()));
        assertNull(app.nextWindow(app.getClaimWindow()));
        // Going back from home reaches the task window, and the first window has nothing before
        // it.
        assertSame(windowOf(1), app.prevWindow(app.getHomeWindow()));
        assertNull(app.prevWindow(windowOf(0)));
        // A window outside the order, such as a new About window, has neither a next nor a
        // previous window.
        AboutWindow about = new AboutWindow(app.getShell());
        assertNull(app.nextWindow(about));
        assertNull(app.prevWindow(about));
    }

    @Test
    public void itemCodesPickMenuAndItem() {
        MainMenu menu = app.getMenu();
        MenuItem[] bar = menu.getMenuBar().getItems();
        // Everything is enabled first, so the items switched off below are the only ones expected
        // to read as disabled.
        menu.setEnable(true);
        menu.setItemEnabled(MainMenu.ITEM_ACTION_SYNC, false);
        menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
        menu.setItemEnabled(MainMenu.ITEM_HELP_ABOUT, false);
        menu.setItemEnabled(MainMenu.ITEM_VIEW, false);
        menu.setItemEnabled(MainMenu.ITEM_PREV, false);
        // Codes that name an item disable just that item, such as Sync, the third entry of the
        // first menu. Codes that name a whole menu, such as ITEM_VIEW and ITEM_PREV, disable its
        // entry on the bar, and the neighbouring entries stay enabled.
        assertFalse(bar[0].getMenu().getItem(2).getEnabled());
        assertEquals("Sync", bar[0].getMenu().getItem(2).getText());
        assertTrue(bar[0].getMenu().getItem(3).getEnabled());
        assertFalse(bar[1].getMenu().getItem(4).getEnabled());
        assertTrue(bar[1].getMenu().getItem(3).getEnabled());
        assertFalse(bar[2].getMenu().getItem(0).getEnabled());
        assertFalse(bar[1].getEnabled());
        assertTrue(bar[0].getEnabled());
        assertFalse(bar[5].getEnabled());
        assertEquals("Prev", bar[5].getText());
        assertTrue(bar[6].getEnabled());
    }
}
