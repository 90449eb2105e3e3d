/*
 * Stand-in for the DB2 JDBC driver of the back-end database. It is not the maker's driver: it
 * accepts "jdbc:db2:NAME" and opens the existing H2 database file NAME in the working directory,
 * shareable between processes. A name that names no database is an error. The login is not
 * checked: a plain stand-in for the server's sign-in.
 */
package COM.ibm.db2.jdbc.app;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver
{
	private static final String PREFIX = "jdbc:db2:";

	static
	{
		try
		{
			DriverManager.registerDriver(new DB2Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		File db = new File(url.substring(PREFIX.length())).getAbsoluteFile();
		Properties login = new Properties();
		login.setProperty("user", "sa");
		login.setProperty("password", "");
		return new org.h2.Driver().connect("jdbc:h2:file:" + db.getPath() + ";IFEXISTS=TRUE;AUTO_SERVER=TRUE", login);
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
