package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class represents an item in the repair list.
 */
public class RepairItem {
	// Id of the loss form loss_id for foreign key:
	private int lossSerialNo;

	// Cost per hour repair_cost_t:
	private double costPerHour;

	// Cost of the every part repair_cost_m:
	private double materialCost;

	// Name of the repair repair_name:
	private String repairName;

	// Time needed repair_time:
	private int repairTime;
	
	// Comment of the items repair comment:
	private String comment;

	// Prepare the sql statement for update:
	private final String repairInsertSql = "INSERT INTO repairlist VALUES(?, ?, ?, ?, ?, ?, ?)";
	private final String maxRepairIdSql = "SELECT MAX(repair_id) FROM repairlist";
	private final String repairUpdateSql = "UPDATE repairlist SET repair_name=?, repair_time=?, repair_cost_t=?, repair_cost_m=?, comment=? WHERE repair_id=?";

	// Id of the repair: repair_id
	private int serialNo;
	
	// List of parts related to this step
	private Vector partList;

	/**
	 * Constructor, creates a new repair item and relates it to a loss form.
	 * 
	 * @param lossSerialNo loss form serial
	 */
	public RepairItem(int lossSerialNo) {
		// create a repair item not selected from database yet
		serialNo = -1;
		// The serialNo of -1 set above is the marker updateDB checks to choose INSERT over UPDATE.
		// Times and costs start at 0.
		this.lossSerialNo = lossSerialNo;
		repairName = "";
		partList = new Vector();
		comment = "";
	}

	/**
	 * Constructor, creates a repair item from a row of database.
	 * 
	 * @param rs The ResultSet with the repair information
	 * @throws NumberFormatException if a stored part id is not a number.    
     * @throws SQLException when an exception occurs
	 */
	public RepairItem(ResultSet rs) throws SQLException {
		// Columns are read by position: 1 repair_id, 2 loss_id, 3 repair_name, 4 repair_time, 5
		// repair_cost_t, 6 repair_cost_m, 7 comment.
		try {
			serialNo = rs.getInt(1);
			lossSerialNo = rs.getInt(2);
			repairName = rs.getString(3);
			repairTime = rs.getInt(4);
			costPerHour = rs.getDouble(5);
			materialCost = rs.getDouble(6);
			partList = new Vector();
			// The field holds display text built below. The comment column itself stores part ids.
			comment = "";
			// Set comments
			String tempComment = rs.getString(7);
			// Column 7 holds whitespace-separated part ids as written by getPartsComment. For
			// example, "3  7  " becomes "3" and "7".
			StringTokenizer st = new StringTokenizer(tempComment);
			while (st.hasMoreElements()) {
				String part = st.nextToken();
				partList.add(part);
			}
		} catch (SQLException e) {
			Log.getInstance().write(Log.SEVERE, "<RepairItem,SQLException>Exception occurred when new RepairItem(ResultSet)");
			Log.getInstance().write(e);
			throw new SQLException("Exception occurred when new RepairItem(ResultSet)");
		}
		// Update the comments
		Quotation q = new Quotation();
		for (int i=0; i<partList.size(); i++) {
				// A non-numeric token throws NumberFormatException. The id is the part's quot_id;
				// a part that is no longer quoted is left out.
				int partId = Integer.parseInt((String)partList.get(i));
				QuotationItem qitem = q.getItem(partId);
				if (qitem == null)
					continue;
				// Each part adds one line, for example "Door:X, Y (120.0)" followed by a newline.
				comment += qitem.getPartName().trim() + ":"
					+ qitem.getVehicleManu().trim() + ", "
					+ qitem.getVehicleModel().trim() + " ("
					+ qitem.getPartPrice() + ")\n";
		}				
	}

	/**
	 * Update the the repair item in database.
	 * 
	 * @throws SQLException if an exception occurs in function
	 */
	public void updateDB() throws SQLException {
		Connection con = DBConn.getConnection();
		// check whether it is a new repair item
		if (serialNo == -1) {
			try {
				// get the max serial no in the table
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery(maxRepairIdSql);
				if (rs.next()) {
					serialNo = (rs.getInt(1)) + 1;
				} else {
					serialNo = 1;
				}
				rs.close();
				stmt.close();
				// Insert the item into database
				PreparedStatement pst = con.prepareStatement(repairInsertSql);
				pst.setInt(1, serialNo);
				pst.setInt(2, lossSerialNo);
				pst.setString(3, repairName);
				pst.setInt(4, repairTime);
				pst.setDouble(5, costPerHour);
				pst.setDouble(6, materialCost);
				// Part ids are stored here, not the display text.
				pst.setString(7, getPartsComment());
				pst.executeUpdate();
				pst.close();
	            Log.getInstance().write(Log.INFO, "<RepairItem>INSERT INTO repairlist VALUES(" + serialNo
	            		+ ", " + lossSerialNo + ", "+ repairName + ", " + repairTime + ", " +costPerHour 
						+ ", " + materialCost + ", " + getPartsComment() + ")");
			} catch (SQLException e) {
	            Log.getInstance().write(Log.SEVERE, "<RepairItem,SQLException>INSERT INTO repairlist VALUES(" + serialNo
	            		+ ", " + lossSerialNo + ", "+ repairName + ", " + repairTime + ", " +costPerHour 
						+ ", " + materialCost + ", " + getPartsComment() + ")");
				Log.getInstance().write(e);
				// still new, so the next updateDB inserts it again
				serialNo = -1;
				throw new SQLException("Exception occurred when INSERT INTO repairlist VALUES");
			}
		}
		else {
			try {
				PreparedStatement pst = con.prepareStatement(repairUpdateSql);
				pst.setString(1, repairName);
				pst.setInt(2, repairTime);
				pst.setDouble(3, costPerHour);
				pst.setDouble(4, materialCost);
				pst.setString(5, getPartsComment());
				pst.setInt(6, serialNo);			
				pst.executeUpdate();
				pst.close();
	            Log.getInstance().write(Log.INFO, "<RepairItem>UPDATE repairlist SET "
	            		+ " repair_name=" + repairName + ", repair_time=" + repairTime + ", repair_cost_t="
	            		+ costPerHour + ", repair_cost_m=" + materialCost + ", comment=" + getPartsComment() 
						+ " WHERE repair_id=" + serialNo);
			} catch (SQLException e) {
	            Log.getInstance().write(Log.SEVERE, "<RepairItem,SQLException>UPDATE repairlist SET "
	            		+ " repair_name=" + repairName + ", repair_time=" + repairTime + ", repair_cost_t="
	            		+ costPerHour + ", repair_cost_m=" + materialCost + ", comment=" + getPartsComment() 
						+ " WHERE repair_id=" + serialNo);
				Log.getInstance().write(e);
				throw new SQLException("Exception occurred when UPDATE repairlist");
			}		
		}
		// One commit covers whichever branch ran.
		con.commit();
	}
	
	/**
	 * Get the comment about list of items repaired/changed.
	 * 
	 * @return the comment about items
	 */
	public String getComment() {
		// Non-blank display text is reused as is. Otherwise it is rebuilt from the part ids, and
		// an empty part list gives "".
		if (this.comment.trim().length() > 0) {
			return this.comment;
		} else {
			// Update the comments
			try {
			    comment = "";
			    Quotation q = new Quotation();
			    for (int i=0; i<partList.size(); i++) {
			    	int partId = Integer.parseInt((String)partList.get(i));
					QuotationItem qitem = q.getItem(partId);
					if (qitem == null)
						continue;
			    	comment += qitem.getPartName().trim() + ":"
			    		+ qitem.getVehicleManu().trim() + ", "
			    		+ qitem.getVehicleModel().trim() + " ("
			    		+ qitem.getPartPrice() + ")\n";
			    }
			    return comment;
			} catch (SQLException e) {
			    e.printStackTrace();
			    // On failure, callers receive the exception message as the comment text.
			    return e.getMessage();
			}				
		}
	}
	
	/**
	 * Add a part ID to the part list.
	 * @param partId	the id of the part
	 */
	public void addPart(int partId) {
		// Ids are stored as strings, so containment compares "7" with "7". A duplicate id is
		// ignored.
		if (!partList.contains("" + partId)) {
			partList.add("" + partId);
		}
	}
	
	/**
	 * Clear the part list.
	 */
	public void clearParts() {
		partList.clear();
		// Emptying the comment makes getComment rebuild it on the next call.
		comment = "";
	}
	
	/**
	 * Get the part list in the step.
	 * @return	the comment to save in db
	 */
	public String getPartsComment() {
	    // Each id is followed by two spaces, so ids 3 and 7 give "3  7  ". The ResultSet
	    // constructor splits this back into ids.
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < partList.size(); i++) {
	    	sb.append(((String)partList.get(i)) + "  ");
	    }
	    return sb.toString();
	}
	
	/**
	 * Get whether the step includes a specific part
	 * @param part	the QuotationItem ID
	 * @return	is it included in the step
	 */
	public boolean containPart(int part) {
		// This checks the string form, matching how addPart stores ids.
		return partList.contains("" + part);		
	}
	
	/**
	 * Get the cost per hour.
	 * @return cost per hour
	 */
	public double getCostPerHour() {
		return costPerHour;
	}

	/**
	 * Get the loss form serial number.
	 * @return loss form serial number
	 */
	public int getLossSerialNo() {
		return lossSerialNo;
	}

	/**
	 * Get the material cost.
	 * @return material cost
	 */
	public double getMaterialCost() {
		return materialCost;
	}

	/**
	 * Get the repair name.
	 * @return repair name
	 */
	public String getRepairName() {
		return repairName;
	}

	/**
	 * Get the repair time.
	 * @return repair time
	 */
	public int getRepairTime() {
		return repairTime;
	}

	/**
	 * Get the serial number of the repair.
	 * @return the serial number of the repair
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * Set the cost per hour (time).
	 * @param rate cost per hour
	 */
	public void setCostPerHour(double rate) {
		costPerHour = rate;
	}

	/**
	 * Set the material cost.
	 * @param cost material cost
	 */
	public void setMaterialCost(double cost) {
		materialCost = cost;
	}

	/**
	 * Set the repair name.
	 * @param name repair name
	 */
	public void setRepairName(String name) {
		repairName = name;
	}

	/**
	 * Set the repair time.
	 * @param time repair time
	 */
	public void setRepairTime(int time) {
		repairTime = time;
	}

}
