/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

public interface ISyncConfigStore
{
	ISyncDriver getSyncDriver() throws ISyncException;

	ISyncSubscriptionSet[] getSubscriptionSets() throws ISyncException;

	void close() throws ISyncException;
}
