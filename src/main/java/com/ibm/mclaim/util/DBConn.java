/*
 * Keeps one shared DB2e connection whose URL comes from the ApplProps path property. getConnection
 * opens it on first use and returns the same connection until close drops it. refresh rereads the
 * path, then reopens, so path changes apply only through refresh. All methods lock on the class.
 */
package com.ibm.mclaim.util;

import com.ibm.db2e.jdbc.DB2eDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class DBConn
{
	private static Connection con = null;
	private static DB2eDataSource ds = null;
	private static String url = "jdbc:db2e:" + ApplProps.getDb2eProps().getProperty("path");

	private DBConn()
	{

	}

	public static synchronized void close() throws SQLException
	{

		if (con != null)
		{
			con.close();
			con = null;
		}
	}

	public static synchronized Connection getConnection() throws SQLException
	{

		if (ds == null || con == null)
		{
			ds = new DB2eDataSource();
			ds.setUrl(url);
			con = ds.getConnection();
		}

		return con;

	}

	public static synchronized void refresh() throws SQLException
	{
		url = "jdbc:db2e:" + ApplProps.getDb2eProps().getProperty("path");
		close();
		ds = null;
		con = null;
		ds = new DB2eDataSource();
		ds.setUrl(url);
		try
		{
			con = ds.getConnection();
		}
		catch (SQLException sqlex)
		{
			// The failure is logged and rethrown as a new SQLException with a fixed message; con
			// stays null, so the next getConnection tries again.
			sqlex.printStackTrace();
			Log.getInstance().write(Log.SEVERE,"<DBConn,SQLException>Exception occured when refresh connection");
			Log.getInstance().write(sqlex);
			throw new SQLException("Exception occured when refresh connection");
		}

	}
}
