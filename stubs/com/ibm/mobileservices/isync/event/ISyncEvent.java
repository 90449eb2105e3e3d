/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync.event;

public class ISyncEvent
{
	private int type, code, retries, subscriptionType;
	private String subscriptionName;
	private Object info;

	public ISyncEvent(int type, int code, Object info, int retries, int subscriptionType, String subscriptionName)
	{
		this.type = type;
		this.code = code;
		this.info = info;
		this.retries = retries;
		this.subscriptionType = subscriptionType;
		this.subscriptionName = subscriptionName;
	}

	public int getEventType()
	{
		return type;
	}

	public int getEventCode()
	{
		return code;
	}

	public Object getEventInfo()
	{
		return info;
	}

	public int getNumberOfRetries()
	{
		return retries;
	}

	public int getSubscriptionType()
	{
		return subscriptionType;
	}

	public String getSubscriptionName()
	{
		return subscriptionName;
	}
}
