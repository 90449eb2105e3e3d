package com.ibm.mclaim.data;

import com.ibm.mclaim.util.Log;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The class represents an item in the quotation which
 * contains the information of the vehicle parts from database.
 */
public class QuotationItem {
	// Id unique to each vehicle model quot_id:
	private int quotID;

	// Vehicle manufacturer vehicle_manu:
	private String vehicleManu;

	// Vehicle model vehicle_model:
	private String vehicleModel;

	// Item name in the vehicle part_name:
	private String partName;

	// Price of the part part_price:
	private double partPrice;

	/**
	 * Constructor, creates a quotation item from a row of database.
	 * 
	 * @param rs	The ResultSet with the quotation information
	 * @exception SQLException	when an exception occurs
	 * @see java.sql.ResultSet
	 */
	public QuotationItem(ResultSet rs)
		throws SQLException
	{
		// Columns are read by position: 1 quot_id, 2 vehicle_manu, 3 vehicle_model, 4 part_name, 5
		// part_price. The caller positions the cursor, and this constructor never moves it.
		try {
			quotID = rs.getInt(1);
			vehicleManu = rs.getString(2);
			vehicleModel = rs.getString(3);
			partName = rs.getString(4);
			partPrice = rs.getDouble(5);
		} catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<QuotationItem,SQLException>Exception occurred when new QuotationItem(ResultSet)");
            Log.getInstance().write(e);
			// The original exception goes only to the log. The caller gets a new SQLException with
			// this message and no cause.
			throw new SQLException("Exception occurred when new QuotationItem(ResultSet)");
		}
	}

	/**
	 * Get the part name.
	 * @return	the part name
	 */
	public String getPartName() {
		return partName;
	}

	/**
	 * Get the price of the part.
	 * @return	the price of the part
	 */
	public double getPartPrice() {
		return partPrice;
	}

	/**
	 * Get the unique ID in the quotation table.
	 * @return	the quotation ID
	 */
	public int getQuotID() {
		return quotID;
	}

	/**
	 * Get the manufacturer of the vehicle.
	 * @return	the vehicle manufacturer
	 */
	public String getVehicleManu() {
		return vehicleManu;
	}

	/**
	 * Get the model of the vehicle.
	 * @return	the vehicle model
	 */
	public String getVehicleModel() {
		return vehicleModel;
	}
}
