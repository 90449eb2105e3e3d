/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

public interface ISyncService
{
	/** path is the adjuster's store folder. */
	ISyncConfigStore getConfigStore(String path) throws ISyncException;

	void close() throws ISyncException;
}
