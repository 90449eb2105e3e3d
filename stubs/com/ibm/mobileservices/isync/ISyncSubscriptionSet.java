/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

public interface ISyncSubscriptionSet
{
	String getId();

	String getName();

	boolean isEnabled();

	/** 1 ready, 0 succeeded, -1 failed, -2 cancelled. */
	int getStatus();
}
