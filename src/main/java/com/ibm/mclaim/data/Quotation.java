package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The class represents a quotation list in the system.
 */
public class Quotation 
{
	// Items in the quotation:
	private Vector itemList;
	// Prepare the sql for TABLE QUOTATION
	private final String quotationSelectSql = "SELECT * FROM quotation order by quot_id asc";
	
	/**
	 * Loads the whole quotation table, ordered by quot_id.
	 */
	public Quotation() throws SQLException
	{
		try 
		{
			// The ascending quot_id order is what gives elementAt its positions.
			Statement st = DBConn.getConnection().createStatement();
			ResultSet rs = st.executeQuery(quotationSelectSql);
			itemList = new Vector();
			// Parse the ResultSet and get the data
			while (rs.next()) {
				itemList.add(new QuotationItem(rs));
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			Log.getInstance().write(Log.SEVERE, "<Quotation,SQLException>Exception occurred when new Quotation()");
			Log.getInstance().write(e);
			throw new SQLException("Exception occurred when new Quotation()");
		}
	}
	
	/**
	 * Get the quotation item at specific location
	 * @param location	the location of the quotation item
	 * @return	the quotation item at the location
	 */
	public synchronized Object elementAt(int location)
	{
		// Positions are 1-based. elementAt(3) returns the third row by quot_id, which matches
		// quot_id 3 only when the ids run 1, 2, 3 without gaps.
		return itemList.elementAt(location - 1);
	}
	
	/**
	 * Get the quotation item with a specific quotation ID
	 * @param quotID	the quot_id of the quotation item
	 * @return	the quotation item, or null if no item has this ID
	 */
	public synchronized QuotationItem getItem(int quotID)
	{
		for (int i = 0; i < itemList.size(); i++) {
			QuotationItem qitem = (QuotationItem) itemList.elementAt(i);
			if (qitem.getQuotID() == quotID)
				return qitem;
		}
		return null;
	}
	
	/**
	 * Get the list of quotation items
	 * @return	the enumeration of the vector
	 */
	public Enumeration elements()
	{
		return itemList.elements();
	}

	/**
	 * Get the size of the quotation list.
	 * @return	the size of the list
	 */	
	public int size()
	{
		return itemList.size();
	}
}
