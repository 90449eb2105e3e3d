/*
 * Builds the shell and its widgets in the constructor, and the dialog itself listens to both
 * buttons, so one handler checks the event source to decide whether to copy the picked day into
 * date before closing. setDate must run before open, because the OK handler starts from the stored
 * date's time of day.
 */
package com.ibm.mclaim.ui;

import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal date picker. open() blocks in its own event loop until OK, Cancel or a close disposes the
 * shell. getDate gives the picked day after OK and the date given to setDate otherwise.
 */
public class DateDialog extends Dialog implements SelectionListener {

    private Button ok, cancel;
    private DateTime calendar;
    private Date date;
    /**
     * Display.getCurrent() is read when the object is created, so the dialog must be constructed
     * on the SWT UI thread for open's event loop to have a display.
     */
    private Display display = Display.getCurrent();
    private Shell shell;

    public DateDialog(Shell parent, int x, int y) {
        super(parent);
        shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.BORDER);
        shell.setText("Date");
        shell.setLayout(new FormLayout());

        calendar = new DateTime(shell, SWT.CALENDAR);
        FormData calendarData = new FormData();
        calendarData.top = new FormAttachment(0, 5);
        calendarData.left = new FormAttachment(0, 5);
        calendarData.right = new FormAttachment(100, -5);
        calendar.setLayoutData(calendarData);

        ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.addSelectionListener(this);
        FormData okData = new FormData();
        // Both buttons sit 5 pixels below the calendar and 5 above the shell's bottom, with OK 20
        // pixels from the left edge and Cancel 20 from the right.
        okData.top = new FormAttachment(calendar, 5);
        okData.left = new FormAttachment(0, 20);
        okData.bottom = new FormAttachment(100, -5);
        ok.setLayoutData(okData);

        cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addSelectionListener(this);
        FormData cancelData = new FormData();
        cancelData.top = new FormAttachment(calendar, 5);
        cancelData.right = new FormAttachment(100, -20);
        cancelData.bottom = new FormAttachment(100, -5);
        cancel.setLayoutData(cancelData);

        // pack sets the shell to its preferred size, which setCenter later reads from the shell's
        // bounds.
        shell.pack();
        shell.setLocation(x, y);
    }

    public void setDate(Date date) {
        this.date = date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH is zero-based, as is the DateTime month, so the value passes through
        // unchanged.
        calendar.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    public Date getDate() {
        return date;
    }

    /**
     * Centres the dialog on the given shell.
     */
    public void setCenter(Shell parent) {
        // For a parent 800 pixels wide and a dialog 200 wide, the offset is (800 - 200) / 2 = 300.
        // A dialog wider than its parent gives a negative offset.
        int width_offset = (parent.getBounds().width - shell.getBounds().width) / 2;
        int height_offset = (parent.getBounds().height - shell.getBounds().height) / 2;
        shell.setLocation(parent.getBounds().x + width_offset, parent.getBounds().y + height_offset);
    }

    public Date open() {
        shell.open();
        while (!shell.isDisposed()) {
            // When readAndDispatch finds no pending event, the thread sleeps until one arrives.
            if (!display.readAndDispatch())
                display.sleep();
        }
        return date;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    public void widgetSelected(SelectionEvent event) {
        if (event.getSource() == ok) {
            // Only the day changes; the time of the given date is kept.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            date = cal.getTime();
        }
        // Closing the shell disposes it, which ends the loop in open. Cancel leaves date as it
        // was.
        shell.close();
    }
}
