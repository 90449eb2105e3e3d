/*
 * Shows the repair items of the loss form that belongs to the claim selected in the task list, as
 * a four-column table with a comment box beneath it. Before each opening, beforeOpen raises the
 * claim's stored status to at least 2, disables some menu items and refills the table from the
 * RepairList. Clicking a row shows that item's comment. The Add button opens a RepairItemAddBox
 * and marks the window changed. doSave then totals every item into the loss form and writes the
 * list to the database.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.LossForm;
import com.ibm.mclaim.data.RepairItem;
import com.ibm.mclaim.data.RepairList;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.VehicleClaimForm;
import com.ibm.mclaim.util.ApplProps;

import java.sql.SQLException;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RepairWindow extends CommonWindow implements SelectionListener {

	private static final String[] columnName = {"Name", "Time", "Cost($)/hour", "Parts($)"};
	/**
	 * Not final because setColumnWidths overwrites it with scaled widths; each entry lines up with
	 * columnName by index.
	 */
	private static int[] columnWidth = {45, 42, 85, 58};
	private static final String[] pageIcon = {ApplProps.IMAGEPATH + "wheel.png"};
	private Button btnAdd;
	private TableColumn[] columns;
	private Image imgRepair;

	private Label lbComment;
	private Label lblRepairText;
	private Label lblSeparator;
	private Label lbRepair;

	/**
	 * True while the columns show packed widths, false while they show the columnWidth values.
	 */
	private boolean pack;
	private Table table;
	private Text txComment;

	public RepairWindow(Shell shell) {
		super(shell);
		// Runs before the columns are built, so the loop below gives them the scaled widths.
		setColumnWidths();
		Display display = shell.getDisplay();
		composite.setLayout(new FormLayout());
		pack = false;

		imgRepair = new Image(Display.getCurrent(), pageIcon[0]);

		lbRepair = new Label(composite, SWT.NONE);
		lbRepair.setImage(imgRepair);
		FormData lblRepairData = new FormData();
		lblRepairData.top = new FormAttachment(0, 2);
		lblRepairData.left = new FormAttachment(0, 5);
		lbRepair.setLayoutData(lblRepairData);

		lblRepairText = new Label(composite, SWT.NONE);
		lblRepairText.setFont(new Font(display, "Tahoma", SystemFont.HEIGHT() + 3, SWT.BOLD));
		lblRepairText.setText("Repair List");
		lblRepairText.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		FormData lblRepairTextData = new FormData();
		lblRepairTextData.top = new FormAttachment(0, 10);
		lblRepairTextData.left = new FormAttachment(30, 0);
		lblRepairText.setLayoutData(lblRepairTextData);

		lblSeparator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		FormData lblSepaData = new FormData();
		lblSepaData.top = new FormAttachment(lbRepair, 2);
		lblSepaData.left = new FormAttachment(0, 5);
		lblSepaData.right = new FormAttachment(100, -5);
		lblSeparator.setLayoutData(lblSepaData);

		btnAdd = new Button(composite, SWT.PUSH);
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(this);
		btnAdd.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		btnAdd.setFocus();
		FormData btnAddData = new FormData();
		btnAddData.right = new FormAttachment(100, -5);
		// The bottom edge sits 3 pixels above the separator, which puts the button in the header
		// row at the right.
		btnAddData.bottom = new FormAttachment(lblSeparator, -3);
		btnAdd.setLayoutData(btnAddData);

		table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		FormData tableData = new FormData();
		tableData.top = new FormAttachment(lblSeparator, 2);
		tableData.left = new FormAttachment(0, 5);
		tableData.right = new FormAttachment(100, -5);
		// The table ends at 60 percent of the window height; the comment label and text box fill
		// the rest.
		tableData.bottom = new FormAttachment(60, 0);
		table.setLayoutData(tableData);

		columns = new TableColumn[columnName.length];
		for (int i = 0; i < columnName.length; i++) {
			columns[i] = new TableColumn(table, SWT.LEFT);
			columns[i].setText(columnName[i]);
			columns[i].setWidth(columnWidth[i]);
		}

		table.addMouseListener(new MouseListener() {
			// double click toggles between the fixed and the packed column widths
			public void mouseDoubleClick(MouseEvent event) {
				if (pack) {
					pack = false;
					for (int i = 0; i < columns.length; i++) {
						columns[i].setWidth(columnWidth[i]);
					}
				} else {
					pack = true;
					for (int i = 0; i < columns.length; i++) {
						columns[i].pack();
					}
				}
			}

			public void mouseDown(MouseEvent event) {
			}

			public void mouseUp(MouseEvent event) {
				int index = table.getSelectionIndex();
				// beforeOpen adds rows in list.elements() order, so the row index is passed
				// straight to getItemAt; with no selection the index is -1 and nothing changes.
				if (index >= 0 && index < table.getItemCount()) {
					VehicleClaimForm vcf = (VehicleClaimForm) app.getTasklist().getSelection();
					RepairList list = vcf.getLossForm().getRepairList();
					txComment.setText(list.getItemAt(index).getComment());
				}
			}
		});

		lbComment = new Label(composite, SWT.NONE);
		lbComment.setText("Comment");
		FormData lbCommentData = new FormData();
		lbCommentData.top = new FormAttachment(table, 5);
		lbCommentData.left = new FormAttachment(0, 5);
		lbComment.setLayoutData(lbCommentData);

		txComment = new Text(composite, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		FormData txCommentData = new FormData();
		txCommentData.top = new FormAttachment(lbComment, 0);
		txCommentData.left = new FormAttachment(0, 5);
		txCommentData.right = new FormAttachment(100, -5);
		txCommentData.bottom = new FormAttachment(100, -10);
		txComment.setLayoutData(txCommentData);

	}

	/**
	 * Scales the shared static columnWidth array in place, so every later RepairWindow starts from
	 * the already scaled values. Example: the widths sum to 230, so
	 * at a composite width of 460 the 45 becomes 90.
	 */
	private void setColumnWidths() {
		int nowWidth = composite.getBounds().width;
		int widths = 0;
		for (int i = 0; i < columnWidth.length; i++) {
			widths = widths + columnWidth[i];
		}
		// scale the column widths proportionally to the current composite width
		for (int i = 0; i < columnWidth.length; i++) {
			columnWidth[i] = (columnWidth[i] * nowWidth) / widths;
		}
	}

	protected void afterOpen() {
	}

	protected void afterOpenOnce() {
	}

	protected void beforeOpen() {
		super.beforeOpen();
		table.setEnabled(true);
		txComment.setEnabled(true);
		txComment.setText("");
		ClaimForm cf = (ClaimForm) app.getTasklist().getSelection();
		// This value is kept for the switch below, so a claim read as 1 is stored as 2 yet still
		// handled as case 1.
		int status = app.readStatus(cf);
		if (status < 2) {
			app.writeStatus(cf, 2);
		}
		// Whether the claim moves to STATUS_PROCESSING depends on beginProcess; a database failure
		// is only shown in the ErrorBox, and opening goes on.
		if (cf.beginProcess()) {
			try {
				cf.saveStatus(ClaimForm.STATUS_PROCESSING);
			} catch (SQLException e1) {
				ErrorBox.getInstance().setText("SQLException");
				ErrorBox.getInstance().setMessage(e1.getMessage());
				ErrorBox.getInstance().open();
			}
		}

		menu.setEnable(true);

		// falls through on purpose: every later step is disabled as well
		switch (status) {
			// Example: status 1 disables the repair, loss and claim items, status 3 disables only
			// the claim item, and 0 or 4 and above disable none.
			case 1 :
				menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);
			case 2 :
				menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);
			case 3 :
				menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
				break;
			default :
				break;
		}

		VehicleClaimForm vcf = (VehicleClaimForm) app.getTasklist().getSelection();
		RepairList list = vcf.getLossForm().getRepairList();
		// Clearing first stops rows from piling up when the window is opened again.
		table.removeAll();
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			TableItem titem = new TableItem(table, SWT.NONE);
			RepairItem ritem = (RepairItem) e.nextElement();
			titem.setText(0, ritem.getRepairName().trim());
			titem.setText(1, String.valueOf(ritem.getRepairTime()));
			titem.setText(2, String.valueOf(ritem.getCostPerHour()));
			titem.setText(3, String.valueOf(ritem.getMaterialCost()));
		}
	}

	protected void beforeOpenOnce() {
	}

	protected void doSave() {
		// Nothing is summed or written unless Add has set changed.
		if (!changed) {
			return;
		}
		System.out.println("Repair changed");
		VehicleClaimForm vcf = (VehicleClaimForm) app.getTasklist().getSelection();
		RepairList list = vcf.getLossForm().getRepairList();
		LossForm loss = vcf.getLossForm();
		double partsCost = 0.0;
		double repairCost = 0.0;
		for (Enumeration e = list.elements(); e.hasMoreElements();) {
			RepairItem item = (RepairItem) e.nextElement();
			partsCost = partsCost + item.getMaterialCost();
			// Example: an item of 2 hours at 40 per hour with 100 in parts adds 80 to repairCost
			// and 100 to partsCost.
			repairCost = repairCost + (item.getCostPerHour() * item.getRepairTime());
		}
		// The totals go on the loss form before updateDB, so they stay set even if the write below
		// fails.
		loss.setPartCost(partsCost);
		loss.setRepairCost(repairCost);
		try {
			list.updateDB();
		} catch (SQLException e1) {
			ErrorBox.getInstance().setText("SQLException");
			ErrorBox.getInstance().setMessage(e1.getMessage());
			ErrorBox.getInstance().open();
			// Stays changed, so a later save tries again.
			return;
		}
		changed = false;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	public void widgetSelected(SelectionEvent event) {
		// btnAdd is the only widget this listener is registered on, so every selection event here
		// comes from Add.
		RepairItemAddBox box = new RepairItemAddBox(shell);
		RepairItem ritem = box.open();
		// A null result flags nothing; otherwise the loss window is also told that its costs
		// changed.
		if (ritem != null) {
			changed = true;
			((LossWindow) app.getLossWindow()).setCostChanged(true);
		}
		// open is called whether or not an item was added.
		open();
	}

	public String toString() {
		return "RepairWindow";
	}
}
