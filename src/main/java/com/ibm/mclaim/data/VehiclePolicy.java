/*
 * Loads one vehicle insurance policy. The constructor selects the mpolicy row for a policy id and
 * copies its columns into the inherited Policy fields and the vehicle fields here. It then reads
 * every item row with that policy id into itemlist. A query that returns more than one policy row
 * is rejected with an SQLException. No setters are declared here, and two static helpers turn the
 * color and relationship codes into display words.
 */
package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class VehiclePolicy extends Policy {
    /**
     * Vehicle Color
     */
    public static final short COLOR_BLACK = 0;
    public static final short COLOR_WHITE = 1;
    public static final short COLOR_RED = 2;
    public static final short COLOR_GRAY = 3;
    public static final short COLOR_BLUE = 4;
    public static final short COLOR_YELLOW = 5;
    public static final short COLOR_GREEN = 6;
    public static final short COLOR_PURPLE = 7;
    public static final short COLOR_PINK = 8;
    public static final short COLOR_BROWN = 9;
    /**
     * Codes run contiguously from 0 to 10. colorToString needs a case for any code added here, or
     * it returns null for that code.
     */
    public static final short COLOR_OTHER = 10;

    /**
     * Vehicle Relationship to the Policy Holder
     */
    public static final short VEHICLE_REL_OWN = 0;
    public static final short VEHICLE_REL_USE = 1;
    /**
     * Relationship codes 0 to 2, matched by relationToString; vehicleRel is read from column 8
     * without being checked against them.
     */
    public static final short VEHICLE_REL_MANAGE = 2;

    /**
     * Convert the color code in number to the color string.
     *
     * @param color int
     * @return String
     */
    public static String colorToString(int color) {
        // Null is the result for any code without a case. For example, colorToString(4) gives
        // "Blue", while 11 or -1 gives null, so callers that display the text must handle null.
        String str = null;
        switch (color) {
            case COLOR_BLACK:
                str = "Black";
                break;
            case COLOR_WHITE:
                str = "White";
                break;
            case COLOR_RED:
                str = "Red";
                break;
            case COLOR_GRAY:
                str = "Gray";
                break;
            case COLOR_BLUE:
                str = "Blue";
                break;
            case COLOR_YELLOW:
                str = "Yellow";
                break;
            case COLOR_GREEN:
                str = "Green";
                break;
            case COLOR_PURPLE:
                str = "Purple";
                break;
            case COLOR_PINK:
                str = "Pink";
                break;
            case COLOR_BROWN:
                str = "Brown";
                break;
            case COLOR_OTHER:
                str = "Other";
                break;
        }
        return str;
    }

    /**
     * Converts the relationship code in number to the relationship string.
     *
     * @param relation int
     * @return The string which means the relationship between the insured vehicle
     *         and the policy holder.
     */
    public static String relationToString(int relation) {
        // Same pattern as colorToString: 0, 1 and 2 map to words, and any other value, such as 3,
        // yields null.
        String str = null;
        switch (relation) {
            case VEHICLE_REL_OWN:
                str = "Own";
                break;
            case VEHICLE_REL_USE:
                str = "Use";
                break;
            case VEHICLE_REL_MANAGE:
                str = "Manage";
                break;
        }
        return str;
    }

    private String driverLicense;
    private String driverName;
    private short payNum;
    /**
     * Both queries take the policy id as their only parameter. policySql is expected to match one
     * row, and itemSql any number of rows, including none.
     */
    private final String policySql =
            "SELECT * FROM mpolicy WHERE policy_id=?";
    private final String itemSql =
            "SELECT * FROM item WHERE policy_id=?";
    private short vehicleColor;
    private String vehicleEngineID;
    private String vehicleID;
    private String vehicleManu;
    private String vehicleModel;
    /**
     * Declared as java.util.Date but filled from ResultSet.getDate, so the stored object is a
     * java.sql.Date.
     */
    private Date vehicleRegDate;
    private short vehicleRel;
    private String vehicleSafeEquip;
    private String vehicleVIN;
    private short violation;

    /**
     * serialNo here is the policy id to load; VehicleClaimForm.open passes the claim's
     * policySerialNo.
     */
    public VehiclePolicy(int serialNo) throws SQLException {
        // itemlist is created before the query because initVehiclePolicy appends item rows to it
        // during construction.
        itemlist = new Vector();

        PreparedStatement pst;
        ResultSet rs;
        try {
            pst = DBConn.getConnection().prepareStatement(policySql);
            pst.setInt(1, serialNo);

            rs = pst.executeQuery();
            rs.next();

            initVehiclePolicy(rs);
        } catch (SQLException e) {
            Log.getInstance().write
                    (Log.SEVERE, "<VehiclePolicy,SQLException>Exception occurred when new VehiclePolicy(int)");
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when new VehiclePolicy(int)");
        }
        // A second row means the policy id is duplicated. This check sits outside the try, so an
        // SQLException from this next() call propagates without being logged or rewrapped here.
        if (rs.next()) {
            Log.getInstance().write(Log.SEVERE, "<VihiclePolicy>There are two or more rows"
                                    + " with the same policy_id in TABLE MPOLICY");
            throw new SQLException("<VihiclePolicy>There must be one and ONLY one"
                                   + " policy related to a claim");
        }
        rs.close();
        pst.close();
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public String getDriverName() {
        return driverName;
    }

    public short getPayNum() {
        return payNum;
    }

    public short getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleEngineID() {
        return vehicleEngineID;
    }

    public String getVehicleID() {
        return vehicleID;
    }

    public String getVehicleManu() {
        return vehicleManu;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public java.util.Date getVehicleRegDate() {
        return vehicleRegDate;
    }

    public short getVehicleRel() {
        return vehicleRel;
    }

    public String getVehicleSafeEquip() {
        return vehicleSafeEquip;
    }

    public String getVehicleVIN() {
        return vehicleVIN;
    }

    public short getViolation() {
        return violation;
    }

    /**
     * Columns 1 to 20 are read by position, so mpolicy's column order must match this list. The
     * item query then runs on a new statement while the policy result set is still open.
     */
    private void initVehiclePolicy(ResultSet rs) throws SQLException {
        try {
            serialNo = rs.getInt(1);
            startDate = rs.getDate(2);
            endDate = rs.getDate(3);
            holderName = rs.getString(4);
            insuredName = rs.getString(5);
            insuredID = rs.getString(6);
            insuredTel = rs.getString(7);
            vehicleRel = rs.getShort(8);
            driverName = rs.getString(9);
            driverLicense = rs.getString(10);
            vehicleID = rs.getString(11);
            vehicleManu = rs.getString(12);
            vehicleModel = rs.getString(13);
            vehicleVIN = rs.getString(14);
            vehicleEngineID = rs.getString(15);
            vehicleColor = rs.getShort(16);
            vehicleSafeEquip = rs.getString(17);
            vehicleRegDate = rs.getDate(18);
            payNum = rs.getShort(19);
            violation = rs.getShort(20);
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<VehiclePolicy,SQLException>Exception occurred"
                                    + " when initVehiclePolicy(ResultSet)");
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when initVehiclePolicy(ResultSet)");
        }

        //Setting up the item list
        Connection con = DBConn.getConnection();
        try {

            PreparedStatement pst = con.prepareStatement(itemSql);
            // getSerialNo() is called after column 1 has been stored in serialNo. The items are
            // therefore keyed by the id read from the policy row, not directly by the constructor
            // argument.
            pst.setInt(1, getSerialNo());

            ResultSet rs2 = pst.executeQuery();

            while (rs2.next()) {
                // Only item columns 3 and 4 are used, as a String and a double. A change in the
                // item table's column order would shift these values without any error.
                itemlist.add
                        (new PolicyItem(rs2.getString(3), rs2.getDouble(4)));
            }

            rs2.close();
            pst.close();
        } catch (SQLException e) {
            Log.getInstance().write
                    (Log.SEVERE, new StringBuffer("<VehiclePolicy,SQLException>SELECT * FROM item ")
                     .append("WHERE policy_id=")
                     .append(getSerialNo())
                     .toString());
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when");
        }
    }


    /**
     * The values are read from the fields that the constructor filled.
     */
    public String toString(){
	// Includes the inherited fields and every vehicle field. Null strings print as "null", and the
	// short codes print as numbers rather than through colorToString or relationToString.
	return new StringBuffer
	    ("serialNo =").append(serialNo)
	    .append(", startDate = ").append(startDate)
	    .append(", endDate = ").append(endDate)
	    .append(", holderName = ").append(holderName)
	    .append(", insuredName = ").append(insuredName)
	    .append(", insuredID = ").append(insuredID)
	    .append(", insuredTel = ").append(insuredTel)
	    .append(", vehicleRel = ").append(vehicleRel)
	    .append(", driverName = ").append(driverName)
            .append(", driverLicense = ").append(driverLicense)
            .append(", vehicleID = ").append(vehicleID)
            .append(", vehicleManu = ").append(vehicleManu)
            .append(", vehicleModel =").append(vehicleModel)
            .append(", vehicleVIN =").append(vehicleVIN)
            .append(", vehicleEngineID = ").append(vehicleEngineID)
            .append(", vehicleColor =").append(vehicleColor)
            .append(", vehicleSafeEquip = ").append(vehicleSafeEquip)
            .append(", vehicleRegDate = ").append(vehicleRegDate)
            .append(", payNum = ").append(payNum)
            .append(", violation = ").append(violation)
	    .toString();
    }
}
