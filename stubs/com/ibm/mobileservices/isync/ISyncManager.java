/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

import java.util.Hashtable;

public class ISyncManager
{
	private static Hashtable providers = new Hashtable();

	/** Called by a provider class when it is loaded. */
	public static void register(String protocol, ISyncProvider provider)
	{
		providers.put(protocol, provider);
	}

	public static ISyncProvider getISyncProvider(String protocol) throws ISyncException
	{
		ISyncProvider provider = protocol == null ? null : (ISyncProvider) providers.get(protocol);
		if (provider == null)
			throw new ISyncException(15, "No sync provider for " + protocol);
		return provider;
	}
}
