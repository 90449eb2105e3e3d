/*
 * Runs the desktop claim client as one shared instance that owns the SWT display, the main shell,
 * the menu and seven screens stacked so that only one is visible at a time. start builds the
 * screens, opens the logon screen and runs the event loop until the shell is closed. Exit,
 * synchronization and task switching each ask whether to save when later screens hold edits, and
 * Cancel abandons the action. Index-based getters and nextWindow/prevWindow expose the screens in
 * their fixed order. The open and last window fields let a temporary screen return to where the
 * user was.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.TaskList;
import com.ibm.mclaim.sync.MClaimSync;
import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.CaseStatus;
import com.ibm.mclaim.util.Log;
import com.ibm.mobileservices.isync.ISyncException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Application {

	private static Application app = null;

	/**
	 * Creates the single instance lazily on the first call. It is synchronized so that concurrent
	 * first calls cannot build two displays and shells.
	 */
	public static synchronized Application getInstance() {
		if (app == null)
			app = new Application();
		return app;
	}

	private Properties prop = ApplProps.getDb2eProps();
	
    private Display display;

    private final Shell shell;
    protected MainMenu menu;

	private StackLayout stackLayout;

	private CommonWindow lastWindow, openWindow;
	
	// Previous reported case status
	private CaseStatus status;;

	private TaskList tasklist;

	private CommonWindow[] windows;
    private Image image;
    
    // Maximum width, height of the main shell
    int maxWidth = 470, maxHeight = 380;
    
    private Application() {
        display = new Display();
        System.out.println("Font height=" + SystemFont.HEIGHT());
        // create a Shell
        shell = new Shell(display, SWT.CLOSE | SWT.RESIZE);
        // Watch the size change of the shell
        shell.addControlListener( new ControlListener(){
        	public void controlMoved(ControlEvent e) {};
        	// Each resize saves the current bounds and then clamps them to maxWidth by maxHeight.
        	// Width and height are checked separately, so each keeps its value when it is within
        	// range.
        	public void controlResized(ControlEvent e) {
        		// Remember the size chage
        		ApplProps.getDb2eProps().setProperty("width", shell.getBounds().width+"");
    			ApplProps.getDb2eProps().setProperty("height", shell.getBounds().height+"");
    			ApplProps.store();
    			// Set upper bound for the main window
    			if(shell.getBounds().width > maxWidth ) {
    					shell.setSize(maxWidth, shell.getBounds().height);
    			}
    			if(shell.getBounds().height > maxHeight ) {
    				shell.setSize(shell.getBounds().width, maxHeight);
    			}
    			shell.redraw();
    			shell.layout();
    		};
        });
        shell.setText("Mobile Claim");
        // Shell icon
        image = new Image(Display.getDefault(), ApplProps.IMAGEPATH+"mclaim.png");
        shell.setImage(image);
    
        final int MINWIDTH = 246, MINHEIGHT = 320;
        shell.setMinimumSize(MINWIDTH, MINHEIGHT);
        // Read the size of the last shell
        int width = Integer.parseInt(ApplProps.getDb2eProps().getProperty("width"));
        // Both stored values must parse as integers, since a missing or non-numeric property makes
        // parseInt throw and the constructor fail.
        int height = Integer.parseInt(ApplProps.getDb2eProps().getProperty("height"));
        shell.setSize( width, height) ;
        
     // Modify the location for the initial window
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screen = toolkit.getScreenSize();
		int xSize = screen.width;
		int ySize = screen.height;

		// Centres by the minimum size rather than the restored size. On a 1920 by 1080 screen the
		// top-left corner goes to 837, 380 whatever width and height were read.
		shell.setLocation(xSize / 2 - (MINWIDTH/2), ySize / 2 - (MINHEIGHT/2));
		
        shell.open();
        
        menu = new MainMenu(shell);
        
        Log.getInstance().write(Log.IMPORTANT,"________Mobile Claim is running on Windows Desktop!________"); 
        
    }

	public Image getImage(){
		return image;
	}
	
    /**
     * Index order matters because the getters, saveTask, exit, goSync and switchTask refer to
     * screens by position (0 logon, 1 task, 2 wizard, 3 policy, 4 repair, 5 loss, 6 claim).
     * nextWindow and prevWindow follow the same order. The logon screen's composite starts as the
     * stack's top control.
     */
    public void initialWindows() {
		status = new CaseStatus();
		windows = new CommonWindow[7];
		windows[0] = new LogonWindow(shell);
		windows[1] = new TaskWindow(shell);
		windows[2] = new WizardWindow(shell);
		windows[3] = new PolicyWindow(shell);
		windows[4] = new RepairWindow(shell);
		windows[5] = new LossWindow(shell);
		windows[6] = new ClaimWindow(shell);

		stackLayout = new StackLayout();
		stackLayout.topControl = windows[0].getWindow();
		shell.setLayout( stackLayout );

	}

	public void openWindow(Composite composite) {
		stackLayout.topControl = composite;
		shell.layout();
	}

	public void openWindow(CommonWindow window) {
		window.open();
	}

	public void exit() {
		// Only the repair, loss and claim screens are checked here. Cancel returns without
		// exiting, Yes saves every savable screen, and No exits with the edits discarded.
		if (windows[4].isChanged() ||
			windows[5].isChanged() ||
			windows[6].isChanged() ) {
			MessageBox msg = new MessageBox(shell,SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			msg.setText("Exit");
			msg.setMessage("Do you want to save the current task?");
			int rc = msg.open();

			if (rc == SWT.CANCEL) {
				return;
			} else if (rc == SWT.YES) {
				saveTask();
			}
		}

		// Write the status of the last window to a local file
		try {
			status.storeStatus();
			Log.getInstance().write(Log.IMPORTANT,"Demo exits normally");
		} catch (java.io.IOException ex) {
			Log.getInstance().write(Log.WARNING,"<Application>Cannot store case status in local file");
		}

		// The process ends even when storing the status failed, because the IOException is only
		// logged.
		System.exit(0);
	}

	public CommonWindow getTaskWindow() {
		return windows[1];
	}
    
	public CommonWindow getHomeWindow() {
		return windows[2];
	}
    
	public CommonWindow getPolicyWindow() {
		return windows[3];
	}
    
	public CommonWindow getRepairWindow() {
		return windows[4];
	}

	public CommonWindow getLossWindow() {
		return windows[5];
	}

	public CommonWindow getClaimWindow() {
		return windows[6];
	}

	public CommonWindow getOpenWindow() {
		return openWindow;
	}

    public void setOpenWindow(CommonWindow window) {
		openWindow = window;
	}

    public CommonWindow getLastWindow() {
		return lastWindow;
	}

	public void setLastWindow(CommonWindow window) {
			lastWindow = window;
		}
	public TaskList getTasklist() {
		return tasklist;
	}

	public void setTasklist(TaskList list) {
		tasklist = list;
	}
    
    public MainMenu getMenu() {
        return menu;
    }
    
	public Shell getShell() {
		return this.shell;
	}

	/**
	 * Returns 1 only after a successful sync. It returns 0 when the user cancels, when credentials
	 * are missing and the settings screen opens, or when the sync fails.
	 */
	public int goSync() {
		int result = 0;
		if (windows[4].isChanged() || 
			windows[5].isChanged() || 
			windows[6].isChanged() ) {
			MessageBox msg = new MessageBox(shell,SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			msg.setText("Synchronization");
            msg.setMessage("Do you want to save the current task?");
			int rc = msg.open();
			if (rc == SWT.CANCEL) {
				return result;
			} else if (rc == SWT.YES) {
				saveTask();
			}
		}
        
		// A missing or empty user or password opens the settings screen instead, and the current
		// screen is recorded as the last window to return to.
		if (prop.getProperty("isync.user") == null
				|| prop.getProperty("isync.password") == null
				|| prop.getProperty("isync.user").equals("")
				|| prop.getProperty("isync.password").equals(""))
        {
            SettingWindow setting = new SettingWindow(shell);
            setLastWindow(openWindow);
            setting.open();
            
        }
        else {
            
			// A modal, borderless shell showing the syncing image blocks input to the main shell
			// while the sync runs. It is centred over the shell, so a 400 wide shell and a 200
			// wide tip give a horizontal offset of 100.
			final Shell tip = new Shell(shell,SWT.NO_TRIM | SWT.APPLICATION_MODAL);
			tip.setLayout(new FillLayout());
			tip.setBounds(200,200,200,200);
			Label lb = new Label (tip, SWT.NONE);
			lb.setImage(new Image(Display.getCurrent(),ApplProps.IMAGEPATH+"syncing.png"));
			tip.pack();
			Rectangle rec = shell.getBounds();
			int width_offset = (rec.width-tip.getBounds().width)/2;
			int height_offset = (rec.height-tip.getBounds().height)/2;
			tip.setLocation(rec.x+width_offset,rec.y+height_offset);
			tip.open();
			
            MClaimSync sync = new MClaimSync();

            // rc stays -1 when goSync throws, so an exception reaches the user as a failed sync.
            int rc = -1;
            try {
                rc = sync.goSync();
            } catch (ISyncException e) {
                Log.getInstance().write(Log.SEVERE,"<Application>Syncing");
                Log.getInstance().write(e);
            }
			tip.setVisible(false);
			MessageBox msg = null;
            if (rc == 0) {
            	msg = new MessageBox(tip,SWT.ICON_INFORMATION | SWT.OK);
                msg.setText("CONGRATUATIONS");
                msg.setMessage("Synchronization succeeded!");
                msg.open();
                
                try {
                	// The first successful sync creates the task list, and later ones refresh the
                	// existing list in place.
                	if(tasklist == null )
                		tasklist = new TaskList();
                	else 
                		tasklist.refresh();
                } catch (SQLException e) {
                     ErrorBox.getInstance().setText("SQLException");
                     ErrorBox.getInstance().setMessage(e.getMessage());
                     ErrorBox.getInstance().open();
                }
                result = 1;
            } else {
            	ErrorBox.getInstance().setText("Sorry");
            	ErrorBox.getInstance().setMessage("Synchronization failed! \nPlease check your network and settings.");
            	ErrorBox.getInstance().open();
            }
			// The syncing image is disposed explicitly after the tip closes, since SWT images are
			// not freed with their shell.
			Image syncing = lb.getImage();
			tip.close();
			syncing.dispose();
			
			// Returns to the screen that was open if a task is still selected, and otherwise to
			// the task list screen.
			if(tasklist != null && tasklist.getSelection() != null )
		    	openWindow.open();
		    else
		    	windows[1].open();
        }
		return result;
	}

	/**
	 * Scans backwards so that next holds the screen after index i, so for windows[2] it returns
	 * windows[3]. The last screen, or one not in the array, yields null.
	 */
	public CommonWindow nextWindow(CommonWindow self) {
		CommonWindow next = null;
		for (int i = windows.length - 1; i >= 0; i--) {
			if (windows[i].equals(self))
				return next;
			next = windows[i];
		}
		return null;
	}

	/**
	 * Mirrors nextWindow: prev holds the screen before index i, so the first screen or an unknown
	 * one yields null.
	 */
	public CommonWindow prevWindow(CommonWindow self) {
		CommonWindow prev = null;
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].equals(self))
				return prev;
			prev = windows[i];
		}
		return null;
	}

	public int readStatus(ClaimForm cf) {
		return status.readStatus(cf);
	}
    
	/**
	 * Saves only the screens from index 3 on (policy, repair, loss, claim), in array order. The
	 * logon, task and wizard screens are never saved here.
	 */
	public void saveTask() {
		for (int i = 3; i < windows.length; i++) {
            if (windows[i]!=null ) {
            	Log.getInstance().write(Log.INFO,"<Application.saveTask>"+ windows[i] + "save");
                windows[i].doSave();
            }
        }
	}

	public void start() {
		initialWindows();

		// Display the Log on window
		windows[0].open();

		// Dispatches events and sleeps when none are pending, until the shell is closed, after
		// which the display is disposed.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		display.dispose();
	}

	public void storeStatus() throws IOException {
		status.storeStatus();
	}

	public void switchTask() {
		// Unlike exit and goSync, this check also includes the policy screen's edits.
		if (windows[3].isChanged() || 
		            windows[4].isChanged() || 
		            windows[5].isChanged() ||
		            windows[6].isChanged() ) {
			
			MessageBox msg = new MessageBox(shell,SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
			msg.setText("Switch to another task");
			msg.setMessage("Do you want to save the current task?");
			
			int rc = msg.open();			
			if (rc == SWT.CANCEL) 
				return;
			if (rc == SWT.YES) 
				saveTask();
			// No drops the unsaved edits, so no later save stores them into another task
			if (rc == SWT.NO) {
				for (int i = 3; i < windows.length; i++)
					windows[i].changed = false;
				((LossWindow) windows[5]).setCostChanged(false);
			}
		}

		// Reached when there were no edits or the answer was not Cancel. The selection is cleared
		// before the task list screen is shown.
		tasklist.deselect();

		windows[1].open();
	}

	public void writeStatus(ClaimForm cf, int status) {
		this.status.writeStatus(cf, status);
	}
}
