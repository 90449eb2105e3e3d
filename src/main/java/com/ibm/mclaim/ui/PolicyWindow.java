/*
 * Presents the policy attached to the claim form selected in the task list as four tabbed pages:
 * basic policy fields, vehicle fields, a table of policy items with their compensation limits, and
 * an optional comment. The constructor builds all widgets once with empty content. beforeOpen runs
 * on each opening: it raises the claim's stored status to at least 1, may mark the claim as
 * processing, and enables View menu entries according to that status. It then fills the labels,
 * the table and the comment page from the current policy. doSave writes the selected claim form
 * back through updateDB only when the inherited changed flag is set.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.PolicyItem;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.VehicleClaimForm;
import com.ibm.mclaim.data.VehiclePolicy;
import com.ibm.mclaim.util.ApplProps;

import java.sql.SQLException;
import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Title: PolicyWindow.java
 * Description:
 *    Shows the policy of the selected claim form
 **/

public class PolicyWindow extends TabbedWindow {
    /**
     * Page titles and both icon arrays share indices, so page i takes name i, icon i and grey icon
     * i.
     */
    private static final String[] pageName = {
                                                "Basic",
                                                "Vehicle",  
                                                "Items",
                                                "Comment"
                                            };
    private static final String[] pageIcon = {
                                                 ApplProps.IMAGEPATH+"policy.png",
                                                 ApplProps.IMAGEPATH+"vehicle.png",
                                                 ApplProps.IMAGEPATH+"items.png",
                                                 ApplProps.IMAGEPATH+"comment.png"
                                             };
    private static final String[] pageGreyIcon = {
                                                     ApplProps.IMAGEPATH+"gray-policy.png",
                                                     ApplProps.IMAGEPATH+"gray-vehicle.png",
                                                     ApplProps.IMAGEPATH+"gray-items.png",
                                                     ApplProps.IMAGEPATH+"gray-comment.png"
                                                  };
    /**
     * Row captions for the Basic page; beforeOpen fills basicContent[i], beside caption i, in this
     * same order.
     */
    private static final String[] basicInfoName = {
                                                    "Policy ID",
                                                    "Start Date",
                                                    "End Date",
                                                    "Policyholder",
                                                    "Insured",
                                                    "Insured ID",
                                                    "Insured Tel"
                                                  };
    /**
     * Row captions for the Vehicle page, in the order beforeOpen fills vehicleContent 0 through
     * 12.
     */
    private static final String[] vehicleInfoName = {
                                                    "ID",
                                                    "VIN",
                                                    "Brand",
                                                    "Model",
                                                    "Engine ID",
                                                    "Color",
                                                    "Safety",
                                                    "Reg. Date",
                                                    "Pay Times",
                                                    "Violations",
                                                    "Relation",
                                                    "Driver",
                                                    "Driver License"
                                                   };
    /**
     * Default widths in pixels for the two item-table columns, restored when a double click undoes
     * packing.
     */
    private static final int[] columnWidth = {
                                                95, 140
                                             };
    private static final String[] itemColumnName = {
                                                        "Name",
                                                        "Compensation Limit"
                                                   };
    private Composite[] pages;
    private Label[] basicLabel;
    private Label[] basicContent;
    private Label[] vehicleLabel;
    private Label[] vehicleContent;
    private Table  itemTable;
    private TableColumn[] columns;
    private Text txComment;
    /**
     * True while the item columns are packed to their content rather than set to columnWidth.
     */
    private boolean pack=false;
    public PolicyWindow(Shell parent) {
        super(parent);
        Display display = parent.getDisplay();
        /**
         * initial pages
         */
        pages = new Composite[4];
        // Pages 0 and 1 hold stacked label rows and use FormLayout; pages 2 and 3 each hold a
        // single table or text control that FillLayout stretches across the page.
        for(int i = 0; i < 4; i++) {
            pages[i] = createPage(pageName[i], new Image(display, pageIcon[i]),
                                                        new Image(display, pageGreyIcon[i]));
            if( i < 2 ) {
                pages[i].setLayout(new FormLayout());
            } else {
                pages[i].setLayout(new FillLayout());
            }
        }
        Font boldFont = new Font(display,"Tahoma",SystemFont.HEIGHT(), SWT.BOLD);
        Font normalFont = new Font(display, "Tahoma", SystemFont.HEIGHT(), SWT.NORMAL);
        /**
         * initial basic info
         */
        basicLabel = new Label[this.basicInfoName.length];
        basicContent = new Label[this.basicInfoName.length];
        // Each row is a bold caption plus a normal-weight value label; row 0 is attached 5 px
        // below the page top and each later row 2 px below the previous one, so rows stack in
        // array order.
        for(int i = 0; i < basicLabel.length; i++) {
            basicLabel[i] = new Label(pages[0], SWT.NONE);
            basicLabel[i].setFont(boldFont);
            basicLabel[i].setText(this.basicInfoName[i]);
            basicContent[i] = new Label(pages[0], SWT.NONE);
            basicContent[i].setFont(normalFont);
            FormData data1 = new FormData();
            FormData data2 = new FormData();
            if( i == 0 ) {
                data1.top = new FormAttachment(0, 5);
                data2.top = new FormAttachment(0, 5);
            } else {
                data1.top = new FormAttachment(basicLabel[i-1], 2);
                data2.top = new FormAttachment(basicContent[i-1], 2);
            }
            data1.left = new FormAttachment(0, 5);
            // The caption spans from 5 px to 100 px from the left edge, a fixed column; the value
            // runs from 5 px past the caption to 5 px short of the right edge.
            data1.right = new FormAttachment(0, 100);
            basicLabel[i].setLayoutData(data1);
            data2.left = new FormAttachment(basicLabel[i], 5);
            data2.right = new FormAttachment(100, -5);
            basicContent[i].setLayoutData(data2);
            // A horizontal separator is placed 1 px below each caption to underline the row.
            Label sp = new Label(pages[0], SWT.SEPARATOR | SWT.HORIZONTAL);
            FormData spData = new FormData();
            spData.top = new FormAttachment(basicLabel[i], 1);
            spData.left = new FormAttachment(0, 5);
            spData.right = new FormAttachment(100, -5);
            sp.setLayoutData(spData);
        }
        /**
         * initial vehicle info
         */
         vehicleLabel = new Label[this.vehicleInfoName.length];
         vehicleContent = new Label[this.vehicleInfoName.length];
         // Same row layout as the Basic page, applied to the vehicle rows on page 1.
         for(int i = 0; i < vehicleLabel.length; i++) {
             vehicleLabel[i] = new Label(pages[1], SWT.NONE);
             vehicleLabel[i].setFont(boldFont);
             vehicleLabel[i].setText(this.vehicleInfoName[i]);
             vehicleContent[i] = new Label(pages[1], SWT.NONE);
             vehicleContent[i].setFont(normalFont);
             FormData data1 = new FormData();
             FormData data2 = new FormData();
             if( i == 0 ) {
                 data1.top = new FormAttachment(0, 5);
                 data2.top = new FormAttachment(0, 5);
             } else {
                 data1.top = new FormAttachment(vehicleLabel[i-1], 2);
                 data2.top = new FormAttachment(vehicleContent[i-1], 2);
             }
             data1.left = new FormAttachment(0, 5);
             data1.right = new FormAttachment(0, 100);
             vehicleLabel[i].setLayoutData(data1);
             data2.left = new FormAttachment(vehicleLabel[i], 5);
             data2.right = new FormAttachment(100, -5);
             vehicleContent[i].setLayoutData(data2);
             Label sp = new Label(pages[1], SWT.SEPARATOR | SWT.HORIZONTAL);
             FormData spData = new FormData();
             spData.top = new FormAttachment(vehicleLabel[i], 1);
             spData.left = new FormAttachment(0, 5);
             spData.right = new FormAttachment(100, -5);
             sp.setLayoutData(spData);
         }
         /**
          * initial items table
          */
        itemTable = new Table(pages[2],SWT.FULL_SELECTION | SWT.SINGLE);
        itemTable.setFont(new Font(display,"Tahoma",SystemFont.HEIGHT(),SWT.NORMAL));
        itemTable.setHeaderVisible(true);
        // Gives the table the same background as the inherited composite.
        itemTable.setBackground(composite.getBackground());
        columns = new TableColumn[this.itemColumnName.length];
        for(int i = 0; i < this.itemColumnName.length; i++) {
            columns[i] = new TableColumn(itemTable, SWT.NONE);
            columns[i].setText(this.itemColumnName[i]);
            columns[i].setWidth(columnWidth[i]);
        }
        // double click toggles between packed and default column widths
        itemTable.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent event) {
                // The first double click packs each column to its content, the next restores the
                // columnWidth values, and later clicks keep alternating between the two.
                if( pack ) {
                    pack = false;
                    for(int i = 0; i < columns.length; i++) {
                        columns[i].setWidth(columnWidth[i]);
                    }
                } else {
                    pack = true;
                    for(int i = 0; i < columns.length; i++) {
                        columns[i].pack();
                    }
                }
            }
            public void mouseDown(MouseEvent event) {}
            public void mouseUp(MouseEvent event) {}
        });
        /**
         * initial comment text
         */
        txComment = new Text(pages[3], SWT.BORDER | SWT.WRAP | SWT.MULTI);
        txComment.setText("");
        txComment.setEditable(false);
        // The comment text, page 3 and every child of page 3 start hidden; beforeOpen shows them
        // only for a non-blank comment.
        txComment.setVisible(false);
        pages[3].setVisible(false);
        Control[] controls = pages[3].getChildren();
        for( int i = 0; i < controls.length; i++ ) {
            controls[i].setVisible(false);
        }
    }
    protected void beforeOpen() {
        // Base preparation runs first; then the table is re-enabled and the selected claim form is
        // read from the task list.
        super.beforeOpen();
        itemTable.setEnabled(true);
        ClaimForm cf = (ClaimForm) app.getTasklist().getSelection();
        int status = app.readStatus(cf);
        // A stored status below 1 is raised to 1, and the switch below uses the raised value.
        if( status < 1 ) {
            status = 1;
            app.writeStatus(cf, status);
        }
        // When beginProcess returns true the processing status is saved; an SQLException is
        // reported in the error box and the method carries on filling the window.
        if( cf.beginProcess() ) {
            try {
                cf.saveStatus(ClaimForm.STATUS_PROCESSING);
            } catch(SQLException ex) {
                ErrorBox.getInstance().setText("SQLException");
                ErrorBox.getInstance().setMessage(ex.getMessage());
                ErrorBox.getInstance().open();
            }
        }
        MainMenu menu = app.getMenu();
        // All menu items are enabled first, then the switch disables later View entries. Its cases
        // have no break and fall through: status 1 disables Repair, Loss and Claim, status 2
        // disables Loss and Claim, status 3 disables Claim only, and 4 or more leaves all enabled.
        menu.setEnable(true);
        // later steps stay disabled until the claim has reached them
        switch (status) {
            case 1: {
                menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR, false);
            }
            case 2: {
                menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS, false);
            }
            case 3: {
                menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM, false);
            }
        }
        // The selection is read again and its policy is cast to VehiclePolicy, so the selected
        // form must carry a vehicle policy.
        VehiclePolicy policy = (VehiclePolicy) ((ClaimForm) app.getTasklist().getSelection()).getPolicy();
        /**
         * basic info
         */
        basicContent[0].setText(policy.getSerialNo() + "");
        basicContent[1].setText(policy.getStartDate() + "");
        basicContent[2].setText(policy.getEndDate() + "");
        basicContent[3].setText(policy.getHolderName().trim());
        basicContent[4].setText(policy.getInsuredName().trim());
        basicContent[5].setText(policy.getInsuredID().trim());
        basicContent[6].setText(policy.getInsuredTel().trim());
        /**
         * vehicle info
         */
        vehicleContent[0].setText(policy.getVehicleID().trim());
        vehicleContent[1].setText(policy.getVehicleVIN().trim());
        vehicleContent[2].setText(policy.getVehicleManu().trim());
        vehicleContent[3].setText(policy.getVehicleModel().trim());
        vehicleContent[4].setText(policy.getVehicleEngineID().trim());
        // Colour and relation codes are turned into display text by static helpers of
        // VehiclePolicy.
        vehicleContent[5].setText(VehiclePolicy.colorToString(policy.getVehicleColor()));
        vehicleContent[6].setText(policy.getVehicleSafeEquip().trim());
        vehicleContent[7].setText(policy.getVehicleRegDate() + "");
        vehicleContent[8].setText(policy.getPayNum() + "");
        vehicleContent[9].setText(policy.getViolation() + "");
        vehicleContent[10].setText(VehiclePolicy.relationToString(policy.getVehicleRel()));
        vehicleContent[11].setText(policy.getDriverName().trim());
        vehicleContent[12].setText(policy.getDriverLicense().trim());
        /**
         * policy items
         */
        itemTable.removeAll();
        Enumeration e = policy.items();
        while(e.hasMoreElements()) {
            TableItem titem = new TableItem(itemTable, SWT.NONE);
            PolicyItem pitem = (PolicyItem) e.nextElement();
            titem.setText(0, pitem.getName().trim());
            titem.setText(1, pitem.getQuota()+"");
        }
        /**
         * comment
         */
        String info = cf.getComment();
        // A null, empty or whitespace-only comment hides page 3 and its controls; otherwise the
        // text is shown along with the page and its controls. In both cases visiblePage is told
        // whether the page is shown.
        if( (info != null) && (info.trim().length() != 0) ) {
            txComment.setText(info);
            txComment.setVisible(true);
            pages[3].setVisible(true);
            Control[] controls = pages[3].getChildren();
            for( int i = 0; i < controls.length; i++ ) {
                controls[i].setVisible(true);
            }
            visiblePage(true);
        } else {
            txComment.setText("");
            txComment.setVisible(false);
            pages[3].setVisible(false);
            Control[] controls = pages[3].getChildren();
            for( int i = 0; i < controls.length; i++ ) {
                controls[i].setVisible(false);
            }
            visiblePage(false);
        }
        // Each opening starts on the first page, Basic.
        setSelection(0);
    }
    protected void beforeOpenOnce() {
        /**
         * init menu
         */
        menu.setEnable(true);
        // Uses the inherited menu field: after all items are enabled, Prev is disabled and the
        // first page is selected.
        menu.setItemEnabled(MainMenu.ITEM_PREV, false);
        setSelection(0);
    }
    protected void doSave() {
        // Returns at once when nothing changed; otherwise it writes the selected form through
        // updateDB. The changed flag is cleared afterwards even when the update raised an
        // SQLException, which is only shown in the error box.
        if( !changed )
            return;
        try {
            ((VehicleClaimForm) app.getTasklist().getSelection()).updateDB();
        } catch(SQLException e) {
            ErrorBox.getInstance().setText("SQLException");
            ErrorBox.getInstance().setMessage(e.getMessage());
            ErrorBox.getInstance().open();
        }
        changed = false;
    }
    public String toString() {
        // Returns the fixed name of this window.
        return "PolicyWindow";
    }
}
