/*
 * Shows the logon screen and, once the right password is entered, hands control to the next
 * window. The constructor loads the application properties, draws the field captions into a
 * background image centred on a canvas, preselects the user from the stored `isync.user` value and
 * lays out the fields over the image. `modifyText` enables the buttons as the password is typed.
 * `widgetSelected` either clears the password or checks it against `logon.password`. On a match it
 * records the chosen user and data path, rebuilds the task list, stores the properties, disposes
 * this screen and opens the next window with the menu bar restored.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.TaskList;
import com.ibm.mclaim.util.ApplProps;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LogonWindow extends CommonWindow implements ModifyListener, SelectionListener 
{
	/**
	 * Background picture; the constructor paints the captions into its pixels, and `dispose`
	 * releases it.
	 */
	private Image img;
	private Button logon;
	private Text passText;
	private Combo userCombo;
	private Button reset;
	Canvas canvas;
	/**
	 * Application properties from `ApplProps.getDb2eProps`; read for the preselected user and the
	 * password, written by `refreshDataPath` before `ApplProps.store`.
	 */
	private Properties props;
	
	public LogonWindow(Shell shell) 
	{
		super(shell);
		composite.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
		
		props = ApplProps.getDb2eProps();

		Display display = shell.getDisplay();
		canvas = new Canvas(composite, SWT.NONE);
		
		img = new Image(display, ApplProps.IMAGEPATH + "logon.png");
		
		// draw the field captions onto the background image
		GC gc = new GC(img);
		// Captions go into the image itself, so they are repainted with it and need no label
		// controls.
		gc.setFont(new Font(display, "Tahoma", 8, SWT.BOLD));
		gc.drawText("User", 160, 204, SWT.DRAW_TRANSPARENT);
		gc.drawText("Password", 160, 228, SWT.DRAW_TRANSPARENT);
		gc.dispose();
		
		FormData canvasData = new FormData();
		// Centres the canvas on the window: for an image 300 px tall the top sits at 50% - 150 and
		// the bottom at 50% + 151.
		canvasData.top = new FormAttachment(50, -img.getBounds().height/2);
		canvasData.bottom = new FormAttachment(50, img.getBounds().height/2+1);
		canvasData.left   = new FormAttachment(50, -img.getBounds().width/2);
		canvasData.right  = new FormAttachment(50, img.getBounds().width/2);
		canvas.setLayoutData(canvasData);
		// Redraws the whole image at the canvas origin on every paint event.
		canvas.addPaintListener(new PaintListener(){
	        public void paintControl(PaintEvent e)
	        {
	            e.gc.drawImage(img, 0, 0);
	        }
	    });
			
		userCombo = new Combo(composite, SWT.DROP_DOWN|SWT.READ_ONLY);
		userCombo.add("Adjuster1");
		userCombo.add("Adjuster2");
		userCombo.add("Adjuster3");
		userCombo.add("Adjuster4");
		userCombo.add("Adjuster5");
		// Maps the stored user to a combo entry; any value not listed selects the first entry, so
		// an index from 0 to 4 is always selected for `getUser`.
		String user = props.getProperty("isync.user").trim();
		if(user.equals("Adjuster2"))
		{
			userCombo.select(1);
		}
		else if(user.equals("Adjuster3"))
		{
			userCombo.select(2);
		}		
		else if(user.equals("Adjuster4"))
		{
			userCombo.select(3);
		}	
		else if(user.equals("Adjuster5"))
		{
			userCombo.select(4);
		}				
		else
		{
			userCombo.select(0);
		}
			
		passText = new Text(composite, SWT.BORDER|SWT.PASSWORD);
		passText.addModifyListener(this);
		
		logon = new Button(composite, SWT.PUSH);
		logon.setText("Logon");
		// Both buttons start disabled; only `modifyText` enables them once a password is typed.
		logon.setEnabled(false);
		logon.addSelectionListener(this);

		reset = new Button(composite, SWT.PUSH);
		reset.setText("Reset");
		reset.setEnabled(false);
		reset.addSelectionListener(this);

		windowLayout();
		setFont();		
	}
	
	protected void afterOpen() 
	{

	}

	protected void afterOpenOnce() 
	{
		//	once only, after the window has opened

	}

	/**
	 * The menu bar removed here is put back in `widgetSelected` after a successful logon.
	 */
	protected void beforeOpen() 
	{
		// called just prior to the window opening
		Locale.setDefault(Locale.US);
		shell.setMenuBar(null);	
		menu.setVisible(false);
	}

	/**
	 * Disables every navigation and action entry so nothing can be reached before logging on.
	 */
	protected void beforeOpenOnce() 
	{
		// called once only, prior to the window opening
		menu.setVisible(false);
		menu.setItemEnabled(MainMenu.ITEM_ACTION_SYNC, false);  
		menu.setItemEnabled(MainMenu.ITEM_ACTION_SWITCH, false);		
		menu.setItemEnabled(MainMenu.ITEM_VIEW, false);
		menu.setItemEnabled(MainMenu.ITEM_ACTION, false);		
		menu.setItemEnabled(MainMenu.ITEM_HELP, false);				
		menu.setItemEnabled(MainMenu.ITEM_VIEW_HOME, false);		
		menu.setItemEnabled(MainMenu.ITEM_VIEW_POLICY, false);		
		menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);		
		menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);		
		menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);		
		menu.setItemEnabled(MainMenu.ITEM_HOME, false);
		menu.setItemEnabled(MainMenu.ITEM_PREV, false);		
		menu.setItemEnabled(MainMenu.ITEM_NEXT, false);
	}
	
	public void setFont()
	{
		userCombo.setFont(new Font(display, "Tahoma", 8, SWT.NONE));
		logon.setFont(new Font(display, "Tahoma", 8, SWT.NONE));
	}

	public void dispose()
	{
		if(img != null)
			img.dispose();
		
		composite.dispose();
	}

	protected void doSave() 
	{
		
	}

	/**
	 * Logon needs a password with some non-blank character, while Reset needs any text at all; a
	 * password of only spaces enables Reset but not Logon.
	 */
	public void modifyText(ModifyEvent e) 
	{
		if(!passText.getText().trim().equals(""))
		{
			logon.setEnabled(true);
		}
		else
		{
			logon.setEnabled(false);
		}
		
		if(!passText.getText().equals(""))
		{
			reset.setEnabled(true);
		}
		else
		{
			reset.setEnabled(false);
		}

	}
	
	public void widgetDefaultSelected(SelectionEvent arg0) 
	{

	}

	/**
	 * Builds the user name from the combo position: index 2 gives "Adjuster3".
	 */
	public String getUser()
	{
		return "Adjuster" + (userCombo.getSelectionIndex()+1); 
	}
	
	/**
	 * Reset clears the field, and `setText` fires `modifyText`, which disables both buttons again.
	 */
	public void widgetSelected(SelectionEvent e) 
	{
		if(e.getSource().equals(reset))
		{
			passText.setText("");
			return ;
		}
		
		if(e.getSource().equals(logon))
		{
			if(passText.getText().equals(props.getProperty("logon.password")))
			{
				// Sets the user and path in the properties before `ApplProps.store` runs, so the
				// store call sees the new values.
				refreshDataPath();		
				
				ApplProps.store();
				dispose();
				// Restores the menu bar that `beforeOpen` removed, then opens whichever window the
				// application chooses to follow this one.
				shell.setMenuBar(menu.getMenuBar());
				app.nextWindow(this).open();
			}
			else
			{
				MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
				msg.setText("Error!");
				msg.setMessage("Error Password!");				
				msg.open();
				
				return ;
			}
		}

	}
	
	/**
	 * Sums the advance width of each character using the control's font; an empty string gives 0.
	 */
	public static int getStringWidth(String string, Control control)
	{
		int width = 0;
		GC gc = new GC(control);
		
		for(int i=0; i<string.length(); i++)
		{	
			char c = string.charAt(i);
			width += gc.getAdvanceWidth(c);
		}
		
		gc.dispose();
		
		return width;
	}
	
	/**
	 * Creates a throwaway shell and label only to obtain a GC that uses the given font, and
	 * disposes both before returning.
	 */
	public static int getStringWidth(String string, Font font)
	{
		int width = 0;		
		
		Shell shell = new Shell();
		Label label = new Label(shell, SWT.NONE);
		label.setFont(font);
		
		GC gc = new GC(label);		
		
		for(int i=0; i<string.length(); i++)
		{	
			char c = string.charAt(i);
			width += gc.getAdvanceWidth(c);
		}
		
		gc.dispose();
		shell.dispose();
		
		return width;
	}
	
	/**
	 * The data path is the application path plus the user name and a separator, e.g.
	 * `ApplProps.getApplPath()` followed by "Adjuster3" and "/". If building the task list fails,
	 * the application's task list is set to null.
	 */
	private void refreshDataPath()
	{
		props.setProperty("isync.user", getUser());
		
		props.put("path", ApplProps.getApplPath() + getUser() +
                      System.getProperty("file.separator")); 	
		
		try
		{
			Application.getInstance().setTasklist(new TaskList());	
		}
		catch (SQLException e)
		{
			Application.getInstance().setTasklist(null);
		}
	}
	
	/**
	 * All fields hang off the window centre: the combo and password sit at 50% to 50% + 90
	 * horizontally, just below centre, and `moveAbove` keeps each one drawn over the canvas image.
	 */
	public void windowLayout()
	{
		FormLayout layout = new FormLayout();
		composite.setLayout(layout);
		
		FormData userData = new FormData();
		userData.top = new FormAttachment(50, 10);
		userData.bottom = new FormAttachment(50, 30);
		userData.left = new FormAttachment(50, 0);
		userData.right = new FormAttachment(50, 90);
		userCombo.setLayoutData(userData);
		userCombo.moveAbove(canvas);	
		
		FormData passwordData = new FormData();
		passwordData.top = new FormAttachment(userCombo, 6, SWT.BOTTOM);
		passwordData.bottom = new FormAttachment(userCombo, 26, SWT.BOTTOM);
		passwordData.left = new FormAttachment(50, 0);
		passwordData.right = new FormAttachment(50, 90);
		passText.setLayoutData(passwordData);
		passText.moveAbove(canvas);
		// Caps password input at six characters.
		passText.setTextLimit(6);
		
		FormData logonData = new FormData();
		logonData.top = new FormAttachment(passText, 10, SWT.BOTTOM);
		logonData.bottom = new FormAttachment(passText, 33, SWT.BOTTOM);
		// Logon ends exactly at the centre line, and Reset starts 20 px to its right, so the pair
		// straddles the middle.
		logonData.left = new FormAttachment(50, -60);
		logonData.right = new FormAttachment(50, 0);
		logon.setLayoutData(logonData);
		logon.moveAbove(canvas);
		
		FormData resetData = new FormData();
		resetData.top = new FormAttachment(passText, 10, SWT.BOTTOM);
		resetData.bottom = new FormAttachment(passText, 33, SWT.BOTTOM);
		resetData.left = new FormAttachment(logon, 20, SWT.RIGHT);
		resetData.right = new FormAttachment(logon, 80, SWT.RIGHT);
		reset.setLayoutData(resetData);
		reset.moveAbove(canvas);
		
		composite.layout();
	}
	
    public String toString() {
        return "LogonWindow";
    }	

}
