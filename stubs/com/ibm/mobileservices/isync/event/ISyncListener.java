/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync.event;

public interface ISyncListener
{
	/** Returns 0 not handled, 1 handled, 2 cancel, 3 retry. */
	int eventIssued(ISyncEvent event);
}
