/*
 * Stand-in for the maker's DB2e sync provider and its sync server, not the maker's code. Loading
 * this class registers it for the protocol "isync:db2e:". sync() really synchronizes the
 * adjuster's local store (the DB2e stand-in, com.ibm.db2e.jdbc.DB2eDataSource) with the back-end
 * database named by the server URL (through JDBC, e.g. the DB2 driver stand-in): the rows the
 * client added or changed since the last sync go up, then every back-end table comes down. The
 * state after a sync is kept in the store's schema ISYNC as the base of the next upload.
 */
package com.ibm.mobileservices.isync.db2e.jni;

import com.ibm.db2e.jdbc.DB2eDataSource;
import com.ibm.mobileservices.isync.ISyncConfigStore;
import com.ibm.mobileservices.isync.ISyncDriver;
import com.ibm.mobileservices.isync.ISyncException;
import com.ibm.mobileservices.isync.ISyncManager;
import com.ibm.mobileservices.isync.ISyncProvider;
import com.ibm.mobileservices.isync.ISyncService;
import com.ibm.mobileservices.isync.ISyncSubscriptionSet;
import com.ibm.mobileservices.isync.event.ISyncEvent;
import com.ibm.mobileservices.isync.event.ISyncListener;

import java.io.File;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DB2eISyncProvider implements ISyncProvider
{
	public static final String PROTOCOL = "isync:db2e:";

	static
	{
		ISyncManager.register(PROTOCOL, new DB2eISyncProvider());
		try
		{
			Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
		}
		catch (ClassNotFoundException e)
		{
			// the back end is then reached through whatever driver accepts the URL
		}
	}

	public ISyncService createSyncService(String url, Properties props) throws ISyncException
	{
		return new Service(url);
	}

	private static class Service implements ISyncService
	{
		private String url;

		Service(String url)
		{
			this.url = url;
		}

		public ISyncConfigStore getConfigStore(String path) throws ISyncException
		{
			if (path == null)
				throw new ISyncException(8, "No store path");
			return new Store(url, path);
		}

		public void close()
		{
		}
	}

	private static class Store implements ISyncConfigStore, ISyncDriver, ISyncSubscriptionSet
	{
		private static final String SET = "MClaim";
		private String url, path;
		private ISyncListener listener;
		private int status = 1;

		Store(String url, String path)
		{
			this.url = url;
			this.path = path;
		}

		public ISyncDriver getSyncDriver()
		{
			return this;
		}

		public ISyncSubscriptionSet[] getSubscriptionSets()
		{
			return new ISyncSubscriptionSet[] { this };
		}

		public String getId()
		{
			return "1";
		}

		public String getName()
		{
			return SET;
		}

		public boolean isEnabled()
		{
			return true;
		}

		public int getStatus()
		{
			return status;
		}

		public void setSyncListener(ISyncListener listener)
		{
			this.listener = listener;
		}

		public void close()
		{
		}

		private int ask(int type, int code, Object info, int retries)
		{
			return listener == null ? 0 : listener.eventIssued(new ISyncEvent(type, code, info, retries, 0, SET));
		}

		public int sync()
		{
			String[] login = new String[] { SET, null, null };
			ask(3, 5001, login, 0);
			String[] target = new String[] { "." };
			ask(3, 5003, target, 0);
			String dir = new File(path, target[0] == null ? "." : target[0]).getPath() + File.separator;
			Connection server = null, local = null;
			for (int retries = 0; server == null; retries++)
			{
				try
				{
					server = DriverManager.getConnection(url, login[1], login[2]);
				}
				catch (SQLException e)
				{
					int answer = ask(4, 601, e.getMessage(), retries);
					if (answer != 3)
					{
						status = answer == 2 ? -2 : -1;
						return status;
					}
				}
			}
			try
			{
				DB2eDataSource ds = new DB2eDataSource();
				ds.setUrl("jdbc:db2e:" + dir);
				local = ds.getConnection();
				Vector tables = tables(server, "PUBLIC");
				for (int i = 0; i < tables.size(); i++)
					upload(local, server, (String) tables.elementAt(i));
				Statement st = local.createStatement();
				st.execute("CREATE SCHEMA IF NOT EXISTS ISYNC");
				for (int i = 0; i < tables.size(); i++)
				{
					String table = (String) tables.elementAt(i);
					download(server, local, table);
					st.execute("DROP TABLE IF EXISTS ISYNC." + table);
					st.execute("CREATE TABLE ISYNC." + table + " AS SELECT * FROM " + table);
				}
				st.close();
				status = 0;
			}
			catch (SQLException e)
			{
				status = -1;
			}
			finally
			{
				closeQuietly(local);
				closeQuietly(server);
			}
			return status;
		}

		private static void closeQuietly(Connection con)
		{
			try
			{
				if (con != null)
					con.close();
			}
			catch (SQLException e)
			{
			}
		}

		private static Vector tables(Connection con, String schema) throws SQLException
		{
			Vector names = new Vector();
			ResultSet rs = con.getMetaData().getTables(null, schema, "%", new String[] { "TABLE", "BASE TABLE" });
			while (rs.next())
				names.add(rs.getString("TABLE_NAME"));
			rs.close();
			return names;
		}

		/** The rows of SCHEMA.TABLE in the order the database gives them, each an Object[] of values. */
		private static Vector rows(Connection con, String schema, String table) throws SQLException
		{
			Vector rows = new Vector();
			if (!tables(con, schema).contains(table))
				return rows;
			Statement st = con.createStatement();
			ResultSet rs = st.executeQuery("SELECT * FROM " + schema + "." + table);
			int n = rs.getMetaData().getColumnCount();
			while (rs.next())
			{
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
				{
					row[i] = rs.getObject(i + 1);
					if (row[i] instanceof Blob)
						row[i] = rs.getBytes(i + 1);
				}
				rows.add(row);
			}
			rs.close();
			st.close();
			return rows;
		}

		private static void insert(Connection con, String table, Object[] row) throws SQLException
		{
			StringBuffer sql = new StringBuffer("INSERT INTO ").append(table).append(" VALUES(");
			for (int i = 0; i < row.length; i++)
				sql.append(i == 0 ? "?" : ", ?");
			PreparedStatement pst = con.prepareStatement(sql.append(")").toString());
			for (int i = 0; i < row.length; i++)
				pst.setObject(i + 1, row[i]);
			pst.executeUpdate();
			pst.close();
		}

		/** Sends the rows added or changed since the base was kept, replacing them by first column. */
		private static void upload(Connection local, Connection server, String table) throws SQLException
		{
			Hashtable base = new Hashtable();
			for (Enumeration e = rows(local, "ISYNC", table).elements(); e.hasMoreElements();)
			{
				Object[] row = (Object[]) e.nextElement();
				base.put(String.valueOf(row[0]), row);
			}
			String key = firstColumn(server, table);
			for (Enumeration e = rows(local, "PUBLIC", table).elements(); e.hasMoreElements();)
			{
				Object[] row = (Object[]) e.nextElement();
				if (Arrays.deepEquals(row, (Object[]) base.get(String.valueOf(row[0]))))
					continue;
				PreparedStatement pst = server.prepareStatement("DELETE FROM " + table + " WHERE " + key + "=?");
				pst.setObject(1, row[0]);
				pst.executeUpdate();
				pst.close();
				insert(server, table, row);
			}
		}

		private static String firstColumn(Connection con, String table) throws SQLException
		{
			ResultSet rs = con.getMetaData().getColumns(null, "PUBLIC", table, null);
			String name = null;
			while (rs.next())
				if (rs.getInt("ORDINAL_POSITION") == 1)
					name = rs.getString("COLUMN_NAME");
			rs.close();
			return name;
		}

		/** Replaces the local copy of the table, made with the back end's columns when missing. */
		private static void download(Connection server, Connection local, String table) throws SQLException
		{
			Statement st = local.createStatement();
			if (!tables(local, "PUBLIC").contains(table))
			{
				StringBuffer sql = new StringBuffer("CREATE TABLE ").append(table).append(" (");
				ResultSet rs = server.getMetaData().getColumns(null, "PUBLIC", table, null);
				for (boolean first = true; rs.next(); first = false)
				{
					String type = rs.getString("TYPE_NAME");
					sql.append(first ? "" : ", ").append(rs.getString("COLUMN_NAME")).append(' ').append(type);
					if (type.startsWith("CHARACTER"))
						sql.append('(').append(rs.getInt("COLUMN_SIZE")).append(')');
				}
				rs.close();
				st.execute(sql.append(")").toString());
			}
			st.execute("DELETE FROM " + table);
			st.close();
			for (Enumeration e = rows(server, "PUBLIC", table).elements(); e.hasMoreElements();)
				insert(local, table, (Object[]) e.nextElement());
		}
	}
}
