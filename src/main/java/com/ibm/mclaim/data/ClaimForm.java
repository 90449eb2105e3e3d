/*
 * Abstract base for an insurance claim form, holding reporter details, payment amount and type,
 * the linked policy and adjuster, and a status code. beginProcess and confirmProcess move the
 * status forward in memory only. Subclasses supply open, close, toString and saveStatus, which is
 * the one status method declared to throw SQLException. The int codes below are the shared
 * vocabulary for pay type, priority, reporter relation and status.
 */
package com.ibm.mclaim.data;

import java.sql.SQLException;

public abstract class ClaimForm{

	/**
	 * Pay-type codes are declared out of order: TRANSFER is 2 and OTHER is 3, so only the values
	 * matter.
	 */
	public static final short CLAIM_PAYTYPE_CASH = 0;
	public static final short CLAIM_PAYTYPE_CHECK = 1;
	public static final short CLAIM_PAYTYPE_OTHER = 3;
	public static final short CLAIM_PAYTYPE_TRANSFER = 2;
	public static final short PRIORITY_HIGH = 2;
	public static final short PRIORITY_LOW = 0;
	public static final short PRIORITY_MIDDLE = 1;
	public static final short RELATION_GUARDIAN = 1;
	public static final short RELATION_OTHER = 2;
	public static final short RELATION_SELF = 0;
	/**
	 * Status codes run from 0 (canceled) to 4 (finished). The transition methods only go forward
	 * through WAIT (1), PROCESSING (2) and CONFIRM (3).
	 */
	public static final short STATUS_CANCELED = 0;
	public static final short STATUS_WAIT = 1;
	public static final short STATUS_PROCESSING = 2;
	
	public static final short STATUS_CONFIRM = 3;
	public static final short STATUS_FINISHED = 4;
	
	protected Adjuster adjuster;
	protected double claimPay;
	protected short claimPayType;
	protected Policy policy;
	protected int policySerialNo;
	protected short priority;
	protected String reporterAddr;
	protected String reporterID;
	protected String reporterName;
	protected short reporterRel;
	protected String reporterTel;
	protected int serialNo;
	
	/**
	 * Unlike the other fields this one has package access, so any class in com.ibm.mclaim.data can
	 * assign it directly without using the transition methods.
	 */
	short status;
	protected String comments;
	
	
	public boolean beginProcess(){
		//更新状态
		if(this.status == this.STATUS_WAIT){
			this.status = this.STATUS_PROCESSING;
			return true;
		} else {
			return false;
		}
	}

	
	
	public abstract void close();
	/**
	 * 等待审批或处理中的状态转为确认状态。claim.status=3
	 * 
	 *
	 */
	public boolean confirmProcess(){
		// A waiting form may go straight to CONFIRM without passing through PROCESSING. CANCELED,
		// CONFIRM and FINISHED all return false unchanged.
		if(this.status == this.STATUS_PROCESSING) {
			this.status = this.STATUS_CONFIRM;
			return true;
		}else if(this.status == this.STATUS_WAIT) {
			this.status = this.STATUS_CONFIRM;
			return true;
		}else {
			return false;
		}
	}
	/**
	 * @return Returns the adjuster.
	 */
	public Adjuster getAdjuster() {
		return adjuster;
	}

	/**
	 * @return Returns the claimPay.
	 */
	public double getClaimPay() {
		return claimPay;
	}

	/**
	 * @return Returns the claimPayType.
	 */
	public short getClaimPayType() {
		return claimPayType;
	}

	/**
	 * @return Returns the policy.
	 */

	public Policy getPolicy() {
		return policy;
	}
	
	/**
	 * @return Returns the policySerialNo.
	 */
	public int getPolicySerialNo() {
		return policySerialNo;
	}
	/**
	 * @return Returns the priority.
	 */
	public short getPriority() {
		return priority;
	}
	
	/**
	 * @return Returns the reporterAddr.
	 */
	public String getReporterAddr() {
		return reporterAddr;
	}
	
	/**
	 * @return Returns the reporterID.
	 */
	public String getReporterID() {
		return reporterID;
	}
	
	/**
	 * @return Returns the reporterName.
	 */

	public String getReporterName() {
		return reporterName;
	}

	/**
	 * @return Returns the reporterRel.
	 */
	public short getReporterRel() {
		return reporterRel;
	}
	
	/**
	 * @return Returns the reporterTel.
	 */
	public String getReporterTel() {
		return reporterTel;
	}

	/**
	 * @return Returns the serialNo.
	 */
	public int getSerialNo() {
		return serialNo;
	}
	/**
	 * @return Returns the status.
	 */
	public short getStatus() {
		return status;
	}
	
	public abstract void open() throws SQLException ;

	public void setClaimPay(double pay){
		this.claimPay = pay;
	}
	
	public void setClaimPayType(short type) {
		this.claimPayType = type;
	}
	
	public void setReporterAddr(String addr) {
		this.reporterAddr = addr;
	}

	
	public void setReporterID(String id) {
		this.reporterID = id;
	}

	public void setReporterName(String name) {
		this.reporterName = name;
	}

	public void setReporterRel(short rel) {
		this.reporterRel = rel;
	}

	public void setReporterTel(String tel) {
		this.reporterTel = tel;
	}
	/**
	 * @param newStatus The status to set.
	 */
	public void setStatus(short newStatus) {
		// Takes any short, even one outside 0 to 4, and only changes the field. Nothing here is
		// written back, unlike saveStatus, whose SQLException shows that it may reach the
		// database.
		this.status = newStatus;
	}
	
	public abstract String toString();
	/**
	 * @return Returns the comments.
	 */
	public String getComment() {
		return comments;
	}

	public abstract void saveStatus(short newStatus) throws SQLException;

	public void setComment(String comment) {
		this.comments = comment;
	}

	
}
