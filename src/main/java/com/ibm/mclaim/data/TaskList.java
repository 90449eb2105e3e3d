package com.ibm.mclaim.data;

import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the claim forms of the current adjuster, ordered by claim_id. At most one form is selected
 * at a time, and the selected form is the one that has been opened.
 */
public class TaskList {
    private Quotation quota;
    private ClaimForm selection = null;
    private Vector taskList = new Vector();

    /**
     * The list is read from the database immediately, so creating a TaskList runs a query.
     */
    public TaskList() throws SQLException {
        quota = new Quotation();
        refresh();
    }

    public void deselect() {
        if (selection != null) {
            selection.close();
        }
        selection = null;
    }

    public Enumeration elements() {
        return taskList.elements();
    }

    public Object getClaimFormAt(int index) {
        return taskList.elementAt(index);
    }

    public Quotation getQuota() {
        return quota;
    }

    public Object getSelection() {
        return selection;
    }

    /**
     * Adjuster number taken from the sync user name, which carries it from
     * the ninth character on; 1 if it cannot be read.
     */
    public int getAdjusterNO() {
        String user = ApplProps.getDb2eProps().getProperty("isync.user");
        int index = 1;
        if (user != null) {
            try {
                // The number starts at the ninth character. For example, "isyncusr12" gives "12",
                // which becomes 12. A shorter name, or text that does not parse, leaves the
                // default of 1.
                index = Integer.parseInt(user.trim().substring(8)) ;
            } catch (NumberFormatException e) {
            } catch (IndexOutOfBoundsException e) {}

        }
        return index;
    }

    public void refresh() throws SQLException {
        String query = new StringBuffer("SELECT * FROM claim where ADJUSTER_ID=")
                  .append(getAdjusterNO())
                  .append(" order by claim_id asc")
                  .toString();
        // A new Quotation is created on every refresh, before the query runs.
        quota = new Quotation();
        try {
            Statement st = DBConn.getConnection().createStatement();
            ResultSet rs = st.executeQuery(query);
            // The old list is cleared only once the query has returned. If executeQuery fails, the
            // previous list stays; if a row fails to load, the list is left partly filled.
            taskList.removeAllElements();
            while(rs.next()){
                taskList.add(new VehicleClaimForm(rs));
            }
            rs.close();
            st.close();
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE,
                                    new StringBuffer("<TaskList,SQLException>"
                                                     ).append(query).toString());
            Log.getInstance().write(e);
            throw new SQLException(new StringBuffer("Exception occurred when"
                                                    ).append(query).toString());
        }
        // Without a selection there is nothing to reattach to the new forms.
        if (selection == null) {
            return;
        }

        // Point the selection at the freshly read form with the same serial
        // number and reopen it; drop it if that form is gone.
        for (int i = 0; i < taskList.size(); i++) {
            ClaimForm cf = (ClaimForm) taskList.elementAt(i);
            if (cf.getSerialNo() == selection.getSerialNo()) {
		// The old form is closed first so that it releases its policy and loss form before the new
		// one loads them.
		selection.close();
                selection = cf;
                selection.open();
                return;
            }
        }
        selection = null;
    }

    /**
     * If no form has this serial number, the previous selection is returned unchanged.
     */
    public Object select(int serialNo) throws SQLException {
        Enumeration e = taskList.elements();

        while (e.hasMoreElements()) {
            ClaimForm elem = (ClaimForm) e.nextElement();
            if (elem.getSerialNo() == serialNo) {
                // only the selected form stays open
                deselect();
                selection = elem;
                selection.open();
                break;
            }
        }
        return selection;
    }

    public int size() {
        return taskList.size();
    }

    public Enumeration tasks() {
        return taskList.elements();
    }
}
