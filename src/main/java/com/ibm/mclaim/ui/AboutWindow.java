/*
 * Displays one image, centred in the window's composite, as a panel that closes on a mouse release
 * over it. While it is shown, the main menu is hidden and the shell's menu bar is removed. The
 * release handler sends the application back to its last window, shows the menu, frees the image
 * and then puts the menu bar back.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.util.ApplProps;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

 public class AboutWindow extends CommonWindow implements MouseListener {

	private Image img;

	public AboutWindow(Shell shl) {
		super(shl);
		
		FormLayout layout = new FormLayout();
		composite.setLayout(layout);
		
		Canvas canvas = new Canvas(composite,SWT.NONE);
		
		img = new Image(display,ApplProps.IMAGEPATH + "about.png");
		FormData canvasData = new FormData();
		// Each edge is pinned at 50% of the composite, offset by half the image size, which keeps
		// the canvas centred. For a 200 by 100 image the edges sit 50 above and 51 below the
		// middle, and 100 to either side.
		canvasData.top = new FormAttachment(50,-img.getBounds().height/2);
		canvasData.bottom = new FormAttachment(50,img.getBounds().height/2+1);
		canvasData.left = new FormAttachment(50,-img.getBounds().width/2);
		canvasData.right = new FormAttachment(50, img.getBounds().width/2);
		canvas.setLayoutData(canvasData);	
		canvas.addPaintListener( new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(img,0,0);
			}
		});
		canvas.addMouseListener( this );
		beforeOpenOnce();
	}

	protected void afterOpen() {	}

	protected void afterOpenOnce() {	}

	protected void beforeOpen() {
		beforeOpenOnce();
		shell.setMenuBar(null);
	}

	protected void beforeOpenOnce() {
		menu.setVisible(false);
	}

	protected void doSave() {	}

	public void mouseDoubleClick(MouseEvent e) {		
	}

	public void mouseDown(MouseEvent e) {		
	}

	public void mouseUp(MouseEvent e) {
		dispose();
        shell.setMenuBar(menu.getMenuBar());
	}

	public void dispose() {
		app.setOpenWindow(app.getLastWindow());
		app.openWindow(app.getLastWindow());
		menu.setVisible(true);
		if (null != img ) {
			img.dispose();
		}		
	}
	public String toString(){
		return "AboutWindow";
	}

}
