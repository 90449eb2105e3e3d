/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

import java.util.Properties;

public interface ISyncProvider
{
	/** url names the back-end database; props carry isync.user and isync.password. */
	ISyncService createSyncService(String url, Properties props) throws ISyncException;
}
