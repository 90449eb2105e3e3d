/*
 * Stand-in for the maker's sync client API (com.ibm.mobileservices.isync), not the maker's code:
 * only the members that MobileClaim calls. The working sync lives in db2e.jni.DB2eISyncProvider.
 */
package com.ibm.mobileservices.isync;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ConflictReader
{
	int getOperation() throws ISyncException;

	String getTableName() throws ISyncException;

	ResultSet getRejectedRows() throws ISyncException, SQLException;
}
