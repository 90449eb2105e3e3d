/*
 * Builds a tab-sheet window on top of CommonWindow. Each createPage call adds a clickable label to
 * a row across the top and a page composite that fills the area below a horizontal separator. All
 * pages occupy the same area; setSelection shows one page, hides the rest and swaps label icons
 * between normal and grey. Four vectors indexed in creation order hold labels, pages and both icon
 * sets, so index i means the same tab in each.
 */
package com.ibm.mclaim.ui;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/*
   tab sheets
 */

public class TabbedWindow extends CommonWindow implements MouseListener {

    /**
     * One entry per tab, at the tab's index; dispose() releases these images.
     */
    private Vector normalIcons,greyIcons;
    private int selection=0;
    /**
     * lb and page always refer to the most recently created tab, so enablePage and visiblePage act
     * only on that tab.
     */
    private Label separator,lb;
    private Composite page;
    private Vector tabLabel=new Vector(),tabPage=new Vector();

    public TabbedWindow(Shell shell) {
        super(shell);
        normalIcons=new Vector();
        greyIcons=new Vector();
        // Created before any tab; it is given layout data only when the second tab is added.
        separator=new Label(composite,SWT.SEPARATOR|SWT.HORIZONTAL);
        composite.setLayout(new FormLayout());
    }

    protected void afterOpen(){}
    /**
     * Shows the first tab, greying the others; this does nothing when no page was created.
     */
    protected void afterOpenOnce(){
      setSelection(0);
    }
    protected void beforeOpen(){}
    protected void beforeOpenOnce(){}

    public Composite createPage(String title,Image icon,Image greyIcon){
        lb=new Label (composite,SWT.NONE);
        lb.setText(title);
        lb.setImage(icon);
        lb.addMouseListener(this);
        normalIcons.add(icon);
        greyIcons.add(greyIcon);
        page=new Composite(composite,SWT.NO_FOCUS);
        FormData data=new FormData();
        data.top=new FormAttachment(0,0);
        // Labels are chained left to right: the first at the left edge, each later one against the
        // previous label.
        if (tabLabel.size()==0) {
          data.left=new FormAttachment(0,0);
        } else
          data.left=new FormAttachment((Control)tabLabel.elementAt(tabLabel.size()-1),0);
        lb.setLayoutData(data);
        // Runs while adding the second tab (one label already stored): the separator goes under
        // the new label at full width.
        if (tabLabel.size()==1){
           data=new FormData();
           data.top=new FormAttachment(lb,0);
           data.left=new FormAttachment(0,0);
           data.right=new FormAttachment(100,0);
           separator.setLayoutData(data);
        }
        // Every page gets the same bounds, from the separator to the bottom at full width, so only
        // visibility decides which one shows.
        data=new FormData();
        data.top=new FormAttachment(separator,0);
        data.left=new FormAttachment(0,0);
        data.right=new FormAttachment(100,0);
        data.bottom=new FormAttachment(100,0);
        page.setLayoutData(data);
        tabLabel.add(lb);
        tabPage.add(page);
        return page;
    }

    public void enablePage(boolean enabled){
        lb.setEnabled(enabled);
        page.setEnabled(enabled);
    }

    public void visiblePage(boolean visible){
        lb.setVisible(visible);
        page.setVisible(visible);
    }

    protected void doSave(){}
    public int getSelection(){
        return selection;
    }
    public void mouseDoubleClick(MouseEvent event){}
    public void mouseDown(MouseEvent event){}
    /**
     * Finds the index of the clicked label and selects that tab; the cast holds because only tab
     * labels register this listener.
     */
    public void mouseUp(MouseEvent e){
      Label src=(Label)e.getSource();
      for(int i=0;i<tabLabel.size();i++){
        if (tabLabel.elementAt(i).equals(src)){
          setSelection(i);
      }
      }
    }
    public void setSelection(int index){
      // An out-of-range index is ignored; with three tabs, setSelection(3) changes neither the
      // visible page nor the selection.
      if ((index<0)||(index>=tabLabel.size()))return;
        for(int i=0;i<tabLabel.size();i++){
          Label lb=(Label)tabLabel.elementAt(i);
          Composite page=(Composite)tabPage.elementAt(i);
          if (i==index){
            lb.setImage((Image)normalIcons.elementAt(i));
            page.setVisible(true);
            selection=index;
          } else {
            lb.setImage((Image)greyIcons.elementAt(i));
            page.setVisible(false);
          }
        }
    }
    public void dispose(){
      super.dispose();
        // Null entries are skipped, since createPage stores whatever icons it is given.
        Enumeration en=normalIcons.elements();
        while (en.hasMoreElements()) {
            Image img=(Image)en.nextElement();
            if (img!=null) img.dispose();
        }
        en=greyIcons.elements();
        while (en.hasMoreElements()) {
            Image img=(Image)en.nextElement();
            if (img!=null) img.dispose();
        }
    }
    public String toString(){
       return "TabbedWindow";
  }
}
