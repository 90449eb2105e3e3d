/*
 * A base for screens shown in the application shell. The constructor builds a composite over the
 * shell's bounds and vetoes its Close event. open() runs the hooks in a fixed order:
 * beforeOpenOnce on the first call only, beforeOpen, app.openWindow, afterOpenOnce on the first
 * call only, then afterOpen. It then marks the window opened and registers it as the open window.
 * Subclasses provide the hooks and doSave, and they share the changed flag.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.util.Log;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public abstract class CommonWindow {
  protected Application app = Application.getInstance();
  protected boolean changed;
  protected Display display;
  protected Shell shell;
  private boolean opened;
  protected Composite composite;
  protected MainMenu menu;

  public CommonWindow() {
    
  }

  public CommonWindow(Shell shell) {
    this.shell = shell;
    display = Display.getCurrent();
    opened = false;
    changed = false;
    this.shell = shell;
    
    menu = app.getMenu();
    composite = new Composite(shell, SWT.NONE);
    composite.setBounds(shell.getBounds());
    composite.setVisible(true);
    composite.addListener(SWT.Close, new Listener() {
      public void handleEvent(final Event e) {
	// Setting doit to false cancels the Close event on the composite.
	e.doit = false;
      }

    });
  }

  protected abstract void afterOpen();
  protected abstract void afterOpenOnce();
  protected abstract void beforeOpenOnce();
  public void dispose() {
    shell.dispose();
  }
  protected abstract void doSave();

  public boolean isChanged() {
    return changed;
  }

  public boolean isDisposed() {
    return shell.isDisposed();
  }

  public Object open() {
    app = Application.getInstance();
    if (!opened) {
      beforeOpenOnce();
    }
    
    beforeOpen();
    app.openWindow(composite);
    if (!opened) {
      afterOpenOnce();
    }
    
    afterOpen();
    // opened flips only after a full first pass, so the once-only hooks run exactly on the first
    // call.
    opened = true;
    app.setOpenWindow(this);
    
    return null;
  }

  protected boolean doCheck() {
    return true;
  }

  protected void beforeOpen() {
    checkFinished();  
  }
  
  /**
   * Disables every direct child of composite when the selected claim's status is STATUS_CONFIRM
   * and enables them all otherwise, then logs this window's toString with " Open".
   */
  protected void checkFinished() {
    ClaimForm claim = (ClaimForm) app.getTasklist().getSelection();
    
    Control[] controls = composite.getChildren();
    if (claim.getStatus() == ClaimForm.STATUS_CONFIRM) {
      for (int i = 0; i < controls.length; i++) {
        controls[i].setEnabled(false);
      }
    } else {
      for (int i = 0; i < controls.length; i++) {
        controls[i].setEnabled(true);
      }
    }
    
    Log.getInstance().write(Log.IMPORTANT, new StringBuffer().append(this).append(" Open").toString());
  }

  public Composite getWindow() {
    return composite;
  }
}
