/*
 * Builds and drives the menu bar of the main shell: the constructor creates a bar with Action,
 * View and Help drop-downs plus Home, Prev and Next push items, and registers this object as the
 * selection listener of every item that is not a separator. Items are addressed by two-digit
 * codes: the tens digit picks a menu and the units digit picks an index. setItemEnabled decodes
 * these codes and setEnable sweeps over them. widgetSelected dispatches selections by label text;
 * before opening a target window it asks the application's open window to check and save, then
 * records it as the last window.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.SystemFont;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Title: MainMenu.java
 * Description:
 *    This class creates a menu for the box of MClaimMain window
 **/

public class MainMenu implements SelectionListener {
    /**
     * top level menus
     */
    public static final int ITEM_ACTION = 30;
    /**
     * Top-level codes 30 to 90 map to top[code/10 - 3], so 40 reaches top[1] (View) and 80 reaches
     * top[5] (Prev); no code maps to top[3], the separator slot.
     */
    public static final int ITEM_VIEW = 40;
    public static final int ITEM_HELP = 50;
    public static final int ITEM_HOME = 70;
    public static final int ITEM_PREV = 80;
    public static final int ITEM_NEXT = 90;
    /**
     * Action menu
     */
    public static final int ITEM_ACTION_SETTINGS = 0;
    /**
     * Action codes equal indices into actionItems, so index 1, the separator, has no code and Sync
     * starts at 2.
     */
    public static final int ITEM_ACTION_SYNC = 2;
    public static final int ITEM_ACTION_SWITCH = 3;
    public static final int ITEM_ACTION_EXIT = 4;
    /**
     * View menu
     */
    public static final int ITEM_VIEW_HOME = 10;
    /**
     * View codes 10 to 14 pick viewItems[code % 10], in the order of viewMenuName.
     */
    public static final int ITEM_VIEW_POLICY = 11;
    public static final int ITEM_VIEW_REPAIR = 12;
    public static final int ITEM_VIEW_LOSS = 13;
    public static final int ITEM_VIEW_CLAIM = 14;
    /**
     * Help menu
     */
    public static final int ITEM_HELP_ABOUT = 20;

    private Menu menuBar;
    private Shell shell;
    private MenuItem[] top;
    private Menu action;
    private MenuItem[] actionItems;
    private Menu help;
    private MenuItem[] helpItems;
    private Menu view;
    private MenuItem[] viewItems;
    /**
     * Indices match the top array: the empty name at 3 marks the separator slot, and
     * widgetSelected compares item text against entries 5 and 6.
     */
    private String[] topMenuName = {
        "Action",
        "View",
        "Help",
        "",
        "Home",
        "Prev",
        "Next"
    };
    /**
     * The empty entry at index 1 is the separator position in the Action menu; entries 0, 2, 3 and
     * 4 are the labels widgetSelected matches.
     */
    private String[] actionMenuName = {
        "Settings",
        "",
        "Sync",
        "Switch Task",
        "Exit"
    };
    /**
     * widgetSelected compares item text against this exact string.
     */
    private String[] helpMenuName = {
        "A&bout"
    };
    private String[] viewMenuName = {
        "Home",
        "Policy",
        "Repair",
        "Loss",
        "Claim"
    };
    public MainMenu(Shell shell) {
        // The shell font is set first, then the bar is created and installed on the shell before
        // any item is added to it.
        shell.setFont(SystemFont.FONT());
        this.menuBar = new Menu(shell, SWT.BAR);
        this.shell = shell;
        shell.setMenuBar(menuBar);
        /**
         * top menu
         */
        top = new MenuItem[this.topMenuName.length];
        // Indices 0 to 2 become cascade headers with no listener of their own; their drop-down
        // menus are attached further down.
        for(int i = 0; i < 3; i++) {
            top[i] = new MenuItem(menuBar, SWT.CASCADE);
            top[i].setText(this.topMenuName[i]);
        }
        top[3] = new MenuItem(menuBar, SWT.SEPARATOR);
        // Home, Prev and Next are push items placed directly on the bar, each reporting to
        // widgetSelected.
        for(int i = 4; i < top.length; i++) {
            top[i] = new MenuItem(menuBar, SWT.PUSH);
            top[i].setText(this.topMenuName[i]);
            top[i].addSelectionListener(this);
        }
        /**
         * action menu
         */
        action = new Menu(shell, SWT.DROP_DOWN);
        top[0].setMenu(action);
        actionItems = new MenuItem[this.actionMenuName.length];
        for(int i = 0; i < actionItems.length; i++) {
            // Index 1 becomes a separator with neither text nor listener, matching the empty name
            // at that position.
            if( i == 1 ) {
                actionItems[i] = new MenuItem(action, SWT.SEPARATOR);
            } else {
                actionItems[i] = new MenuItem(action, SWT.CASCADE);
                actionItems[i].setText(this.actionMenuName[i]);
                actionItems[i].addSelectionListener(this);
            }
        }
        /**
         * view menu
         */
        view = new Menu(shell, SWT.DROP_DOWN);
        top[1].setMenu(view);
        viewItems = new MenuItem[this.viewMenuName.length];
        for(int i = 0; i < viewItems.length; i++) {
            viewItems[i] = new MenuItem(view, SWT.CASCADE);
            viewItems[i].setText(this.viewMenuName[i]);
            viewItems[i].addSelectionListener(this);
        }
        /**
         * help menu
         */
        help = new Menu(shell, SWT.DROP_DOWN);
        top[2].setMenu(help);
        helpItems = new MenuItem[this.helpMenuName.length];
        for(int i = 0; i < helpItems.length; i++) {
            helpItems[i] = new MenuItem(help, SWT.CASCADE);
            helpItems[i].setText(this.helpMenuName[i]);
            helpItems[i].addSelectionListener(this);
        }
    }
    public void setItemEnabled(int item, boolean enabled) {
        // Splits the code into tens and units digits: ITEM_VIEW_LOSS 13 gives high 1 and low 3, so
        // viewItems[3] changes, while ITEM_NEXT 90 gives high 9 and reaches top[6]. The units
        // digit must be a valid index into the chosen array, and a tens digit of 10 or more
        // matches no case, so nothing changes.
        int high = item/10;
        int low = item%10;
        switch(high) {
            /**
             * action menu
             */
            case 0: {
                this.actionItems[low].setEnabled(enabled);
                break;
            }
            /**
             * view menu
             */
            case 1: {
                this.viewItems[low].setEnabled(enabled);
                break;
            }
            /**
             * help menu
             */
            case 2: {
                this.helpItems[low].setEnabled(enabled);
                break;
            }
            /**
             * top level menu
             */
            case 3: 
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                // Top-level codes ignore the units digit; high values 3 to 9 map to top[0] through
                // top[6].
                this.top[high - 3].setEnabled(enabled);
                break;
            }
        }
    }
    public void setVisible(boolean visible) {
        // Shows or hides the bar and each of the three drop-down menus together.
        menuBar.setVisible(visible);
        action.setVisible(visible);
        view.setVisible(visible);
        help.setVisible(visible);
    }
    public void setEnable(boolean enable) {
        // Applies the same state to all sixteen codes, which covers every top-level and drop-down
        // item except the two separators.
        setItemEnabled(ITEM_ACTION, enable);
        setItemEnabled(ITEM_ACTION_EXIT, enable);
        setItemEnabled(ITEM_ACTION_SETTINGS, enable);
        setItemEnabled(ITEM_ACTION_SWITCH, enable);
        setItemEnabled(ITEM_ACTION_SYNC, enable);
        setItemEnabled(ITEM_HELP, enable);
        setItemEnabled(ITEM_HELP_ABOUT, enable);
        setItemEnabled(ITEM_HOME, enable);
        setItemEnabled(ITEM_NEXT, enable);
        setItemEnabled(ITEM_PREV, enable);
        setItemEnabled(ITEM_VIEW, enable);
        setItemEnabled(ITEM_VIEW_CLAIM, enable);
        setItemEnabled(ITEM_VIEW_HOME, enable);
        setItemEnabled(ITEM_VIEW_LOSS, enable);
        setItemEnabled(ITEM_VIEW_POLICY, enable);
        setItemEnabled(ITEM_VIEW_REPAIR, enable);
    }
    /*
     *  (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    /*
     *  (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // The chosen item is identified by comparing its text case-insensitively with the name
        // arrays, so a change to a label keeps working only while these arrays hold the same text.
        Application app = Application.getInstance();
        MenuItem item = (MenuItem) e.getSource();
        if ( item.getText().equalsIgnoreCase(this.actionMenuName[0]) ) {
            CommonWindow self = app.getOpenWindow();
            // A new settings window is built on each selection, before the check; it opens only
            // when the current window's doCheck passes, after that window has saved and been
            // recorded as the last window.
            CommonWindow setting = new SettingWindow(shell);
            if( self.doCheck() ) {
                self.doSave();
                app.setLastWindow(app.getOpenWindow());
                setting.open();
            }
        } else if ( item.getText().equalsIgnoreCase(this.actionMenuName[2] ) ) {
            app.goSync();
        } else if ( item.getText().equalsIgnoreCase(this.actionMenuName[3] ) ) {
            app.switchTask();
        } else if ( item.getText().equalsIgnoreCase(this.actionMenuName[4] ) ) {
            app.exit();
        } else if ( item.getText().equalsIgnoreCase(this.viewMenuName[0] ) ) {
            // The top-level Home push item has the same text as View > Home, so both reach this
            // branch; topMenuName[4] is never compared separately.
            CommonWindow home = app.getHomeWindow();
            // A null window from the application leaves everything unchanged, with no check or
            // save of the current window.
            if( home != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    home.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase(this.viewMenuName[1] ) ) {
            CommonWindow policy = app.getPolicyWindow();
            if( policy != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    policy.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase(this.viewMenuName[2] ) )  {
            CommonWindow repair = app.getRepairWindow();
            if( repair != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    repair.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase(this.viewMenuName[3] ) )  {
            CommonWindow loss = app.getLossWindow();
            if( loss != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    loss.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase(this.viewMenuName[4] ) ) {
            CommonWindow claim = app.getClaimWindow();
            if( claim != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    claim.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase(this.helpMenuName[0] ) ) {
            CommonWindow self = app.getOpenWindow();
            if( self.doCheck() ) {
                // Unlike Settings, the About window is created only after the check passes.
                CommonWindow about = new AboutWindow(shell);
                self.doSave();
                app.setLastWindow(app.getOpenWindow());
                about.open();
            }
        } else if ( item.getText().equalsIgnoreCase( this.topMenuName[5] ) ) {
            CommonWindow self = app.getOpenWindow();
            // The application supplies the neighbour of the open window; a null result makes Prev
            // do nothing, and Next below behaves the same way.
            CommonWindow prev = app.prevWindow(self);
            if( prev != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    prev.open();
                }
            }
        } else if ( item.getText().equalsIgnoreCase( this.topMenuName[6] ) ) {
            CommonWindow self = app.getOpenWindow();
            CommonWindow next = app.nextWindow(self);
            if( next != null ) {
                if( app.getOpenWindow().doCheck() ) {
                    app.getOpenWindow().doSave();
                    app.setLastWindow(app.getOpenWindow());
                    next.open();
                }
            }
        }
    }
    public Menu getMenuBar() {
        return this.menuBar;
    }
}
