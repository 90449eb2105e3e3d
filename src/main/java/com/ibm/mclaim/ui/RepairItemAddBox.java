/*
 * Runs a modal dialog that collects a repair name, hours, hourly cost and parts cost, then adds a
 * new RepairItem holding them to the repair list of the claim selected in the task list. The
 * constructor builds and lays out the widgets, then looks up that list and creates the item, so
 * the item exists before the user presses Choose. open centres the shell over its parent and spins
 * the event loop until the shell is disposed, returning the item after OK or null after Cancel.
 * Within this class the disabled parts-cost field is written only by setPartCost and
 * widgetSelected, and QuotationWindow calls setPartCost and refresh when its OK is pressed.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.RepairItem;
import com.ibm.mclaim.data.RepairList;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.VehicleClaimForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings("all")
public class RepairItemAddBox extends Dialog implements ModifyListener, SelectionListener {

    private Button choose;
    private Button ok, cancel;
    private Display display = Display.getCurrent();  
    /**
     * Receives parts from QuotationWindow and the field values on OK; Cancel sets it to null, and
     * open returns whatever it holds.
     */
    private RepairItem item;
    private Label lbName, lbTime, lbCostPerHour, lbPartsCost;
    /**
     * Repair list of the claim that was selected when the dialog was built; OK appends item to it.
     */
    private RepairList list;
    private Shell shell;
    private Text txName, hourText, costPerHourText, partCostText;

    public RepairItemAddBox(Shell parent) {
        super(parent);
        shell = new Shell(parent, SWT.BORDER | SWT.TITLE);
        shell.setText("Add an item");

        Font font = new Font(display, "Tahoma", SystemFont.HEIGHT(), SWT.BOLD);

        shell.setLayout(new FormLayout());
        lbName = new Label(shell, SWT.NONE);
        lbName.setFont(font);
        lbName.setText("Repair Name");

        lbTime = new Label(shell, SWT.NONE);
        lbTime.setFont(font);
        lbTime.setText("Repair Hours");

        lbCostPerHour = new Label(shell, SWT.NONE);
        lbCostPerHour.setFont(font);
        lbCostPerHour.setText("Cost/Hour($)");

        lbPartsCost = new Label(shell, SWT.NONE);
        lbPartsCost.setFont(font);
        lbPartsCost.setText("Parts Cost($)");

        txName = new Text(shell, SWT.SINGLE | SWT.BORDER);
        // Repair names are limited to 6 characters.
        txName.setTextLimit(6);
        txName.addModifyListener(this);

        hourText = new Text(shell, SWT.SINGLE | SWT.BORDER);
        hourText.setTextLimit(3);
        hourText.addModifyListener(this);
        hourText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                // Backspace always passes. Other typed text passes only if it occurs in the digit
                // string and the resulting text still parses as an int, so with the 3-character
                // limit the hours range from 0 to 999.
                if (e.keyCode == SWT.BS) {
                    e.doit = true;
                    return;
                }
                String numbers = "0123456789";
                if (numbers.indexOf(e.text) < 0) {
                    e.doit = false;
                    return;
                }
                String num = ((Text) e.getSource()).getText() + e.text;
                try {
                    Integer.parseInt(num);
                } catch (NumberFormatException ee) {
                    e.doit = false;
                }
            }
        });

        costPerHourText = new Text(shell, SWT.SINGLE | SWT.BORDER);
        costPerHourText.setTextLimit(3);
        costPerHourText.addModifyListener(this);
        costPerHourText.addVerifyListener(new VerifyListener() {
            public void verifyText(VerifyEvent e) {
                // Same check as for hours, but the dot is allowed and the result must parse as a
                // float: "12." passes, while a second dot, as in "1.2.", is rejected. The
                // 3-character limit keeps values such as 9.5 or 250.
                if (e.keyCode == SWT.BS) {
                    e.doit = true;
                    return;
                }
                String numbers = "0123456789.";
                if (numbers.indexOf(e.text) < 0) {
                    e.doit = false;
                    return;
                }
                String num = ((Text) e.getSource()).getText() + e.text;
                try {
                    Float.parseFloat(num);
                } catch (NumberFormatException ee) {
                    e.doit = false;
                }
            }
        });

        partCostText = new Text(shell, SWT.SINGLE | SWT.BORDER);
        // Disabled so the parts cost can only come from the quotation chosen through Choose.
        partCostText.setEnabled(false);
        costPerHourText.addModifyListener(this);

        choose = new Button(shell, SWT.PUSH);
        choose.setText("Choose");
        choose.addSelectionListener(this);

        ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        // OK starts disabled because every field is empty; modifyText and refresh enable it once
        // all four fields hold text.
        ok.setEnabled(false);
        ok.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                // The parses depend on the verify listeners and on OK being enabled only when all
                // fields are non-empty. The parts-cost text is a String.valueOf of a double
                // written by setPartCost or widgetSelected.
                item.setRepairName(txName.getText());
                item.setRepairTime(Integer.parseInt(hourText.getText()));
                item.setCostPerHour(Double.parseDouble(costPerHourText.getText()));
                item.setMaterialCost(Double.parseDouble(partCostText.getText()));

                // The item is added to the list only here. shell.close disposes the shell, which
                // ends the loop in open, so open returns the filled item.
                list.addItem(item);
                shell.close();
            }
        });

        cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            public void widgetSelected(SelectionEvent event) {
                // With item set to null, open returns null, and the RepairItem made in the
                // constructor is not added to the list.
                item = null;
                shell.close();
            }
        });

        // Labels span x 5 to 100. Each text field starts 2 pixels right of its label and ends at x
        // 173, and each row sits 5 pixels below the label above it. Choose sits at x 175 beside
        // the parts-cost row.
        FormData lbNameData = new FormData();
        lbNameData.top = new FormAttachment(0, 5);
        lbNameData.left = new FormAttachment(0, 5);
        lbNameData.right = new FormAttachment(0, 100);
        lbName.setLayoutData(lbNameData);

        FormData txNameData = new FormData();
        txNameData.top = new FormAttachment(0, 5);
        txNameData.left = new FormAttachment(lbName, 2);
        txNameData.right = new FormAttachment(0, 173);
        txName.setLayoutData(txNameData);

        FormData lbTimeData = new FormData();
        lbTimeData.top = new FormAttachment(lbName, 5);
        lbTimeData.right = new FormAttachment(0, 100);
        lbTimeData.left = new FormAttachment(0, 5);
        lbTime.setLayoutData(lbTimeData);

        FormData txTimeData = new FormData();
        txTimeData.top = new FormAttachment(lbName, 5);
        txTimeData.left = new FormAttachment(lbTime, 2);
        txTimeData.right = new FormAttachment(0, 173);
        hourText.setLayoutData(txTimeData);

        FormData lbCostPerHourData = new FormData();
        lbCostPerHourData.top = new FormAttachment(lbTime, 5);
        lbCostPerHourData.left = new FormAttachment(0, 5);
        lbCostPerHourData.right = new FormAttachment(0, 100);
        lbCostPerHour.setLayoutData(lbCostPerHourData);

        FormData txCostPerHourData = new FormData();
        txCostPerHourData.top = new FormAttachment(lbTime, 5);
        txCostPerHourData.left = new FormAttachment(lbCostPerHour, 2);
        txCostPerHourData.right = new FormAttachment(0, 173);
        costPerHourText.setLayoutData(txCostPerHourData);

        FormData lbPartsCostData = new FormData();
        lbPartsCostData.top = new FormAttachment(lbCostPerHour, 5);
        lbPartsCostData.left = new FormAttachment(0, 5);
        lbPartsCostData.right = new FormAttachment(0, 100);
        lbPartsCost.setLayoutData(lbPartsCostData);

        FormData txPartsCostData = new FormData();
        txPartsCostData.top = new FormAttachment(lbCostPerHour, 5);
        txPartsCostData.left = new FormAttachment(lbPartsCost, 2);
        txPartsCostData.right = new FormAttachment(0, 173);
        partCostText.setLayoutData(txPartsCostData);

        FormData chooseData = new FormData();
        chooseData.top = new FormAttachment(lbCostPerHour, 3);
        chooseData.left = new FormAttachment(0, 175);
        choose.setLayoutData(chooseData);

        // OK and Cancel share the row below Choose and are pinned 5 pixels above the bottom edge,
        // OK on the left and Cancel on the right.
        FormData okData = new FormData();
        okData.top = new FormAttachment(choose, 10);
        okData.left = new FormAttachment(0, 20);
        okData.bottom = new FormAttachment(100, -5);
        ok.setLayoutData(okData);

        FormData cancelData = new FormData();
        cancelData.top = new FormAttachment(choose, 10);
        cancelData.right = new FormAttachment(100, -10);
        cancelData.bottom = new FormAttachment(100, -5);
        cancel.setLayoutData(cancelData);

        shell.layout();

        // The cast expects the task list selection to be a VehicleClaimForm; the new item takes
        // the list's loss serial number.
        list = ((VehicleClaimForm) Application.getInstance().getTasklist().getSelection()).getLossForm().getRepairList();
        item = new RepairItem(list.getLossSerialNo());
    }

    public void modifyText(ModifyEvent event) {

        // Enables OK only when all four fields hold non-empty text; the parts field starts empty,
        // so OK stays off until a parts cost has been set.
        if (txName.getText() != null && hourText.getText() != null && costPerHourText.getText() != null
                && partCostText.getText() != null && !txName.getText().equals("") && !hourText.getText().equals("")
                && !costPerHourText.getText().equals("") && !partCostText.getText().equals("")) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    public RepairItem open() {
        // Packing first gives the real size used for centring: a 240-pixel-wide parent and a
        // 180-pixel-wide shell give an offset of 30 from the parent's x.
        shell.pack();
        Rectangle rec = getParent().getBounds();
        int width_offset = (rec.width - shell.getBounds().width) / 2;
        int height_offset = (rec.height - shell.getBounds().height) / 2;
        shell.setLocation(rec.x + width_offset, rec.y + height_offset);

        // Show the shell and loop until disposed
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return item;
    }

    /**
     * QuotationWindow calls this only when its checked parts total more than 0, and calls refresh
     * afterwards so OK reflects the new text.
     */
    public void setPartCost(String cost) {
        partCostText.setText(cost);
    }

    public void refresh() {
        // Same test as modifyText, exposed so QuotationWindow can re-test OK after filling the
        // parts cost.
        if (txName.getText() != null && hourText.getText() != null && costPerHourText.getText() != null
                && partCostText.getText() != null && !txName.getText().equals("") && !hourText.getText().equals("")
                && !costPerHourText.getText().equals("") && !partCostText.getText().equals("")) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * Handles Choose. QuotationWindow.open returns as soon as its shell is shown, so the check
     * below sees the item's material cost from an earlier choice, if any. The new choice arrives
     * later through setPartCost and refresh.
     */
    public void widgetSelected(SelectionEvent event) {
        QuotationWindow quo = new QuotationWindow(shell, this, item);
        quo.open();
        if (item.getMaterialCost() != 0) {
            partCostText.setText(String.valueOf(item.getMaterialCost()));
        }

    }
}
