/*
 * Shows the claim task list as three tabs, New, Process and Finish, each with a table of claims
 * and an Open button. beforeOpen refills the tables from the application's task list, sorting each
 * VehicleClaimForm by status, and resets the menu and the tab. Open reads the Id of the selected
 * row in the visible tab, selects that claim in the task list and opens the home window. The
 * per-tab arrays pages, tables, go and pack share the index order of the tabs TabbedWindow
 * creates.
 */
package com.ibm.mclaim.ui;

import com.ibm.mclaim.data.ClaimForm;
import com.ibm.mclaim.data.SystemFont;
import com.ibm.mclaim.data.TaskList;
import com.ibm.mclaim.data.VehicleClaimForm;
import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.Log;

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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/*
   Task list management
 */

public class TaskWindow extends TabbedWindow implements SelectionListener {

    /**
     * Parallel arrays: column j is titled columnName[j] and starts columnWidth[j] pixels wide.
     */
    private static final String[] columnName={"Id","Name","Time","Location","Pri"};
    private static final int[] columnWidth={26,50,60,70,32};
    /**
     * Indexed by tab, 0..2, in the same order as the status mapping in beforeOpen.
     */
    private static final String[] pageGreyIcon={ApplProps.IMAGEPATH+"gray-new.png",
                                                ApplProps.IMAGEPATH+"gray-process.png",
                                                ApplProps.IMAGEPATH+"gray-finish.png"};
    private static final String[] pageIcon={ApplProps.IMAGEPATH+"new.png",
                                            ApplProps.IMAGEPATH+"process.png",
                                            ApplProps.IMAGEPATH+"finish.png"};
    private static final String[] pageName={"New","Process","Finish"};
    private Button[] go;
    /**
     * pack[i] is true while table i's columns are packed to content rather than at their default
     * widths.
     */
    private boolean[] pack;
    private Composite[] pages;
    private Table[] tables;

    public TaskWindow(Shell shell){
        super(shell);
        Display display=shell.getDisplay();
        pack=new boolean[3];
      pages=new Composite[3];
      tables=new Table[3];
      go=new Button[3];
      for (int i=0;i<3;i++){
        // The icon images are handed to TabbedWindow, whose dispose() releases them.
        pages[i]=createPage(pageName[i],new Image(display,pageIcon[i]),new Image(display,pageGreyIcon[i]));
        pages[i].setLayout(new FormLayout());
        tables[i]=new Table(pages[i],SWT.SINGLE|SWT.FULL_SELECTION);
        tables[i].setHeaderVisible(true);
        tables[i].setFont(new Font(display,"Tahoma",SystemFont.HEIGHT(),SWT.NORMAL));
        // double click toggles between packed and default column widths
        tables[i].addMouseListener(new MouseListener(){
                public void mouseDoubleClick(MouseEvent e){
            int index=0;
                          // Works out which table was double-clicked, because one listener body
                          // serves all three.
                          for(int i=0;i<tables.length;i++){
                              if (tables[i].equals(e.getSource())){
                              index=i;
                                  break;
                          }
                          }
              if (index==tables.length)return;
                          if (pack[index]){
                              pack[index]=false;
                              // Both loops start at column 1, so the Id column keeps its 26-pixel
                              // width in either mode.
                              for(int i=1;i<tables[index].getColumnCount();i++){
                                  tables[index].getColumn(i).setWidth(columnWidth[i]);
                          }
                          } else {
                          pack[index]=true;
                              for(int i=1;i<tables[index].getColumnCount();i++){
                                  tables[index].getColumn(i).pack();
                          }
                          }
                }
                public void mouseDown(MouseEvent event){
                }
                public void mouseUp(MouseEvent event){
                }
        });
            TableColumn col[]=new TableColumn[columnName.length];
            for(int j=0;j<col.length;j++){
               col[j]=new TableColumn(tables[i],SWT.LEFT);
               col[j].setText(columnName[j]);
               col[j].setWidth(columnWidth[j]);
          }
            FormData data=new FormData();
        data.top=new FormAttachment(0,0);
        data.left=new FormAttachment(0,0);
        data.right= new FormAttachment(100,0);
        // The table takes the top 85% of the page; the Open button sits 5 pixels below it, 10
        // pixels in from the right edge.
        data.bottom=new FormAttachment(85,0);
            tables[i].setLayoutData(data);
        go[i]=new Button(pages[i],SWT.PUSH);
      go[i].setText("Open");
      go[i].addSelectionListener(this);
      data=new FormData();
        data.top=new FormAttachment(tables[i],5);
        data.right= new FormAttachment(100,-10);
      go[i].setLayoutData(data);
      pages[i].layout();
      }
    }
    protected void afterOpen(){}
    protected void afterOpenOnce(){}
    protected void beforeOpen(){
      // Calls beforeOpenOnce itself, so the menu reset and the return to the first tab happen on
      // every open.
      beforeOpenOnce();
        TaskList tasklist=app.getTasklist();
        // With no task list the tables keep their previous rows.
        if (tasklist==null)return;
      tables[0].removeAll();
      tables[1].removeAll();
      tables[2].removeAll();
      Enumeration e=tasklist.elements();
      while (e.hasMoreElements()){
      VehicleClaimForm vcf=(VehicleClaimForm)e.nextElement();
      TableItem item=null;
      // WAIT goes to New, PROCESSING to Process and CONFIRM to Finish; claims in any other status
      // are not listed.
      if (vcf.getStatus()==ClaimForm.STATUS_WAIT){
        item=new TableItem(tables[0],SWT.NONE);
      } else if (vcf.getStatus()==ClaimForm.STATUS_PROCESSING){
        item=new TableItem(tables[1],SWT.NONE);
      } else if (vcf.getStatus()==ClaimForm.STATUS_CONFIRM){
        item=new TableItem(tables[2],SWT.NONE);
      }
      if (item!=null){
        // Column 0 holds the serial number as text; widgetSelected parses it back to select the
        // claim.
        item.setText(0,vcf.getSerialNo()+"");
        // Null values show as empty cells; name and location are trimmed.
        if (vcf.getReporterName()==null)item.setText(1,"");else
        item.setText(1,vcf.getReporterName().trim());
        if (vcf.getAccTime()==null)item.setText(2,"");else
        item.setText(2,vcf.getAccTime()+"");
        if (vcf.getAccLocation()==null)item.setText(3,"");else
        item.setText(3,(vcf.getAccLocation()+"").trim());
        item.setText(4,vcf.getPriority()+"");
      }
        }
    }
    protected void beforeOpenOnce(){
        MainMenu menu=app.getMenu();
      menu.setEnable(true);
      menu.setItemEnabled(MainMenu.ITEM_ACTION_SWITCH,false);
      menu.setItemEnabled(MainMenu.ITEM_VIEW_HOME,false);
      menu.setItemEnabled(MainMenu.ITEM_VIEW_POLICY,false);
      menu.setItemEnabled(MainMenu.ITEM_VIEW_REPAIR,false);
      menu.setItemEnabled(MainMenu.ITEM_VIEW_LOSS,false);
      menu.setItemEnabled(MainMenu.ITEM_VIEW_CLAIM,false);
      menu.setItemEnabled(MainMenu.ITEM_HOME,false);
      menu.setItemEnabled(MainMenu.ITEM_PREV,false);
      menu.setItemEnabled(MainMenu.ITEM_NEXT,false);
        setSelection(0);
    }

    public void widgetDefaultSelected(SelectionEvent event){
    }
    public void widgetSelected(SelectionEvent event){
      // Uses the visible tab's table, which is the tab whose Open button can be pressed.
      int index=getSelection();
        Table table=tables[index];
      int selection=table.getSelectionIndex();
      // getSelectionIndex returns -1 when no row is selected, so pressing Open then does nothing.
      if ((selection<0)||(selection>=table.getItemCount()))return;
            Log.getInstance().write(Log.IMPORTANT,"<TaskWindow>Open Task, Id="+table.getItem(selection).getText(0));
      try{
        // Parse and database errors are reported, but the home window still opens afterwards.
        app.getTasklist().select(Integer.parseInt(table.getItem(selection).getText(0)));
            } catch(NumberFormatException e){
                ErrorBox.getInstance().setText("NumberFormatException");
                ErrorBox.getInstance().setMessage(e.getMessage());
                ErrorBox.getInstance().open();
        } catch(SQLException e) {
                ErrorBox.getInstance().setText("SQLException");
                ErrorBox.getInstance().setMessage(e.getMessage());
                ErrorBox.getInstance().open();
            }
        CommonWindow home=app.getHomeWindow();
      home.open();
    }
}
