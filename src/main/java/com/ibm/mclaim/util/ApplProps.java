package com.ibm.mclaim.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Manages the DB2e, synchronization and logging properties of the application.
 */
public class ApplProps
{
	private static Properties db2eProps = null;

	/**
	 * The path constants below are built when the class loads, from the working directory.
	 */
	public static final String FILESEPARATOR = System.getProperty("file.separator");

	/**
	 * Name of the DB2e data path to store database files.
	 */
	private static final String path=getApplPath()+"data"+System.getProperty("file.separator");

	/**
	 * Name of the DB2e JDBC bridge sub URL.
	 */
	private static final String jdbcSubUrl = ".";

	/**
	 * Name of the file-based synchronization logging sub URL.
	 */
	private static final String fileSubUrl = ".";

	/**
	 * Name of the db2sync properties file.
	 */
	private static final String propsFile = "db2sync_db2e.properties";

	/**
	 * Name of the isync synchronization JNI driver.
	 */
	private static final String syncDriver = "com.ibm.mobileservices.isync.db2e.jni.DB2eISyncProvider";

	/**
	 * Name of the sync protocol.
	 */
	private static final String syncProtocol = "isync:db2e:";

	/**
	 * Maximum number of times we will retry synchronization.
	 */
	private static final String retryMax = "0";

	/**
	 * Absolute path to store log file
	 */
	private static final String logPath=getApplPath();

	/**
	 * Name of the log file.
	 */
	private static final String logFile = "mclaimlog.txt";

	/**
	 * Level of logging information
	 */
	private static final String logLevel = "default";

	/**
	 * Period of isync synchronization timeout.(in second)
	 */
	private static final String isyncTimeout = "60";

	/**
	 * Trace setting of isync synchronization.
	 */
	private static final String isyncTrace="default";

	public static final String IMAGEPATH=ApplProps.getApplPath()+"image"+System.getProperty("file.separator");
	private static final int width=246;
	private static final int height=320;



	/**
	 * The named file need not exist; it only resolves against the working directory. Working
	 * directory C:\app gives "C:\app\".
	 */
	public static String getApplPath()
	{
		File tmpf=new File("ApplProps.class");
		String path=tmpf.getAbsolutePath();
		int index=path.lastIndexOf(FILESEPARATOR);
		return path.substring(0,index)+System.getProperty("file.separator");
	}

	public static Properties getDb2eProps()
	{
		if (db2eProps == null)
			loadDb2eProps();
		return db2eProps;
	}

	/**
	 * Loads the properties file, first from the application path and then
	 * from the working directory, and fills in default values for missing
	 * properties.
	 */
	private static void loadDb2eProps()
	{
		// Assigned before anything is logged. Log.getInstance reads these properties, so it gets
		// this partly loaded object instead of loading again.
		db2eProps = new Properties();
		try
		{
			FileInputStream fis = new FileInputStream(getApplPath()
					+ propsFile);
			db2eProps.load(fis);
			fis.close();
		}
		catch (FileNotFoundException fe)
		{
			try
			{
				FileInputStream fis = new FileInputStream(propsFile);
				db2eProps.load(fis);
				fis.close();
			}
			catch (FileNotFoundException fe2)
			{
				Log.getInstance().write(Log.SEVERE,
						"<ApplProps,FileNotFoundException>Property file doesn't exist!");
				Log.getInstance().write(fe2);
			}
			catch (IOException e)
			{
				Log.getInstance().write(Log.SEVERE,
						"<ApplProps,IOException>Loading...1");
				Log.getInstance().write(e);
			}
		}
		catch (IOException e)
		{
			Log.getInstance().write(Log.SEVERE,
					"<ApplProps,IOException>Loading...1");
			Log.getInstance().write(e);
		}
		if (db2eProps.getProperty("isync.timeout") == null)
		{
			db2eProps.put("isync.timeout", isyncTimeout);
		}
		if (db2eProps.getProperty("isync.trace") == null)
		{
			db2eProps.put("isync.trace", isyncTrace);
		}
		if (db2eProps.getProperty("syncdriver") == null)
		{
			db2eProps.put("syncdriver", syncDriver);
		}
		if (db2eProps.getProperty("syncprotocol") == null)
		{
			db2eProps.put("syncprotocol", syncProtocol);
		}
		if (db2eProps.getProperty("path") == null)
		{
			db2eProps.put("path", path);
		}
		if (db2eProps.getProperty("jdbcsuburl") == null)
		{
			db2eProps.put("jdbcsuburl", jdbcSubUrl);
		}
		if (db2eProps.getProperty("filesuburl") == null)
		{
			db2eProps.put("filesuburl", fileSubUrl);
		}
		if (db2eProps.getProperty("retrymax") == null)
		{
			db2eProps.put("retrymax", retryMax);
		}
		//width
		if (db2eProps.getProperty("width") == null)
		{
			db2eProps.put("width", String.valueOf(width));
		}
		//height
		if (db2eProps.getProperty("height") == null)
		{
			db2eProps.put("height", String.valueOf(height));
		}
		//log related
		if (db2eProps.getProperty("log.path") == null)
		{
			db2eProps.put("log.path", logPath);
			// Writes back only what is set so far; the log.file and log.level defaults added below
			// are not stored by this call.
			store();
			
		}
		if (db2eProps.getProperty("log.file") == null)
		{
			db2eProps.put("log.file", logFile);
		}
		if (db2eProps.getProperty("log.level") == null)
		{
			db2eProps.put("log.level", logLevel);
		}
	}

	/**
	 * Store properties data to file.
	 */
	public static void store()
	{
		File file=new File(getApplPath()+propsFile);
		File tmpfile=new File(propsFile);
		FileOutputStream fos=null;
		try
		{
			// Writes to the copy in the working directory only when the application path has no
			// file but the working directory has one.
			if(!file.exists()&&tmpfile.exists())
				fos=new FileOutputStream(tmpfile);
			else
			fos = new FileOutputStream(file);
		}
		catch (FileNotFoundException fe)
		{
			Log.getInstance().write(Log.SEVERE,"<ApplProps,FileNotFoundException>Can not store the configuration into file: "+getApplPath()+propsFile);
			Log.getInstance().write(fe);
		}
		if(fos==null)
			return;
		try
		{
			Enumeration en=db2eProps.propertyNames();
			// Keys with empty values are dropped before saving, so they are not written to the
			// file.
			while(en.hasMoreElements())
			{
				String key=(String)en.nextElement();
				if(db2eProps.getProperty(key).equals(""))
					db2eProps.remove(key);
			}
			db2eProps.store(fos,null);
			fos.close();
		}
		catch (IOException ioe)
		{
			Log.getInstance().write(Log.SEVERE,
					"<ApplProps,IOException>Store data in property.");
			Log.getInstance().write(ioe);
		}
	}
}
