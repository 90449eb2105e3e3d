/*
 * Holds one vehicle claim row. The constructor copies a claim result-set row into the inherited
 * ClaimForm fields and the accident fields declared here. open() loads the linked VehiclePolicy
 * and LossForm, and close() sets both to null again. Setters change only the in-memory copy:
 * updateDB() writes the editable columns back by claim_id and commits, while saveStatus() updates
 * the status column alone.
 */
package com.ibm.mclaim.data;

import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class VehicleClaimForm extends ClaimForm {
    /**
     * Five short codes, 0 to 4; setAccResponse accepts any short, and nothing here checks the
     * value against them.
     */
    public static final short RESPONSE_ALL = 0;
    public static final short RESPONSE_MAIN = 1;
    public static final short RESPONSE_EQUAL = 2;
    public static final short RESPONSE_SUB = 3;
    public static final short RESPONSE_NO = 4;

    private String accCause;
    private String accDamage;
    private String accLocation;
    private short accResponse;
    private Date accTime;
    private LossForm lossForm;
    private String reportOther;

    /**
     * Fourteen column placeholders, then claim_id as the fifteenth. updateDB binds them in exactly
     * this order, so a column added here needs a matching setter call and renumbered indexes
     * there. Priority, comments and adjuster are not written back.
     */
    private final String updateSql =
            "UPDATE claim SET reporter_name=?, reporter_ID=?, reporter_rel=?,"
            + " reporter_addr=?, reporter_tel=?, claim_pay=?, claim_paytype=?,"
            + " acc_time=?, acc_location=?, acc_cause=?, acc_damage=?,"
            + " acc_respon=?, report_other=?, status=? WHERE claim_id=?";

    /**
     * The ResultSet must already be positioned on a row; this constructor only reads the current
     * row and never advances it.
     */
    public VehicleClaimForm(ResultSet rs) throws SQLException {
       initVehicleClaimForm(rs);
    }

    /**
     * Drops the loaded policy and loss form so that a later open() reads them again from the
     * database; the claim fields themselves are kept.
     */
    public void close() {
        policy = null;
        lossForm = null;
    }

    public String getAccCause() {
        return accCause;
    }

    public String getAccDamage() {
        return accDamage;
    }

    public String getAccLocation() {
        return accLocation;
    }

    public short getAccResponse() {
        return accResponse;
    }

    public java.sql.Date getAccTime() {
        return accTime;
    }

    public LossForm getLossForm() {
        return lossForm;
    }

    public String getReportOther() {
        return reportOther;
    }

    /**
     * Columns 1 to 18 are read by position, so the claim table's column order must match this
     * list; only COMMENTS is read by name. Any read failure is logged and rethrown as a new
     * SQLException that carries only a message.
     */
    private void initVehicleClaimForm(ResultSet rs) throws SQLException {
        try {
            serialNo = rs.getInt(1);
            policySerialNo = rs.getInt(2);
            reporterName = rs.getString(3);
            reporterID = rs.getString(4);
            reporterRel = rs.getShort(5);
            reporterAddr = rs.getString(6);
            reporterTel = rs.getString(7);
            claimPay = rs.getDouble(8);
            claimPayType = rs.getShort(9);
            accTime = rs.getDate(10);
            accLocation = rs.getString(11);
            accCause = rs.getString(12);
            accDamage = rs.getString(13);
            accResponse = rs.getShort(14);
            reportOther = rs.getString(15);
            // Column 16 is kept only long enough to build the Adjuster object below.
            int adjusterID = rs.getInt(16);

            status = rs.getShort(17);
            priority = rs.getShort(18);

            comments = rs.getString("COMMENTS");

            adjuster = new Adjuster(adjusterID);
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE,
                                    "<VehicleClaimForm,SQLException>"
                                    + "Exception occurred when initVehicleClaimForm(ResultSet)");
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when initVehicleClaimForm(ResultSet)");
        }
    }

    /**
     * Loads the policy and the loss form belonging to this claim.
     *
     * @exception SQLException
     */
    public void open() throws SQLException {
	// Both loads query the database. If the policy load throws, lossForm keeps its previous value,
	// and an exception from either load propagates to the caller.
	policy = new VehiclePolicy(policySerialNo);

	lossForm = new LossForm(serialNo);
    }

    public void setAccCause(String cause) {
        accCause = cause;
    }

    public void setAccDamage(String damage) {
        accDamage = damage;
    }

    public void setAccLocation(String location) {
        accLocation = location;
    }

    public void setAccResponse(short response) {
        accResponse = response;
    }

    public void setAccTime(Date date) {
        accTime = date;
    }

    public void setLossForm(LossForm form) {
        lossForm = form;
    }

    public void setReportOther(String other) {
        reportOther = other;
    }

    /**
     * Writes the claim fields back to TABLE CLAIM and commits.
     *
     * @exception SQLException
     */
    public void updateDB() throws SQLException {
        // The update and the commit use the connection from DBConn.getConnection(). The commit is
        // reached only if the update and its log line succeed; an exception skips it.
        Connection con = DBConn.getConnection();

        try {
            PreparedStatement pst = con.prepareStatement(updateSql);
            pst.setString(1, reporterName);
            pst.setString(2, reporterID);
            pst.setShort(3, reporterRel);
            pst.setString(4, reporterAddr);
            pst.setString(5, reporterTel);
            pst.setDouble(6, claimPay);
            pst.setShort(7, claimPayType);
            pst.setDate(8, accTime);
            pst.setString(9, accLocation);
            pst.setString(10, accCause);
            pst.setString(11, accDamage);
            pst.setShort(12, accResponse);
            pst.setString(13, reportOther);
            pst.setShort(14, status);

            // claim_id is the last placeholder. If no row has this serialNo, executeUpdate changes
            // nothing and raises no error.
            pst.setInt(15, serialNo);
            pst.executeUpdate();

            Log.getInstance().write
                    (Log.INFO, new StringBuffer("<VehicleClaimForm>UPDATE the ")
                     .append("row where claim_id=")
                     .append(serialNo)
                     .append(" in TABLE CLAIM")
                     .toString());

            pst.close();
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<VehicleClaimForm,SQLException>"
                                    + "Exception occurred when UPDATE claim");
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when UPDATE claim");
        }
        con.commit();
    }

    /**
     * Sets the status and stores it in TABLE CLAIM.
     *
     * @param newStatus
     * @exception SQLException
     */
    public void saveStatus(short newStatus) throws SQLException {
        // The field changes before the database write, so if the update throws, this object
        // already holds newStatus while the row keeps its old value.
        status = newStatus;

        Connection con = DBConn.getConnection();

        try {
            PreparedStatement pst = con.prepareStatement("UPDATE claim SET"
                    + " status=? WHERE claim_id=?");

            pst.setShort(1, newStatus);
            pst.setInt(2, serialNo);
            pst.executeUpdate();

            Log.getInstance().write
                    (Log.INFO, new StringBuffer("<VehicleClaimForm>UPDATE claim ")
                     .append("SET status=")
                     .append(newStatus)
                     .append(" WHERE claim_id=")
                     .append(serialNo)
                     .toString());

            pst.close();
        } catch (SQLException e) {
            Log.getInstance().write
                    (Log.SEVERE, new StringBuffer("<VehicleClaimForm,SQLException>"
                                              + "UPDATE claim SET status=")
                     .append(newStatus)
                     .append(" WHERE claim_id=")
                     .append(serialNo)
                     .toString());
	    Log.getInstance().write(e);
            throw new SQLException("Exception occurred when UPDATE claim");
        }
        // Commits after the single-column update only; other in-memory edits are not written by
        // this call.
        con.commit();
    }

    /**
     * Shows only the reporter name and address, e.g. ReporterName=X,reporterAddr=null when the
     * address is null.
     */
    public String toString(){
	return new StringBuffer("ReporterName=")
	    .append(reporterName)
	    .append(",reporterAddr=")
	    .append(reporterAddr)
	    .toString();
    }
}
