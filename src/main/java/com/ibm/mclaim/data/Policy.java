package com.ibm.mclaim.data;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 用于描述保单的抽象类。
 * 所有保单的父类。
 *
 */
public abstract class Policy {
	/**
	 * 保单终止日期
	 */
	protected Date endDate;
	/**
	 * 投保人姓名
	 */
	protected String holderName;
	/**
	 * 被保人身份证号
	 */
	protected String insuredID;
	/**
	 * 被保人姓名
	 */
	protected String insuredName;
	/**
	 * 被保人电话
	 */
	protected String insuredTel;
	/**
	 * Not assigned in this class. A subclass must fill it before itemAt, items or itemSize are
	 * called, or they throw NullPointerException.
	 */
	protected Vector itemlist;
	/**
	 * 保单编号
	 */
	protected int  serialNo;
	
	/**
	 * 保单生效日期
	 */
	protected Date startDate;

	/**
	 * @return Returns the endDate.
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return Returns the holderName.
	 */
	public String getHolderName() {
		return holderName;
	}

	/**
	 * @return Returns the insuredID.
	 */
	public String getInsuredID() {
		return insuredID;
	}

	/**
	 * @return Returns the insuredName.
	 */
	public String getInsuredName() {
		return insuredName;
	}

	/**
	 * @return Returns the insuredTel.
	 */
	public String getInsuredTel() {
		return insuredTel;
	}

	/**
	 * @return Returns the serialNo.
	 */
	public int getSerialNo() {
		return serialNo;
	}

	/**
	 * @return Returns the startDate.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * 用于获取指定位置的PolicyItem.
	 * @param location 本项在list中的位置。
	 * @return PolicyItem
	 */
	public synchronized Object itemAt(int location) {
		// The index is 0-based, unlike Quotation.elementAt. itemAt(0) returns the first item.
		return itemlist.elementAt(location);
	}

	/**
	 * 用于获取Policy下所有PolicyItem的枚举类。
	 * @return Enumeration
	 */
	public Enumeration items() {
		return itemlist.elements();
	}
		/**
		 * @return the size of PolicyItem
		 */
	public int itemSize() {
		return itemlist.size();
	}

	public abstract String toString();
}
