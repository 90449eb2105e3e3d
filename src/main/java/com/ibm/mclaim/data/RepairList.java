package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class represents a repair list.
 */
public class RepairList {
	// TABLE REPAIR LIST: Items in the list:
	private Vector itemList;

	// Details of the lost form related to the list:
	private int lossSerialNo;

	// Prepare SQL statement for the table:
	private final String repairSelectSql = "SELECT * FROM repairlist WHERE loss_id=?";

	/**
	 * Constructor, creates a repair list from the database information.
	 * 
	 * @param lossSerialNo loss form serial
	 * @throws SQLException if an exception occurs in function
	 */
	public RepairList(int lossSerialNo) throws SQLException {
		// Loads every repair item whose loss_id matches the given loss.
		this.lossSerialNo = lossSerialNo;
		itemList = new Vector();
		PreparedStatement pst;
		ResultSet rs;
		try {
			// Get the repair items related to the loss form
			pst = DBConn.getConnection().prepareStatement(repairSelectSql);
			pst.setInt(1, lossSerialNo);
			rs = pst.executeQuery();
		} catch (SQLException e) {
			Log.getInstance().write(Log.SEVERE, "<RepairList,SQLException>Exception occurred when new RepairList(int");
			Log.getInstance().write(e);
			throw new SQLException("Exception occurred when new RepairList(int");
		}
		// Parse the ResultSet and get the data
		while (rs.next()) {
			itemList.add(new RepairItem(rs));
		}
		rs.close();
		pst.close();
	}
	
	/**
	 * Add a repair item to the list.
	 * @param item the item to be added
	 */
	public void addItem(RepairItem item) {
		// An item created with the loss-only constructor is inserted on the next updateDB.
		itemList.add(item);
	}
	
	/**
	 * Get items in the list.
	 * @return the enumeration of the items 
	 */
	public Enumeration elements() {
		return itemList.elements();
	}

	/**
	 * Get an item from the list by index.
	 * 
	 * @return the item at the specific location
	 */
	public RepairItem getItemAt(int index) {
		// Indexes are 0-based, unlike Quotation.elementAt.
		return (RepairItem) itemList.elementAt(index);
	}

	/**
	 * Get the serial number of the loss form.
	 * 
	 * @return the related loss form serial number
	 */
	public int getLossSerialNo() {
		return lossSerialNo;
	}

	/**
	 * Get the size of the list.
	 * 
	 * @return the size of the list
	 */
	public int size() {
		return itemList.size();
	}
	
	/**
	 * Update the repairlist into the database.
	 * @throws SQLException if an exception occurs in function
	 */
	public void updateDB() throws SQLException {
		// Each item commits on its own. A failure stops the loop, leaving earlier items committed
		// and later ones unsaved.
		for (Enumeration e = itemList.elements(); e.hasMoreElements();) {
			RepairItem item = (RepairItem) e.nextElement();
			item.updateDB();
		}
        Log.getInstance().write(Log.INFO, "<RepairList>Update every item in repairlist.");
	}
}
