/*
 * Edits the loss estimate of the claim currently selected in the application's task list.
 * `beforeOpen` raises the claim's status, marks processing, adjusts the menu and fills the cost,
 * location, description and three date fields from the claim's `LossForm`. The date fields are
 * read-only; a mouse press opens a `DateDialog` and writes the chosen date back. Edits set the
 * inherited `changed` flag, while another window can force a save with `setCostChanged`. `doSave`
 * copies the fields into the loss form and sets the claim's payment to part cost plus repair cost,
 * then writes both to the database. `doCheck` enforces the order of the three dates.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.LossForm;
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class LossWindow extends CommonWindow implements ModifyListener {
	/**
	 * Path of the single icon shown at the top left of the page.
	 */
	private static final String[] pageIcon = {
		ApplProps.IMAGEPATH + "money.png"
	};	

	/**
	 * Captions looked up by position; slots 2, 3, 1, 6 and 7 label location, description, estimate
	 * date, repair start and repair end.
	 */
	private static final String rowName[] = {
		"Loss Id", "Estimate at", 
		"Location", "Description", 
		"Item", "Repair",
		"Repair start", "Repair end"
    };

	private Text itemText;
	private Text repairText;
	
	/**
	 * Lets `doSave` write the claim even when no field on this screen was edited; cleared together
	 * with `changed` after both database updates succeed.
	 */
	private boolean costChanged;

	private Text estimateDateText;
	private Text fromDateText;
	private Text toDateText;
	/**
	 * Values behind the three read-only date fields; the text only shows them formatted as
	 * yyyy-MM-dd, and `doSave` and `doCheck` use these values rather than the text.
	 */
	private Date estimateDate;
	private Date fromDate;
	private Date toDate;

	private Text txtDescription, txtLocation;
	
	public LossWindow(Shell shell) {
		super(shell);
		Display display = shell.getDisplay();
		
		composite.setLayout(new FormLayout());
		costChanged = false;
		
		//Loss label & icon
		Image imgLoss = new Image(Display.getCurrent(), pageIcon[0]);
		Label lblLoss = new Label(composite, SWT.NONE);
		lblLoss.setImage(imgLoss);
		FormData lblLossData = new FormData();
		lblLossData.top = new FormAttachment(0, 2);
		lblLossData.left = new FormAttachment(0, 5);
		lblLoss.setLayoutData(lblLossData); 		
		Label lblLossText = new Label(composite, SWT.NONE);
		lblLossText.setFont(new Font(display, "Tahoma", (SystemFont.HEIGHT()+3), SWT.BOLD));
		lblLossText.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		lblLossText.setText("Loss Estimate");
		FormData lblLossTextData = new FormData();
		lblLossTextData.top = new FormAttachment(0, 10);
		lblLossTextData.left = new FormAttachment(30, 0);
		lblLossText.setLayoutData(lblLossTextData);
		
		//Define the separator
		Label lblSeparator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData lblSepaData = new FormData();
		lblSepaData.top = new FormAttachment(lblLoss, 2);
		lblSepaData.left = new FormAttachment(0, 5);
		lblSepaData.right = new FormAttachment(100, -5);
		lblSeparator.setLayoutData(lblSepaData);
	       
		// Declare the loss label & text
        Label lblRow[] = new Label[rowName.length];
        FormData lblRowData[] = new FormData[rowName.length];
		
		Label itemLabel = new Label(composite, SWT.NONE);
		itemLabel.setText("Item");
		FormData ctLblData = new FormData();
		ctLblData.left = new FormAttachment(0, 5);  	
		ctLblData.top = new FormAttachment(lblSeparator, 5, SWT.BOTTOM);
		itemLabel.setLayoutData(ctLblData); 
		
		itemText = new Text(composite, SWT.BORDER);
		FormData iTxtData = new FormData();
		iTxtData.top = new FormAttachment(lblSeparator, 5, SWT.BOTTOM);
		iTxtData.left = new FormAttachment(itemLabel, 2);
		itemText.setLayoutData(iTxtData);
		// Part cost is shown but not editable, and this field has no modify listener; its text
		// changes only in `beforeOpen`.
		itemText.setEditable(false);
		
		Label rLabel = new Label(composite, SWT.NONE);
		rLabel.setText("Repair");
		FormData rLblData = new FormData();
		rLblData.left = new FormAttachment(itemText, 5); 
		rLblData.top = new FormAttachment(lblSeparator, 5, SWT.BOTTOM);
		rLabel.setLayoutData(rLblData);    

		repairText = new Text(composite, SWT.BORDER);
		FormData rTxtData = new FormData();
		rTxtData.top = new FormAttachment(lblSeparator, 5, SWT.BOTTOM);
		rTxtData.left = new FormAttachment(rLabel, 2);   
		rTxtData.right = new FormAttachment(100, -5);
		repairText.setLayoutData(rTxtData);
		repairText.setEditable(false);		
		
		// Declare the location label & text
        lblRow[2] = new Label(composite, SWT.NONE);
        lblRow[2].setText(rowName[2]);
        lblRowData[2] = new FormData();
        lblRowData[2].top = new FormAttachment(repairText, 5);
        lblRowData[2].left = new FormAttachment(0, 5);
    		lblRow[2].setLayoutData(lblRowData[2]); 
    		
        txtLocation = new Text(composite, SWT.BORDER | SWT.SINGLE);
        txtLocation.setTextLimit(60); 
        txtLocation.addModifyListener(this);
    		FormData txtLocationData = new FormData();
    		// Starting at the right edge of the item field lines up the left side of every value
    		// field in one column.
    		txtLocationData.left = new FormAttachment(itemText, 0, SWT.RIGHT);
    		txtLocationData.right = new FormAttachment(100, -5);
    		txtLocationData.top = new FormAttachment(repairText, 2);
    		txtLocation.setLayoutData(txtLocationData);   		
    		
    		// Declare the description label & text
        lblRow[3] = new Label(composite, SWT.NONE);
        lblRow[3].setText(rowName[3]);
        lblRowData[3] = new FormData();
        lblRowData[3].top = new FormAttachment(lblRow[2], 15);
        lblRowData[3].left = new FormAttachment(0, 5);
    		lblRow[3].setLayoutData(lblRowData[3]);
        
        txtDescription = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI); 
        txtDescription.setTextLimit(200); 
        txtDescription.addModifyListener(this);
    		FormData txtDescriptionData = new FormData();
    		txtDescriptionData.left = new FormAttachment(itemText, 0, SWT.RIGHT);
    		txtDescriptionData.top = new FormAttachment(txtLocation, 5);
    		txtDescriptionData.bottom = new FormAttachment(txtLocation, 100);
    		txtDescriptionData.right = new FormAttachment(100, -5); 
    		txtDescription.setLayoutData(txtDescriptionData);

        lblRow[1] = new Label(composite, SWT.NONE);
        lblRow[1].setText(rowName[1]);
        lblRowData[1] = new FormData();
        lblRowData[1].top = new FormAttachment(txtDescription, 8);
        lblRowData[1].left = new FormAttachment(0, 5);
    		lblRow[1].setLayoutData(lblRowData[1]);
    		
		estimateDateText = new Text(composite, SWT.BORDER | 1);
		estimateDateText.setFont(new Font(display, "Tahoma", (SystemFont.HEIGHT()), SWT.BOLD));
		estimateDateText.setEditable(false);
		FormData dateEstimateData = new FormData();
		dateEstimateData.left = new FormAttachment(itemText, 0, SWT.RIGHT);   
		dateEstimateData.right = new FormAttachment(100, -5);
		dateEstimateData.top = new FormAttachment(txtDescription, 5);
		estimateDateText.setLayoutData(dateEstimateData);	
		
		// pick the date from a dialog on click
		estimateDateText.addMouseListener(new MouseListener()  	{

			public void mouseDoubleClick(MouseEvent arg0) {
			}

			// Seeds the dialog with the current value, centres it on the main shell and reads the
			// date back after `open` returns.
			public void mouseDown(MouseEvent arg0) {
				DateDialog dialog = new DateDialog(new Shell(Display.getCurrent()), 0, 0);
				dialog.setDate(estimateDate);
				dialog.setCenter(shell);
				dialog.open();
				estimateDate = dialog.getDate();
				estimateDateText.setText(getDateString(estimateDate));
				// This field has no modify listener, so the flag must be set by hand or the new
				// date would not be saved.
				changed = true;
			}

			public void mouseUp(MouseEvent arg0) {

			}   		
    		
    		});
		
        lblRow[6] = new Label(composite, SWT.NONE);
        lblRow[6].setText(rowName[6]);
        lblRowData[6] = new FormData();
        lblRowData[6].top = new FormAttachment(lblRow[1], 15);
        lblRowData[6].left = new FormAttachment(0, 5);
    		lblRow[6].setLayoutData(lblRowData[6]);
    		
		fromDateText = new Text(composite, SWT.BORDER | 1);
		fromDateText.setFont(new Font(display, "Tahoma", (SystemFont.HEIGHT()), SWT.BOLD));
		fromDateText.setEditable(false);
		FormData dateFromData = new FormData();
		dateFromData.left = new FormAttachment(itemText, 0, SWT.RIGHT);   
		dateFromData.right = new FormAttachment(100, -5);
		dateFromData.top = new FormAttachment(estimateDateText, 8);
		fromDateText.setLayoutData(dateFromData);
		
		fromDateText.addMouseListener(new MouseListener()  {

			public void mouseDoubleClick(MouseEvent arg0) {
			}

			// Same pattern as the estimate date, for the repair start.
			public void mouseDown(MouseEvent arg0) {
				DateDialog dialog = new DateDialog(new Shell(Display.getCurrent()), 0, 0);
				dialog.setDate(fromDate);
				dialog.setCenter(shell);
				dialog.open();
				fromDate = dialog.getDate();
				fromDateText.setText(getDateString(fromDate));
				changed = true;
			}

			public void mouseUp(MouseEvent arg0) {

			}   		
    		
    		});
        
        lblRow[7] = new Label(composite, SWT.NONE);
        lblRow[7].setText(rowName[7]);
        lblRowData[7] = new FormData();
        lblRowData[7].top = new FormAttachment(lblRow[6], 15);
        lblRowData[7].left = new FormAttachment(0, 5);
    		lblRow[7].setLayoutData(lblRowData[7]);   		

		toDateText = new Text(composite, SWT.BORDER | 1);
		toDateText.setFont(new Font(display, "Tahoma", (SystemFont.HEIGHT()), SWT.BOLD));
		toDateText.setEditable(false);
		FormData dateToData = new FormData();
		dateToData.left = new FormAttachment(itemText, 0, SWT.RIGHT);   
		dateToData.right = new FormAttachment(100, -5);
		dateToData.top = new FormAttachment(fromDateText, 8);
		toDateText.setLayoutData(dateToData);

		toDateText.addMouseListener(new MouseListener()  {

			public void mouseDoubleClick(MouseEvent arg0) {
			}

			// Same pattern again, for the repair end.
			public void mouseDown(MouseEvent arg0) {
				DateDialog dialog = new DateDialog(new Shell(Display.getCurrent()), 0, 0);
				dialog.setDate(toDate);
				dialog.setCenter(shell);
				dialog.open();
				toDate = dialog.getDate();
				toDateText.setText(getDateString(toDate));
				changed = true;
			}

			public void mouseUp(MouseEvent arg0) {

			}   		
    		
    	});
	}
	
	protected void afterOpen() {

	}

	protected void afterOpenOnce() {
		//	once only, after the window has opened

	}

	protected void beforeOpen() {
		// called just prior to the window opening
		super.beforeOpen();	
		
		// The selected task is used as a `ClaimForm` here and as a `VehicleClaimForm` further
		// down, so the selection must be a vehicle claim.
		ClaimForm cf = (ClaimForm) app.getTasklist().getSelection();

		// raise the status to at least 3
		int status = app.readStatus(cf); 
		// Only raises the stored status; a claim already at 3 or higher keeps its value.
		if(status < 3)
		{
			app.writeStatus(cf, 3);
		}

		// When `beginProcess` is true the claim is saved as processing; a database error is shown
		// in the error box and the window still opens.
		if(cf.beginProcess())
		{
			try
			{
				cf.saveStatus(ClaimForm.STATUS_PROCESSING);
			}
			catch (SQLException e1)
			{
				ErrorBox.getInstance().setText("SQLException");
				ErrorBox.getInstance().setMessage( e1.getMessage());
				ErrorBox.getInstance().open();	
			}			
		}
		menu.setEnable(true);
		// Cases fall through and use the status read before it was raised: 1 disables the repair,
		// loss and claim views, 2 disables loss and claim, 3 disables only claim, and higher
		// values disable none.
		switch(status)
		{
		case 1:
			menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);
		case 2:
			menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);
		case 3:
			menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
			break;
		}
				
		LossForm loss = ((VehicleClaimForm)app.getTasklist().getSelection()).getLossForm();
		
		// The costs are shown as their string form and parsed back with `Double.parseDouble` in
		// `doSave`.
		itemText.setText("" + loss.getPartCost());
		repairText.setText("" + loss.getRepairCost());
		
	    if(loss.getEstLocation() != null)
	    {
	    		txtLocation.setText(loss.getEstLocation().trim());
	    }
	    else
	    {
	    		txtLocation.setText("");
	    }

	    if(loss.getEstDescription() != null)
	    {
	    		txtDescription.setText(loss.getEstDescription().trim());
	    }
	    else
	    {
	    		txtDescription.setText("");
	    }

	    // Missing dates default to today, so saving a form opened with no dates stores today's
	    // date in all three.
	    if(loss.getRepairStart() != null)
	    {
	    	fromDate = loss.getRepairStart();
	    	fromDateText.setText(getDateString(fromDate));
	    }
	    else
	    {
	    	fromDate = new Date();
	    	fromDateText.setText(getDateString(fromDate));
	    }

	    if(loss.getRepairEnd() != null)
	    {
	    	toDate = loss.getRepairEnd();
	    	toDateText.setText(getDateString(toDate));
	    }
	    else
	    {
	    	toDate = new Date();
	    	toDateText.setText(getDateString(toDate));
	    }

	    if(loss.getEstTime() != null)
	    {
	    	estimateDate = loss.getEstTime();
	    	estimateDateText.setText(getDateString(estimateDate));
	    }
	    else
	    {
	    	estimateDate = new Date();
	    	estimateDateText.setText(getDateString(estimateDate));
	    }

		// The `setText` calls above fire `modifyText` on location and description; clearing the
		// flag here stops an untouched form from counting as edited.
		changed = false;
		
	}

	protected void beforeOpenOnce() {
		// called once only, prior to the window opening
		txtLocation.setFocus();
	}

	/**
	 * Does nothing unless something was edited here or `costChanged` was set. Payment is always
	 * recomputed from the loss form: part cost 150.0 and repair cost 300.0 give a claim payment of
	 * 450.0.
	 */
	protected void doSave() {
		if(!changed && !costChanged)
			return ;
		
		System.out.println("Loss changed");
		
		// Falls back to the application singleton when the inherited reference is not set.
		if(app == null)
		{
			app = Application.getInstance();
		}
		
		LossForm loss = ((VehicleClaimForm)app.getTasklist().getSelection()).getLossForm();
		VehicleClaimForm claim = (VehicleClaimForm)app.getTasklist().getSelection();		
		
		// the fields are read only when edited here: after an Add in the Repair List they may still
		// show another claim, and RepairWindow.doSave has already put the new costs into the loss
		if(changed)
		{
			// Empty cost text leaves the stored cost unchanged instead of failing to parse.
			if((itemText.getText() != null) && (!itemText.getText().equals("")))
			{
				loss.setPartCost(Double.parseDouble(itemText.getText()));
			}
			
			if((repairText.getText() != null) && (!repairText.getText().equals("")))
			{
				loss.setRepairCost(Double.parseDouble(repairText.getText()));
			}
			
			loss.setEstLocation(txtLocation.getText());
			loss.setEstDescription(txtDescription.getText());
			// Converts each `java.util.Date` to `java.sql.Date` through its millisecond value for
			// the database layer.
			loss.setEstTime(new java.sql.Date(estimateDate.getTime()));
			loss.setRepairStart(new java.sql.Date(fromDate.getTime()));
			loss.setRepairEnd(new java.sql.Date(toDate.getTime()));
		}
		
		// update the ClaimForm
		claim.setClaimPay(loss.getPartCost() + loss.getRepairCost());
		
		// update the DB		
		try
		{
			// The loss row is written first; if it fails, the method returns before writing the
			// claim and both flags stay set.
			loss.updateDB();
		}
		catch (SQLException e)
		{
			ErrorBox.getInstance().setText("SQLException");
			ErrorBox.getInstance().setMessage( e.getMessage());
			ErrorBox.getInstance().open();			
			return;
		}

		try
		{
			// A failed claim update also returns early with the flags still set.
			claim.updateDB();
		}
		catch (SQLException e)
		{
			ErrorBox.getInstance().setText("SQLException");
			ErrorBox.getInstance().setMessage( e.getMessage());
			ErrorBox.getInstance().open();
			return;
		}
		
		// cleared only once both are stored, so a later save tries again
		changed = false;
		costChanged = false;
	}

	/**
	 * Registered on location and description only, so any edit there marks the form for saving.
	 */
	public void modifyText(ModifyEvent arg0) 
	{
		changed = true;
	}
	
	/**
	 * Lets another window force the next `doSave` to rewrite the claim payment and rows.
	 */
	public void setCostChanged(boolean b)
	{
		costChanged = b;
	}
	
	/**
	 * Only the first broken rule is reported. The estimate date must not be before the repair end,
	 * and the end must not be before the start; equal dates pass. An estimate one day before the
	 * repair end fails the first check.
	 */
	protected boolean doCheck()
	{
		boolean isOk = true;
		if(estimateDate.compareTo(toDate) < 0)
		{
			MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			msg.setText("Date checking...");
			msg.setMessage("Estimate Date should be\nafter Repair End Date!");
			msg.open();
			isOk = false;
		}
		else if(toDate.compareTo(fromDate) < 0)
		{
			MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			msg.setText("Date checking...");
			msg.setMessage("End Date should be\nafter Begin Date!");
			msg.open();
			isOk = false;
		}

		return isOk;
	}	
	
	public String toString() {
		return "LossWindow";
	}	
	
	private String getDateString(Date d)
	{
		// A new formatter is built on each call, producing text such as "yyyy-MM-dd" with
		// four-digit year, two-digit month and two-digit day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(d);
	}
}
