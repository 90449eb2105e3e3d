/*
 * Shows a modal signature pad over the parent shell and passes the drawn signature to the claim
 * form selected in the task list. Mouse-down starts a stroke, and mouse-move draws 3-pixel line
 * segments straight onto the canvas. Mouse-up or mouse-exit copies the canvas into an off-screen
 * image that holds the signature. One selection handler serves all three buttons: clear blanks the
 * pad, OK saves the image and may move the claim to processing, and cancel just closes. open()
 * paints any stored signature, then runs its own event loop until the shell is disposed and
 * returns the state.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.VehicleClaimForm;
import com.ibm.mclaim.util.ApplProps;

import java.io.IOException;
import java.sql.SQLException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SignatureWindow implements SelectionListener {

    public static int STATE_CANCEL=1,STATE_OK=2;
    /**
     * Result returned by open(). It stays 0 unless clear sets STATE_CANCEL or the OK path sets
     * STATE_OK, so cancelling without clearing returns 0.
     */
    private int state;
    private Shell shell;
    private Canvas canvas;
    /**
     * Off-screen copy of the canvas; the saved signature comes from here, never from the canvas
     * itself.
     */
    private Image canvasImage;
    /**
     * True between a mouse-down and the next mouse-up or mouse-exit; mouse moves draw only while
     * it is set.
     */
    private boolean signing;
    /**
     * Set by the first drawn segment and by clear; OK saves the image only when it is true.
     */
    private boolean signed;
    private Button clear,ok,cancel;
    private Label back;
    private Display display=Display.getCurrent();
    /**
     * Field initializers run before the constructor body, so a task must already be selected when
     * the window is built. The cast throws ClassCastException if the selection is not a
     * VehicleClaimForm.
     */
    private VehicleClaimForm claimForm=(VehicleClaimForm)Application.getInstance().getTasklist().getSelection();
    public SignatureWindow(final Shell parent){
            // Size matches the canvas attachments below: 224-14 = 210 wide and 206-26 = 180 high,
            // so copyArea fills the image exactly.
            canvasImage=new Image(display,210,180);
            shell=new Shell(parent,SWT.APPLICATION_MODAL|SWT.ON_TOP|SWT.TITLE);
            shell.setText("Signature");
            shell.setLayout(new FormLayout());
            shell.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            // Must follow shell creation, because setCenter positions and sizes this shell.
            setCenter(parent);
            back=new Label(shell,SWT.NONE);
            // Background picture; each control created later is moved above this label in z-order
            // so it is not hidden behind it.
            back.setImage(new Image(Display.getCurrent(), ApplProps.IMAGEPATH + "back.png"));
            canvas=new Canvas(shell,SWT.NORMAL);
            FormData data=new FormData();
            // Absolute pixel offsets from the shell's top-left corner, giving the canvas x 14..224
            // and y 26..206.
            data.top=new FormAttachment(0,26);
            data.bottom=new FormAttachment(0,206);
            data.left=new FormAttachment(0,14);
            data.right=new FormAttachment(0,224);
            canvas.setLayoutData(data);
            canvas.moveAbove(back);
            clear=new Button(shell,SWT.PUSH);
            clear.setText("clear");
            clear.addSelectionListener(this);
            data=new FormData();
            // All three buttons sit 18 pixels below the canvas, and each later button starts 10
            // pixels right of the previous one.
            data.top=new FormAttachment(canvas,18);
            data.left=new FormAttachment(0,20);
            data.right=new FormAttachment(0,80);
            clear.setLayoutData(data);
            clear.moveAbove(back);
            ok=new Button(shell,SWT.PUSH);
            ok.setText("OK");
            ok.addSelectionListener(this);
            data=new FormData();
            data.top=new FormAttachment(canvas,18);
            data.left=new FormAttachment(clear,10);
            data.right=new FormAttachment(clear,128);
            ok.setLayoutData(data);
            ok.moveAbove(back);
            cancel=new Button(shell,SWT.PUSH);
            cancel.setText("cancel");
            cancel.addSelectionListener(this);
            data=new FormData();
            data.top=new FormAttachment(canvas,18);
            data.left=new FormAttachment(ok,10);
            data.right=new FormAttachment(ok,128);
            cancel.setLayoutData(data);
            cancel.moveAbove(back);

            Listener listener=new Listener(){
                // Kept in the listener object, so each segment starts where the previous event
                // ended; mouse-down resets them to the stroke's start point.
                int lastX=0,lastY=0;
                public void handleEvent(Event event){
                    switch (event.type){
                    case SWT.MouseDown:{
                        lastX=event.x;
                        lastY=event.y;
                        signing=true;
                        break;
                    }
                    case SWT.MouseMove:{
                        if (signing){
                            // Draws on the canvas, not the image, so strokes reach canvasImage
                            // only when imageCopier runs.
                            GC gc=new GC(canvas);
                            gc.setLineWidth(3);
                            gc.drawLine(lastX,lastY,event.x,event.y);
                            lastX=event.x;
                            lastY=event.y;
                            gc.dispose();
                            signed=true;
                        }
                        break;
                    }
                    }
                }
            };

            // keeps the drawn strokes in canvasImage once a stroke ends
            Listener imageCopier=new Listener(){
                public void handleEvent(Event event){
                    GC gc=new GC(canvas);
                    // Copies the canvas from its origin into the image, including any stored
                    // signature painted by open().
                    gc.copyArea(canvasImage,0,0);
                    gc.dispose();
                    signing=false;
                }
            };

            canvas.addListener(SWT.MouseDown,listener);
            canvas.addListener(SWT.MouseMove,listener);
            // Leaving the canvas also ends the stroke, so re-entering with the button held draws
            // nothing until a new mouse-down.
            canvas.addListener(SWT.MouseExit,imageCopier);
            canvas.addListener(SWT.MouseUp,imageCopier);

            shell.layout();
        // Both flags start false, so OK before any drawing saves nothing.
        signing=false;
        signed=false;
    }

    public void setCenter(Shell parent) {
    // Fixed shell size, centred on the parent. For example, a parent at (0,0) sized 480x640 puts
    // the shell at (240-123, 320-160) = (117,160); a parent smaller than the shell gives a
    // negative offset.
    int shellWidth=246;
    int shellHeight=320;
        int parentWidth=parent.getBounds().width;
        int parentHeight=parent.getBounds().height;
        int parentX=parent.getBounds().x;
        int parentY=parent.getBounds().y;
        shell.setLocation(parentX + parentWidth/2 - shellWidth/2,
                          parentY + parentHeight/2 - shellHeight/2);
        shell.setSize(shellWidth, shellHeight);
    }

    public void widgetSelected(SelectionEvent e){
        if (e.getSource().equals(clear)){
            state=STATE_CANCEL;
            GC gc=new GC(canvas);
            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            // Paints the clipping area white, then copies it into the image, so the image is
            // blanked as well as the screen.
            gc.fillRectangle(gc.getClipping());
            gc.copyArea(canvasImage,0,0);
            gc.dispose();
            signing=false;
            // signed is true after clear, so a following OK saves the blank image.
            signed=true;
        } else if (e.getSource().equals(ok)){
            // The image is saved only when signed. A failed save is shown and keeps the pad open;
            // otherwise the state becomes STATE_OK and the window closes.
            if (signed){
                try {
                    // Either exception shows an error box and returns early, which leaves the pad
                    // open and state unchanged.
                    claimForm.getLossForm().saveSignature(canvasImage);
                } catch(IOException ioEx) {
                    ErrorBox.getInstance().setText("IOException");
                    ErrorBox.getInstance().setMessage(ioEx.getMessage());
                    ErrorBox.getInstance().open();
                    return;
                } catch(SQLException sqlEx) {
                    ErrorBox.getInstance().setText("SQLException");
                    ErrorBox.getInstance().setMessage(sqlEx.getMessage());
                    ErrorBox.getInstance().open();
                    return;
                }
                // The status changes only when beginProcess returns true; a failed status save is
                // reported, yet the window still closes with STATE_OK.
                if (claimForm.beginProcess()){
                  try {
                      claimForm.saveStatus(ClaimForm.STATUS_PROCESSING);
                  } catch(SQLException sqlEx) {
                      ErrorBox.getInstance().setText("SQLException");
                      ErrorBox.getInstance().setMessage(sqlEx.getMessage());
                      ErrorBox.getInstance().open();
                  }
                }
            }
            // Also reached when nothing was signed, so OK always closes the pad unless the
            // signature save fails.
            state=STATE_OK;
            shell.close();
        } else if (e.getSource().equals(cancel)){
            // Leaves state as last set; it does not set STATE_CANCEL.
            shell.close();
        }
    }
    public void widgetDefaultSelected(SelectionEvent e){}
    public int open(){
    // A stored signature is drawn at the canvas origin on every repaint, so new strokes are added
    // on top of it.
    final Image sigImage=claimForm.getLossForm().getSignature();
        if (sigImage!=null){
            canvas.addPaintListener(new PaintListener(){
                public void paintControl(PaintEvent e){
                  e.gc.drawImage(sigImage,0,0);
                }
            });
        }
        shell.open();
        Display display=Display.getCurrent();
    // Blocks the caller until close() disposes the shell, dispatching events meanwhile; only then
    // is the state returned.
    while (!shell.isDisposed()){
      if (!display.readAndDispatch())
          display.sleep();
        }
    return state;
    }
}
