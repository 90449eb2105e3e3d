/*
 * Stand-in for the DB2 Everyplace JDBC data source (the adjuster's local store). It is not the
 * maker's driver: the store named by "jdbc:db2e:<path>" is an H2 database file kept inside the
 * folder <path>, which is made when missing.
 */
package com.ibm.db2e.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DB2eDataSource
{
	private static final String PREFIX = "jdbc:db2e:";

	private String url;

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Connection getConnection() throws SQLException
	{
		if (url == null || !url.startsWith(PREFIX))
			throw new SQLException("Not a DB2e URL: " + url);
		File dir = new File(url.substring(PREFIX.length())).getAbsoluteFile().toPath().normalize().toFile();
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new SQLException("Can not make the data folder " + dir);
		return DriverManager.getConnection("jdbc:h2:file:" + new File(dir, "store").getPath(), "sa", "");
	}
}
