/*
 * Turns isync event codes into text and answers the events that the sync driver raises during a
 * synchronization. eventIssued dispatches on the event type. It fills in database login details
 * and subscription target URLs from the DB2e properties. It logs rejected conflict rows through
 * processRejectedData and processResultSet, decides between retry and cancel for exceptions using
 * retrymax, and logs performance statistics. Its return value tells the driver how to proceed.
 */
package com.ibm.mclaim.sync;

import com.ibm.mclaim.util.ApplProps;
import com.ibm.mclaim.util.Log;
import com.ibm.mobileservices.isync.ConflictReader;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.event.ISyncEvent;
import com.ibm.mobileservices.isync.event.ISyncListener;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * @see com.ibm.mobileservices.isync.event.ISyncListener
 */

public class MClaimSyncListener implements ISyncListener {

	/**
	 * Returns a fixed message for each listed code and never returns null; an unlisted code such
	 * as 7 gives "Unknown event code 7".
	 */
	public static String eventCodetoMsg(int code) {

		String r = null;
		switch (code) {
			case 1 :
				r = "Exception - this feature is not supported.";
				break;
			case 2 :
				r = "Exception - the target/subscription set specified does not exist";
				break;
			case 4 :
				r = "Exception - unknown pref ID.";
				break;
			case 5 :
				r = "Exception - preference error.";
				break;
			case 6 :
				r = "Exception - a time out occured.";
				break;
			case 8 :
				r = "Exception - illegal argument.";
				break;
			case 9 :
				r = "Exception - illegal state.";
				break;
			case 11 :
				r = "Exception - Store in use.";
				break;
			case 12 :
				r = "Exception - illegal access.";
				break;
			case 13 :
				r = "Exception - invalid format.";
				break;
			case 15 :
				r = "Exception - config error.";
				break;
			case 303 :
				r = "Exception - config sync failed.";
				break;
			case 304 :
				r = "Exception - authentication failed.";
				break;
			case 616 :
				r = "Exception - Server busy.";
				break;
			case 313 :
				r = "Exception - invalid session.";
				break;
			case 314 :
				r = "Exception - user does not belong to any sync group.";
				break;
			case 315 :
				r = "Exception - failed to register device to user.";
				break;
			case 317 :
				r = "Exception - attempt to create client image without a valid device ID.";
				break;
			case 300 :
				r = "Error opening adapter.";
				break;
			case 301 :
				r = "Error loading adapter.";
				break;
			case 302 :
				r = "Error closing adapter.";
				break;
			case 400 :
				r = "Error allocating resource.";
				break;
			case 401 :
				r = "Error connecting to data src.";
				break;
			case 402 :
				r = "Error disconnecting from data src";
				break;
			case 403 :
				r = "Error no data.";
				break;
			case 412 :
				r = "Error message format.";
				break;
			case 413 :
				r = "Error data not found.";
				break;
			case 414 :
				r = "Error end of data.";
				break;
			case 415 :
				r = "Error data too long!";
				break;
			case 416 :
				r = "Error invalid user.";
				break;
			case 417 :
				r = "Error sync disabled.";
				break;
			case 420 :
				r = "Error read only..";
				break;
			case 421 :
				r = "Error operation.";
				break;
			case 423 :
				r = "Error unauthorized.";
				break;
			case 424 :
				r = "Error not available.";
				break;
			case 426 :
				r = "Error illegal subscription.";
				break;
			case 311 :
				r = "Error subscription not found.";
				break;
			case 312 :
				r = "Error subscription not available.";
				break;
			case 316 :
				r = "Error subscription altered.";
				break;
			case 600 :
				r = "Exception - network open connection.";
				break;
			case 601 :
				r = "Exception - network connection.";
				break;
			case 602 :
				r = "Exception - network send request";
				break;
			case 603 :
				r = "Exception - receiving reply.";
				break;
			case 604 :
				r = "Exception - receive timed out.";
				break;
			case 606 :
				r = "Exception - opening net lib.";
				break;
			case 608 :
				r = "Error closing net lib.";
				break;
			case 609 :
				r = "Error resolving host.";
				break;
			case 610 :
				r = "Error out of memory!";
				break;
			case 611 :
				r = "Error sync forbidden.";
				break;
			case 612 :
				r = "Error server not found.";
				break;
			case 613 :
				r = "Error server error.";
				break;
			case 614 :
				r = "Error server not available.";
				break;
			case 615 :
				r = "Error protocol not supported.";
				break;
			case 699 :
				r = "Exception - unknown network error.";
				break;
			case 698 :
				r = "Error Internal??";
				break;
			case 306 :
				r = "Error authentication key.";
				break;
			case 308 :
				r = "Error encryption not available.";
				break;
			case 309 :
				r = "Error opening encryption library.";
				break;
			case 307 :
				r = "Error client crypto failed.";
				break;
			case 310 :
				r = "Error incompatible syncclient version.";
				break;
			case 418 :
				r = "Error server exception!!";
				break;
			case 1000 :
				r = "General information";
				break;
			case 1001 :
				r = "Synchronization started ";
				break;
			case 1002 :
				r = "Preparing message ";
				break;
			case 1003 :
				r = "Sending message ";
				break;
			case 1004 :
				r = "Awaiting server reply ";
				break;
			case 1005 :
				r = "Applying server message";
				break;
			case 1006 :
				r = "Canceling synchronization ";
				break;
			case 1007 :
				r = "Subscription set synchronization started ";
				break;
			case 1008 :
				r = "Synchronizing subscription ";
				break;
			case 1009 :
				r = "Subscription set synchronization failed ";
				break;
			case 1010 :
				r = "Subscription set synchronization canceled by user ";
				break;
			case 1011 :
				r = "Subscription set synchronization succeeded ";
				break;
			case 1012 :
				r = "Synchronization succeeded ";
				break;
			case 1013 :
				r = "Synchronization failed ";
				break;
			case 1014 :
				r = "Synchronization canceled ";
				break;
			case 1015 :
				r = "Synchronization progress ";
				break;
			case 1016 :
				r = "Info no new changes.";
				break;
			case 1017 :
				r = "Info login failed.";
				break;
			case 1019 :
				r = "Performance statistics";
				break;
			case 2000 :
				r = "Info conflict reject.";
				break;
			case 5001 :
				r = "Login information required by adapter.";
				break;
			case 5002 :
				r = "Inquiry if user wants to continue with the synchronization or cancel";
				break;
			case 5003 :
				r = "Query Per-subscription Target Dir";
				break;
			case 4601 :
				r = "Try network connection again.";
				break;
			case 4602 :
				r = "Try to send request again.";
				break;
			case 4603 :
				r = "Try to receive reply again.";
				break;
			case 4604 :
				r = "Timed out receiving, try again.";
				break;
			case 4614 :
				r = "Try to contact the server again.";
				break;
			case 4616 :
				r = "Try to send request to busy server again.";
				break;
			default :
				r = new StringBuffer("Unknown event code ").append(code).toString();
		}
		return r;
	}
	
	/**
	 * Field initializers run in written order, so props is loaded before retryMax reads from it.
	 */
	private Properties props = ApplProps.getDb2eProps();
	
	/**
	 * Parsed when the listener is constructed; a missing or non-numeric retrymax makes
	 * Integer.parseInt throw NumberFormatException, so the listener cannot be created.
	 */
	private int retryMax = Integer.parseInt(props.getProperty("retrymax"));
	
	/**
	 * Handles an ISyncEvent issued during synchronization.
	 * @param event - ISyncEvent object associated with the issued event.
	 * @return one of the following:
	 *  0 no processing is done for this event
	 *  1 handled OK
	 *  2 cancel synchronization
	 *  3 try synchronization again
	 * <br> An exception event is retried until the number of retries reaches
	 * the "retrymax" property, then synchronization is canceled.
	 */
	public int eventIssued(ISyncEvent event)  {
		// A null event is reported as not processed.
		if (event == null) {
			return 0;
		} 
		int eventType = event.getEventType(); 
		int eventCode = event.getEventCode();
		// SEVERE applies to type 5 and type 1 lowers it to INFO. The level is used only for the
		// statistics log below.
		int level = Log.SEVERE;
				
		// Only types 1 and 5 leave the switch and reach the statistics block; types 2, 3 and 4 and
		// unknown types return inside it.
		switch (eventType) {
			case 1 :
				level = Log.INFO;
				break;
			case 2 :
					// conflict: log the rejected data and continue
					ConflictReader cr = (ConflictReader)event.getEventInfo();
					processRejectedData(cr);					
			        // Returns 1 even when the reader is null or reading it fails, because
			        // processRejectedData logs its errors instead of throwing them.
			        return 1;

			case 3 :
				if (eventCode == 5001)
				{
					// login information required by the adapter
					String loginItems[] = (String[])event.getEventInfo();
					// The driver's array is filled in place: index 1 gets the user and index 2 the
					// password, and index 0 is left as given.
					loginItems[1] = props.getProperty("target.db.user");
					loginItems[2] = props.getProperty("target.db.password");
					return 1;
				}
				else if (eventCode == 5003)
				{
					// per-subscription target requested
					int subsType	= event.getSubscriptionType();
					String subsName	= event.getSubscriptionName();
					
					String eArr[]	= (String[])event.getEventInfo();
					
					if (subsType == 101) {
						// file subscription
						eArr[0] = props.getProperty("filesuburl");
					}
					else			
					{
						// Names starting with DSYCLIENTSTAT, in any letter case, are left
						// unprocessed and keep their given target.
						if (subsName != null && subsName.toUpperCase().startsWith("DSYCLIENTSTAT")) {
							return 0;
						}
						eArr[0] = props.getProperty("jdbcsuburl");
					}
				return 1;				
				}
				// Any other type-3 code is reported as not processed.
				return 0;
			case 4 :
				// exception: retry until the retry limit is reached, then cancel
				if (event.getNumberOfRetries() >= retryMax) {
					return 2;
				}
				return 3;
			case 5 :
				break;
			default :
				return 0;
		}
		// log performance statistics
		if (eventCode == 1019) {
			Hashtable ht = (Hashtable) event.getEventInfo();
			if (ht != null) {
				Enumeration enumer = ht.keys();
				String msg = "**********\n";
				while (enumer.hasMoreElements()) {
					String key = (String) enumer.nextElement();
					String val = (String) ht.get(key);
					msg = new StringBuffer(msg).append(key).append("=").append(val).append("\n").toString();
				}
				// The level is INFO for type 1 and SEVERE for type 5.
				Log.getInstance().write(level, msg);
				return 1;
			}
		}
		// Events of type 1 or 5 that carry no statistics are still reported as handled.
		return 1;
	}
	/*
	 * process rejected data
	 * @param cr
	 */
	private void processRejectedData(ConflictReader cr) {
		ResultSet rs = null;
		if (cr == null)
		{
			return;
		}
		
		try {
			int op = cr.getOperation();
			String cmsg = new StringBuffer( "Conflicts detected in Table: " )
			.append( cr.getTableName() ).toString();
			Log.getInstance().write(Log.IMPORTANT, cmsg);
			
			if( op == 1 )
			{
			Log.getInstance().write(Log.IMPORTANT,"A deleted row was rejected");
			}
			else
			{
			rs = cr.getRejectedRows();
	        processResultSet(rs);
			}			
		} catch (ISyncException iex) {
			iex.printStackTrace();
			Log.getInstance().write(iex);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
			Log.getInstance().write(Log.SEVERE, "<MClaimSyncListener,SQLException>RrocessResultSet");
			// Logs every exception in the SQLException chain, not just the first.
			while (sqlex != null) {
				Log.getInstance().write(sqlex);
					sqlex = sqlex.getNextException();				
			}			
		}
		return;
	}

	/**
	 * Logs one entry per rejected row, with a line per column of the form name, a colon, the JDBC
	 * type code in parentheses, then the value in brackets.
	 */
	private void processResultSet(ResultSet rs) throws SQLException {

		ResultSetMetaData rsmd = rs.getMetaData();
		int numCols = rsmd.getColumnCount(); 
		int i = 0;

		while (rs.next()) {
			// JDBC columns are numbered from 1, so the counter restarts at 1 for each row.
			i = 1;
			String msg = "**********\n";
			  while (i <= numCols) {
				String name = rsmd.getColumnName(i);
				int type = rsmd.getColumnType(i);
				msg= new StringBuffer(msg).append(name).append(":").toString();
				// Binary long values are not printed; only their length is logged, so 2048 bytes
				// appear as "[ BLOB:2048 ]".
				if (type == Types.LONGVARBINARY) {
					byte[] data = rs.getBytes(i);
					if (data == null) {
						msg= new StringBuffer(msg).append(" ( ").append(type).append(" ) ").toString();
						msg= new StringBuffer(msg).append(" [ NULL ] \n").toString();
					} else {
						msg= new StringBuffer(msg).append(" ( ").append(type).append(" ) ").toString();
						msg= new StringBuffer(msg).append(" [ BLOB:").append(data.length).append(" ] \n").toString();
					}
				} else {
					// Other types are read as strings. For example, a DECIMAL column AMOUNT
					// holding 12.50 gives "AMOUNT: ( 3 )  [ 12.50 ]", since Types.DECIMAL is 3.
					String value = rs.getString(i);
					if (value == null) {
						msg= new StringBuffer(msg).append(" ( ").append(type).append(" ) ").toString();
						msg= new StringBuffer(msg).append(" [ NULL ] \n").toString();
					} else {
						msg= new StringBuffer(msg).append(" ( ").append(type).append(" ) ").toString();
						msg= new StringBuffer(msg).append(" [ ").append(value).append(" ] \n").toString();
					}
				}
				i++;
			}
			Log.getInstance().write(Log.IMPORTANT, msg);
		}		
		// The result set is closed once every row has been logged.
		rs.close();
		return;
	}
	
}
