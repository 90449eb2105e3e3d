/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

public class ISyncException extends Exception
{
	private int code;

	public ISyncException(String msg)
	{
		super(msg);
	}

	public ISyncException(int code, String msg)
	{
		super(msg);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
