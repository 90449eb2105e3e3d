/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

import com.ibm.mobileservices.isync.event.ISyncListener;

public interface ISyncDriver
{
	void setSyncListener(ISyncListener listener);

	/** Returns 0 on success, -2 when the listener cancels, -1 on any other failure. */
	int sync() throws ISyncException;

	void close() throws ISyncException;
}
