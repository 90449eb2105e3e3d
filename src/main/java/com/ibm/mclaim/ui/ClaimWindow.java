/*
 * Builds an SWT form for a claim's payment and accident details, fills it from the task list's
 * selected vehicle claim form on every open, and writes it back through doSave. Modify listeners
 * on the two combos and the three editable texts set the inherited changed flag. doSave checks
 * that flag before it copies widget values into the form and calls updateDB. beforeOpen marks the
 * claim as processing, raises the stored step status to 4 and disables menu items for earlier
 * steps. The signature button saves, opens a SignatureWindow and redraws the thumbnail, and
 * Confirm saves the confirm status, saves edits, locks the controls and offers a sync.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.VehicleClaimForm;
import com.ibm.mclaim.util.ApplProps;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ClaimWindow extends CommonWindow implements ModifyListener {
  /**
   * Image paths under ApplProps.IMAGEPATH; index 0 is loaded as the title icon below.
   */
  private static final String[] pageIcon = {
		  ApplProps.IMAGEPATH + "hand.png", ApplProps.IMAGEPATH + "sig.png" };

  /**
   * Row captions looked up by index when each row label is built, so reordering this array changes
   * which caption each row shows.
   */
  private static final String[] rowName = { "Payment", "Type", "Date",
		  "Location", "Cause", "Damage", "Responsibility", "Report other" };
  
  private Button btnConfirm;
  private Combo cbResp;
  private Combo paymentType;
  private Text payText, dateText;
  /**
   * Accident date shown in dateText. beforeOpen sets it from the form or to now, the date dialog
   * replaces it, and doSave converts it to java.sql.Date, so it must be non-null before any save.
   */
  private Date date;
  private Text txtCause, txtDamage, txtLocation;
  /**
   * 70 by 60 image shown on sigButton; showSig swaps in a new one and disposes the previous one,
   * so it must hold a live image from construction on.
   */
  private Image thumb;
  private Button sigButton;

  /*
   * Constructor
   */
  public ClaimWindow(Shell shell) {
    // The superclass creates composite, display and menu, which every step below uses, so this
    // call must come first.
    super(shell);

    Display display = shell.getDisplay();

    // Every child is placed by FormData attachments: FormAttachment(percent, offset) puts an edge
    // at that percentage of the composite plus the pixel offset, while FormAttachment(control,
    // offset) measures from the control's far edge.
    composite.setLayout(new FormLayout());

    /* Title */
    Image imgClaim = new Image(Display.getCurrent(), pageIcon[0]);
    Label lblClaim = new Label(composite, SWT.NONE);
    lblClaim.setImage(imgClaim);
    FormData lblClaimData = new FormData();
    lblClaimData.top = new FormAttachment(0, 2);
    lblClaimData.left = new FormAttachment(0, 5);
    lblClaim.setLayoutData(lblClaimData);

    Label lblClaimText = new Label(composite, SWT.NONE);
    // Title height is the system base height plus 3, so it scales with SystemFont.HEIGHT().
    lblClaimText.setFont(new Font(display, "Tahoma", SystemFont.HEIGHT() + 3,
	SWT.BOLD));
    lblClaimText.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
    lblClaimText.setText("Claim  Form"); //$NON-NLS-1$
    FormData lblClaimTextData = new FormData();
    lblClaimTextData.top = new FormAttachment(0, 10);
    // The left edge sits at 30% of the width, for example 72 pixels in a 240-pixel-wide composite.
    lblClaimTextData.left = new FormAttachment(30, 0);
    lblClaimText.setLayoutData(lblClaimTextData);

    Label lblSeparator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
    FormData lblSepaData = new FormData();
    // Attached 2 pixels below the icon label, so the separator follows the icon's height.
    lblSepaData.top = new FormAttachment(lblClaim, 2);
    lblSepaData.left = new FormAttachment(0, 5);
    lblSepaData.right = new FormAttachment(100, -5);
    lblSeparator.setLayoutData(lblSepaData);

    // Slots 0 and 7 stay null, because payment uses its own pLabel and the last caption gets no
    // row here.
    Label[] lblRow = new Label[rowName.length];
    FormData[] lblRowData = new FormData[rowName.length];

    /* Payment */
    Label pLabel = new Label(composite, SWT.NONE);
    pLabel.setText(rowName[0]);
    FormData plblData = new FormData();
    plblData.left = new FormAttachment(0, 5);
    plblData.top = new FormAttachment(0, 42);
    pLabel.setLayoutData(plblData);
    payText = new Text(composite, SWT.BORDER);
    FormData ptxtData = new FormData();
    ptxtData.top = new FormAttachment(0, 40);
    ptxtData.left = new FormAttachment(pLabel, 2);
    payText.setLayoutData(ptxtData);
    // The payment text is neither enabled nor editable and has no modify listener, so it only
    // carries the value from beforeOpen back to doSave.
    payText.setEnabled(false);
    payText.setEditable(false);

    /* Type */
    lblRow[1] = new Label(composite, SWT.NONE);
    lblRow[1].setText(rowName[1]);
    lblRowData[1] = new FormData();
    lblRowData[1].left = new FormAttachment(50, 2);
    lblRowData[1].top = new FormAttachment(0, 42);
    lblRow[1].setLayoutData(lblRowData[1]);
    // Read-only, so the selection index is the stored value: Cash 0, Check 1, Transfer 2, Other 3.
    // beforeOpen selects getClaimPayType() and doSave writes getSelectionIndex(), so changing this
    // order changes what saved numbers mean.
    paymentType = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    paymentType.add("Cash");
    paymentType.add("Check");
    paymentType.add("Transfer");
    paymentType.add("Other");
    paymentType.select(0);
    paymentType.addModifyListener(this);
    FormData cbTypeData = new FormData();
    cbTypeData.left = new FormAttachment(lblRow[1], 2);
    cbTypeData.top = new FormAttachment(0, 40);
    paymentType.setLayoutData(cbTypeData);

    /* Accident information heading */
    Label lblAcc = new Label(composite, SWT.NONE);
    lblAcc.setFont(new Font(display, "Tahoma", SystemFont.HEIGHT(), SWT.BOLD));
    lblAcc.setText("Accident Information"); //$NON-NLS-1$
    FormData lblAccData = new FormData();
    lblAccData.left = new FormAttachment(0, 5);
    // The heading hangs 1 pixel below the payment row, so the accident block moves with that row's
    // height.
    lblAccData.top = new FormAttachment(payText, 1);
    lblAcc.setLayoutData(lblAccData);
    Label lblAccSep = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
    FormData lblAccSepData = new FormData();
    lblAccSepData.top = new FormAttachment(lblAcc, 1);
    lblAccSepData.left = new FormAttachment(0, 5);
    lblAccSepData.right = new FormAttachment(100, -5);
    lblAccSep.setLayoutData(lblAccSepData);

    /* Cause */
    lblRow[4] = new Label(composite, SWT.NONE);
    lblRow[4].setText(rowName[4]);
    lblRowData[4] = new FormData();
    lblRowData[4].left = new FormAttachment(0, 5);
    lblRowData[4].top = new FormAttachment(lblAccSep, 1);
    lblRow[4].setLayoutData(lblRowData[4]);
    txtCause = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP);
    txtCause.setTextLimit(200);
    txtCause.addModifyListener(this);
    FormData txtCauseData = new FormData();
    // FormAttachment(10, 35) means 10% of the width plus 35 pixels, for example 24 + 35 = 59 in a
    // 240-pixel composite. Cause, damage, location and date share it, so their inputs line up.
    txtCauseData.left = new FormAttachment(10, 35);
    txtCauseData.top = new FormAttachment(lblAccSep, 1);
    // Top is 1 pixel and bottom is 37 pixels below the separator, which makes the box 36 pixels
    // tall.
    txtCauseData.bottom = new FormAttachment(lblAccSep, 37);
    txtCauseData.right = new FormAttachment(100, -5);
    txtCause.setLayoutData(txtCauseData);

    /* Damage */
    lblRow[5] = new Label(composite, SWT.NONE);
    lblRow[5].setText(rowName[5]);
    lblRowData[5] = new FormData();
    lblRowData[5].left = new FormAttachment(0, 5);
    lblRowData[5].top = new FormAttachment(txtCause, 2);
    lblRow[5].setLayoutData(lblRowData[5]);
    txtDamage = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.WRAP);
    txtDamage.setTextLimit(200);
    txtDamage.addModifyListener(this);
    FormData txtDamageData = new FormData();
    txtDamageData.left = new FormAttachment(0, 55);
    txtDamageData.left = new FormAttachment(10, 35);
    txtDamageData.top = new FormAttachment(txtCause, 2);
    // Top is 2 pixels and bottom is 70 pixels below the cause box, which makes this box 68 pixels
    // tall.
    txtDamageData.bottom = new FormAttachment(txtCause, 70);
    txtDamageData.right = new FormAttachment(100, -5);
    txtDamage.setLayoutData(txtDamageData);

    /* Location */
    lblRow[3] = new Label(composite, SWT.NONE);
    lblRow[3].setText(rowName[3]);
    lblRowData[3] = new FormData();
    lblRowData[3].top = new FormAttachment(txtDamage, 2);
    lblRowData[3].left = new FormAttachment(0, 5);
    lblRow[3].setLayoutData(lblRowData[3]);
    txtLocation = new Text(composite, SWT.BORDER | SWT.SINGLE);
    txtLocation.setTextLimit(60);
    txtLocation.addModifyListener(this);
    FormData txtLocationData = new FormData();
    txtLocationData.left = new FormAttachment(10, 35);
    txtLocationData.right = new FormAttachment(100, -5);
    txtLocationData.top = new FormAttachment(txtDamage, 2);
    txtLocation.setLayoutData(txtLocationData);

    /* Date */
    lblRow[2] = new Label(composite, SWT.NONE);
    lblRow[2].setText(rowName[2]);
    lblRowData[2] = new FormData();
    // The label sits 5 pixels below the location field while its text box sits 2 below, which
    // roughly centres the caption.
    lblRowData[2].top = new FormAttachment(txtLocation, 5);
    lblRowData[2].left = new FormAttachment(0, 5);
    lblRow[2].setLayoutData(lblRowData[2]);

    dateText = new Text(composite, SWT.BORDER | 1);
    dateText.setFont(new Font(display, "Tahoma", SystemFont.HEIGHT(), SWT.BOLD));
    // Not editable, so the only way to change the date is the mouse-down dialog below.
    dateText.setEditable(false);
    FormData dateData = new FormData();
    dateData.left = new FormAttachment(10, 35);
    // Ending 85 pixels from the right edge leaves room for the signature button, which spans from
    // 75 to 5 pixels from that edge.
    dateData.right = new FormAttachment(100, -85);
    dateData.top = new FormAttachment(txtLocation, 2);
    dateText.setLayoutData(dateData);
    dateText.addMouseListener(new MouseListener() {
      public void mouseDoubleClick(MouseEvent e) {
      }

      public void mouseDown(MouseEvent e) {
    	  
        // The dialog gets a new shell at the parent's position and is seeded with the current
        // date, then centred over the parent.
        DateDialog dialog = new DateDialog(new Shell(Display.getCurrent()),
            shell.getBounds().x, shell.getBounds().y);
        dialog.setDate(date);
        dialog.setCenter(shell);
        dialog.open();
        // After open() returns, the date becomes whatever getDate() yields and is shown formatted.
        date = dialog.getDate();
        dateText.setText(getDateString(date));
        // dateText has no modify listener, so the flag is set here. It is set even when the same
        // day is picked, so doSave will still write.
        changed = true;
      }

      public void mouseUp(MouseEvent e) {
      }
    });

    /* Responsibility */
    lblRow[6] = new Label(composite, SWT.NONE);
    lblRow[6].setText(rowName[6]);
    lblRowData[6] = new FormData();
    // The label is attached 10 pixels below the date label, and its combo 5 pixels below the date
    // text.
    lblRowData[6].top = new FormAttachment(lblRow[2], 10);
    lblRowData[6].left = new FormAttachment(0, 5);
    lblRow[6].setLayoutData(lblRowData[6]);

    cbResp = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    cbResp.add("All");
    cbResp.add("Main");
    cbResp.add("Equal");
    cbResp.add("Sub");
    cbResp.add("No");
    // Index 4 ("No") is only the default until beforeOpen selects getAccResponse(); as with
    // payment type, the index is the stored value.
    cbResp.select(4);
    cbResp.addModifyListener(this);
    FormData cbRespData = new FormData();
    cbRespData.top = new FormAttachment(dateText, 5);
    cbRespData.left = new FormAttachment(lblRow[6], 5);
    cbRespData.right = new FormAttachment(100, -85);
    cbResp.setLayoutData(cbRespData);

    /* Signature */
    sigButton = new Button(composite, SWT.PUSH);
    FormData sigData = new FormData();
    sigData.top = new FormAttachment(txtLocation, 2);
    // The button spans from 2 to 80 pixels below the location field in the right-hand strip,
    // beside the date and responsibility rows.
    sigData.bottom = new FormAttachment(txtLocation, 80);
    sigData.left = new FormAttachment(100, -75);
    sigData.right = new FormAttachment(100, -5);
    sigButton.setLayoutData(sigData);
    sigButton.setVisible(true);
    // A blank white thumbnail is made up front so the first showSig call has an old image to
    // dispose.
    thumb = new Image(display, 70, 60);
    GC gc = new GC(thumb);
    gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
    gc.fillRectangle(0, 0, 70, 60);
    // The GC is disposed as soon as the fill is done, which frees its native resource.
    gc.dispose();
    sigButton.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
      }

      public void widgetSelected(SelectionEvent e) {
        // Pending edits are saved before the signature is taken, so the form in the task list is
        // current.
        doSave();
        ClaimForm cf = (ClaimForm) app.getTasklist().getSelection();
        if (cf == null) {
          // With no selected claim the signature window is not opened.
          return;
        }
        SignatureWindow sigWindow = new SignatureWindow(shell);
        int state = sigWindow.open();
        if (state == SignatureWindow.STATE_CANCEL) {
          
        } else if (state == SignatureWindow.STATE_OK) {
          
        } else {
          
        }
        
        // The thumbnail is redrawn after the signature window returns, whatever state it reports.
        showSig();
      }
    });

    /* Confirm Button */
    btnConfirm = new Button(composite, SWT.PUSH);
    btnConfirm.setText("Confirm"); //$NON-NLS-1$
    btnConfirm.setToolTipText("Confirm this Claim Case");
    btnConfirm.setFocus();
    btnConfirm.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
    FormData btnConfirmData = new FormData();
    btnConfirmData.left = new FormAttachment(0, 5);
    btnConfirmData.top = new FormAttachment(cbResp, 10);
    btnConfirm.setLayoutData(btnConfirmData);
    btnConfirm.addSelectionListener(new SelectionListener() {
      public void widgetDefaultSelected(SelectionEvent e) {
      }

      public void widgetSelected(SelectionEvent e) {
        ClaimForm claim = (ClaimForm) app.getTasklist().getSelection();
        // confirmProcess decides whether the confirm status is saved. A failed saveStatus is shown
        // in ErrorBox and the handler goes on.
        if (claim.confirmProcess()) {
          try {
            claim.saveStatus(ClaimForm.STATUS_CONFIRM);
          } catch (SQLException e1) {
            ErrorBox.getInstance().setText("SQLException");
            ErrorBox.getInstance().setMessage(e1.getMessage());
            ErrorBox.getInstance().open();
            
          }
        }
        // The status step runs before checkFinished, so the lock-down reads the status left by the
        // confirm attempt.
        doSave();
        checkFinished();
        MessageBox msg = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES
	    | SWT.NO);
        msg.setText("Claim Confirmed");
        msg.setMessage("Do you want to synchronize\nwith backend database immediately?"); //$NON-NLS-1$
        int rc = msg.open();
        if (rc == SWT.YES) {
          app.goSync();
          
          // After goSync the same enable rule as checkFinished is applied again, using the claim's
          // status at that point.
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
          return;
        }
      }
    });
    // The flag is cleared so a freshly built window counts as unchanged, whatever the setup calls
    // above triggered.
    changed = false;

  }

  /**
   * Runs after every open, once the composite is shown, so a signature captured elsewhere shows up
   * on return.
   */
  protected void afterOpen() {
    refreshSig();
  }

  protected void afterOpenOnce() {
    
  }

  protected void beforeOpen() {
    // The superclass runs checkFinished first, which sets the controls' enabled state from the
    // claim status.
    super.beforeOpen();
    VehicleClaimForm claimForm = (VehicleClaimForm) app.getTasklist()
    .getSelection();

    // The status is read before it is raised, so the switch below sees the pre-visit value. For
    // example, stored 3 disables the Claim item even though 4 is then written.
    int status = app.readStatus(claimForm);

    if (claimForm.beginProcess()) {
      try {
	claimForm.saveStatus(ClaimForm.STATUS_PROCESSING);
      } catch (SQLException e1) {
        ErrorBox.getInstance().setText("SQLException");
        ErrorBox.getInstance().setMessage(e1.getMessage());
        ErrorBox.getInstance().open();
        
      }
    }

    // The stored status only rises: 2 becomes 4, while 5 stays 5.
    if (status < 4) {
      app.writeStatus(claimForm, 4);
    }

    menu.setEnable(true);
    // The menu is enabled, but Next stays off on this screen.
    menu.setItemEnabled(MainMenu.ITEM_NEXT, false);

    // cases fall through so that earlier states disable more items
    switch (status) {
    // For example, status 1 disables Repair, Loss and Claim, status 2 disables Loss and Claim, and
    // status 3 disables only Claim.
    case 1:
      menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);
    case 2:
      menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);
    case 3:
      menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
      break;
    default:
      break;
    }

    // The number is shown as text that doSave can parse back, for example 120.5 becomes "120.5".
    payText.setText(String.valueOf(claimForm.getClaimPay()));
    paymentType.select(claimForm.getClaimPayType());
    // Null fields are shown as empty strings, because SWT Text.setText rejects null.
    if (claimForm.getAccCause() != null) {
      txtCause.setText(claimForm.getAccCause());
    } else {
      txtCause.setText("");
    }
    if (claimForm.getAccDamage() != null) {
      txtDamage.setText(claimForm.getAccDamage());
    } else {
      txtDamage.setText("");
    }
    if (claimForm.getAccLocation() != null) {
      txtLocation.setText(claimForm.getAccLocation());
    } else {
      txtLocation.setText("");
    }
    if (claimForm.getAccTime() != null) {
      date = claimForm.getAccTime();
      dateText.setText(getDateString(date));
    } else {
      // A missing accident time defaults to now, so doSave always has a date to convert.
      date = new Date();
      dateText.setText(getDateString(date));
    }
    cbResp.select(claimForm.getAccResponse());
    if (status == 4) {
      changed = false;
    }

    btnConfirm.setFocus();
    // Loading with setText and select fires modify events that set changed, so it is cleared last
    // to treat the loaded form as unedited.
    changed = false;
  }

  protected void beforeOpenOnce() {
    // Runs on first open only; beforeOpen turns Next off again on later opens.
    menu.setItemEnabled(MainMenu.ITEM_NEXT, false);
  }

  /**
   * Writes the fields back only when something changed. A failed update is shown and keeps
   * changed, so those edits are sent again on the next call. A payment text that is not a
   * number makes parseDouble throw NumberFormatException.
   */
  protected void doSave() {
    if (!changed) {
      return;
    }
    System.out.println("Claim changed");
    // The claim is fetched at save time, so the task list selection must still be the claim whose
    // values are shown.
    VehicleClaimForm claim = (VehicleClaimForm) app.getTasklist()
    .getSelection();
    claim.setClaimPay(Double.parseDouble(payText.getText()));
    claim.setClaimPayType((short) paymentType.getSelectionIndex());
    claim.setAccCause(txtCause.getText());
    claim.setAccDamage(txtDamage.getText());
    claim.setAccLocation(txtLocation.getText());
    // The java.util.Date is converted to java.sql.Date through its millisecond value.
    claim
	.setAccTime(new java.sql.Date(
		date.getTime()));
    claim.setAccResponse((short) cbResp.getSelectionIndex());

    try {
      claim.updateDB();
    } catch (SQLException e) {
      ErrorBox.getInstance().setText("SQLException");
      ErrorBox.getInstance().setMessage(e.getMessage());
      ErrorBox.getInstance().open();
      return;
    }
    changed = false;
  }

  /**
   * Shared handler for both combos and the cause, damage and location texts; any edit marks the
   * window dirty.
   */
  public void modifyText(ModifyEvent e) {
    changed = true;
  }

  /**
   * Delegates to showSig.
   */
  private void refreshSig() {
    showSig();
  }

  /**
   * Draws the loss form's whole signature into a new 70 by 60 image using drawImage's source and
   * target rectangles, ignoring aspect ratio; for example, a 240 by 120 signature is squeezed to
   * 70 by 60. The old thumbnail is disposed only after the button holds the new one.
   */
  private void showSig() {
    btnConfirm.setFocus();
    VehicleClaimForm claimForm = (VehicleClaimForm) app.getTasklist()
    .getSelection();
    Image old = thumb;
    thumb = new Image(display, 70, 60);
    GC gc = new GC(thumb);
    Image image = claimForm.getLossForm().getSignature();
    gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
	0, 0, thumb.getBounds().width, thumb.getBounds().height);
    gc.dispose();
    sigButton.setImage(thumb);
    old.dispose();
  }

  /**
   * Used in checkFinished's log line, which gives "Claim Open".
   */
  public String toString() {
    return "Claim";
  }

  /**
   * Formats as four-digit year, two-digit month and two-digit day separated by hyphens, with a new
   * formatter on each call.
   */
  private String getDateString(Date day){   
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
	    return formatter.format(day);
   }
  
}
