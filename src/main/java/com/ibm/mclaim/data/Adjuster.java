/*
 * Holds one adjuster's id, name, telephone and address, either loaded from the adjuster table by
 * id or passed in directly. Both constructors set all four fields, and the class only has getters,
 * so an instance does not change after it is built.
 */
package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Adjuster {
	
	private String address;
	private int adjusterID;
	private String name;
	private final String selectSql = "SELECT * FROM adjuster WHERE adjuster_id=?";
	private String tel;
	
	public Adjuster(int adjusterID) throws SQLException {
		PreparedStatement pst = DBConn.getConnection().prepareStatement(selectSql);
		pst.setInt(1, adjusterID);
		ResultSet rs = pst.executeQuery();
		rs.next();
		// Columns are read by position, so the table's first four columns must be id, name,
		// telephone and address in that order, or the fields get mixed up.
		this.adjusterID = rs.getInt(1);
		this.name = rs.getString(2);
		this.tel = rs.getString(3);
		this.address = rs.getString(4);
		// A second row means adjuster_id is not unique. It is logged as SEVERE and raised as an
		// SQLException.
		if(rs.next()) {
			Log.getInstance().write(Log.SEVERE, "<Adjuster>There are two or more rows with the same adjuster_id in TABLE ADJUSTER");
			throw new SQLException("<Adjuster>more than one adjuster associated to an id");
		}
		rs.close();
		pst.close();
	}
	
	public Adjuster(int adjusterID, String name, String tel, String address) {
		this.adjusterID = adjusterID;
		this.name = name;
		this.tel = tel;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public int getAdjusterID() {
		return adjusterID;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

}
