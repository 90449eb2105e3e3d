/*
 * Shows the task list's quotation as a table of parts with check boxes, so a user can pick parts
 * for one repair item and pass the choice back to the add-item dialog that opened it. The
 * constructor builds the shell, the table and the OK button. open fills the rows through
 * beforeOpen and shows the shell without waiting for the user. The selection handler undoes checks
 * on parts marked as taken, and on OK writes the chosen part ids and their summed price into the
 * repair item, then updates the dialog and disposes this shell.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.Quotation;
import com.ibm.mclaim.data.QuotationItem;
import com.ibm.mclaim.data.RepairItem;
import com.ibm.mclaim.data.RepairList;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.VehicleClaimForm;

import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

@SuppressWarnings("all")
public class QuotationWindow implements MouseListener, SelectionListener {

    /**
     * Header texts and default pixel widths share indexes; column 0 holds only the check box.
     */
    private static final String[] columnName = new String[] { " ", "Name", "Brand", "Model", "Price" };
    private static final int[] columnWidth = new int[] { 18, 54, 54, 54, 42 };

    private TableColumn[] columns;

    Shell shell;
    private RepairItem item;
    Application app = Application.getInstance();
    /**
     * True while columns 1 to 4 are packed to their content after a double-click; false while they
     * use the scaled widths.
     */
    private boolean pack;
    private Button okBtn;
    private Table table;

    private RepairItemAddBox addBox;

    public QuotationWindow(Shell s, RepairItemAddBox repairItemAddBox, RepairItem item) {
        setColumnWidths();

        shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.NO_REDRAW_RESIZE);
        shell.setImage(app.getImage());
        shell.setBounds(app.getShell().getBounds());
        shell.setText("Quotation");
        shell.setLayout(new FormLayout());
        addBox = repairItemAddBox;
        this.item = item;

        // CHECK gives each row a check box; OK collects the checked rows, not the highlighted one.
        table = new Table(shell, SWT.CHECK | SWT.SINGLE);
        table.setHeaderVisible(true);
        table.setFont(new Font(Display.getDefault(), "Tahoma", SystemFont.HEIGHT(), SWT.NORMAL));
        table.addSelectionListener(this);
        table.addMouseListener(this);
        columns = new TableColumn[QuotationWindow.columnName.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new TableColumn(table, SWT.LEFT);
            columns[i].setText(QuotationWindow.columnName[i]);
            columns[i].setWidth(QuotationWindow.columnWidth[i]);
        }
        columns[0].setResizable(false);

        FormData tbData = new FormData();
        tbData.top = new FormAttachment(0, 0);
        tbData.left = new FormAttachment(0, 0);
        tbData.right = new FormAttachment(100, 0);
        // The table fills the top 85 percent of the shell, and the OK button sits 5 pixels below
        // it near the right edge.
        tbData.bottom = new FormAttachment(85, 0);
        table.setLayoutData(tbData);

        okBtn = new Button(shell, SWT.PUSH);
        okBtn.setText("OK");
        FormData sbData = new FormData();
        sbData.top = new FormAttachment(table, 5);
        sbData.right = new FormAttachment(100, -13);
        okBtn.setLayoutData(sbData);
        okBtn.addSelectionListener(this);
    }

    /**
     * Scales each default width by the main shell's width over the 222-pixel default total, using
     * integer division. For a 444-pixel shell the widths become 36, 108, 108, 108 and 84, and
     * column 0 is then reset to 20 so the check-box column stays narrow.
     */
    private void setColumnWidths() {
        int nowWidth = app.getShell().getBounds().width;
        int widths = 0;
        for (int i = 0; i < QuotationWindow.columnWidth.length; i++) {
            widths += QuotationWindow.columnWidth[i];
        }

        // The scaled values replace the static defaults for every later window.
        for (int i = 0; i < QuotationWindow.columnWidth.length; i++) {
            QuotationWindow.columnWidth[i] = QuotationWindow.columnWidth[i] * nowWidth / widths;
        }
        QuotationWindow.columnWidth[0] = 20;
    }

    /**
     * Adds one row per quotation element, stores the QuotationItem as the row's data and fills
     * columns 1 to 4; column 0 stays blank for the check box.
     */
    protected void beforeOpen() {
        Quotation quo = app.getTasklist().getQuota();
        // A part is known by its quot_id. Each row keeps its item, so OK adds the same id.
        for (Enumeration e = quo.elements(); e.hasMoreElements();) {
            QuotationItem qitem = (QuotationItem) e.nextElement();

            TableItem titem = new TableItem(table, SWT.NONE);
            titem.setData(qitem);
            titem.setText(1, qitem.getPartName().trim());
            titem.setText(2, qitem.getVehicleManu().trim());
            titem.setText(3, qitem.getVehicleModel().trim());
            titem.setText(4, String.valueOf(qitem.getPartPrice()));

            // parts already used by another repair item are shown greyed out
            if (isContained(qitem.getQuotID())) {
                // widgetSelected reads the grayed flag to undo any check on such a row; the blue
                // text only makes the row stand out.
                titem.setGrayed(true);
                titem.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
            }
        }
    }

    public Object open() {
        // Rows must exist before the shell is shown; open returns null right after showing it.
        beforeOpen();
        shell.open();
        return null;
    }

    protected void doSave() {
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        // Each double-click switches columns 1 to 4 between packed-to-content and the stored
        // scaled widths; column 0 is never touched.
        if (pack) {
            pack = false;
            for (int i = 1; i < columns.length; i++) {
                columns[i].setWidth(QuotationWindow.columnWidth[i]);
            }
            return;
        }
        pack = true;
        for (int i = 1; i < columns.length; i++) {
            columns[i].pack();
        }
    }

    @Override
    public void mouseDown(MouseEvent arg0) {
    }

    @Override
    public void mouseUp(MouseEvent arg0) {
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A check toggle on the table lands here. Every row is rescanned, so each checked grey row
        // is unchecked and gets its own error box.
        if (e.getSource() == table) {
            TableItem[] tItems = table.getItems();
            for (int i = 0; i < tItems.length; i++) {
                TableItem tItem = tItems[i];
                if (tItem.getChecked() && tItem.getGrayed()) {
                    tItem.setChecked(false);
                    MessageBox msg = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                    msg.setText("Item checking...");
                    msg.setMessage("You have chosen this part\nin another item!");
                    msg.open();
                }
            }
        }

        if (e.getSource() == okBtn) {
            double cost = 0;
            // Each row holds the quotation item set in beforeOpen; its quot_id is the part id.
            for (int i = 0; i < table.getItemCount(); i++) {
                TableItem tItem = table.getItem(i);
                if (tItem.getChecked()) {
                    item.addPart(((QuotationItem) tItem.getData()).getQuotID());
                    // The price is read back from the column 4 text written by beforeOpen; checked
                    // rows priced 120.0 and 35.5 give a cost of 155.5.
                    cost += Double.parseDouble(tItem.getText(4));
                }
            }
            // The total replaces any earlier material cost on the item, so checking nothing sets
            // it to 0 and leaves the dialog's parts-cost field unchanged.
            item.setMaterialCost(cost);
            if (cost > 0) {
                addBox.setPartCost(String.valueOf(cost));
            }
            // refresh re-tests the dialog's four fields so its OK button can enable once the parts
            // cost is filled.
            addBox.refresh();
            shell.dispose();
            return;
        }
    }

    /**
     * Tells whether any item in the selected claim's repair list already holds the given part id
     * (quot_id).
     */
    private boolean isContained(int part) {
        // The cast expects the task list selection to be a VehicleClaimForm; the scan stops at the
        // first repair item that holds the part.
        RepairList list = ((VehicleClaimForm) app.getTasklist().getSelection()).getLossForm().getRepairList();

        for (int i = 0; i < list.size(); i++) {
            RepairItem ritem = list.getItemAt(i);
            if (ritem.containPart(part)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "QuotationWindow";
    }

}
