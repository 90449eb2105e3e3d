package com.ibm.mclaim.data;

import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.DBConn;
import com.ibm.mclaim.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * The class represents a loss form related to a claim.
 * 
 */
public class LossForm {
    // Id of the claim claim_id
    private int claimId;
    
    // Loss estimation description est_partdeg:
    private String estDescription;

    // Loss estimation location est_location:
    private String estLocation;

    // Time at which claim estimation is taken est_time:
    private Date estTime;

    // Number of items changed item_changed:
    private int partChanged;

    // Total cost of the items changed item_cost:
    private double partCost;

    // Total repair cost repair_cost:
    private double repairCost;

    // Date at which repair ends repair_end:
    private Date repairEnd;

    // List of details about repairing repairlist:
    private RepairList repairList;

    // Date at which repair starts repair_start:
    private Date repairStart;
    
    // Claimant's signature signature:
    private Image signature;
    
    // Blank image
    private Image blankImg;

    // Temp file for signature
    private File sigTmpFile = null;

    // Prepare SQL statement for create new object:
    private final String lossSelectSql = "SELECT * FROM loss WHERE claim_id=?";

    // Id of the loss form loss_id:
    private int lossId;

    /**
     * Constructor, creates LossForm from data in database based on Claim Id.
     * 
     * @param claimId Id of the claim to load
     * @throws SQLException if an exception occurs during run
     */
    public LossForm(int claimId) throws SQLException {
        // Loads the single loss row for the claim and throws if a second row with the same
        // claim_id follows.
        Connection con = DBConn.getConnection();
        PreparedStatement pst;
        ResultSet rs;
        try {
            pst = con.prepareStatement(lossSelectSql);
            pst.setInt(1, claimId);
            rs = pst.executeQuery();            
            // Moves the cursor to the first row. initLossForm then reads columns from wherever the
            // cursor stands.
            rs.next();            
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<LossForm,SQLException>Exception occurred when new LossForm(int)");
            Log.getInstance().write(e);
            // The original exception goes only to the log. Callers get a new SQLException carrying
            // just this message and no cause.
            throw new SQLException("Exception occurred when new LossForm(int)");
        }
        // initialize the object
        initLossForm(rs);
        // Just in case!!
        if (rs.next()) {
            Log.getInstance().write(Log.SEVERE, "<LossForm>There are two or more rows with the same loss_id in TABLE LOSS");
            throw new SQLException("more than one loss form related to a claim");
        }
        rs.close();
        pst.close();
    }

    /**
     * Get claim id.
     * 
     * @return the claim Id
     */
    public int getClaimId() {
        return claimId;
    }

    /**
     * Get estimation description.
     * 
     * @return the estimation description
     */
    public String getEstDescription() {
        return estDescription;
    }

    /**
     * Get estimation location.
     * 
     * @return the estimation location
     */
    public String getEstLocation() {
        return estLocation;
    }

    /**
     * Get estimation time.
     * 
     * @return the estimation time
     */
    public Date getEstTime() {
        return estTime;
    }

    /**
     * Get number of parts changed.
     * 
     * @return the number of parts changed
     */
    public int getPartChanged() {
        return partChanged;
    }

    /**
     * Get total part cost.
     * 
     * @return the total part cost
     */
    public double getPartCost() {
        return partCost;
    }

    /**
     * Get total repair cost.
     * 
     * @return the total repair cost
     */
    public double getRepairCost() {
        return repairCost;
    }

    /**
     * Get estimated repair end time.
     * 
     * @return the estimated repair end time
     */
    public Date getRepairEnd() {
        return repairEnd;
    }

    /**
     * Get repair list.
     * 
     * @return the repair list
     */
    public RepairList getRepairList() {
        return repairList;
    }

    /**
     * Get repair start time.
     * 
     * @return the repair start time
     */
    public Date getRepairStart() {
        return repairStart;
    }

    /**
     * Get loss form id.
     * 
     * @return the loss form id
     */
    public int getLossId() {
        return lossId;
    }

    /**
     * Initialize a loss form object from the database.
     * 
     * @param rs the ResultSet of SQL query "SELECT * FROM loss WHERE claim_id=?"
     * @throws SQLException if an exception occurs in function
     */
    private void initLossForm(ResultSet rs) throws SQLException {
        // Columns are read by position from SELECT *. Reordering the loss table's columns changes
        // which value lands in each field, from loss_id at 1 through signature at 11.
        try {
            lossId = rs.getInt(1);
            claimId = rs.getInt(2);
            estTime = rs.getDate(3);
            estLocation = rs.getString(4);
            estDescription = rs.getString(5);
            partChanged = rs.getInt(6);
            partCost = rs.getDouble(7);
            repairCost = rs.getDouble(8);
            repairStart = rs.getDate(9);
            repairEnd = rs.getDate(10);
            // Check if there is a signature in db
            Blob blob = rs.getBlob(11);
            int width = 210;
            int height = 180;
            // blankImg is made for every form: it stands in for a missing signature and for a
            // cleared one. Display.getCurrent() is null on a thread that is not the SWT UI thread,
            // so loading a LossForm must happen on the UI thread.
            blankImg = new Image(Display.getCurrent(), width, height);
            GC gc = new GC(blankImg);
            gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            gc.fillRectangle(0, 0, width, height);
            // The GC holds native resources and is disposed as soon as drawing ends.
            gc.dispose();
            // A null blob means no stored signature. The blank image stands in, so a freshly loaded
            // form with no stored signature never holds a null signature.
            if (blob != null) {
                InputStream ins = blob.getBinaryStream();
                signature = new Image(Display.getCurrent(), ins);
            } else {
                signature = blankImg;
            }            
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<LossForm,SQLException>Exception occurred when initLossForm(ResultSet)");
            Log.getInstance().write(e);
            throw new SQLException("Exception occurred when initLossForm(ResultSet)");
        }
        // repair list
        repairList = new RepairList(lossId);
    }

    /**
     * Set loss estimation description.
     * 
     * @param description the estimation description
     */
    public void setEstDescription(String description) {
        estDescription = description;
    }

    /**
     * Set loss estimation location.
     * 
     * @param location the estimation location
     */
    public void setEstLocation(String location) {
        estLocation = location;
    }

    /**
     * Set loss estimation time.
     * 
     * @param date the estimation time
     */
    public void setEstTime(Date date) {
        estTime = date;
    }

    /**
     * Set number of changed parts.
     * 
     * @param changed number of changed parts
     */
    public void setPartChanged(int changed) {
        partChanged = changed;
    }

    /**
     * Set part cost.
     * 
     * @param cost the part cost
     */
    public void setPartCost(double cost) {
        partCost = cost;
    }

    /**
     * Set total repair cost.
     * 
     * @param cost the repair cost
     */
    public void setRepairCost(double cost) {
        repairCost = cost;
    }

    /**
     * Set estimated repair end time.
     * 
     * @param date the estimated repair end time
     */
    public void setRepairEnd(Date date) {
        repairEnd = date;
    }

    /**
     * Set repair start time.
     * 
     * @param date the repair start time
     */
    public void setRepairStart(Date date) {
        repairStart = date;
    }

    /**
     * Update the database (commit the changes back to db).
     * 
     * @throws SQLException if an exception occurs in function
     */
    public void updateDB() throws SQLException {
        // Writes every editable field except the signature, which saveSignature and clearSignature
        // store separately.
        Connection con = DBConn.getConnection();
        String updateSql = "UPDATE loss SET est_time=?, est_location=?, est_partdeg=?, item_changed=?, item_cost=?, repair_cost=?, repair_start=?, repair_end=? WHERE loss_id=?";
        try {
            PreparedStatement pst = con.prepareStatement(updateSql);
            // Parameter indexes follow the placeholder order in updateSql, which is not the
            // table's column order.
            pst.setDate(1, estTime);
            pst.setString(2, estLocation);
            pst.setString(3, estDescription);
            pst.setInt(4, partChanged);
            pst.setDouble(5, partCost);
            pst.setDouble(6, repairCost);
            pst.setDate(7, repairStart);
            pst.setDate(8, repairEnd);
            pst.setInt(9, lossId);            
            pst.executeUpdate();
            pst.close();
            Log.getInstance().write(Log.INFO, "<LossForm>UPDATE the row where loss_id=" + lossId + " in TABLE LOSS");
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<RepairWindow,SQLException>UPDATE the row where loss_id=" + lossId
                            + " in TABLE LOSS");
            Log.getInstance().write(e);
            throw new SQLException("UPDATE the row where loss_id=" + lossId + " in TABLE LOSS");
        }
        // The commit is reached only if the update did not throw.
        con.commit();
    }

    /**
     * Get the signature.
     * 
     * @return the signature
     */
    public Image getSignature() {
        return signature;
    }
    
    /**
     * Save the image into database.
     * 
     * @param sig The image
     * @throws FileNotFoundException, IOException if an exception occurs in function
     */    
    public void saveSignature(Image sig) throws IOException, SQLException {       
        // The in-memory signature is replaced before anything is written, so it stays replaced
        // even when saving fails.
        signature = sig;
        // write the image to the file for JDBC
        if (sigTmpFile == null) {
            // Every LossForm builds the same file name, so two saves running at the same time
            // would write to one file.
            sigTmpFile = new File(ApplProps.IMAGEPATH + "Temp.jpg");
        }
        if (!sigTmpFile.exists()) {
            try {
                sigTmpFile.createNewFile();
            } catch (IOException e) {
                Log.getInstance().write(Log.SEVERE, "<LossForm,IOException>Exception occurred when create temp file for signature");
                Log.getInstance().write(e);
                throw new IOException("Exception occurred when create temp file for signature");
            }
        }
        // save the image to the file as JPG format
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] {sig.getImageData()};
        // This saves by path string rather than through sigTmpFile, and both name the same file.
        // The image is encoded as JPEG here.
        loader.save(ApplProps.IMAGEPATH + "Temp.jpg", SWT.IMAGE_JPEG);
        // send the image file to the db
        try {
            InputStream isBlob = new FileInputStream(sigTmpFile);
            // The length is read after the save, so it is the size of the encoded JPEG. It is cast
            // to int for setBinaryStream.
            int isLength = (int) sigTmpFile.length();
            Connection con = DBConn.getConnection();
            PreparedStatement pst = con.prepareStatement("UPDATE loss set signature=? WHERE loss_id=?");
            pst.setBinaryStream(1, isBlob, isLength);
            pst.setInt(2, lossId);
            pst.executeUpdate();
            pst.close();
            isBlob.close();
            // The signature update is committed on its own, separately from updateDB.
            con.commit();
            Log.getInstance().write(Log.INFO, "<LossForm>UPDATE loss set signature=? WHERE loss_id="
                    + lossId + " in TABLE LOSS");
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<LossForm,SQLException>UPDATE loss set signature=? WHERE loss_id=" + lossId
                            + " in TABLE LOSS");
            Log.getInstance().write(e);
            throw new SQLException("UPDATE loss set signature=? WHERE loss_id=" + lossId + " in TABLE LOSS");
        } catch (FileNotFoundException e) {
            Log.getInstance().write(Log.SEVERE, "<LossForm,FileNotFoundException>new FileInputStream(sigTmpFile)");
            Log.getInstance().write(e);
            // This replaces the exception with a new one whose message mentions creating the temp
            // file, although the failure was opening it.
            throw new FileNotFoundException("Exception occurred when create temp file for signature");
        }
    }
    
    /**
     * Sets the stored signature to SQL NULL for this loss and switches the in-memory image to
     * blankImg.
     */
    public void clearSignature() throws SQLException{
        try {
            Connection con = DBConn.getConnection();
            Statement stat = con.createStatement();
            // lossId is an int, so the concatenated SQL contains only its digits.
            stat.executeUpdate("UPDATE loss set signature=null where loss_id=" + lossId);
            stat.close();
            con.commit();
            Log.getInstance().write(Log.INFO, "<LossForm>UPDATE loss set signature=null where loss_id="+lossId+" in TABLE LOSS");
    
        } catch (SQLException e) {
            Log.getInstance().write(Log.SEVERE, "<LossForm,SQLException>UPDATE loss set signature=null where loss_id="+lossId+" in TABLE LOSS");
            Log.getInstance().write(e);
            throw new SQLException("UPDATE loss set signature=null where loss_id="+lossId+" in TABLE LOSS");
        }
        // The in-memory image changes only after the update has succeeded.
        this.signature = blankImg;
    }
    
}
